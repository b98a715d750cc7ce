/*
 * Adapts a no-argument action into a back-press handler that ignores the callback and just runs
 * the action.
 */
package kr.co.hs.securefile.v2.main.media

import kr.co.hs.securefile.v2.OnBackPressedLiveCallback

class ActionBackPressedHandler(private val action: () -> Unit) :
    (OnBackPressedLiveCallback) -> Unit {
    override fun invoke(callback: OnBackPressedLiveCallback) {
        action.invoke()
    }
}
