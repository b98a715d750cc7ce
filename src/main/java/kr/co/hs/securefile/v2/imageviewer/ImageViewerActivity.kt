/*
 * Shows protected images either as a swipeable list of file paths kept in a shared
 * FilePathListViewModel, or as a single page built from the intent's data Uri. onCreate picks the
 * mode, and only the list mode creates an ImagePagerMediator. In the list mode, deleting a file or
 * reading its information also depends on the mediator. Zoom changes reported by pages toggle the
 * thumbnail strip, the system bars and drag-to-close. A swipe up opens a file information bottom
 * sheet, which locks paging, zoom and drag-to-close until it is hidden again. Deleting writes a
 * JSON request, runs FileDeleteWorker as unique work, and removes the path from the view model
 * once the work succeeds.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityV2ViewerImageBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.DefaultDiffCallback
import kr.co.hs.securefile.v2.PopUpManager
import kr.co.hs.securefile.v2.imageviewer.SharedElementCloseHelper.VerticalSwipeDirectionChecker
import kr.co.hs.securefile.v2.imageviewer.SharedElementCloseHelper.VerticalSwipeDirectionChecker.Up
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FilePathListViewModel
import kr.co.hs.securefile.v2.worker.FileDeleteWorker
import kr.co.hs.securefile.v2.worker.SFWorkManager

// 이미지 뷰어 액티비티
// data, EXTRA_IMAGE_PATH, EXTRA_IMAGE_PATH_LIST를 전달받음.

// data 값과 EXTRA_IMAGE_PATH_LIST 값 둘 다 설정되어 있을 경우 EXTRA_IMAGE_PATH_LIST 값만 사용

class ImageViewerActivity : Act(), VerticalSwipeDirectionChecker.OnSwipeDirectionResultListener {
    companion object {
        const val EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH"
        const val EXTRA_IMAGE_PATH_LIST = "EXTRA_IMAGE_PATH_LIST"
        const val ACTION_CHANGE_INDEX = "ACTION_CHANGE_INDEX"

        /**
         * Builds the launch intent. If allImageList is null, onCreate does not build the pager,
         * because it needs both the path and the list; then only intent data can supply an image.
         */
        fun newInstance(
            context: Context,
            imagePath: String,
            allImageList: ArrayList<String>? = null
        ): Intent {
            return Intent(context, ImageViewerActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_PATH, imagePath)
                allImageList?.let {
                    putStringArrayListExtra(EXTRA_IMAGE_PATH_LIST, it)
                }
            }
        }
    }

    /**
     * Thrown by getAbsolutePath when no mediator exists, which is the Uri mode. The menu catches
     * it to hide delete, and the info sheet catches it to fall back to the Uri.
     */
    class NoInitializeImagePagerMediator : Exception()

    lateinit var binding: ActivityV2ViewerImageBinding

    /**
     * Stays null in the Uri mode and is set only by the list version of initWith.
     */
    var imagePagerMediator: ImagePagerMediator? = null
    private var sharedElementCloseHelper : SharedElementCloseHelper? = null

    /**
     * True while the displayed image is larger than its page. While it is true, a swipe up does
     * not open the info sheet, and drag-to-close is turned off.
     */
    private var isZooming = false

    /**
     * When a settings screen returns, reports Environment.isExternalStorageManager() to whatever
     * callback has been assigned; with none assigned the result is dropped.
     */
    private val storageManagerSettingsResultCallback = StorageManagerSettingsResultCallback()

    // ***** ***** ***** ***** ***** ***** ***** *****
    // 액티비티 초기화
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLayoutInDisplayCutoutMode()

        binding = DataBindingUtil.setContentView(this, R.layout.activity_v2_viewer_image)
        binding.lifecycleOwner = this

        this@ImageViewerActivity.setSupportActionBar(binding.toolbar)
        title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Same ViewModelStoreOwner as the filePathListViewModel property, so that getter returns
        // this instance once it has been created here.
        val filePathListViewModel = ViewModelProvider(this@ImageViewerActivity, ViewModelProvider.NewInstanceFactory()).get(FilePathListViewModel::class.java)
        val imageList = intent?.getStringArrayListExtra(EXTRA_IMAGE_PATH_LIST)
        val imagePath = intent?.getStringExtra(EXTRA_IMAGE_PATH)
        val uri = intent?.data

        if (imagePath != null && imageList != null) {
            // If imagePath is not in the list, indexOf yields -1 and that value is used as the
            // starting position.
            initWith(filePathListViewModel, imageList, imageList.indexOf(imagePath))
        } else if (uri != null) {
            initWith(uri)
        }

        // Starts with the sheet hidden and input enabled. sharedElementCloseHelper is still null
        // here, so enableDragClosable has no effect at this point.
        dismissFileInformationSheet()

        sharedElementCloseHelper = SharedElementCloseHelper(this, binding.layoutBackground, binding.imageViewPager).apply {
            // A swipe up does not close the screen; it is reported to onSwipeDirectionChanged,
            // which opens the information sheet.
            closableSwipeUp = false
            setOnSwipeDirectionListener(this@ImageViewerActivity)
        }
    }

    private fun initWith(filePathListViewModel: FilePathListViewModel, absolutePathList: List<String>, selectIndex: Int) {
        imagePagerMediator = ImagePagerMediator(
                supportFragmentManager,
                lifecycle,
                binding.imageViewPager,
                binding.imageList
        ) {
            // Every page the mediator selects is broadcast, so the app's file list can follow the
            // current image.
            onFileAbsolutePathSelect(it)
        }.apply {
            position = selectIndex
            marginSideCount = 1
        }.attach()
        binding.imageViewPager.setPageTransformer(ZoomOutPageTransformer())
        // An empty list closes the screen, as happens after the last image is deleted. Otherwise
        // each entry is mapped through key() to a path string and given to the mediator, so the
        // pager's contents come from here.
        filePathListViewModel.observeFileList(this@ImageViewerActivity) { absoluteFilePathList ->
            if (absoluteFilePathList.isEmpty()) {
                onBackPressed()
            } else {
                lifecycleScope.launch {
                    val list = mutableListOf<String>()
                    absoluteFilePathList.asFlow().map { it.key() }.collect {
                        list.add(it)
                    }
                    imagePagerMediator?.submitList(list)
                }
            }
        }
        // Wraps each path in a FileModel and stores the list in the view model; the pager is
        // filled by the observer above, not directly from absolutePathList.
        lifecycleScope.launch {
            val fileList = mutableListOf<SFModel.FileModel>()
            absolutePathList.asFlow().map {
                SFModel.FileModel(File(it))
            }.collect {
                fileList.add(it)
            }
            setFileList(fileList)
        }
    }

    private fun onFileAbsolutePathSelect(absolutePath: String) {
        sendSelectedFilePathBroadcast(absolutePath)
    }

    /**
     * Looks the view model up again on each access; it reaches the instance stored for this
     * activity.
     */
    private val filePathListViewModel: FilePathListViewModel
        get() = ViewModelProvider(this@ImageViewerActivity).get(FilePathListViewModel::class.java)

    private fun sendSelectedFilePathBroadcast(fileAbsolutePath: String) {
        sendBroadcast(
            Intent(ACTION_CHANGE_INDEX).apply {
                // Only this app's file list hears which protected file is shown.
                setPackage(packageName)
                putExtra(EXTRA_IMAGE_PATH, fileAbsolutePath)
            }
        )
    }

    internal fun setFileList(fileModelList: List<SFModel.FileModel>) {
        filePathListViewModel.set(fileModelList)
    }

    /**
     * Uri mode: a one-page adapter and no mediator, so getAbsolutePath throws and the delete item
     * stays hidden.
     */
    private fun initWith(uri: Uri) {
        ImageUriPageAdapter(supportFragmentManager, lifecycle).let {
            binding.imageViewPager.adapter = it
            it.submitPage(listOf(uri))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the close helper consumes an event, such as during a drag-to-close, the pager and
        // pages never receive it.
        return if(sharedElementCloseHelper?.handleEvent( ev) == true) {
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    fun hideSystemUI() {
        supportActionBar?.hide()
        window.decorView.apply {
            // SYSTEM_UI_FLAG_IMMERSIVE is set only here, and isHideSystemUI tests exactly that
            // flag.
            systemUiVisibility =(
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }

    }

    fun showSystemUI() {
        supportActionBar?.show()
        window.decorView.apply {
            // Keeps the LAYOUT_* flags, so content stays laid out behind the bars and showing them
            // again does not resize the layout.
            systemUiVisibility =(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
        }
    }

    val isHideSystemUI
        get() = (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_IMMERSIVE) == View.SYSTEM_UI_FLAG_IMMERSIVE


    private fun setLayoutInDisplayCutoutMode() {
        // On R and later, content may always draw into the cutout; on P and Q only along short
        // edges; below P the attribute does not exist.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    fun onPageImageMatrixChangeListener(displayRectF: RectF, measuredWidth: Int, measuredHeight: Int) {
        // For example, a page measuring 1080 by 1920 showing a rect 1500 wide counts as zooming,
        // so the strip and bars hide. A rect of 1080 by 800 fits, so they show again.
        if(displayRectF.width() > measuredWidth || displayRectF.height() > measuredHeight) {
            isZooming = true

            hideImageList()
            hideSystemUI()
        } else {
            isZooming = false

            showImageList()
            showSystemUI()
        }

        // Drag-to-close is allowed only when the image is not zoomed and the information sheet is
        // hidden.
        sharedElementCloseHelper?.enabled = !isZooming && !isShowFileInformationSheet()
    }

    private fun showImageList() {
        binding.imageList.visibility = View.VISIBLE
    }

    private fun hideImageList() {
        binding.imageList.visibility = View.GONE
    }

    // ***** ***** ***** ***** ***** ***** ***** *****
    // 옵션 메뉴
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_viewer, menu)
        // getAbsolutePath throws in the Uri mode, and its declared exceptions also cover an empty
        // list or an out-of-range position. Delete is offered only when a path resolves.
        try {
            getAbsolutePath()
            menu.findItem(R.id.menuDeleteFile).isVisible = true
        } catch (e: Exception) {
            menu.findItem(R.id.menuDeleteFile).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> onClickHome()
            R.id.menuDeleteFile -> onClickDeleteFile()
            R.id.menuFileInformation -> onClickFileInformation()
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onClickHome(): Boolean {
        // Calls the superclass directly, skipping this class's onBackPressed, so Home closes the
        // screen even while the information sheet is open.
        super.onBackPressed()
        return true
    }

    private fun onClickDeleteFile(): Boolean {
        deleteFileSelection()
        return true
    }

    private fun deleteFileSelection() {
        // Runs only if the storage check reports true; it then resolves the current page's path
        // and asks for confirmation.
        val storageManagerCallback: (Boolean) -> Unit = { result ->
            if (result) {
                getAbsolutePath().let {
                    showFileDeleteConfirm(it)
                }
            }
        }
        // From R onward it uses checkStorageManager, earlier it uses checkStoragePermission; both
        // report back through the same callback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkStorageManager(storageManagerCallback)
        } else {
            checkStoragePermission(storageManagerCallback)
        }
    }

    @Throws(
        NoInitializeImagePagerMediator::class,
        FilePathListViewModel.FileListEmptyException::class,
        FilePathListViewModel.FileListOutOfBoundsException::class
    )
    private fun getAbsolutePath() : String {
        // Uses the mediator's current position as the index into the view model's path list.
        return imagePagerMediator?.let { mediator ->
            filePathListViewModel.getAbsolutePath(mediator.position)
        } ?: throw NoInitializeImagePagerMediator()
    }

    private fun getFileUri() : Uri? {
        // Non-null only in the Uri mode, where the adapter is an ImageUriPageAdapter holding
        // exactly one Uri.
        return (binding.imageViewPager.adapter as? ImageUriPageAdapter)?.getItem(0)
    }

    private class ImageUriPageAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStatePageAdapter<Uri>(
        fm,
        lifecycle,
        DefaultDiffCallback()
    ) {
        /**
         * One ImageViewerPageFragment per Uri.
         */
        override fun createItemFragment(item: Uri): Fragment {
            return ImageViewerPageFragment.newInstance(item)
        }
    }

    private class StorageManagerSettingsResultCallback : ActivityResultCallback<ActivityResult> {
        var callback : ((Boolean) -> Unit)? = null
        override fun onActivityResult(result: ActivityResult) {
            callback?.invoke(Environment.isExternalStorageManager())
        }
    }

    private fun showFileDeleteConfirm(absolutePath: String) {
        // The lambda starts the delete work for this path and is handed to the confirmation
        // dialog.
        PopUpManager().showFileDeleteConfirm(this, File(absolutePath), {
            startFileDelete(absolutePath)
        })
    }

    private fun startFileDelete(absolutePath: String) {
        SFWorkManager(this@ImageViewerActivity).apply {
            lifecycleScope.launch {
                // The request is named from the current time in milliseconds inside cacheDir. It
                // is written on the IO dispatcher as {"pathList":[path]}, and its absolute path is
                // what the worker receives.
                val requestJsonPath = File(ctx.cacheDir, "${System.currentTimeMillis()}.json").also { file ->
                    withContext(Dispatchers.IO) {
                        JsonWriter(FileWriter(file)).also { json ->
                            json.apply {
                                beginObject()
                                name("pathList")
                                beginArray()
                                // A set holding just the one path, so the array always has a
                                // single entry.
                                setOf(absolutePath).asFlow().collect { path ->
                                    value(path)
                                }
                                endArray()
                                endObject()
                                close()
                            }
                        }
                    }
                }.absolutePath

                val oneTimeWorkRequest =
                    OneTimeWorkRequestBuilder<FileDeleteWorker>()
                        .setInputData(workDataOf(FileDeleteWorker.EXTRA_REQUEST_JSON to requestJsonPath))
                        .build()

                workManager.apply {
                    // Unique name with REPLACE: starting a new delete while an earlier one is
                    // still pending cancels the earlier one and replaces it.
                    enqueueUniqueWork(
                        "deleteWork",
                        ExistingWorkPolicy.REPLACE,
                        oneTimeWorkRequest
                    )
                }.let {
                    it.getWorkInfosForUniqueWorkLiveData("deleteWork").apply {
                        // Declared before it is assigned, so the observer's own body can refer to
                        // it when it removes itself.
                        var observer: Observer<List<WorkInfo>>? = null
                        observer = Observer<List<WorkInfo>> {
                            lifecycleScope.launch {
                                it.asFlow().collect { workInfo ->
                                    if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                                        // On success the first path in the output array is removed
                                        // from the list. The observer removes itself only if that
                                        // array is present; if it is null, the observer stays
                                        // registered.
                                        workInfo.outputData.getStringArray("EXTRA_SUCCESS_PATH_ARRAY")?.asList()?.run {
                                            if (isNotEmpty()) {
                                                onSuccessFileDelete(first())
                                            }

                                            observer?.let { registered ->
                                                this@apply.removeObserver(registered)
                                            }
                                        }
                                    } else {
                                        val isDeleteSuccess = workInfo.progress.getBoolean("EXTRA_IS_SUCCESS", false)
                                        val currentPath = workInfo.progress.getString("EXTRA_CURRENT_PATH")
                                        when {
                                            currentPath == null -> {

                                            }
                                            !isDeleteSuccess -> {

                                            }
                                            else -> {

                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Observing against the activity's lifecycle also stops delivery once the
                        // activity is destroyed.
                        observe(this@ImageViewerActivity, observer)
                    }
                }
            }
        }
    }

    internal fun onSuccessFileDelete(removedAbsolutePath: String) {
        // Drops the deleted path from the shared list; the observer set up in initWith then turns
        // to the next image or closes the screen.
        filePathListViewModel.remove(removedAbsolutePath)
    }

    /**
     * Any state other than STATE_HIDDEN, including dragging or half expanded, counts as shown.
     */
    private fun isShowFileInformationSheet() = BottomSheetBehavior.from(binding.layoutFileInformation).state != BottomSheetBehavior.STATE_HIDDEN

    fun dismissFileInformationSheet() {
        enableSwipeImagePager()
        enablePageZoomable()
        enableDragClosable()
        BottomSheetBehavior.from(binding.layoutFileInformation).apply {
            // Hideable is set first so that the hidden state can be applied.
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun enableSwipeImagePager() {
        binding.imageViewPager.isUserInputEnabled = true
    }

    private fun enablePageZoomable() {
        getCurrentImageViewerPage()?.enableZoomableImageView()
    }

    /**
     * Null in the Uri mode, so enabling or disabling zoom does nothing there.
     */
    private fun getCurrentImageViewerPage() =
        imagePagerMediator?.getCurrentPage()

    private fun enableDragClosable() {
        sharedElementCloseHelper?.enabled = true
    }

    private fun onClickFileInformation() : Boolean {
        showFileInformationSheet()
        return true
    }

    private fun setFileInformationFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.layoutFileInformation, fragment).commit()
    }

    private fun showFileInformationSheet() {
        setFileInformationFragment(
            try {
                // Uses the file path when one resolves; otherwise the information fragment is
                // built from the single Uri.
                ImageInformationFragment.newInstance(getAbsolutePath())
            } catch (e: Exception) {
                ImageInformationFragment.newInstance(getFileUri())
            }
        )

        // While the sheet is open, paging, zoom and drag-to-close are all locked so that gestures
        // go to the sheet.
        disableSwipeImagePager()
        disablePageZoomable()
        disableDragClosable()

        // 숨어져있는 하단 팝업 보기
        BottomSheetBehavior.from(binding.layoutFileInformation).apply {
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            isDraggable = true
            // This callback re-enables input once the sheet is hidden and then removes itself, so
            // callbacks do not pile up after repeated openings.
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                        enableSwipeImagePager()
                        enablePageZoomable()
                        removeBottomSheetCallback(this)
                        enableDragClosable()

                        binding.imageViewPager.apply {
                            // Posted so the redraw happens after the sheet has finished hiding.
                            post {
                                invalidateItemDecorations()
                                invalidate()
                            }
                        }
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun disableSwipeImagePager() {
        binding.imageViewPager.isUserInputEnabled = false
    }

    private fun disablePageZoomable() {
        getCurrentImageViewerPage()?.disableZoomableImageView()
    }

    private fun disableDragClosable() {
        sharedElementCloseHelper?.enabled = false
    }

    override fun onBackPressed() {
        // Back first closes an open information sheet; only a second press leaves the screen.
        if(isShowFileInformationSheet()) {
            dismissFileInformationSheet()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSwipeDirectionChanged(direction: VerticalSwipeDirectionChecker.Direction) {
        when(direction) {
            // 파일 정보창 보여주기
            Up -> if(!isZooming) showFileInformationSheet()
            else -> {}
        }
    }




}
