package cz.dorvezo.app;

import android.os.Bundle;

import cz.dorvezo.libsoftphone.permission.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. Keeps the live ones (created, not yet destroyed) newest last, so
 * code without an activity at hand can reach the one on top, and hands permission results to
 * {@link Permission}.
 */
public class Activity extends android.app.Activity {
    /**
     * Live activities; an activity moves to the end when created and again when resumed.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * @return the newest live activity, or {@code null} when there is none.
     */
    public static Activity getLast() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /**
     * @return the newest live activity of the given class (or a subclass), or {@code null}.
     */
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
     * Forgets all activities; a new start begins without any.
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
