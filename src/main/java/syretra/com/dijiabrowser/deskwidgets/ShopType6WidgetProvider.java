/*
 * Widget provider that hands SalesWidgetProvider the ShopType6Worker class, which does this
 * widget's fetching and drawing.
 */
package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget ShopType6 (WidgetProviderUtils draws it)
 */
public class ShopType6WidgetProvider extends SalesWidgetProvider {
    public ShopType6WidgetProvider() {
        super(ShopType6Worker.class);
    }
}
