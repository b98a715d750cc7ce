/*
 * A composable lambda that renders a single fixed Text, callable from other composables.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

val ActPetsText = @Composable {
    Text("Pets Show")
}
