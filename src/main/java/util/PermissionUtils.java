/*
 * Returns true only if every listed permission is granted, stopping at the first one that isn't.
 * With no permissions it returns true.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
