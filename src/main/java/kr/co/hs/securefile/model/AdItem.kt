/*
 * Adapts a native ad into a list entry: the ad headline becomes the display name, or an empty
 * string when there is none, and the entry has no serial.
 */
package kr.co.hs.securefile.model

import com.google.android.gms.ads.nativead.NativeAd
import kr.co.hs.securefile.legacy.ListViewModel

class AdItem(val ad: NativeAd) : ListViewModel() {

    override val displayName: String = ad.headline ?: ""

    override val serial: String? = null

}
