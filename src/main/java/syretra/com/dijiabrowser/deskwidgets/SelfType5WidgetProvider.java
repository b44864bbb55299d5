package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget SelfType5 (WidgetProviderUtils draws it)
 */
public class SelfType5WidgetProvider extends SalesWidgetProvider {
    public SelfType5WidgetProvider() {
        super(SelfType5Worker.class);
    }
}
