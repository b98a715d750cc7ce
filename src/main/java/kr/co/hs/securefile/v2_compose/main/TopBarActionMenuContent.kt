/*
 * Builds the body of a dropdown menu with two items whose labels come from the Settings and
 * CategoryAppInformation string resources.
 */
package kr.co.hs.securefile.v2_compose.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import kr.co.hs.securefile.R

private class TopBarActionMenuContent (
    private val setToggle: (Boolean) -> Unit,
    private val activity: MainActivity,

    ) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The item composables run with the given ColumnScope as receiver, so they are placed
        // inside the column the menu provides.
        columnScope.run{
            // Clicking either item only sets the toggle to false; neither click does anything
            // beyond that here.
            DropdownMenuItem(onClick = { setToggle(false) }) {
                Text(text = activity.getString(R.string.Settings))
            }
            DropdownMenuItem(onClick = {
                setToggle(false)
            }) {
                Text(text = activity.getString(R.string.CategoryAppInformation))
            }
        }
    }
}
