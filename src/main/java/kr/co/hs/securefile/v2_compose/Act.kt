/*
 * Supplies Compose-based activities with common helpers for navigation and theming. The theme maps
 * the app's primary, dark primary and accent colour resources onto a light Material palette. The
 * top-bar back button defers to the activity's own back handling.
 */
package kr.co.hs.securefile.v2_compose

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import kr.co.hs.securefile.R

abstract class Act: ComponentActivity() {
    // This activity while it is not finishing
    val Activity: Activity?
        get() = takeUnless { isFinishing }

    /**
     * Starts the target with an explicit intent that carries no extras or flags.
     */
    fun transition(cls: Class<*>) = startActivity(Intent(this, cls))

    @Composable
    fun SecureFileTheme(content: @Composable () -> Unit) {
        // Both secondary slots use the accent colour, and every colour not given keeps the light
        // palette default.
        MaterialTheme(
            colors = lightColors(
                primary = colorResource(id = R.color.colorPrimary),
                primaryVariant = colorResource(id = R.color.colorPrimaryDark),
                secondary = colorResource(id = R.color.colorAccent),
                secondaryVariant = colorResource(id = R.color.colorAccent)),
            content = content)
    }

    @Composable
    fun TopBarBackButton() {
        // Calls onBackPressed, so any back behaviour a subclass overrides also applies to this
        // button.
        IconButton(onClick = { onBackPressed() }) {
            Icon(imageVector = Icons.Filled.ArrowBack,
                contentDescription = null,
                tint = Color.White)
        }
    }

    @Composable
    fun EmptyThemedScreen() {
        SecureFileTheme {

        }
    }

    @Composable
    fun EmptyThemeByPosition() {
        // The same four colours are passed by position, and lightColors takes them in the order
        // primary, primaryVariant, secondary, secondaryVariant, which matches the named form
        // above.
        MaterialTheme(
            colors = lightColors(
                colorResource(id = R.color.colorPrimary),
                colorResource(id = R.color.colorPrimaryDark),
                colorResource(id = R.color.colorAccent),
                colorResource(id = R.color.colorAccent))) {

        }
    }
}
