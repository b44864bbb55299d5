package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget HistogramType2 (WidgetProviderUtils draws it)
 */
public class HistogramType2WidgetProvider extends SalesWidgetProvider {
    public HistogramType2WidgetProvider() {
        super(HistogramType2Worker.class);
    }
}
