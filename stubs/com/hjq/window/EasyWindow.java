package com.hjq.window;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for EasyWindow (com.hjq.window, served by no registry): a small floating window over an
 * activity, with the members MainActivity calls under the obfuscated names it calls them by.
 * Showing and cancelling call the lifecycle listener.
 */
public class EasyWindow<X extends EasyWindow<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(EasyWindow<?> window, V view);
    }

    public interface OnWindowLifecycle {
        void onWindowShow(EasyWindow<?> window);

        void onWindowCancel(EasyWindow<?> window);
    }

    private final WindowManager windowManager;
    private final FrameLayout decorView;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private OnWindowLifecycle lifecycle;
    private boolean showing;

    private EasyWindow(Activity activity) {
        windowManager = activity.getWindowManager();
        decorView = new FrameLayout(activity);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /** A window over the activity. */
    public static EasyWindow<?> OOO0OOOO(Activity activity) {
        return new EasyWindow<>(activity);
    }

    /** Content layout. */
    public EasyWindow<X> OO0OOO(int layoutId) {
        decorView.removeAllViews();
        LayoutInflater.from(decorView.getContext()).inflate(layoutId, decorView, true);
        return this;
    }

    /** Animation style. */
    public EasyWindow<X> OOO0OO(int animStyleId) {
        params.windowAnimations = animStyleId;
        return this;
    }

    /** Image of an ImageView. */
    public EasyWindow<X> OOOOO0O(int viewId, int drawableId) {
        ((ImageView) decorView.findViewById(viewId)).setImageResource(drawableId);
        return this;
    }

    /** Text of a TextView. */
    public EasyWindow<X> OOOOOO0O(int viewId, CharSequence text) {
        ((TextView) decorView.findViewById(viewId)).setText(text);
        return this;
    }

    /** Lifecycle listener. */
    public EasyWindow<X> OOOOOO0(OnWindowLifecycle listener) {
        lifecycle = listener;
        return this;
    }

    /** Click listener of a view. */
    public <V extends View> EasyWindow<X> OO0OOOO(int viewId, final OnClickListener<V> listener) {
        final V view = decorView.findViewById(viewId);
        view.setOnClickListener(v -> listener.onClick(this, view));
        return this;
    }

    /** Shows the window. */
    public void OOOOO0OO() {
        if (showing) {
            return;
        }
        windowManager.addView(decorView, params);
        showing = true;
        if (lifecycle != null) {
            lifecycle.onWindowShow(this);
        }
    }

    /** Cancels the window. */
    public void O0() {
        if (!showing) {
            return;
        }
        windowManager.removeViewImmediate(decorView);
        showing = false;
        if (lifecycle != null) {
            lifecycle.onWindowCancel(this);
        }
    }
}
