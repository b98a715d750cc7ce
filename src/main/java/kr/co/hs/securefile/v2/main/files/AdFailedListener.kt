/*
 * Serves as the ad listener for native ad loads, and a failed load is handed to the base
 * AdListener.
 */
package kr.co.hs.securefile.v2.main.files

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class AdFailedListener : AdListener() {
	override fun onAdFailedToLoad(loadAdError: LoadAdError) = super.onAdFailedToLoad(loadAdError)
}
