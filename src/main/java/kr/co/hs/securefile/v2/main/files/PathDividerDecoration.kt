/*
 * Horizontal divider that swaps in the divider_path drawable tinted grey500 with SRC_ATOP, so the
 * drawable's shape keeps its alpha but takes that colour; with no drawable found, the default
 * divider stays.
 */
package kr.co.hs.securefile.v2.main.files

import android.content.Context
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import kr.co.hs.securefile.R

class PathDividerDecoration(context: Context?)
    :DividerItemDecoration(context, HORIZONTAL){

    init {
        if(context != null){
            ContextCompat.getDrawable(context,R.drawable.divider_path)?.let{
                it.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey500), PorterDuff.Mode.SRC_ATOP)
                setDrawable(it)
            }
        }
    }
}
