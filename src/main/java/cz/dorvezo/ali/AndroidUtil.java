package cz.dorvezo.ali;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cz.dorvezo.libsoftphone.permission.Permission;

/**
 * Static access to the application context and what hangs off it. The context is set once by the
 * start ({@code cz.dorvezo.app.Application#onCreate}); every other method needs it.
 */
public final class AndroidUtil {
    private static Context sContext;

    private AndroidUtil() {
    }

    /**
     * Stores the application context of the given context.
     */
    public static void setContext(Context context) {
        if (context == null) {
            sContext = null;
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        // Activities started from it have no activity behind them, so they need a new task.
        sContext = new ContextWrapper(applicationContext != null ? applicationContext : context) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static boolean hasContext() {
        return sContext != null;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static Object getSystemService(String name) {
        return sContext.getSystemService(name);
    }

    public static <T> T getSystemService(Class<T> serviceClass) {
        return sContext.getSystemService(serviceClass);
    }

    /**
     * @return {@code true} when this app holds the permission; {@code false} also without a context.
     */
    public static boolean checkPermission(String permission) {
        return sContext != null
                && sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return {@code true} when every string of the permission is granted (so always for one
     *         without strings).
     */
    public static boolean checkPermission(Permission permission) {
        for (String permissionString : permission.getPermissionStrings()) {
            if (!checkPermission(permissionString)) {
                return false;
            }
        }
        return true;
    }

    public static int getColor(int colorId) {
        return sContext.getColor(colorId);
    }

    /**
     * @return the dimension in whole pixels.
     */
    public static int getDimension(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * @return the decoded bitmap drawable, or {@code null} when the resource is not a bitmap.
     */
    public static Bitmap getBitmap(int drawableId) {
        return BitmapFactory.decodeResource(getResources(), drawableId);
    }

    /**
     * @return the package name of the app.
     */
    public static String getApplicationId() {
        return sContext.getPackageName();
    }
}
