/*
 * Display formatting for numeric strings.
 */
package com.weldevo.demo.utils;

import java.text.DecimalFormat;

public class StringUtils {
    /** A number with thousands separators, e.g. "12345" -> "12,345"; other text as it is. */
    public static String formatValue(String value) {
        try {
            // Uses the default locale's symbols and HALF_EVEN rounding to two places, so "0.125"
            // gives "0.12"; null comes back as null.
            return new DecimalFormat("#,##0.##").format(Double.parseDouble(value.trim()));
        } catch (RuntimeException e) {
            return value;
        }
    }
}
