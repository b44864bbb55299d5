package printer;

import android.content.Context;

import syretra.com.dijiabrowser.utils.ToastUtils;

/** A short toast from any thread (hands on to ToastUtils, which posts it to the main thread). */
public class ToastHelper {
    public static void show(Context context, String message) {
        ToastUtils.show(context, message);
    }
}
