/*
 * Answer channel for ConfirmDialog: true for the positive button, false for the negative button or
 * a cancel.
 */
package syretra.com.dijiabrowser.utils;

public interface ConfirmCallback {
    void onResult(Boolean result);
}
