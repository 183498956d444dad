package cz.dorvezo.ali;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.Arrays;

/**
 * Static access to the application context, set by the start, and what hangs off it.
 */
public final class AndroidUtil {
    private static Context sContext;

    private AndroidUtil() {
    }

    public static void setContext(Context context) {
        // Activities started from it have no activity behind them, so they need a new task.
        sContext = new ContextWrapper(context.getApplicationContext()) {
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

    public static boolean checkPermission(String permission) {
        return sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Permission permission) {
        return Arrays.stream(permission.getPermissionStrings()).allMatch(AndroidUtil::checkPermission);
    }

    public static int getColor(int colorId) {
        return sContext.getColor(colorId);
    }

    public static int getDimension(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    public static Bitmap getBitmap(int drawableId) {
        return BitmapFactory.decodeResource(getResources(), drawableId);
    }

    public static String getApplicationId() {
        return sContext.getPackageName();
    }
}
