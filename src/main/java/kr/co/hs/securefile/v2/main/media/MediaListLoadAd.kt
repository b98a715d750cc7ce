package kr.co.hs.securefile.v2.main.media

import com.google.android.gms.ads.nativead.NativeAd

/*
 * addLoadedAd 함수
 *      : 로딩된 네이티브 광고가 있으면 목록에 추가한다.
 */
internal fun addLoadedAd(ad: NativeAd?, media: MediaListFragment) {
    // A null ad adds nothing, so the list is left unchanged when no ad finished loading.
    ad?.let { nativeAd ->
        media.addAdModel(nativeAd)
    }
}
