/*
 * Calls grant.onPermissionGranted with the request code only when the result array is non-empty
 * and every entry equals PERMISSION_GRANTED. In any other case it returns without calling
 * anything.
 */
package com.brasavel.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permission results.
 */
public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Tells the grant when every asked permission was granted.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant grant) {
        // An empty array, as when the request was cancelled, counts as a refusal.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }
}
