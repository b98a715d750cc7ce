package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver lets this fill row slots such as app bar actions.
 */
internal val ComposableSingletonsActKt45: @Composable RowScope.() -> Unit = {
    Text("fdgdfgdfg")
}
