/*
 * Moves native ad delivery into the fragment's lifecycle scope, so addLoadedAd runs as a coroutine
 * that is cancelled along with the fragment.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.launch

class AdLoadedListener(
    private val fragment: MediaListFragment
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        fragment.lifecycleScope.launch { addLoadedAd(ad, fragment) }
    }
}
