/*
 * Composable that draws a lock icon for the secure mode state: a closed lock when the state is
 * true and an open lock when it is false.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import kr.co.hs.securefile.R

private class SecureFolderIcon (
    private val secureModeState: State<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading secureModeState.value during composition makes this recompose and swap the
        // painter whenever the state changes.
        Image(
            painter =
            if (secureModeState.value) {
                painterResource(R.drawable.ic_round_lock_24)
            } else {
                painterResource(R.drawable.ic_round_lock_open_24)
            },
            contentDescription = "secureFolder mode modifier",
        )
    }
}
