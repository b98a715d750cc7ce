package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// The shared composable lambdas of the Act* screens, joined from the ComposableSingletons*ActKt* fragments.
object ComposableSingletonsActKt {
    val petsShowTitle: @Composable () -> Unit = ActPetsText
    val checkIcon: @Composable () -> Unit = { ComposableSingletons_ActKt_23() }
    val topBarActionLabel: @Composable RowScope.() -> Unit = ComposableSingletonsActKt5
    val petsShowTopBar: @Composable () -> Unit = ComposableSingletonsActKt44
    val lambda_6: @Composable RowScope.() -> Unit = ComposableSingletonsActKt6
    val lambda_7: @Composable RowScope.() -> Unit = ComposableSingletonsActKt7
    val lambda_8: @Composable RowScope.() -> Unit = ComposableSingletonsActKt8
    val lambda_9: @Composable RowScope.() -> Unit = ComposableSingletonsActKt9
    val lambda_10: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_10(this) }
    val lambda_11: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_11(this) }
    val lambda_12: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_12() }
    val lambda_13: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_13(this) }
    val lambda_14: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_14(this) }
    val lambda_15: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_15(this) }
    val lambda_16: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_16(this) }
    val lambda_17: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_17(this) }
    val lambda_18: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_18(this) }
    val lambda_19: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_19(this) }
    val lambda_20: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_20(this) }
    val lambda_21: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_21(this) }
    val lambda_22: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_22(this) }
    val lambda_23: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_23() }
    val lambda_24: @Composable RowScope.() -> Unit = { ComposableSingletons_ActKt_24(this) }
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
    val appNameTitle: @Composable () -> Unit = { ComposableSingletons_ActKt_12() }
    val backArrowIcon: @Composable () -> Unit = { ComposableSingletons_ActKt_1() }
    val navigationButton: @Composable () -> Unit = ActNavigationButton
    val emptyContent: @Composable (PaddingValues) -> Unit = { }
}
