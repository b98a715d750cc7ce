package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means it can only be called inside a row slot.
 */
internal val ComposableSingletonsActKt46: @Composable RowScope.() -> Unit = {
    Text("fdgdfgdfg")
}
