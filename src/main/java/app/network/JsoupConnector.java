/*
 * Static helper that returns a new Jsoup Connection for the given URL.
 */
package app.network;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class JsoupConnector {
    public static Connection connect(String url) {
        return Jsoup.connect(url);
    }
}
