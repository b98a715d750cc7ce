/*
 * Loads a native ad once the wrapped task completes, whatever its outcome, and hands it to the app
 * list fragment; the ad arrives later through the loader's callback, not from onComplete.
 */
package kr.co.hs.securefile.v2.main.apps

import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import kr.co.hs.securefile.v2.Act

class AdLoadCompleteListener<TResult>(
    private val adIdKey: String,
    private val defaultAdId: String,
    private val act: Act,
    private val fragment: AppListFragment,
) : com.google.android.gms.tasks.OnCompleteListener<TResult> {
    override fun onComplete(task: com.google.android.gms.tasks.Task<TResult>) {
        // An empty Remote Config value for adIdKey falls back to defaultAdId.
        val adUnitId = FirebaseRemoteConfig.getInstance().getString(adIdKey).ifEmpty { defaultAdId }
        // Each ad is added on the fragment's lifecycle scope, and only while fragment.activity is
        // an Act; a null ad is dropped.
        val adLoader = com.google.android.gms.ads.AdLoader.Builder(act, adUnitId)
            .forNativeAd { ad: NativeAd? ->
                fragment.lifecycleScope.launch {
                    (fragment.activity as? Act)?.let { act -> ad?.let { fragment.addAdModel(act, ad) } }
                }
            }
            .withNativeAdOptions(com.google.android.gms.ads.nativead.NativeAdOptions.Builder().build())
            .withAdListener(
                object : com.google.android.gms.ads.AdListener() {
                    override fun onAdFailedToLoad(adError: com.google.android.gms.ads.LoadAdError) {
                        super.onAdFailedToLoad(adError)
                    }
                }
            ).build()
        // The cast assumes the application is a SecureFileApplication; any other application class
        // makes this throw.
        val adRequest = (act.applicationContext as kr.co.hs.securefile.SecureFileApplication).adRequest
        adRequest.isTestDevice(act)
        adLoader.loadAd(adRequest)
    }
}
