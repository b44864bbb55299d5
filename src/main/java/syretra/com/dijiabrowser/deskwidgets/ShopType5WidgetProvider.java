package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget ShopType5 (WidgetProviderUtils draws it)
 */
public class ShopType5WidgetProvider extends SalesWidgetProvider {
    public ShopType5WidgetProvider() {
        super(ShopType5Worker.class);
    }
}
