/*
 * Receives loaded native ads and inserts them into the file explorer's list on the fragment's
 * lifecycle scope.
 */
package kr.co.hs.securefile.v2.main.files

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.nativead.NativeAd

import kotlinx.coroutines.launch

import kr.co.hs.securefile.v2.Act

internal class NativeAdLoadedListener(private val fragment: FileExplorerFragment) : NativeAd.OnNativeAdLoadedListener {
	override fun onNativeAdLoaded(nativeAd: NativeAd?) {
		// Launching in lifecycleScope ties the insert to the fragment's lifecycle, and a null ad
		// or a host activity that is not an Act is skipped.
		this.fragment.lifecycleScope.launch {
			nativeAd ?: return@launch
			(this@NativeAdLoadedListener.fragment.activity as? Act)?.let {
				this@NativeAdLoadedListener.fragment.addAdModel(it, nativeAd)
			}
		}
	}
}
