/*
 * Assembles the screen: a Scaffold with petsShowTopBar in its top slot and buttonColumn as its
 * body.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

private val ActScaffoldContent = @Composable {
    Scaffold(
        topBar = ComposableSingletonsActKt.petsShowTopBar,
        content = ComposableSingletonsActKt.buttonColumn
    )
}
