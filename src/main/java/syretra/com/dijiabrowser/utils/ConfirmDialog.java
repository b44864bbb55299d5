/*
 * Builds and shows an AlertDialog straight from its constructor, so creating the object is the
 * whole use; the instance keeps no reference to the dialog and exposes nothing.
 */
package syretra.com.dijiabrowser.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question that shows itself: the positive button answers true, the negative button or
 * a cancel answers false.
 */
public class ConfirmDialog {
    /**
     * The button labels are string resource ids; callback must not be null, as every way out of
     * the dialog calls it.
     */
    public ConfirmDialog(Context context, String message, int positiveTextId, int negativeTextId,
                         final ConfirmCallback callback) {
        // A button tap dismisses the dialog without cancelling it, so each way out reports exactly
        // once; back press or an outside touch goes through the cancel listener instead.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
