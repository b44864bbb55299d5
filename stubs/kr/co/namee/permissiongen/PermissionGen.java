package kr.co.namee.permissiongen;

import android.app.Activity;

/**
 * Stand-in for PermissionGen (kr.co.namee.permissiongen, served by no registry). The library hands
 * a permission result to the activity's methods annotated for that request; the app asks nothing
 * through it and has no such methods, so a result has nowhere to go.
 */
public class PermissionGen {
    /**
     * The empty body drops every result, unlike the library, which calls the activity's method
     * annotated for this request code.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }
}
