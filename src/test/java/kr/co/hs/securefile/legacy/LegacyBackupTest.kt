/*
 * Drives the legacy backup and restore screens end to end under Robolectric. A file is written
 * into the secure folder and backed up through BackupActivity, the file is deleted, and the
 * restore screen brings it back. Helpers locate the path field in the view tree, feed the queued
 * service start intents into one MainService, and hand the FileActivity picker result back to the
 * screen that asked for it. The steps depend on their order: the restore step picks the backup
 * file found in storage after the backup completes.
 */
package kr.co.hs.securefile.legacy

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.service.MainService
import kr.co.hs.securefile.ui.backup.BackupActivity
import kr.co.hs.securefile.ui.filelist.FileActivity
import kr.co.hs.securefile.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class LegacyBackupTest {

    /**
     * FirebaseAuth.getInstance() is one shared instance, so signing out after each test means the
     * next test starts with no user.
     */
    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    /**
     * Depth-first search that returns the view itself if it is a TextInputEditText, else the first
     * one found among its children, else null.
     */
    private fun pathField(v: View): TextInputEditText? =
        v as? TextInputEditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pathField(g.getChildAt(it)) } }

    /** Runs the service for every start request the app made, as Android would. */
    private fun runServices() {
        // One service instance receives every start command, as a running service does with
        // repeated startService calls.
        val service = Robolectric.buildService(MainService::class.java).create()
        var n = 0
        while (true) {
            // nextStartedService removes the intent it returns, so the loop also picks up starts
            // that earlier commands queued, and it ends once the queue is empty.
            val intent = shadowOf(app).nextStartedService ?: break
            // Start ids count up from 1, one per command, as successive starts of a running
            // service get.
            service.withIntent(intent).startCommand(0, ++n)
            // Runs work posted to the main looper before the next intent is taken.
            idle()
        }
    }

    private fun pick(backup: BackupActivity, choose: (FileActivity) -> Unit) {
        // The test relies on focusing the path field to start FileActivity; next() raises an error
        // if nothing was started.
        pathField(backup.window.decorView)!!.requestFocus()
        idle()
        val files = next(backup, FileActivity::class.java).get()
        // choose works on the picker first; returnResult then passes the picker's result code and
        // intent to the parent's pending request.
        choose(files)
        returnResult(backup, files)
    }

    private fun tapSnackbarAction(activity: Activity) {
        idle()
        // Material's snackbar action view is looked up by its library id; if no snackbar is
        // showing, findViewById returns null and the click fails.
        activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
    }

    /** Jobs 26 and 27: the legacy backup screen writes an encrypted backup of the secure folder, and the restore screen brings it back. */
    @Test
    fun backupThenRestoreBringsTheSecureFolderBack() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        // sdcard() empties the shared folder, so the single() check below sees only the backup
        // this test makes.
        val storage = sdcard()
        signUpVerified("backup@example.com")
        val diary = File(app.secureRootPath, "diary.txt").apply { writeText("dear diary") }
        app.secureFilePreference.isShownGuide = true
        val settings = openSettings(launch(MainActivity::class.java).get())

        clickPref(settings, "Backup")
        val backup = next(settings, BackupActivity::class.java).get()
        // For the backup, the snackbar action is tapped without pressing any row.
        pick(backup) { tapSnackbarAction(it) }
        shadowOf(backup).clickMenuItem(R.id.startBackup)
        runServices()
        waitForDialog(backup.getString(R.string.BackupComplete))
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        // single() fails if the storage root holds no .bhsbackup file or more than one.
        val made = storage.listFiles()!!.single { it.name.endsWith(".bhsbackup") }

        // With the file gone, the final text check can pass only if the restore recreated it.
        diary.delete()
        clickPref(settings, "Restore")
        val restore = next(settings, BackupActivity::class.java).get()
        pick(restore) { files -> 
            val list = files.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            // Rows may appear only after later looper turns; waitFor polls up to 300 times, 20 ms
            // apart.
            waitFor("the backup file") { (0 until list.childCount).any { made.name in texts(list.getChildAt(it)) } }
            (0 until list.childCount).map { list.getChildAt(it) }.first { made.name in texts(it) }.performLongClick()
            tapSnackbarAction(files)
        }
        shadowOf(restore).clickMenuItem(R.id.startRestore)
        runServices()
        waitForDialog(restore.getString(R.string.RestoreComplete))
        assertEquals("dear diary", diary.readText())
        // The completion dialog is left open, and the restore screen must not have started
        // finishing.
        assertFalse(restore.isFinishing)
    }
}
