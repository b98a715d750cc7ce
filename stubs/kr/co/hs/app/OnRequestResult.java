// Replacement for the maker's library OnRequestResult: receives HsFragment's activity results.
package kr.co.hs.app;

import android.content.Intent;

public interface OnRequestResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
