package app.webview;

/**
 * An interface to listen for client error events.
 */
public interface ClientErrorListener extends ErrorListener {
}
