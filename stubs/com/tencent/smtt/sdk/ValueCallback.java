package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback: the system ValueCallback. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
