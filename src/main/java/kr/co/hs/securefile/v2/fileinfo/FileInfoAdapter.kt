/*
 * Shows a list of label and contents pairs as RecyclerView rows. ListAdapter compares each
 * submitted list with DefaultDiffCallback. A row holder is created by inflating the item binding
 * without attaching it to the parent. The item at each position is handed to the holder's onBind.
 */
package kr.co.hs.securefile.v2.fileinfo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import kr.co.hs.securefile.databinding.ItemFileInfoBinding
import kr.co.hs.securefile.v2.DefaultDiffCallback

class FileInfoAdapter: ListAdapter<FileInfoItem, FileInfoItemVH>(DefaultDiffCallback()) {

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileInfoItemVH {
      val binding = ItemFileInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return FileInfoItemVH(binding)
   }

   override fun onBindViewHolder(holder: FileInfoItemVH, position: Int) {
      val item = getItem(position)
      holder.onBind(item)
   }
}
