/*
 * Shows the hide-file guide card when the animation it listens to ends. The card is placed
 * relative to the given centre and offsets. It is recorded in the manager. Its close button tears
 * the guide down and stores in preferences that the hide guide has been seen. The start, cancel
 * and repeat callbacks do nothing.
 */
package kr.co.hs.securefile.v2.main

import android.animation.Animator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.CircularRevealViewManager

/**
 * 파일 은닉 가이드 알럿 애니메이션에 사용하는 lambda(리스너)
 */
class HideGuideAnimationListener(
    private val manager: CircularRevealViewManager,
    private val viewGroup: ViewGroup,
    private val centerX: Int,
    private val centerY: Int,
    private val alertX: Int,
    private val alertY: Int,
    private val title: String,
    private val body: String,
    private val activity: MainActivity
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // 애니메이션 완전히 종료된 후에 안내 알럿을 노출 시킨다.
        val alertView = LayoutInflater.from(manager.ctx).inflate(R.layout.layout_v2_guide_alert, null, false)

        alertView.apply {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvBody).text = body
            findViewById<MaterialButton>(R.id.btnClose).setOnClickListener {
                // Removes every child of the container, not only this card.
                viewGroup.removeAllViews()
                manager.circularBackground = null
                manager.guideAlert = null
                // The callback is disabled and then removed, so back presses stop reaching the
                // guide's handler.
                manager.backPressedCallback?.apply {
                    isEnabled = false
                }
                manager.backPressedCallback?.remove()

                // 파일 은닉 가이드 완료 체크
                (activity.applicationContext as SecureFileApplication).secureFilePreference.isShowGuideV2HideFile = false
            }
        }

        val cardMaxWidthDp = 250f
        // Converts 250dp to pixels, so at a density of 2.0 the card is 500px wide.
        val cardMaxWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cardMaxWidthDp,
            manager.ctx.resources.displayMetrics
        )

        // The left margin centres the card on centerX + alertX. For example, with centerX 540,
        // alertX 0 and a width of 500px, the margin is 290. The top edge sits at centerY + alertY
        // without any halving.
        val layoutParam = FrameLayout.LayoutParams(cardMaxWidth.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT).also {
            it.setMargins(
                (centerX + alertX - (cardMaxWidth / 2)).toInt(),
                centerY + alertY,
                0,
                0
            )
        }
        viewGroup.addView(alertView, layoutParam)
        // Kept in the manager while the card is shown, and reset to null by the close handler.
        manager.guideAlert = alertView
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
