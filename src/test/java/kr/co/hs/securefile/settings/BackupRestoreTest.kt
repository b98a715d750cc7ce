/*
 * Runs backup and restore through the settings screens, a picker activity and MainService under
 * Robolectric. A run opens BackupActivity from settings, lets a picker choose a folder or file,
 * and returns the picker's result to BackupActivity. It then starts the backup and feeds each
 * started service intent to one MainService instance until a result dialog appears. backup() fills
 * the secure folder with three random files, signs in and produces one backup file. The tests then
 * parse that file's header and decrypt it, restore it, and restore it under another account.
 */
package kr.co.hs.securefile.settings

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kotlin.random.Random
import kr.co.hs.securefile.service.MainService
import kr.co.hs.securefile.v2.main.SelectFileActivity
import kr.co.hs.securefile.v2.main.SelectPathActivity
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment
import kr.co.hs.securefile.v2.settings.BackupActivity
import kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    /**
     * The controller is created once and reused, so every started intent goes to the same
     * MainService instance.
     */
    private var service: ServiceController<MainService>? = null

    @After
    fun tearDown() = cleanUp()

    /** Runs the services the screens start (MainService re-sends itself after fetching the IV). */
    private fun pumpServices() {
        while (true) {
            // The loop drains the started-service queue, because handling one intent can start
            // another. It stops when the queue is empty.
            val i = shadowOf(app).nextStartedService ?: return
            service = (service ?: Robolectric.buildService(MainService::class.java).create()).withIntent(i).startCommand(0, 1)
        }
    }

    /** The picker the backup screen opened: the user goes to the folder and taps the button (backup), or taps the file (restore). */
    private fun pick(act: BackupActivity, picked: File) {
        val started = shadowOf(act).nextStartedActivityForResult
        // The picker is rooted at EXTRA_ROOT_PATH taken from the intent that BackupActivity
        // started.
        val root = File(started.intent.getStringExtra("EXTRA_ROOT_PATH")!!)
        val picker: Activity = if (picked.isDirectory) {
            Robolectric.buildActivity(SelectPathActivity::class.java, started.intent).setup().get().also {
                idle()
                ViewModelProvider(it)[FileExplorerViewModelImpl::class.java].initExplorer(root, picked)
                // The folder must really be open before the button is pressed, since the button
                // confirms the current directory.
                idleUntil { ViewModelProvider(it)[FileExplorerViewModelImpl::class.java].getDirectoryAbsolutePath() == picked.path }
                it.binding.floatingActionButton.performClick()
            }
        } else {
            Robolectric.buildActivity(SelectFileActivity::class.java, started.intent).setup().get().also {
                idle()
                ViewModelProvider(it)[FileExplorerViewModelImpl::class.java].initExplorer(root, picked.parentFile!!)
                // For a file, the picker opens the parent folder, and the row whose text contains
                // the name is clicked.
                val list = it.supportFragmentManager.fragments.filterIsInstance<FileExplorerFragment>().single().binding.fileListView
                var item: android.view.View? = null
                idleUntil {
                    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
                    item = (0 until list.childCount).map { i -> list.getChildAt(i) }.firstOrNull { v -> texts(v).contains(picked.name) }
                    item != null
                }
                item!!.performClick()
                // Choosing a file must send ACTION_FILE_SELECT limited to this package.
                assertEquals(app.packageName, shadowOf(app).broadcastIntents.last { b -> b.action == "ACTION_FILE_SELECT" }.`package`)
            }
        }
        idleUntil { picker.isFinishing }
        // The picker's result code and intent are passed back to BackupActivity as its activity
        // result.
        shadowOf(act).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * Collects the text of every TextView under v, depth first, so a row matches whichever child
     * shows the name.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is android.widget.TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Settings entry → BackupActivity, folder or file picked in the picker it starts, then the start button. */
    private fun runBackupScreen(key: String, picked: String): String {
        // Robolectric's FLAG_UPDATE_CURRENT keeps a PendingIntent's old extras (Android replaces them), so a
        // previous run's EXTRA_COMPLETE would stick: drop the service's progress PendingIntents first.
        listOf("RB_BACKUP_ALL", "RB_RESTORE").forEach { PendingIntent.getBroadcast(app, 0, Intent(it), PendingIntent.FLAG_NO_CREATE)?.cancel() }
        // Clearing earlier dialogs makes lastDialogMessage report only this run's outcome.
        ShadowDialog.reset()
        val settings = openSettings()
        settings.click(key)
        val act = Robolectric.buildActivity(BackupActivity::class.java, settings.nextStarted()).setup().get()
        act.binding.btnSelectPath.performClick(); idle()
        pick(act, File(picked))
        act.binding.floatingActionButton.performClick()
        // Services are pumped on every poll, and the first dialog message is taken as the result
        // of the run.
        idleUntil { pumpServices(); lastDialogMessage() != null }
        return lastDialogMessage()!!
    }

    /**
     * Holds the random contents written by backup(), which both tests compare against.
     */
    private lateinit var files: Map<String, ByteArray>

    /** Three files in the secure folder, a signed-in user, and a backup made through the backup screen. */
    private fun backup(): File {
        // The IV that the test decrypts with is MD5 of this "test-iv" value.
        remoteConfig("encrypt_iv=test-iv")
        // Sizes are 1007, 2007 and 3007 bytes, none a multiple of 16, so PKCS5 padding is always
        // added; for example, 1007 bytes encrypt to 1008.
        files = (1..3).associate { "file$it.bin" to Random.nextBytes(1000 * it + 7) }
        files.forEach { (n, b) -> File(app.secureRootPath, n).writeBytes(b) }
        signIn()
        kr.co.hs.securefile.v2main.grantStorage()
        val target = File(android.os.Environment.getExternalStorageDirectory(), "backups").apply { mkdirs() }
        assertEquals("Backup complete.", runBackupScreen("Backup", target.path))
        // single fails if the folder holds no matching backup or more than one.
        return target.listFiles()!!.single { it.name.startsWith("securefolder_") && it.name.endsWith(".bhsbackup") }
    }

    /** The backup file is a 4-byte header length, a JSON header, then each file AES/CBC-encrypted with MD5(uid) and MD5(encrypt_iv). */
    @Test
    fun backupWritesEncryptedFile() {
        val bytes = backup().readBytes()
        // ByteBuffer reads big-endian, so the first four bytes give the header length.
        val headerLength = java.nio.ByteBuffer.wrap(bytes, 0, 4).int
        val info = com.google.gson.JsonParser.parseString(String(bytes, 4, headerLength)).asJsonObject["info"].asJsonArray
        val md5 = { v: String -> java.security.MessageDigest.getInstance("MD5").digest(v.toByteArray()) }
        // A fresh cipher is made for each entry, so each file is decrypted as its own CBC chain
        // with the same key and IV.
        val cipher = { javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.spec.SecretKeySpec(md5(FirebaseAuth.getInstance().currentUser!!.uid), "AES"), javax.crypto.spec.IvParameterSpec(md5("test-iv"))) } }
        // Encrypted files follow the header back to back; each entry's length gives its slice, and
        // offset moves past it.
        var offset = 4 + headerLength
        val restored = info.associate { e ->
            val length = e.asJsonObject["length"].asInt
            (e.asJsonObject["path"].asString.removePrefix("/") to cipher().doFinal(bytes, offset, length)).also { offset += length }
        }
        // offset must land exactly on the end, so there are no missing or trailing bytes.
        assertEquals(bytes.size, offset)
        // Header paths carry a leading slash; once it is removed they must equal the written file
        // names.
        assertEquals(files.keys, restored.keys)
        files.forEach { (n, b) -> assertArrayEquals(n, b, restored[n]) }
    }

    /** Empty the secure folder, restore byte for byte; another account's key is reported as a wrong password. */
    @Test
    fun restoreAndWrongKey() {
        val backup = backup()
        val secure = app.secureRootPath
        // The secure folder is emptied so that the restore has to recreate every file.
        secure.listFiles()!!.forEach { it.delete() }
        assertEquals("Restore complete.", runBackupScreen("Restore", backup.path))
        files.forEach { (n, b) -> assertArrayEquals(n, b, File(secure, n).readBytes()) }

        secure.listFiles()!!.forEach { it.delete() }
        FirebaseAuth.getInstance().signOut()
        signIn()
        assertEquals("The backup could not be decrypted with this account (wrong password).", runBackupScreen("Restore", backup.path))
        // The failed restore writes nothing into the secure folder.
        assertFalse(File(secure, "file1.bin").exists())
    }
}
