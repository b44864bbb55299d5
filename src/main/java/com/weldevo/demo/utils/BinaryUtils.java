package com.weldevo.demo.utils;

import java.util.HashMap;
import java.util.Map;

public class BinaryUtils {
    public static Map<String,String> cache = new HashMap<>();

    public static String concatThree(String s1,String s2,String s3) {
        return s1 + s2 + s3;
    }
    /**
     * Converts two values to zero-padded 12-bit binary strings and joins them.
     * @param s1 first value
     * @param s2 second value
     * @return the two binary strings concatenated
     */
    public static String binaryPair(int s1,int s2){
        // A negative value gives a 32-digit two's-complement string.
        String v1 = Integer.toBinaryString(s1);
        String v2 = Integer.toBinaryString(s2);
        String x1 = v1;
        String x2 = v2;
        if(v1.length() != 12){
            // For example, 5 gives "000000000101". A value above 4095 keeps all its digits,
            // because zeroString returns "" for a negative count.
            x1 = zeroString(12 - v1.length()) + v1;
        }
        if(v2.length() != 12){
            x2 = zeroString(12 - v2.length()) + v2;
        }
        if(s1 == 0) {
            x1 = "000000000000";
        }
        if(s2 == 0){
            x2 = "000000000000";
        }
        System.out.println("s1:"+x1+",s2:"+x2);
        return x1 + x2;
    }

    /**
     * Replaces the character at the given index with "1".
     * @param at   index to set
     * @param soc  source string
     * @return the modified string
     */
    public static String setBitAt(int at,String soc){
        // at must be within 0 to length-1, or substring throws; setBitAt(2,"0000") gives "0010".
        return soc.substring(0,at) + "1" + soc.substring(at+1);
    }

    /**
     * Builds a string of zeros.
     * @param n number of zeros
     * @return  the string of zeros
     */
    public static String zeroString(int n){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < n; i++) {
            buffer.append("0");
        }
        return buffer.toString();
    }


    /**
     * Converts hours and minutes to total minutes.
     * @param m  hours
     * @param n  minutes
     * @return total minutes
     */
    public static int toMinutes(int m,int n){
        // There is no range check, so toMinutes(1,30) gives 90 and toMinutes(0,75) gives 75.
        return (m * 60) + n;
    }
    public static int parseBinary(String b){
        // Non-binary characters throw NumberFormatException, and so does a 32-digit string
        // starting with 1, since it exceeds int.
        return Integer.valueOf(b,2);
    }

}
