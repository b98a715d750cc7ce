/*
 * Support for the media tests. FakeMediaStore backs MediaStore with an in-memory SQLite database
 * holding one table per media kind. putMedia registers it, grants storage access and seeds files
 * both on disk and in the tables. idleUntil pumps the main looper until a condition holds.
 * startMain follows the splash screen to the v2 MainActivity. putMedia has to run before anything
 * queries media, and cleanUp afterwards signs out and removes the secure folder.
 */
package kr.co.hs.securefile.media

import android.content.ContentProvider
import android.content.ContentResolver.*
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import kr.co.hs.securefile.SecureFileApplication
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** Test MediaStore: one SQLite table per media kind, answering the paged Bundle queries MediaStoreQuery makes. */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    override fun onCreate(): Boolean {
        // SQLiteDatabase.create(null) opens an in-memory database, so the data lasts only as long
        // as this provider instance.
        db = SQLiteDatabase.create(null)
        // The three tables share one layout, and their names match the second path segment of the
        // MediaStore content URIs.
        listOf("images", "video", "audio").forEach {
            db.execSQL("CREATE TABLE $it (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_modified INTEGER, width INTEGER, height INTEGER)")
        }
        return true
    }
    private fun table(uri: Uri) = uri.pathSegments[1]
    /**
     * Appends the new row id to the URI; if db.insert fails it returns -1, and that becomes the
     * id.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))
    override fun query(uri: Uri, projection: Array<out String>?, args: Bundle?, signal: CancellationSignal?): Cursor {
        val a = args ?: Bundle()
        // Joins the sort columns with commas and appends the direction. For example,
        // ["date_modified"] with the descending flag gives "date_modified DESC". A missing
        // direction reads as 0 and sorts ascending, and no sort columns gives null.
        val sort = a.getStringArray(QUERY_ARG_SORT_COLUMNS)?.joinToString()
            ?.plus(if (a.getInt(QUERY_ARG_SORT_DIRECTION) == QUERY_SORT_DIRECTION_DESCENDING) " DESC" else " ASC")
        // SQLite's "offset,limit" form: offset 20 with limit 10 gives "20,10", and a missing
        // offset reads as 0. Without a limit key, every row is returned.
        val limit = if (a.containsKey(QUERY_ARG_LIMIT)) "${a.getInt(QUERY_ARG_OFFSET)},${a.getInt(QUERY_ARG_LIMIT)}" else null
        // An empty selection string or an empty argument array is passed as null.
        return db.query(table(uri), projection, a.getString(QUERY_ARG_SQL_SELECTION)?.ifEmpty { null },
            a.getStringArray(QUERY_ARG_SQL_SELECTION_ARGS)?.takeIf { it.isNotEmpty() }, null, null, sort, limit)
    }
    /**
     * The plain five-argument query passes straight through to the table.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = db.delete(table(uri), selection, selectionArgs)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

internal val app get() = ApplicationProvider.getApplicationContext<SecureFileApplication>()

/**
 * Each turn runs 10 ms of main looper time, then tests the condition, then checks wall-clock time
 * against the deadline (60 s by default), failing with "timed out". The sleep gives background
 * threads time to progress.
 */
internal fun idleUntil(timeoutMs: Long = 60000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS)
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Storage access granted, and three pictures, a video and two audio files on external storage and in the MediaStore. */
internal fun putMedia(): Map<String, File> {
    org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
    // what the manifest's androidx.startup provider does on a device
    if (!androidx.work.WorkManager.isInitialized()) androidx.work.WorkManager.initialize(app, androidx.work.Configuration.Builder().build())
    // Sets the all-files access app-op for this app to allowed.
    org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(
        android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, android.app.AppOpsManager.MODE_ALLOWED)
    Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    val dir = File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() }
    // A linked map keeps the files in insertion order.
    val files = linkedMapOf<String, File>()
    fun put(uri: Uri, name: String, modified: Long) {
        val f = File(dir, name)
        // PNG names get a real 40×30 bitmap that can be decoded; any other name gets 64 zero
        // bytes.
        if (name.endsWith(".png")) f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        else f.writeBytes(ByteArray(64))
        app.contentResolver.insert(uri, ContentValues().apply {
            put("_data", f.absolutePath); put("_display_name", name); put("date_modified", modified)
            // Only pictures get a size, and it matches the bitmap written above.
            if (name.endsWith(".png")) { put("width", 40); put("height", 30) }
        })
        files[name] = f
    }
    // Name order (a, b, c) differs from time order (b 1000, a 2000, c 3000), so sorting by name
    // and sorting by date give different results. Newest first is c_dog, a_cat, b_beach.
    put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b_beach.png", 1000)
    put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a_cat.png", 2000)
    put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c_dog.png", 3000)
    put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", 1500)
    put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", 1200)
    // An audio row whose file has an uncommon extension.
    put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "tune.zzq", 1100)
    return files
}

internal fun cleanUp() {
    FirebaseAuth.getInstance().signOut()
    // Removes the secure folder and everything in it, so the next test starts with it empty.
    app.secureRootPath.deleteRecursively()
}

/** Starts the launcher and follows it to the v2 main screen, as Android would. */
internal fun startMain(): kr.co.hs.securefile.v2.main.MainActivity {
    val splash = Robolectric.buildActivity(kr.co.hs.securefile.v2.SplashActivity::class.java).setup().get()
    // peekNextStartedActivity leaves the intent queued, so the call below can still take it.
    idleUntil { org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null }
    val intent = org.robolectric.Shadows.shadowOf(splash).nextStartedActivity
    // visible() attaches the window, so views are laid out and report themselves as shown.
    return Robolectric.buildActivity(kr.co.hs.securefile.v2.main.MainActivity::class.java, intent).setup().visible().get()
}
