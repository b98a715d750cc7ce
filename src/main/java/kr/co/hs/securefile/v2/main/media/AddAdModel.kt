/*
 * Inserts a loaded native ad at a random spot within the visible range, then refreshes the adapter
 * so paging reloads with it.
 */
package kr.co.hs.securefile.v2.main.media

import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.nativead.NativeAd
import kr.co.hs.securefile.v2.model.SFModel

fun addAdModel(
    layoutManager: LinearLayoutManager,
    fragment: MediaListFragment,
    ad: NativeAd
) {
    val first = layoutManager.findFirstVisibleItemPosition()
    val last = layoutManager.findLastVisibleItemPosition()

    val position = fragment.getRandomPosition(first, last)

    // An ad with a null headline is dropped, since the model is built from that text.
    ad.headline?.let {
        val adItem = SFModel.AdModel(it)
        adItem.ad = ad

        // Ad를 기존 Item 리스트에 추가한다.
        fragment.getPagingSource().setAdModel(position, adItem)
        fragment.getPagingDataAdapter().refresh()
    }
}
