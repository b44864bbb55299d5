package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient: the plain callbacks MainActivity
 * overrides call the obfuscated ones DemoMainActivity overrides.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
        OO0OOO(view, newProgress);
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        OOOO0(origin, callback);
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return OOOOOOO0(view, filePathCallback, params);
    }

    public void OO0OOO(WebView view, int newProgress) {
    }

    public void OOOO0(String origin, GeolocationPermissionsCallback callback) {
    }

    public boolean OOOOOOO0(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public static class FileChooserParams {
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }

        /** The intent that opens the file chooser. */
        public Intent O() {
            return params.createIntent();
        }
    }
}
