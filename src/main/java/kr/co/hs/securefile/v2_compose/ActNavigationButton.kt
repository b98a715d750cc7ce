/*
 * Fills the top-bar navigation slot with an IconButton showing backArrowIcon, wired to
 * ActIconButtonClick.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal val ActNavigationButton = @Composable {
    IconButton(onClick = ActIconButtonClick, content = ComposableSingletonsActKt.backArrowIcon)
}
