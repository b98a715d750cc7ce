// Replacement for the maker's library IHsApplication: what HsFragment asks of the Application.
package kr.co.hs.app;

import android.graphics.drawable.Drawable;

import kr.co.hs.content.advancedpreference.AdvancedPreference;

public interface IHsApplication {
    AdvancedPreference getDefaultPreference();
    String getDeviceId_2();
    int getColorCompat(int id);
    Drawable getDrawableCompat(int id);
}
