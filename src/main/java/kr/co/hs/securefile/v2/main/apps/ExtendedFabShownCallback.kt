/*
 * Makes the stored button extend whenever the callback reports a shown FAB, so it reappears
 * extended.
 */
package kr.co.hs.securefile.v2.main.apps

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

internal class ExtendedFabShownCallback(
    private val button: ExtendedFloatingActionButton,
) : ExtendedFloatingActionButton.OnChangedCallback() {
    override fun onShown(extendedFab: ExtendedFloatingActionButton) {
        button.extend()
    }
}
