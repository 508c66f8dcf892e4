/*
 * Wraps the runtime permission calls so they also work below API 23: there permissions are granted
 * at install, so check reports granted and request does nothing. From API 23 on, both go to the
 * platform, and answers reach the activity under REQUEST_CODE.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionUtil {

    // the activity records the answer to this request code (storage)
    public static final int REQUEST_CODE = 1;

    public static int check(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission);
    }

    public static void request(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}
