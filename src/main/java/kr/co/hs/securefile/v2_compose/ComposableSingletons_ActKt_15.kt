package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons_ActKt_15 {
  /**
   * Invoked with a RowScope from a Row slot; the text never depends on it.
   */
  @Composable
  operator fun invoke(scope: RowScope) {
    Text("fdgdfgdfg")
  }
}
