/*
 * Holds one inflated row binding and copies an item's label and contents into its bound variables
 * on each bind.
 */
package kr.co.hs.securefile.v2.fileinfo

import androidx.recyclerview.widget.RecyclerView

import kr.co.hs.securefile.databinding.ItemFileInfoBinding

class FileInfoItemVH(val binding: ItemFileInfoBinding): RecyclerView.ViewHolder(binding.root) {

   fun onBind(item: FileInfoItem) {
      binding.label = item.label
      binding.contents = item.contents
   }
}
