/*
 * Switches a drag-select listener to RANGE mode; the object holds no state, so one instance serves
 * all listeners.
 */
package kr.co.hs.securefile.v2.main.apps

import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.afollestad.dragselectrecyclerview.Mode

internal object RangeModeConfig : (DragSelectTouchListener) -> Unit {
    override fun invoke(listener: DragSelectTouchListener) {
        listener.mode = Mode.RANGE
    }
}
