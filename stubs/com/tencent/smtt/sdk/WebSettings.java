package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebSettings, with the setters the app calls. Those
 * whose argument tells what they are (mixed-content mode, cache mode, text encoding, a path, a size)
 * go to the system WebView's settings; the boolean switches, whose names tell nothing, are kept by
 * name. JavaScript and DOM storage are on.
 */
public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    private final android.webkit.WebSettings settings;
    private final Map<String, Boolean> switches = new HashMap<>();

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
        // JavaScript and DOM storage are switched on as soon as the settings are made, whereas the
        // system WebView's settings start with both off until the app turns them on.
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

    public void setMixedContentMode(int mode) {
        settings.setMixedContentMode(mode);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public void setAppCacheMaxSize(long size) {
        settings.setAppCacheMaxSize(size);
    }

    public void setAppCachePath(String path) {
        settings.setAppCachePath(path);
    }

    public void setDatabasePath(String path) {
        settings.setDatabasePath(path);
    }

    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }
}
