package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget SelfType2 (WidgetProviderUtils draws it)
 */
public class SelfType2WidgetProvider extends SalesWidgetProvider {
    public SelfType2WidgetProvider() {
        super(SelfType2Worker.class);
    }
}
