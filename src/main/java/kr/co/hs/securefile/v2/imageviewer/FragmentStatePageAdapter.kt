/*
 * Shows one fragment per list item in a ViewPager2; submitPage hands lists to an AsyncListDiffer,
 * which diffs them off the main thread and then updates the pages.
 */
package kr.co.hs.securefile.v2.imageviewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class FragmentStatePageAdapter<M : Any>(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val diffCallback: DiffUtil.ItemCallback<M>
) : FragmentStateAdapter(fragmentManager, lifecycle) {


    private val differ = AsyncListDiffer(
        this, diffCallback
    )


    override fun getItemCount(): Int = differ.currentList.size

    override fun createFragment(position: Int): Fragment = createItemFragment(getItem(position))

    abstract fun createItemFragment(item: M): Fragment


    fun getItem(position: Int): M = differ.currentList[position]

    fun submitPage(list: List<M>) {
        differ.submitList(list)
    }

    /**
     * The id is the item's hashCode widened to Long (-5 gives -5L); containsItem must use the same
     * mapping so ViewPager2 keeps fragments whose items remain.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.hashCode()?.toLong() ?: 0L

    override fun containsItem(itemId: Long): Boolean =
        differ.currentList.any { it.hashCode().toLong() == itemId }
}
