/*
 * Shows one file as a square grid cell and gives it a per-item context menu. On bind, the cell's
 * width and height are set to the screen width divided by the grid's span count, and the same
 * value is used as the thumbnail size. The cell is styled as selected when the drag-select adapter
 * says its position is selected, and the menu button is hidden then. The hosting context supplies
 * the behaviour: it decides which menu items appear and receives each action. Every action passes
 * the bound model's key, usually wrapped in a one-element set.
 */
package kr.co.hs.securefile.v2.main

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.utils.widget.ImageFilterButton
import androidx.core.view.MenuCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.afollestad.dragselectrecyclerview.DragSelectReceiver

import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ItemV2FileGridModelBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.RxRecyclerView
import kr.co.hs.securefile.v2.fileinfo.FileInformationDialog
import kr.co.hs.securefile.v2.main.files.FileModelListAdapter
import kr.co.hs.securefile.v2.main.media.FileModelPagingDataAdapter
import kr.co.hs.securefile.v2.model.SFModel

/**
 * Acts as the context-menu listener for its own menu button, so the menu is rebuilt from the bound
 * model each time it opens.
 */
class FileGridModelVH(val binding: ItemV2FileGridModelBinding) : SFFileModelVH(binding.root),
    View.OnCreateContextMenuListener {
    override val ivIcon: ImageView = binding.ivIcon
    /**
     * Resolved on first use and then reused, because the binding's button never changes for this
     * holder.
     */
    val btnContextMenu: ImageFilterButton by lazy {
        binding.btnContextMenu
    }

    override fun isSelected(): Boolean {
        // This holds only when the adapter implements DragSelectReceiver; any other adapter makes
        // every cell unselected. It uses layoutPosition, so the answer matches what is on screen
        // even while adapter updates are pending.
        return (bindingAdapter as? DragSelectReceiver)?.isSelected(layoutPosition) ?: false
    }

    override fun onBind(m: SFModel) {
        // Sizes the cell before the base binding runs.
        setSquare()
        super.onBind(m)
        val model = m as SFModel.FileModel
        binding.model = model
        if (isSelected()) {
            binding.isSelected = true
            // INVISIBLE rather than GONE, so the button keeps its space and the layout does not
            // shift when selection toggles.
            btnContextMenu.visibility = View.INVISIBLE
        } else {
            binding.isSelected = false
            btnContextMenu.visibility = View.VISIBLE
        }
        // Bound views are recycled, so both listeners are set again on each bind and replace the
        // previous ones.
        btnContextMenu.setOnCreateContextMenuListener(this)
        btnContextMenu.setOnClickListener {
            // On API 24 and above the menu is anchored at a point. With the default centre pivot
            // and a 48 px button, y = 24 + 48/2 = 48, which is the button's bottom edge. Older
            // versions use the view-anchored overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                btnContextMenu.showContextMenu(
                    btnContextMenu.pivotX,
                    btnContextMenu.pivotY + (btnContextMenu.measuredHeight / 2)
                )
            } else {
                btnContextMenu.showContextMenu()
            }
        }
    }

    /**
     * 셀을 정방향 모양으로 지정.
     */

    private fun setSquare() {
        // Sizing is skipped when the card is not laid out by a GridLayoutManager.
        val cardLP = binding.cardView.run { layoutParams  } as? GridLayoutManager.LayoutParams ?: return
        val width = getSquareWidth()

        // The new size is written on the card's message queue, after the current layout pass.
        binding.cardView.post {
            cardLP.apply {
                this.width = width
                this.height = width
            }
        }
    }

    private fun getSquareWidth() : Int {
        // Integer division: a 1080 px screen with 3 spans gives 360, and with 7 spans gives 154
        // (truncated).
        return binding.root.context.resources.displayMetrics.widthPixels / getSpanCount()
    }

    private fun getSpanCount() : Int {
        // Falls back to 1, which gives a full-width square, when the adapter is not an
        // RxRecyclerView.Adapter, it has no recycler view, or the layout manager is not a grid.
        return (bindingAdapter as? RxRecyclerView.Adapter)?.getRecyclerView()
            ?.run {(layoutManager as? GridLayoutManager)?.spanCount} ?: 1
    }

    override fun setIconImage(resId: Int) {
        super.setIconImage(resId)
        // With a resource icon the name label is shown. The 65 px bottom padding leaves room for
        // it under the icon.
        binding.tvName.post { binding.tvName.visibility = View.VISIBLE }
        binding.ivIcon.post { binding.ivIcon.setPadding(0, 0, 0, 65) }
    }

    override fun setIconImage(bitmap: Bitmap, placeHolderResId: Int?, key: String?) {
        super.setIconImage(bitmap, placeHolderResId, key)
        // A bitmap thumbnail fills the whole cell, so the name is hidden and the padding is
        // cleared.
        binding.tvName.post { binding.tvName.visibility = View.GONE }
        binding.ivIcon.post { binding.ivIcon.setPadding(0, 0, 0, 0) }
    }

    /**
     * The thumbnail is requested at exactly the square cell size in both dimensions.
     */
    override fun thumbnailWidth(): Int = getSquareWidth()

    override fun thumbnailHeight(): Int = getSquareWidth()

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // Select, copy, move and file-information are wired unconditionally. Every other item is
        // made visible only when its condition below holds.
        inflateContextMenu(R.menu.menu_v2_file_model_ctx, menu)

        menu?.findItem(R.id.menuSelectFile)?.run {
            setOnMenuItemClickListener { onMenuItemClickSelectFile() }
        }
        // Opening in a launcher is offered only for image models.
        if (binding.model?.isImage() == true) {
            menu?.findItem(R.id.menuExecuteForLauncher)?.run {
                isVisible = true
                setOnMenuItemClickListener { onMenuItemClickExecuteOutside() }
            }
        }
        // When the context is not a FileItemOptionMenuExecutor this and the later executor checks
        // are false, so those items are left as inflated.
        if (getFileOptionMenuExecutor()?.useShowLocation() == true) {
            menu?.findItem(R.id.menuGoLocation)?.run {
                isVisible = true
                setOnMenuItemClickListener { onMenuItemClickShowLocation() }
            }
        }
        if (getFileOptionMenuExecutor()?.useRenameFile() == true) {
            menu?.findItem(R.id.menuEditFile)?.run {
                isVisible = true
                setOnMenuItemClickListener { onMenuItemClickEditFile() }
            }
        }
        menu?.findItem(R.id.menuCopyFile)?.run {
            setOnMenuItemClickListener { onMenuItemClickCopyFile() }
        }
        menu?.findItem(R.id.menuMoveFile)?.run {
            setOnMenuItemClickListener { onMenuItemClickMoveFile() }
        }
        if (getFileOptionMenuExecutor()?.useDeleteFile() == true) {
            menu?.findItem(R.id.menuDeleteFile)?.run {
                isVisible = true
                setOnMenuItemClickListener { onMenuItemClickDeleteFile() }
            }
        }

        // The two storage checks are independent. A context reporting both external and internal
        // storage shows both import and export.
        getStorageManager()?.let {
            if (it.isExternalStorage()) {
                menu?.findItem(R.id.menuImportSecureFolder)?.run {
                    isVisible = true
                    setOnMenuItemClickListener { onMenuItemClickImportSecureFolder() }
                }
            }
            if (it.isInternalStorage()) {
                menu?.findItem(R.id.menuExportSecureFolder)?.run {
                    isVisible = true
                    setOnMenuItemClickListener { onMenuItemClickExportSecureFolder() }
                }
            }
        }

        menu?.findItem(R.id.menuFileInformation)?.run {
            setOnMenuItemClickListener { onMenuItemClickFileInformation() }
        }

        // Draws separators between menu groups defined in the resource.
        menu?.let { MenuCompat.setGroupDividerEnabled(it, true) }
    }

    private fun getStorageManager() = (binding.root.context as? StorageManager)

    /**
     * Inflates the given menu into the context menu.
     * @param menuResId R.menu.foo
     * @param contextMenu
     */
    private fun inflateContextMenu(menuResId: Int, contextMenu: ContextMenu?) {
        (binding.root.context as? Activity)?.menuInflater?.inflate(menuResId, contextMenu)
    }

    private fun onMenuItemClickSelectFile(): Boolean {
        binding.model?.let { select(it) }
        // True marks the click as handled even when no model is bound.
        return true
    }

    private fun select(model: SFModel.FileModel) {
        // The executor takes collections, so a single key is wrapped in a one-element set. Copy,
        // move, delete, import and export follow the same pattern.
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.selectFile(set)
    }

    private fun getFileOptionMenuExecutor(): FileItemOptionMenuExecutor? {
        return binding.root.context as? FileItemOptionMenuExecutor
    }

    private fun onMenuItemClickExecuteOutside(): Boolean {
        binding.model?.key()?.let { getFileOptionMenuExecutor()?.executeOutSide(it) }
        return true
    }

    private fun onMenuItemClickShowLocation(): Boolean {
        binding.model?.let { showLocation(it) }
        return true
    }

    private fun showLocation(model: SFModel.FileModel) {
        getFileOptionMenuExecutor()?.showLocation(model.key())
    }

    private fun onMenuItemClickEditFile(): Boolean {
        binding.model?.let { renameFile(it) }
        return true
    }

    /**
     * Tries the list adapter's recycler view first. The elvis falls back to the paging adapter
     * whenever the first chain yields null, including when the executor is absent.
     */
    private fun renameFile(model: SFModel.FileModel) {
        (bindingAdapter as? FileModelListAdapter)?.recyclerView?.run {
            val rvRx = this as? RxRecyclerView
            rvRx?.let { getFileOptionMenuExecutor()?.renameFile(model.key(), it) }
        } ?: (bindingAdapter as? FileModelPagingDataAdapter)?.recyclerView?.run {
            val rvRx = this as? RxRecyclerView
            rvRx?.let { getFileOptionMenuExecutor()?.renameFile(model.key(), it) }
        }
    }

    private fun onMenuItemClickCopyFile(): Boolean {
        binding.model?.let { copyFile(it) }
        return true
    }

    private fun copyFile(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.copyFile(set)
    }

    private fun onMenuItemClickMoveFile(): Boolean {
        binding.model?.let { moveFile(it) }
        return true
    }

    private fun moveFile(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.moveFile(set)
    }

    private fun onMenuItemClickDeleteFile(): Boolean {
        binding.model?.let { deleteFile(it) }
        return true
    }

    private fun deleteFile(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.deleteFile(set)
    }

    /**
     * sdcard -> secure_folder
     */
    private fun onMenuItemClickImportSecureFolder(): Boolean {
        binding.model?.let { importSecureFolder(it) }
        return true
    }

    private fun importSecureFolder(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.importIntoSecureFolder(set)
    }

    /**
     * secure_folder -> sdcard
     */
    private fun onMenuItemClickExportSecureFolder(): Boolean {
        binding.model?.let { exportSecureFolder(it) }
        return true
    }

    private fun exportSecureFolder(model: SFModel.FileModel) {
        val set = setOf(model.key())
        getFileOptionMenuExecutor()?.exportFromSecureFolder(set)
    }

    private fun onMenuItemClickFileInformation(): Boolean {
        (binding.root.context as? Act)?.let {
            // The dialog opens only when the context is an Act and the model has a key.
            bindingModel?.key()?.let { path ->
                FileInformationDialog.show(it, path)
            }
        }
        return true
    }
}
