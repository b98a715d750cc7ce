/*
 * Shows a mixed list of app rows and native ad rows, choosing the layout per position by item
 * type. getItemViewType marks AdItem entries as 1, and onCreateViewHolder then inflates the ad
 * layout for 1 and the app layout for anything else.
 */
package kr.co.hs.securefile.ui.app

import android.view.LayoutInflater
import android.view.ViewGroup

import kr.co.hs.securefile.databinding.ItemAdBinding
import kr.co.hs.securefile.databinding.ItemAppBinding
import kr.co.hs.securefile.legacy.ListViewAdapter
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.AppItem
import kr.co.hs.securefile.ui.AdViewHolder

class AppItemAdapter : ListViewAdapter<ListViewModel, ListViewHolder<ListViewModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder<ListViewModel> {
        return if (viewType == 1) {
            val binding = ItemAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AdViewHolder(binding)
        } else {
            val binding = ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The adapter itself is handed to the app holder, unlike the ad holder.
            AppItemViewHolder(this, binding)
        }
    }

    /**
     * Type 1 means ad and 0 means app; onCreateViewHolder relies on exactly these two values.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is AdItem) 1 else 0
    }

    override fun onBindViewHolder(holder: ListViewHolder<ListViewModel>, position: Int) {
        holder.onBind(getItem(position))
    }

    /**
     * Clearing first drops every existing row, including any inserted AdItem, before the new apps
     * are added.
     */
    fun setItems(items: List<AppItem>){
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }
}
