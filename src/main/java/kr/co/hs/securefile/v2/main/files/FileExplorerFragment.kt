/*
 * Shows one directory of a storage root as a list or grid, with a breadcrumb path bar above it,
 * and lets the user browse, select, sort, filter, search and open files. All explorer state
 * (current directory, back stack, file list, selection, sort order, hidden-file filter) lives in
 * an activity-scoped view model; this fragment observes its LiveData-style streams and pushes each
 * update into the two adapters. Back presses are taken over by callbacks that exist only while the
 * directory stack is deeper than one level or while a selection is non-empty. Opening a file may
 * first show an interstitial ad, and native ads are requested whenever the list changes. The image
 * viewer reports the image it shows back through a broadcast, which drives the exit shared-element
 * transition.
 */
package kr.co.hs.securefile.v2.main.files

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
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
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Stack
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.databinding.LayoutV2FileExplorerBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.BroadcastReceiver
import kr.co.hs.securefile.v2.Frag
import kr.co.hs.securefile.v2.LayoutManagerCallback
import kr.co.hs.securefile.v2.LinearLayoutDividerDecoration
import kr.co.hs.securefile.v2.OnBackPressedLiveCallback
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.PopUpNavigator
import kr.co.hs.securefile.v2.RxGridLayoutManager
import kr.co.hs.securefile.v2.RxLinearLayoutManager
import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.SharedElementCallback
import kr.co.hs.securefile.v2.imageviewer.ImageViewerActivity
import kr.co.hs.securefile.v2.main.FileItemOptionMenuExecutor
import kr.co.hs.securefile.v2.main.MainActivity
import kr.co.hs.securefile.v2.main.SearchViewMediator
import kr.co.hs.securefile.v2.main.StorageManager
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorer
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl

/**
 * Also a gesture listener whose callbacks switch pull-to-refresh on and off, so a long press can
 * start drag selection without the refresh layout taking the gesture.
 */
open class FileExplorerFragment : Frag(), GestureDetector.OnGestureListener {

    companion object {

        fun newInstance(): FileExplorerFragment {
            return FileExplorerFragment()
        }

    }


    /**
     * Created lazily on first use, so a single instance is added and removed as the view switches
     * between list and grid modes.
     */
    private val linearLayoutDividerDecoration: LinearLayoutDividerDecoration by lazy {
        LinearLayoutDividerDecoration(context)
    }
    /**
     * Starts as List, matching the mode the layout manager has before any span count is set.
     */
    private var showMode: ShowMode = ShowMode.List

    /**
     * List is a singleton and compares by identity. Grid has no equals, so two Grid(3) values are
     * never equal.
     */
    sealed class ShowMode {
        object List : ShowMode()
        class Grid(val spanCount: Int): ShowMode()
    }
    /**
     * The early return only catches a repeated List, because every new Grid instance differs from
     * the current one. Grid mode drops the divider decoration and List adds it, so dividers show
     * only in list mode. The toggle group is checked to match, and the span count is applied
     * through the shared GridLayoutManager.
     */
    private fun setShowMode(value: ShowMode) {
        if(showMode == value) {
            return
        }
        val isGrid = value is ShowMode.Grid
        if(isGrid) {
            binding.fileListView.removeItemDecoration(linearLayoutDividerDecoration)
        } else if (value == ShowMode.List) {
            binding.fileListView.addItemDecoration(linearLayoutDividerDecoration)
        }
        if(isGrid) {
            binding.toggleShowMode.check(R.id.toggleShowModeGrid)
            setGridMode(binding.fileListView, (value as ShowMode.Grid).spanCount)
        } else if (value == ShowMode.List) {
            binding.toggleShowMode.check(R.id.toggleShowModeList)
            setListMode(binding.fileListView)
        }
        // The menu is rebuilt on the main thread because onCreateOptionsMenu reads the view state.
        lifecycleScope.launch(Dispatchers.Main) {
            activity?.invalidateOptionsMenu()
        }
        // Stored last, so the equality check above compares against the mode that was in effect
        // before this call.
        showMode = value
    }
    private fun createBackPressedCallback(onBackPressedDispatcher: ()->Unit): OnBackPressedLiveCallback {
        // Wraps the dispatcher in BackPressedAction and passes false as the second argument, the
        // same way the other back callbacks in this fragment are built.
        return OnBackPressedLiveCallback(this, false, BackPressedAction(onBackPressedDispatcher))
    }
    /**
     * Result is ignored. The launcher exists so the image viewer can be started with a
     * scene-transition ActivityOptionsCompat. It is registered at construction, as the Activity
     * Result API requires before the fragment is created.
     */
    private var imageViewerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    lateinit var binding: LayoutV2FileExplorerBinding

    /**
     * Kept so onDestroyView can unregister the same receiver that
     * initImageViewerExitSharedElementCallback registered.
     */
    private var imageIndexReceiver: android.content.BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutV2FileExplorerBinding.inflate(inflater, container, false)
        // Lets data-binding expressions in the layout observe LiveData for as long as this
        // fragment is alive.
        binding.lifecycleOwner = this
        return binding.root
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so a recreated view subscribes again and gets
     * the current view-model state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let(this::initPathView)
        observeDirectoryBackStack()
        initSwipeRefreshLayout()
        initFileListView()
        initImageViewerExitSharedElementCallback()
        observeFileList()
        observeSelection()

        // After the view is recreated, for example after rotation, the selection survives in the
        // activity-scoped view model. The list scrolls so the first selected path is visible
        // again.
        val selection = fileExplorerViewModel.selectionSet
        if(selection.isNotEmpty()) {
            val index = fileExplorerViewModel.indexOfFileList(selection.first())
            binding.fileListView.scrollToPosition(index)
        }

        // Runs last because setShowMode touches fileListView's decorations and layout manager,
        // which initFileListView sets up.
        initShowMode()
    }

    /**
     * Sets up the horizontal breadcrumb bar: an adapter with a per-storage root icon, a layout
     * callback, dividers and click handling.
     */
    private fun initPathView(context: Context) {
        val pathView = binding.pathView
        pathView.adapter = PathListAdapter {
            // Because a root equal to the external storage directory already counts as local, the
            // SD icon shows only when the root is neither that directory nor the secure root.
            if(isLocalStorage() || !isRemovableStorage()) {
                R.drawable.ic_storage_dark
            } else {
                R.drawable.ic_sd_storage_dark
            }
        }

        val manager = RxLinearLayoutManager.newHorizontalInstance(context)
        // Attached before the layout manager is assigned, so the callback is in place for the
        // first layout pass.
        pathView.addCallback(LayoutManagerCallback().apply {
            onLayoutCompleted = ScrollToLastOnLayout(manager, pathView)
        })
        pathView.layoutManager = manager

        pathView.addItemDecoration(PathDividerDecoration(context))

        pathView.onItemClickListener = { recyclerView, vh, position ->
            onClickPath(vh)
        }
    }

    /**
     * True when the explorer root is the primary external storage directory or the app's secure
     * root folder.
     */
    private fun isLocalStorage(): Boolean {
        val externalRoot = Environment.getExternalStorageDirectory().absolutePath
        val fileRoot = fileExplorerViewModel.getRootAbsolutePath()

        val secureRoot = (context?.applicationContext as? SecureFileApplication)?.secureRootPath?.absolutePath ?: ""

        return (fileRoot == externalRoot) || (fileRoot == secureRoot)
    }

    /**
     * Any root other than the primary external storage directory counts as removable, including
     * the secure root.
     */
    private fun isRemovableStorage(): Boolean {
        val externalRoot = Environment.getExternalStorageDirectory().absolutePath
        val fileRoot = fileExplorerViewModel.getRootAbsolutePath()

        return (fileRoot != externalRoot)
    }

    /**
     * Position 0 is the storage root. Tapping it opens a storage-switch context menu. Any other
     * crumb jumps straight to that directory.
     */
    private fun onClickPath(vh: SFRecyclerViewVH<*>) {
        if(vh.layoutPosition == 0) {
            // Registered on each tap. The menu listener is set again each time, so it reads the
            // storage state at that moment.
            registerForContextMenu(vh.itemView)
            vh.itemView.setOnCreateContextMenuListener { menu, _, _ ->
                activity?.menuInflater?.also {
                    it.inflate(R.menu.menu_v2_storage_ctx, menu)

                    if(isInternalStorage()) {
                        menu.findItem(R.id.menuRemovableStorage)?.isVisible = false
                    } else {
                        // With no StorageManager the count falls back to 1, so the removable entry
                        // stays hidden.
                        val storageCount = storageManager?.getExternalStorageList()?.size ?: 1
                        if(storageCount == 1) {
                            // @description - SD 카드가 하나일 때와 멀티 SD 카드인 경우가 달라야함.
                            menu.findItem(R.id.menuRemovableStorage)?.isVisible = false
                        }
                    }

                }
            }

            // From API 24 the menu is anchored just below the crumb. Older versions use the
            // default position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vh.itemView.showContextMenu(0f, vh.itemView.measuredHeight.toFloat())
            } else {
                vh.itemView.showContextMenu()
            }
        } else {
            val fileModel = vh.bindingModel as? SFModel.FileModel ?: return
            fileExplorerViewModel.changeDirectory(fileModel.file)
        }
    }

    /**
     * Null when the host activity does not implement StorageManager, so each use goes through safe
     * calls.
     */
    private val storageManager: StorageManager?
        get() { return activity as? StorageManager }

    /**
     * Scoped to the activity, so every read returns the same instance. That instance is shared
     * with the host activity and outlives this fragment's view. It must only be read while
     * attached, because the cast fails when activity is null.
     */
    val fileExplorerViewModel: FileExplorerViewModelImpl
        get() {
            val parentViewModelStoreOwner = activity as ViewModelStoreOwner
            val viewModelProvider = ViewModelProvider(parentViewModelStoreOwner)
            return viewModelProvider.get(FileExplorerViewModelImpl::class.java)
        }

    /**
     * The local var lives inside the observer closure, so each emission sees the callback made by
     * earlier ones. Example: root→A→B gives a stack of 3 and a callback is created once. Going
     * back to depth 2 keeps it. Reaching depth 1 removes it, and the back press goes to the
     * activity again.
     */
    private fun observeDirectoryBackStack() {
        val fileExplorerViewModel = fileExplorerViewModel
        var backPressedCallbackWhenHasDirectoryBackstack: OnBackPressedLiveCallback? = null
        fileExplorerViewModel.observeDirectoryBackStack(viewLifecycleOwner) { pathStack ->
            // update pathView
            submitPathList(pathStack)

            // A null stack counts as depth 1, which removes any back callback.
            val stackCount = pathStack?.size ?: 1
            if (stackCount > 1) {
                if(backPressedCallbackWhenHasDirectoryBackstack == null)
                    backPressedCallbackWhenHasDirectoryBackstack = OnBackPressedLiveCallback(this, false) {
                        fileExplorerViewModel.changeDirectoryToBackStack()
                    }
            } else {
                backPressedCallbackWhenHasDirectoryBackstack?.remove()
                backPressedCallbackWhenHasDirectoryBackstack = null
            }
        }
    }

    /**
     * toList hands the adapter a fresh list rather than the stack, and a null stack clears the
     * bar.
     */
    private fun submitPathList(pathStack: Stack<SFModel.FileModel>?) {
        // update pathView
        val pathListAdapter = binding.pathView.adapter as? PathListAdapter
        pathListAdapter?.submitList(pathStack?.toList() ?: ArrayList<SFModel.FileModel>())
    }

    /**
     * Skipped when detached, because colors are resolved through a context.
     */
    private fun initSwipeRefreshLayout() {
        if (context == null) {
            return
        }

        val swipeRefreshLayout = binding.swipeRefreshLayout
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(swipeRefreshLayout.context, R.color.colorPrimary),
            ContextCompat.getColor(swipeRefreshLayout.context, R.color.colorPrimaryDark)
        )
        swipeRefreshLayout.setOnRefreshListener {
            fileExplorerViewModel.invalidateExplorer()
            loadAd()
            // The spinner is hidden at once rather than after the reload finishes.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Returns early if the list already holds an ad model. Otherwise it picks the unit id and
     * remote-config key for internal or external storage, and starts a remote-config fetch whose
     * completion listener gets both values.
     */
    private fun loadAd() {
        if (fileExplorerViewModel.hasModel(SFModel.AdModel::class.java)) {
            return
        }

        var adUnitId: String
        val adUnitKey: String

        if(isInternalStorage()) {
            adUnitId = getString(R.string.native_ad_unit_id_main)
            adUnitKey= "native_ad_unit_id_main"
        } else {
            adUnitId = getString(R.string.native_ad_unit_id_files)
            adUnitKey = "native_ad_unit_id_files"
        }

        // Nothing is requested when the host is not an Act, because the loader needs it.
        val act = activity as? Act
        if(act != null) {
            FirebaseRemoteConfig
                .getInstance()
                .let { it.fetchAndActivate().addOnCompleteListener(
                    NativeAdLoader(adUnitKey, adUnitId, act, this)
                ) }
        }
    }

    private fun isInternalStorage() : Boolean =
        (activity as? MainActivity)?.isInternalStorage() ?: false

    /**
     * Called with a loaded native ad. The visible range is read first so the view model can place
     * the ad among the rows on screen.
     */
    fun addAdModel(act: Act, ad: NativeAd) {
        val layoutManager = binding.fileListView.layoutManager as? LinearLayoutManager ?: return
        val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

         // An ad without a headline is dropped, since the model is built from it.
         ad.headline?.let { headline ->
            val model = SFModel.AdModel(headline).apply { this.ad = ad }
             // Checked again here because the remote-config fetch is asynchronous, and another
             // request may have added an ad since loadAd checked.
             if (!fileExplorerViewModel.hasModel(SFModel.AdModel::class.java)) {
                fileExplorerViewModel.addModelByRandom(findFirstVisibleItemPosition, findLastVisibleItemPosition, model)
            }
        }
    }

    /**
     * Both modes use one GridLayoutManager, and list mode is span count 1. This lets setGridMode
     * switch modes by changing the span alone.
     */
    private fun initFileListView() {
        if (context == null) {
            return
        }

        val fileListView = binding.fileListView

        val fileModelListAdapter = createListAdapter()
        // The adapter reads and writes selection through the shared view model, so selection
        // survives view recreation.
        fileModelListAdapter.setSelection(fileExplorerViewModel)
        fileListView.adapter = fileModelListAdapter

        fileListView.layoutManager = RxGridLayoutManager.newInstance(context = fileListView.context)

        // The drag-select listener uses the adapter to mark the rows it sweeps over.
        // onLongClickFile activates it.
        fileListView.setDragSelectTouchListener(
            DragSelectTouchListener.create(fileListView.context, fileModelListAdapter, RangeModeConfigurator)
        )

        fileListView.onItemClickListener = { recyclerView, vh, position ->
            vh.onClickFile()
        }
        fileListView.onItemLongClickListener = { recyclerView, vh, position ->
            vh.onLongClickFile()
        }
    }

    /**
     * Open so subclasses can supply a different adapter.
     */
    open fun createListAdapter(): FileModelListAdapter {
        return FileModelListAdapter()
    }

    private fun select(item: SFModel.FileModel) {
        fileExplorerViewModel.select(item)
    }
    private fun deselect(item: SFModel.FileModel) {
        fileExplorerViewModel.deselect(item)
    }
    /**
     * With no selection, a directory is opened and a file is opened, after any interstitial ad.
     * With a selection, a tap toggles the item's membership instead.
     */
    open fun SFRecyclerViewVH<*>.onClickFile() {
        val item = bindingModel as? SFModel.FileModel ?: return

        if (isEmptySelection()) {
            if (item.isDirectory()) {
                fileExplorerViewModel.changeDirectory(item.file)
            } else {
                // Cast without a safe call, so this path requires the host to be a MainActivity.
                val adKey = (activity as MainActivity).getInterstitialAdKey()

                val act = (activity as? Act) ?: return

                val application = act.applicationContext as SecureFileApplication
                val adFreeDate = application.secureFilePreference.adFreeDate
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                // The stored ad-free date is compared as a year-month-day string with today
                // formatted the same way. A match means no interstitial today, and cached
                // interstitials are discarded.
                if(adFreeDate != null && adFreeDate == sdf.format(System.currentTimeMillis())) {

                    // Images return here after opening the viewer. Other files fall through to
                    // item.show() below.
                    act.mInterstitialAdHashMap.clear()
                    // 광고 무료
                    if(item.isImage()) {
                        showImage(item, this)
                        return
                    }

                } else {
                    // 광고 로드 및 보여주기.
                    application.secureFilePreference.adFreeDate = null

                    if(act.mInterstitialAdHashMap.containsKey(adKey)) {
                        act.mInterstitialAdHashMap[adKey]
                            ?.let {  ad ->
                                // 보여줌 ~!
                                ad.setImmersiveMode(true)
                                // The callback receives the item and view holder, so it can open
                                // the file once the ad is closed. The return skips the direct open
                                // below.
                                ad.fullScreenContentCallback = InterstitialAdCallback(act, adKey, this@FileExplorerFragment, item, this)
                                ad.show(act)
                                return
                            }

                            ?: run {
                                // 최초 로드.
                                act.loadInterstitialAd(adKey)

                                if(item.isImage()) {
                                    showImage(item, this)
                                    return
                                }
                            }
                    } else {
                        // 최초 로드.
                        act.loadInterstitialAd(adKey)

                        if(item.isImage()) {
                            showImage(item, this)
                            return
                        }
                    }

                }

                // Reached for non-images in every branch except a shown ad, and in the ad-free
                // branch.
                item.show()
            }
        } else if (isSelected()) {
            deselect(item)
        } else {
            select(item)
        }
    }

    private fun isEmptySelection(): Boolean {
        return fileExplorerViewModel.isEmptySelection()
    }

    /**
     * Collects every image path in the current file list in a coroutine and opens the viewer at
     * item with a shared-element transition from the row's icon. When vh is null or has no ivIcon
     * view, the paths are collected but no viewer starts.
     */
    fun showImage(item: SFModel.FileModel, vh: RecyclerView.ViewHolder? = null) {
        viewLifecycleOwner.lifecycleScope.launch {

            val paths = ArrayList<String>()
            KeyMappingFlow(ImageModelFilter(fileExplorerViewModel
                .fileList
                .asFlow()))
                .collect(ImageListCollector(paths))

            val transitionImageView =
                vh?.itemView?.findViewById<ImageView>(R.id.ivIcon)

            transitionImageView?.let {
                val intent = ImageViewerActivity.newInstance(requireContext(), item.absolutePath(), paths)

                // Uses the icon's own transitionName, so the viewer must give its target view the
                // same name.
                val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), it, it.transitionName)
                imageViewerLauncher.launch(intent, activityOptionsCompat)
            }
        }
    }

    /**
     * Opens the file with an external app. Any exception, such as no app able to handle the type,
     * shows a confirm dialog built from the file extension.
     */
    override fun SFModel.FileModel.show() {
        try {
            startActionView(this)
        } catch (e: Exception) {
            val ext = extension()
            showConfirm(R.string.SnackBarNotfoundExtension, ExtensionMarketSearch(ext, this@FileExplorerFragment))
        }
    }

    private fun showConfirm(messageResId: Int, confirmListener: (() -> Unit)? = null) {
        popUpNavigator?.showConfirm(messageResId, confirmListener)
    }

    /**
     * Turns on drag selection from the pressed row's position. It returns true to consume the long
     * press, so the click listener does not also fire.
     */
    open fun SFRecyclerViewVH<*>.onLongClickFile(): Boolean {
        ((bindingAdapter as? FileModelListAdapter)?.recyclerView as? RxRecyclerView)
            ?.dragSelectTouchListener?.also { delegate ->
                delegate.setIsActive(true, layoutPosition)
            }

        return true
    }

    /**
     * selectIdx is shared by two closures: the receiver writes the index of the image the viewer
     * last showed, and the exit mapping reads it. On return, the transition lands on that row's
     * icon instead of the one first tapped.
     */
    private fun initImageViewerExitSharedElementCallback() {
        var selectIdx = 0
        activity?.setExitSharedElementCallback(
            SharedElementCallback(
                onMapSharedElements = { sharedElementNames, sharedElements ->
                    val transitionImageView = binding.fileListView.findViewHolderForAdapterPosition(selectIdx)?.itemView?.findViewById<ImageView>(R.id.ivIcon)
                    if(transitionImageView != null) {
                        // The name here is a fixed string, separate from the transitionName used
                        // when launching.
                        sharedElements?.put("imageView", transitionImageView)
                    }
                }
            )
        )
        // The viewer sends ACTION_CHANGE_INDEX with the image path. This receiver is unregistered
        // in onDestroyView.
        context?.registerReceiver(
            BroadcastReceiver { context, intent ->
                val path = intent?.getStringExtra("EXTRA_IMAGE_PATH") ?: ""
                try {
                    // Only non-negative indices are used. Scrolling there lets the row's view
                    // holder exist when the exit mapping looks it up by adapter position.
                    val index = fileExplorerViewModel.indexOfFileList(path)
                    if(index >= 0) {
                        val layoutManager = (binding.fileListView.layoutManager as? LinearLayoutManager) ?: return@BroadcastReceiver
                        layoutManager.scrollToPosition(index)
                        selectIdx = index
                    }
                } catch (e: Exception) {

                }
            }.also { imageIndexReceiver = it },
            IntentFilter("ACTION_CHANGE_INDEX")
        )
    }

    /**
     * Each new list toggles the empty message, goes to the adapter and triggers an ad request,
     * which loadAd skips when an ad is already present.
     */
    private fun observeFileList() {
        fileExplorerViewModel.observeFileList(viewLifecycleOwner) { fileList ->
            if (fileList.isNullOrEmpty()) {
                visibleEmptyMessage()
            } else {
                goneEmptyMessage()
            }

            submitFileList(fileList)
            loadAd()
        }
    }

    private fun visibleEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.VISIBLE
        binding.tvEmptyMessage.text = getString(R.string.EmptyFileExplorer)
    }

    private fun goneEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.GONE
    }

    /**
     * A null list clears the adapter. toList passes a copy instead of the view model's ArrayList.
     */
    private fun submitFileList(list: ArrayList<SFModel>?) {
        // update fileListView
        val fileListAdapter = binding.fileListView.adapter as? FileModelListAdapter
        fileListAdapter?.submitList(list?.toList() ?: ArrayList())
    }

    /**
     * Same lifecycle pattern as the directory back callback. It exists only while something is
     * selected and is removed when the selection empties.
     */
    private fun observeSelection() {
        var onBackPressedCallbackWhenHasSelection: OnBackPressedLiveCallback? = null
        fileExplorerViewModel.observeSelection(viewLifecycleOwner) { selection ->
            if(selection.isNullOrEmpty()) {
                onBackPressedCallbackWhenHasSelection?.remove()
                onBackPressedCallbackWhenHasSelection = null
            } else {
                if(onBackPressedCallbackWhenHasSelection == null) {
                    onBackPressedCallbackWhenHasSelection = OnBackPressedLiveCallback(this, false, ClearSelectionOnBackPressed(this))
                }
            }
        }
        // Only the positions that changed are rebound, so their selected state redraws without
        // refreshing the whole list.
        fileExplorerViewModel.observeSelectedIndices(viewLifecycleOwner) { selectedIndices ->
            selectedIndices?.forEach { pos ->
                binding.fileListView.adapter?.notifyItemChanged(pos)
            }
        }
        fileExplorerViewModel.observeDeselectedIndices(viewLifecycleOwner) { deselectedIndices ->
            deselectedIndices?.forEach { pos ->
                binding.fileListView.adapter?.notifyItemChanged(pos)
            }
        }
    }

    /**
     * The initial mode follows the toggle's saved check state, and grid defaults to 3 columns.
     * Only the List button goes through the checked listener. The Grid button opens a column-count
     * menu instead.
     */
    private fun initShowMode() {
        setShowMode(if (binding.toggleShowMode.checkedButtonId == R.id.toggleShowModeGrid) ShowMode.Grid(3) else ShowMode.List)
        binding.toggleShowMode.addOnButtonCheckedListener { toggleButtons, checkedId, isChecked ->
            if(checkedId == R.id.toggleShowModeList && isChecked) {
                setShowMode(ShowMode.List)
            }
        }

        binding.toggleShowModeGrid.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.toggleShowModeGrid.showContextMenu(.0f, binding.toggleShowModeGrid.measuredHeight.toFloat())
            } else {
                binding.toggleShowModeGrid.showContextMenu()
            }

            // If the user is in list mode, the List button is checked again at once. The toggle
            // keeps showing List until a column count is picked from the menu.
            if(showMode == ShowMode.List) {
                binding.toggleShowMode.check(R.id.toggleShowModeList)
            }
        }
        registerForContextMenu(binding.toggleShowModeGrid)
        binding.toggleShowModeGrid.setOnCreateContextMenuListener { menu, _, _ ->
            activity?.menuInflater?.also {
                it.inflate(R.menu.ctxmenu_grid, menu)

                // Titles are filled from one format string, so the menu shows 2, 3 and 4 with the
                // same wording.
                menu.findItem(R.id.menuGrid2)?.title = getString(R.string.EachFormat, 2)
                menu.findItem(R.id.menuGrid3)?.title = getString(R.string.EachFormat, 3)
                menu.findItem(R.id.menuGrid4)?.title = getString(R.string.EachFormat, 4)

            }
        }
    }

    /**
     * Unregistered before super, while the context is still available. The field is cleared so a
     * later view can register a new receiver.
     */
    override fun onDestroyView() {
        imageIndexReceiver?.let { context?.unregisterReceiver(it) }
        imageIndexReceiver = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Set on each resume so the options menu is always rebuilt for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * The base menu is always inflated. The selection menu is added only while something is
     * selected, and setShowMode and the selection flow call invalidateOptionsMenu to trigger this.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        createOptionsMenu(menu, inflater)
        if (!isEmptySelection()) {
            inflater.inflate(R.menu.menu_v2_file_explorer_selected, menu)
        }
    }

    /**
     * Public so other code can inflate the same base menu. The search, sort and hidden-file items
     * are set up only when present in the inflated menu.
     */
    fun createOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_v2_file_explorer, menu)

        menu.findItem(R.id.searchFileExplorer)?.let(this::initSearchView)
        menu.findItem(R.id.menuSort)?.let { initSortMenu(it, menu) }
        menu.findItem(R.id.menuHiddenFile)?.let(this::initShowHiddenFile)
    }

    /**
     * Each query change or submit sets the file-name filter on the same activity-scoped view
     * model, whatever isSubmit is.
     */
    private fun initSearchView(item: MenuItem) {
        SearchViewMediator(item) { isSubmit, queryString ->
            activity?.let { parent ->
                val viewModelStoreOwner = parent as? ViewModelStoreOwner ?: return@let
                ViewModelProvider(viewModelStoreOwner)[FileExplorerViewModelImpl::class.java].setFileNameFilter(queryString)
            }
        }
    }

    /**
     * Checks the entry matching the current sort order, so the radio group shows the active one.
     */
    private fun initSortMenu(item: MenuItem, menu: Menu) {
        when (fileExplorerViewModel.getSortOrder()) {
            is FileExplorer.LastModifiedAsc -> {
                menu.findItem(R.id.menuSortDateAsc)?.isChecked = true
            }
            is FileExplorer.LastModifiedDesc -> {
                menu.findItem(R.id.menuSortDateDesc)?.isChecked = true
            }
            is FileExplorer.NameAsc -> {
                menu.findItem(R.id.menuSortNameAsc)?.isChecked = true
            }
            is FileExplorer.NameDesc -> {
                menu.findItem(R.id.menuSortNameDesc)?.isChecked = true
            }
            is FileExplorer.Type -> {
                menu.findItem(R.id.menuSortType)?.isChecked = true
            }
        }
    }

    private fun initShowHiddenFile(menuItem: MenuItem) {
        // Checked means hidden files are shown, the inverse of the filter flag.
        menuItem.isChecked = !fileExplorerViewModel.isFilterHiddenFile
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every sort-group item is consumed, even if nothing changes. An unknown id in the group
        // falls back to Type.
        return if (item.groupId == R.id.menuGroupSort) {
            val sortOrder = when(item.itemId) {
                R.id.menuSortDateAsc -> {
                    FileExplorer.LastModifiedAsc()
                }
                R.id.menuSortDateDesc -> {
                    FileExplorer.LastModifiedDesc()
                }
                R.id.menuSortNameAsc -> {
                    FileExplorer.NameAsc()
                }
                R.id.menuSortNameDesc -> {
                    FileExplorer.NameDesc()
                }
                R.id.menuSortType -> {
                    FileExplorer.Type()
                }
                else -> {
                    FileExplorer.Type()
                }
            }
            val fileExplorerViewModel = fileExplorerViewModel
            // Classes are compared rather than instances because each branch builds a new object.
            // Choosing the active order again does nothing.
            if(sortOrder::class.java != fileExplorerViewModel.getSortOrder()::class.java) {
                fileExplorerViewModel.setSortOrder(sortOrder)
                activity?.invalidateOptionsMenu()

                val fileListView = binding.fileListView
                // Scroll-to-top is queued as a layout callback so it runs after the re-sorted list
                // has been laid out.
                fileListView.addCallback(LayoutManagerCallback().apply {
                    onLayoutCompleted = ScrollToTopOnLayout(fileListView, this, fileListView)
                })
            }

            true
        } else {
            when (item.itemId) {
                R.id.menuFolderLocker -> {
                    onOptionsItemSelectedSecureFolder()
                }
                R.id.menuHiddenFile -> {
                    onOptionsItemSelectedVisibleHiddenFile()
                }
                R.id.menuNewFolder -> {
                    onOptionsItemSelectedCreateFolder()
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }
        }
    }

    /**
     * The same menu item exports the selection from the secure folder when browsing internal
     * storage, and imports it into the secure folder otherwise.
     */
    private fun onOptionsItemSelectedSecureFolder(): Boolean {
        if (isInternalStorage()) {
            (activity as? FileItemOptionMenuExecutor)?.exportFromSecureFolder(getSelectionSet())
        } else {
            (activity as? FileItemOptionMenuExecutor)?.importIntoSecureFolder(getSelectionSet())
        }
        return true
    }
    private fun getSelectionSet(): Set<String> {
        return fileExplorerViewModel.selectionSet
    }

    /**
     * From API 30 the activity's storage-manager check is used, and before that the runtime
     * storage permission check. Either way the grant result reaches action as a Boolean.
     */
    private fun checkStoragePermission(action: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            (activity as Act).checkStorageManager(PermissionResultForwarder(action))
        } else {
            (activity as Act).checkStoragePermission(PermissionResultForwarder(action))
        }
    }

    private val popUpNavigator: PopUpNavigator? get() = activity as? PopUpNavigator

    /**
     * After permission is granted, a name dialog opens for the current directory. The
     * Ref.ObjectRef box is shared by CreateFolderAction and NewFolderNameCallback, so both see the
     * same new-folder model.
     */
    private fun onOptionsItemSelectedCreateFolder(): Boolean {
        context?.also { context ->
            checkStoragePermission {
                if (it) {
                    fileExplorerViewModel.getDirectoryFile().also { parent ->
                        val newFolder = Ref.ObjectRef<SFModel.FileModel?>()
                        PopUpManager().showFolderCreateConfirm(
                            context,
                            parent,
                            CreateFolderAction(newFolder, this)
                        ) { created ->
                            NewFolderNameCallback(parent, newFolder)(created)
                        }
                    }
                }
            }
        }

        return true
    }

    /**
     * mkdir returns false when the folder exists or cannot be created, and then no listener is
     * set. On success, a one-off file-added listener is registered so the new folder can be shown
     * once the view model reports it.
     */
    fun makeDirectory(item: SFModel.FileModel) {
        if (item.file.mkdir()) {
            onFileAddedListener(MakeDirectoryFileAddedListener(fileExplorerViewModel, this)::onAddedFile)
        }
    }

    private fun onFileAddedListener(onFileAddedListener: (recyclerViewItemPosition: Int, item: SFModel.FileModel) -> Unit) {
        fileExplorerViewModel.setOnFileAddedListener(FileAddedCallback(fileExplorerViewModel, onFileAddedListener))
    }

    /**
     * Flips the hidden-file filter, rebuilds the menu so the check mark follows, and scrolls to
     * the top after the filtered list lays out.
     */
    private fun onOptionsItemSelectedVisibleHiddenFile(): Boolean {
        val fileExplorerViewModel = fileExplorerViewModel
        if(fileExplorerViewModel.isFilterHiddenFile) {
            fileExplorerViewModel.visibleHiddenFile()
        } else {
            fileExplorerViewModel.invisibleHiddenFile()
        }

        activity?.invalidateOptionsMenu()

        val fileListView = binding.fileListView
        fileListView.addCallback(LayoutManagerCallback().apply {
            onLayoutCompleted = ScrollToTopOnLayout(fileListView, this, fileListView)
        })

        return true
    }

    /**
     * List mode is the same grid with one column.
     */
    private fun setListMode(recyclerView: RecyclerView) {
        setGridMode(recyclerView, 1)
    }
    private fun setGridMode(recyclerView: RecyclerView, spanCount: Int) {
        // Posted so the span change runs after any layout in progress. All items are then rebound
        // so their views update for the new span.
        recyclerView.post {
            (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = spanCount
            recyclerView?.adapter?.notifyItemRangeChanged(0, recyclerView?.adapter?.itemCount ?: 0)
        }
    }

    /**
     * Touching down or scrolling turns pull-to-refresh back on, after a long press turned it off.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        enableSwipeRefreshLayout()
        return true
    }
    /**
     * Returns true so later gesture events continue to arrive.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }
    override fun onLongPress(e: MotionEvent?) {
        disableSwipeRefreshLayout()
    }
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        enableSwipeRefreshLayout()
        return true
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
     * Opens the directory that contains path and highlights the file in it. A path without a
     * parent does nothing. The root is the view model's current root unless an external storage
     * contains the parent. Example: parent /ext/b/Photos with storages [/ext/a, /ext/b] picks
     * /ext/b. If several match, the last one in the list wins.
     */
    fun showLocation(path: String) {
        val parent = File(path).parentFile
        parent?.also {
            var storageRoot = fileExplorerViewModel.getRootFile()
            storageManager?.getExternalStorageList()?.also { externalStorageList ->
                externalStorageList.forEach {
                    if(parent.absolutePath.startsWith(it.absolutePath)) {
                        storageRoot = it
                    }
                }
            }
            fileExplorerViewModel.initExplorer(storageRoot, parent)
            // The index is looked up right after initExplorer, so it reflects the list that call
            // produces.
            val index = fileExplorerViewModel.indexOfFileList(path)
            binding.fileListView.highlight(index)
        }
    }

    /**
     * Handles both context menus in this fragment: the storage switcher from the path bar and the
     * column-count menu from the Grid button. The result always comes from super.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menuExternalStorage -> {
                storageManager?.externalStorage()
            }
            R.id.menuRemovableStorage -> {
                // The secondary storage is the first listed storage that is not the primary
                // external directory.
                val secondStorage = (storageManager?.getExternalStorageList()?: ArrayList<File>())
                    .filter {
                        it.absolutePath != Environment.getExternalStorageDirectory().absolutePath
                    }
                    .first()

                storageManager?.externalStorage(secondStorage)
            }
            R.id.menuGrid2 -> {
                setShowModeGrid(2)
            }
            R.id.menuGrid3 -> {
                setShowModeGrid(3)
            }
            R.id.menuGrid4 -> {
                setShowModeGrid(4)
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Ignored unless resumed, so a late menu callback cannot change the mode while the fragment is
     * in the background.
     */
    private fun setShowModeGrid(spanCount: Int) {
        if(isResumed) {
            setShowMode(ShowMode.Grid(spanCount))
        }
    }

    /**
     * Both orientations rebind every item, so item layouts can adjust to the new configuration
     * without recreating the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when(newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT -> {
                binding.fileListView.adapter?.let { adapter ->
                    adapter.notifyItemRangeChanged(0, adapter.itemCount)
                }
            }
        }
    }
}
