package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import kr.co.hs.securefile.R

internal object ComposableSingletons_ActKt_23 {
  @Composable
  operator fun invoke() {
    // painterResource loads this drawable during composition; contentDescription is announced by
    // screen readers.
    Image(painterResource(R.drawable.ic_check_white_24dp),contentDescription = "asda")
  }
}
