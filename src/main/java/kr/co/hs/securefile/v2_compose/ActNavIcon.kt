/*
 * Draws the filled ArrowBack icon and gives screen readers a text description.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

private val ActNavIcon = @Composable{
    // The second argument is the contentDescription that accessibility services read aloud.
    Icon(Icons.Filled.ArrowBack,"Menu Btn")
}
