// Stand-in for Google Mobile Ads' banner AdView: a plain empty view whose loads end in no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { adSize = size; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String id) { adUnitId = id; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { adListener = listener; }
    public AdListener getAdListener() { return adListener; }

    /**
     * Always no fill; the real AdView requests a banner.
     */
    public void loadAd(AdRequest request) {
        AdListener l = adListener;
        if (l != null) LoadAdError.post(() -> l.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
