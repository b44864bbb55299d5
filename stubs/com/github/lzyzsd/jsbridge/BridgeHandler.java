package com.github.lzyzsd.jsbridge;

/** Stand-in for the lzyzsd JsBridge library's BridgeHandler (see BridgeWebView). */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
