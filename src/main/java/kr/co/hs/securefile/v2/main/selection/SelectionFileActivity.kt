/*
 * Lets the user review and prune a set of file paths, then hands the remaining set back to the
 * caller. Before the screen opens, the launcher side puts the starting paths into the
 * application-wide selection cache. On finish, the screen writes the view model's current keys
 * back into that same cache. The registered result callback reads them from there when the result
 * is OK. The chosen sort lives in sortOrder, whose setter pushes its comparator to the base class,
 * and the options menu shows it as a checked item.
 */
package kr.co.hs.securefile.v2.main.selection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.LayoutManagerCallback
import kr.co.hs.securefile.v2.main.SearchViewMediator
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.AbstractModelListViewModel
import kr.co.hs.securefile.v2.viewmodel.FileExplorer
import kr.co.hs.securefile.v2.viewmodel.FilePathListViewModel
import java.io.File

class SelectionFileActivity : SelectionActivity<SFModel.FileModel>() {

    companion object {

        fun start(
            context: Context,
            absolutePathCollection: Collection<String>? = null,
            activityResultLauncher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, SelectionFileActivity::class.java)

            // With a null collection the cache is left as it was, so whatever set is already
            // cached is what this screen works from.
            if (absolutePathCollection != null) {
                val app = context.applicationContext as SecureFileApplication
                app.setCacheSelectionSet(HashSet(absolutePathCollection))
            }

            // Only the launcher route delivers a result. With plain startActivity, finish still
            // writes the set to the cache, but no callback runs.
            when (activityResultLauncher) {
                null -> context.startActivity(intent)
                else -> activityResultLauncher.launch(intent)
            }
        }

        /**
         * The callback receives a copy of the cached set. Nothing is called if the result is not
         * OK or the cache holds null.
         */
        fun ComponentActivity.selectionFileLauncher(callback: (selectionList: ArrayList<String>) -> Unit): ActivityResultLauncher<Intent> {
            return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) {
                    val selectionSet =
                        (applicationContext as SecureFileApplication).getCachedSelectionSet()
                    if (selectionSet != null) {
                        callback(ArrayList(selectionSet))
                    }
                }

            }
        }
    }

    /**
     * The view model is keyed by class in this activity's store, so it is the instance the
     * viewModel getter later resolves to.
     */
    override fun createViewModel(): AbstractModelListViewModel<SFModel> {
        return ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[FilePathListViewModel::class.java]
    }

    /**
     * This is looked up on every access. Once an instance exists for this owner and class, that
     * stored instance is returned and no new one is made.
     */
    override val viewModel: AbstractModelListViewModel<SFModel>
        get() {
        return ViewModelProvider(this)[FilePathListViewModel::class.java]
    }

    /**
     * Selection keys are absolute paths, so each key becomes a file model for that path.
     */
    override fun createModel(selectionKey: String): SFModel.FileModel {
        return SFModel.FileModel(
            File(selectionKey)
        )
    }

    /**
     * The setter hands the comparator to the base class before storing the value. The initializer
     * never runs the setter, which is why onCreate seeds the same NameAsc comparator itself.
     */
    private var sortOrder: FileExplorer.SortOrder = FileExplorer.NameAsc()
        set(value) {
            setSortOrderComparator(value.comparator)
            field = value
        }

    override val adIdKey: String
        get() {
        return "native_ad_unit_id_files"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The comparator is seeded before super.onCreate, so the base class has it from the start.
        initSortOrderComparator(FileExplorer.NameAsc().comparator)
        super.onCreate(savedInstanceState)
    }

    override fun onSelectionCountChanged(count: Int) {
        // When no paths remain, the no-selection message replaces the empty list.
        if (count == 0) {
            visibleEmptyMessage(getString(R.string.AlertErrorNoSelection))
        } else {
            invisibleEmptyMessage()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_v2_file_selection, menu)

        menu.findItem(R.id.searchFile)?.let {
            initSearchView(it)
        }

        // Checks the menu item that matches the current sort. The invalidateOptionsMenu call after
        // a sort change reruns this.
        when (sortOrder) {
            is FileExplorer.NameAsc -> {
                menu.findItem(R.id.menuSortNameAsc).isChecked = true
            }
            is FileExplorer.NameDesc -> {
                menu.findItem(R.id.menuSortNameDesc).isChecked = true
            }
            is FileExplorer.LastModifiedAsc -> {
                menu.findItem(R.id.menuSortDateAsc).isChecked = true
            }
            is FileExplorer.LastModifiedDesc -> {
                menu.findItem(R.id.menuSortDateDesc).isChecked = true
            }
            is FileExplorer.Type -> {
                menu.findItem(R.id.menuSortType).isChecked = true
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    private fun initSearchView(searchMenuItem: MenuItem) {
        // A null or empty keyword matches every model, which clears the filter. Otherwise the
        // match is a case-insensitive substring of the key, e.g. "doc" matches /sdcard/Docs/a.txt.
        SearchViewMediator(searchMenuItem) { _, keyword ->
            viewModel.setFilter { fileModel ->
                if (keyword.isNullOrEmpty()) {
                    true
                } else {
                    fileModel.key().contains(keyword, true)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.groupId == R.id.menuGroupSort) {

            val selectedSortOrder = when (item.itemId) {
                R.id.menuSortNameAsc -> {
                    FileExplorer.NameAsc()
                }
                R.id.menuSortNameDesc -> {
                    FileExplorer.NameDesc()
                }
                R.id.menuSortDateAsc -> {
                    FileExplorer.LastModifiedAsc()
                }
                R.id.menuSortDateDesc -> {
                    FileExplorer.LastModifiedDesc()
                }
                R.id.menuSortType -> {
                    FileExplorer.Type()
                }
                else -> {
                    FileExplorer.Type()
                }
            }

            // Orders are compared by class because every menu pick builds a new instance.
            // Re-picking the active order changes nothing.
            if (selectedSortOrder::class.java != sortOrder::class.java) {
                sortOrder = selectedSortOrder
                invalidateOptionsMenu()

                // This one-shot callback waits for the re-sorted list to finish a layout, removes
                // itself, then scrolls to the top on the next animation frame.
                binding.fileListView.apply {
                    val callback = LayoutManagerCallback()
                    addCallback(callback)
                    callback.onLayoutCompleted = {
                        removeCallback(callback)
                        postOnAnimation {
                            scrollToPosition(0)
                        }
                    }
                }
            }
            true
        } else when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun finish() {
        // While a refresh is running, the activity closes without setting a result and the cache
        // keeps its previous contents.
        if (!binding.swipeRefreshLayout.isRefreshing) {
            val intent = Intent()

            // The result intent carries no data. The caller gets the selection only through this
            // cached copy of the keys.
            val hashSet = HashSet(viewModel.keySet())
            val app = (applicationContext as SecureFileApplication)
            app.setCacheSelectionSet(hashSet)

            setResult(RESULT_OK, intent)
        }
        super.finish()
    }

}
