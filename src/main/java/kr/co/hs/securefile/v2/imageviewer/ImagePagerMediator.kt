/*
 * Keeps a ViewPager2 of full-size image pages and a horizontal RecyclerView strip of thumbnails on
 * the same file path. Call attach first, because it creates both adapters and the single-selection
 * tracker that submitList and page changes depend on. submitList hands one copied list to both
 * adapters and stores it as currentList. A page swipe selects that path in the tracker, and the
 * tracker's observer scrolls the strip and moves the pager to the path's index. The shared
 * position field carries the current index across these steps.
 */
package kr.co.hs.securefile.v2.imageviewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kr.co.hs.securefile.v2.DefaultDiffCallback
import kr.co.hs.securefile.v2.RxLinearLayoutManager

class ImagePagerMediator(
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle,
    private val viewPager: ViewPager2,
    private val recyclerView: RecyclerView,
    private val onPageChanged: ((String) -> Unit)? = null
) : ViewPager2.OnPageChangeCallback() {

    /**
     * Number of extra thumbnails scrollRecyclerViewPosition scrolls past the selected one, so it
     * sits that far from the strip's edge.
     */
    var marginSideCount = 0
    lateinit var recyclerViewSelectionTracker: SelectionTracker<String>
    /**
     * Current page index; if set before attach, initViewPager opens the pager at it.
     */
    var position = 0

    /**
     * List both adapters were last given; indexOf and getAbsolutePath resolve paths and indexes
     * against it.
     */
    private var currentList: ArrayList<String>? = null
        set(value) {
            // Clamps position into the new list and reports the item there. For example, with 3
            // items and position 5, position becomes 2 and the third path is selected.
            field = value
            (value?.size ?: 0).let { totalSize ->
                if (position >= totalSize) {
                    position = totalSize - 1
                }
            }
            value?.getOrNull(position)?.also { item ->
                onPageChangedCallback(item)
            }
        }

    fun attach(): ImagePagerMediator {
        initViewPager()
        initRecyclerView()
        return this
    }

    fun submitList(list: List<String>) {
        val mutableList = ArrayList(list)

        (viewPager.adapter as ImagePagerAdapter).submitPage(mutableList)

        (recyclerView.adapter as ImageViewerListAdapter).submitList(mutableList)

        // While the callback is unregistered, page changes caused by the new list do not reach
        // onPageSelected; it is registered again 500 ms later, and the setter below reports the
        // current item instead.
        viewPager.unregisterOnPageChangeCallback(this@ImagePagerMediator)
        viewPager.postDelayed({
            viewPager.registerOnPageChangeCallback(this@ImagePagerMediator)
        }, 500)

        // Assigned after both adapters have the list, so the selection made by the setter can find
        // its index.
        currentList = mutableList
    }


    private fun initViewPager() {
        viewPager.adapter = ImagePagerAdapter(fragmentManager, lifecycle)
        // Posted so the jump runs after the pager has its adapter laid out; position 0 needs no
        // jump, and false skips the animation.
        viewPager.post {
            if (position > 0) {
                viewPager.setCurrentItem(position, false)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        // Reports the path first, then stores the index, so position matches the page the user
        // settled on.
        val item = getAbsolutePath(position)
        item?.also {
            onPageChangedCallback(item)
        }
        this.position = position
    }

    private fun onPageChangedCallback(item: String) {
        recyclerViewSelectionTracker.select(item)
        onPageChanged?.invoke(item)
    }

    private fun getAbsolutePath(position: Int): String? {
        return currentList?.get(position)
    }

    private fun setOnPageChangedCallback(viewPager: ViewPager2, callback: ((position: Int) -> Unit)) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                callback(position)
            }
        })
    }

    private fun initRecyclerView() {
        val context = recyclerView.context
        recyclerView.layoutManager = RxLinearLayoutManager.newHorizontalInstance(context)
        val adapter = ImageViewerListAdapter()
        recyclerView.adapter = adapter

        recyclerViewSelectionTracker = createSelectionTrackerBuilder(recyclerView)
            .withSingleSelectionPredicate()
            .build()
            .apply {
                // Each newly selected path moves both views to its index; keys that are not in
                // currentList are ignored.
                addObserver(object : SelectionTracker.SelectionObserver<String>() {
                    override fun onItemStateChanged(key: String, selected: Boolean) {
                        if (selected) {
                            val index = indexOf(key)
                            if (index >= 0) {
                                recyclerView.post {
                                    scrollRecyclerViewPosition(index)
                                }
                                viewPager.post {
                                    viewPager.setCurrentItem(index, true)
                                }
                            }
                        }
                    }
                })
            }

        adapter.selectionTracker = recyclerViewSelectionTracker
    }

    private fun indexOf(absolutePath: String): Int = currentList?.indexOf(absolutePath) ?: -1

    private fun createSelectionTrackerBuilder(recyclerView: RecyclerView) =
        SelectionTracker.Builder(
            "javaClass", recyclerView,
            ImageViewerListItemKeyProvider(recyclerView),
            ImageViewerListItemDetailsLookup(recyclerView),
            StorageStrategy.createStringStorage()
        )

    /**
     * canSelectMultiple returning false makes selecting one path clear the previous one, so only
     * one thumbnail is marked at a time.
     */
    private fun SelectionTracker.Builder<String>.withSingleSelectionPredicate(): SelectionTracker.Builder<String> {
        this.withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            override fun canSelectMultiple(): Boolean = false
            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = true
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean = true
        })
        return this@withSingleSelectionPredicate
    }

    private fun SelectionTracker<String>.addFileSelectObserver(
        callback: (key: String) -> Unit
    ): SelectionTracker<String> {
        this.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onItemStateChanged(key: String, selected: Boolean) {
                if (selected) {
                    callback(key)
                }
            }
        })
        return this@addFileSelectObserver
    }

    /**
     * Scrolls toward the side with fewer visible neighbours of the target, offset by
     * marginSideCount and clamped to the list ends. For example, with visible items 10 to 16,
     * target 15 and margin 2, previous is 4 and next is 0, so it scrolls to 17 or to the last
     * index. If both counts are equal, it does not scroll.
     */
    private fun scrollRecyclerViewPosition(position: Int) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.run {
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            val lastVisibleItemPosition = findLastVisibleItemPosition()
            val previousItemCount = position - firstVisibleItemPosition - 1
            val nextItemCount = lastVisibleItemPosition - position - 1
            val lastItemIndex = itemCount - 1

            if (previousItemCount < nextItemCount) {
                if (position - marginSideCount >= 0) {
                    recyclerView.scrollToPosition(position - marginSideCount)
                } else {
                    recyclerView.scrollToPosition(0)
                }

            } else if (nextItemCount < previousItemCount) {
                if (position + marginSideCount <= lastItemIndex) {
                    recyclerView.scrollToPosition(position + marginSideCount)
                } else {
                    recyclerView.scrollToPosition(lastItemIndex)
                }
            }
        }
    }

    private class ImagePagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStatePageAdapter<String>(
        fragmentManager,
        lifecycle,
        diffCallback = DefaultDiffCallback()
    ) {

        /**
         * Every page fragment this adapter creates, keyed by path, so getCurrentPage can find the
         * fragment behind an index.
         */
        private val fragmentsByPath = HashMap<String, ImageViewerPageFragment>()

        fun getFragment(path: String): ImageViewerPageFragment? = fragmentsByPath[path]

        override fun createItemFragment(item: String): Fragment {
            return ImageViewerPageFragment.newInstance(item).also {
                fragmentsByPath[item] = it
            }
        }
    }

    /**
     * Null when the list is unset, the index is out of range or no fragment was created for that
     * path.
     */
    fun getCurrentPage(): ImageViewerPageFragment? =
        currentList?.getOrNull(viewPager.currentItem)?.let { path ->
            (viewPager.adapter as? ImagePagerAdapter)?.getFragment(path)
        }
}
