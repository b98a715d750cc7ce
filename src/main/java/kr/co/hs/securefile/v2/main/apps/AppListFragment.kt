/*
 * Shows the device's apps as a selectable list and moves selected apps into or out of a secure
 * folder through the host activity. onViewCreated wires the refresh layout, the RecyclerView and
 * its adapter, the floating action button and a package broadcast receiver, then loads models on
 * the IO dispatcher and hands them to an AppListViewModelImpl scoped to the host activity.
 * Observers on that view model push list and selection changes back into the adapter, the empty
 * message, the button and a back-press callback. When the host MainActivity reports internal
 * storage, the list holds locked apps still installed; otherwise it holds installed packages minus
 * the locked ones.
 */
package kr.co.hs.securefile.v2.main.apps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.databinding.LayoutV2AppListBinding
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.service.AppMonitorService
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.BroadcastReceiver
import kr.co.hs.securefile.v2.Frag
import kr.co.hs.securefile.v2.LayoutManagerCallback
import kr.co.hs.securefile.v2.LinearLayoutDividerDecoration
import kr.co.hs.securefile.v2.OnBackPressedLiveCallback
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.PopUpNavigator
import kr.co.hs.securefile.v2.RxLinearLayoutManager
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.MainActivity
import kr.co.hs.securefile.v2.main.SearchViewMediator
import kr.co.hs.securefile.v2.main.selection.SelectionAppActivity
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.settings.SettingsActivity
import kr.co.hs.securefile.v2.viewmodel.AppListViewModelImpl

/**
 * Also implements GestureDetector.OnGestureListener; those callbacks only switch the refresh
 * layout's enableScroll flag on or off.
 */
class AppListFragment : Frag (), GestureDetector.OnGestureListener {

    companion object {
        fun newInstance(): AppListFragment {
            return AppListFragment()
        }
    }

    /**
     * Set in onCreateView; every helper below reads it, so touching it before the view exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutV2AppListBinding

    /**
     * Registered as a field so it exists before the fragment starts, as the activity-result API
     * requires. On RESULT_OK it replaces the selection with the set cached on the application,
     * clearing first so the result equals the cached set rather than merging with it. If the
     * application is not SecureFileApplication or nothing is cached, the selection is left
     * unchanged.
     */
    private val selectionAppActivityLauncher = this.registerForActivityResult (
        ActivityResultContracts.StartActivityForResult()) { result ->
        if ( result.resultCode == Activity.RESULT_OK ) {
            ( context?.applicationContext as? SecureFileApplication )?.let {
                it.getCachedSelectionSet()?.let { cachedSelectionSet ->
                    getAppListViewModel().run {
                        clearSelection ()
                        selectAll(cachedSelectionSet)
                    }
                }
            }
        }
    }

    /**
     * Import runs only after the lock screen returns RESULT_OK; any other result leaves the
     * selection and the folder untouched.
     */
    private val lockIntentLauncherForImportToSecureFolder = this.registerForActivityResult (
        ActivityResultContracts.StartActivityForResult()) { result ->
        if ( result.resultCode == Activity.RESULT_OK ) {
            importToSecureFolder ()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutV2AppListBinding.inflate(inflater, container, false)
        // Lets data-binding expressions in the layout follow LiveData for as long as this fragment
        // is alive.
        binding.lifecycleOwner = this

        return binding.root
    }

    /**
     * initAppListView must run before observeAppList, because submitList casts the adapter that
     * initAppListView installs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize refresh layout
        initSwipeRefreshLayout ()

        // initialize app list view
        initAppListView ()

        // initialize floating action button
        initFloatActionButton ()

        // initialize package event receiver
        initPackageEventReceiver ()

        // get app-list on device
        getAppListViewModel().let { initAppList(it) }

        // launch observer
        observeAppList ()
        observeSelection ()
    }

    /**
     * A pull-to-refresh reloads the whole list through the same initAppList path as the first
     * load. Nothing is set up when the fragment has no context.
     */
    private fun initSwipeRefreshLayout() {
        context?.let {
            binding.swipeRefreshLayout.apply {
                setColorSchemeColors(
                    ContextCompat.getColor(it, R.color.colorPrimary),
                    ContextCompat.getColor(it, R.color.colorPrimaryDark))
                setOnRefreshListener {
                    initAppList(getAppListViewModel())
                }
            }
        }
    }

    /**
     * Scoped to the activity's ViewModelStore, so every call while the activity lives returns the
     * same instance, shared with anything else in that activity asking for this class. The
     * unchecked cast throws if the fragment is detached.
     */
    fun getAppListViewModel() : AppListViewModelImpl = let {
        val activity = it.activity as ViewModelStoreOwner
        ViewModelProvider(activity).get(AppListViewModelImpl::class.java)
    }

    /**
     * The spinner flags are posted to the refresh layout so they are applied on the UI thread from
     * its message queue. The list is cleared before the load; if the context vanishes during the
     * IO step, list is null and the view model stays empty until the next refresh.
     */
    private fun initAppList(viewModel: AppListViewModelImpl) {
        lifecycleScope.launch {
            // start refresh animation
            binding.swipeRefreshLayout.post {
                binding.swipeRefreshLayout.isRefreshing = true
            }

            // get app list on device
            viewModel.clearAppList ()
            // Package-manager and Realm queries run off the main thread; the branch picks the
            // locked-app source or the installed-minus-locked source.
            val list = withContext ( Dispatchers.IO ) {
                if (isInternalStorage()) {
                    context?.let { context ->
                        getLockAppInfoList(context)
                    }
                } else {
                    context?.let { context ->
                        getInstalledAppModelWithOutLockApp(context)
                    }
                }
            }

            // sync app list on device and appModelList
            list?.let { viewModel.setAppList(it) }

            // stop refresh animation
            binding.swipeRefreshLayout.post {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    // [START] getAppList
    internal fun isInternalStorage() : Boolean = let {
        (activity as? MainActivity)?.isInternalStorage() ?: false
    }

    /**
     * Walks the stored lock entries one by one, keeps those the package manager still knows and
     * turns each into an AppModel in result order. Entries with a null package name fail the
     * filter, so the empty-string fallback in map is never given a null.
     */
    internal suspend fun getLockAppInfoList(context: Context): ArrayList<SFModel.AppModel> {

        val list = ArrayList<SFModel.AppModel>()

        getLockAppInfoRealmResult(context).asFlow()
            // filter installed
            .filter { isInstalledPackage(it.packageName) }

            // map to app-model
            .map { createAppModel(it.packageName ?: "") }
            .collect { list.add(it) }

        return list
    }

    private fun getLockAppInfoRealmResult(context: Context) : RealmResults<LockAppInfo> {

        // refresh brings this Realm up to its newest version so entries committed elsewhere are
        // included in findAll.
        val realm = ( context.applicationContext as SecureFileApplication ).realm()
        realm.refresh()

        return realm.where(LockAppInfo::class.java).findAll()
    }

    /**
     * True only when the package manager returns a PackageInfo; a null name, a detached fragment
     * or an unknown package all give false.
     */
    internal fun  isInstalledPackage(packageName: String?): Boolean {
        return packageName?.let { name ->
            getPackageInfo(name)
        } != null
    }

    /**
     * Any exception from the lookup, such as NameNotFoundException for an uninstalled package,
     * turns into null, as does a missing context.
     */
    private fun getPackageInfo(packageName: String): PackageInfo? {
        return context?.let { context ->
            try {
                context.packageManager?.let { packageManager ->
                    packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * A value that is not a LockAppInfo, or has no package name, goes in as an empty name, which
     * fails the lookup and yields the placeholder model.
     */
    internal fun lockAppInfoMapping(value: Any?) = createAppModel((value as? LockAppInfo)?.packageName ?: "")

    /**
     * Returns a placeholder keyed by the package name, with empty label and version, install time
     * 0 and both flags false, when the fragment is detached or the package is not found; otherwise
     * fills every field from PackageInfo.
     */
    internal fun createAppModel(packageName: String): SFModel.AppModel {
        val packageManager = context?.packageManager ?: return SFModel.AppModel(
            packageName,
            "",
            "",
            0L,
            false,
            false
        )

        val packageInfo = getPackageInfo(packageName) ?: return SFModel.AppModel(
            packageName,
            "",
            "",
            0L,
            false,
            false
        )

        val name = packageInfo.applicationInfo.loadLabel(packageManager).toString()

        val versionName = packageInfo.versionName ?: ""

        val firstInstallTime = packageInfo.firstInstallTime

        // True when applicationInfo is null or the FLAG_SYSTEM bit is set. Example: flags with
        // FLAG_SYSTEM set make the masked value non-zero, the inner test false, and the negation
        // true.
        val isSystemFlag = !(packageInfo.applicationInfo != null && ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0))

        // check launchable
        val launchable = packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null

        return SFModel.AppModel(
            packageName,
            name,
            versionName,
            firstInstallTime,
            isSystemFlag,
            launchable
        )
    }

    /**
     * Builds models for every installed package, then drops each one whose key matches a locked
     * package name. Example: installed A, B, C with B locked yields A, C. Each lock entry triggers
     * a full removeAll pass over the list.
     */
    internal suspend fun getInstalledAppModelWithOutLockApp(context: Context): ArrayList<SFModel.AppModel> {
        val list = ArrayList<SFModel.AppModel>()

        // get installed app-info
        context.packageManager
            .getInstalledPackages(PackageManager.GET_META_DATA)
            .asFlow()

            // filter installed
            .filter { isInstalledPackage(it.packageName) }

            // map to app-model
            .map { createAppModel(it.packageName) }
            .collect { list.add(it) }

        // except Lock Apps
        getLockAppInfoRealmResult(context)
            .asFlow ()
            .collect { lockAppInfo ->
                list.removeAll { model -> model.key() == lockAppInfo.packageName }
            }

        return list
    }
    // [END] getAppList

    override fun onResume() {
        // setHasOptionsMenu is repeated on every resume so this fragment's menu stays in the
        // toolbar.
        super.onResume()
        setHasOptionsMenu(true)

        // [START] check proposal setting lock-method
        val context = context?.applicationContext as SecureFileApplication

        // Runs on every resume, so after returning from Settings the prompt shows again if the
        // lock method is still NO or the accessibility service is still off.
        when (context.secureFilePreference.lockMethod) {
            SecureFilePreference.LOCK_METHOD_NO -> {
                // Propose change the lock method to AccessibilityService
                getPopUpNavigator()?.showConfirm(R.string.ProposeLockMethodForAppLock) {
                    val intent = Intent(getContext(), SettingsActivity::class.java)
                    startActivity(intent)
                }
            }
            else -> {
                // check permission of AccessibilityService
                if (!AppMonitorService.isEnabled(requireContext())) {
                    showRequestAccessibilitySettings ()
                }
            }
        }
        // [END] check proposal setting lock-method
    }

    /**
     * Null when the host does not implement PopUpNavigator, in which case every confirm dialog
     * here is skipped silently.
     */
    private fun getPopUpNavigator() : PopUpNavigator? = (activity as? PopUpNavigator)

    /**
     * The check marks are read back from the view model, so after invalidateOptionsMenu rebuilds
     * the menu they follow the current sort and filter.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_v2_app_list, menu)

        // init searchView
        menu.findItem(R.id.searchApp)?.let { searchMenuItem ->
            initSearchView(searchMenuItem)
        }

        // set check for main menu
        when (getAppListViewModel().sortOrder) {
            is AppListViewModelImpl.FirstInstallTimeAsc -> {
                menu.findItem(R.id.menuSortInstallDateAsc)?.isChecked = true
            }
            is AppListViewModelImpl.FirstInstallTimeDesc -> {
                menu.findItem(R.id.menuSortInstallDateDesc)?.isChecked = true
            }
            is AppListViewModelImpl.NameAsc -> {
                menu.findItem(R.id.menuSortNameAsc)?.isChecked = true
            }
            is AppListViewModelImpl.NameDesc -> {
                menu.findItem(R.id.menuSortNameDesc)?.isChecked = true
            }
        }

        when (getAppListViewModel().filterMode) {
            AppListViewModelImpl.FilterMode.HasLaunch -> {
                menu.findItem(R.id.menuFilterHasLaunch)?.isChecked = true
            }
            AppListViewModelImpl.FilterMode.NoFilter -> {
                menu.findItem(R.id.menuFilterAllApps)?.isChecked = true
            }
            AppListViewModelImpl.FilterMode.UserApp -> {
                menu.findItem(R.id.menuFilterUserApp)?.isChecked = true
            }
        }
    }

    private fun initSearchView(searchMenuItem: MenuItem) {
        // get view-model
        val viewModel = getAppListViewModel()

        // Each query the mediator reports is passed to setAppNameFilter; the first callback
        // argument is ignored.
        SearchViewMediator(
            searchMenuItem
        ) { _, query -> viewModel.setAppNameFilter(query) }
    }

    /**
     * Dispatches first on the item's group; the sort and filter groups always report the event as
     * consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.groupId) {
            R.id.menuGroupSort -> {
                // An unknown item in the sort group falls back to newest-install-first.
                val sortOrder = when (item.itemId) {
                    R.id.menuSortInstallDateAsc -> {
                        AppListViewModelImpl.FirstInstallTimeAsc ()
                    }
                    R.id.menuSortInstallDateDesc -> {
                        AppListViewModelImpl.FirstInstallTimeDesc ()
                    }
                    R.id.menuSortNameAsc -> {
                        AppListViewModelImpl.NameAsc ()
                    }
                    R.id.menuSortNameDesc -> {
                        AppListViewModelImpl.NameDesc ()
                    }
                    else -> {
                        AppListViewModelImpl.FirstInstallTimeDesc ()
                    }
                }

                val viewModel = getAppListViewModel()

                // Each tap builds a new instance, so the classes are compared; choosing the
                // current order again leaves the list and scroll position alone.
                if (sortOrder::class != viewModel.sortOrder::class) {
                    viewModel.sortOrder = sortOrder

                    // Rebuilding the menu moves the check mark to the chosen item.
                    activity?.invalidateOptionsMenu()

                    binding.appListView.run {
                        // A one-shot callback: it unregisters itself on the first finished layout
                        // after the change, then scrolls to the top so the re-sorted list is seen
                        // from its start.
                        val callback = LayoutManagerCallback()
                        addCallback(callback)
                        callback.onLayoutCompleted = {
                            // move to top once the re-sorted list is laid out
                            removeCallback(callback)
                            scrollToPosition(0)
                        }
                    }
                }

                true
            }
            R.id.menuGroupAppFilter -> {
                val filterMode = when (item.itemId) {
                    R.id.menuFilterAllApps -> {
                        AppListViewModelImpl.FilterMode.NoFilter
                    }
                    R.id.menuFilterUserApp -> {
                        AppListViewModelImpl.FilterMode.UserApp
                    }
                    R.id.menuFilterHasLaunch -> {
                        AppListViewModelImpl.FilterMode.HasLaunch
                    }
                    else -> {
                        AppListViewModelImpl.FilterMode.NoFilter
                    }
                }

                val viewModel = getAppListViewModel()
                // The mode is applied only when its class differs from the current mode's class.
                if (filterMode::class != viewModel.filterMode::class) {
                    // set filter-mode
                    viewModel.setAppFilterMode(filterMode)

                    activity?.invalidateOptionsMenu()

                    // filtering after
                    binding.appListView.let { rv ->
                        val callback = LayoutManagerCallback()
                        rv.addCallback(callback)
                        // Same one-shot pattern as sorting: scroll to the top once the filtered
                        // list has been laid out, then stop listening.
                        callback.onLayoutCompleted = {
                            // move to top once the filtered list is laid out
                            rv.removeCallback(callback)
                            rv.scrollToPosition(0)
                        }
                    }
                }
                true
            }
            else -> {
                when (item.itemId) {
                    // Every other id outside the two groups goes to the default handling, which
                    // decides the return value.
                    R.id.menuFolderLocker -> onOptionsItemSelectedSecureFolder()
                    else -> super.onOptionsItemSelected(item)
                }
            }
        }
    }

    /**
     * In internal storage the selection is exported. Otherwise the accessibility service must be
     * on first, and when the host supplies a lock intent the import waits for its result. Returns
     * false only when the fragment has no context.
     */
    private fun onOptionsItemSelectedSecureFolder(): Boolean {
        if (isInternalStorage()) {
            // export from secure folder to apps
            exportFromSecureFolder ()
        } else {
            context?.let { context ->
                if (!AppMonitorService.isEnabled(context)) {
                    // no permission
                    showRequestAccessibilitySettings ()
                } else {
                    val lockIntent = getLockIntent ()
                    if (lockIntent == null) {
                        importToSecureFolder ()
                    } else {
                        // when getLockIntent is not null, show it with result callback
                        lockIntentLauncherForImportToSecureFolder.launch(lockIntent)
                    }
                }
            } ?: return false
        }

        return true
    }

    /**
     * Does nothing when the host is not MainActivity.
     */
    private fun exportFromSecureFolder () {
        (activity as? MainActivity)?.exportSelectedAppFromSecureFolder()
    }

    private fun importToSecureFolder () {
        (activity as? MainActivity)?.importSelectedAppToSecureFolder()
    }

    /**
     * On confirm, the system accessibility settings open so the user can turn the monitor service
     * on.
     */
    private fun showRequestAccessibilitySettings () {
        getPopUpNavigator()?.showConfirm(R.string.AppLockTitle, R.string.PermissionAccessibilityDesc) {
            startAccessibilitySettings ()
        }
    }

    private fun startAccessibilitySettings () {
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        startActivity(intent)
    }

    /**
     * Null when the host is not MainActivity or offers no lock screen; the import then runs
     * without an unlock step.
     */
    private fun getLockIntent () : Intent? = (activity as? MainActivity)?.getLockIntent ()

    /**
     * The context menu resource depends on the storage mode, and the adapter is given the view
     * model as its selection source so rows can show their selected state.
     */
    private fun initAppListView () {
        context?.let { context ->

            binding.appListView.apply {
                layoutManager = RxLinearLayoutManager.newInstance(context)

                // set adapter
                val adapter = AppModelListAdapter(
                    if ( isInternalStorage() ) R.menu.menu_v2_app_model_locker_ctx
                    else R.menu.menu_v2_app_model_ctx
                ).apply {
                    setSelection(getAppListViewModel())
                }

                this.adapter = adapter

                // set decoration
                addItemDecoration(LinearLayoutDividerDecoration(context))

                // set drag-select listener
                val onTouchListener = DragSelectTouchListener.create(this.context, adapter) { }
                addOnItemTouchListener(onTouchListener)

                // set click listener
                setOnItemClickListener { _, vh, _ ->
                    vh.let ( ::onClickApp )
                }

                // set item long click listener
                setOnItemLongClickListener { _, _, position ->
                    // start drag-selection from the long-pressed item
                    onTouchListener.setIsActive(true, position)
                }

                // set scroll listener
                addOnScrollListener (object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)

                        // When the user starts dragging the list, the soft keyboard is hidden and
                        // focus is cleared, so an open search field stops taking input.
                        if ( newState == RecyclerView.SCROLL_STATE_DRAGGING ) {
                            (activity as MainActivity).hideSoftKeyboard (InputMethodManager.HIDE_NOT_ALWAYS)
                            this@AppListFragment.activity?.currentFocus?.clearFocus()
                        }
                    }
                })
            }
        }
    }

    // [START] onClick Mode
    private fun select(model: SFModel.AppModel) {
        getAppListViewModel().select(model)
    }

    private fun deselect(model: SFModel.AppModel) {
        getAppListViewModel().deselect(model)
    }

    /**
     * Non-app rows such as ads are ignored. With nothing selected, a tap launches the app, and a
     * missing key, missing launch intent or failed start shows a snackbar. With a selection
     * active, taps toggle the row using the view holder's current selected state.
     */
    private fun onClickApp(vh: SFRecyclerViewVH<*>) {
        val model = vh.bindingModel as? SFModel.AppModel ?: return

        if (isEmptySelection()) {
            (activity as? Act)?.let {

                model.key()?.let { packageName ->
                    it.packageManager?.getLaunchIntentForPackage(packageName)?.let { intent ->
                        try {
                            it.startActivity(intent)
                        } catch (e: Exception) {
                            showNoExecutableSnackBar ()
                        }
                    } ?: showNoExecutableSnackBar ()
                } ?: showNoExecutableSnackBar ()
            }
        } else {
            val isSelected = vh.isSelected()

            if (isSelected) {
                deselect(model)
            } else {
                select(model)
            }
        }
    }

    private fun showNoExecutableSnackBar () {
        PopUpManager().showSnackBar(binding.coordinatorLayout, R.string.SnackBarNoExecutable)
    }
    // [END] onClick Mode

    private fun isEmptySelection(): Boolean = getAppListViewModel().isEmptySelection()

    /**
     * Bound to viewLifecycleOwner, so updates stop when the view is destroyed. A null list is not
     * treated as empty here: the message stays hidden while submitList shows an empty list.
     */
    private fun observeAppList() {
        getAppListViewModel().run {
            observeAppList(viewLifecycleOwner) { appList ->
                if (appList?.isEmpty() == true) {
                    visibleEmptyMessage ()
                } else {
                    invisibleEmptyMessage ()
                }

                // submit list
                submitList(appList)

                // load ad
                loadAd ()
            }
        }
    }

    private fun submitList(c: Collection<SFModel>?) {
        // toList copies the collection into a new list; a null collection becomes an empty list.
        getAppListAdapter().submitList(c?.toList() ?: ArrayList()
        )
    }

    private fun visibleEmptyMessage() {
        binding.tvEmptyMessage.apply {
            visibility = View.VISIBLE
            text = getString(R.string.EmptyAppList)
        }
    }

    private fun invisibleEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.GONE
    }

    /**
     * The cast throws if the adapter is missing or of another type.
     */
    private fun getAppListAdapter() = binding.appListView.adapter as AppModelListAdapter

    // [START] load native-ad
    private fun loadAd() {
        // check existence of ad
        if ( getAppListViewModel().hasModel(SFModel.AdModel::class.java) ) return

        (activity as? Act)?.let { act ->
            getString(R.string.native_ad_unit_id_applist).let { adUnitId ->
                FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener {
                    // remote config may override the default ad unit id
                    val unitId = FirebaseRemoteConfig.getInstance()
                        .getString("native_ad_unit_id_applist")
                        .ifEmpty { adUnitId }

                    // The listener runs whether fetchAndActivate succeeds or fails; a remote value
                    // that is empty falls back to the unit id from resources. Because each list
                    // emission calls loadAd, the early hasModel check keeps the list to one ad at
                    // most.
                    AdLoader.Builder(act, unitId)
                        .forNativeAd { ad -> addAdModel(act, ad) }
                        .build()
                        .loadAd(AdRequest.Builder().build())
                }
            }
        }
    }

    /**
     * Ads without a headline are dropped. The first and last visible positions are handed to
     * addModelByRandom, and LinearLayoutManager reports NO_POSITION for both when nothing is
     * visible. Nothing is added if the layout manager is not a LinearLayoutManager.
     */
    fun addAdModel (act: Act, ad: NativeAd) {
        // get appList
        val layoutManager = binding.appListView.layoutManager

        (layoutManager as? LinearLayoutManager)?.let { lm ->
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()

            val headline = ad.headline ?: return
            val model = SFModel.AdModel(headline).apply {
                this.ad = ad
            }

            getAppListViewModel().apply {
                // an ad may already have been added while this one was loading
                if (!hasModel(SFModel.AdModel::class.java)) {
                    // Checked again here because several loads may be in flight, one per list
                    // emission, and only the first to finish may add its ad.
                    addModelByRandom(first, last, model)
                }
            }
        }
    }
    // [END] load native-ad

    private fun observeSelection () {
        // Captured by the observer below, so one back-press callback lives while the selection is
        // non-empty. Back then clears the selection, and the callback is removed once the
        // selection is empty.
        var backPressedCallback : OnBackPressedLiveCallback? = null

        getAppListViewModel().let {viewModel ->
            viewModel.observeSelection(viewLifecycleOwner) { selectionList ->

                if ( selectionList == null || selectionList.isEmpty() ) {
                    backPressedCallback?.remove()
                    backPressedCallback = null
                } else if ( backPressedCallback == null ) {
                    backPressedCallback = OnBackPressedLiveCallback(this, false) {
                        getAppListViewModel().clearSelection()
                    }
                }
                // floatingAction Button
                showFloatingActionButtonByFileSelectionSize(selectionList.size)
            }

            // Only the rows whose selection changed are rebound, so the whole list does not
            // redraw.
            viewModel.observeSelectedIndices(viewLifecycleOwner) { selectedIndices ->
                selectedIndices.forEach {
                    binding.appListView.adapter?.notifyItemChanged(it)
                }
            }

            viewModel.observeDeselectedIndices(viewLifecycleOwner) { deselectedIndices ->
                deselectedIndices.forEach {
                    binding.appListView.adapter?.notifyItemChanged(it)
                }
            }
        }
    }

    /**
     * A count above zero shows the button with that count; zero hides it.
     */
    private fun showFloatingActionButtonByFileSelectionSize(selectionSize: Int) {
        if ( selectionSize > 0 ) {
            showFloatingActionButton ( selectionSize )
        } else {
            hideFloatingActionButton ()
        }
    }

    /**
     * The label is updated with the count, and extend is called both immediately and again once
     * the show animation reports it is shown, so the button ends up expanded either way.
     */
    private fun showFloatingActionButton (selectionSize: Int) {
        binding.floatingActionButton.apply {

            show()
            text = getString(R.string.ContentsSelected, selectionSize)

            show(object : ExtendedFloatingActionButton.OnChangedCallback() {
                override fun onShown(extendedFab: ExtendedFloatingActionButton?) {
                    super.onShown(extendedFab)
                    extend()
                }
            })

            // expand
            extend()
        }
    }

    private fun hideFloatingActionButton() {
        binding.floatingActionButton.apply {
            hide()
        }
    }

    /**
     * Hidden until something is selected. A click opens SelectionAppActivity with the current
     * selection set and the launcher whose OK result replaces the selection.
     */
    private fun initFloatActionButton () {
        binding.floatingActionButton.apply {
            hide()
            setOnClickListener { floatingActionButton ->
                floatingActionButton.context.let { context ->
                    SelectionAppActivity.start(context, getAppListViewModel().selectionSet, selectionAppActivityLauncher)
                }
            }
        }
    }

    // [START] initialize PackageEventReceiver
    private fun initPackageEventReceiver () {
        // Registered on the view's ON_RESUME and unregistered on ON_PAUSE, so installs and
        // removals are applied only while the list is visible; changes made while paused show up
        // only after a refresh.
        context?.let { context ->
            val receiver = BroadcastReceiver { context, intent ->
                when (intent?.action) {
                    Intent.ACTION_PACKAGE_ADDED -> {
                        // check is replacing
                        if (intent?.getBooleanExtra(Intent.EXTRA_REPLACING, false) == true) {
                            return@BroadcastReceiver
                        }

                        // add an app-model
                        (intent?.data?.schemeSpecificPart ?: "").let {
                            // The URI's scheme-specific part is the package name; an empty name
                            // fails the install check and adds nothing.
                            addAppModel(it)
                        }
                    }
                    Intent.ACTION_PACKAGE_REMOVED -> {
                        // check is replacing
                        if (intent?.getBooleanExtra(Intent.EXTRA_REPLACING, false) == true) {
                            return@BroadcastReceiver
                        }

                        // remove an app-model
                        intent?.data?.schemeSpecificPart.let {
                            // A missing name reaches removeAppModel as null, which does nothing.
                            removeAppModel(it)
                        }
                    }
                }
            }

            // register receiver
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        val filter = IntentFilter().apply {
                            addAction(Intent.ACTION_PACKAGE_ADDED)
                            addAction(Intent.ACTION_PACKAGE_REMOVED)
                            addDataScheme("package")
                        }
                        context.registerReceiver(receiver, filter)
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        context.unregisterReceiver(receiver)
                    }
                    else -> {}
                }
            })
        }
    }

    // [START] add an apk-item
    private fun addAppModel(packageName: String?) {
        // Only packages the package manager can resolve become models, so no placeholder entry is
        // added.
        if (isInstalledPackage(packageName)) {
            packageName?.let { name ->
                val model = createAppModel(name)
                getAppListViewModel().addAppModel(model)
            }
        }
    }
    // [END] add an apk-item

    // [START] remove an apk-item from appModelList
    private fun removeAppModel(packageName: String?) {
        packageName?.let {
            getAppListViewModel().removeAppModel(it)
        }
    }

    /**
     * A long press turns off the refresh layout's scrolling until the next down or scroll event
     * switches it back on.
     */
    override fun onLongPress(e: MotionEvent) {
        disableSwipeRefreshLayout ()
    }

    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent, distanceX: Float,
        distanceY: Float
    ): Boolean {
        enableSwipeRefreshLayout ()
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        enableSwipeRefreshLayout ()
        return true
    }

    private fun enableSwipeRefreshLayout () {
        binding.swipeRefreshLayout.enableScroll = true
    }

    private fun disableSwipeRefreshLayout () {
        binding.swipeRefreshLayout.enableScroll = false
    }

    /**
     * Flings and single taps are reported as handled without doing anything.
     */
    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent, velocityX: Float,
        velocityY: Float
    ): Boolean = true

    /**
     * Nothing to do on a show-press.
     */
    override fun onShowPress(e: MotionEvent?) {
        // no act
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean = true
}
