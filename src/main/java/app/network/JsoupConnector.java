package app.network;

import g4.ConnectionFactory;

import org.jsoup.Connection;

public class JsoupConnector {
    public static Connection connect(String url) {
        return ConnectionFactory.connect(url);
    }
}
