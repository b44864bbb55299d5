package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5's WebResourceError, the error a page load ends with. */
public class WebResourceError {
}
