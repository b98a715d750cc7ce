/*
 * Base fragment for a paged media list, shown as a list or a grid, with tap-to-open, multi-select,
 * search, sort, ads and moving the selected files into or out of the secure folder. Subclasses
 * supply a MediaPagingSource template; each Pager generation clones it, collectPagingData feeds
 * submitPagingData, and the results land in a FileModelPagingDataAdapter wrapped in a
 * ConcatAdapter with a progress footer. Selection lives in the activity-scoped
 * FileExplorerViewModelImpl, so other screens of the same activity share it. onViewCreated must
 * install the adapter before selection observers or paging start, because both look it up through
 * getPagingDataAdapter.
 */
package kr.co.hs.securefile.v2.main.media

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.LayoutV2MediaBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.Frag
import kr.co.hs.securefile.v2.LinearLayoutDividerDecoration
import kr.co.hs.securefile.v2.MediaStoreQuery
import kr.co.hs.securefile.v2.OnBackPressedLiveCallback
import kr.co.hs.securefile.v2.PopUpNavigator
import kr.co.hs.securefile.v2.RxGridLayoutManager
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.MainActivity
import kr.co.hs.securefile.v2.main.SearchViewMediator
import kr.co.hs.securefile.v2.main.SelectPathActivity
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl
import kr.co.hs.securefile.v2.worker.SFWorkManager

abstract class MediaListFragment : Frag(), GestureDetector.OnGestureListener {

    /**
     * Assigned in onCreateView; any access before that, such as the showMode setter, throws.
     */
    lateinit var binding: LayoutV2MediaBinding

    /**
     * Created once on first use and only attached while in list mode; the grid modes remove it so
     * grid cells get no row dividers.
     */
    private val linearLayoutDividerDecoration: LinearLayoutDividerDecoration by lazy {
        LinearLayoutDividerDecoration(context)
    }

    /**
     * List is a singleton object, so List checks can use ==; Grid carries the column count used by
     * the layout manager.
     */
    sealed class ShowMode {
        object List : ShowMode()
        class Grid(val spanCount: Int) : ShowMode()
    }

    /**
     * Assigning this updates the divider, the toggle button and the span count, then asks the
     * activity to rebuild its options menu.
     */
    private var showMode: ShowMode = ShowMode.List
        set(value) {
            // Grid is a plain class compared by identity, so every new Grid value passes this
            // check and reapplies the layout; only repeated List assignments return early.
            if (field == value) return

            val isGridMode = value is ShowMode.Grid

            if (isGridMode) {
                binding.fileListView.removeItemDecoration(linearLayoutDividerDecoration)
            } else if (value == ShowMode.List) {
                binding.fileListView.addItemDecoration(linearLayoutDividerDecoration)
            }

            if (isGridMode) {
                binding.toggleShowMode.check(R.id.toggleShowModeGrid)
                setGridMode(binding.fileListView, (value as ShowMode.Grid).spanCount)
            } else if (value == ShowMode.List) {
                binding.toggleShowMode.check(R.id.toggleShowModeList)
                setListMode(binding.fileListView)
            }

            // The menu rebuild is posted as a coroutine on the main dispatcher instead of running
            // inside the setter.
            lifecycleScope.launch(Dispatchers.Main) {
                activity?.invalidateOptionsMenu()
            }
            // The field is written last, so during the updates above field still holds the
            // previous mode.
            field = value
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutV2MediaBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Order matters: initFileListView installs the ConcatAdapter that observeSelection's callbacks
     * and initPagingData's submitPagingData fetch through getPagingDataAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeRefreshLayout()
        initFileListView()
        observeSelection()
        initPagingData()
        loadAd()
        initShowMode()
    }

    private fun initSwipeRefreshLayout() {
        val ctx = this.context ?: return
        binding.swipeRefreshLayout.apply {
            setColorSchemeColors(
                ContextCompat.getColor(ctx, R.color.colorPrimary),
                ContextCompat.getColor(ctx, R.color.colorPrimaryDark)
            )
            // The spinner is cleared at once after refresh() starts; the list's own load states
            // and the empty message show what happens next.
            setOnRefreshListener {
                getPagingDataAdapter().refresh()
                isRefreshing = false
            }
        }
    }

    /**
     * withLoadStateFooter wraps the paging adapter in a ConcatAdapter, so the paging adapter is
     * found among its children; the unchecked cast throws if none is present or the list adapter
     * is not a ConcatAdapter.
     */
    internal fun getPagingDataAdapter(): FileModelPagingDataAdapter {
        val concatAdapter = binding.fileListView.adapter as ConcatAdapter
        return concatAdapter.adapters
            .lastOrNull { it is FileModelPagingDataAdapter } as FileModelPagingDataAdapter
    }

    private fun initFileListView() {
        context ?: return

        binding.fileListView.apply {
            val adapter = FileModelPagingDataAdapter().apply {
                // Runs on every load-state change, so the empty message is re-evaluated after each
                // refresh and each append.
                addLoadStateListener {
                    if (isEmptyLoadStates(this@apply, it)) {
                        visibleEmptyMessage()
                    } else {
                        goneEmptyMessage()
                    }
                }
            }

            // Return to the top of the list whenever a refresh has finished
            lifecycleScope.launch {
                // Only changes in the refresh state pass through; each time a refresh settles into
                // NotLoading, the list jumps to position 0.
                adapter.loadStateFlow
                    .distinctUntilChangedBy { it.refresh }
                    .filter { it.refresh is LoadState.NotLoading }
                    .collectLatest { scrollToPosition(0) }
            }
            // Gives the adapter the shared view model so each row can be bound with its selection
            // state.
            adapter.setSelection(getFileExplorerViewModel())

            // The footer adapter shows append progress below the items; this ConcatAdapter is what
            // getPagingDataAdapter unwraps.
            this.adapter = adapter.withLoadStateFooter(ProgressAdapter())
            layoutManager = RxGridLayoutManager.newInstance(context)

            // The paging adapter is passed as the drag-select receiver; the trailing callback is
            // empty.
            val selectTouchListener = DragSelectTouchListener.create(context, adapter) { }

            addOnItemTouchListener(selectTouchListener)
            // A tap either opens the file or toggles its selection, decided in onClickMedia.
            setOnItemClickListener { _, vh, _ ->
                onClickMedia(vh)
            }
            // A long press turns on drag selection starting at the pressed position, so dragging
            // afterward extends the selection.
            setOnItemLongClickListener { _, _, position ->
                selectTouchListener.setIsActive(true, position)
            }
        }
        initContentObserver()
    }

    /**
     * All three must hold: e.g. refresh finished (NotLoading), the append side reports end of
     * pagination, and the adapter has 0 items. During the first load refresh is Loading, so the
     * message stays hidden.
     */
    private fun isEmptyLoadStates(
        adapter: FileModelPagingDataAdapter,
        loadState: CombinedLoadStates
    ): Boolean {
        return loadState.source.refresh is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                adapter.itemCount == 0
    }

    private fun onInvalidateCallback(
        adapter: FileModelPagingDataAdapter,
        callback: () -> Unit
    ) {
        lifecycleScope.launch {
            collectRefreshState(adapter, callback)
        }
    }

    /**
     * The view model is scoped to the activity, so every fragment of the same activity reads and
     * writes the same selection; the cast fails if the activity is not a ViewModelStoreOwner.
     */
    private fun getFileExplorerViewModel(): FileExplorerViewModelImpl {
        val vmsOwner = (activity as ViewModelStoreOwner)
        return ViewModelProvider(vmsOwner)[FileExplorerViewModelImpl::class.java]
    }

    private fun select(fileModel: SFModel.FileModel) {
        getFileExplorerViewModel().select(fileModel)
    }

    private fun deselect(fileModel: SFModel.FileModel) {
        getFileExplorerViewModel().deselect(fileModel)
    }

    /**
     * Taps on rows whose bound model is not a FileModel are ignored. With no selection the tap
     * opens the file, possibly behind an interstitial ad; with a selection it toggles that file.
     */
    private fun onClickMedia(vh: SFRecyclerViewVH<*>) {
        val fileModel = vh.bindingModel as? SFModel.FileModel ?: return

        if (isEmptySelection()) {
            // The key comes from MainActivity; the cast there throws under any other host
            // activity.
            val key = getInterstitialAdKey()
            (activity as? Act)?.let { act ->
                val app = act.applicationContext as SecureFileApplication
                // The stored ad-free date is compared as a yyyy-MM-dd string in the default locale
                // against today, e.g. "2024-05-01" matches only on that calendar day.
                val adFreeDate = app.secureFilePreference.adFreeDate
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                // On the ad-free day every cached interstitial is dropped and the file opens
                // directly.
                if (adFreeDate != null && adFreeDate == format.format(System.currentTimeMillis())) {
                    act.mInterstitialAdHashMap.clear()
                } else {
                    // Any other day clears the stored date, so a past ad-free date never applies
                    // again.
                    app.secureFilePreference.adFreeDate = null
                    if (act.mInterstitialAdHashMap.containsKey(key)) {
                        // With a cached ad the callback object receives the file and the ad is
                        // shown; the return skips the direct open below. If the key maps to null,
                        // the elvis branch starts a load instead.
                        act.mInterstitialAdHashMap[key]?.let { interstitialAd ->
                            interstitialAd.setImmersiveMode(true)
                            interstitialAd.fullScreenContentCallback = InterstitialAdCallback(
                                act, key, this, fileModel
                            )
                            interstitialAd.show(act)
                            return
                        } ?: act.loadInterstitialAd(key)
                    } else {
                        // No cached ad: one is requested and the file opens immediately without an
                        // ad.
                        act.loadInterstitialAd(key)
                    }
                }

                // Reached when no interstitial was shown; when the activity is not an Act the
                // whole block is skipped and nothing opens.
                fileModel.show()
            }
        } else {
            // The holder's current selected state decides the toggle direction.
            if (vh.isSelected()) {
                deselect(fileModel)
            } else {
                select(fileModel)
            }
        }
    }

    private fun isEmptySelection(): Boolean {
        return getFileExplorerViewModel().isEmptySelection()
    }

    private fun getInterstitialAdKey(): String {
        return (activity as MainActivity).getInterstitialAdKey()
    }

    /**
     * Any exception from starting the viewer, including no app for the type, turns into a confirm
     * dialog whose action is MarketSearchAction built from this file's extension.
     */
    override fun SFModel.FileModel.show() {
        try {
            startActionView(this)
        } catch (e: Exception) {
            showConfirm(
                R.string.SnackBarNotfoundExtension,
                MarketSearchAction(extension(), this@MediaListFragment)
            )
        }
    }

    /**
     * When the activity is not a PopUpNavigator, no dialog is shown and the listener never runs.
     */
    private fun showConfirm(msgRes: Any, confirmListener: () -> Unit) {
        getPopUpNavigator()?.showConfirm(msgRes, confirmListener = confirmListener)
    }

    private fun getPopUpNavigator(): PopUpNavigator? {
        return (activity as? PopUpNavigator)
    }

    /**
     * The back-press callback lives in a local captured by the observer: created when the
     * selection becomes non-empty, reused while it stays non-empty, removed and nulled when it
     * becomes empty, so Back clears the selection only while one exists.
     */
    private fun observeSelection() {
        var backPressedCallback: OnBackPressedLiveCallback? = null
        getFileExplorerViewModel().let {
            it.observeSelection(viewLifecycleOwner, { set ->
                if (set.isNullOrEmpty()) {
                    backPressedCallback?.remove()
                    backPressedCallback = null
                } else {
                    backPressedCallback = backPressedCallback
                        ?: createBackPressedCallback(::onBackPressed)
                }
            })
            // Each value in the selected and deselected sets is passed straight to
            // notifyItemChanged as an adapter position, so those rows rebind with their new state.
            it.observeSelectedSelection(viewLifecycleOwner, { set ->
                set?.forEach { fileId ->
                    getPagingDataAdapter().notifyItemChanged(fileId)
                }
            })
            it.observeDeselectedSelection(viewLifecycleOwner, { set ->
                set?.forEach { fileId ->
                    getPagingDataAdapter().notifyItemChanged(fileId)
                }
            })
        }
    }

    private fun createBackPressedCallback(action: () -> Unit): OnBackPressedLiveCallback {
        return OnBackPressedLiveCallback(this, false, ActionBackPressedHandler(action))
    }

    /**
     * Clearing the selection empties the observed set, which in turn removes the back callback
     * above.
     */
    internal fun onBackPressed() {
        getFileExplorerViewModel().clearSelection()
    }

    /**
     * Holds the collector of the current Pager so a rebuilt Pager replaces it instead of running
     * alongside it.
     */
    private var pagingJob: Job? = null

    /**
     * Each call builds a new Pager; the factory clones the subclass's source template on every
     * generation, since a PagingSource instance is single-use. Search and sort change the template
     * first and then call this.
     */
    private fun initPagingData() {
        val pager = Pager(
            config = getPagingConfig(),
            pagingSourceFactory = {
                getPagingSource().clone()
            }
        )

        // Cancelling the old job stops the previous Pager from submitting stale pages into the
        // adapter.
        pagingJob?.cancel()
        pagingJob = lifecycleScope.launch {
            collectPagingData(pager, this@MediaListFragment)
        }
    }

    private fun getPagingConfig(): PagingConfig {
        return PagingConfig(
            pageSize = 10,
        )
    }

    internal suspend fun submitPagingData(pagingData: PagingData<SFModel>) {
        getPagingDataAdapter().submitData(pagingData)
    }

    @Throws(NullContentResolverException::class)
    abstract fun getPagingSource(): MediaPagingSource

    abstract fun visibleEmptyMessage()

    abstract fun goneEmptyMessage()

    private fun loadAd() {
        (activity as? Act)?.let { act ->
            val nativeId = this.getString(R.string.native_ad_unit_id_contents)
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(
                    AdLoadInitializer(
                        "native_ad_unit_id_contents",
                        nativeId,
                        act,
                        this
                    )
                )
        }
    }

    /**
     * Null ads are ignored, and the call returns if the list has no LinearLayoutManager;
     * GridLayoutManager extends LinearLayoutManager, so grid mode also qualifies.
     */
    internal fun addAdModel(ad: NativeAd?) {
        val layoutManager = binding.fileListView.layoutManager as? LinearLayoutManager ?: return
        lifecycleScope.launch {
            ad?.let { addAdModel(
                layoutManager,
                this@MediaListFragment,
                it
            ) }
        }
    }

    // Picks a position in [start, last), never the very first row; 0 when the range is empty
    internal fun getRandomPosition(start: Int, last: Int): Int {
        var s = start

        if (s == 0)
            s++

        val range = last - s

        // Example: start 0, last 5 gives s 1 and range 4; nextInt(4) yields 0..3, plus 1 gives
        // 1..4. With start 3 and last 3 the range is 0 and the result is 0.
        return if (range > 0)
            Random().nextInt(range) + s
        else 0
    }

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created. The selection is read when the result arrives, not when the
     * picker was opened.
     */
    private val exportFromSecureFolderLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        val dstPath = it.data?.getStringExtra(
            "EXTRA_CURRENT_PATH"
        ) ?: return@registerForActivityResult
        startExportFromSecureFolder(dstPath, getSelectionSet())
    }

    /**
     * Initial mode follows whichever toggle button is already checked; a checked grid button
     * starts at 3 columns.
     */
    private fun initShowMode() {
        showMode = if (binding.toggleShowMode.checkedButtonId == R.id.toggleShowModeGrid) {
            ShowMode.Grid(3)
        } else {
            ShowMode.List
        }

        // Only a checked List button changes mode here; grid sizes are chosen through the grid
        // button's context menu.
        binding.toggleShowMode.addOnButtonCheckedListener { _, checkedId, isChecked ->
            when (checkedId) {
                R.id.toggleShowModeList -> {
                    if (isChecked) {
                        showMode = ShowMode.List
                    }
                }
                else -> {
                }
            }
        }

        // Clicking the grid button opens its context menu, anchored under the button on API 24+
        // where coordinates are accepted. In list mode the list button is re-checked so the toggle
        // stays on List until a size is chosen.
        binding.toggleShowModeGrid.setOnClickListener {
            binding.toggleShowModeGrid.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showContextMenu(0F, measuredHeight.toFloat())
                } else {
                    showContextMenu()
                }
            }
            if (showMode == ShowMode.List) {
                binding.toggleShowMode.check(R.id.toggleShowModeList)
            }
        }
        registerForContextMenu(binding.toggleShowModeGrid)
        // The three entries are titled from one format string with 2, 3 and 4; the chosen entry is
        // handled in onContextItemSelected.
        binding.toggleShowModeGrid.setOnCreateContextMenuListener { menu, _, _ ->
            activity?.menuInflater?.let { menuInflater ->
                menuInflater.inflate(R.menu.ctxmenu_grid, menu)

                menu.findItem(R.id.menuGrid2)?.let {
                    it.title = getString(R.string.EachFormat, 2)
                }

                menu.findItem(R.id.menuGrid3)?.let {
                    it.title = getString(R.string.EachFormat, 3)
                }

                menu.findItem(R.id.menuGrid4)?.let {
                    it.title = getString(R.string.EachFormat, 4)
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        setHasOptionsMenu(true)
    }

    /**
     * The checked sort entry mirrors the template's current order, and the selection actions are
     * added only while something is selected. The showMode setter and the sort handler call
     * invalidateOptionsMenu to rerun this.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_v2_media_list, menu)

        menu.findItem(R.id.searchMedia)?.let { searchMenu ->
            initSearchView(searchMenu)
        }

        val sortOrder = getPagingSource().getSortOrder()
        when (sortOrder) {
            MediaStoreQuery.LastModifiedAsc -> menu.findItem(R.id.menuSortDateAsc)?.isChecked = true
            MediaStoreQuery.LastModifiedDesc -> menu.findItem(R.id.menuSortDateDesc)?.isChecked = true
            MediaStoreQuery.NameAsc -> menu.findItem(R.id.menuSortNameAsc)?.isChecked = true
            MediaStoreQuery.NameDesc -> menu.findItem(R.id.menuSortNameDesc)?.isChecked = true
        }

        if (isEmptySelection().not()) {
            inflater.inflate(R.menu.menu_v2_media_list_selected, menu)
        }
    }

    private fun initSearchView(searchMenuItem: MenuItem) {
        // Entering search applies the query and restarts paging; leaving search clears the query
        // only when the text is empty, so leaving with text keeps the filtered list.
        SearchViewMediator(searchMenuItem) { isSearchMode, query ->
            if (isSearchMode) {
                getPagingSource().setQuery(query)
                initPagingData()
            } else {
                if (query.isNullOrEmpty()) {
                    getPagingSource().setQuery(null)
                    initPagingData()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.groupId == R.id.menuGroupSort -> {
                // Any unmapped item in the sort group falls back to newest-modified first.
                val sortOrder = when (item.itemId) {
                    R.id.menuSortDateAsc -> MediaStoreQuery.LastModifiedAsc
                    R.id.menuSortDateDesc -> MediaStoreQuery.LastModifiedDesc
                    R.id.menuSortNameAsc -> MediaStoreQuery.NameAsc
                    R.id.menuSortNameDesc -> MediaStoreQuery.NameDesc
                    else -> MediaStoreQuery.LastModifiedDesc
                }

                getPagingSource().setSortOrder(sortOrder)
                initPagingData()
                // Rebuilding the menu moves the check mark to the new sort entry.
                activity?.invalidateOptionsMenu()

                true
            }
            item.itemId == R.id.menuFolderLocker -> onOptionsItemSelectedSecureFolder()
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Inside internal storage the action exports out of the secure folder; elsewhere it imports,
     * behind a lock screen when MainActivity supplies a lock intent. It always reports the item as
     * handled.
     */
    private fun onOptionsItemSelectedSecureFolder(): Boolean {
        if (isInternalStorage()) {
            showOutSecureFolderWithFile()
        } else {
            val lockIntent = getLockIntent()
            if (lockIntent == null) {
                importToSecureFolder()
            } else {
                lockIntentLauncherForImportToSecureFolder.launch(lockIntent)
            }
        }

        return true
    }

    private fun isInternalStorage(): Boolean {
        return (activity as MainActivity).isInternalStorage()
    }

    /**
     * API 30+ checks the all-files storage manager access, older versions the storage permission.
     * With access: no selection switches to external storage, a selection still being built shows
     * a wait alert, otherwise the user confirms moving the selected count.
     */
    private fun showOutSecureFolderWithFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (activity as Act).checkStorageManager { isGranted ->
                if (isGranted) {
                    if (isEmptySelection()) {
                        externalStorage()
                    } else {
                        if (isRunningSelection()) {
                            showAlert(R.string.OutSecureFolderTitle, R.string.PleaseWaitingForSelecting)
                        } else {
                            showExportFromSecureFolderConfirm(getSelectionSet())
                        }
                    }
                }
            }
        } else {
            (activity as Act).checkStoragePermission { isGranted ->
                if (isGranted) {
                    if (isEmptySelection()) {
                        externalStorage()
                    } else {
                        if (isRunningSelection()) {
                            showAlert(R.string.OutSecureFolderTitle, R.string.PleaseWaitingForSelecting)
                        } else {
                            showExportFromSecureFolderConfirm(getSelectionSet())
                        }
                    }
                }
            }
        }
    }

    private fun getSelectionSet(): Set<String> {
        return getFileExplorerViewModel().selectionSet
    }

    private fun checkStoragePermission(callback: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (activity as Act).checkStorageManager(callback)
        } else {
            (activity as Act).checkStoragePermission(callback)
        }
    }

    private fun externalStorage() {
        (activity as MainActivity).externalStorage()
    }

    /**
     * The message is formatted with the number of selected paths; confirming opens the destination
     * picker.
     */
    private fun showExportFromSecureFolderConfirm(absolutePathCollection: Collection<String>) {
        showConfirm(
            R.string.OutSecureFolderTitle,
            getString(R.string.OutSecureFolderWithFileMessage, absolutePathCollection.size)
        ) {
            startSelectPathForExportFromSecureFolder(absolutePathCollection)
        }
    }

    private fun showConfirm(titleRes: Any, msgRes: Any, confirmListener: () -> Unit) {
        getPopUpNavigator()?.showConfirm(titleRes, msgRes, confirmListener)
    }

    private fun isRunningSelection(): Boolean {
        return getFileExplorerViewModel().isRunningSelection
    }

    private fun showAlert(titleRes: Any, msgRes: Any) {
        getPopUpNavigator()?.showAlert(titleRes, msgRes)
    }

    /**
     * The picker starts and is rooted at the external storage directory, and its result returns to
     * exportFromSecureFolderLauncher.
     */
    private fun startSelectPathForExportFromSecureFolder(
        absolutePathCollection: Collection<String>
    ) {
        val ctx = this.context ?: return

        SelectPathActivity.start(
            context = ctx,
            title = this.getString(R.string.SelectPathForExport),
            rootPath = Environment.getExternalStorageDirectory().absolutePath,
            currentPath = Environment.getExternalStorageDirectory().absolutePath,
            selectionPathCollection = absolutePathCollection,
            activityResultLauncher = exportFromSecureFolderLauncher
        )
    }

    /**
     * Export passes the chosen destination as grantedDstPath as well, while import passes null
     * there.
     */
    private fun startExportFromSecureFolder(
        dstPath: String,
        absolutePathCollection: Collection<String>
    ) {
        val ctx = this.context ?: return
        val fileMoveWorkManager = SFWorkManager(ctx)
        lifecycleScope.launch {
            fileMoveWorkManager.startFileMoveWork(
                dstPath = dstPath,
                absolutePathCollection = absolutePathCollection,
                owner = this@MediaListFragment,
                fragment = this@MediaListFragment,
                grantedDstPath = dstPath
            )
        }
    }

    /**
     * Switches to external storage and opens the explorer at dstPath under the view model's root,
     * then moves the selection to the new files: paths that no longer exist are deselected and the
     * created ones selected.
     */
    internal fun onSuccessExportFromSecureFolder(
        dstPath: String,
        removedPathList: List<String>,
        createdPathList: List<String>
    ) {
        externalStorage()
        getFileExplorerViewModel().initExplorer(
            getFileExplorerViewModel().getRootFile(),
            File(dstPath)
        )
        getFileExplorerViewModel().deselectAll(removedPathList)
        getFileExplorerViewModel().selectAll(createdPathList)
    }

    private fun getLockIntent(): Intent? {
        return (activity as MainActivity).getLockIntent()
    }

    /**
     * The import runs only when the lock screen returns RESULT_OK; any other result drops the
     * request.
     */
    private val lockIntentLauncherForImportToSecureFolder = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            (activity as MainActivity).let { _ ->
                importToSecureFolder()
            }
        }
    }

    /**
     * Same access checks as the export path, but with no selection it switches to internal
     * storage, and the confirm leads to a move into the secure root.
     */
    private fun importToSecureFolder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (activity as Act).checkStorageManager { isGranted ->
                if (isGranted) {
                    if (isEmptySelection()) {
                        internalStorage()
                    } else {
                        if (isRunningSelection()) {
                            showAlert(R.string.GoSecureFolderTitle, R.string.PleaseWaitingForSelecting)
                        } else {
                            showImportToSecureFolderConfirm(getSelectionSet())
                        }
                    }
                }
            }
        } else {
            (activity as Act).checkStoragePermission { isGranted ->
                if (isGranted) {
                    if (isEmptySelection()) {
                        internalStorage()
                    } else {
                        if (isRunningSelection()) {
                            showAlert(R.string.GoSecureFolderTitle, R.string.PleaseWaitingForSelecting)
                        } else {
                            showImportToSecureFolderConfirm(getSelectionSet())
                        }
                    }
                }
            }
        }
    }

    private fun internalStorage() {
        (activity as MainActivity).internalStorage()
    }

    private fun showImportToSecureFolderConfirm(absolutePathCollection: Collection<String>) {
        showConfirm(
            R.string.GoSecureFolderTitle,
            getString(R.string.GoSecureFolderWithFileMessage, absolutePathCollection.size)
        ) {
            startImportToSecureFolder(absolutePathCollection)
        }
    }

    private fun startImportToSecureFolder(
        absolutePathCollection: Collection<String>
    ) {
        val ctx = this.context ?: return

        val fileMoveWorkManager = SFWorkManager(ctx)
        // The destination is always the application's secure root directory.
        val path = (ctx.applicationContext as SecureFileApplication).secureRootPath.absolutePath
        lifecycleScope.launch {
            fileMoveWorkManager.startFileMoveWork(
                dstPath = path,
                absolutePathCollection = absolutePathCollection,
                owner = this@MediaListFragment,
                fragment = this@MediaListFragment,
                grantedDstPath = null
            )
        }
    }

    /**
     * The guide flag is nullable, so only an explicit true shows it, 500 ms later. Without a
     * context this returns before the selection is updated.
     */
    internal fun onSuccessImportToSecureFolder(
        removedPathList: List<String>,
        createdPathList: List<String>
    ) {
        internalStorage()

        val ctx = this.context ?: return
        val app = ctx.applicationContext as SecureFileApplication

        if (app.secureFilePreference.isShowGuideV2RecoverFile == true) {
            lifecycleScope.launch {
                delay(500L)
                showGuideRecoverFile()
            }
        }

        getFileExplorerViewModel().deselectAll(removedPathList)
        getFileExplorerViewModel().selectAll(createdPathList)
    }

    private fun showGuideRecoverFile() {
        (activity as? MainActivity)?.showGuideRecoverFile()
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }

    private fun enableSwipeRefreshLayout() {
        binding.swipeRefreshLayout.enableScroll = true
    }

    private fun disableSwipeRefreshLayout() {
        binding.swipeRefreshLayout.enableScroll = false
    }

    /**
     * A long press turns off pull-to-refresh scrolling, and the next down or scroll event turns it
     * back on.
     */
    override fun onLongPress(e: MotionEvent?) {
        disableSwipeRefreshLayout()
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        enableSwipeRefreshLayout()
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        enableSwipeRefreshLayout()
        return true
    }

    /**
     * List mode is a grid with one column, so both modes share the same layout manager.
     */
    private fun setListMode(recyclerView: RecyclerView) {
        setGridMode(recyclerView, 1)
    }

    /**
     * Posted so the change runs after the current layout pass. The span is set only when the
     * layout manager is a GridLayoutManager, and every row, footer included, is rebound to the new
     * cell shape.
     */
    private fun setGridMode(recyclerView: RecyclerView, spanCount: Int) {
        recyclerView.post {
            (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = spanCount
            recyclerView.adapter?.let { adapter ->
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    /**
     * The superclass result is returned even when a grid size was handled here.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuGrid2 -> setShowModeGrid(2)
            R.id.menuGrid3 -> setShowModeGrid(3)
            R.id.menuGrid4 -> setShowModeGrid(4)
        }

        return super.onContextItemSelected(item)
    }

    private fun setShowModeGrid(spanCount: Int) {
        // Ignored unless the fragment is resumed, so a late menu callback cannot change the
        // layout.
        if (isResumed) {
            showMode = ShowMode.Grid(spanCount)
        }
    }

    private fun initContentObserver() {}

    /**
     * Declared as thrown by getPagingSource; it is a NullPointerException subtype, so handlers for
     * NullPointerException also catch it.
     */
    class NullContentResolverException : NullPointerException()
}
