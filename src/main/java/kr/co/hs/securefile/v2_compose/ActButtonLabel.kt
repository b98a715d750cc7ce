/*
 * Composable content for a button row that takes a RowScope argument and shows one fixed text.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

private val ActButtonLabel = @Composable { receiver: RowScope ->
    Text("fdgdfgdfg")
}
