/*
 * Tells whether the running app is debuggable by testing the FLAG_DEBUGGABLE bit of its
 * application info.
 */
package cz.dorvezo.libsoftphone.internal.util;

import android.content.pm.ApplicationInfo;

import cz.dorvezo.ali.AndroidUtil;

public final class AssertUtil {
    private AssertUtil() {
    }

    public static boolean isDebug() {
        return (AndroidUtil.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
