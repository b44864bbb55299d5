package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget SelfType4 (WidgetProviderUtils draws it)
 */
public class SelfType4WidgetProvider extends SalesWidgetProvider {
    public SelfType4WidgetProvider() {
        super(SelfType4Worker.class);
    }
}
