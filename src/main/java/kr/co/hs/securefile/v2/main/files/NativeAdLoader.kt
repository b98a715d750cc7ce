/*
 * When the awaited task completes, it reads an ad unit id from Firebase Remote Config and loads
 * native ads for the file explorer. The task's result and success are not checked. Loaded ads go
 * to NativeAdLoadedListener, and load failures go to AdFailedListener. The request object comes
 * from the application.
 */
package kr.co.hs.securefile.v2.main.files

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.Act

internal class NativeAdLoader<TResult>(
		private val adIdKey: String,
		private val defaultAdId: String,
		private val act: Act,
		private val fragment: FileExplorerFragment
) : OnCompleteListener<TResult> {
	override fun onComplete(task: Task<TResult>) {
		// Falls back to the default ad id when remote config has no value
		val adId = FirebaseRemoteConfig.getInstance().getString(this.adIdKey).run { ifEmpty { this@NativeAdLoader.defaultAdId } }
		// The builder uses the activity as its context and the resolved id, which falls back to
		// defaultAdId when the remote value is empty.
		val adLoader = AdLoader.Builder(this.act, adId)
				.forNativeAd(NativeAdLoadedListener(this.fragment))
				.withNativeAdOptions(NativeAdOptions.Builder().build())
				.withAdListener(AdFailedListener())
				.build()
		(this.act.applicationContext as SecureFileApplication)
				.adRequest
				.apply {
					// Applies isTestDevice for this activity to the application's request before
					// it is passed to loadAd.
					isTestDevice(this@NativeAdLoader.act)
				}
				.let(adLoader::loadAd)
	}
}
