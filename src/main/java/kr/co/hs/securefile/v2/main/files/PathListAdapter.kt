/*
 * Binds the path entries, one FilePathVH per FileModel, with changes diffed by
 * SFModelDiffCallback; each bind reads the home icon again through getHomeIconResId.
 */
package kr.co.hs.securefile.v2.main.files

import android.view.LayoutInflater
import android.view.ViewGroup
import kr.co.hs.securefile.databinding.ItemV2FilepathModelBinding
import kr.co.hs.securefile.v2.SFModelDiffCallback
import kr.co.hs.securefile.v2.SFModelListAdapter
import kr.co.hs.securefile.v2.model.SFModel

class PathListAdapter(private val getHomeIconResId:()->Int) : SFModelListAdapter<SFModel.FileModel, FilePathVH>(SFModelDiffCallback()){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilePathVH {
        return FilePathVH(
            ItemV2FilepathModelBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        )
    }

    override fun onBindViewHolder(holder: FilePathVH, position: Int) {
        val item = getItem(position)
        holder.onBind(item)
        // Set on every bind because holders are reused, so a holder moved away from position 0 is
        // reset to false.
        holder.isRoot = position == 0
        holder.iconResId = getHomeIconResId()
    }
}
