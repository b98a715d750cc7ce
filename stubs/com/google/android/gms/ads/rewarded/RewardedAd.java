// Stand-in for Google Mobile Ads' RewardedAd: every load ends in no fill, so no instance is ever handed out.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    /**
     * Always no fill, unlike real loads.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LoadAdError.failLater(callback);
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
