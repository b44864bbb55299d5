package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget SelfType1 (WidgetProviderUtils draws it)
 */
public class SelfType1WidgetProvider extends SalesWidgetProvider {
    public SelfType1WidgetProvider() {
        super(SelfType1Worker.class);
    }
}
