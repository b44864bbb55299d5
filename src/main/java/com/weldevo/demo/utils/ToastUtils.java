/*
 * Delegates to syretra.com.dijiabrowser.utils.ToastUtils.show with the same context and message.
 */
package com.weldevo.demo.utils;

import android.content.Context;

public class ToastUtils {
    public static void show(Context context, String message) {
        syretra.com.dijiabrowser.utils.ToastUtils.show(context, message);
    }
}
