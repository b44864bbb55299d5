package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget SelfType6 (WidgetProviderUtils draws it)
 */
public class SelfType6WidgetProvider extends SalesWidgetProvider {
    public SelfType6WidgetProvider() {
        super(SelfType6Worker.class);
    }
}
