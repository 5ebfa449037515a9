package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the support library's ContextCompat under the shrunk name the decompiled code
 * calls: a(Context, String) is checkSelfPermission, handed on to the real ContextCompat.
 */
public class a_2 {

    /** PackageManager.PERMISSION_GRANTED when the permission is granted, PERMISSION_DENIED if not. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
