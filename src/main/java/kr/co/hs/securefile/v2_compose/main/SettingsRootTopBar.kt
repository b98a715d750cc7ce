/*
 * Composable top app bar for the settings screen, with a shared title composable, the activity's
 * back button as navigation icon and a 2dp elevation.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

private class SettingsRootTopBar (
    private val activity: MainActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TopAppBar (
            title = ComposableSingletonsMainActivity.settingsTitle,
            navigationIcon = {
                activity.TopBarBackButton()
            },
            elevation = 2.dp,
        )
    }
}
