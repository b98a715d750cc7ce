/*
 * Holds one entry of the path list: onBind hands the FileModel to the data binding, while isRoot
 * and iconResId push each new value into the binding as they are assigned. isSelected always
 * reports false.
 */
package kr.co.hs.securefile.v2.main.files

import kr.co.hs.securefile.databinding.ItemV2FilepathModelBinding
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel

class FilePathVH(val binding:ItemV2FilepathModelBinding) :SFRecyclerViewVH<SFModel.FileModel>(binding.root){
    override fun isSelected(): Boolean {
        return false
    }

    var isRoot : Boolean = false
        set(value) {
            binding.setIsRoot(value)
            field = value
        }

    var iconResId : Int? = null
        set(value) {
            binding.setIconResId(value)
            field = value
        }

    override fun onBind(model: SFModel.FileModel) {
        super.onBind(model)
        binding.setModel(model)
    }
}
