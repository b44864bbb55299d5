package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget ShopType4 (WidgetProviderUtils draws it)
 */
public class ShopType4WidgetProvider extends SalesWidgetProvider {
    public ShopType4WidgetProvider() {
        super(ShopType4Worker.class);
    }
}
