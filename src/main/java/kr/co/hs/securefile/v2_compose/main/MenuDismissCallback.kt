/*
 * Zero-argument callable that always calls its toggle setter with false.
 */
package kr.co.hs.securefile.v2_compose.main

private class MenuDismissCallback (
    private val setToggle: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        setToggle(false)
    }
}
