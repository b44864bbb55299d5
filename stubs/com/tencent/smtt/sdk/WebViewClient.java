package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import app.webview.WebResourceRequest;
import app.webview.WebResourceResponse;
import com.tencent.smtt.export.external.interfaces.WebResourceError;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient. Each callback has its plain name
 * (MainActivity overrides those) and the obfuscated one DemoMainActivity overrides; the plain one
 * calls the obfuscated one, so an override under either name gets the event.
 */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return OOOOO0O(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        O0O(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        OO0(view, url);
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        OOO0O(view, request, response);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        OO0O(view, errorCode, description, failingUrl);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        O0OO(view, request, error);
    }

    public boolean OOOOO0O(WebView view, String url) {
        return false;
    }

    public void O0O(WebView view, String url, Bitmap favicon) {
    }

    public void OO0(WebView view, String url) {
    }

    public void OOO0O(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    public void OO0O(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void O0OO(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
