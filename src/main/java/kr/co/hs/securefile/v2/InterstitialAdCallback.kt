/*
 * When an ad is dismissed or fails to show, act loads a new one for the same bannerId, and
 * onAdClosed then gets true or false. When an ad shows, its entry is dropped from
 * act.mInterstitialAdHashMap, so that map never hands out an ad that is already shown. Any
 * exception from that removal is ignored.
 */
package kr.co.hs.securefile.v2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Interstitial callback for Frag.showInterstitialAd: reloads the ad, then reports whether it closed.
 */
class InterstitialAdCallback(
    private val act: Act,
    private val bannerId: String,
    private val onAdClosed: (Boolean) -> Unit
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        act.loadInterstitialAd(bannerId)
        onAdClosed(true)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        act.loadInterstitialAd(bannerId)
        onAdClosed(false)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        try {
            if (act.mInterstitialAdHashMap.containsKey(bannerId))
                act.mInterstitialAdHashMap.remove(bannerId)
        } catch (e: Exception) {
        }
    }
}
