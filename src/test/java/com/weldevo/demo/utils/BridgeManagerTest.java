/*
 * Tests BridgeManager's Chinese-numeral conversion and its handling of recognised speech. The
 * shared instance is pointed at a WebView and a TextView; it shows the raw sentence in the view
 * and hands the page a JavaScript call with the numerals turned into digits and the quotes
 * escaped.
 */
package com.weldevo.demo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syretra.com.dijiabrowser.utils.X5WebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeManagerTest {

    @Test
    public void chineseNumeralsBecomeDigits() {
        // convertChineseNumber handles the tens forms with and without a digit before or after;
        // parseChineseNumber reads a whole number with hundreds, thousands and a zero placeholder.
        assertEquals("10", BridgeManager.convertChineseNumber("十"));
        assertEquals("15", BridgeManager.convertChineseNumber("十五"));
        assertEquals("20", BridgeManager.convertChineseNumber("二十"));
        assertEquals("105", BridgeManager.parseChineseNumber("一百零五"));
        assertEquals("1356", BridgeManager.parseChineseNumber("一千三百五十六"));
        // Numbers inside a sentence; a run without a digit (百货) is a word and stays.
        assertEquals("串号2215调拨到百货店备注6789",
                BridgeManager.convertChineseNumber("串号两千二百一十五调拨到百货店备注六七八九"));
    }

    @Test
    public void recognisedSentenceGoesToThePage() {
        Context context = RuntimeEnvironment.getApplication();
        X5WebView page = new X5WebView(context);
        TextView voiceContent = new TextView(context);
        BridgeManager.getInstance().setWebView(page);
        BridgeManager.getInstance().setVoiceContentView(voiceContent);

        BridgeManager.getInstance().processRecognizedText("备注'十五'");

        assertEquals("备注'十五'", voiceContent.getText().toString());
        // The sentence's single quotes are backslash-escaped inside the JavaScript string literal,
        // and the numeral between them becomes 15.
        assertEquals("javascript:OnMiqiyunMessageHandled('voice', '备注\\'15\\'')",
                shadowOf((WebView) page.getView()).getLastLoadedUrl());
        // Resets the singleton's view, so later tests do not write into this TextView.
        BridgeManager.getInstance().setVoiceContentView(null);
    }
}
