package compat;

/**
 * Implemented by activities that take permission results; Activity's own method fits it.
 */
public interface PermissionCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
