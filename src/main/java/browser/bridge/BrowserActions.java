/*
 * Callbacks that a browser page host implements to react to page events and page requests. These
 * include payment success, titles, new pages, scanning, and navigation or status bar changes.
 * Through ContextProvider it also supplies a Context.
 */
package browser.bridge;

public interface BrowserActions extends ContextProvider
{
    void onPaySuccess(String title, String money, String orderId, String type);
    void onPageLoaded();
    void showMessage(String message);
    void openNewPage(String url);
    void setNavigationBarHidden(boolean hidden);
    void displayDiscountCoupon(String productId);
    void onReceivedTitle(String title);
    void setNavigationBarRightButtons(String buttons);
    void openScanPage();
    void setNavigationBarOrder(String order);
    void setStatusBarHidden(boolean hidden);
    void setNavigationBarOrderCno(String cno);
    void setNavigationBarColor(String color);
    void setStatusBarStyle(boolean defaultStyle);
}
