/*
 * Takes a snapshot of whether each permission string is granted at construction time, kept in the
 * order the strings were given.
 */
package cz.dorvezo.libsoftphone.permission;

import cz.dorvezo.ali.AndroidUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of a permission request, per permission string.
 */
public class AggregatePermissionResult {
    private final Map<String, Boolean> mResults = new LinkedHashMap<>();

    /**
     * A repeated string keeps one entry at its first position.
     */
    AggregatePermissionResult(String[] permissions) {
        for (String permission : permissions) {
            mResults.put(permission, AndroidUtil.checkPermission(permission));
        }
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<String, Boolean> getResults() {
        return mResults;
    }
}
