/*
 * Serves as the app's process-wide helper, reached through the application context. At start-up it
 * initialises Realm and syncs the messaging topic with the signed-in user. It also resolves media
 * thumbnails through MediaStore, copies and moves files with rename-on-clash, sorts file listings,
 * and sends analytics hits. The rest covers fingerprint and lock settings, device-admin removal,
 * byte and int helpers, and opening the Realm database. A selection set is held in memory to pass
 * between screens. `realm()` relies on the `Realm.init` call made in `onCreate`, so the database
 * is only usable once the application has been created.
 */
package kr.co.hs.securefile

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.hardware.fingerprint.FingerprintManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.multidex.MultiDexApplication

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLDecoder
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.util.Arrays
import java.util.Comparator
import java.util.Objects

import kr.co.hs.securefile.receiver.AdminReceiver

class SecureFileApplication : MultiDexApplication() {

    /**
     * Stays null until `setCacheSelectionSet` is first called.
     */
    private var selectionSet: Set<String>? = null

    val secureFilePreference by lazy { SecureFilePreference(applicationContext) }
    /**
     * The folder under internal storage is created on first access, so later users can assume it
     * exists.
     */
    val secureRootPath by lazy { File(filesDir, "SecureFolder").apply { if (!exists()) mkdirs() } }
    /**
     * Built once and reused for every ad load.
     */
    val adRequest : AdRequest by lazy { AdRequest.Builder().build() }

    private val comparatorType by lazy {
        // Puts directories first, sorted by name. Files follow, grouped by extension and then by
        // name within a group. For example, [b.txt, dir, a.png, a.txt] sorts to [dir, a.png,
        // a.txt, b.txt].
        Comparator<File> { o1, o2 ->
            when {
                o1.isDirectory && !o2.isDirectory -> -1
                !o1.isDirectory && o2.isDirectory -> 1
                o1.isDirectory && o2.isDirectory -> o1.name.compareTo(o2.name)
                else -> {
                    val fileExtension1 = MimeTypeMap.getFileExtensionFromUrl(o1.name)
                    val fileExtension2 = MimeTypeMap.getFileExtensionFromUrl(o2.name)
                    if (fileExtension1 == fileExtension2) {
                        o1.name.compareTo(o2.name)
                    } else {
                        fileExtension1.compareTo(fileExtension2)
                    }
                }
            }
        }
    }
    private val comparatorNameAsc by lazy { Comparator<File> { o1, o2 -> o1.name.compareTo(o2.name) } }
    private val comparatorNameDesc by lazy { Comparator<File> { o1, o2 -> o2.name.compareTo(o1.name) } }
    /**
     * Oldest first. Equal timestamps return 0, so the stable object sort in `Arrays.sort` keeps
     * their input order.
     */
    private val comparatorLastModifyAsc by lazy {
        Comparator<File> { o1, o2 ->
            when {
                o1.lastModified() > o2.lastModified() -> 1
                o1.lastModified() < o2.lastModified() -> -1
                else -> 0
            }
        }
    }
    /**
     * Newest first, the mirror of the ascending comparator.
     */
    private val comparatorLastModifyDesc by lazy {
        Comparator<File> { o1, o2 ->
            when {
                o2.lastModified() > o1.lastModified() -> 1
                o2.lastModified() < o1.lastModified() -> -1
                else -> 0
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before any `realm()` call.
        Realm.init(this)
        // A signed-in user gets the "uid_<uid>" topic and their email as the crash-report user id.
        // With no user, any stored topic is dropped.
        FirebaseAuth.getInstance().currentUser?.apply {
            subscribeMessagingUid(uid)
            email?.run {
                Firebase.crashlytics.setUserId(this)
            }
        } ?: subscribeMessagingUid(null)
    }

    /**
     * Returns the file-system path in the DATA column of the first row. The result is null when
     * the query yields no cursor or no rows.
     */
    fun getDataFromContentResolver(uri: Uri): String? {
        val cursor = contentResolver.query(uri, null, null, null, null)
        var path: String? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                path = cursor.getString(columnIndex)
            }
            cursor.close()
        }
        return path
    }

    private fun getVideoThumbnailUri(path: String): Uri? {
        var uri: Uri? = null
        val uriVideoThumbnail = MediaStore.Video.Thumbnails.getContentUri("external")
        // The subquery matches thumbnail rows whose video_id belongs to the video row with exactly
        // this DATA path. Only the first match is used.
        val cursor = contentResolver.query(uriVideoThumbnail, null, "video_id In ( select _id from video where ${MediaStore.MediaColumns.DATA} =?)", arrayOf(path), null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                if (thumbPath != null) {
                    uri = Uri.fromFile(File(thumbPath))
                }
            }
            cursor.close()
        }
        return uri
    }

    private fun getAlbumArtUri(albumId: Long): Uri? {
        var uri: Uri? = null
        val uriAlbums = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
        // Looks up the album row by id and turns its album_art path into a file Uri. The result is
        // null when there is no row or no art path.
        val cursor = contentResolver.query(uriAlbums, null, "_id=?", arrayOf(albumId.toString()), null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val artPath = cursor.getString(cursor.getColumnIndex("album_art"))
                if (artPath != null) {
                    uri = Uri.fromFile(File(artPath))
                }
            }
            cursor.close()
        }
        return uri
    }

    /**
     * The cursor must already be on a MediaStore row with DATA and MIME_TYPE columns. Audio rows
     * also need ALBUM_ID. MIME types that are not image, video or audio give null.
     */
    fun getThumbnailUri(cursor : Cursor) : Uri? {
        var thumbnailUri : Uri? = null
        val path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
        val mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
        when {
            // Images need no separate thumbnail: the item's own content Uri, built from its _ID,
            // is returned.
            mimeType.startsWith("image") -> thumbnailUri = MediaStore.Files.getContentUri("external", cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)))
            mimeType.startsWith("video") -> thumbnailUri = getVideoThumbnailUri(path)
            mimeType.startsWith("audio") -> thumbnailUri = getAlbumArtUri(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)))
        }

        return thumbnailUri
    }

    fun getThumbnailUri(file: File): Uri? {
        var thumbnailUri : Uri? = null
        val uri = Uri.fromFile(file)
        // The MIME type comes only from the file extension, so an unknown or missing extension
        // leaves it null and the result null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        when {
            // Percent-escapes added by `Uri.fromFile` are decoded back before the Uri is
            // re-parsed.
            mimeType?.startsWith("image") == true -> thumbnailUri = Uri.parse(URLDecoder.decode(uri.toString(), "utf-8"))
            mimeType?.startsWith("video") == true -> thumbnailUri = getVideoThumbnailFromFileName(file)
            mimeType?.startsWith("audio") == true -> thumbnailUri = getArtUriFromMusicFile(file)
        }

        return thumbnailUri
    }

    private fun getVideoThumbnailFromFileName(file: File): Uri? {
        var thumbnailUri : Uri? = null
        val uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        var cursor: Cursor? = null
        try {
            // Matches on display name only. When several folders hold a video with this name, the
            // first row returned decides the thumbnail. Any exception yields null, and the cursor
            // is closed in `finally` in every case.
            cursor = contentResolver.query(uriVideo, null, "${MediaStore.MediaColumns.DISPLAY_NAME}=?", arrayOf(file.name), null)
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    val path: String = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    thumbnailUri = getVideoThumbnailUri(path)
                }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }

        return thumbnailUri
    }

    private fun getArtUriFromMusicFile(file: File): Uri? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        // Returns null early when the file has no album tag or the retriever rejects the path.
        val album = try {
            mediaMetadataRetriever.setDataSource(file.absolutePath)
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) ?: return null
        } catch (e: IllegalArgumentException) {
            return null
        }

        var uri: Uri? = null
        val uriMusic = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // Finds media rows whose album name equals the tag, then takes the first row's album id to
        // look up album art.
        val cursor = contentResolver.query(uriMusic, null, "${MediaStore.Audio.AlbumColumns.ALBUM}=?", arrayOf(album), null)
        if (cursor != null && cursor.count > 0) {
            if (cursor.moveToFirst()) {
                uri = getAlbumArtUri(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)))
            }
        }
        cursor?.close()

        return uri
    }

    /**
     * Fingerprint lock counts only when the user enabled it and the device can currently use it.
     */
    fun isLockFingerPrint() = secureFilePreference.isLockFingerPrint && isAbleFingerPrint()

    /**
     * True only on API 23 or later, with the permission granted, at least one enrolled fingerprint
     * and detected hardware. Any exception from the service counts as unavailable.
     */
    fun isAbleFingerPrint() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val isHasPermissionFingerPrint = checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
            try {
                val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                isHasPermissionFingerPrint && fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected
            } catch (ex: Exception) {
                false
            }
        } else {
            false
        }

    fun goStore(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Opens this app's own store listing through the market scheme.
        intent.data = Uri.parse("market://details?id=$packageName")
        context.startActivity(intent)
    }

    /**
     * The screen name is set on the tracker before sending so the screen-view hit carries it.
     */
    private fun setScreenName(tracker : Tracker, name : String) {
        val hitBuilder = HitBuilders.ScreenViewBuilder()
        tracker.setScreenName(name)
        tracker.send(hitBuilder.build())
    }

    /**
     * Each call builds a new tracker from the global tracker configuration.
     */
    fun setDefaultScreenName(name : String) = setScreenName(GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker), name)

    private fun sendEvent(tracker : Tracker, category : String, action: String, label: String) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(category)
        builder.setAction(action)
        builder.setLabel(label)
        tracker.send(builder.build())
    }

    /**
     * Same as the labelled overload but sends the event without a label.
     */
    private fun sendEvent(tracker : Tracker, category : String, action: String) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(category)
        builder.setAction(action)
        tracker.send(builder.build())
    }

    fun sendDefaultEvent(category : String, action: String, label: String) = sendEvent(GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker), category, action, label)
    fun sendDefaultEvent(category : String, action: String) = sendEvent(GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker), category, action)

    /**
     * Returns the text after the last dot. "archive.tar.gz" gives "gz", "name." gives "", and a
     * name without a dot gives null.
     */
    fun getExtension(file: File): String? = if (file.name.lastIndexOf(".") >= 0) { file.name.substring(file.name.lastIndexOf(".") + 1) } else { null }
    fun getExtension(path: String): String? = if (path.lastIndexOf(".") >= 0) { path.substring(path.lastIndexOf(".") + 1) } else { null }

    // Bumps a trailing "(n)" counter in the name, or appends "(1)" when there is none.
    fun fileNumbering(file: File): File {
        // Works on the name without its extension. "photo(2).jpg" becomes "photo(3).jpg".
        // "(3).txt" has its bracket at index 0, outside the range, so it becomes "(3)(1).txt".
        // "a(x).txt" fails to parse a number and becomes "a(x)(1).txt".
        val fileName = file.nameWithoutExtension
        val leftBracketIndex = fileName.lastIndexOf("(")
        val rightBracketIndex = fileName.lastIndexOf(")")
        // A range starting at 1 requires text before "(", and "until" requires ")" to come after
        // it.
        return if (leftBracketIndex in 1 until rightBracketIndex) {
            try {
                val number = fileName.substring(leftBracketIndex + 1, rightBracketIndex).toInt()
                File(file.parent, String.format("%s(%d).${file.extension}", fileName.substring(0, leftBracketIndex), number + 1))
            } catch (e : Exception) {
                File(file.parent, String.format("%s(%d).${file.extension}", fileName, 1))
            }
        } else {
            File(file.parent, String.format("%s(%d).${file.extension}", fileName, 1))
        }
    }

    private fun copy(src: File, dest: File): Boolean {
        var nDest = dest
        // Renumbers until the name is free, so an existing file is never overwritten. For example,
        // a.txt becomes a(1).txt, then a(2).txt.
        if (nDest.exists()) {
            do {
                nDest = fileNumbering(nDest)
            } while (nDest.exists())
        }

        var isSuccess = false

        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(nDest).channel
            val size = inChannel!!.size()
            // Counts as success only when the number of bytes transferred equals the source
            // length. Only then is the media scanner told about the new file.
            val copySize = inChannel.transferTo(0, size, outChannel)
            if (copySize == src.length()) {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(nDest)))
                isSuccess = true
            }
        } catch (ex: Exception) {
        } finally {
            if (inChannel != null && inChannel.isOpen) inChannel.close()
            if (outChannel != null && outChannel.isOpen) outChannel.close()
        }
        return isSuccess
    }

    /**
     * Moves by copying and then deleting the source, returning true only when both steps succeed.
     */
    fun mv(src: File, dest: File): Boolean {
        var isSuccess = false
        var nDest = dest
        while (nDest.exists()) {
            nDest = fileNumbering(nDest)
        }
        if (copy(src, nDest)) {
            // The scan broadcast for the source path lets media listings drop the deleted file.
            if (src.delete()) {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(src)))
                isSuccess = true
            } else if (nDest.exists() && nDest.delete()) {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(nDest)))
            }
        }

        return isSuccess
    }

    /**
     * Each sort works in place on the given array, and a null array is ignored.
     */
    fun sortFileType(fileList: Array<File>?) {
        if (fileList != null) Arrays.sort(fileList, comparatorType)
    }

    fun sortFileNameAsc(fileList: Array<File>?) {
        if (fileList != null) Arrays.sort(fileList, comparatorNameAsc)
    }

    fun sortFileNameDesc(fileList: Array<File>?) {
        if (fileList != null) Arrays.sort(fileList, comparatorNameDesc)
    }

    fun sortLastModifyAsc(fileList: Array<File>?) {
        if (fileList != null) Arrays.sort(fileList, comparatorLastModifyAsc)
    }

    fun sortLastModifyDesc(fileList: Array<File>?) {
        if (fileList != null) Arrays.sort(fileList, comparatorLastModifyDesc)
    }

    /**
     * Returns the 16-byte MD5 digest of the whole array.
     */
    fun md5(src: ByteArray): ByteArray {
        val md = MessageDigest.getInstance("md5")
        md.update(src)
        return md.digest()
    }

    /**
     * Keeps exactly one "uid_" topic subscription, recorded in preferences. A repeated call with
     * the same uid does nothing. A new uid unsubscribes the stored topic before subscribing. A
     * null uid unsubscribes and clears the stored value.
     */
    fun subscribeMessagingUid(uid: String?) {
        uid?.let {
            val subscribeUid = "uid_$uid"
            val currentSubscribeUid = secureFilePreference.subscribeMessagingUid
            if (currentSubscribeUid != subscribeUid) {
                currentSubscribeUid?.let {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
                }
                FirebaseMessaging.getInstance().subscribeToTopic(subscribeUid)
                secureFilePreference.subscribeMessagingUid = subscribeUid
            }
        } ?: kotlin.run {
            secureFilePreference.subscribeMessagingUid?.let {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(it)
            }
            secureFilePreference.subscribeMessagingUid = null
        }
    }

    /**
     * Reads the first four bytes as a big-endian int and needs at least four bytes. For example,
     * [0x00, 0x00, 0x01, 0x02] gives 258.
     */
    fun byteArrayToInt(bytes: ByteArray): Int {
        var result: Int = bytes[0].toInt() and 0xFF shl 24
        result = result or (bytes[1].toInt() and 0xFF shl 16)
        result = result or (bytes[2].toInt() and 0xFF shl 8)
        result = result or (bytes[3].toInt() and 0xFF)
        return result
    }

    /**
     * The inverse of `byteArrayToInt`: 258 gives [0, 0, 1, 2], and -1 gives four 0xFF bytes.
     */
    fun intToByteArray(v: Int): ByteArray {
        return byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
    }

    /**
     * Signing out also drops device-admin rights.
     */
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
        removeDeviceAdmin()
    }

    fun setLockMethod(method : Int) {
        secureFilePreference.lockMethod = method

        // Choosing no lock also gives up device-admin rights.
        if (method == SecureFilePreference.LOCK_METHOD_NO) {
            removeDeviceAdmin()
        }
    }

    /**
     * Returns true only when the app's admin receiver was active and its removal was requested.
     */
    fun removeDeviceAdmin() : Boolean {
        var isSuccess = false
        val devicePolicyManager = Objects.requireNonNull(getSystemService(Context.DEVICE_POLICY_SERVICE)) as DevicePolicyManager
        val devAdminReceiver = ComponentName(this, AdminReceiver::class.java)

        if (devicePolicyManager.isAdminActive(devAdminReceiver)) {
            devicePolicyManager.removeActiveAdmin(devAdminReceiver)
            isSuccess = true
        }

        return isSuccess
    }

    /**
     * The migration does nothing. Any two instances are equal and share one hash code, so the
     * fresh instance made in each `realm()` call is interchangeable with earlier ones wherever
     * migrations are compared.
     */
    inner class AppRealmMigration : RealmMigration {
        override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        }

        override fun hashCode(): Int {
            return AppRealmMigration::class.java.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return if (other == null) {
                false
            } else other is AppRealmMigration
        }
    }

    fun realm(): Realm {
        // The schema version follows the installed app's version code. For example, version code
        // 42 gives schema version 42, and a missing package info gives 0.
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo?.longVersionCode else packageInfo?.versionCode?.toLong()
        // A schema that needs migration deletes the stored database instead of migrating it.
        val config = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .schemaVersion(version ?: 0L)
            .migration(AppRealmMigration())
            .build()
        return Realm.getInstance(config)
    }

    fun setCacheSelectionSet(lst : Set<String>) {
        // Held strongly until the next hand-over replaces it: callers pass a fresh set that nothing
        // else holds, and the receiving screen reads it later.
        selectionSet = lst
    }

    /**
     * Returns the last stored set, or null if none has been handed over yet.
     */
    fun getCachedSelectionSet() = selectionSet
}
