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
 * activity, with the members MainActivity calls. Showing and cancelling call the lifecycle listener.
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

    /**
     * Unlike the library, no activity lifecycle hook is registered, so the window is not cancelled
     * or recycled when the activity finishes.
     */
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

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    public EasyWindow<X> setContentView(int layoutId) {
        decorView.removeAllViews();
        LayoutInflater.from(decorView.getContext()).inflate(layoutId, decorView, true);
        return this;
    }

    public EasyWindow<X> setAnimStyle(int animStyleId) {
        params.windowAnimations = animStyleId;
        return this;
    }

    public EasyWindow<X> setImageDrawable(int viewId, int drawableId) {
        ((ImageView) decorView.findViewById(viewId)).setImageResource(drawableId);
        return this;
    }

    public EasyWindow<X> setText(int viewId, CharSequence text) {
        ((TextView) decorView.findViewById(viewId)).setText(text);
        return this;
    }

    public EasyWindow<X> setOnWindowLifecycle(OnWindowLifecycle listener) {
        lifecycle = listener;
        return this;
    }

    public <V extends View> EasyWindow<X> setOnClickListener(int viewId, final OnClickListener<V> listener) {
        final V view = decorView.findViewById(viewId);
        view.setOnClickListener(v -> listener.onClick(this, view));
        return this;
    }

    public void show() {
        if (showing) {
            return;
        }
        windowManager.addView(decorView, params);
        showing = true;
        if (lifecycle != null) {
            lifecycle.onWindowShow(this);
        }
    }

    public void cancel() {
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
