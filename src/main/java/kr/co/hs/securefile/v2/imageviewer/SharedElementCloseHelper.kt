/*
 * Adds swipe-to-close to a shared-element screen on top of DragCloseHelper, which gets the parent
 * and child views and this object as its own listener. Each touch event goes first to the nested
 * VerticalSwipeDirectionChecker and then to the base helper. The checker records where the touch
 * started and where it is now, and works out a direction. intercept() reads that direction,
 * together with the enabled and per-direction flags, to decide its answer. When the base helper
 * reports a close in shared-element mode, the activity is sent a back press.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.dragclosehelper.library.DragCloseHelper
import kotlin.math.abs

class SharedElementCloseHelper(
    private val activity: Activity?,
    parentView: View,
    childView: View
) : DragCloseHelper(activity),
    DragCloseHelper.DragCloseListener {

    /**
     * Only consulted in intercept(); false makes it answer true while the current direction is Up.
     */
    var closableSwipeUp = true
    var closableSwipeDown = true
    var enabled = true

    init {
        setShareElementMode(true)
        setDragCloseViews(parentView, childView)
        setDragCloseListener(this)
    }

    override fun handleEvent(event: MotionEvent?): Boolean {
        // The checker is updated before the base helper runs, so an intercept() call made while
        // handling this event sees a direction that already includes this event.
        orientationChecker.checkMotion(event)
        return super.handleEvent(event)
    }

    override fun intercept(): Boolean {
        // Answers true whenever the helper is disabled, or the direction worked out so far is one
        // whose flag is off, and false otherwise; Left, Right and Middle never trigger the flag
        // checks.
        if (!enabled) {
            return true
        }

        if (!closableSwipeUp && isSwipeDirectionUp) {
            return true
        }
        if (!closableSwipeDown && isSwipeDirectionDown) {
            return true
        }
        return false
    }

    override fun dragCancel() {

    }

    override fun dragging(percent: Float) {

    }

    override fun dragStart() {

    }

    override fun dragClose(isShareElementMode: Boolean) {
        if (isShareElementMode) {
            // Only acts in shared-element mode, and only if an activity was given; a null activity
            // makes this a no-op.
            activity?.onBackPressed()
        }
    }

    /**
     * Set up after the init block, which does not touch it, and lives for as long as the helper
     * does.
     */
    private var orientationChecker = VerticalSwipeDirectionChecker()
    private val isSwipeDirectionUp: Boolean
        get() = orientationChecker.swipeDirection == VerticalSwipeDirectionChecker.Up

    private val isSwipeDirectionDown: Boolean
        get() = orientationChecker.swipeDirection == VerticalSwipeDirectionChecker.Down

    fun setOnSwipeDirectionListener(listener: VerticalSwipeDirectionChecker.OnSwipeDirectionResultListener) {
        orientationChecker.setOnSwipeDirectionResultListener(listener)
    }

    class VerticalSwipeDirectionChecker {

        sealed class Direction

        object Up: Direction()
        object Middle: Direction()
        object Down: Direction()
        object Left: Direction()
        object Right: Direction()

        interface OnSwipeDirectionResultListener {
            fun onSwipeDirectionChanged(direction: Direction)
        }
        private var onSwipeDirectionResultListener: OnSwipeDirectionResultListener? = null

        /**
         * Float.MIN_VALUE marks a coordinate as not yet recorded; calculateSwipeDirection answers
         * Middle while any of the four holds it.
         */
        private var startY = Float.MIN_VALUE
        private var lastY = Float.MIN_VALUE
        private var startX = Float.MIN_VALUE
        private var lastX = Float.MIN_VALUE

        /**
         * Keeps its last value across clear() and a new ACTION_DOWN, until the next move or up
         * event works it out again.
         */
        var swipeDirection: Direction = Middle
            private set

        fun checkMotion(event: MotionEvent?) {
            if (event == null) {
                return
            }

            // Compares the raw action with no mask, so only these three exact values count; cancel
            // and pointer events leave the state as it is.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onMotionEventDown(event)
                }
                MotionEvent.ACTION_MOVE -> {
                    onMotionEventMove(event)
                }
                MotionEvent.ACTION_UP -> {
                    onMotionEventUp(event)
                }
            }
        }

        private fun onMotionEventDown(motionEvent: MotionEvent) {
            clear()
            lastY = motionEvent.y
            startY = motionEvent.y
            lastX = motionEvent.x
            startX = motionEvent.x
        }

        private fun clear() {
            startY = Float.MIN_VALUE
            lastY = Float.MIN_VALUE
            startX = Float.MIN_VALUE
            lastX = Float.MIN_VALUE
        }

        private fun onMotionEventUp(motionEvent: MotionEvent) {
            lastY = motionEvent.y
            lastX = motionEvent.x
            swipeDirection = calculateSwipeDirection()
            // The listener hears of a direction only when the finger lifts, not during moves; then
            // the coordinates are reset.
            onSwipeDirectionResultListener?.onSwipeDirectionChanged(swipeDirection)
            clear()
        }

        private fun onMotionEventMove(motionEvent: MotionEvent) {
            lastY = motionEvent.y
            lastX = motionEvent.x
            swipeDirection = calculateSwipeDirection()
        }

        private fun calculateSwipeDirection(): Direction {
            if (lastY == Float.MIN_VALUE || startY == Float.MIN_VALUE ||
                lastX == Float.MIN_VALUE || startX == Float.MIN_VALUE) {
                return Middle
            }

            val diffX = abs(lastX - startX)
            val diffY = abs(lastY - startY)

            // Both offsets must stay under the threshold for Middle. With start (100,100) and last
            // (130,220), diffX is 30 and diffY is 120, so the vertical branch wins; lastY is
            // larger, so the result is Down.
            if (diffX < DIRECTION_CHANGE_THRESHOLD &&
                diffY < DIRECTION_CHANGE_THRESHOLD) {
                return Middle
            }

            // When diffX equals diffY the vertical branch is used.
            return if (diffX > diffY) {
                if (lastX > startX) Right else Left
            } else {
                if (lastY > startY) Down else Up
            }
        }

        fun setOnSwipeDirectionResultListener(listener: OnSwipeDirectionResultListener) {
            onSwipeDirectionResultListener = listener
        }

        companion object {
            /**
             * Measured in the same units as MotionEvent x and y.
             */
            const val DIRECTION_CHANGE_THRESHOLD = 50
        }
    }
}
