/*
 * Shows the selected items in a list under a swipe-refresh spinner and places one native ad among
 * the visible rows. onCreate sets up the binding, the list and the observer, then loads the
 * application's cached selection keys into a view model. Each list update from the view model is
 * resubmitted with any ad kept near its old index, then an ad load is tried. The ad unit id comes
 * from remote config, with a bundled string as fallback. An ad is added only while the adapter's
 * current list holds no AdModel.
 */
package kr.co.hs.securefile.v2.main.selection

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.Random
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.ActivityV2SelectionListBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.LinearLayoutDividerDecoration
import kr.co.hs.securefile.v2.RxLinearLayoutManager
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.AbstractModelListViewModel

abstract class SelectionActivity<M : SFModel> : Act() {
    private val sortMutex = Mutex()

    lateinit var binding: ActivityV2SelectionListBinding

    /**
     * Observation and sorting go through this property; the cached keys in onCreate go to the
     * instance returned by createViewModel instead.
     */
    abstract val viewModel: AbstractModelListViewModel<SFModel>

    abstract val adIdKey: String

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_v2_selection_list
        )
        setSupportActionBar(binding.toolbar)
        binding.lifecycleOwner = this
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val model = createViewModel()
        initSwipeRefreshLayout()
        initFileListView()
        observeSelection()
        // restore the selection kept by the application, if any
        val selection = (applicationContext as SecureFileApplication).getCachedSelectionSet()
        if (selection != null) {
            // The cached set is copied into a list before the coroutine starts, so later changes
            // to the set do not reach initWithKeySet.
            val keys = ArrayList(selection)
            lifecycleScope.launch {
                // The spinner stays on while initWithKeySet suspends and is cleared when it
                // returns.
                binding.swipeRefreshLayout.isRefreshing = true
                model.initWithKeySet(keys)
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun initSwipeRefreshLayout() = with(binding) {
        // The user cannot pull to refresh; the layout serves only as a progress indicator set from
        // code, and the listener below just turns it off again.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(this@SelectionActivity, R.color.colorPrimary),
            ContextCompat.getColor(this@SelectionActivity, R.color.colorPrimaryDark)
        )
        swipeRefreshLayout.setOnRefreshListener { swipeRefreshLayout.isRefreshing = false }
    }

    private fun initFileListView() = with(binding.fileListView) {
        layoutManager = RxLinearLayoutManager.newInstance(this@SelectionActivity)
        adapter = SelectionListAdapter()
        addItemDecoration(LinearLayoutDividerDecoration(this@SelectionActivity))
    }

    private fun observeSelection() {
        viewModel.observeFileList(this) { files ->
            submitList(files)
            // Called on every update, but loadAd returns early once an ad row exists, so at most
            // one ad is kept in the list.
            loadAd()
            onSelectionCountChanged(files.size)
        }
    }

    // submits the new items while keeping an already shown ad at its place
    private fun submitList(files: Collection<SFModel>) {
        lifecycleScope.launch {
            val list = ArrayList(files)
            // The ad's index is read from the adapter's current list, which still holds the old
            // items plus the ad.
            val adIndex = getIndexOfAdModel()
            if (adIndex >= 0) {
                val item = listAdapter.currentList[adIndex]
                if (list.size == 0) {
                    list.add(item)
                } else if (adIndex >= list.size) {
                    list.add(list.size - 1, item)
                } else {
                    list.add(adIndex, item)
                }
            }
            listAdapter.submitList(list)
        }
    }

    internal val listAdapter: SelectionListAdapter
        get() = binding.fileListView.adapter as SelectionListAdapter

    /**
     * Returns -1 when the current list has no AdModel.
     */
    internal fun getIndexOfAdModel(): Int {
        val list = listAdapter.currentList
        val adModel = list.filterIsInstance(SFModel.AdModel::class.java).firstOrNull()
        return adModel?.let { list.indexOf(it) } ?: -1
    }

    private fun loadAd() {
        if (containsAdModel()) return
        val act = this@SelectionActivity
        val adIdKey = adIdKey
        val nativeAdUnitId = getString(R.string.native_ad_unit_id_files)
        // The completion result is not checked, so a failed fetch still loads an ad using whatever
        // value getString returns.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener(object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    // remote config value wins, the bundled unit id is the fallback
                    val adUnitId = FirebaseRemoteConfig.getInstance().getString(adIdKey)
                        .ifEmpty { nativeAdUnitId }
                    val loader =
                        AdLoader.Builder(this@SelectionActivity, adUnitId)
                            .forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                                override fun onNativeAdLoaded(ad: NativeAd) {
                                    // Checked again because an update may have added an ad while
                                    // the fetch and ad load were running.
                                    if (!containsAdModel()) {
                                        lifecycleScope.launch {
                                            addAdModel(ad)
                                        }
                                    }
                                }
                            })
                            .withNativeAdOptions(NativeAdOptions.Builder().build())
                            .withAdListener(object : AdListener() {
                                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                    super.onAdFailedToLoad(loadAdError)
                                }
                            })
                            .build()
                    val request = (act.applicationContext as SecureFileApplication).adRequest
                    request.isTestDevice(act)
                    loader.loadAd(request)
                }
            })
    }

    internal fun containsAdModel(): Boolean {
        // This compares the exact class, while getIndexOfAdModel also matches subclasses of
        // AdModel.
        return listAdapter.currentList.any { it::class == SFModel.AdModel::class }
    }

    /**
     * Nothing is added when the layout manager is not linear, when the ad has no headline, or when
     * the chosen position is not below the list size.
     */
    internal fun addAdModel(ad: NativeAd) {
        val llm = binding.fileListView.layoutManager
        if (llm !is LinearLayoutManager) return
        val position =
            getRandomPosition(llm.findFirstVisibleItemPosition(), llm.findLastVisibleItemPosition())
        val headline = ad.headline ?: return
        val item = SFModel.AdModel(headline).apply { this.ad = ad }
        val adapter = listAdapter
        val list = ArrayList(adapter.currentList)
        if (list.size > position) {
            list.add(position, item)
            adapter.submitList(list)
        }
    }

    // random position among the visible items, never the first one
    private fun getRandomPosition(first: Int, last: Int): Int {
        // Example: rows 0 to 6 are visible, so start is 1 and range is 5, giving positions 1 to 5;
        // the last visible row itself is never picked.
        val start = if (first == 0) first + 1 else first
        val range = last - start
        // When one row or none is visible, the range is zero or less and position 0 is returned.
        return if (range > 0) Random().nextInt(range) + start else 0
    }

    fun visibleEmptyMessage(message: String) = with(binding.tvEmptyMessage) {
        text = message
        visibility = View.VISIBLE
    }

    fun invisibleEmptyMessage() = with(binding.tvEmptyMessage) {
        visibility = View.GONE
    }

    /**
     * Stores the comparator, then re-runs the list through invalidate with the spinner shown; the
     * resorted list arrives through the observer.
     */
    fun setSortOrderComparator(comparator: Comparator<SFModel>) {
        initSortOrderComparator(comparator)
        lifecycleScope.launch {
            binding.swipeRefreshLayout.isRefreshing = true
            viewModel.setSortComparator(comparator)
            viewModel.invalidate()
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Only stores the comparator and does not trigger a reload.
     */
    fun initSortOrderComparator(comparator: Comparator<SFModel>) {
        viewModel.setSortComparator(comparator)
    }

    abstract fun onSelectionCountChanged(count: Int)

    abstract fun createViewModel(): AbstractModelListViewModel<SFModel>

    abstract fun createModel(selectionKey: String): M
}
