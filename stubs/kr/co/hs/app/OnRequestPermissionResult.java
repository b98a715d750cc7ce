// Replacement for the maker's library OnRequestPermissionResult: receives HsFragment's permission results.
package kr.co.hs.app;

public interface OnRequestPermissionResult {
    void onResult(int requestCode, String[] permissions, int[] grantResults, boolean allGranted);
}
