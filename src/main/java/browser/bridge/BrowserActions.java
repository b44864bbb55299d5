package browser.bridge;

/**
 * Browser operations a host exposes; the host also supplies its Android Context through
 * ContextProvider.
 */
public interface BrowserActions extends ContextProvider
{
    void addBookmark(String text, String text2, String bitmap, String beanQuery2);
    void goBack();
    void openUrl(String url);
    void openInNewTab(String url);
    void setFullscreen(boolean flag);
    void setTitle(String str);
    void setAddress(String address);
    void showToast(String str);
    void goForward();
    void searchText(String search);
    void setNightMode(boolean isNightMode);
    void copyText(String cmd);
    void showError(String error);
    void setDesktopMode(boolean isDesktopMode);
}
