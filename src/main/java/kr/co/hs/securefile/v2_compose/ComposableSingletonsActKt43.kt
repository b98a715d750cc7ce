package kr.co.hs.securefile.v2_compose

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

/**
 * Only the content slot is set here, so the scaffold shows no top bar.
 */
internal val ComposableSingletonsActKt43: @Composable () -> Unit = {
    Scaffold(content = ComposableSingletonsActKt.emptyContent)
}
