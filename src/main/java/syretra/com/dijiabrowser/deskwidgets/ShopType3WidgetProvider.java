package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget ShopType3 (WidgetProviderUtils draws it)
 */
public class ShopType3WidgetProvider extends SalesWidgetProvider {
    public ShopType3WidgetProvider() {
        super(ShopType3Worker.class);
    }
}
