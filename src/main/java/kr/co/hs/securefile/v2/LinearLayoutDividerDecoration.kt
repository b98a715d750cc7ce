/*
 * A vertical list divider that draws the app's divider shape, inset 12dp from both the left and
 * the right edges.
 */
package kr.co.hs.securefile.v2

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import kr.co.hs.securefile.R

class LinearLayoutDividerDecoration(context: Context?) :
    DividerItemDecoration(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL) {
    init {
        context?.run {
            // Converts dp to pixels, for example 12dp becomes 24px at density 2.0. toInt truncates
            // any fractional pixel.
            val inset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
            ).toInt()
            // Insets apply to the left and right only, so the divider keeps the shape's own
            // height.
            setDrawable(
                InsetDrawable(
                    ContextCompat.getDrawable(this, R.drawable.shape_v2_list_divider),
                    inset,
                    0,
                    inset,
                    0
                )
            )
        }
    }
}
