package cz.dorvezo.libsoftphone.internal.util;

import android.content.pm.ApplicationInfo;

import cz.dorvezo.ali.AndroidUtil;

public final class AssertUtil {
    private AssertUtil() {
    }

    /**
     * @return {@code true} for a debuggable build of the app; {@code false} without a context.
     */
    public static boolean isDebug() {
        if (!AndroidUtil.hasContext()) {
            return false;
        }
        final ApplicationInfo info = AndroidUtil.getApplicationContext().getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
