/*
 * Lets the user browse external storage and hand a choice back to the caller through setResult:
 * either the folder on screen (MODE_PICK_FOLDER) or the checked file paths (MODE_PICK_FILE).
 * Navigation runs through setCurrentRootPath, which stores mCurrentRootPath and calls reload.
 * reload re-roots and re-sorts the adapter by mCurrentSort, leaves check mode and adds at most one
 * native ad row. The adapter reports back through the ListViewListener callbacks, which update the
 * title, the shared mSnackbarSelect and the options menu. The listing loads only after storage
 * permission is granted, and returning checked files may first pass through write-permission or
 * all-files-access requests.
 */
package kr.co.hs.securefile.ui.filelist

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.io.File
import java.io.FileFilter
import java.util.Random

import kr.co.hs.securefile.Constants
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.legacy.ListViewListener
import kr.co.hs.securefile.legacy.RefreshLayout
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.FileItem
import kr.co.hs.securefile.ui.FileAdapter

class FileActivity : SecureFileActivity(), FileFilter, SwipeRefreshLayout.OnRefreshListener, ListViewListener {
	companion object {
		/**
		 * Read once when the companion is initialised; back navigation stops at this folder.
		 */
		private val ROOT = Environment.getExternalStorageDirectory()

		/**
		 * RC_FILE_HIDE_PERMISSION serves both the runtime permission request and the
		 * all-files-access settings screen, so onRequestPermissionsResult and onActivityResult
		 * both handle it.
		 */
		const val RC_STORAGE_PERMISSION = 1010
		const val RC_FILE_HIDE_PERMISSION = 1011

		/**
		 * Of these keys, only EXTRA_MODE and EXTRA_CAPTION_SNACK_BUTTON are read in this class,
		 * and only EXTRA_PATH and EXTRA_PATHES are written into results.
		 */
		const val EXTRA_MODE = "EXTRA_MODE"
		const val EXTRA_ORIGIN_PATH = "EXTRA_ORIGIN_PATH"
		const val EXTRA_NEW_NAME = "EXTRA_NEW_NAME"
		const val EXTRA_PATHES = "EXTRA_PATHES"
		const val EXTRA_PATH = "EXTRA_PATH"
		const val EXTRA_SELECTED_FILE_LIST = "EXTRA_SELECTED_FILE_LIST"
		const val EXTRA_CAPTION_SNACK_BUTTON = "EXTRA_CAPTION_SNACK_BUTTON"

		/**
		 * Any other mode value leaves the title unchanged in onCreate and makes accept pass every
		 * file.
		 */
		const val MODE_PICK_FOLDER = 10
		const val MODE_PICK_FILE = 11
	}

	/**
	 * A single indefinite snackbar is reused. In folder mode it shows the current folder with a
	 * pick action. While files are checked it shows the count with the hide action.
	 */
	private var mSnackbarSelect: Snackbar? = null
	/**
	 * When non-null, this replaces the default action label of either snackbar.
	 */
	private var snackbarBtnCaption: String? = null

	private var mMode: Int = 0

	private var adapter: FileAdapter? = null
	private var mCurrentRootPath: File? = null
	// 10: by type, 20/21: by name asc/desc, 30/31: by date asc/desc
	private var mCurrentSort = 10

	/**
	 * Reset by each reload and set once the ad row is inserted, so a late ad callback cannot add a
	 * second row.
	 */
	var hasAdItem: Boolean = false

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)

		// A missing extra defaults to picking files.
		mMode = intent.getIntExtra(EXTRA_MODE, MODE_PICK_FILE)
		snackbarBtnCaption = intent.getStringExtra(EXTRA_CAPTION_SNACK_BUTTON)

		findViewById<FloatingActionMenu>(R.id.floatingActionMenu).visibility = View.GONE
		findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
			LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		adapter = FileAdapter().apply {
			listener = this@FileActivity
		}

		findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

		enableHomeButton(true)

		findViewById<RefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark))
		findViewById<RefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

		when (mMode) {
			MODE_PICK_FILE -> {
				title = getString(R.string.PickFile)
				findViewById<TextView>(R.id.textPath).visibility = View.VISIBLE
			}
			MODE_PICK_FOLDER -> {
				title = getString(R.string.PickFolder)
				findViewById<TextView>(R.id.textPath).visibility = View.GONE
			}
		}

		// Below M, the result callback is called directly with a granted result, so the listing
		// loads through the same path as a real grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Constants.isGrantedStoragePermission(this)) {
				requestPermissions(Constants.PERMISSION_GROUP_STORAGE, RC_STORAGE_PERMISSION)
			} else {
				loadFilelist()
			}
		} else {
			onRequestPermissionsResult(RC_STORAGE_PERMISSION, Constants.PERMISSION_GROUP_STORAGE, intArrayOf(PackageManager.PERMISSION_GRANTED))
		}
	}

	/**
	 * Always restarts at ROOT. addOnCompleteListener runs whether or not the fetch succeeded, and
	 * the banner is attached only if the active flag is true.
	 */
	private fun loadFilelist() {
		mCurrentRootPath = ROOT
		setCurrentRootPath(mCurrentRootPath)

		val rc = FirebaseRemoteConfig.getInstance()
		rc.fetchAndActivate().addOnCompleteListener {
			if (rc.getBoolean("banner_ad_unit_id_files")) {
				attachBanner(findViewById<LinearLayout>(R.id.layoutAd), getString(R.string.banner_ad_unit_id_files))
			}
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		when (requestCode) {
			RC_STORAGE_PERMISSION -> {
				// Any one denied permission stops here, so the listing loads only when every
				// storage permission was granted. An empty result, from a cancelled request, too.
				if (grantResults.isEmpty()) return
				grantResults.forEach { if (it != PackageManager.PERMISSION_GRANTED) return }

				loadFilelist()
			}
			// Only the first grant result is checked. On a grant, hiding is retried. Otherwise
			// onChangedCheckCount rebuilds the title and snackbar for the current selection.
			RC_FILE_HIDE_PERMISSION -> {
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					hideSelectedFiles()
				} else {
					onChangedCheckCount(adapter?.checkedCount ?: 0)
				}
			}
		}
	}

	/**
	 * After the settings screen, all-files access is checked again rather than relying on
	 * resultCode. If access is still missing, or the device is below R, only the selection UI is
	 * restored.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			RC_FILE_HIDE_PERMISSION -> {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !Environment.isExternalStorageManager()) {
					onChangedCheckCount(adapter?.checkedCount ?: 0)
				} else {
					hideSelectedFiles()
				}
			}
		}
	}

	/**
	 * Back first leaves check mode, then climbs to the parent folder, and closes the activity only
	 * at ROOT. The ROOT check compares File paths.
	 */
	override fun onBackPressed() {
		if (adapter?.isCheckMode == true) {
			adapter?.isCheckMode = false
			return
		}

		val cur = mCurrentRootPath
		if (cur != null && cur != ROOT) {
			setCurrentRootPath(cur.parentFile)
		} else {
			super.onBackPressed()
		}
	}

	private fun setCurrentRootPath(folder: File?) {
		mCurrentRootPath = folder
		reload()
	}

	private fun selectFolder() {
		// Returns the absolute path of the folder on screen under EXTRA_PATH.
		setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_PATH, mCurrentRootPath!!.absolutePath) })
		finish()
	}

	/**
	 * Example: ".nomedia" is rejected in both modes, and "notes.txt" passes only in file mode,
	 * because in folder mode a non-directory falls through to false.
	 */
	override fun accept(file: File): Boolean {
		when (mMode) {
			MODE_PICK_FILE -> {
				return !file.name.startsWith(".")
			}
			MODE_PICK_FOLDER -> {
				if (file.isDirectory) {
					return !file.name.startsWith(".")
				}
			}
			else -> return true
		}

		return false
	}

	private fun selectFile() {
		// Without an adapter nothing is returned and the activity stays open.
		val checkedSerialList = adapter?.checkedSerialList ?: return
		setResult(Activity.RESULT_OK, Intent().apply { putStringArrayListExtra(EXTRA_PATHES, checkedSerialList) })
		finish()
	}

	/**
	 * Rebuilt through invalidateOptionsMenu whenever the mode or the check count changes. Rename
	 * is shown only when exactly one item is checked.
	 */
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		if (adapter?.isCheckMode == true) {
			menuInflater.inflate(R.menu.menu_file_choice_mode, menu)

			menu.findItem(R.id.MenuRename).isVisible = adapter?.checkedCount == 1
		} else {
			menuInflater.inflate(R.menu.menu_file, menu)
		}

		return true
	}

	private fun reload() {
		// A null path makes reload do nothing, including leaving the refresh spinner as it is.
		val current = mCurrentRootPath?.absolutePath ?: return
		findViewById<TextView>(R.id.textPath).text = current
		adapter?.root = File(current)
		hasAdItem = false

		// A sort code other than these five calls no sort method.
		when (mCurrentSort) {
			10 -> {
				adapter?.sortFileType()
			}
			20 -> {
				adapter?.sortFileNameAsc()
			}
			21 -> {
				adapter?.sortFileNameDesc()
			}
			30 -> {
				adapter?.sortLastModifyAsc()
			}
			31 -> {
				adapter?.sortLastModifyDesc()
			}
		}
		// Leaving check mode on every reload means that navigation, refresh, sorting and folder
		// creation all drop the current selection.
		adapter?.isCheckMode = false

		if (mMode == MODE_PICK_FOLDER) {
			val text = getString(R.string.CurrentFolder, mCurrentRootPath?.absolutePath)
			val snackbar = mSnackbarSelect
			// The snackbar text is updated in place while it is shown. Otherwise a new snackbar
			// offers picking the folder on screen.
			if (snackbar != null && snackbar.isShown) {
				snackbar.setText(text)
			} else {
				mSnackbarSelect =
					Snackbar.make(findViewById(R.id.recyclerView), text, Snackbar.LENGTH_INDEFINITE)
						.setAction(snackbarBtnCaption ?: getString(R.string.PickCurrentFolder)) { selectFolder() }
				mSnackbarSelect?.show()
			}
		}

		findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
		adapter?.notifyDataSetChanged()

		// A null ad leaves the list without an ad row.
		loadAd("native_ad_unit_id_files", getString(R.string.native_ad_unit_id_files)) { ad ->
			ad ?: return@loadAd

			val firstPosition = (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager)
				?.findFirstVisibleItemPosition() ?: 0
			val lastPosition = (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager)
				?.findLastVisibleItemPosition() ?: 0
			val position = if (lastPosition > firstPosition) {
				// Picks a random row in [firstPosition, lastPosition) among the rows on screen; with one
				// visible row or none it falls back to 0.
				Random().nextInt(lastPosition - firstPosition) + firstPosition
			} else {
				0
			}

			// The hasAdItem check under the lock lets only one insertion per reload happen.
			synchronized(this) {
				if (!hasAdItem) {
					// The position is clamped to the list size, so it appends at most. Example:
					// with 5 rows and position 7, the ad is inserted at 5.
					val i = if (position > adapter?.list?.size ?: 0) adapter?.list?.size ?: 0 else position
					adapter?.list?.add(i, AdItem(ad))
					adapter?.notifyItemInserted(i)
					hasAdItem = true
				}
			}
		}

		findViewById<RefreshLayout>(R.id.refreshLayout).setRefreshing(false)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.MenuSort -> {
				// Dialog indexes 0 to 4 map to the sort codes 10, 20, 21, 30 and 31, and reload
				// applies the chosen one.
				val builder = AlertDialog.Builder(getContext())
				builder.setTitle(R.string.Sort)
				val stringAdapter = ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1).apply {
					add(getString(R.string.SortType))
					add(getString(R.string.SortNameAsc))
					add(getString(R.string.SortNameDesc))
					add(getString(R.string.SortDateAsc))
					add(getString(R.string.SortDateDesc))
				}
				builder.setAdapter(stringAdapter) { _, index ->
					when (index) {
						0 -> mCurrentSort = 10
						1 -> mCurrentSort = 20
						2 -> mCurrentSort = 21
						3 -> mCurrentSort = 30
						4 -> mCurrentSort = 31
					}
					reload()
				}
				builder.show()
			}
			R.id.MenuCreateNewFolder -> showDialogNewFolder()
			R.id.MenuDelete -> {
				val selectedFilelist = adapter?.checkedSerialList ?: return true
				showDialogDelete(selectedFilelist)
			}
			R.id.MenuRename -> {
				// Rechecks the count even though the menu item is hidden unless exactly one item
				// is checked.
				if (adapter?.checkedCount != 1) return true
				val orgPath = adapter?.checkedSerialList
					?.let { it[0] } ?: return true

				showDialogRename(orgPath)
			}
			else -> return super.onOptionsItemSelected(item)
		}

		return true
	}

	override fun onRefresh() {
		reload()
	}

	/**
	 * mkdirs also creates missing parents, so "a/b" makes two folders. It returns false if the
	 * folder already exists. Both outcomes hand reload to the alert.
	 */
	fun showDialogNewFolder() {
		val layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext, null)
		val editText = layout.findViewById<EditText>(R.id.editNewFolderName)
		editText.setHint(R.string.HintCreateNewFolder)
		AlertDialog.Builder(this)
				.setTitle(R.string.NewFolder)
				.setView(layout)
				.setPositiveButton(R.string.CommonOK) { _, _ ->
					val f = File(mCurrentRootPath, editText.text.toString())
					if (f.mkdirs()) {
						showAlert(R.string.AlertSuccessCreateNewFolder) { reload() }
					} else {
						showAlert(R.string.AlertFailCreateNewFolder) { reload() }
					}
				}
				.setNegativeButton(R.string.CommonCancel, null)
				.show()
	}

	/**
	 * Only the positive button acts. return@forEach skips to the next path, so one failed delete
	 * marks the result false but the remaining paths are still tried. Each successful delete is
	 * broadcast to the media scanner.
	 */
	fun showDialogDelete(selectedFilelist : ArrayList<String>) {
		showConfirm(
				getString(R.string.MenuDelete),
				getString(R.string.AlertDelete, selectedFilelist.size)) { which ->
			when (which) {
				DialogInterface.BUTTON_POSITIVE -> {
					var result = true
					selectedFilelist.forEach {
						val f = File(it)
						if (f.delete()) {
							sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)))
						} else {
							result = false
							return@forEach
						}
					}
					showAlert(if (result) R.string.AlertDeleteSuccess else R.string.AlertDeleteFailed) { reload() }
				}
			}
		}
	}

	fun showDialogRename(origin: String) {
		val layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext, null)
		val editText = layout.findViewById<EditText>(R.id.editNewFolderName)
		editText.setHint(R.string.HintRename)
		AlertDialog.Builder(getContext())
				.setTitle(R.string.MenuRename)
				.setView(layout)
				.setPositiveButton(R.string.CommonOK) { _, _ ->
					showDialogRenameResult(origin, editText.text.toString())
				}
				.setNegativeButton(R.string.CommonCancel, null)
				.show()
	}

	private fun showDialogRenameResult(originPath: String, newName: String) {
		val f = File(originPath)
		// Folders take the new name as typed. Files keep their extension when getExtension returns
		// one, e.g. "photo.jpg" renamed to "trip" becomes "trip.jpg".
		val newFile = if (f.isDirectory()) {
			File(f.parentFile, newName)
		} else {
			getExtension(f)?.let { ext ->
				File(f.parentFile, "$newName.$ext")
			} ?: File(f.parentFile, newName)
		}

		if (f.renameTo(newFile)) {
			// Both the old path and the new path are broadcast so the media scanner drops one and
			// indexes the other.
			sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)))
			sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)))
			// The success alert is shown only when renameTo succeeded.
			showAlert(R.string.AlertRenameSuccess) { reload() }
		} else {
			// A failed rename reloads without an alert.
			reload()
		}
	}

	override fun onChangedCheckCount(count: Int) {
		// With nothing checked, the mode title returns and the snackbar is dropped; in folder mode
		// this also removes the pick-folder prompt until the next reload.
		if (count == 0) {
			when (mMode) {
				MODE_PICK_FILE -> title = getString(R.string.PickFile)
				MODE_PICK_FOLDER -> title = getString(R.string.PickFolder)
			}

			if (mSnackbarSelect != null) {
				if (mSnackbarSelect!!.isShown) {
					mSnackbarSelect?.dismiss()
				}
				mSnackbarSelect = null
			}
		} else {
			// With items checked, the title and snackbar show the count, and the snackbar action
			// calls hideSelectedFiles.
			val text: CharSequence = getString(R.string.ContentsSelected, count)
			title = text

			if (mSnackbarSelect != null && mSnackbarSelect!!.isShown) {
				mSnackbarSelect?.setText(text)
			} else {
				mSnackbarSelect = Snackbar.make(findViewById(R.id.recyclerView), text, Snackbar.LENGTH_INDEFINITE)
					.setAction(snackbarBtnCaption ?: getString(R.string.Hide)) { hideSelectedFiles() }
				mSnackbarSelect?.show()
			}
		}
		invalidateOptionsMenu()
		// enableScroll is true only when nothing is checked.
		findViewById<RefreshLayout>(R.id.refreshLayout).enableScroll = (count == 0)
	}

	fun hideSelectedFiles() {
		// Checks run in order: write permission on M and up first, then all-files access on R and
		// up. Only when both pass are the checked paths returned through selectFile. Declining
		// either prompt restores the selection snackbar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
			checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			showConfirm(null, R.string.PermissionWriteStorageForHideAndRecoverDesc) { which -> when (which) {
				DialogInterface.BUTTON_POSITIVE -> requestPermissions(
					arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
					RC_FILE_HIDE_PERMISSION
				)
				else -> onChangedCheckCount(adapter?.checkedCount ?: 0)
			} }
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
			showConfirm(null, R.string.PermissionFileManageForHideAndRecoverDesc) { which -> when (which) {
				// Opens this app's all-files-access settings page, and the outcome arrives in
				// onActivityResult.
				DialogInterface.BUTTON_POSITIVE -> startActivityForResult(
					Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:kr.co.hs.securefile")),
					RC_FILE_HIDE_PERMISSION
				)
				else -> onChangedCheckCount(adapter?.checkedCount ?: 0)
			} }
		} else {
			selectFile()
		}
	}

	/**
	 * Shows the empty-folder text whenever the adapter reports zero entries.
	 */
	override fun onChangedCount(count: Int) {
		if (count == 0) {
			findViewById<TextView>(R.id.textEmpty).visibility = View.VISIBLE
		} else {
			findViewById<TextView>(R.id.textEmpty).visibility = View.GONE
		}
	}

	override fun onItemClick(position: Int) {
		// In check mode a tap toggles the row. Otherwise directories are opened and files go to
		// executeFile. Rows that are not FileItem, such as the ad row, are ignored.
		adapter?.let { adapter ->
			if (adapter.isCheckMode) {
				adapter.setSelected(position, !adapter.isSelected(position))
				invalidateOptionsMenu()
			} else {
				val fileItem = adapter.list?.get(position) as? FileItem ?: return
				val file = File(fileItem.data)
				if (file.isDirectory) {
					setCurrentRootPath(file)
				} else {
					executeFile(file)
				}
			}
		}
	}

	override fun onItemLongClick(position: Int): Boolean {
		// Only file mode enters check mode and consumes the long click. In folder mode it returns
		// false.
		adapter?.let { adapter ->
			if (mMode == MODE_PICK_FILE) {
				if (!adapter.isCheckMode) {
					adapter.isCheckMode = true
				}
				adapter.activeSelect(true, position)
				invalidateOptionsMenu()
				return true
			}
		}

		return false
	}
}
