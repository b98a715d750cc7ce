/*
 * Reacts to an interstitial ad's full-screen events and then opens the file that was tapped. When
 * the ad is dismissed or fails to show, another interstitial for the same banner id is requested
 * and the file opens. An image opens in the given holder, and any other file opens through the
 * fragment's show extension. Only dismissal also triggers the rewarded ad. Once the ad has shown,
 * its entry is removed from the activity's ad map.
 */
package kr.co.hs.securefile.v2.main.files

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel

internal class InterstitialAdCallback(
		private val act: Act,
		private val bannerId: String,
		private val fragment: FileExplorerFragment,
		private val fileModel: SFModel.FileModel,
		private val holder: SFRecyclerViewVH<*>
) : FullScreenContentCallback() {
	override fun onAdDismissedFullScreenContent() {
		super.onAdDismissedFullScreenContent()
		// Requests a replacement ad for this banner id before the file is opened.
		this.act.loadInterstitialAd(this.bannerId)
		this.fragment.showRewardedAd()
		if (this.fileModel.isImage()) {
			this.fragment.showImage(this.fileModel, this.holder)
		} else {
			with(this.fragment) { this@InterstitialAdCallback.fileModel.show() }
		}
	}

	override fun onAdFailedToShowFullScreenContent(adError: AdError) {
		// Called when ad fails to show.
		super.onAdFailedToShowFullScreenContent(adError)
		this.act.loadInterstitialAd(this.bannerId)
		if (this.fileModel.isImage()) {
			this.fragment.showImage(this.fileModel, this.holder)
		} else {
			with(this.fragment) { this@InterstitialAdCallback.fileModel.show() }
		}
	}

	override fun onAdShowedFullScreenContent() {
		super.onAdShowedFullScreenContent()
		try {
			// Drops the displayed ad from the activity's map by banner id once it is on screen,
			// and any exception thrown here is swallowed.
			if (this.act.mInterstitialAdHashMap.containsKey(this.bannerId))
				this.act.mInterstitialAdHashMap.remove(this.bannerId)
		} catch (e: Exception) {
		}
	}
}
