/*
 * Ad listener whose load-failure callback only defers to the base AdListener behavior.
 */
package kr.co.hs.securefile.v2.main.media

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdFailureListener : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
    }
}
