/*
 * Binds one app-list row: only an AppItem model fills it, with icon, label and checked state.
 * Clicks and long clicks go to the adapter's listener by position.
 */
package kr.co.hs.securefile.ui.app

import android.content.pm.PackageManager
import kr.co.hs.securefile.databinding.ItemAppBinding
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.AppItem

class AppItemViewHolder(
    val adapter: AppItemAdapter,
    val binding: ItemAppBinding
) : ListViewHolder<ListViewModel>(binding.root) {

    override fun onBind(model: ListViewModel?) {
        (model as? AppItem)?.let {
            // serial is the package name, so the icon comes from the installed package.
            binding.icon = it.serial?.let { pkg ->
                try {
                    binding.root.context.packageManager.getApplicationIcon(pkg)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package that is not installed leaves the icon null instead of failing the
                    // bind.
                    null
                }
            }
            binding.label = it.displayName
            binding.isChecked = adapter.isSelected(adapterPosition)
            binding.root.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so a row that
                // has moved reports where it is now.
                adapter.listener?.onItemClick(adapterPosition)
            }
            binding.root.setOnLongClickListener {
                // With no listener the long click returns false and is not consumed.
                adapter.listener?.onItemLongClick(adapterPosition) ?: false
            }
        }
    }
}
