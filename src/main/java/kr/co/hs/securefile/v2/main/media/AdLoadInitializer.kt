/*
 * Builds and starts a native ad load once some task completes, whatever that task's result. The ad
 * unit id is read from Firebase Remote Config under adIdKey, falling back to defaultAdId when the
 * fetched value is empty. Loaded ads go to AdLoadedListener for the fragment, and failures go to
 * AdFailureListener.
 */
package kr.co.hs.securefile.v2.main.media

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.Act

class AdLoadInitializer<TResult>(
    private val adIdKey: String,
    private val defaultAdId: String,
    private val act: Act,
    private val fragment: MediaListFragment
) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        val adId = FirebaseRemoteConfig
            .getInstance()
            .getString(adIdKey)
            .let { if (it.isEmpty()) defaultAdId else it }

        val adLoader = AdLoader
            .Builder(act, adId)
            .forNativeAd(AdLoadedListener(fragment))
            .withNativeAdOptions(
                NativeAdOptions.Builder().build()
            )
            .withAdListener(AdFailureListener())
            .build()

        // The request object is the one held by the application, so the cast requires the
        // application context to be SecureFileApplication.
        val adRequest = (act.applicationContext as SecureFileApplication).adRequest
        adRequest.isTestDevice(act)
        adLoader.loadAd(adRequest)
    }
}
