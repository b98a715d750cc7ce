/*
 * A mutable holder pairing an optional layout-completion callback with a nullable RecyclerView.
 */
package kr.co.hs.securefile.v2

import androidx.recyclerview.widget.RecyclerView

class LayoutManagerCallback constructor(
    var onLayoutCompleted: ((RecyclerView.State) -> Unit)? = null
) {
    var recyclerView: RecyclerView? = null
}
