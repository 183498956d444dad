package cz.dorvezo.app;

import android.os.Bundle;

import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: keeps the live ones, newest (created or resumed) last.
 */
public class Activity extends android.app.Activity {
    private static final List<Activity> sActivities = new ArrayList<>();

    public static Activity getLast() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    public static <T extends Activity> T getLast(Class<T> cls) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            final Activity activity = sActivities.get(i);
            if (cls.isInstance(activity)) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    /**
     * A new start begins without any.
     */
    static void clearActivities() {
        sActivities.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveToTop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveToTop();
    }

    @Override
    protected void onDestroy() {
        sActivities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void moveToTop() {
        sActivities.remove(this);
        sActivities.add(this);
    }
}
