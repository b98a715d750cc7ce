package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsActKt36 {
    @Composable
    fun RowScope.invoke() {
        // The label keeps a trailing space, which Text renders as part of its width.
        Text(text = "\u3139\u3147\u314e\u3147\u3139\u314e\u3147\u3139\u314e\u3147\u3139 ")
    }

}
