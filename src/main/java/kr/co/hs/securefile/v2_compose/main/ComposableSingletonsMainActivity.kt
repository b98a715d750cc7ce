/*
 * Holds four composable lambdas for the main screen: the app title, a top-bar overflow icon, the
 * settings title and an empty body. Each is cast to its plain composable function type so callers
 * can pass it straight into a slot.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kr.co.hs.securefile.R

// Composable lambdas created once and shared, so every composition reuses the same instances.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMainActivity {
    /**
     * Reads the app_name resource during composition, so the text follows the current
     * configuration.
     */
    internal val appNameTitle: @Composable () -> Unit =
        composableLambdaInstance(-985536082, false, @Composable {
            Text(text = stringResource(id = R.string.app_name))
        }) as @Composable () -> Unit

    /**
     * The content description is a literal, not a string resource, so it stays the same in every
     * locale.
     */
    internal val moreMenuIcon: @Composable () -> Unit =
        composableLambdaInstance(-985534635, false, @Composable {
            Image(
                painter = painterResource(id = R.drawable.ic_round_more_vert_24),
                contentDescription = "top bar menu",
            )
        }) as @Composable () -> Unit

    /**
     * The fully qualified R is the same class imported above.
     */
    internal val settingsTitle: @Composable () -> Unit =
        composableLambdaInstance(-985539436, false, @Composable {
            Text(text = stringResource(id = kr.co.hs.securefile.R.string.Settings))
        }) as @Composable () -> Unit

    /**
     * Ignores the padding it receives and draws nothing.
     */
    internal val emptyContent: @Composable (PaddingValues) -> Unit =
        composableLambdaInstance(-985538574, false, @Composable { _: PaddingValues ->
        }) as @Composable (PaddingValues) -> Unit
}
