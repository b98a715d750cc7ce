/*
 * Lets the user review and prune a set of installed apps, keyed by package name, on the shared
 * selection screen. start puts any given package names into the application's selection cache and
 * opens the screen. createViewModel registers this activity as the model creator, and createModel
 * turns each key into an app model read from the package manager. The sort menu swaps the list
 * comparator and scrolls to the top after the next layout, and search filters by app label. finish
 * writes the remaining keys back to the same cache before returning RESULT_OK.
 */
package kr.co.hs.securefile.v2.main.selection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider

import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.LayoutManagerCallback
import kr.co.hs.securefile.v2.main.SearchViewMediator
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.AbstractModelListViewModel
import kr.co.hs.securefile.v2.viewmodel.AppListViewModelImpl
import kr.co.hs.securefile.v2.viewmodel.ApplicationPackageNameListViewModel

/*Application Selection*/
class SelectionAppActivity : SelectionActivity<SFModel.AppModel>(), ApplicationPackageNameListViewModel.AppModelCreator {
    companion object {
        fun start(context: Context, packageNameCollection: Collection<String>? = null, activityResultLauncher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, SelectionAppActivity::class.java)
            //copy data from selection to cache
            if(packageNameCollection != null) {
                (context.applicationContext as SecureFileApplication).setCacheSelectionSet(mutableSetOf<String>().apply {
                    addAll(packageNameCollection)
                })
            }

            // With no launcher the caller gets no result callback, but finish still returns the
            // selection through the application's cache.
            if(activityResultLauncher == null)
                context.startActivity(intent)
            else
                activityResultLauncher.launch(intent)
        }
    }

    /**
     * The setter pushes the comparator before it stores the value. The initial value does not pass
     * through the setter, which is why onCreate sets the first comparator separately.
     */
    private var sortOrder: AppListViewModelImpl.SortOrder = AppListViewModelImpl.FirstInstallTimeDesc()
        set(v) {
            setSortOrderComparator(v.comparator)
            field = v
        }

    override fun createViewModel(): AbstractModelListViewModel<SFModel> {
        // The first get creates or fetches the activity-scoped instance and hooks up the creator;
        // the second get returns that same instance from the activity's store.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ApplicationPackageNameListViewModel::class.java).setAppModelCreator(this)
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ApplicationPackageNameListViewModel::class.java)
    }

    /**
     * This reads the same activity store, so after createViewModel has run it yields the instance
     * that has the creator attached.
     */
    override val viewModel: AbstractModelListViewModel<SFModel> get() = ViewModelProvider(this).get(ApplicationPackageNameListViewModel::class.java)

    override fun createModel(selectionKey: String): SFModel.AppModel {
        return createAppModel(selectionKey)
    }

    /**
     * For an unknown package the defaults stand: empty label and version, install time 0, not a
     * system app, not launchable.
     */
    internal fun createAppModel(key: String): SFModel.AppModel {
        var label = ""
        var versionName = ""
        var firstInstallTime = 0L
        var isSystemApp = false
        var isLaunchAble = false
        packageManager?.let { pm ->
            getPackageInfo(key)?.let { packageInfo ->
                label = packageInfo.applicationInfo.loadLabel(pm).toString()
                versionName = packageInfo.versionName
                firstInstallTime = packageInfo.firstInstallTime
                // A package with no applicationInfo counts as a system app; otherwise the value is
                // true only when the FLAG_SYSTEM bit is set in flags.
                isSystemApp = packageInfo.applicationInfo?.let{ i -> i.flags and ApplicationInfo.FLAG_SYSTEM != 0} ?: true
                // The app is launchable only when the package manager returns a launch intent for
                // it.
                pm.getLaunchIntentForPackage(packageInfo.packageName)?.let{ _ -> isLaunchAble = true}
            }
        }
        return SFModel.AppModel(key, label, versionName, firstInstallTime, isSystemApp, isLaunchAble)
    }

    /**
     * Any exception, such as a package that has been uninstalled, becomes null, so createAppModel
     * falls back to its placeholder values.
     */
    private fun getPackageInfo(key:String): PackageInfo? {
        return try {
            packageManager?.getPackageInfo(key, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            null
        }
    }

    override fun onSelectionCountChanged(count: Int) {
        if(count == 0) {
            val message = getString(R.string.ErrorNoSelectionApp)
            visibleEmptyMessage(message)
        } else {
            invisibleEmptyMessage()
        }
    }

    /**
     * The comparator is set before super.onCreate so the first list is already ordered by newest
     * install.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //초기 정렬 상태 정의
        initSortOrderComparator(AppListViewModelImpl.FirstInstallTimeDesc().comparator)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_v2_app_selection, menu)
        menu.findItem(R.id.searchApp)?.let {
            initSearchView(it)
        }
        // The current sortOrder decides which radio item is checked, so the check mark follows
        // each change after invalidateOptionsMenu.
        when(sortOrder) {
            is AppListViewModelImpl.FirstInstallTimeAsc -> {
                menu.findItem(R.id.menuSortInstallDateAsc).isChecked = true
            }
            is AppListViewModelImpl.FirstInstallTimeDesc -> {
                menu.findItem(R.id.menuSortInstallDateDesc).isChecked = true
            }
            is AppListViewModelImpl.NameAsc -> {
                menu.findItem(R.id.menuSortNameAsc).isChecked = true
            }
            is AppListViewModelImpl.NameDesc -> {
                menu.findItem(R.id.menuSortNameDesc).isChecked = true
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun initSearchView(searchMenuItem: MenuItem) {
        SearchViewMediator(searchMenuItem) { _, query ->
            viewModel.setFilter {
                if(query.isNullOrEmpty()) {
                    true
                } else {
                    // The label is looked up again from the package manager for every key on every
                    // query, and matched ignoring case; an unknown package gives an empty label
                    // and no match.
                    val label = createAppModel(it.key()).label
                    label?.contains(query, true) == true
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.groupId == R.id.menuGroupSort -> {
                val newOrder =  when(item.itemId) {
                    R.id.menuSortInstallDateAsc -> AppListViewModelImpl.FirstInstallTimeAsc()
                    R.id.menuSortInstallDateDesc -> AppListViewModelImpl.FirstInstallTimeDesc()
                    R.id.menuSortNameAsc -> AppListViewModelImpl.NameAsc()
                    R.id.menuSortNameDesc -> AppListViewModelImpl.NameDesc()
                    else -> AppListViewModelImpl.FirstInstallTimeDesc()
                }
                // Picking the order already in use does nothing, which avoids a needless re-sort
                // and scroll.
                if(newOrder::class.java != sortOrder::class.java) {
                    sortOrder = newOrder
                    invalidateOptionsMenu()
                    binding.fileListView.apply {
                        // The callback removes itself after the first completed layout and then
                        // scrolls on the next animation frame, so the scroll to the top lands on
                        // the re-sorted list and not the old one.
                        val callback = LayoutManagerCallback()
                        addCallback(callback)
                        callback.onLayoutCompleted = {
                            removeCallback(callback)  //Layout Callback Remove
                            postOnAnimation {
                                scrollToPosition(0)
                            }
                        }
                    }
                }
                true
            }
            item.itemId == android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun finish() {
        // While a refresh is running, the cache is left alone and no result is set.
        if (binding.swipeRefreshLayout.isRefreshing.not()) {
            // The result intent carries no extras; the caller reads the kept keys from the
            // application's selection cache.
            val data = Intent()
            val set = mutableSetOf<String>().apply {
                addAll(viewModel.keySet())
            }
            (applicationContext as SecureFileApplication).setCacheSelectionSet(set)
            setResult(Activity.RESULT_OK, data)
        }
        super.finish()
    }

    override val adIdKey: String
        get() = "native_ad_unit_id_applist"
}
