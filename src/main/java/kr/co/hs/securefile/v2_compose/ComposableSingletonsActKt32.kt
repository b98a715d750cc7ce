package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Stateless holder; its one composable only renders a fixed text label.
 */
object ComposableSingletonsActKt32 {
    @Composable
    fun RowScope.invoke() {
        Text(text = "fdgdfgdfg")
    }

}
