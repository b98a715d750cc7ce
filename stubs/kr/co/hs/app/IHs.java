// Replacement for the maker's library IHs: the members HsFragment implements.
package kr.co.hs.app;

import android.graphics.drawable.Drawable;

import kr.co.hs.content.advancedpreference.AdvancedPreference;

public interface IHs {
    AdvancedPreference getDefaultPreference();
    String getDeviceId();
    void showToast(int messageId, int duration);
    void showToast(String message, int duration);
    int getColorCompat(int id);
    Drawable getDrawableCompat(int id);
}
