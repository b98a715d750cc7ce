/*
 * Shows a settings screen built in Compose, with a top bar holding the localized Settings title
 * and a back button over an empty body, and offers the same composable as a design-time preview.
 */
package kr.co.hs.securefile.v2_compose.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2_compose.Act

class SettingsActivity : Act() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // setContent installs Root as the activity's Compose content, so the screen is drawn by
        // the composables below.
        setContent { Root() }

    }




    @Preview
    @Composable
    fun Preview() {
        Root()
    }
    @Composable
    fun Root() {
        SecureFileTheme {
            Scaffold(
                    topBar = { TopBar() },
                    content = { }
            )

        }
    }
    @Composable
    fun TopBar() {
        // A 2.dp elevation gives the bar a slight shadow.
        TopAppBar(
                title = { Text(stringResource(R.string.Settings)) },
                navigationIcon = { TopBarBackButton() },
                elevation = 2.dp

        )
    }



}
