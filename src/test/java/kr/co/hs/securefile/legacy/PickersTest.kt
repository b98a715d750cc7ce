/*
 * Checks three legacy pickers opened from MainActivity's floating buttons. FileActivity moves a
 * storage file into the secure folder, ContentsActivity moves a picture found through the nested
 * Media provider, and AppSelectActivity stores the chosen app as a LockAppInfo row in Realm. Media
 * answers MediaStore queries from the shared PICTURES list, so that list must be filled before the
 * provider is registered. tearDown empties the list and the Realm rows the test created.
 */
package kr.co.hs.securefile.legacy

import android.Manifest
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.db.LockAppInfo
import kr.co.hs.securefile.ui.app.AppSelectActivity
import kr.co.hs.securefile.ui.contents.ContentsActivity
import kr.co.hs.securefile.ui.filelist.FileActivity
import kr.co.hs.securefile.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PickersTest {

    /** The pictures the media store knows: one row per file given. */
    class Media : ContentProvider() {
        /**
         * Returning true keeps the provider in service.
         */
        override fun onCreate() = true
        /**
         * Projection, selection and sort are ignored; every query gets the same five columns.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "_display_name", "date_modified", "_data", "mime_type")).apply {
                // Ids are the list index plus 1, and date_modified is in seconds, so a
                // lastModified of 5,500 ms gives 5. A file that no longer exists, such as a
                // picture already moved, drops out of later results.
                PICTURES.forEachIndexed { i, f -> if (f.exists()) addRow(arrayOf(i + 1L, f.name, f.lastModified() / 1000, f.absolutePath, "image/jpeg")) }
            }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * The list lives in the companion because the test cannot reach the provider instance that
         * answers the queries.
         */
        val PICTURES = mutableListOf<File>()
    }

    @After
    fun tearDown() {
        PICTURES.clear()
        // Deletes every LockAppInfo row in one Realm transaction, so the next test starts with no
        // locked apps.
        app.realm().executeTransaction { r -> r.where(LockAppInfo::class.java).findAll().forEach { it.deleteFromRealm() } }
    }

    private fun longPressRow(activity: android.app.Activity, recyclerId: Int, label: String) {
        val list = activity.findViewById<RecyclerView>(recyclerId)
        // Polls until some child row shows the label among its visible texts, then long-presses
        // the first such row.
        waitFor("row $label") { (0 until list.childCount).any { label in texts(list.getChildAt(it)) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { label in texts(it) }.performLongClick()
        idle()
    }

    private fun tapSnackbarAction(activity: android.app.Activity, caption: String) {
        idle()
        val action = activity.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)
        // Checking the caption first makes sure the expected snackbar is the one being tapped.
        assertEquals(caption, (action as android.widget.TextView).text.toString())
        action.performClick()
        idle()
    }

    /** Files from FileActivity and pictures from ContentsActivity end up in the secure folder; apps from AppSelectActivity get locked. */
    @Test
    fun pickedFilesAndPicturesAreHiddenAndPickedAppsLocked() {
        // storage access, and all-files access, which Android asks for on 11 and later
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        app.secureFilePreference.isShownGuide = true
        app.secureFilePreference.isShownAppLockGuide = true
        // The folder is emptied and set as external storage before the test files are created in
        // it.
        val storage = sdcard()
        val doc = File(storage, "notes.txt").apply { writeText("my notes") }
        val picture = File(storage, "holiday.jpg").apply { writeText("jpeg bytes") }
        PICTURES += picture
        // Registered only after PICTURES holds the picture, so the first query already lists it.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        val notes = "com.example.notes"
        // A fake installed package whose label, "Notes", is the row text pressed later.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = notes
            applicationInfo = ApplicationInfo().apply { packageName = notes; nonLocalizedLabel = "Notes" }
        })
        val launcher = ComponentName(notes, "$notes.Main")
        // Gives the package a MAIN/LAUNCHER activity, as launchable apps have.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter("android.intent.action.MAIN").apply { addCategory("android.intent.category.LAUNCHER") })
        // Both the fake app and this app get an icon.
        listOf(notes, app.packageName).forEach { shadowOf(app.packageManager).setApplicationIcon(it, ColorDrawable(Color.GREEN)) }

        val main = launch(MainActivity::class.java).get()
        val secure = app.secureRootPath

        main.findViewById<View>(R.id.fabFiles).performClick()
        val files = next(main, FileActivity::class.java).get()
        longPressRow(files, R.id.recyclerView, "notes.txt")
        tapSnackbarAction(files, main.getString(R.string.Hide))
        // FileActivity finishes itself once the hide action runs.
        assertTrue(files.isFinishing)
        returnResult(main, files)
        // The file is moved, not copied: the original is gone and the secure copy has the same
        // text.
        assertFalse(doc.exists())
        assertEquals("my notes", File(secure, "notes.txt").readText())

        main.findViewById<View>(R.id.fabPictures).performClick()
        val pictures = next(main, ContentsActivity::class.java).get()
        longPressRow(pictures, R.id.recyclerView, "holiday.jpg")
        tapSnackbarAction(pictures, main.getString(R.string.Hide))
        returnResult(main, pictures)
        assertFalse(picture.exists())
        assertTrue(File(secure, "holiday.jpg").exists())
        // After both pickers, the home list must show both hidden files.
        val shown = texts(main.findViewById(R.id.recyclerView))
        assertTrue(shown.toString(), "notes.txt" in shown && "holiday.jpg" in shown)

        main.findViewById<View>(R.id.fabApps).performClick()
        val apps = next(main, AppSelectActivity::class.java).get()
        longPressRow(apps, R.id.recycler_view, "Notes")
        tapSnackbarAction(apps, main.getString(R.string.ConfirmAppSelectDesc))
        returnResult(main, apps)
        // findFirst() relies on tearDown having left this the only LockAppInfo row.
        assertEquals(notes, app.realm().where(LockAppInfo::class.java).findFirst()?.packageName)
    }
}
