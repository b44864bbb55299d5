/*
 * Wraps AlertDialog.Builder behind chainable setters that return the wrapper, and turns each
 * button's dialog click into a View.OnClickListener call that receives the Button itself. Nothing
 * is built until show.
 */
package syretra.com.dijiabrowser.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A chained AlertDialog whose buttons report to View.OnClickListeners.
 */
public class SimpleDialogBuilder {
    private final AlertDialog.Builder builder;

    public SimpleDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Builds nothing and only returns this; show is what creates and displays the dialog.
     */
    public SimpleDialogBuilder create() {
        return this;
    }

    public SimpleDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public SimpleDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public SimpleDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, handOn(listener));
        return this;
    }

    public SimpleDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, handOn(listener));
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }

    /**
     * The listener must not be null; it is only called when its button is tapped.
     */
    private static DialogInterface.OnClickListener handOn(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button constant, e.g. BUTTON_POSITIVE, so getButton returns the
                // tapped Button to pass as the View argument.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
