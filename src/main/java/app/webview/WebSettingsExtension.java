package app.webview;

/**
 * WebSettingsExtension 是 WebView 的设置扩展。
 */
public interface WebSettingsExtension {
}
