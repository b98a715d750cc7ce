package kr.co.hs.securefile.v2.main

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 파일 및 앱, 미디어 탐색기 영역에서 제스처 발생 시 액션 Callback
 */
class MainGestureListener(private val activity: MainActivity) : GestureDetector.SimpleOnGestureListener() {

    // 길게 누르기 이벤트
    override fun onLongPress(event: MotionEvent) {
        super.onLongPress(event)
        // Stops ViewPager swiping during a long-press gesture so the drag stays in the focused
        // list.
        activity.disableViewPagerUserInput()
        activity.getFocusedGestureListener()?.onLongPress(event)
    }

    // 해당 뷰를 누른 시점 이벤트
    override fun onDown(event: MotionEvent): Boolean {
        // Every new touch re-enables paging, undoing a previous long press.
        activity.enableViewPagerUserInput()
        activity.getFocusedGestureListener()?.onDown(event)
        // The return value comes from the base class, not the forwarded listener.
        return super.onDown(event)
    }

    // 해당 뷰를 스크롤 이벤트
    override fun onScroll(
        startEvent: MotionEvent?,
        endEvent: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        activity.enableViewPagerUserInput()
        activity.getFocusedGestureListener()?.onScroll(startEvent, endEvent, distanceX, distanceY)
        // Scroll also re-enables paging, and the focused listener only observes the event.
        return super.onScroll(startEvent, endEvent, distanceX, distanceY)
    }
}
