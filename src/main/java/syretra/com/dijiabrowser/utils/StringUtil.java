/*
 * Static null and emptiness checks for strings and arrays, treating null as empty, plus a MAC
 * address formatter.
 */
package syretra.com.dijiabrowser.utils;

import java.util.Locale;

public class StringUtil {
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when the array is null, has no entries, or holds only empty strings. */
    public static boolean isEmpty(String[] texts) {
        if (isEmptyArray(texts)) {
            return true;
        }
        // Any non-empty entry ends the scan: {"", null} gives true, {"", "a"} gives false.
        for (String text : texts) {
            if (!isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** A MAC address in upper case with colons, e.g. "02:00:00:00:00:00"; "" for none. */
    public static String formatMac(String mac) {
        if (isEmpty(mac)) {
            return "";
        }
        // Every non-hex character is dropped before pairing, so dashes, colons or spaces in the
        // input do not matter.
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
        StringBuilder builder = new StringBuilder();
        // Stepping by two while i + 1 is in range drops a trailing odd digit: "a1-b2-c" becomes
        // A1B2C, then "A1:B2".
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            builder.append(hex, i, i + 2);
        }
        return builder.toString();
    }
}
