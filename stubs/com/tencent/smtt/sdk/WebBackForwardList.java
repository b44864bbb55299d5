package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5's com.tencent.smtt.sdk.WebBackForwardList over the system one. */
public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }
}
