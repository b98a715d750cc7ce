/*
 * Shared steps for the main-screen tests: grantStorage prepares permissions and the startup
 * provider, folder seeds external storage, and launchMain goes through the splash screen. The
 * MainActivity extensions wait for the Files tab, open folders, read and select entries, and
 * answer dialogs and the folder picker. The tests call grantStorage before launching and cleanUp
 * after each test, which signs out and empties external storage and the secure folder so no files
 * carry over.
 */
package kr.co.hs.securefile.v2main

import android.Manifest
import android.app.AppOpsManager
import android.content.DialogInterface
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.v2.SplashActivity
import kr.co.hs.securefile.v2.main.MainActivity
import kr.co.hs.securefile.v2.main.SelectPathActivity
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowEnvironment
import kr.co.hs.securefile.idleUntil

internal val app get() = ApplicationProvider.getApplicationContext<SecureFileApplication>()

/** The device answers as one where the user allowed all-files access; the app's startup provider has run. */
internal fun grantStorage() {
    // Uses the authority androidx.startup's provider is registered under, the package name plus
    // .androidx-startup.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    ShadowEnvironment.addExternalDir("emulated")
    shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/** A folder under external storage holding the named files. */
internal fun folder(name: String, vararg files: String): File =
    File(Environment.getExternalStorageDirectory(), name).apply { mkdirs(); files.forEach { File(this, it).writeText(it) } }

/** The launcher start: the splash screen, then the screen it starts. */
internal fun launchMain(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    ShadowLooper.idleMainLooper()
    val next = shadowOf(splash).nextStartedActivity
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().get().also { ShadowLooper.idleMainLooper() }
}

/**
 * Polls until a FileExplorerFragment is resumed and takes the first such one; f is set inside the
 * condition, so after the wait it holds what the last check found.
 */
internal fun MainActivity.files(): FileExplorerFragment {
    var f: FileExplorerFragment? = null
    idleUntil { f = supportFragmentManager.fragments.filterIsInstance<FileExplorerFragment>().firstOrNull { it.isResumed }; f != null }
    return f!!
}

/** Opens dir in the Files tab and waits until its listing is shown. */
internal fun MainActivity.browse(dir: File, root: File = Environment.getExternalStorageDirectory()) {
    files()
    fileExplorerViewModel.initExplorer(root, dir)
    idleUntil { fileExplorerViewModel.getDirectoryAbsolutePath() == dir.absolutePath }
}

/**
 * Each list item is cast to FileModel, so any other model in the list throws ClassCastException;
 * the names keep the list's order.
 */
internal fun MainActivity.shownNames(): List<String> =
    fileExplorerViewModel.fileList.map { (it as kr.co.hs.securefile.v2.model.SFModel.FileModel).name() }

internal fun MainActivity.select(vararg f: File) {
    fileExplorerViewModel.selectAll(f.map { it.absolutePath })
    // The count is checked with at least, not exactly, f.size, so a selection already holding
    // other keys still ends the wait, for example three selected after asking for two.
    idleUntil { !fileExplorerViewModel.isRunningSelection && fileExplorerViewModel.selectionSize >= f.size }
    invalidateOptionsMenu(); ShadowLooper.idleMainLooper()
}

internal fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

internal fun confirm() {
    latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

internal fun cleanUp() {
    FirebaseAuth.getInstance().signOut()
    // Only the contents are deleted; the external root itself stays for the next test, and a null
    // listing is skipped.
    Environment.getExternalStorageDirectory().listFiles()?.forEach { it.deleteRecursively() }
    app.secureRootPath.listFiles()?.forEach { it.deleteRecursively() }
}

/** Answers the folder picker the main screen opened: the user goes to dir and taps the pick button. */
internal fun MainActivity.pickPath(dir: File) {
    val started = shadowOf(this).nextStartedActivityForResult
    // Fails with IllegalStateException when the next request was not for SelectPathActivity.
    check(started.intent.component?.className == SelectPathActivity::class.java.name)
    val picker = Robolectric.buildActivity(SelectPathActivity::class.java, started.intent).setup().get()
    ShadowLooper.idleMainLooper()
    androidx.lifecycle.ViewModelProvider(picker)[kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl::class.java]
        .initExplorer(File(started.intent.getStringExtra(SelectPathActivity.EXTRA_ROOT_PATH)!!), dir)
    picker.binding.floatingActionButton.performClick()
    idleUntil { picker.isFinishing }
    // Hands the picker's result code and intent back to the main screen as the answer to that same
    // request.
    shadowOf(this).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    ShadowLooper.idleMainLooper()
}
