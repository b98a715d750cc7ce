package kr.co.hs.securefile.v2_compose

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Title and actions come from shared lambdas, and the elevation stays fixed at 2 dp.
 */
internal val ComposableSingletonsActKt44: @Composable () -> Unit = {
    TopAppBar(title = ComposableSingletonsActKt.petsShowTitle,
            actions = ComposableSingletonsActKt.topBarActionLabel,
            elevation = 2.dp)
}
