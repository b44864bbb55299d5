package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget ShopType2 (WidgetProviderUtils draws it)
 */
public class ShopType2WidgetProvider extends SalesWidgetProvider {
    public ShopType2WidgetProvider() {
        super(ShopType2Worker.class);
    }
}
