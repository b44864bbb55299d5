package app.webview;

/**
 * SafeBrowsingHit 接口表示安全浏览结果。
 */
public interface SafeBrowsingHit {
}
