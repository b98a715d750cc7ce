// Stand-in for Google Mobile Ads' NativeAd: the asset getters the code reads (no ad is ever delivered here).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import java.util.List;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getStore();
    public abstract Image getIcon();
    public abstract List<Image> getImages();
}
