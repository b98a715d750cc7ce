// Stand-in for Google Mobile Ads' AdLoader: every native ad load ends in the listener's failure callback (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        if (listener != null) LoadAdError.post(() -> listener.onAdFailedToLoad(LoadAdError.noFill()));
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}

        /**
         * The listener is dropped here, where the SDK hands each loaded native ad to it.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }
        public AdLoader build() { return new AdLoader(listener); }
    }
}
