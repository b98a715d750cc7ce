/*
 * Invoked as a plain function, it starts an ACTION_VIEW market search for the stored extension
 * from the fragment.
 */
package kr.co.hs.securefile.v2.main.media

import android.content.Intent
import android.net.Uri

/**
 * MarketSearchAction 클래스
 *      : 확장자로 마켓을 검색한다.
 */
internal class MarketSearchAction(private var ext: String,
                                  private var mediaFragment: MediaListFragment) : () -> Unit {

    override fun invoke() {
        openMarket()
    }

    /**
     * openMarket 함수
     *      : 마켓을 오픈한다.
     */
    private fun openMarket() {
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://search?q=${ext}"))
        mediaFragment.startActivity(intent)
    }
}
