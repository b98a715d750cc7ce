package kr.co.hs.securefile.v2.main.media

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.model.SFModel

/**
 * InterstitialAdCallback 클래스
 *      : 전면광고 Callback 클래스
 */
class InterstitialAdCallback(
    private val act: Act,
    private val bannerId: String,
    private var mediaFragment: MediaListFragment,
    private var model: SFModel.FileModel
) : FullScreenContentCallback() {

    /**
     * override onAdDismissedFullScreenContent 함수
     *      : 광고가 close되면 다음 광고를 다시 로딩한다.
     */
    override fun onAdDismissedFullScreenContent() {
        // After dismissal the next interstitial is requested first, so one is being loaded before
        // the file opens.
        super.onAdDismissedFullScreenContent()

        // 전면광고 로딩
        act.loadInterstitialAd(bannerId)

        // 파일 오픈
        mediaFragment.showRewardedAd()
        // The file opens only after the ad closes; a rewarded ad is shown right before it.
        mediaFragment.run { model.show() }
    }

    /**
     * override onAdFailedToShowFullScreenContent 함수
     *      : 광고 호출이 실패하면 다시 로딩한다.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // A failed show still opens the file, so the user is never blocked by an ad error.
        super.onAdFailedToShowFullScreenContent(error)

        // 전면광고 로딩
        act.loadInterstitialAd(bannerId)

        // 파일 오픈
        mediaFragment.run { model.show() }
    }

    /**
     * override onAdShowedFullScreenContent 함수
     *      : 광고가 표시되면 cache를 HashMap에서 삭제한다.
     */
    override fun onAdShowedFullScreenContent() {
        // Any exception while removing is swallowed, so a cache problem does not break the ad
        // callback.
        super.onAdShowedFullScreenContent()

        // 표시된 광고를 cache에서 삭제한다.
        try {
            // Removing the shown ad from the cache keyed by bannerId means the same ad object is
            // not shown again.
            if (act.mInterstitialAdHashMap.containsKey(bannerId)) {
                act.mInterstitialAdHashMap.remove(bannerId)
            }
        } catch (ignore: Exception) { }
    }

}
