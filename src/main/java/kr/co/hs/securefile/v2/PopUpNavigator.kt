/*
 * Declares the popups a screen can show: a snackbar, alerts with an optional title and confirm and
 * dismiss callbacks, and confirms that add a cancel callback. Titles and messages are typed Any,
 * so each implementation decides what it accepts.
 */
package kr.co.hs.securefile.v2

import androidx.annotation.Keep
import androidx.annotation.NonNull

@Keep
interface PopUpNavigator {
    fun showSnackBar(
        @NonNull msgRes: Any
    )

    fun showAlert(
        @NonNull msgRes: Any
    )

    /**
     * A call that passes only a message resolves to the one-argument overload above, not to this
     * one.
     */
    fun showAlert(
        @NonNull msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    )

    fun showAlert(
        @NonNull titleRes: Any,
        @NonNull msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    )

    fun showConfirm(
        @NonNull msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    )

    fun showConfirm(
        @NonNull titleRes: Any,
        @NonNull msgRes: Any,
        confirmListener: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        dismissListener: (() -> Unit)? = null
    )
}
