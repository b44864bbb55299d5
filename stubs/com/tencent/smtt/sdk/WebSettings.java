package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings, with the setters under the obfuscated
 * names the app calls. Where the argument tells what a setter is (mixed-content mode, cache mode,
 * text encoding, a path, a size) it goes to the system WebView's settings; the boolean switches
 * that can't be told apart are kept by name. JavaScript and DOM storage are on.
 */
public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    private final android.webkit.WebSettings settings;
    private final Map<String, Boolean> switches = new HashMap<>();

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void O(boolean on) {
        switches.put("O", on);
    }

    public void OO(boolean on) {
        switches.put("OO", on);
    }

    public void O0O(boolean on) {
        switches.put("O0O", on);
    }

    public void O0OOO(boolean on) {
        switches.put("O0OOO", on);
    }

    public void OO0OOO(boolean on) {
        switches.put("OO0OOO", on);
    }

    public void OOO0O(boolean on) {
        switches.put("OOO0O", on);
    }

    public void OOO0OOO(boolean on) {
        switches.put("OOO0OOO", on);
    }

    public void OOOO0(boolean on) {
        switches.put("OOOO0", on);
    }

    public void OOOO0O(boolean on) {
        switches.put("OOOO0O", on);
    }

    public void OOOO0OO(boolean on) {
        switches.put("OOOO0OO", on);
    }

    public void OOOOO0O(boolean on) {
        switches.put("OOOOO0O", on);
    }

    /** Mixed-content mode. */
    public void O0OOOO(int mode) {
        settings.setMixedContentMode(mode);
    }

    /** Cache mode. */
    public void OOO0(int mode) {
        settings.setCacheMode(mode);
    }

    /** Default text encoding. */
    public void O0OO(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    /** App cache size. */
    public void O0(long size) {
        settings.setAppCacheMaxSize(size);
    }

    /** App cache path. */
    public void OO0(String path) {
        settings.setAppCachePath(path);
    }

    /** Database path. */
    public void OO0O(String path) {
        settings.setDatabasePath(path);
    }

    /** Geolocation database path. */
    public void OO0OO(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }
}
