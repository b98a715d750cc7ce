/*
 * Exercises the Apps tab of the v2 main screen against the packages registered in setUp. It covers
 * sorting, filtering and search from the toolbar, launch and uninstall intents, package-update
 * broadcasts, the selection review screen, and locking and releasing apps. The five packages
 * differ in label case, install time, launcher activity and system flag, so each sort and filter
 * gives its own order. Steps that depend on asynchronous list updates wait with idleUntil. ours()
 * drops any other packages the runtime reports, so only these five are compared.
 */
package kr.co.hs.securefile.apps

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.widget.SearchView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.service.AppMonitorService
import kr.co.hs.securefile.v2.LockPinActivity
import kr.co.hs.securefile.v2.main.selection.SelectionAppActivity
import kr.co.hs.securefile.v2.main.selection.SelectionAppModelVH
import kr.co.hs.securefile.v2.model.SFModel
import org.robolectric.Robolectric
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class AppsTabTest {
    @Before fun setUp() {
        // With install times 1000 to 5000, the install-date order is Zeta, Mid, alpha, Widget,
        // SysSvc. Widget has no launcher activity, and SysSvc is also a system app.
        installApp("com.example.zeta", "Zeta", 1000L)
        installApp("com.example.alpha", "alpha", 3000L)
        installApp("com.example.mid", "Mid", 2000L)
        installApp("com.example.widget", "Widget", 4000L, launchable = false)
        installApp("com.example.sys", "SysSvc", 5000L, system = true, launchable = false)
    }

    @After fun tearDown() = cleanUp()

    private fun List<String>.ours() = filter { it in setOf("Zeta", "alpha", "Mid", "Widget", "SysSvc") }

    /** List, sort, filter and search installed apps; launch one; uninstall one. */
    @Test
    fun browseLaunchAndUninstallApps() {
        val main = startMain()
        val apps = main.appsTab()
        // The default list leaves out Widget and SysSvc and puts alpha before Mid, so it ignores
        // case.
        assertEquals(listOf("alpha", "Mid", "Zeta"), apps.labels().ours())
        main.menu(R.id.menuSortNameAsc) // by character code, so capitals first
        idleUntil { apps.labels().ours() == listOf("Mid", "Zeta", "alpha") }
        main.menu(R.id.menuSortInstallDateAsc)
        idleUntil { apps.labels().ours() == listOf("Zeta", "Mid", "alpha") }
        main.menu(R.id.menuFilterAllApps)
        // All apps adds the non-launchable Widget and the system SysSvc, and the install-date
        // order is kept.
        idleUntil { apps.labels().ours() == listOf("Zeta", "Mid", "alpha", "Widget", "SysSvc") }
        main.menu(R.id.menuFilterUserApp)
        // User apps drops only SysSvc, so Widget stays even though it has no launcher activity.
        idleUntil { apps.labels().ours() == listOf("Zeta", "Mid", "alpha", "Widget") }
        (main.binding.toolbar.menu.findItem(R.id.searchApp).actionView as SearchView).setQuery("i", false)
        // The query "i" keeps only labels containing an i, Mid and Widget; Zeta and alpha have
        // none.
        idleUntil { apps.labels().ours() == listOf("Mid", "Widget") }

        apps.row("Mid").itemView.performClick()
        val launch = shadowOf(main).nextStartedActivity
        assertEquals("com.example.mid", launch.component?.packageName)
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER))

        // Deleting hands off to the system uninstaller: ACTION_DELETE with a package: URI.
        apps.row("Widget").contextMenu(R.id.menuDeleteApp)
        val delete = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, delete.action)
        assertEquals("package:com.example.widget", delete.dataString)

        // an update (removed, then added, both replacing) keeps the app listed
        listOf(Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED).forEach {
            // EXTRA_REPLACING marks both broadcasts as one update, so the model for Mid must still
            // be found afterwards.
            app.sendBroadcast(Intent(it, Uri.parse("package:com.example.mid")).putExtra(Intent.EXTRA_REPLACING, true))
        }
        // The always-true condition just runs the main looper once, so the broadcast receivers
        // handle the intents.
        idleUntil { true }
        assertEquals("com.example.mid", apps.getAppListViewModel().findAppModel("com.example.mid").packageName)

        // the selection FAB opens the review list; removing an app there trims the selection
        apps.row("Mid").contextMenu(R.id.menuSelectApp)
        // Once a selection exists, a plain click adds the row to it instead of launching the app.
        apps.row("Widget").itemView.performClick()
        idleUntil { apps.binding.floatingActionButton.isShown }
        // Widget is uninstalled before the review binds its row (the shadow keeps removed icons)
        shadowOf(app.packageManager).deletePackage("com.example.widget")
        shadowOf(app.packageManager).setApplicationIcon("com.example.widget", null)
        apps.binding.floatingActionButton.performClick()
        val review = Robolectric.buildActivity(SelectionAppActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil { review.listAdapter.currentList.filterIsInstance<SFModel.AppModel>().size == 2 }
        // The review list is measured and laid out by hand so its view holders exist and can be
        // found by position.
        review.binding.fileListView.measure(0, 0); review.binding.fileListView.layout(0, 0, 480, 800)
        (review.binding.fileListView.findViewHolderForAdapterPosition(
            review.listAdapter.currentList.indexOfFirst { it.key() == "com.example.widget" }) as SelectionAppModelVH).binding.btnDelete.performClick()
        idleUntil { review.listAdapter.currentList.filterIsInstance<SFModel.AppModel>().size == 1 }
        review.finish()
        // Main gets the review's RESULT_OK by hand. Afterwards its selection must have lost Widget
        // and kept only Mid.
        shadowOf(main).receiveResult(Intent(main, SelectionAppActivity::class.java), Activity.RESULT_OK, null)
        idleUntil { apps.getAppListViewModel().selectionSet == setOf("com.example.mid") }
    }

    /** Lock two apps behind the PIN, see them in the secure view's Apps tab, unlock one. */
    @Test
    fun lockTwoAppsThenUnlockOne() {
        // PIN 1357 is stored and the monitor service is listed as enabled before main starts.
        setLock(2, "1357")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "${app.packageName}/${AppMonitorService::class.java.name}")
        val main = startMain()
        val apps = main.appsTab()
        apps.row("Zeta").contextMenu(R.id.menuSelectApp)
        idleUntil { !apps.getAppListViewModel().isEmptySelection() }
        apps.row("Mid").itemView.performClick()
        idleUntil { apps.getAppListViewModel().selectionSet.size == 2 }

        main.menu(R.id.menuFolderLocker)
        val lock = shadowOf(main).nextStartedActivity
        assertEquals(LockPinActivity::class.java.name, lock.component?.className)
        // The PIN screen's RESULT_OK goes straight to main without the PIN being entered. A
        // confirmation dialog follows, and confirmLastDialog accepts it.
        shadowOf(main).receiveResult(lock, Activity.RESULT_OK, null)
        idleUntil { true }
        confirmLastDialog()
        // Locking writes one LockAppInfo row per selected package, read back here through
        // lockedPackages.
        idleUntil { lockedPackages().size == 2 }
        assertEquals(setOf("com.example.zeta", "com.example.mid"), lockedPackages().toSet())

        // the selection is cleared and the secure view's Apps tab shows the locked apps
        idleUntil { main.isInternalStorage() && main.getAppSelectionSet().isEmpty() }
        // Calling appsTab again picks the resumed AppListFragment, which now belongs to the secure
        // view.
        val locker = main.appsTab()
        idleUntil { locker.labels().ours().toSet() == setOf("Zeta", "Mid") }

        locker.row("Mid").contextMenu(R.id.menuReleaseApp)
        confirmLastDialog()
        // Releasing Mid removes its row from the database, and the locker's list follows.
        idleUntil { lockedPackages() == listOf("com.example.zeta") && locker.labels().ours() == listOf("Zeta") }
    }
}
