/*
 * Eager singleton shared by every caller: each setter replaces the value an earlier screen stored,
 * and no getters are declared.
 */
package com.weldevo.demo.utils;

import android.app.Activity;

import syretra.com.dijiabrowser.utils.X5WebView;

/** Holds the page and the activity for the call phrases. */
public class CallPhraseHelper {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CallPhraseHelper instance = new CallPhraseHelper();
    private X5WebView webView;
    private Activity activity;

    public static CallPhraseHelper getInstance() {
        return instance;
    }

    public void setWebView(X5WebView webView) {
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
