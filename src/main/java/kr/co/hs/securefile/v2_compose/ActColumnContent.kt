/*
 * Builds a vertically scrollable column of 36 buttons, stacked top to bottom in the order they are
 * called. Each button pairs a click handler, ActColumnClickN, with a content lambda from
 * ComposableSingletonsActKt.
 */
package kr.co.hs.securefile.v2_compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Takes PaddingValues, which is the parameter type of a Scaffold content slot. Column then wraps
 * its children in a vertical scroll, so the buttons can be taller than the screen.
 * rememberScrollState keeps the scroll position across recompositions. Arrangement.Top packs the
 * buttons at the top, and Alignment.Start lines them up on the start edge, which is the right edge
 * in right-to-left layouts.
 */
internal val ActColumnContent = @Composable { paddingValues: PaddingValues ->
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The handler number and the content number always differ by five. Button 1 pairs
        // ActColumnClick1 with lambda_6, and button 10 pairs ActColumnClick10 with lambda_15. When
        // adding, removing or reordering a button, keep that offset so each handler stays with its
        // own content.
        Button(onClick = ActColumnClick1, content = ComposableSingletonsActKt.lambda_6)
        Button(onClick = ActColumnClick2, content = ComposableSingletonsActKt.lambda_7)
        Button(onClick = ActColumnClick3, content = ComposableSingletonsActKt.lambda_8)
        Button(onClick = ActColumnClick4, content = ComposableSingletonsActKt.lambda_9)
        Button(onClick = ActColumnClick5, content = ComposableSingletonsActKt.lambda_10)
        Button(onClick = ActColumnClick6, content = ComposableSingletonsActKt.lambda_11)
        Button(onClick = ActColumnClick7, content = ComposableSingletonsActKt.lambda_12)
        Button(onClick = ActColumnClick8, content = ComposableSingletonsActKt.lambda_13)
        Button(onClick = ActColumnClick9, content = ComposableSingletonsActKt.lambda_14)
        Button(onClick = ActColumnClick10, content = ComposableSingletonsActKt.lambda_15)
        Button(onClick = ActColumnClick11, content = ComposableSingletonsActKt.lambda_16)
        Button(onClick = ActColumnClick12, content = ComposableSingletonsActKt.lambda_17)
        Button(onClick = ActColumnClick13, content = ComposableSingletonsActKt.lambda_18)
        Button(onClick = ActColumnClick14, content = ComposableSingletonsActKt.lambda_19)
        Button(onClick = ActColumnClick15, content = ComposableSingletonsActKt.lambda_20)
        Button(onClick = ActColumnClick16, content = ComposableSingletonsActKt.lambda_21)
        Button(onClick = ActColumnClick17, content = ComposableSingletonsActKt.lambda_22)
        Button(onClick = ActColumnClick18, content = ComposableSingletonsActKt.lambda_23)
        // The position of a call sets the button's place in the list. Moving one line moves that
        // button's screen position without changing its handler or content.
        Button(onClick = ActColumnClick19, content = ComposableSingletonsActKt.lambda_24)
        Button(onClick = ActColumnClick20, content = ComposableSingletonsActKt.lambda_25)
        Button(onClick = ActColumnClick21, content = ComposableSingletonsActKt.lambda_26)
        Button(onClick = ActColumnClick22, content = ComposableSingletonsActKt.lambda_27)
        Button(onClick = ActColumnClick23, content = ComposableSingletonsActKt.lambda_28)
        Button(onClick = ActColumnClick24, content = ComposableSingletonsActKt.lambda_29)
        Button(onClick = ActColumnClick25, content = ComposableSingletonsActKt.lambda_30)
        Button(onClick = ActColumnClick26, content = ComposableSingletonsActKt.lambda_31)
        Button(onClick = ActColumnClick27, content = ComposableSingletonsActKt.lambda_32)
        Button(onClick = ActColumnClick28, content = ComposableSingletonsActKt.lambda_33)
        Button(onClick = ActColumnClick29, content = ComposableSingletonsActKt.lambda_34)
        Button(onClick = ActColumnClick30, content = ComposableSingletonsActKt.lambda_35)
        Button(onClick = ActColumnClick31, content = ComposableSingletonsActKt.lambda_36)
        Button(onClick = ActColumnClick32, content = ComposableSingletonsActKt.lambda_37)
        Button(onClick = ActColumnClick33, content = ComposableSingletonsActKt.lambda_38)
        Button(onClick = ActColumnClick34, content = ComposableSingletonsActKt.lambda_39)
        Button(onClick = ActColumnClick35, content = ComposableSingletonsActKt.lambda_40)
        // This last button keeps the same offset: ActColumnClick36 with lambda_41. A new entry
        // after it would continue with ActColumnClick37 and lambda_42.
        Button(onClick = ActColumnClick36, content = ComposableSingletonsActKt.lambda_41)
    }
}
