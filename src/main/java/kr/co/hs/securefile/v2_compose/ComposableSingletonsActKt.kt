package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kr.co.hs.securefile.R

// The shared composable lambdas of the Act* screens, joined from the ComposableSingletons*ActKt* fragments.
object ComposableSingletonsActKt {
    val petsShowTitle: @Composable () -> Unit = ActPetsText

    val checkIcon: @Composable () -> Unit = {
        // painterResource loads this drawable during composition; contentDescription is announced by
        // screen readers.
        Image(painterResource(R.drawable.ic_check_white_24dp),contentDescription = "asda")
    }

    val topBarActionLabel: @Composable RowScope.() -> Unit = ComposableSingletonsActKt5
    val petsShowTopBar: @Composable () -> Unit = ComposableSingletonsActKt44
    val lambda_6: @Composable RowScope.() -> Unit = ComposableSingletonsActKt6
    val lambda_7: @Composable RowScope.() -> Unit = ComposableSingletonsActKt7
    val lambda_8: @Composable RowScope.() -> Unit = ComposableSingletonsActKt8
    val lambda_9: @Composable RowScope.() -> Unit = ComposableSingletonsActKt9

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_10: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_11: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_12: @Composable RowScope.() -> Unit = { appNameTitle() }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_13: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_14: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_15: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_16: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_17: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_18: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_19: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_20: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_21: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_22: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_23: @Composable RowScope.() -> Unit = { checkIcon() }

    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val lambda_24: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }

    val lambda_25: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt25) { invoke() } }
    val lambda_26: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt26) { invoke() } }
    val lambda_27: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt27) { invoke() } }
    val lambda_28: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt28) { invoke() } }
    val lambda_29: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt29) { invoke() } }
    val lambda_30: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt30) { invoke() } }
    val lambda_31: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt31) { invoke() } }
    val lambda_32: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt32) { invoke() } }
    val lambda_33: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt33) { invoke() } }
    val lambda_34: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt34) { invoke() } }
    val lambda_35: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt35) { invoke() } }
    val lambda_36: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt36) { invoke() } }
    val lambda_37: @Composable RowScope.() -> Unit = { with(ComposableSingletonsActKt3) { invoke() } }
    val lambda_38: @Composable RowScope.() -> Unit = ComposableSingletonsActKt45
    val lambda_39: @Composable RowScope.() -> Unit = ComposableSingletonsActKt46
    val lambda_40: @Composable RowScope.() -> Unit = ComposableSingletonsActKt47
    val lambda_41: @Composable RowScope.() -> Unit = ComposableSingletonsActKt48
    val buttonColumn: @Composable (PaddingValues) -> Unit = ActColumnContent

    val appNameTitle: @Composable () -> Unit = {
        // stringResource follows the current configuration, so the title tracks the device locale.
        Text(stringResource(R.string.app_name))
    }

    val backArrowIcon: @Composable () -> Unit = {
        // The description is what screen readers announce for this back icon.
        Icon(imageVector = Icons.Filled.ArrowBack,  "back button")
    }

    val navigationButton: @Composable () -> Unit = ActNavigationButton
    val emptyContent: @Composable (PaddingValues) -> Unit = { }

    // Not placed on any screen.
    /**
     * Invoked with a RowScope from a Row slot; the text never depends on it.
     */
    val spareButtonLabel: @Composable RowScope.() -> Unit = {
        Text("fdgdfgdfg")
    }
}
