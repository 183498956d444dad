/*
 * Callback that gets an overall outcome of a permission request and the per-string results.
 */
package cz.dorvezo.libsoftphone.permission;

/**
 * Answer to {@link Permission#request(OnPermissionResult)}.
 */
public interface OnPermissionResult {
    void onPermissionResult(boolean overallResult, AggregatePermissionResult result);
}
