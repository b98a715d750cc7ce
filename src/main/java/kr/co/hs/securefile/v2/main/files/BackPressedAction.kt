/*
 * Adapts a plain action into a back-press handler and ignores the callback object it receives.
 */
package kr.co.hs.securefile.v2.main.files

import kr.co.hs.securefile.v2.OnBackPressedLiveCallback

internal class BackPressedAction(private val action: () -> Unit) : (OnBackPressedLiveCallback) -> Unit {
	override fun invoke(callback: OnBackPressedLiveCallback) = action.invoke()
}
