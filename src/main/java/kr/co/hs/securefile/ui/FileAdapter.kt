/*
 * Lists the entries of a directory as file rows, with view type 1 reserved for ad rows. Setting
 * root replaces the list with one FileItem per entry and reports the new count to the listener.
 * getItemViewType checks each item's class to choose between the ad and file holders.
 */
package kr.co.hs.securefile.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import kr.co.hs.securefile.databinding.ItemAdBinding
import kr.co.hs.securefile.databinding.ItemFileBinding
import kr.co.hs.securefile.legacy.ListViewAdapter
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.FileItem
import java.io.File

class FileAdapter : ListViewAdapter<ListViewModel, ListViewHolder<ListViewModel>>() {

    /**
     * The value is always stored, but a null root or a failed listing keeps the previous list and
     * sends no count.
     */
    var root: File? = null
        set (value) {
            field = value
            value?.let { dir ->
                dir.listFiles()?.let { files ->
                    list.clear()
                    // Entries keep the order listFiles returns them in, which is not sorted here.
                    files.forEach { file ->
                        list.add(FileItem(file))
                    }
                    // An empty directory clears the list and reports 0.
                    listener?.onChangedCount(list.size)
                }
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder<ListViewModel> {
        val inflater = LayoutInflater.from(parent.context)

        // Type 1 matches AdItem in getItemViewType.
        return if (viewType == 1) {
            AdViewHolder(
                ItemAdBinding.inflate(inflater, parent, false)
            )
        } else {
            FileViewHolder(
                this,
                ItemFileBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ListViewHolder<ListViewModel>, position: Int) {
        holder.onBind(getItem(position))
    }

    /**
     * 현재위치에서 적절한 뷰타입을 반환한다.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is AdItem -> {
                1
            }
            else -> {
                // Null or any non-ad item uses the file layout.
                0
            }
        }
    }
}
