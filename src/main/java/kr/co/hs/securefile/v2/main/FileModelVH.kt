/*
 * Binds one file entry to its list row, shows whether the row is selected, and builds a context
 * menu that opens from the row's button. The row reads everything else from its host context: if
 * that context implements FileItemOptionMenuExecutor, each menu action is passed to it with the
 * model's key, and if it implements StorageManager, the import or export item appears depending on
 * the storage kind. Optional menu items are set visible only when the executor or storage manager
 * allows them. Each click handler returns true, so the menu treats the click as handled.
 */
package kr.co.hs.securefile.v2.main

import android.app.Activity
import android.os.Build
import android.view.ContextMenu
import android.view.View
import android.widget.ImageView
import androidx.annotation.MenuRes
import androidx.constraintlayout.utils.widget.ImageFilterButton
import androidx.core.view.MenuCompat
import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ItemV2FileModelBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.fileinfo.FileInformationDialog
import kr.co.hs.securefile.v2.main.files.FileModelListAdapter
import kr.co.hs.securefile.v2.main.media.FileModelPagingDataAdapter
import kr.co.hs.securefile.v2.model.SFModel

/**
 * 파일목록(일반, 미디어)
 */
class FileModelVH(val binding: ItemV2FileModelBinding): SFFileModelVH(binding.root), View.OnCreateContextMenuListener {

    override val ivIcon: ImageView = binding.ivIcon
    val btnContextMenu: ImageFilterButton by lazy { binding.btnContextMenu }

    /**
     * Asks the bound adapter whether this row's layoutPosition is selected; returns false when the
     * holder has no adapter or the adapter is not a DragSelectReceiver.
     */
    override fun isSelected(): Boolean
        {
            (bindingAdapter as? DragSelectReceiver)?.let { adapter ->
                return adapter.isSelected(layoutPosition)
            }
            return false
        }

    override fun onBind(m: SFModel) {
        super.onBind(m)
        // The cast throws ClassCastException if this holder is bound to anything other than a
        // FileModel.
        val model = m as SFModel.FileModel
        binding.model = model

        // Rows are recycled, so both branches must set the flag and the button visibility.
        // INVISIBLE hides the menu button while selected but keeps its space, so the row layout
        // does not shift.
        if (isSelected()) {
            binding.isSelected = true
            btnContextMenu.visibility = View.INVISIBLE
        } else {
            binding.isSelected = false
            btnContextMenu.visibility = View.VISIBLE
        }

        // The listeners are set again on every bind; since they point at this same holder, setting
        // them twice changes nothing.
        binding.btnContextMenu.apply {
            setOnCreateContextMenuListener(this@FileModelVH)
            setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and above the menu is anchored at a point inside the button. With
                    // the pivot at the view's centre, a 48-tall button gives y = 24 + 24 = 48, its
                    // bottom edge.
                    showContextMenu(pivotX, pivotY + (measuredHeight / 2))
                } else {
                    showContextMenu()
                }
            }
        }
    }

    /**
     * The menu is inflated fresh each time it opens, so item visibility always reflects the
     * current model and host. Every lookup goes through menu?, so a null menu just means nothing
     * is set up.
     */
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        inflateContextMenu(R.menu.menu_v2_file_model_ctx, menu)

        // 선택
        menu?.findItem(R.id.menuSelectFile)?.apply {
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener onMenuItemClickSelectFile()
            }
        }

        // 외부프로그램으로 실행 (이미지파일만)
        binding.model?.let { m ->
            if (m.isImage()) {
                menu?.findItem(R.id.menuExecuteForLauncher)?.apply {
                    isVisible = true
                    setOnMenuItemClickListener {
                        return@setOnMenuItemClickListener onMenuItemClickExecuteOutside()
                    }
                }
            }
        }

        // 위치이동 (특정 사용 모드에서만)
        getFileOptionMenuExecutor()?.let { fileOptionMenuExecutor ->
            if (fileOptionMenuExecutor.useShowLocation()) {
                menu?.findItem(R.id.menuGoLocation)?.apply {
                    isVisible = true
                    setOnMenuItemClickListener {
                        return@setOnMenuItemClickListener onMenuItemClickShowLocation()
                    }
                }
            }
        }

        // 이름변경 (특정 사용 모드에서만)
        getFileOptionMenuExecutor()?.let { fileOptionMenuExecutor ->
            if (fileOptionMenuExecutor.useRenameFile()) {
                menu?.findItem(R.id.menuEditFile)?.apply {
                    isVisible = true
                    setOnMenuItemClickListener {
                        return@setOnMenuItemClickListener onMenuItemClickEditFile()
                    }
                }
            }
        }

        // 복제
        menu?.findItem(R.id.menuCopyFile)?.apply {
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener onMenuItemClickCopyFile()
            }
        }

        // 이동
        menu?.findItem(R.id.menuMoveFile)?.apply {
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener onMenuItemClickMoveFile()
            }
        }

        // 삭제 (특정 사용 모드에서만)
        getFileOptionMenuExecutor()?.let { fileOptionMenuExecutor ->
            if (fileOptionMenuExecutor.useDeleteFile()) {
                menu?.findItem(R.id.menuDeleteFile)?.apply {
                    isVisible = true
                    setOnMenuItemClickListener {
                        return@setOnMenuItemClickListener onMenuItemClickDeleteFile()
                    }
                }
            }
        }

        // The two storage checks are independent: if both return true, both the import and the
        // export items are shown.
        getStorageManager()?.let { storageManager ->
            // 보안폴더에 가져오기 (외부저장소인 경우에만)
            if (storageManager.isExternalStorage()) {
                menu?.findItem(R.id.menuImportSecureFolder)?.apply {
                    isVisible = true
                    setOnMenuItemClickListener {
                        return@setOnMenuItemClickListener onMenuItemClickImportSecureFolder()
                    }
                }
            }

            // 보안폴더에서 내보내기 (내부저장소인 경우에만)
            if (storageManager.isInternalStorage()) {
                menu?.findItem(R.id.menuExportSecureFolder)?.apply {
                    isVisible = true
                    setOnMenuItemClickListener {
                        return@setOnMenuItemClickListener onMenuItemClickExportSecureFolder()
                    }
                }
            }
        }

        // 파일정보
        menu?.findItem(R.id.menuFileInformation)?.apply {
            setOnMenuItemClickListener {
                return@setOnMenuItemClickListener onMenuItemClickFileInformation()
            }
        }

        // Shows dividers between the item groups defined in the menu resource.
        if (menu != null) {
            MenuCompat.setGroupDividerEnabled(menu, true)
        }
    }

    /**
     * Only matches when the root view's context is itself the StorageManager. A wrapping context
     * does not match, so the result is null and the storage items stay hidden.
     */
    private fun getStorageManager(): StorageManager? {
        return if (binding.root.context is StorageManager) {
            binding.root.context as StorageManager
        } else null
    }

    /**
     * Inflates nothing if the context is not an Activity, leaving the menu empty.
     */
    private fun inflateContextMenu(@MenuRes menuResId: Int, contextMenu: ContextMenu?) {
        (binding.root.context as? Activity)?.let { act ->
            act.menuInflater?.inflate(menuResId, contextMenu)
        }
    }

    /**
     * 선택하기
     */
    private fun onMenuItemClickSelectFile(): Boolean {
        binding.model?.let { m -> select(m) }
        return true
    }

    /**
     * The executor works on sets of keys, so a single file is passed as a one-element set, the
     * same shape used for multi-selection.
     */
    private fun select(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.selectFile(set)
    }

    /**
     * Like getStorageManager, this returns null unless the root context itself implements the
     * interface. In that case every action routed through it silently does nothing.
     */
    private fun getFileOptionMenuExecutor(): FileItemOptionMenuExecutor? {
        return if (binding.root.context is FileItemOptionMenuExecutor) {
            binding.root.context as FileItemOptionMenuExecutor
        } else null
    }

    /**
     * 외부에서 실행하기 (이미지파일만 외부앱프로그램으로 열어준다.)
     */
    private fun onMenuItemClickExecuteOutside(): Boolean {
        binding.model?.apply {
            // Nothing is launched when the model's key is null.
            this.key()?.let { path ->
                getFileOptionMenuExecutor()?.executeOutSide(path)
            }
        }
        return true
    }

    /**
     * 파일위치로 이동
     */
    private fun onMenuItemClickShowLocation(): Boolean {
        binding.model?.let { m -> showLocation(m) }
        return true
    }

    private fun showLocation(model: SFModel.FileModel) {
        getFileOptionMenuExecutor()?.showLocation(model.key())
    }

    /**
     * 파일이름변경
     */
    private fun onMenuItemClickEditFile(): Boolean {
        binding.model?.let { m -> renameFile(m) }
        return true
    }

    private fun renameFile(model: SFModel.FileModel) {
        // Renaming needs the list's RxRecyclerView, taken from whichever of the two adapter types
        // owns this row. With any other adapter, or a recycler view of a different type, the
        // rename is skipped.
        when (bindingAdapter) {
            is FileModelListAdapter -> {
                (bindingAdapter as FileModelListAdapter).recyclerView as? RxRecyclerView
            }
            is FileModelPagingDataAdapter -> {
                (bindingAdapter as FileModelPagingDataAdapter).recyclerView as? RxRecyclerView
            }
            else -> {
                null
            }
        }?.let { recyclerView ->
            getFileOptionMenuExecutor()?.renameFile(model.key(), recyclerView)
        }
    }

    /**
     * 파일복사
     */
    private fun onMenuItemClickCopyFile(): Boolean {
        binding.model?.let { m -> copyFile(m) }
        return true
    }

    /**
     * Copy, move, delete, import and export all wrap the key the same way, so the executor
     * receives one key each time.
     */
    private fun copyFile(fileModel: SFModel.FileModel) {
        val fileKeys = setOf(fileModel.key())
        getFileOptionMenuExecutor()?.copyFile(fileKeys)
    }

    /**
     * 파일옮기기
     */
    private fun onMenuItemClickMoveFile(): Boolean {
        binding.model?.let { m -> moveFile(m) }
        return true
    }

    private fun moveFile(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.moveFile(set)
    }

    /**
     * 파일삭제 (특정 사용 모드에서만 표시)
     */
    private fun onMenuItemClickDeleteFile(): Boolean {
        binding.model?.let { m -> deleteFile(m) }
        return true
    }

    private fun deleteFile(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.deleteFile(set)
    }

    /**
     * 보안폴더에 가져오기 (외부저장소인 경우에만 표시)
     */
    private fun onMenuItemClickImportSecureFolder(): Boolean {
        binding.model?.let { m -> importSecureFolder(m) }
        return true
    }

    private fun importSecureFolder(m: SFModel.FileModel) {
        val fileKeys = setOf(m.key())
        getFileOptionMenuExecutor()?.importIntoSecureFolder(fileKeys)
    }

    /**
     * 보안폴더에서 내보내기 (내부저장소인 경우에만 표시)
     */
    private fun onMenuItemClickExportSecureFolder(): Boolean {
        binding.model?.let { m -> exportSecureFolder(m) }
        return true
    }

    private fun exportSecureFolder(m: SFModel.FileModel) {
        val fileKeys = setOf(m.key())
        getFileOptionMenuExecutor()?.exportFromSecureFolder(fileKeys)
    }

    /**
     * 파일정보
     */
    private fun onMenuItemClickFileInformation(): Boolean {
        (binding.root.context as? Act)?.let { act ->
            bindingModel?.key()?.let { filePath -> FileInformationDialog.show(act, filePath) }
        }
        // Returns true even when the context is not an Act or there is no key, in which case no
        // dialog is shown.
        return true
    }

    /**
     * Fixed thumbnail size for this row type; the width below uses the same value.
     */
    override fun thumbnailHeight(): Int {
        return 100
    }

    override fun thumbnailWidth(): Int {
        return 100
    }
}
