/*
 * Shows a guide overlay inside a ViewGroup the caller supplies: a 700dp square background centred
 * on a point, revealed by a 300ms circular animation, then an alert card with a title, a body and
 * a confirm button. circularBackground marks whether the overlay is up, so showGuideCircularReveal
 * returns early until the confirm button or the lambda given to OnBackPressedLiveCallback removes
 * every child of the ViewGroup and clears both view fields. The context is cast to LifecycleOwner,
 * so it must be one. showGuideCircularRevealAlert adds only the alert card and leaves all cleanup
 * to its onConfirm.
 */
package kr.co.hs.securefile.v2

import android.animation.Animator
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.button.MaterialButton
import kr.co.hs.securefile.R

class CircularRevealViewManager(val ctx: Context) {
    /**
     * Non-null from the moment the reveal starts until teardown; isShown reads only this field.
     */
    var circularBackground: View? = null
    /**
     * Holds the last alert card added by either method; only the reveal's teardown clears it.
     */
    var guideAlert: View? = null
    /**
     * A new instance is made on each reveal; the teardown disables and removes whichever instance
     * this field holds.
     */
    var backPressedCallback: OnBackPressedLiveCallback? = null

    fun showGuideCircularReveal(
        viewGroup: ViewGroup,
        centerX: Int,
        centerY: Int,
        alertX: Int,
        alertY: Int,
        title: String,
        body: String,
        onConfirm: () -> Unit
    ) {
        // Stops a second overlay from stacking while one is shown or still animating.
        if (isShown()) return

        // The cast throws ClassCastException when ctx is not a LifecycleOwner.
        backPressedCallback =
            OnBackPressedLiveCallback(ctx as LifecycleOwner, false) {
                viewGroup.removeAllViews()
                circularBackground = null
                guideAlert = null
                backPressedCallback?.isEnabled = false
                backPressedCallback?.remove()
            }
        // It is inflated with no parent, so its size and position come only from the LayoutParams
        // passed to addView below.
        val backgroundView = LayoutInflater.from(ctx)
            .inflate(R.layout.layout_v2_guide_background, null, false)
            .apply {
                findViewById<ImageView>(R.id.imageView)?.apply {
                    setImageResource(R.drawable.shape_v2_circular_reveal_background)
                }
            }
        // Converts 700dp to pixels, so the size scales with density; at density 2.0 it is 1400px.
        val length = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            700f,
            ctx.resources.displayMetrics
        )
        viewGroup.addView(
            backgroundView,
            FrameLayout.LayoutParams(
                length.toInt(),
                length.toInt()
            ).apply {
                // The top-left margin is offset by half the side so the square's centre lands on
                // (centerX, centerY); with centerX 500 and length 1400 the left margin is -200.
                setMargins((centerX - (length / 2)).toInt(), (centerY - (length / 2)).toInt(), 0, 0)
            }
        )

        // Half the square's side, so the reveal circle's final radius matches the background's
        // half-width.
        val radius = length / 2
        // The reveal animates the whole viewGroup, growing from radius 0 at the same centre as the
        // background.
        ViewAnimationUtils.createCircularReveal(viewGroup, centerX, centerY, 0f, radius).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                // The alert card is added only here, after the reveal ends, so it never appears
                // during the animation.
                override fun onAnimationEnd(animator: Animator) {
                    val alertWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        250f,
                        ctx.resources.displayMetrics
                    )
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.layout_v2_guide_alert, null, false)
                        .apply {
                            findViewById<TextView>(R.id.tvTitle).apply {
                                this.text = title
                            }
                            findViewById<TextView>(R.id.tvBody).apply {
                                this.text = body
                            }
                            findViewById<MaterialButton>(R.id.btnConfirm).apply {
                                // Runs the same teardown as the back callback, then calls
                                // onConfirm after the overlay is gone.
                                setOnClickListener {
                                    viewGroup.removeAllViews()
                                    circularBackground = null
                                    guideAlert = null
                                    backPressedCallback?.isEnabled = false
                                    backPressedCallback?.remove()
                                    onConfirm()
                                }
                            }
                            viewGroup.addView(
                                this,
                                FrameLayout.LayoutParams(alertWidth.toInt(),
                                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    // alertX and alertY are pixel offsets from the centre; with
                                    // centerX 500, alertX 0 and alertWidth 500 the card's left
                                    // edge is 250, centred horizontally on that point.
                                    setMargins(
                                        (centerX + alertX - (alertWidth / 2)).toInt(),
                                        (centerY + alertY),
                                        0,
                                        0
                                    )
                                }
                            )
                        }.apply {
                            guideAlert = this
                        }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            // Duration in milliseconds.
            duration = 300
            start()
        }

        // Set right after start(), not at the end of the animation, so isShown is already true
        // while the reveal runs.
        circularBackground = backgroundView
    }

    /**
     * Adds only the alert card with no background, animation, back callback or guard, so repeated
     * calls stack cards.
     */
    fun showGuideCircularRevealAlert(
        viewGroup: ViewGroup,
        centerX: Int,
        centerY: Int,
        alertX: Int,
        alertY: Int,
        title: String,
        body: String,
        onConfirm: () -> Unit
    ) {
        val alertWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            250f,
            ctx.resources.displayMetrics
        )
        LayoutInflater.from(ctx)
            .inflate(R.layout.layout_v2_guide_alert, null, false)
            .apply {
                findViewById<TextView>(R.id.tvTitle).apply {
                    this.text = title
                }
                findViewById<TextView>(R.id.tvBody).apply {
                    this.text = body
                }
                findViewById<MaterialButton>(R.id.btnConfirm).apply {
                    // The card is not removed and guideAlert is not cleared here; onConfirm must
                    // do that.
                    setOnClickListener {
                        onConfirm()
                    }
                }
                viewGroup.addView(
                    this,
                    FrameLayout.LayoutParams(alertWidth.toInt(),
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(
                            (centerX + alertX - (alertWidth / 2)).toInt(),
                            (centerY + alertY),
                            0,
                            0
                        )
                    }
                )
            }.apply {
                guideAlert = this
            }
    }

    /**
     * Tracks only the full reveal; cards added by showGuideCircularRevealAlert alone do not count.
     */
    fun isShown(): Boolean = circularBackground != null
}
