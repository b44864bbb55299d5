/*
 * Holds two public static string fields used as action identifiers.
 */
package app.lifecycle;

public class ActionNames {
    public static String ACTION_INITIALIZE = "com.igexin.action.initialize";
    public static String ACTION_RESUME = "com.igexin.action.onresume";
}
