/*
 * Empty registry type with an empty nested Entry. WebViewProvider.setFindListener takes it as its
 * listener.
 */
package app.webview;

/**
 * Provider注册接口
 */
public interface ProviderRegistry {
    interface Entry {
    }
}
