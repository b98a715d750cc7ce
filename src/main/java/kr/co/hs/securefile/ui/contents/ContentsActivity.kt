/*
 * Lists the rows of a content URI passed in by intent, and lets the user pick rows to delete,
 * rename or hand back for hiding. onCreate sets up the RecyclerView and pull-to-refresh.
 * loadContents then gets storage permission, and loadCursor queries the URI with the sort clause
 * in strSort and gives the cursor to ContentsAdapter. The adapter calls back through
 * ListViewListener on taps and selection changes, which drive check mode, the title, the options
 * menu and a Hide snackbar. Hiding first obtains write or all-files access, then returns the
 * checked paths as the activity result and finishes.
 */
package kr.co.hs.securefile.ui.contents

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.io.File
import java.util.Random

import kotlinx.android.synthetic.main.activity_contents.*

import kr.co.hs.securefile.Constants
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.legacy.ListViewListener
import kr.co.hs.securefile.legacy.RefreshLayout
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.ContentsItem
import kr.co.hs.securefile.ui.ContentsAdapter

class ContentsActivity : SecureFileActivity(), SwipeRefreshLayout.OnRefreshListener,
    ListViewListener {

    /**
     * Latest query result; it is replaced on each load or reload and given to the adapter as its
     * data source.
     */
    private var cursor: Cursor? = null
    /**
     * Content URI to list, read from EXTRA_URI in onCreate; while it is null no query runs and the
     * list stays empty.
     */
    private var uri: Uri? = null
    /**
     * Set once the native ad row is inserted and cleared before each load, so one load adds at
     * most one ad.
     */
    var hasAdItem = false
    /**
     * ORDER BY clause passed to every query; it starts as newest added first and is replaced from
     * the sort dialog.
     */
    private var strSort = MediaStore.Files.FileColumns.DATE_ADDED + " DESC"

    companion object {
        const val EXTRA_URI = "EXTRA_URI"
        /**
         * Key of the result extra that carries the checked paths when hideSelected finishes the
         * activity.
         */
        const val EXTRA_PATHES = "EXTRA_PATHES"

        const val RC_STORAGE_PERMISSION = 1010
        /**
         * Used both for the runtime permission request and for the all-files settings screen, so
         * onRequestPermissionsResult and onActivityResult each resume hiding from it.
         */
        const val RC_FILE_HIDE_PERMISSION = 1011
    }

    private var adapter: ContentsAdapter? = null
    /**
     * Indefinite snackbar kept while rows are checked, so its text can be updated in place and it
     * can be dismissed when the count drops to zero.
     */
    private var mSnackbarSelect: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contents)
        @Suppress("DEPRECATION")
        uri = intent.getParcelableExtra(EXTRA_URI)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = ContentsAdapter()
        adapter?.listener = this
        recyclerView.adapter = adapter

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark))
        refreshLayout.setOnRefreshListener(this)

        enableHomeButton(true)

        loadContents()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Delete acts on every checked path and rename only when exactly one is checked; with
            // any other count the item does nothing but is still reported as handled.
            R.id.MenuDelete -> adapter?.apply {
                if (checkedCount > 0) {
                    showDialogDelete(checkedSerialList)
                }
            }
            R.id.MenuRename -> adapter?.apply {
                if (checkedCount == 1) {
                    val path = checkedSerialList[0]
                    showDialogRename(path)
                }
            }
            R.id.MenuSort -> {
                val builder = AlertDialog.Builder(getContext())
                builder.setTitle(R.string.Sort)
                val adapter = ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1)
                adapter.add(getString(R.string.SortNameAsc))
                adapter.add(getString(R.string.SortNameDesc))
                adapter.add(getString(R.string.SortDateAsc))
                adapter.add(getString(R.string.SortDateDesc))
                // The index follows the order of the four labels added above, e.g. index 2 sorts
                // by DATE_MODIFIED ascending. The date options sort on modification time, not on
                // the DATE_ADDED used by the default. The new clause takes effect through
                // reloadContents.
                builder.setAdapter(adapter) { _, which ->
                    strSort = when (which) {
                        0 -> Media.DISPLAY_NAME + " ASC"
                        1 -> Media.DISPLAY_NAME + " DESC"
                        2 -> Media.DATE_MODIFIED + " ASC"
                        3 -> Media.DATE_MODIFIED + " DESC"
                        else -> strSort
                    }

                    reloadContents()
                }
                builder.show()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        adapter?.apply {
            // Check mode swaps in the selection menu, with rename shown only for a single checked
            // row, which is why selection changes call invalidateOptionsMenu.
            if (isCheckMode) {
                menuInflater.inflate(R.menu.menu_contents_choicemode, menu)
                menu.findItem(R.id.MenuRename)?.isVisible = (checkedCount == 1)
            } else {
                menuInflater.inflate(R.menu.menu_contents, menu)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true after putting the checked paths into the result and finishing; it returns false
     * only when there is no adapter, which the caller reports as no selection.
     */
    private fun hideSelected(): Boolean {
        adapter?.let {
            val data = Intent()
            data.putStringArrayListExtra(EXTRA_PATHES, it.checkedSerialList)
            setResult(Activity.RESULT_OK, data)
            finish()

            return true
        } ?: return false
    }

    override fun onBackPressed() {
        // Back first leaves check mode; only a press outside check mode closes the activity.
        if (adapter?.isCheckMode == true) {
            adapter?.isCheckMode = false
        } else
            super.onBackPressed()
    }

    private fun loadContents() {
        // Below M permissions are granted at install, so the result handler is called directly
        // with a single GRANTED entry, which leads to loadCursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Constants.isGrantedStoragePermission(this)) {
                loadCursor()
            } else {
                requestPermissions(Constants.PERMISSION_GROUP_STORAGE, RC_STORAGE_PERMISSION)
            }
        } else {
            onRequestPermissionsResult(RC_STORAGE_PERMISSION, Constants.PERMISSION_GROUP_STORAGE, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
    }

    private fun loadCursor() {
        // Cleared before querying so that loadAd below may insert a fresh ad for the new data.
        hasAdItem = false

        uri?.let {
            cursor = contentResolver.query(it, null, null, null, strSort)
            adapter?.cursor = cursor
        }

        recyclerView.adapter?.notifyDataSetChanged()

        loadAd()

        // The banner is attached only if the remote flag reads true once the fetch completes; the
        // listener runs on success and on failure alike.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener {
            if (FirebaseRemoteConfig.getInstance().getBoolean("banner_ad_unit_id_contents"))
                attachBanner(layoutAd, getString(R.string.banner_ad_unit_id_contents))
        }
    }

    private fun loadAd() {
        loadAd("native_ad_unit_id_contents", getString(R.string.native_ad_unit_id_contents)) { ad ->
            ad ?: return@loadAd

            val activity = this

            val layoutManager = activity.recyclerView.layoutManager as? LinearLayoutManager
            // The visible range decides the ad's row; without a LinearLayoutManager both ends fall
            // back to 0.
            val firstPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
            val lastPosition = layoutManager?.findLastVisibleItemPosition() ?: 0

            // Insert the ad at a random position within the visible rows
            var position = 0

            if (lastPosition > firstPosition)
                // nextInt excludes its bound, so with rows 2 to 7 visible the ad lands at 2
                // through 6. When first equals last, as with one visible row or an empty list, the
                // position stays 0.
                position = Random().nextInt(lastPosition - firstPosition) + firstPosition

            // The flag check and the insert happen together under the activity lock, so two ad
            // callbacks cannot both insert.
            synchronized(activity) {
                if (!activity.hasAdItem) {
                    activity.adapter?.addAdItem(position, AdItem(ad))
                    activity.adapter?.notifyItemInserted(position)

                    activity.hasAdItem = true
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            RC_STORAGE_PERMISSION -> {
                // Every requested permission must be granted; one denial, or an empty result from a
                // cancelled request, leaves the list empty, with no message.
                if (grantResults.isEmpty()) return
                grantResults.forEach {
                    if (it != PackageManager.PERMISSION_GRANTED)
                        return
                }

                loadCursor()
            }
            RC_FILE_HIDE_PERMISSION -> {
                // The first entry decides. On denial the count is sent again to
                // onChangedCheckCount so the Hide snackbar, which closed when tapped, comes back.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hideSelectedFiles()
                } else {
                    onChangedCheckCount(adapter?.checkedCount ?: 0)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_FILE_HIDE_PERMISSION) {
            // The settings screen returns no permission result, so access is read again from
            // isExternalStorageManager on return.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                hideSelectedFiles()
            } else {
                onChangedCheckCount(adapter?.checkedCount ?: 0)
            }
        }
    }

    internal fun reloadContents() {
        // Unlike loadCursor, this clears the adapter first, stops the refresh spinner, leaves
        // check mode and does not fetch the banner again. It serves pull-to-refresh, sort changes
        // and the end of a rename or delete.
        val adapter = recyclerView.adapter as? ContentsAdapter

        adapter?.clear()

        hasAdItem = false

        uri?.let {
            cursor = contentResolver.query(it, null, null, null, strSort)
            adapter?.cursor = cursor
        }
        adapter?.notifyDataSetChanged()

        refreshLayout.isRefreshing = false
        adapter?.isCheckMode = false

        loadAd()
    }

    override fun onRefresh() {
        reloadContents()
    }

    fun showDialogRename(originPath: String) {
        // The editNewFolderName field of this layout serves as the input for the new name.
        val content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext, null)
        val editText = content.findViewById<EditText>(R.id.editNewFolderName)

        editText.hint = getString(R.string.HintRename)

        AlertDialog.Builder(getContext())
                .setTitle(R.string.MenuRename)
                .setView(content)
                .setNegativeButton(R.string.CommonCancel, null)
                .setPositiveButton(R.string.CommonOK, DialogInterface.OnClickListener { _, _ ->
                    showDialogRenameResult(originPath, editText.text.toString())
                })
                .show()
    }

    private fun showDialogRenameResult(originPath: String, newName: String) {
        val originFile = File(originPath)

        // Directories take the typed name as it is. For files the extension from getExtension is
        // kept, so renaming photo.jpg to trip gives trip.jpg when it returns jpg, and no dot is
        // added when it returns null.
        val newFile = if (originFile.isDirectory) {
            File(originFile.parentFile, newName)
        } else {
            val extension = getExtension(originFile)
            if (extension != null) {
                File(originFile.parentFile, "$newName.$extension")
            } else {
                File(originFile.parentFile, newName)
            }
        }

        if (originFile.renameTo(newFile)) {
            // Both the old and the new path are sent to the media scanner, so the stale entry can
            // be dropped and the new one indexed.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(originFile)))
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)))
            // The success alert shows only when renameTo succeeded; the list is reloaded after
            // the alert, or at once when the rename failed.
            showAlert(R.string.AlertRenameSuccess) { reloadContents() }
        } else {
            reloadContents()
        }
    }

    private fun showDialogDelete(pathes: ArrayList<String>) {
        // Deletion runs only on the positive button, and the message is formatted with the number
        // of paths.
        showConfirm(getString(R.string.MenuDelete), getString(R.string.AlertDelete, pathes.size), { which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                var allSuccess = true
                adapter?.let {
                    pathes.forEach { path ->
                        val file = File(path)
                        // Each path is tried even after a failure, and one failed delete switches
                        // the alert to the failure text. The list reloads once the alert closes in
                        // either case.
                        if (file.delete()) {
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                            sendBroadcast(intent)
                        } else {
                            allSuccess = false
                        }
                    }
                }

                showAlert(if (allSuccess) R.string.AlertDeleteSuccess else R.string.AlertDeleteFailed) { reloadContents() }
            }
        })
    }

    /**
     * Called by the adapter whenever the checked count changes, and by the hide flow to restore
     * this state after a declined or failed permission step.
     */
    override fun onChangedCheckCount(count: Int) {
        when (count) {
            0 -> {
                setTitle(R.string.ContentsSelect)

                mSnackbarSelect?.apply {
                    if (isShown) {
                        dismiss()
                    }
                    mSnackbarSelect = null
                }
            }
            else -> {
                val title = getString(R.string.ContentsSelected, count)

                setTitle(title)

                // An existing snackbar only gets new text, so selection changes do not stack
                // snackbars; once it is no longer shown, a new one is built.
                if (mSnackbarSelect?.isShown == true) {
                    mSnackbarSelect?.setText(title)
                } else {
                    mSnackbarSelect = Snackbar.make(recyclerView, title, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.Hide) {
                                hideSelectedFiles()
                            }
                    mSnackbarSelect?.show()
                }
            }
        }

        // Rebuilds the menu for the new count. Pull-to-refresh scrolling is allowed only when
        // nothing is checked, since a reload leaves check mode.
        invalidateOptionsMenu()
        refreshLayout.enableScroll = (count == 0)
    }

    fun hideSelectedFiles() {
        // Runs in order: from M without write permission, then from R without all-files access,
        // and only when neither applies are the paths returned. Each missing access is asked for
        // after a confirm dialog and resumes through RC_FILE_HIDE_PERMISSION, while declining
        // restores the selection snackbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showConfirm(null, R.string.PermissionWriteStorageForHideAndRecoverDesc) { clickId ->
                if (clickId == DialogInterface.BUTTON_POSITIVE)
                    requestPermissions(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            RC_FILE_HIDE_PERMISSION
                    )
                else
                    onChangedCheckCount(adapter?.checkedCount ?: 0)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            showConfirm(null, R.string.PermissionFileManageForHideAndRecoverDesc) { clickId ->
                if (clickId == DialogInterface.BUTTON_POSITIVE) {
                    // Opens the all-files access settings page; the result comes back through
                    // onActivityResult.
                    startActivityForResult(Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:kr.co.hs.securefile")
                    ), RC_FILE_HIDE_PERMISSION)
                } else {
                    onChangedCheckCount(adapter?.checkedCount ?: 0)
                }
            }
        } else {
            if (!hideSelected()) {
                showAlert(R.string.AlertErrorNoSelection, null)
            }
        }
    }

    /**
     * Row count changes need no handling here.
     */
    override fun onChangedCount(count: Int) { }

    override fun onItemClick(position: Int) {
        adapter?.let {
            if (it.isCheckMode) {
                // In check mode a tap toggles the row and refreshes the menu. Otherwise a
                // ContentsItem with a URI is opened through executeUri, and any other row, such as
                // an ad, is ignored.
                it.setSelected(position, !it.isSelected(position))
                invalidateOptionsMenu()
            } else {
                val item = it.getItem(position)
                if (item is ContentsItem) {
                    item.uri?.let { uri ->
                        executeUri(uri)
                    }
                }
            }
        }
    }

    override fun onItemLongClick(position: Int): Boolean {
        adapter?.let {
            if (!it.isCheckMode) {
                it.isCheckMode = true
            }

            // A long press enters check mode if needed and passes the pressed row to activeSelect;
            // the event counts as handled only when an adapter exists.
            it.activeSelect(true, position)

            invalidateOptionsMenu()

            return true
        }

        return false
    }
}
