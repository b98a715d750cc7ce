/*
 * Configures a drag-select touch listener to use the library's RANGE selection mode.
 */
package kr.co.hs.securefile.v2.main.media

import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.afollestad.dragselectrecyclerview.Mode

object DragSelectModeSetup : (DragSelectTouchListener) -> Unit {
    override fun invoke(listener: DragSelectTouchListener) {
        listener.mode = Mode.RANGE
    }
}
