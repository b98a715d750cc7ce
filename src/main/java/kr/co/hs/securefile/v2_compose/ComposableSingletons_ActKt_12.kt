package kr.co.hs.securefile.v2_compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import kr.co.hs.securefile.R

internal object ComposableSingletons_ActKt_12 {
  @Composable
  operator fun invoke() {
    // stringResource follows the current configuration, so the title tracks the device locale.
    Text(stringResource(R.string.app_name))
  }
}
