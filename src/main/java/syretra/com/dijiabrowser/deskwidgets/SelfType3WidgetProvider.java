package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget SelfType3 (WidgetProviderUtils draws it)
 */
public class SelfType3WidgetProvider extends SalesWidgetProvider {
    public SelfType3WidgetProvider() {
        super(SelfType3Worker.class);
    }
}
