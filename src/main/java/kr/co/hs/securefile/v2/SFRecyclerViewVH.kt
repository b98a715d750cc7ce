/*
 * Base view holder that remembers the model last given to onBind; subclasses overriding onBind
 * must call super to keep bindingModel current, and each reports its own selection state.
 */
package kr.co.hs.securefile.v2

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kr.co.hs.securefile.v2.model.SFModel

abstract class SFRecyclerViewVH<M: SFModel>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var bindingModel: M? = null

    open fun onBind(model: M) {
        bindingModel = model
    }

    abstract fun isSelected(): Boolean
}
