/*
 * Hosts the main screen: a view pager whose tabs switch between the secure folder, with files and
 * apps, and device storage, with files, pictures, videos, music and apps. Selections live in two
 * activity-scoped view models, and observers on them drive the floating button, the action bar
 * title and the options menu. File actions follow one chain. First a storage-permission check
 * runs, then a confirm popup or a path picker, whose result launcher re-reads the selection cached
 * on the application. A lifecycle coroutine then hands the work to SFWorkManager, and WorkManager
 * observers show a progress snackbar while the work runs. The `binding` field must be set in
 * onCreate before anything else, and the pager adapter exists only after internalStorage or
 * externalStorage has run.
 */
package kr.co.hs.securefile.v2.main

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.realm.kotlin.executeTransactionAwait
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.SecureFilePreference
import kr.co.hs.securefile.databinding.ActivityV2MainBinding
import kr.co.hs.securefile.model.SystemMetadataModel
import kr.co.hs.securefile.ui.admin.NoticeDialog
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.CircularRevealViewManager
import kr.co.hs.securefile.v2.Frag
import kr.co.hs.securefile.v2.LifecycleEventObserver
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.PopUpNavigator
import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.exception.SystemMetadataParseException
import kr.co.hs.securefile.v2.main.apps.AppListFragment
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment
import kr.co.hs.securefile.v2.main.media.AudioListFragment
import kr.co.hs.securefile.v2.main.media.ImageListFragment
import kr.co.hs.securefile.v2.main.media.MediaListFragment
import kr.co.hs.securefile.v2.main.media.VideoListFragment
import kr.co.hs.securefile.v2.main.selection.SelectionFileActivity
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.settings.SettingsActivity
import kr.co.hs.securefile.v2.viewmodel.AppListViewModelImpl
import kr.co.hs.securefile.v2.viewmodel.FileExplorer
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl
import kr.co.hs.securefile.v2.worker.SFWorkManager

/**
 * Each override below serves one of the implemented interfaces, and each routes to PopUpManager,
 * to one of the two view models, or to the view pager.
 */
class MainActivity : Act(), PopUpNavigator, FileItemOptionMenuExecutor, StorageManager, MainTabManager {
    /**
     * Assigned first thing in onCreate. Any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityV2MainBinding

    /**
     * Built on first access and then reused for the life of this activity, so every caller gets
     * the same observer instance, which forwards resume events to TabLifecycleHandler.
     */
    internal val tabLifecycleEventObserver by lazy {
        LifecycleEventObserver(onResume = TabLifecycleHandler(this))
    }

    /**
     * All result launchers are registered in field initializers, because the Activity Result API
     * requires registration before the activity reaches STARTED. This one hands the selection-list
     * result to SelectionFileResultCallback.
     */
    private val selectionFileActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SelectionFileResultCallback<Intent>(this, this))
    /**
     * Receives the directory picked in SelectPathActivity for a move. A cancelled result or a
     * missing EXTRA_CURRENT_PATH extra ends the callback silently. Otherwise the move confirm runs
     * against the application's cached selection.
     */
    private val fileMoveLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val dstPath = it.data?.getStringExtra("EXTRA_CURRENT_PATH") ?: return@registerForActivityResult
            showFileMoveConfirm(dstPath)
        }
    }
    /**
     * Shared by the hide and recover guides, which both draw a circular reveal over the frame
     * layout.
     */
    private val circularRevealViewManager = CircularRevealViewManager(this)

    /**
     * Export result: the cached selection is copied into a new set, and a null cache gives an
     * empty set. The files are then moved to the picked directory, and ExportLauncherCallback
     * handles the outcome with that same path.
     */
    private val exportFromSecureFolderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val dstPath = it.data?.getStringExtra("EXTRA_CURRENT_PATH") ?: return@registerForActivityResult
            val cachedSelectionSet = HashSet<String>().apply { (applicationContext as SecureFileApplication).getCachedSelectionSet()?.let { addAll(it) } }
            startFileMove(
                dstPath = dstPath,
                absolutePathCollection = cachedSelectionSet,
                callback = ExportLauncherCallback(
                    activity = this,
                    path = dstPath
                )
            )
        }
    }

    /**
     * Returns from the lock screen opened by importIntoSecureFolder. Only RESULT_OK continues the
     * import, and it uses the selection cached before the lock screen was launched.
     */
    private val lockIntentLauncherForImportToSecureFolder = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val cachedSelectionSet = HashSet<String>().apply { (applicationContext as SecureFileApplication).getCachedSelectionSet()?.let { addAll(it) } }
            importToSecureFolder(cachedSelectionSet)
        }
    }

    /**
     * Created lazily on the first touch, and fed every touch event from dispatchTouchEvent before
     * normal dispatch.
     */
    private val gestureDetector by lazy {
        GestureDetector(this, MainGestureListener(this))
    }

    /**
     * Only a result other than RESULT_OK has an effect. It switches the pager back to device
     * storage, so a failed or cancelled key check leaves the secure folder view.
     */
    internal val secretKeyCheckLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != RESULT_OK) {
            externalStorage()
        }
    }
    /**
     * Mirrors the move launcher but leads to the copy confirm. A missing path extra or a cancelled
     * result does nothing.
     */
    private val fileCopyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val dstPath = it.data?.getStringExtra("EXTRA_CURRENT_PATH") ?: return@registerForActivityResult
            showFileCopyConfirm(dstPath)
        }
    }

    /**
     * Each read goes through ViewModelProvider. This returns the instance already held in this
     * activity's ViewModelStore, keyed by class, so every read yields the same object that
     * onCreate created.
     */
    internal val fileExplorerViewModel: FileExplorerViewModelImpl
        get() {
            return ViewModelProvider(this).get(FileExplorerViewModelImpl::class.java)
        }

    internal val appListViewModel: AppListViewModelImpl
        get() {
            return ViewModelProvider(this).get(AppListViewModelImpl::class.java)
        }

    /**
     * Order matters here: the binding comes first, then the pager and the button, then the
     * selection observers. The storage check comes after those, because its callback swaps in a
     * pager adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the layout and sets it as content view. Every later step reads views through
        // this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_main)
        // Lets LiveData expressions in the layout update with this activity's lifecycle.
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)

        // The view models created here land in the same store that the fileExplorerViewModel and
        // appListViewModel getters read later.
        val provider = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())

        val appListViewModel = provider.get(AppListViewModelImpl::class.java)
        val explorerViewModel = provider.get(FileExplorerViewModelImpl::class.java)

        // Only registers the page callback. No adapter is set here; one is set later by
        // internalStorage or externalStorage.
        initViewPager()

        initFloatingActionButton()
        observeFileListSelection(explorerViewModel)
        observeFileListEmptySelection(explorerViewModel)
        observeAppListEmptySelection(appListViewModel)

        // Runs once the storage check reports back. Only a granted check opens device storage, and
        // with it the pager adapter and tabs.
        val storageManagerCallback = { isChecked: Boolean ->
            if (isChecked) {
                externalStorage()
            }
        }

        when {
            // Android 11 (API 30, R) and later use the all-files storage manager check. Older
            // versions use the runtime storage permission.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                checkStorageManager(storageManagerCallback)
            }
            else -> {
                checkStoragePermission(storageManagerCallback)
            }
        }

        // A failed fetch, or an exception from getInstance, gives null, and
        // getSystemMetadataFromRemoteConfig then returns without doing anything.
        remoteConfigFetchAndActive { isSuccess ->
            val remoteConfig = if (isSuccess) {
                try {
                    FirebaseRemoteConfig.getInstance()
                } catch (t: Exception) {
                    null
                }
            } else {
                null
            }
            getSystemMetadataFromRemoteConfig(remoteConfig)
        }

        // Preloads both interstitial ads, one per storage mode, matching the two keys that
        // getInterstitialAdKey can return.
        loadInterstitialAd(
            getString(R.string.panel_ad_unit_id_execute_external)
        )
        loadInterstitialAd(
            getString(R.string.panel_ad_unit_id_execute_internal)
        )

        initRewardedAd()

        initFileWorkObserver()

        val application = applicationContext as SecureFileApplication
        // listFiles returns null when the path is not a readable directory. isNullOrEmpty treats
        // that the same as an empty folder, giving false.
        val hasFileInSecureFolder = application.secureRootPath.listFiles().isNullOrEmpty().not()

        // The lock proposal needs all three: files in the secure folder, the propose flag exactly
        // true (null counts as off), and no lock method set.
        if (hasFileInSecureFolder && application.secureFilePreference.isShowProposeLockMethod == true && application.secureFilePreference.lockMethod == SecureFilePreference.LOCK_METHOD_NO) {
            // The proposal is limited to once per calendar day in the device's locale and time
            // zone. Today's "yyyy-MM-dd" string is compared with the stored one.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val today = simpleDateFormat.format(System.currentTimeMillis())
            if (today != application.secureFilePreference.dateProposeLockMethod) {
                // The date is saved before the dialog shows, so a dismissed proposal still counts
                // for today.
                application.secureFilePreference.dateProposeLockMethod = today

                showConfirm(
                    msgRes = R.string.ProposeLockMethod,
                    confirmListener = {
                        startActivity(Intent(this, SettingsActivity::class.java))
                    }
                )
            }
        }

        val firebaseUser = FirebaseAuth.getInstance().currentUser
        // A null lock method is treated as LOCK_METHOD_NO.
        val lockMethod = application.secureFilePreference.lockMethod ?: SecureFilePreference.LOCK_METHOD_NO

        // Device admin is removed when there is no signed-in Firebase user or no lock method.
        // Either condition alone is enough.
        if (firebaseUser == null || lockMethod == SecureFilePreference.LOCK_METHOD_NO) {
            application.removeDeviceAdmin()
        }

        // Adds the start/stop observers that share a job and a quit flag.
        checkAppBackground()

        // While a selection is being built, the floating button shows the hourglass state. When it
        // finishes, the button switches to the count state.
        explorerViewModel.observeRunningSelection(this) {
            showFloatingActionButtonByFileSelection(it, explorerViewModel.selectionSize)
        }
    }

    private fun initViewPager() {
        binding.viewPager.apply {
            // ViewPager2 keeps up to 3 pages alive on each side of the current one. From tab 0 of
            // the five device-storage tabs, that means pages 1 to 3 stay created.
            offscreenPageLimit = 3
            registerOnPageChangeCallback(OnPageChangeCallback(
                onPageSelected = ::onPageSelected
            ))
        }
    }

    /**
     * The floating button belongs only to file and media tabs. Any other tab, or a position with
     * no fragment found, hides it.
     */
    private fun onPageSelected(position: Int) {
        val fragment = (binding.viewPager.adapter as? FragmentStateAdapter)?.getCachedFragment(position)
        if (fragment is FileExplorerFragment || fragment is MediaListFragment) {
            showFloatingActionButtonByFileSelection(fileExplorerViewModel.isRunningSelection, fileExplorerViewModel.selectionSize)
        } else {
            hideFloatingActionButton()
        }
    }

    /**
     * Three states: a size of 0 hides the button even while selecting; a selection in progress
     * shows the hourglass and "Selecting"; otherwise it shows the menu icon and the count, for
     * example 3 formatted into ContentsSelected.
     */
    private fun showFloatingActionButtonByFileSelection(isRunningSelection: Boolean, selectionSize: Int) {
        if (selectionSize == 0) {
            hideFloatingActionButton()
        } else {
            when (isRunningSelection) {
                true -> {
                    showFloatingActionButton(R.drawable.ic_hourglass_empty_white, getString(R.string.Selecting))
                }
                else -> {
                    val message = getString(R.string.ContentsSelected, selectionSize)
                    showFloatingActionButton(R.drawable.ic_menu, message)
                }
            }
        }
    }

    private fun hideFloatingActionButton() {
        binding.floatingActionButton.hide()
    }

    /**
     * show() runs first so the button is visible while its icon and text change. The second show()
     * passes FloatingActionButtonCallback, and extend() widens the button so the text appears.
     */
    private fun showFloatingActionButton(@DrawableRes iconRes: Int, message: String) {
        binding.floatingActionButton.apply {
            show()
            icon = ContextCompat.getDrawable(context, iconRes)
            text = message
            show(FloatingActionButtonCallback(this))
            extend()
        }
    }

    /**
     * Starts hidden until a selection exists. A tap opens the selection list.
     */
    private fun initFloatingActionButton() {
        binding.floatingActionButton.apply {
            hide()
            setOnClickListener {
                startSelectionFileModelListActivity()
            }
        }
    }

    /**
     * Opening the list while a selection is still being built gives an alert instead. The start
     * call runs in lifecycleScope, so it is cancelled if the activity is destroyed.
     */
    private fun startSelectionFileModelListActivity() {
        if (isRunningFileSelection()) {
            showAlert(R.string.PleaseWaitingForSelecting)
        } else {
            lifecycleScope.launch {
                SelectionFileActivity.start(
                    context = this@MainActivity,
                    absolutePathCollection = getFileSelectionSet(),
                    activityResultLauncher = selectionFileActivityLauncher
                )
            }
        }
    }

    private fun isRunningFileSelection(): Boolean {
        return fileExplorerViewModel.isRunningSelection
    }

    private fun getFileSelectionSet(): Set<String> {
        return fileExplorerViewModel.selectionSet
    }

    /**
     * Beyond updating the button, a non-empty selection outside the secure folder shows the hide
     * guide. The guide reappears on each such selection until its confirm clears
     * isShowGuideV2HideFile.
     */
    private fun observeFileListSelection(fileExplorerViewModel: FileExplorerViewModelImpl) {
        fileExplorerViewModel.observeSelection(this) { selectionSet ->
            showFloatingActionButtonByFileSelection(fileExplorerViewModel.isRunningSelection, selectionSet.size)
            if (selectionSet.isNotEmpty() && isInternalStorage().not()) {
                val application = applicationContext as SecureFileApplication
                if (application.secureFilePreference.isShowGuideV2HideFile == true) {
                    showGuideSelectFile()
                }
            }
        }
    }

    /**
     * Empty selection in the secure folder gives a back arrow and "app_name(SecureMode)". Empty
     * selection in device storage gives no arrow and the plain app name. Any selection gives a
     * back arrow and no title. invalidateOptionsMenu re-runs onCreateOptionsMenu so the lock icon
     * follows the mode.
     */
    private fun setActionBarBySelectionSize(isEmptySelection: Boolean) {
        if (isEmptySelection) {
            if (isInternalStorage()) {
                enableBackButton()
                initTitleTextWith(getString(R.string.AppTitleSecureMode))
            } else {
                disableBackButton()
                initTitleText()
            }
        } else {
            enableBackButton()
            clearTitleText()
        }
        invalidateOptionsMenu()
    }

    /**
     * The secure folder is detected by comparing the explorer's root path string with the secure
     * root path. An empty directory back stack counts as not internal.
     */
    override fun isInternalStorage(): Boolean {
        val application = applicationContext as SecureFileApplication
        val secureRootPath = application.secureRootPath.absolutePath
        return try {
            secureRootPath == fileExplorerViewModel.getRootAbsolutePath()
        } catch (t: FileExplorer.DirectoryBackStackEmptyException) {
            false
        }
    }

    /**
     * Defined as the inverse, so an explorer with an empty back stack counts as external storage.
     */
    override fun isExternalStorage(): Boolean {
        return isInternalStorage().not()
    }

    private fun enableBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initTitleTextWith(title: String) {
        // For example, app_name "A" and title "B" give "A(B)".
        this.title = getString(R.string.app_name).plus("(").plus(title).plus(")")
    }

    private fun disableBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun initTitleText() {
        title = getString(R.string.app_name)
    }

    private fun clearTitleText() {
        // A null title leaves the toolbar with no title text while items are selected.
        title = null
    }

    private fun showGuideSelectFile() {
        // The lookup targets the menu item's view, so the options menu must already be inflated.
        val view = findViewById<View>(R.id.menuFolderLocker)
        // Posted so the measurement runs after layout, when getLocationInWindow and the width and
        // height hold real values.
        view.post {
            val viewLocation = IntArray(2)
            view.getLocationInWindow(viewLocation)

            val toolbarLocation = IntArray(2)
            binding.toolbar.getLocationInWindow(toolbarLocation)

            // The item's center is taken relative to the toolbar. For example, an item at window x
            // 900 and width 96, with the toolbar at x 0, gives centerX 948.
            val x = viewLocation[0] - toolbarLocation[0] + view.width / 2
            val y = viewLocation[1] - toolbarLocation[1] + view.height / 2

            circularRevealViewManager.run {
                // alertX is the offset from the item's center to the toolbar's middle, and alertY
                // places the alert one item-height down. Confirming turns the hide guide off for
                // good.
                showGuideCircularReveal(
                    viewGroup = binding.frameLayout,
                    centerX = x,
                    centerY = y,
                    alertX = binding.toolbar.width / 2 - x,
                    alertY = view.height,
                    title = getString(R.string.GuideFileHideTitle),
                    body = getString(R.string.GuideFileHideDescription),
                    onConfirm = { (applicationContext as SecureFileApplication).secureFilePreference.isShowGuideV2HideFile = false }
                )
            }
        }
    }

    /**
     * This is a second observer on the same file selection. It only keeps the action bar in step
     * with empty versus non-empty.
     */
    private fun observeFileListEmptySelection(fileExplorerViewModel: FileExplorerViewModelImpl) {
        fileExplorerViewModel.observeSelection(this) {
            setActionBarBySelectionSize(it.isEmpty())
        }
    }

    /**
     * Same action-bar rule for the app list. The app list keeps its own selection in its own view
     * model.
     */
    private fun observeAppListEmptySelection(appListViewModel: AppListViewModelImpl) {
        appListViewModel.observeSelection(this) {
            setActionBarBySelectionSize(it.isEmpty())
        }
    }

    /**
     * Both listeners wrap the same callback, which onCreate reads as the success flag.
     */
    private fun remoteConfigFetchAndActive(completeListener: (Boolean) -> Unit) {
        with(FirebaseRemoteConfig.getInstance()) {
            fetchAndActivate()
                .addOnSuccessListener(RemoteConfigSuccessListener(
                    completeListener = completeListener
                ))
                .addOnFailureListener(RemoteConfigFailureListener(
                    completeListener = completeListener
                ))
        }
    }

    private fun getSystemMetadataFromRemoteConfig(remoteConfig: FirebaseRemoteConfig?) {
        // Reads the "systemMetadata" string. A null config returns before any parsing.
        val remoteConfigData = remoteConfig?.getString("systemMetadata") ?: return
        // A parse failure shows the unknown-error snackbar, leaves systemMetadata null, and so
        // shows no notice.
        val systemMetadata = try {
            parseSystemMetadata(remoteConfigData)
        } catch (t: Exception) {
            showSnackBar(R.string.ErrorUnknown)
            null
        }
        systemMetadata?.notice?.let {
            showNoticeDialog(it)
        }
    }

    @Throws(SystemMetadataParseException::class)
    private fun parseSystemMetadata(remoteConfigData: String): SystemMetadataModel {
        // Any Gson exception is rethrown as SystemMetadataParseException carrying the original
        // message, which the caller catches.
        return try {
            Gson().fromJson<SystemMetadataModel>(remoteConfigData, SystemMetadataModel::class.java)
        } catch (t: Exception) {
            throw SystemMetadataParseException(t.message)
        }
    }

    private fun showNoticeDialog(notice: SystemMetadataModel.Notice) {
        // The notice needs key, title and contents; any one missing skips the dialog.
        val key = notice.key ?: return
        val title = notice.title ?: return
        val contents = notice.contents ?: return
        val application = applicationContext as SecureFileApplication
        // A notice whose key equals the stored last notice key is not shown again.
        if (application.secureFilePreference.lastNoticeKey == key) {
            return
        }

        val dialog = NoticeDialog.newInstance(
            key = key,
            title = title,
            contents = contents
        )

        // This can run from the remote config callback after state is saved.
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // then.
        supportFragmentManager.beginTransaction()
            .add(dialog, "notice")
            .commitAllowingStateLoss()
    }

    private fun initFileWorkObserver() {
        // One snackbar variable is captured by all three observers, so delete, move and copy
        // progress share a single indefinite snackbar.
        var snackbar: Snackbar? = null
        // Watches the unique work named "deleteWork". The name must match the one used when that
        // work is enqueued, or no infos arrive.
        WorkManager.getInstance(this)
            .getWorkInfosForUniqueWorkLiveData("deleteWork")
            .observe(this) { infoList ->
                val runningWorks = infoList.filter {
                    it.state == WorkInfo.State.RUNNING
                }
                // No running entries dismisses and forgets the shared snackbar, whichever of the
                // three observers sees that.
                if (runningWorks.isEmpty()) {
                    snackbar?.dismiss()
                    snackbar = null
                } else {
                    // When a snackbar is already showing, only its text changes. Otherwise a new
                    // indefinite one is made, which stays until dismissed. With several running
                    // entries, only the first creates one.
                    runningWorks.forEach {
                        if (snackbar?.isShown == true) {
                            snackbar?.setText(R.string.ProgressDeleteFromSelectedFile)
                        } else {
                            snackbar = Snackbar.make(binding.coordinatorLayout, R.string.ProgressDeleteFromSelectedFile, Snackbar.LENGTH_INDEFINITE)
                            snackbar?.show()
                        }
                    }
                }
            }

        // Same pattern for the unique work "moveWork", with the move progress text.
        WorkManager.getInstance(this)
            .getWorkInfosForUniqueWorkLiveData("moveWork")
            .observe(this) { infoList ->
                val runningWorks = infoList.filter {
                    it.state == WorkInfo.State.RUNNING
                }
                if (runningWorks.isEmpty()) {
                    snackbar?.dismiss()
                    snackbar = null
                } else {
                    runningWorks.forEach {
                        if (snackbar?.isShown == true) {
                            snackbar?.setText(R.string.ProgressMoveFromSelectedFile)
                        } else {
                            snackbar = Snackbar.make(binding.coordinatorLayout, R.string.ProgressMoveFromSelectedFile, Snackbar.LENGTH_INDEFINITE)
                            snackbar?.show()
                        }
                    }
                }
            }
        // Same pattern for the unique work "copyWork", with the copy progress text.
        WorkManager.getInstance(this)
            .getWorkInfosForUniqueWorkLiveData("copyWork")
            .observe(this) { infoList ->
                val runningWorks = infoList.filter {
                    it.state == WorkInfo.State.RUNNING
                }
                if (runningWorks.isEmpty()) {
                    snackbar?.dismiss()
                    snackbar = null
                } else {
                    runningWorks.forEach {
                        if (snackbar?.isShown == true) {
                            snackbar?.setText(R.string.ProgressCopyFromSelectedFile)
                        } else {
                            snackbar = Snackbar.make(binding.coordinatorLayout, R.string.ProgressCopyFromSelectedFile, Snackbar.LENGTH_INDEFINITE)
                            snackbar?.show()
                        }
                    }
                }
            }
    }

    private fun checkAppBackground() {
        // shared between the start and stop listeners
        val job = Ref.ObjectRef<Job>()
        val hasQuit = Ref.BooleanRef()
        // Start and stop events of this activity's lifecycle go to the lock and watch callbacks.
        lifecycle.addObserver(LifecycleEventObserver(
            onStart = BackgroundLockCallback(
                job = job,
                activity = this,
                hasQuit = hasQuit
            ),
            onStop = BackgroundWatchCallback(
                job = job,
                activity = this,
                hasQuit = hasQuit
            )
        ))
    }

    /**
     * Called when a tab resumes. It rebuilds the action bar from that tab's own selection.
     */
    fun onResumeFileExplorer() {
        val isEmptySelection = fileExplorerViewModel.isEmptySelection()
        setActionBarBySelectionSize(isEmptySelection)
    }

    /**
     * Media tabs share the file explorer view model, so they read its selection too.
     */
    fun onResumeMediaList() {
        val isEmptySelection = fileExplorerViewModel.isEmptySelection()
        setActionBarBySelectionSize(isEmptySelection)
    }

    /**
     * The app tab reads the app list view model's selection instead.
     */
    fun onResumeApplicationList() {
        val isEmptySelection = appListViewModel.isEmptySelection()
        setActionBarBySelectionSize(isEmptySelection)
    }

    /**
     * The secure folder has two tabs: 0 is all files and 1 is apps. selectTab and onBackPressed
     * rely on these positions.
     */
    private fun attachTabLayoutForInternalStorage() {
        binding.run {
            TabLayoutMediator.Builder(tabLayout, viewPager)
                .addTab(R.string.AllFiles, R.drawable.ic_directory)
                .addTab(R.string.App, R.drawable.ic_apps)
                .build().attach()
        }
    }

    /**
     * Device storage has five tabs: 0 files, 1 pictures, 2 videos, 3 music, 4 apps. This order
     * must match selectTab's mapping.
     */
    private fun attachTabLayoutForExternalStorage() {
        binding.run {
            TabLayoutMediator.Builder(tabLayout, viewPager)
                .addTab(R.string.AllFiles, R.drawable.ic_directory)
                .addTab(R.string.Picture, R.drawable.ic_photo)
                .addTab(R.string.Video, R.drawable.ic_movie)
                .addTab(R.string.Music, R.drawable.ic_audio)
                .addTab(R.string.App, R.drawable.ic_apps)
                .build().attach()
        }
    }

    private fun getPageAdapterForInternalStorage(): FragmentStateAdapter {
        return InternalStoragePagerAdapter(this@MainActivity)
    }

    private fun getPageAdapterForExternalStorage(): FragmentStateAdapter {
        return ExternalStoragePagerAdapter(this@MainActivity)
    }

    /**
     * The adapter and tabs change in a post, but the explorer is re-rooted at once.
     * isInternalStorage therefore turns true before the pager shows the new tabs.
     */
    override fun internalStorage() {
        binding.viewPager.apply {
            post {
                adapter = getPageAdapterForInternalStorage()
                attachTabLayoutForInternalStorage()
            }
        }

        val application = applicationContext as SecureFileApplication
        fileExplorerViewModel.initExplorer(application.secureRootPath)
    }

    /**
     * Does nothing when the tab is already current. The post runs after any adapter swap posted
     * earlier to the same view, so selectTab right after a storage switch lands on the new
     * adapter's page.
     */
    fun postSelectTab(tabPosition: Int) {
        if (binding.viewPager.currentItem != tabPosition) {
            binding.viewPager.post {
                binding.viewPager.setCurrentItem(tabPosition, false)
            }
        }
    }

    /**
     * Device-storage counterpart of internalStorage: it posts the five-tab adapter, then builds
     * the list of storage roots.
     */
    override fun externalStorage(storage: File?) {
        binding.viewPager.apply {
            post {
                adapter = getPageAdapterForExternalStorage()
                attachTabLayoutForExternalStorage()
            }
        }

        val externalStorageDirectory = Environment.getExternalStorageDirectory()

        // The primary external storage directory always comes first in the list.
        val externalStorageList = arrayListOf<File>()
        externalStorageList.add(
            element = externalStorageDirectory
        )
        try {
            val externalFileDir = getExternalFilesDir(null)?.absolutePath ?: ""
            // The app-specific suffix is derived from the app's own files dir. For example,
            // /storage/emulated/0/Android/data/pkg/files minus /storage/emulated/0 gives
            // /Android/data/pkg/files.
            val externalStorageRegex = externalFileDir.replace(externalStorageDirectory.absolutePath, "")
            val externalFileDirList = ContextCompat.getExternalFilesDirs(
                this,
                null
            ).filter {
                // Keeps only dirs outside primary storage, compared without regard to case.
                it.absolutePath.startsWith(externalStorageDirectory.absolutePath, true).not()
            }

            externalFileDirList.forEach {
                // Stripping that suffix leaves the volume root. For example,
                // /storage/XXXX/Android/data/pkg/files becomes /storage/XXXX.
                val removePath = it.absolutePath.replace(externalStorageRegex, "")
                externalStorageList.add(
                    element = File(removePath)
                )
            }
        } catch (t: Exception) {
            // ignore
        }

        with(fileExplorerViewModel) {
            // A null storage starts the explorer at the primary directory. The volume list is
            // stored for getExternalStorageList.
            initExplorer(storage ?: externalStorageDirectory)
            setStorage(externalStorageList)
        }
    }

    override fun getExternalStorageList(): List<File> {
        // Returns the list that externalStorage stored.
        return fileExplorerViewModel.getStorage()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_v2_main, menu)

        // The icon shows the current mode, and the title names the mode a tap would switch to.
        menu.findItem(R.id.menuFolderLocker)?.let {
            when {
                isInternalStorage() -> {
                    it.icon = ContextCompat.getDrawable(this, R.drawable.ic_folder_unlock)
                    it.title = getString(R.string.ShowStorageExternal)
                }
                else -> {
                    it.icon = ContextCompat.getDrawable(this, R.drawable.ic_folder_lock)
                    it.title = getString(R.string.ShowStorageInternal)
                }
            }
        }

        val sortMenuItem = menu.findItem(R.id.menuSort)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Same geometry and reveal as the hide guide, with recover text. Confirming clears
     * isShowGuideV2RecoverFile.
     */
    fun showGuideRecoverFile() {
        val view = findViewById<View>(R.id.menuFolderLocker)
        view.post {
            val viewLocation = IntArray(2)
            view.getLocationInWindow(viewLocation)

            val toolbarLocation = IntArray(2)
            binding.toolbar.getLocationInWindow(toolbarLocation)

            val x = viewLocation[0] - toolbarLocation[0] + view.width / 2
            val y = viewLocation[1] - toolbarLocation[1] + view.height / 2

            circularRevealViewManager.run {
                showGuideCircularReveal(
                    viewGroup = binding.frameLayout,
                    centerX = x,
                    centerY = y,
                    alertX = binding.toolbar.width / 2 - x,
                    alertY = view.height,
                    title = getString(R.string.GuideFileRecoverTitle),
                    body = getString(R.string.GuideFileRecoverDescription),
                    onConfirm = { (applicationContext as SecureFileApplication).secureFilePreference.isShowGuideV2RecoverFile = false }
                )
            }
        }
    }

    private fun showFileCopyConfirm(dstPath: String) {
        val application = applicationContext as SecureFileApplication
        // The selection is read from the application cache, not from the view model. A null cache
        // gives an empty set, and the confirm listener keeps this copy.
        val selection = HashSet<String>().apply { application.getCachedSelectionSet()?.let { addAll(it) } }
        PopUpManager().showFileCopyConfirm(
            ctx = this,
            src = selection,
            dst = dstPath,
            confirmListener = { startFileCopy(dstPath, selection) }
        )
    }

    private fun startFileCopy(dstPath: String, absolutePathCollection: Collection<String>) {
        val workManager = SFWorkManager(this@MainActivity)
        // Runs in lifecycleScope, so StartFileCopyWork is cancelled if the activity is destroyed.
        lifecycleScope.launch { StartFileCopyWork(
            manager = workManager,
            dstPath = dstPath,
            absolutePathCollection = absolutePathCollection,
            lifecycleOwner = this@MainActivity,
            activity = this@MainActivity,
            reportedDstPath = dstPath
        ).run() }
    }

    fun onSuccessFileCopy(dstPath: String, copiedPath: List<String>) {
        fileExplorerViewModel.apply {
            // Re-opens the explorer on the same root at the destination folder. It then replaces
            // the selection with the copied paths and jumps to tab 0.
            initExplorer(root = getRootFile(), directory = File(dstPath)).also {
                clearSelection()
                selectAll(copiedPath)
                postSelectTab(0)
            }
        }
    }

    private fun showFileMoveConfirm(dstPath: String) {
        val application = applicationContext as SecureFileApplication
        // Same cache read as the copy confirm. Confirming starts a move whose result goes to
        // FileMoveConfirmCallback.
        val selection = HashSet<String>().apply { application.getCachedSelectionSet()?.let { addAll(it) } }

        PopUpManager().showFileMoveConfirm(
            ctx = this,
            src = selection,
            dst = dstPath,
            confirmListener = { startFileMove(dstPath, selection, FileMoveConfirmCallback(this, dstPath)) }
        )
    }

    /**
     * Shared by move, export and import into the secure folder. Each caller supplies its own
     * two-list callback.
     */
    private fun startFileMove(dstPath: String, absolutePathCollection: Collection<String>, callback: (List<String>, List<String>) -> Unit) {
        val workManager = SFWorkManager(this@MainActivity)
        lifecycleScope.launch { FileMoveStarter(
            manager = workManager,
            dstPath = dstPath,
            absolutePathCollection = absolutePathCollection,
            lifecycleOwner = this@MainActivity,
            callback = callback
        ).start() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val groupId = item.groupId
        // The folder-lock item is left to the base activity, and home goes through onBackPressed.
        return when (val itemId = item.itemId) {
            android.R.id.home -> onOptionsItemSelectedHome()
            R.id.menuDeleteFile -> onOptionsItemSelectedDeleteFile()
            R.id.menuFileCopy -> onOptionsItemSelectedFileCopy()
            R.id.menuFileCut -> onOptionsItemSelectedFileMove()
            R.id.menuFolderLocker -> super.onOptionsItemSelected(item)
            R.id.menuSettings -> onOptionsItemSelectedSettings()
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun onOptionsItemSelectedSettings(): Boolean {
        startSettings()
        return true
    }

    private fun startSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun onOptionsItemSelectedDeleteFile(): Boolean {
        deleteFile(getFileSelectionSet())
        return true
    }

    /**
     * Returns true at once. The permission callback may come later, and only a granted check
     * reaches the alert or the confirm.
     */
    override fun deleteFile(collection: Collection<String>): Boolean {
        val storageManagerCallback = { isChecked: Boolean ->
            if (isChecked) {
                // While a selection is still being built, an alert replaces the confirm.
                when {
                    isRunningFileSelection() -> {
                        showAlert(R.string.MenuDelete, R.string.PleaseWaitingForSelecting)
                    }
                    else -> {
                        showFileDeleteConfirm(collection)
                    }
                }
            }
        }

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                checkStorageManager(storageManagerCallback)
            }
            else -> {
                checkStoragePermission(storageManagerCallback)
            }
        }
        return true
    }

    private fun showFileDeleteConfirm(absolutePathCollection: Collection<String>) {
        PopUpManager().showFileDeleteConfirm(
            ctx = this,
            pathCollection = absolutePathCollection,
            confirmListener = { startFileDelete(absolutePathCollection) }
        )
    }

    /**
     * Runs StartFileDeleteWork in lifecycleScope. Its progress shows through the "deleteWork"
     * observer.
     */
    private fun startFileDelete(absolutePathCollection: Collection<String>) {
        val context = this@MainActivity
        val manager = SFWorkManager(context)
        lifecycleScope.launch { StartFileDeleteWork(manager, absolutePathCollection, this@MainActivity, context).run() }
    }

    private fun onOptionsItemSelectedHome(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Enabled dispatcher callbacks, such as those a fragment registers, take back first. In the
     * secure folder, back switches to device storage instead of finishing the activity.
     */
    override fun onBackPressed() {
        when {
            onBackPressedDispatcher.hasEnabledCallbacks() -> {
                onBackPressedDispatcher.onBackPressed()
            }
            isInternalStorage() -> {
                when(val currentPosition = getCurrentTabIndex()) {
                    // Index 1 in the secure folder is the app tab. Its counterpart in device
                    // storage is index 4, which selectTab picks after the switch.
                    1 -> {
                        externalStorage()
                        selectTab(AppListFragment::class.java)
                    }
                    else -> {
                        externalStorage()
                    }
                }

            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    private fun getCurrentTabIndex(): Int {
        return binding.viewPager.currentItem
    }

    private fun onOptionsItemSelectedFileCopy(): Boolean {
        return copyFile(getFileSelectionSet())
    }

    /**
     * Same gate as delete, ending in the copy path picker.
     */
    override fun copyFile(collection: Collection<String>): Boolean {
        val storageManagerCallback = { isChecked: Boolean ->
            if (isChecked) {
                when {
                    isRunningFileSelection() -> {
                        showAlert(R.string.FileCopy, R.string.PleaseWaitingForSelecting)
                    }
                    else -> {
                        startSelectPathActivityForFileCopy(collection)
                    }
                }
            }
        }

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                checkStorageManager(storageManagerCallback)
            }
            else -> {
                checkStoragePermission(storageManagerCallback)
            }
        }
        return true
    }

    /**
     * The picker opens at the explorer's current root and directory, with the selection passed
     * along. Its result comes back through fileCopyLauncher.
     */
    private fun startSelectPathActivityForFileCopy(selection: Collection<String>) {
        val title = getString(R.string.SelectPathForCopy)
        val rootPath = fileExplorerViewModel.getRootAbsolutePath()
        val selectedPath = fileExplorerViewModel.getDirectoryAbsolutePath()
        SelectPathActivity.start(this, title, rootPath, selectedPath, selection, fileCopyLauncher)
    }

    private fun onOptionsItemSelectedFileMove(): Boolean {
        return moveFile(getFileSelectionSet())
    }

    /**
     * Same gate as delete, ending in the move path picker.
     */
    override fun moveFile(collection: Collection<String>): Boolean {
        val storageManagerCallback = { isChecked: Boolean ->
            if (isChecked) {
                when {
                    isRunningFileSelection() -> {
                        showAlert(R.string.FileMove, R.string.PleaseWaitingForSelecting)
                    }
                    else -> {
                        startSelectPathActivityForFileMove(collection)
                    }
                }
            }
        }

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                checkStorageManager(storageManagerCallback)
            }
            else -> {
                checkStoragePermission(storageManagerCallback)
            }
        }
        return true
    }

    /**
     * Like the copy picker, but its result returns through fileMoveLauncher.
     */
    private fun startSelectPathActivityForFileMove(selection: Collection<String>) {
        val title = getString(R.string.SelectPathForMove)
        val rootPath = fileExplorerViewModel.getRootAbsolutePath()
        val selectedPath = fileExplorerViewModel.getDirectoryAbsolutePath()
        SelectPathActivity.start(this, title, rootPath, selectedPath, selection, fileMoveLauncher)
    }

    /**
     * Matches the two ad units preloaded in onCreate, chosen by the current storage mode.
     */
    fun getInterstitialAdKey(): String {
        return when {
            isInternalStorage() -> getString(R.string.panel_ad_unit_id_execute_internal)
            else -> getString(R.string.panel_ad_unit_id_execute_external)
        }
    }

    fun startApplication(appModel: SFModel.AppModel) {
        val packageName = appModel.key()
        val failureMessage = R.string.SnackBarNoExecutable

        // A null package name or a package with no launch intent leaves intent null.
        val intent = packageName?.let {
            packageManager?.getLaunchIntentForPackage(it)
        }

        try {
            // For a null intent, the snackbar shows and return exits startApplication from inside
            // the argument. Any exception from startActivity gives the same snackbar.
            startActivity(intent ?: run {
                showSnackBar(failureMessage)
                return
            })
        } catch (t: Exception) {
            showSnackBar(failureMessage)
        }
    }

    /**
     * With nothing selected, this acts as leaving the secure folder and lands on the app tab.
     * Otherwise it asks to export the selected apps.
     */
    fun exportSelectedAppFromSecureFolder() {
        when {
            appListViewModel.isEmptySelection() -> {
                externalStorage()
                selectTab(AppListFragment::class.java)
            }
            else -> {
                showExportSelectedAppFromSecureFolderConfirm(getAppSelectionSet())
            }
        }
    }

    fun getAppSelectionSet(): Set<String> {
        return appListViewModel.selectionSet
    }

    private fun showExportSelectedAppFromSecureFolderConfirm(packageCollection: Collection<String>) {
        // The message is formatted with the number of packages. The confirmed action runs in
        // lifecycleScope.
        showConfirm(
            R.string.OutSecureFolderTitle,
            getString(R.string.OutSecureFolderWithAppMessage, packageCollection.size),
            confirmListener = {
                lifecycleScope.launch {
                    ExportSelectedAppsFromSecureFolderConfirm(this@MainActivity, packageCollection)()
                }
            }
        )
    }

    internal suspend fun exportSelectedAppFromSecureFolder(packageCollection: Collection<String>) {
        val application = applicationContext as SecureFileApplication
        // Suspends until the Realm transaction that removes the given packages has finished.
        application.realm().executeTransactionAwait(
            transaction = DeleteSelectedAppsTransaction(packageCollection = packageCollection)
        )
    }

    /**
     * Mirror of the export: an empty selection switches into the secure folder's app tab, and a
     * selection asks to import.
     */
    fun importSelectedAppToSecureFolder() {
        when {
            appListViewModel.isEmptySelection() -> {
                internalStorage()
                selectTab(AppListFragment::class.java)
            }
            else -> {
                showImportSelectedAppToSecureFolderConfirm(getAppSelectionSet())
            }
        }
    }

    private fun showImportSelectedAppToSecureFolderConfirm(packageCollection: Collection<String>) {
        showConfirm(
            R.string.GoSecureFolderTitle,
            getString(R.string.GoSecureFolderWithAppMessage, packageCollection.size),
            confirmListener = {
                lifecycleScope.launch {
                    // This helper imports and then chooses the tab. It runs in lifecycleScope.
                    importSelectedAppToSecureFolderAndSelectTab(this@MainActivity, packageCollection)
                }
            }
        )
    }

    internal suspend fun importSelectedAppToSecureFolder(packageCollection: Collection<String>) {
        val application = applicationContext as SecureFileApplication
        // Suspends until the Realm transaction that records the given packages has finished.
        application.realm().executeTransactionAwait(
            transaction = ImportSelectedAppsTransaction(packageCollection = packageCollection)
        )
    }

    fun importAppToSecureFolder(packageName: String) {
        showImportAppToSecureFolderConfirm(packageName)
    }

    private fun showImportAppToSecureFolderConfirm(packageName: String) {
        // The label is read before the dialog so the message can name the app.
        val appName = loadLabel(packageName)

        showConfirm(
            R.string.GoSecureFolderTitle,
            getString(
                R.string.GoSecureFolderAppOne,
                appName
            ),
            confirmListener = {
                lifecycleScope.launch {
                    ImportAppToSecureFolderConfirm(this@MainActivity, packageName)()
                }
            }
        )
    }

    private fun loadLabel(packageName: String): String {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed, so
        // callers must pass an installed package.
        return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadLabel(packageManager).toString()
    }

    fun exportAppFromSecureFolder(packageName: String) {
        showExportAppFromSecureFolderConfirm(packageName)
    }

    private fun showExportAppFromSecureFolderConfirm(packageName: String) {
        val appName = loadLabel(packageName)

        // Single-app export confirm. The action runs in lifecycleScope.
        showConfirm(
            R.string.OutSecureFolderTitle,
            getString(
                R.string.OutSecureFolderAppOne,
                appName
            ),
            confirmListener = {
                lifecycleScope.launch {
                    ExportAppFromSecureFolderConfirm(this@MainActivity, packageName)()
                }
            }
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch goes to the gesture detector before normal dispatch. Returning true reports
        // each event as handled whatever the views did.
        gestureDetector.onTouchEvent(ev)
        val result = super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * Writes only when the state differs. Gesture handling uses this pair to stop and restore
     * pager swiping.
     */
    internal fun enableViewPagerUserInput() {
        if (binding.viewPager.isUserInputEnabled.not()) {
            binding.viewPager.isUserInputEnabled = true
        }
    }

    internal fun disableViewPagerUserInput() {
        if (binding.viewPager.isUserInputEnabled) {
            binding.viewPager.isUserInputEnabled = false
        }
    }

    private fun getViewPagerAdapter(): FragmentStateAdapter? {
        return binding.viewPager.adapter as? FragmentStateAdapter
    }

    internal fun getFocusedGestureListener(): GestureDetector.OnGestureListener? {
        val currentPosition = binding.viewPager.currentItem
        // The current page's fragment, but only if it implements OnGestureListener. Otherwise
        // null.
        return getViewPagerAdapter()?.getCachedFragment(currentPosition) as? GestureDetector.OnGestureListener
    }

    override fun showSnackBar(@StringRes msgRes: Any) {
        // Each popup call builds a new PopUpManager. Snackbars attach to the coordinator layout.
        PopUpManager().showSnackBar(
            view = binding.coordinatorLayout,
            msgRes = msgRes
        )
    }

    override fun showAlert(@StringRes titleRes: Any, @StringRes msgRes: Any, confirmListener: (() -> Unit)?, dismissListener: (() -> Unit)?) {
        PopUpManager().showAlert(
            ctx = this@MainActivity,
            titleRes = titleRes,
            msgRes = msgRes,
            confirmListener = confirmListener,
            dismissListener = dismissListener
        )
    }

    override fun showAlert(@StringRes msgRes: Any, confirmListener: (() -> Unit)?, dismissListener: (() -> Unit)?) {
        PopUpManager().showAlert(
            ctx = this@MainActivity,
            msgRes = msgRes,
            confirmListener = confirmListener,
            dismissListener = dismissListener
        )
    }

    override fun showAlert(@StringRes msgRes: Any) {
        PopUpManager().showAlert(
            ctx = this@MainActivity,
            msgRes = msgRes
        )
    }

    override fun showConfirm(@StringRes titleRes: Any, @StringRes msgRes: Any, confirmListener: (() -> Unit)?, cancelListener: (() -> Unit)?, dismissListener: (() -> Unit)?) {
        PopUpManager().showConfirm(
            this@MainActivity,
            titleRes,
            msgRes,
            null,
            confirmListener,
            cancelListener,
            dismissListener
        )
    }

    override fun showConfirm(@StringRes msgRes: Any, confirmListener: (() -> Unit)?, cancelListener: (() -> Unit)?, dismissListener: (() -> Unit)?) {
        PopUpManager().showConfirm(
            ctx = this@MainActivity,
            msgRes = msgRes,
            confirmListener = confirmListener,
            cancelListener = cancelListener,
            dismissListener = dismissListener
        )
    }

    /**
     * Adds the paths to the explorer selection. The selection observers then update the button and
     * the action bar.
     */
    override fun selectFile(collection: Collection<String>): Boolean {
        fileExplorerViewModel.selectAll(collection)
        return true
    }

    override fun renameFile(path: String, recyclerView: RxRecyclerView): Boolean {
        val storageManagerCallback = RenameFileLauncherCallback(
            path = path,
            activity = this,
            recyclerView = recyclerView
        )

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // The root view's context is cast to Act before the storage check. The rename
                // itself is done in RenameFileLauncherCallback.
                binding.root.context.let {
                    (it as Act).checkStorageManager(storageManagerCallback)
                }
            }
            else -> {
                binding.root.context.let {
                    (it as Act).checkStoragePermission(storageManagerCallback)
                }
            }
        }
        return true
    }

    internal fun showFileEditConfirm(fileModel: SFModel.FileModel, onSuccessListener: () -> Unit) {
        val context = binding.root.context
        // shared between the confirm action and the result callback
        val renamedFile = Ref.ObjectRef<File?>()
        PopUpManager().showFileEditConfirm(
            ctx = context,
            file = fileModel.file,
            confirmListener = FileEditRenameAction(
                file = renamedFile,
                fileModel = fileModel,
                ctx = context,
                onSuccessListener = onSuccessListener
            ),
            textChangedListener = FileEditNameCallback(
                file = renamedFile,
                fileModel = fileModel
            )
        )
    }

    private fun onFileAddedListener(listener: (Int, SFModel.FileModel) -> Unit) {
        // Wraps the listener together with the view model before handing it to the explorer.
        fileExplorerViewModel.setOnFileAddedListener(OnFileAddedListenerImpl(
            fileExplorerViewModel = fileExplorerViewModel,
            listener = listener
        ))
    }

    override fun exportFromSecureFolder(collection: Collection<String>): Boolean {
        // Uses checkStoragePermission on every API level. ExportSecureFolderCallback decides what
        // follows.
        checkStoragePermission(
            ExportSecureFolderCallback(
                collection = collection,
                activity = this@MainActivity
            )
        )
        return true
    }

    internal fun showExportFromSecureFolderConfirm(selections: Collection<String>) {
        // Confirming opens the path picker for the export.
        PopUpManager().showFileExportFromSecureFolderConfirm(
            ctx = this@MainActivity,
            src = selections,
            confirmListener = {
                startSelectPathForExportFromSecureFolder(selections)
            }
        )
    }

    override fun importIntoSecureFolder(collection: Collection<String>): Boolean {
        // Without a lock intent the import goes straight on. With one, the selection is cached on
        // the application, because the lock screen's result launcher has no other way to get it
        // back.
        val intent = getLockIntent()
        when {
            intent == null -> importToSecureFolder(collection)
            else -> {
                val application = applicationContext as SecureFileApplication
                application.setCacheSelectionSet(HashSet(collection))
                lockIntentLauncherForImportToSecureFolder.launch(intent)
            }
        }
        return true
    }

    internal fun isRunningSelection() = fileExplorerViewModel.isRunningSelection

    private fun startSelectPathForExportFromSecureFolder(selections: Collection<String>) {
        val title = getString(R.string.SelectPathForExport)
        // The picker is both rooted at and opened on the primary external storage directory.
        val rootAbsolutePath = Environment.getExternalStorageDirectory().absolutePath
        val directoryAbsolutePath = Environment.getExternalStorageDirectory().absolutePath
        SelectPathActivity.start(this@MainActivity, title, rootAbsolutePath, directoryAbsolutePath, selections, exportFromSecureFolderLauncher)
    }

    private fun importToSecureFolder(selection: Collection<String>) {
        // The storage permission gates the import, and the callback goes on to the confirm.
        checkStoragePermission(ImportToSecureFolderCallback(
            selection = selection,
            activity = this@MainActivity
        ))
    }

    internal fun showImportToSecureFolderConfirm(absolutePathCollection: Collection<String>) {
        PopUpManager().showFileHideIntoSecureFolderConfirm(
            ctx = this@MainActivity,
            src = absolutePathCollection,
            confirmListener = {
                val application = applicationContext as SecureFileApplication
                startFileMove(
                    dstPath = application.secureRootPath.absolutePath,
                    absolutePathCollection = absolutePathCollection,
                    callback = ImportToSecureFolderResultHandler(this@MainActivity, application)
                )
            }
        )
    }

    override fun useDeleteFile(): Boolean {
        // Delete and rename are offered only on the file explorer tab. showLocation is offered
        // only on media tabs.
        return getViewPagerAdapter()?.getCachedFragment(getCurrentTabIndex()) is FileExplorerFragment
    }

    override fun useRenameFile(): Boolean {
        return getViewPagerAdapter()?.getCachedFragment(getCurrentTabIndex()) is FileExplorerFragment
    }

    override fun useShowLocation(): Boolean {
        return getViewPagerAdapter()?.getCachedFragment(getCurrentTabIndex()) is MediaListFragment
    }

    override fun showLocation(path: String): Boolean {
        // Acts only when tab 0 is not current. The post switches to tab 0, then asks the explorer
        // fragment cached there to reveal the path.
        if (binding.viewPager.currentItem != 0) {
            binding.viewPager.post {
                binding.viewPager.setCurrentItem(0, false)
                getFileExplorerFragment()?.showLocation(path)
            }
        }
        return true
    }

    override fun executeOutSide(path: String): Boolean {
        // Opens the path through the current tab's fragment. with brings the fragment into scope
        // for its FileModel.show() call; other tabs ignore the request.
        when(val fragment = getViewPagerAdapter()?.getCachedFragment(getCurrentTabIndex())) {
            is FileExplorerFragment -> {
                with(fragment) { SFModel.FileModel(File(path)).show() }
            }
            is MediaListFragment -> {
                with(fragment) { SFModel.FileModel(File(path)).show() }
            }
            else -> {
                // ignore
            }
        }
        return true
    }

    private fun getFileExplorerFragment(): FileExplorerFragment? {
        // The explorer is always at position 0 in both adapters. This returns null if no fragment
        // is cached there.
        return getViewPagerAdapter()?.getCachedFragment(0) as? FileExplorerFragment
    }

    override fun <T : Frag> selectTab(tabClass: Class<T>) {
        // Maps a tab class to a position for the current mode. Media classes fall back to 0 in the
        // secure folder, which has no media tabs. The app tab is 4 in device storage and 1 in the
        // secure folder.
        val position = when (tabClass) {
            FileExplorerFragment::class.java -> 0
            ImageListFragment::class.java -> {
                when {
                    isExternalStorage() -> 1
                    else -> 0
                }
            }
            VideoListFragment::class.java -> {
                when {
                    isExternalStorage() -> 2
                    else -> 0
                }
            }
            AudioListFragment::class.java -> {
                when {
                    isExternalStorage() -> 3
                    else -> 0
                }
            }
            AppListFragment::class.java -> {
                when {
                    isExternalStorage() -> 4
                    else -> 1
                }
            }
            else -> null
        }
        // An unknown class gives null and leaves the tab unchanged.
        if (position != null) {
            postSelectTab(position)
        }
    }
}
