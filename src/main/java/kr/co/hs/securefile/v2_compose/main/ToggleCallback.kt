/*
 * Callable that forwards each boolean it receives, unchanged, to the toggle setter.
 */
package kr.co.hs.securefile.v2_compose.main

private class ToggleCallback (
    private val setToggle: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(toggle: Boolean) {
        setToggle(toggle)
    }
}
