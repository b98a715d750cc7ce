/*
 * Holds the composable pieces shared by the Act screens as single values, so every screen that
 * uses a piece gets the same instance. The top bar is built from petsShowTitle and
 * topBarActionLabel, and checkIcon is reused by lambda_23 and lambda_34. Most RowScope lambdas
 * only render fixed text. Members read inside a lambda body are looked up when the lambda runs, so
 * emptyScaffold may name emptyContent declared below it. A direct assignment such as buttonColumn
 * = ActColumnContent is read while the object is initialised.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kr.co.hs.securefile.R

// The shared composable lambdas of the Act* screens (the compiler's ComposableSingletons$ActKt); the labels of
// ActColumnContent's buttons keep the compiler's lambda_N numbers.
object ComposableSingletonsActKt {
    /**
     * Points at ActPetsText rather than wrapping it, so both names give the same lambda.
     */
    val petsShowTitle: @Composable () -> Unit = ActPetsText

    /**
     * The drawable comes with a fixed contentDescription that accessibility services announce.
     */
    val checkIcon: @Composable () -> Unit = {
        Image(painterResource(R.drawable.ic_check_white_24dp),contentDescription = "asda")
    }

    /**
     * A RowScope receiver means it can only be called inside a row-like slot, such as TopAppBar's
     * actions.
     */
    val topBarActionLabel: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Both slots are read through the object when the bar is composed, not copied when the bar is
     * created.
     */
    val petsShowTopBar: @Composable () -> Unit = {
        TopAppBar(title = ComposableSingletonsActKt.petsShowTitle,
                actions = ComposableSingletonsActKt.topBarActionLabel,
                elevation = 2.dp)
    }

    /**
     * lambda_6 to lambda_41 all render the same fixed text, except lambda_12, lambda_23, lambda_34
     * and lambda_36.
     */
    val lambda_6: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_7: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_8: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_9: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_10: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_11: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Renders the app name through appNameTitle, declared further down.
     */
    val lambda_12: @Composable RowScope.() -> Unit = { appNameTitle() }

    val lambda_13: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_14: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_15: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_16: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_17: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_18: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_19: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_20: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_21: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_22: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Calls checkIcon from a RowScope, so the same image can fill a row slot.
     */
    val lambda_23: @Composable RowScope.() -> Unit = { checkIcon() }

    val lambda_24: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_25: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_26: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_27: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_28: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_29: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_30: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_31: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_32: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_33: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_34: @Composable RowScope.() -> Unit = {
        // Click is a no-op; the button's visible content comes from
        // ComposableSingletonsActKt.checkIcon.
        IconButton(
            onClick = { },
            content = ComposableSingletonsActKt.checkIcon
        )
    }

    val lambda_35: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    /**
     * This is the only label with text of its own.
     */
    val lambda_36: @Composable RowScope.() -> Unit = {
        Text(text = "\u3139\u3147\u314e\u3147\u3139\u314e\u3147\u3139\u314e\u3147\u3139 ")
    }

    val lambda_37: @Composable RowScope.() -> Unit = {
        Text(text = "fdgdfgdfg")
    }

    val lambda_38: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_39: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_40: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_41: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * A direct assignment, so ActColumnContent is read once while the object is initialised.
     */
    val buttonColumn: @Composable (PaddingValues) -> Unit = ActColumnContent

    /**
     * The Scaffold has only a content slot, and emptyContent draws nothing.
     */
    val emptyScaffold: @Composable () -> Unit = {
        Scaffold(content = ComposableSingletonsActKt.emptyContent)
    }

    /**
     * Reads R.string.app_name during composition, so it follows the device locale.
     */
    val appNameTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.app_name))
    }

    /**
     * The second positional argument is the contentDescription.
     */
    val backArrowIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.ArrowBack,  "back button")
    }

    val navigationButton: @Composable () -> Unit = ActNavigationButton
    /**
     * Takes the Scaffold's PaddingValues and draws nothing.
     */
    val emptyContent: @Composable (PaddingValues) -> Unit = { }

    // Not placed on any screen.
    val spareButtonLabel: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Same empty object form as the ActColumnClick handlers.
     */
    val noOpClick: () -> Unit = object : Function0<Unit> {
        override fun invoke() {

        }
    }
}
