package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

object ComposableSingletonsActKt34 {
    @Composable
    fun RowScope.invoke() {
        // Click is a no-op; the button's visible content comes from
        // ComposableSingletonsActKt.checkIcon.
        IconButton(
            onClick = { },
            content = ComposableSingletonsActKt.checkIcon
        )
    }
}
