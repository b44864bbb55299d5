/*
 * Parsing with fallbacks, plus the nonce and signature values for signed requests.
 */
package com.weldevo.demo.utils;

import java.math.BigDecimal;
import java.security.SecureRandom;

public class SignUtils {
    private static final SecureRandom random = new SecureRandom();

    public static boolean isNotEmpty(String text) {
        // No trimming: "" is empty, but "  " counts as not empty.
        return text != null && text.length() > 0;
    }

    /** The whole part of a number such as "12" or "12.00"; the default for null or bad input. */
    public static int toInt(String text, int defValue) {
        try {
            // intValue drops the fraction toward zero, so "12.9" gives 12 and "-3.7" gives -3;
            // null fails on trim and returns defValue.
            return new BigDecimal(text.trim()).intValue();
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static double toDouble(String text, double defValue) {
        try {
            // Java's own syntax applies, so "1e3" gives 1000.0.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /** A fresh 32-character hex nonce. */
    public static String generateNonce() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // Lowercased whatever case HashUtils produces.
        return HashUtils.toHexString(bytes).toLowerCase();
    }

    public static String sign(String secret, String timestamp, String nonce) {
        // The secret comes first, then the timestamp, then the nonce.
        return HashUtils.md5OfConcatenated(secret, timestamp, nonce);
    }
}
