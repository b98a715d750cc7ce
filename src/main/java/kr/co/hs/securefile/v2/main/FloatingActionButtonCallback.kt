/*
 * Forces the floating action button into its extended form whenever it is shown again.
 */
package kr.co.hs.securefile.v2.main

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FloatingActionButtonCallback(private val button: ExtendedFloatingActionButton) : ExtendedFloatingActionButton.OnChangedCallback() {
    override fun onShown(extendedFab: ExtendedFloatingActionButton) {
        button.extend()
    }
}
