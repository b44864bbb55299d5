/*
 * A single shared instance receives recognised speech through processRecognizedText. It shows the
 * text in the registered TextView, rewrites Chinese numerals as Arabic digits with
 * convertChineseNumber and parseChineseNumber, and escapes the result for a single-quoted
 * JavaScript string. It then loads that string into the registered web view as a javascript: URL.
 * The web view must be set before the first command; the text view is optional.
 */
package com.weldevo.demo.utils;

import android.app.Activity;
import android.widget.TextView;

import syretra.com.dijiabrowser.utils.WebUrlLoader;
import syretra.com.dijiabrowser.utils.X5WebView;

/** Hands recognised voice commands to the page, with the Chinese numerals in them as digits. */
public class BridgeManager {
    /**
     * Created eagerly, so every caller shares the views set through the setters; a later
     * setWebView redirects all following commands.
     */
    private static final BridgeManager instance = new BridgeManager();
    /**
     * A character's position in this string is its value, so digit() is a plain indexOf, which
     * yields -1 for any other character.
     */
    private static final String DIGITS = "零一二三四五六七八九";
    private X5WebView webView;
    private Activity activity;
    private TextView voiceContentView;

    public static BridgeManager getInstance() {
        return instance;
    }

    public void setWebView(X5WebView webView) {
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVoiceContentView(TextView voiceContentView) {
        this.voiceContentView = voiceContentView;
    }

    /** Shows the recognised text and hands it, numerals as digits, to the page. */
    public void processRecognizedText(String text) {
        // Without a text view the text is only sent to the page.
        if (voiceContentView != null) {
            voiceContentView.setText(text);
        }
        handleVoiceCommand(convertChineseNumber(text));
    }

    /** The page gets the command as OnMiqiyunMessageHandled('voice', '<text>'). */
    public void handleVoiceCommand(String text) {
        // Backslashes are doubled first; doing it later would also double the ones added before
        // quotes. This way it's becomes it\'s.
        String escaped = text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        WebUrlLoader.loadUrl(webView, "javascript:OnMiqiyunMessageHandled('voice', '" + escaped + "')");
    }

    /**
     * Turns each run of Chinese numerals that holds a digit (or 十) into digits: "十五" gives "15",
     * "一千三百五十六" gives "1356", and a run without units goes digit by digit ("六七八九" gives
     * "6789"). The rest of the text stays.
     */
    public static String convertChineseNumber(String text) {
        StringBuilder out = new StringBuilder();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            boolean number = false;
            boolean units = false;
            while (end < text.length() && (digit(text.charAt(end)) >= 0 || unit(text.charAt(end)) > 0)) {
                // A run made only of 百, 千, 万 or 亿, such as 千万, holds no digit and stays as
                // written.
                number |= digit(text.charAt(end)) >= 0 || text.charAt(end) == '十';
                units |= unit(text.charAt(end)) > 0;
                end++;
            }
            // No numeral here: one character is copied and the scan moves on by one.
            if (end == start) {
                out.append(text.charAt(start++));
                continue;
            }
            String run = text.substring(start, end);
            if (!number) {
                out.append(run);
            } else if (units) {
                out.append(parseChineseNumber(run));
            } else {
                // Without units each character maps on its own: 二〇二四 gives 2024.
                for (int i = 0; i < run.length(); i++) {
                    out.append(digit(run.charAt(i)));
                }
            }
            start = end;
        }
        return out.toString();
    }

    /** The value of a Chinese number with units: "一千三百五十六" gives "1356", "一百零五" "105". */
    public static String parseChineseNumber(String text) {
        // Trace of 一千三百五十六: 一 sets number to 1 and 千 adds 1000 to section, 三百 adds 300, 五十 adds
        // 50, and the trailing 六 is added at the end, giving 1356. In 一百零五, 零 only resets number
        // before 五 replaces it.
        long total = 0;
        long section = 0;
        long number = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (digit(c) >= 0) {
                number = digit(c);
                continue;
            }
            long unit = unit(c);
            // 亿 scales everything so far: in 三亿五千万, total becomes 300000000 here, then 五千 builds
            // section 5000, which 万 turns into 50000000, for 350000000.
            if (unit == 100000000L) {
                total = (total + section + number) * unit;
                section = 0;
            } else if (unit == 10000L) {
                total += (section + number) * unit;
                section = 0;
            } else {
                // A leading 十 means one ten ("十五" is 15).
                section += (number == 0 ? 1 : number) * unit;
            }
            number = 0;
        }
        return String.valueOf(total + section + number);
    }

    private static int digit(char c) {
        // 两 and 〇 count as 2 and 0 although DIGITS lacks them.
        if (c == '两') {
            return 2;
        }
        if (c == '〇') {
            return 0;
        }
        return DIGITS.indexOf(c);
    }

    private static long unit(char c) {
        switch (c) {
            case '十':
                return 10;
            case '百':
                return 100;
            case '千':
                return 1000;
            case '万':
                return 10000;
            case '亿':
                return 100000000L;
            default:
                return 0;
        }
    }
}
