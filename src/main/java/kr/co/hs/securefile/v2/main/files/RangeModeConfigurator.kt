/*
 * Sets a drag-select touch listener to RANGE selection mode from a single stateless object.
 */
package kr.co.hs.securefile.v2.main.files

import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.afollestad.dragselectrecyclerview.Mode

internal object RangeModeConfigurator : (DragSelectTouchListener) -> Unit {
	override fun invoke(listener: DragSelectTouchListener) {
		listener.mode = Mode.RANGE
	}
}
