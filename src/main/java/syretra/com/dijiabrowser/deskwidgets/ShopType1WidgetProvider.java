package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget ShopType1 (WidgetProviderUtils draws it)
 */
public class ShopType1WidgetProvider extends SalesWidgetProvider {
    public ShopType1WidgetProvider() {
        super(ShopType1Worker.class);
    }
}
