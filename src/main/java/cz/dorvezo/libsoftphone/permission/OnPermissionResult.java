package cz.dorvezo.libsoftphone.permission;

/**
 * Answer to {@link Permission#request(OnPermissionResult)}.
 */
@FunctionalInterface
public interface OnPermissionResult {
    /**
     * @param overallResult {@code true} when every string of the permission is granted.
     * @param result        the result per permission string.
     */
    void onPermissionResult(boolean overallResult, AggregatePermissionResult result);
}
