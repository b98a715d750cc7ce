/*
 * Builds a TopAppBar with its title and navigation button taken from ComposableSingletonsActKt.
 * Its 2 dp elevation casts a shadow that separates the bar from the content below.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

private val ActTopBarContent = @Composable { paddingValues: PaddingValues ->

    TopAppBar(
        title = ComposableSingletonsActKt.appNameTitle,
        navigationIcon = ComposableSingletonsActKt.navigationButton,
        elevation = 2.dp
    )
}
