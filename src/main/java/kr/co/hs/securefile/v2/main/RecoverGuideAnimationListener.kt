/*
 * Shows the recover-file guide card after the animation it listens to ends, placed from the given
 * centre and offsets, and records the card in the manager. Pressing close empties the container.
 * It also clears the manager's background, card and back-press callback, and stores that the
 * recover guide has been seen. Only onAnimationEnd does any work.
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
 * 파일 복원 가이드 알럿 애니메이션에 사용하는 lambda(리스너)
 */
class RecoverGuideAnimationListener(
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
                // Every child of the container goes, not just this card.
                viewGroup.removeAllViews()
                manager.circularBackground = null
                manager.guideAlert = null
                // Disabling before removing keeps later back presses away from the guide's
                // handler.
                manager.backPressedCallback?.apply {
                    isEnabled = false
                }
                manager.backPressedCallback?.remove()

                // 파일 복원 가이드 완료 체크
                (activity.applicationContext as SecureFileApplication).secureFilePreference.isShowGuideV2RecoverFile = false
            }
        }

        val cardMaxWidthDp = 250f
        // 250dp in pixels, for example 750px at a density of 3.0.
        val cardMaxWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cardMaxWidthDp,
            manager.ctx.resources.displayMetrics
        )

        // The card is 250dp wide, and its left margin is half that width left of centerX + alertX.
        // For example, 600 + 0 - 375 gives 225.
        val layoutParam = FrameLayout.LayoutParams(cardMaxWidth.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT).also {
            it.setMargins(
                (centerX + alertX - (cardMaxWidth / 2)).toInt(),
                centerY + alertY,
                0,
                0
            )
        }
        viewGroup.addView(alertView, layoutParam)
        // Lets the manager reach the live card until close sets it back to null.
        manager.guideAlert = alertView
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
