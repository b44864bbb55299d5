package com.github.lzyzsd.jsbridge;

/** Stand-in for the lzyzsd JsBridge library's CallBackFunction (see BridgeWebView). */
public interface CallBackFunction {
    void onCallBack(String data);
}
