/*
 * Adapts the activity's top bar into a composable function and passes the secure mode State
 * itself, not its current value.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class RootTopBarContent(
    private val activity: MainActivity,
    private val secureModeState: State<Boolean>,
) : @Composable (() -> Unit) {

    @Composable
    override fun invoke() {
        activity.TopBar(secureModeState = secureModeState)
    }
}
