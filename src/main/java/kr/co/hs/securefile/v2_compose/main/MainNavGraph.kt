/*
 * Builds the navigation graph with two routes, "main" and "settings". It feeds the activity's view
 * model state into the main screen and wires its settings button to open the settings route.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import kr.co.hs.securefile.R

class MainNavGraph(
    private val activity: MainActivity,
    private val navController: NavHostController
) : Function1<NavGraphBuilder, Unit> {
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        // Until the LiveData values emit, the main screen sees false and an empty list as its
        // initial state.
        navGraphBuilder.composable("main") {
            activity.Root(
                activity.viewModel.isSecureMode.observeAsState(false),
                activity.viewModel.fileList.observeAsState(mutableStateListOf()),
                onClickSettings = {
                    navController.navigate("settings") {
                        // Only pop animations are set, so they play when the user goes back from
                        // settings to main.
                        anim {
                            popEnter = R.anim.nav_default_enter_anim
                            popExit = R.anim.nav_default_pop_exit_anim
                        }
                    }
                }
            )
        }
        navGraphBuilder.composable("settings") { activity.SettingsRoot() }
    }
}
