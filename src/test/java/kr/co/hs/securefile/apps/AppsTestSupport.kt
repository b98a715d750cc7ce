/*
 * Shared fixtures for the app-lock tests. They register packages with Robolectric's package
 * manager, write lock settings to the app preference, and read and clear LockAppInfo rows in
 * Realm. They also drive the UI: starting main through the splash screen, switching to the Apps
 * tab, opening menus and context menus, confirming dialogs and drawing lock patterns. Most UI
 * helpers end with idleUntil, so callers see the state left after asynchronous list and dialog
 * updates. The test classes call cleanUp from @After, so each test starts signed out, with no lock
 * and no locked apps.
 */
package kr.co.hs.securefile.apps

import android.app.AppOpsManager
import android.content.ComponentName
import androidx.work.Configuration
import androidx.work.WorkManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ContextMenu
import androidx.appcompat.app.AlertDialog
import kr.co.hs.securefile.v2.SplashActivity
import kr.co.hs.securefile.v2.main.AppModelVH
import kr.co.hs.securefile.v2.main.MainActivity
import kr.co.hs.securefile.v2.main.apps.AppListFragment
import kr.co.hs.securefile.v2.main.apps.AppModelListAdapter
import kr.co.hs.securefile.v2.model.SFModel
import org.robolectric.Robolectric
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.db.LockAppInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** Shared steps of the app-lock tests: pump the looper, install packages, set a lock, draw a pattern. */
internal val app get() = ApplicationProvider.getApplicationContext<SecureFileApplication>()

/** Registers an installed package; a launchable one gets a MAIN/LAUNCHER activity. */
internal fun installApp(pkg: String, label: String, installTime: Long, system: Boolean = false, launchable: Boolean = true) {
    val pm = shadowOf(app.packageManager)
    // firstInstallTime is the value the install-date sort orders by, and FLAG_SYSTEM is the bit
    // the user-app filter drops.
    pm.installPackage(PackageInfo().apply {
        packageName = pkg
        versionName = "1.0"
        firstInstallTime = installTime
        applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
        }
    })
    // ORing in 0xFF000000 sets full alpha, so each app gets an opaque single-colour icon taken
    // from its label's hash.
    pm.setApplicationIcon(pkg, ColorDrawable(label.hashCode() or 0xFF000000.toInt()))
    if (launchable) {
        val main = ComponentName(pkg, "$pkg.Main")
        // A launch intent for the package resolves to the MAIN/LAUNCHER activity added here.
        // Packages without it count as non-launchable.
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}

internal fun lockedPackages(): List<String?> = app.realm().run {
    // refresh moves the Realm to its latest version before the query, so rows written
    // asynchronously by the lock flow are seen.
    refresh()
    where(LockAppInfo::class.java).findAll().map { it.packageName }
}

/** Lock method 1 pattern, 2 PIN, 3 password, with the secret the settings screens would store. */
internal fun setLock(method: Int, secret: String) {
    // An unknown method number still sets lockMethod but stores no secret. The secret is written
    // before the method.
    app.secureFilePreference.apply {
        when (method) {
            1 -> lockPatternValue = secret
            2 -> lockPINValue = secret
            3 -> lockPasswordValue = secret
        }
        lockMethod = method
    }
}

/** Draws cells given as digits 1..9 (row by row) with one finger. */
internal fun View.drawPattern(cells: String) {
    // A view that has not been laid out has width 0, which would put every point at the origin, so
    // it is first sized to 300 by 300.
    if (width == 0) { measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)); layout(0, 0, 300, 300) }
    val step = width / 3f
    // Digit d gives index i = d - 1, column i % 3 and row i / 3, touched at the cell's centre.
    // With width 300 the step is 100, so '5' lands at (150, 150) and '7' at (50, 250).
    val points = cells.map { val i = it - '1'; (i % 3 + 0.5f) * step to (i / 3 + 0.5f) * step }
    // The first point is a DOWN and the rest are MOVEs, 10 ms apart. An empty string would throw
    // at points.last() below.
    points.forEachIndexed { n, (x, y) ->
        dispatchTouchEvent(MotionEvent.obtain(0, n * 10L, if (n == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
    }
    val (x, y) = points.last()
    // The UP comes 10 ms after the last MOVE, at the same spot, and ends the gesture.
    dispatchTouchEvent(MotionEvent.obtain(0, points.size * 10L, MotionEvent.ACTION_UP, x, y, 0))
}

internal fun cleanUp() {
    // Resets sign-in, sets lockMethod to 0 (no lock), and deletes every LockAppInfo row.
    FirebaseAuth.getInstance().signOut()
    app.secureFilePreference.lockMethod = 0
    // Copying to a list first keeps the loop off the live query results while rows are deleted.
    app.realm().executeTransaction { r -> r.where(LockAppInfo::class.java).findAll().toList().forEach { it.deleteFromRealm() } }
}

/** Starts the launcher and follows it to the v2 main screen, as Android would. */
internal fun startMain(): MainActivity {
    // all-files access granted, as the main screen asks for it first
    if (Environment.isExternalStorageEmulated().not()) ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().path)
    // A mounted primary volume is registered so the main screen has an internal storage to list.
    shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolumeBuilder("primary",
        Environment.getExternalStorageDirectory(), "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
    // Mapping this uid to the package lets the app-ops check below match the app.
    shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    // WorkManager may be initialized only once per process, hence the check.
    if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    // The splash screen starts the next activity asynchronously, so the code waits for that intent
    // before building MainActivity from it.
    idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
    // visible() attaches the window, so views get measured and laid out.
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().visible().get()
}

/** Switches to the last tab (Apps) and waits for its list. */
internal fun MainActivity.appsTab(): AppListFragment {
    idleUntil { binding.viewPager.adapter != null }
    // The Apps tab is the last page; false switches to it at once, without a scroll animation.
    binding.viewPager.setCurrentItem(binding.viewPager.adapter!!.itemCount - 1, false)
    // The plain view and the secure view can each hold an AppListFragment, so only the resumed one
    // is taken. The code then waits until the refresh spinner stops and at least one row is
    // listed.
    idleUntil { supportFragmentManager.fragments.any { it is AppListFragment && it.isResumed } }
    return supportFragmentManager.fragments.filterIsInstance<AppListFragment>().first { it.isResumed }.also { f ->
        idleUntil { !f.binding.swipeRefreshLayout.isRefreshing && f.labels().isNotEmpty() }
    }
}

internal fun MainActivity.menu(id: Int) {
    // Invalidating rebuilds the toolbar menu, so items that depend on the current tab or mode
    // exist before the lookup.
    invalidateOptionsMenu()
    idleUntil { binding.toolbar.menu.findItem(id) != null }
    binding.toolbar.menu.performIdentifierAction(id, 0)
    idleUntil { true }
}

/**
 * Reads the adapter's submitted list and keeps only app rows, dropping any other model kinds.
 */
internal fun AppListFragment.labels(): List<String> =
    (binding.appListView.adapter as AppModelListAdapter).currentList.filterIsInstance<SFModel.AppModel>().map { it.name() }

internal fun AppListFragment.row(label: String): AppModelVH {
    // A label that is not listed gives position -1, and the wait below then times out.
    val position = labels().indexOf(label)
    binding.appListView.scrollToPosition(position)
    idleUntil { binding.appListView.findViewHolderForAdapterPosition(position) != null }
    return binding.appListView.findViewHolderForAdapterPosition(position) as AppModelVH
}

/** Opens a row's context menu as the system would, and clicks the item. */
internal fun AppModelVH.contextMenu(id: Int) {
    // Calls the holder's onCreateContextMenu directly, with its menu button as the anchor, then
    // clicks the item. A missing id fails on the cast of null.
    val menu = RoboContextMenu(binding.root.context)
    onCreateContextMenu(menu, btnContextMenu, null)
    (menu.findItem(id) as RoboMenuItem).click()
}

/**
 * RoboMenu implements only Menu, so ContextMenu's header methods are added as no-ops that return
 * the menu for chaining.
 */
internal class RoboContextMenu(context: Context) : RoboMenu(context), ContextMenu {
    override fun setHeaderTitle(titleRes: Int) = this
    override fun setHeaderTitle(title: CharSequence?) = this
    override fun setHeaderIcon(iconRes: Int) = this
    override fun setHeaderIcon(icon: Drawable?) = this
    override fun setHeaderView(view: View?) = this
    override fun clearHeader() {}
}

internal fun confirmLastDialog() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idleUntil { true }
}
