package com.tencent.smtt.export.external.interfaces;

import app.webview.DownloadListener;

/**
 * Stand-in for Tencent X5's GeolocationPermissionsCallback: the app's DownloadListener is the same
 * callback, invoke(origin, allow, retain), under another name.
 */
public interface GeolocationPermissionsCallback extends DownloadListener {
}
