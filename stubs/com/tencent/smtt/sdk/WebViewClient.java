/*
 * Empty or false-returning callbacks shaped like X5's WebViewClient, which subclasses override.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import app.webview.WebResourceRequest;
import app.webview.WebResourceResponse;
import com.tencent.smtt.export.external.interfaces.WebResourceError;

/** Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient. */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
