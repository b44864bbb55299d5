/*
 * Accepts a dotted version string only when it has four parts and its first three parts match one
 * of four fixed combinations; the static camera fields are separate shared holders.
 */
package com.weldevo.demo.utils;

public class VersionChecker {

    public static String cameraPwd;

    public static String cameraName;

    public static String cameraId;


    public static boolean isSupportedVersion(String str) {
        String str2 = str.replace("\"", "");
        String [] strArray = str2.split("\\.");

        // The fourth part is never checked, so 20.52.10.x passes for any x; each branch parses the
        // second part first, so a non-numeric second part throws NumberFormatException.
        if (strArray.length == 4) {

            if (Integer.parseInt(strArray[1].toString()) == 53 && Integer.parseInt(strArray[2].toString()) == 10 && Integer.parseInt(strArray[0].toString()) == 220) {
                return true;
            } else if (Integer.parseInt(strArray[1].toString()) == 52 && Integer.parseInt(strArray[2].toString()) == 10 && Integer.parseInt(strArray[0].toString()) == 20) {
                return true;
            } else if (Integer.parseInt(strArray[1].toString()) == 53 && Integer.parseInt(strArray[2].toString()) == 10 && Integer.parseInt(strArray[0].toString()) == 20) {
                return true;
            } else if (Integer.parseInt(strArray[1].toString()) == 53 && Integer.parseInt(strArray[2].toString()) == 210 && Integer.parseInt(strArray[0].toString()) == 20) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
