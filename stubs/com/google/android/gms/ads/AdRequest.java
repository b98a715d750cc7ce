// Stand-in for Google Mobile Ads' AdRequest (ad service not used here): an empty request; no device is a test device.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public boolean isTestDevice(Context context) { return false; }

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
