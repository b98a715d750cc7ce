/*
 * Shows one directory of the secure folder at a time, held in current. It starts at
 * application.secureRootPath, moves down on directory clicks and moves up on back until it reaches
 * the root. The floating menu's buttons start picker activities under distinct request codes, and
 * onActivityResult routes each result: picked paths are moved into the root by hide, picked
 * packages are written to Realm by lockApps, and a restore from settings reloads. Each change of
 * current must be followed by reload, the only place that passes it on to the adapter and the path
 * label.
 */
package kr.co.hs.securefile.ui.main

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.snackbar.Snackbar
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileActivity
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.legacy.ListViewListener
import kr.co.hs.securefile.legacy.RefreshLayout
import kr.co.hs.securefile.model.FileItem
import kr.co.hs.securefile.ui.FileAdapter
import kr.co.hs.securefile.ui.app.AppSelectActivity
import kr.co.hs.securefile.ui.contents.ContentsActivity
import kr.co.hs.securefile.ui.filelist.FileActivity
import kr.co.hs.securefile.ui.guide.AppLockGuideActivity
import kr.co.hs.securefile.ui.guide.GuideActivity
import kr.co.hs.securefile.ui.settings.SettingsActivity
import kr.co.hs.securefile.v2.main.ImportSelectedAppsTransaction

/**
 * 레거시 홈 화면: 보안 폴더의 파일을 보여주고, 선택 화면에서 고른 파일/사진을 숨기고 앱을 잠근다.
 */
class MainActivity : SecureFileActivity(), SwipeRefreshLayout.OnRefreshListener, ListViewListener {
    /**
     * Each picker's result is told apart only by these codes in onActivityResult, so they must
     * stay distinct.
     */
    companion object {
        const val RC_PICK_FILES = 2010
        const val RC_PICK_CONTENTS = 2011
        const val RC_PICK_APPS = 2012
        const val RC_APP_LOCK_GUIDE = 2013
        const val RC_SETTINGS = 2014
    }

    /**
     * The getter casts applicationContext again on every access, so it is not held as a field.
     */
    private val application get() = applicationContext as SecureFileApplication
    private val adapter = FileAdapter()
    /**
     * When this is null, reload returns without touching the list.
     */
    private var current: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The activity itself takes the adapter's item clicks and count changes, handled below.
        adapter.listener = this
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

        findViewById<View>(R.id.fabFiles).setOnClickListener {
            pick(Intent(this, FileActivity::class.java).putExtra(FileActivity.EXTRA_MODE, FileActivity.MODE_PICK_FILE), RC_PICK_FILES)
        }
        findViewById<View>(R.id.fabPictures).setOnClickListener {
            pick(Intent(this, ContentsActivity::class.java).putExtra(ContentsActivity.EXTRA_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RC_PICK_CONTENTS)
        }
        findViewById<View>(R.id.fabApps).setOnClickListener {
            // 앱 잠금 안내를 본 적이 없으면 안내를 먼저 보여준다
            if (application.secureFilePreference.isShownAppLockGuide) pick(Intent(this, AppSelectActivity::class.java), RC_PICK_APPS)
            else pick(Intent(this, AppLockGuideActivity::class.java), RC_APP_LOCK_GUIDE)
        }

        current = application.secureRootPath
        reload()

        if (!application.secureFilePreference.isShownGuide) startActivity(Intent(this, GuideActivity::class.java))
        // The first onResume then shows the lock layer, as on the other legacy screens.
        lock()
    }

    private fun pick(intent: Intent, requestCode: Int) {
        findViewById<FloatingActionMenu>(R.id.floatingActionMenu).close(false)
        startActivityForResult(intent, requestCode)
    }

    private fun reload() {
        val dir = current ?: return
        // The path is shown relative to the root's parent, so the root shows as its own folder
        // name: with root /a/secure and current /a/secure/photos the label reads secure/photos.
        // The root must have a parent directory, or the !! throws.
        findViewById<TextView>(R.id.textPath).text = dir.toRelativeString(application.secureRootPath.parentFile!!)
        adapter.root = dir
        // Sorting comes before notifyDataSetChanged so the redraw already shows the sorted order.
        adapter.sortFileType()
        adapter.notifyDataSetChanged()
        // This clears the swipe spinner whether or not the reload came from a swipe.
        findViewById<RefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun onShowContents() {
        reload()
        // The menu depends on whether layoutContents is visible, so it is rebuilt along with the
        // list.
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        // The menu leads to the settings, so it is offered only while the lock layer is away.
        invalidateOptionsMenu()
    }

    override fun onRefresh() = reload()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The file and picture pickers both return paths under FileActivity.EXTRA_PATHES.
            // resultCode is not checked here, so a result with no data or no list does nothing.
            RC_PICK_FILES, RC_PICK_CONTENTS -> data?.getStringArrayListExtra(FileActivity.EXTRA_PATHES)?.let { hide(it) }
            RC_PICK_APPS -> data?.getStringArrayListExtra(AppSelectActivity.EXTRA_PACKAGE_LIST)?.let { lockApps(it) }
            // After the guide reports OK the flow goes straight on to app selection; any other
            // result stops there.
            RC_APP_LOCK_GUIDE -> if (resultCode == RESULT_OK) pick(Intent(this, AppSelectActivity::class.java), RC_PICK_APPS)
            RC_SETTINGS -> if (resultCode == SettingsActivity.RESULT_RESTORE) reload()
        }
    }

    /**
     * 선택된 파일을 보안 폴더로 옮긴다.
     */
    private fun hide(pathes: List<String>) {
        val root = application.secureRootPath
        // Each path is moved into the root under its own file name, and failures are counted: with
        // three paths of which one move fails, failed is 1 and one alert is shown.
        val failed = pathes.count { !mv(File(it), File(root, File(it).name)) }
        // The view jumps to the root so the moved files are visible, wherever the user had
        // browsed.
        current = root
        reload()
        if (failed > 0) showAlert(R.string.legacy_hide_failed, null)
    }

    /**
     * 선택된 앱을 잠금 목록(LockAppInfo)에 추가한다.
     */
    private fun lockApps(packages: List<String>) {
        // An empty selection writes nothing and shows no snackbar.
        if (packages.isEmpty()) return
        // All packages are imported inside one Realm transaction.
        application.realm().executeTransaction { ImportSelectedAppsTransaction(packages)(it) }
        Snackbar.make(findViewById(R.id.recyclerView), getString(R.string.legacy_apps_locked, packages.size), Snackbar.LENGTH_LONG).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With layoutContents hidden no items are inflated, but true is still returned. onResume
        // and onShowContents invalidate the menu to check this again.
        if (findViewById<View>(R.id.layoutContents).visibility == View.VISIBLE) menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuSettings) {
            startActivityForResult(Intent(this, SettingsActivity::class.java), RC_SETTINGS)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val cur = current
        // Back climbs one level per press. At the root, or with no current directory, the default
        // back runs.
        if (cur != null && cur != application.secureRootPath) {
            current = cur.parentFile
            reload()
        } else {
            super.onBackPressed()
        }
    }

    override fun onItemClick(position: Int) {
        // A position whose item is not a FileItem is ignored.
        val file = (adapter.getItem(position) as? FileItem)?.let { File(it.data) } ?: return
        if (file.isDirectory) {
            current = file
            reload()
        } else {
            executeFile(file)
        }
    }

    /**
     * Long presses are never consumed on this screen.
     */
    override fun onItemLongClick(position: Int): Boolean = false

    override fun onChangedCount(count: Int) {
        // The empty-state text appears only when the adapter reports zero items.
        findViewById<TextView>(R.id.textEmpty).visibility = if (count == 0) View.VISIBLE else View.GONE
    }

    override fun onChangedCheckCount(count: Int) {}
}
