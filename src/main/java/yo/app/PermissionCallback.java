package yo.app;

/**
 * Answer to a permission request.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
