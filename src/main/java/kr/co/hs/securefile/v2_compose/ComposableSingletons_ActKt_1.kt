package kr.co.hs.securefile.v2_compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable

internal object ComposableSingletons_ActKt_1 {
  @Composable
  operator fun invoke() {
    // The description is what screen readers announce for this back icon.
    Icon(imageVector = Icons.Filled.ArrowBack,  "back button")
  }
}
