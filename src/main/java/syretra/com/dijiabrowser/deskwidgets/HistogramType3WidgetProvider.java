package syretra.com.dijiabrowser.deskwidgets;

/***
 * Home-screen widget HistogramType3 (WidgetProviderUtils draws it)
 */
public class HistogramType3WidgetProvider extends SalesWidgetProvider {
    public HistogramType3WidgetProvider() {
        super(HistogramType3Worker.class);
    }
}
