/*
 * Wraps a nullable click callback as a function that does nothing when it is null.
 */
package kr.co.hs.securefile.v2_compose.main

class FileItemViewClick(private val onClick: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        onClick?.invoke()
    }
}
