package cz.dorvezo.libsoftphone.permission;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of a permission request, per permission string.
 */
public class AggregatePermissionResult {
    private final Map<String, Boolean> mResults;

    /**
     * @param permissions  the permission strings.
     * @param grantResults for each string, {@link PackageManager#PERMISSION_GRANTED} or
     *                     {@link PackageManager#PERMISSION_DENIED}.
     */
    public AggregatePermissionResult(String[] permissions, int[] grantResults) {
        final Map<String, Boolean> results = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            results.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        mResults = Collections.unmodifiableMap(results);
    }

    /**
     * @return granted or not, by permission string.
     */
    public Map<String, Boolean> getResults() {
        return mResults;
    }

    /**
     * @return {@code true} when the string is in the result and was granted.
     */
    public boolean isGranted(String permission) {
        return Boolean.TRUE.equals(mResults.get(permission));
    }
}
