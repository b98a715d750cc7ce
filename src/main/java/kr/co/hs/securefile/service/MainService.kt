/*
 * Packs the secure root directory into one encrypted backup file and unpacks such a file back into
 * it, as an Android service driven by start intents. A backup is a length prefix that restore
 * reads as four bytes, then a JSON header listing every file and subdirectory with its relative
 * path and length, then each file's cipher output in header order. Restore reads the header and
 * then decrypts each file entry from the same stream in that order. onStartCommand first makes
 * sure an IV from Firebase Remote Config is cached, re-sending itself the intent if not, and then
 * launches the work in a coroutine. Progress goes both to a notification and to broadcasts for the
 * RB_ actions.
 */
package kr.co.hs.securefile.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.crypto.Cipher
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.R
import kr.co.hs.securefile.SecureFileApplication
import kr.co.hs.securefile.secure.CipherManager
import kr.co.hs.securefile.ui.backup.BackupActivity
import kr.co.hs.securefile.ui.main.MainActivity

class MainService : Service(), CoroutineScope {

    /**
     * Launched blocks run on the main thread and switch to Dispatchers.IO only around some of the
     * stream calls.
     */
    override val coroutineContext = Dispatchers.Main

    /**
     * Builds the JSON header for src. For a directory it walks the tree recursively, filling
     * infoList and the fileCount/directoryCount totals in header. For a plain file it makes one
     * entry with path "/" and sets fileCount to 1. The directory's own info returned by
     * createDirectoryInfo is dropped, so the root never appears in the list and all paths are
     * relative to it.
     */
    fun createHeader(cipherManager: CipherManager, src: File): JsonObject {
        val header = JsonObject()
        val infoList = JsonArray()
        if (src.isDirectory) {
            createDirectoryInfo(cipherManager, src, null, header, infoList)
        } else {
            createFileInfo(cipherManager, src)?.also {
                it.addProperty(KEY_PATH, "/")
                infoList.add(it)
                // Reads any existing count and adds one; header is fresh here, so fileCount ends
                // at 1.
                header.addProperty(KEY_FILE_COUNT, (header.get(KEY_FILE_COUNT)?.asLong ?: 0L) + 1L)
            }
        }
        header.add(KEY_INFO_LIST, infoList)
        return header
    }

    /**
     * Appends one entry per descendant of dir to list and bumps header's counts, recursing into
     * subdirectories. It returns an entry for dir itself without a path, which the caller labels.
     * path is the parent's directoryPath and is null only for the root. Example: a root holding
     * a/b.txt gives directoryPath "/" at the root and "/a/" inside a, so b.txt gets path
     * "/a/b.txt" and a is then added as "/a". A subdirectory's contents are therefore listed
     * before the subdirectory entry itself.
     */
    fun createDirectoryInfo(cipherManager: CipherManager, dir: File, path: String? = null, header: JsonObject? = null, list: JsonArray): JsonObject? {
        // A non-directory yields null, so the caller's also block adds nothing.
        if (!dir.isDirectory) return null
        val info = JsonObject()
        info.addProperty(KEY_NAME, dir.name)
        info.addProperty(KEY_ABSOLUTE_PATH, dir.absolutePath)
        info.addProperty(KEY_IS_DIRECTORY, true)
        // The root maps to "/"; deeper levels append the name and a trailing slash, so children's
        // names can be concatenated directly.
        val directoryPath = if (path != null)"$path${dir.name}/" else "/"
        // listFiles returns null when dir can't be listed, and then no children are added. Entries
        // follow whatever order listFiles gives, and restore replays that same order.
        dir.listFiles()?.forEach {
            if (it.isDirectory) {
                createDirectoryInfo(cipherManager, it, directoryPath, header, list)?.also { j ->
                    j.addProperty(KEY_PATH, directoryPath + it.name)
                    list.add(j)
                    // header is optional; when it is null, entries are still collected but nothing
                    // is counted.
                    header?.also { h -> h.addProperty(KEY_DIRECTORY_COUNT, (h.get(KEY_DIRECTORY_COUNT)?.asLong ?: 0L) + 1L) }
                }
            } else {
                createFileInfo(cipherManager, it)?.also { j ->
                    j.addProperty(KEY_PATH, directoryPath + it.name)
                    list.add(j)
                    header?.also { h -> h.addProperty(KEY_FILE_COUNT, (h.get(KEY_FILE_COUNT)?.asLong ?: 0L) + 1L) }
                }
            }
        }
        return info
    }

    /**
     * Describes one regular file. KEY_LENGTH holds cipherManager.getResultSize of the plain
     * length, not the plain length itself. This value feeds both progress totals and the per-entry
     * length that restore passes to next. Directories yield null.
     */
    fun createFileInfo(cipherManager: CipherManager, file: File): JsonObject? {
        if (file.isDirectory) return null
        return JsonObject().apply {
            addProperty(KEY_NAME, file.name)
            addProperty(KEY_ABSOLUTE_PATH, file.absolutePath)
            addProperty(KEY_IS_DIRECTORY, false)
            addProperty(KEY_LENGTH, cipherManager.getResultSize(file.length()))
        }
    }

    /**
     * Writes the whole backup of src into out: the header length prefix, the header JSON, then
     * each file's output from one shared CipherManager in infoList order. That order is required
     * because restore decrypts entries back-to-back from one stream, using the header's order and
     * lengths. Progress is a percentage of the summed KEY_LENGTH values.
     */
    suspend fun createBackupFile(src: File, secret: ByteArray, iv: ByteArray, out: File) {
        // One encrypt-mode CipherManager serves every entry; its listener is replaced before each
        // file.
        val cipherManager = CipherManager(Cipher.ENCRYPT_MODE, secret, iv)
        val application = applicationContext as SecureFileApplication
        val header = createHeader(cipherManager, src)
        val header_data = Gson().toJson(header).toByteArray()
        // restoreBackup reads back exactly four bytes for this prefix and decodes them with
        // byteArrayToInt, so the two conversions must agree.
        val header_size = application.intToByteArray(header_data.size)
        val output_stream = FileOutputStream(out)
        // The prefix must come before the header, because restore needs the length to know where
        // the header ends.
        withContext(Dispatchers.IO) {
            output_stream.write(header_size, 0, header_size.size)
            output_stream.write(header_data, 0, header_data.size)
        }
        val infoList = header.get(KEY_INFO_LIST)?.asJsonArray
        if (infoList != null && infoList.size() > 0) {

            var fullLength = 0L
            // Directory entries have no KEY_LENGTH and count as 0. If every entry is a directory,
            // fullLength stays 0 and each percent computation divides 0.0 by 0.0, giving NaN,
            // which toInt turns into 0.
            infoList.forEach { fullLength += it.asJsonObject.get(KEY_LENGTH)?.asLong ?: 0L }
            var progressLengthBase = 0L
            for (i in 0 until infoList.size()) {
                val data = infoList[i].asJsonObject ?: continue
                val sourceFile = data.get(KEY_ABSOLUTE_PATH)?.asString?.let { File(it) }
                if (!data.get(KEY_IS_DIRECTORY).asBoolean) {
                    // sourceFile is the absolute path recorded during the header walk, and the
                    // file is opened again here, so it must still exist.
                    val input_stream = FileInputStream(sourceFile!!)
                    var progressLength = 0L
                    // progressLength holds the write count last reported for this file, and the
                    // listener captures i, so broadcasts carry this entry's index. Example: a base
                    // of 300, a write count of 200 and a fullLength of 1000 give 50 percent.
                    cipherManager.listener = (object : CipherManager.OnProgressListener {
                        override fun onProgress(read: Long, write: Long) {
                            progressLength = write
                            val percent = (((progressLengthBase + progressLength).toDouble() / fullLength) * 100).toInt()
                            showProgressNotification(NOTIFICATION_ID_BACKUP, null, percent)
                            val intent = Intent(RB_BACKUP_ALL)
                                    .putExtra(EXTRA_INDEX, i)
                                    .putExtra(EXTRA_COUNT, infoList.size())
                                    .putExtra(EXTRA_PROGRESS_MAX, fullLength)
                                    .putExtra(EXTRA_PROGRESS_CURRENT, progressLengthBase + progressLength)
                            sendPendingBroadcast(intent)
                        }
                    })
                    cipherManager.next(input_stream, output_stream)
                    // Folds this file's final reported write count into the base; if the listener
                    // never fired, nothing is added.
                    progressLengthBase += progressLength
                } else {
                    // Directories add no data; they only re-announce the current percentage and
                    // index.
                    showProgressNotification(NOTIFICATION_ID_BACKUP, null, (((progressLengthBase).toDouble() / fullLength) * 100).toInt())
                    val intent = Intent(RB_BACKUP_ALL)
                            .putExtra(EXTRA_INDEX, i)
                            .putExtra(EXTRA_COUNT, infoList.size())
                            .putExtra(EXTRA_PROGRESS_MAX, fullLength)
                            .putExtra(EXTRA_PROGRESS_CURRENT, progressLengthBase)
                    sendPendingBroadcast(intent)
                }
            }
        }
        withContext(Dispatchers.IO) {
            output_stream.flush()
        }
    }

    /**
     * Reads a backup made by createBackupFile into dst. It returns null on success or a
     * user-facing error string on failure. It reads the four-byte header length, then exactly that
     * many header bytes, and parses the JSON. Then, for each entry in order, it either creates a
     * directory or decrypts the next part of the same stream into a file. It returns null without
     * writing anything when the list is empty.
     */
    suspend fun restoreBackup(backupFile: File, secret: ByteArray, iv: ByteArray, dst: File): String? {
        val input_stream = FileInputStream(backupFile)
        // bytes first receives the four-byte header length and is then reused as a 16384-byte
        // chunk buffer for the header.
        var bytes = ByteArray(16384)
        withContext(Dispatchers.IO) {
            input_stream.read(bytes, 0, 4)
        }
        val application = applicationContext as SecureFileApplication
        var length = application.byteArrayToInt(bytes)
        val header_stream = ByteArrayOutputStream()
        // Each pass reads at most the remaining header length. Example: a 20000-byte header takes
        // 16384 bytes, then 3616 bytes. length then reaches 0, size becomes 0, read returns 0 and
        // the loop ends. A read of -1 at end of file also ends it, leaving a short header.
        while (true) {
            val size = if (length > bytes.size) bytes.size else length
            val len = withContext(Dispatchers.IO) {
                input_stream.read(bytes, 0, size)
            }
            if (len <= 0) break
            length -= len
            withContext(Dispatchers.IO) {
                header_stream.write(bytes,0,len)
            }
        }
        // This decode and the toByteArray used when writing both rely on Kotlin's UTF-8 default.
        val header_data = String(header_stream.toByteArray())
        val header = Gson().fromJson(header_data, JsonObject::class.java)
        // A header without KEY_INFO_LIST throws here instead of returning an error string.
        val infoList = header.get(KEY_INFO_LIST).asJsonArray


        var fullLength = 0L
        infoList.forEach { fullLength += it.asJsonObject.get(KEY_LENGTH)?.asLong ?: 0L }
        var progressLengthBase = 0L


        val cipherManager = CipherManager(Cipher.DECRYPT_MODE, secret, iv)
        val count = infoList.size()
        if (count <= 0) return null
        for (i in 0 until count) {
            val data = infoList.get(i).asJsonObject
            val isDirectory = data.get(KEY_IS_DIRECTORY).asBoolean
            val path = data.get(KEY_PATH).asString
            // path is relative with a leading slash, so File(dst, "/a") resolves to dst/a.
            val targetFile = File(dst, path)
            // Rejects any entry whose path escapes dst once canonicalised, such as one containing
            // "..", before anything is created for it.
            if (!isInsideDirectory(dst, targetFile)) {
                return getString(R.string.ErrorRestorePassword)
            }
            if (isDirectory) {
                // A directory's entry comes after its contents, so the directory may already exist
                // from a child's parentFile.mkdirs.
                targetFile.mkdirs()
                showProgressNotification(NOTIFICATION_ID_RESTORE, null, (((progressLengthBase).toDouble() / fullLength) * 100).toInt())
                val intent = Intent(RB_RESTORE)
                        .putExtra(EXTRA_INDEX, i)
                        .putExtra(EXTRA_COUNT, infoList.size())
                        .putExtra(EXTRA_PROGRESS_MAX, fullLength)
                        .putExtra(EXTRA_PROGRESS_CURRENT, progressLengthBase)
                sendPendingBroadcast(intent)
            } else {
                var progressLength = 0L
                // Needed because a file's parent directory entry appears later in the list than
                // the file.
                targetFile.parentFile?.mkdirs()
                cipherManager.listener = (object : CipherManager.OnProgressListener {
                    override fun onProgress(read: Long, write: Long) {
                        // Counts bytes read from the backup stream. This is the same side that
                        // createBackupFile measures when it counts bytes written, so the total
                        // matches the summed KEY_LENGTH values in both directions.
                        progressLength = read
                        val percent = (((progressLengthBase + progressLength).toDouble() / fullLength) * 100).toInt()
                        showProgressNotification(NOTIFICATION_ID_RESTORE, null, percent)
                        val intent = Intent(RB_RESTORE)
                                .putExtra(EXTRA_INDEX, i)
                                .putExtra(EXTRA_COUNT, infoList.size())
                                .putExtra(EXTRA_PROGRESS_MAX, fullLength)
                                .putExtra(EXTRA_PROGRESS_CURRENT, progressLengthBase + progressLength)
                        sendPendingBroadcast(intent)
                    }
                })
                try {
                    // All entries share input_stream, so this entry's stored length is passed
                    // along with it; FileOutputStream creates or truncates targetFile.
                    val fileLength = data.get(KEY_LENGTH).asLong
                    cipherManager.next(input_stream, FileOutputStream(targetFile), fileLength)
                } catch (e: javax.crypto.BadPaddingException) {
                    targetFile.delete()
                    return getString(R.string.ErrorRestorePassword)
                }
                progressLengthBase += progressLength
            }
        }
        return null
    }

    /**
     * Resolves both paths canonically, which folds "..", and accepts target when it equals base or
     * lies under it. The separator is appended to the prefix so that "/x/secure2" isn't taken as
     * inside "/x/secure".
     */
    private fun isInsideDirectory(base: File, target: File): Boolean {
        val basePath = base.canonicalFile.path
        val targetPath = target.canonicalFile.path
        if (targetPath == basePath) return true
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    /**
     * IV bytes derived from Remote Config. The field is null until an ACTION_FETCH_IV completes in
     * this service instance, and backup and restore defer themselves while it is null.
     */
    private var iv: ByteArray? = null

    /**
     * Dispatches on the intent action. The three known actions return START_NOT_STICKY; unknown
     * actions and null intents fall through to the default handling.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        when {
            intent != null && action != null -> {
                when (action) {
                    ACTION_FETCH_IV -> {
                        // The listener runs on completion whether or not the fetch succeeded, and
                        // md5 is applied to whatever string the config returns under encrypt_iv.
                        // If EXTRA_NEXT_ACTION is set, the same intent is restarted with that
                        // action. Backup or restore then runs again with its extras intact and iv
                        // now set.
                        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                                .addOnCompleteListener{
                                    val iv = FirebaseRemoteConfig.getInstance().getString("encrypt_iv")
                                    this.iv = (applicationContext as SecureFileApplication).md5(iv.toByteArray())
                                    val nextAction = intent.getStringExtra(EXTRA_NEXT_ACTION)
                                    if (nextAction != null) {
                                        intent.action = nextAction
                                        startService(intent)
                                    }
                                }
                    }
                    ACTION_RESTORE -> {
                        launch {
                            showProgressNotification(NOTIFICATION_ID_RESTORE, getString(R.string.RestoreInit), -1)
                            val initIntent = Intent(RB_RESTORE)
                                    .putExtra(EXTRA_MESSAGE, getString(R.string.RestoreInit))
                            sendPendingBroadcast(initIntent)
                            // Without an iv, the intent is rewritten to ACTION_FETCH_IV carrying
                            // the current action as EXTRA_NEXT_ACTION, and this coroutine ends.
                            // The init notification and broadcast are sent again on the second
                            // pass.
                            val iv = this@MainService.iv
                            if (iv == null) {
                                val nextAction = intent.action
                                intent.action = ACTION_FETCH_IV
                                intent.putExtra(EXTRA_NEXT_ACTION, nextAction)
                                startService(intent)
                                return@launch
                            }
                            val application = applicationContext as SecureFileApplication
                            val email = intent.getStringExtra(EXTRA_EMAIL)!!
                            // The secret extra is hashed with md5 before use, and it must hash the
                            // same way as when the backup was made.
                            val secret = application.md5(intent.getStringExtra(EXTRA_SECRET)!!.toByteArray())
                            val backupPath = intent.getStringExtra(EXTRA_BACKUP_PATH)
                            // Restores into secureRootPath, the same root createBackupFile reads
                            // from. A null backupPath gives a null result and takes the completion
                            // branch.
                            val result = backupPath?.let { restoreBackup(File(it), secret, iv, application.secureRootPath) }
                            // Any non-null result is an error string. The notification shows that
                            // string, while the broadcast always carries ErrorRestorePassword.
                            if (result != null) {
                                (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(NOTIFICATION_ID_RESTORE)
                                showNotification(NOTIFICATION_ID_DEFAULT, result)
                                val intent = Intent(RB_RESTORE)
                                        .putExtra(EXTRA_MESSAGE, getString(R.string.ErrorRestorePassword))
                                        .putExtra(EXTRA_COMPLETE, true)
                                sendPendingBroadcast(intent)
                            } else {
                                (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(NOTIFICATION_ID_RESTORE)
                                showNotification(NOTIFICATION_ID_DEFAULT, getString(R.string.RestoreComplete))
                                val intent = Intent(RB_RESTORE)
                                        .putExtra(EXTRA_MESSAGE, getString(R.string.RestoreComplete))
                                        .putExtra(EXTRA_COMPLETE, true)
                                sendPendingBroadcast(intent)
                            }
                        }
                    }
                    ACTION_BACKUP_ALL -> {
                        launch {
                            showProgressNotification(NOTIFICATION_ID_BACKUP, getString(R.string.BackupInit), -1)
                            val initIntent = Intent(RB_BACKUP_ALL)
                                    .putExtra(EXTRA_MESSAGE, getString(R.string.BackupInit))
                            sendPendingBroadcast(initIntent)
                            val iv = this@MainService.iv
                            if (iv == null) {
                                val nextAction = intent.action
                                intent.action = ACTION_FETCH_IV
                                intent.putExtra(EXTRA_NEXT_ACTION, nextAction)
                                startService(intent)
                                return@launch
                            }
                            val application = applicationContext as SecureFileApplication
                            val email = intent.getStringExtra(EXTRA_EMAIL)!!
                            val secret = application.md5(intent.getStringExtra(EXTRA_SECRET)!!.toByteArray())
                            val backupPath = intent.getStringExtra(EXTRA_BACKUP_PATH)
                            // The name embeds the current time in milliseconds, so each backup is
                            // written to a new file inside the EXTRA_BACKUP_PATH directory.
                            val backupFile = File(backupPath, "securefolder_" + System.currentTimeMillis() + ".bhsbackup")
                            // The completion notification and broadcast follow only after the
                            // whole secure root has been written.
                            createBackupFile(application.secureRootPath, secret, iv, backupFile)
                            (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(NOTIFICATION_ID_BACKUP)
                            showNotification(NOTIFICATION_ID_DEFAULT, getString(R.string.BackupComplete))
                            val completeIntent = Intent(RB_BACKUP_ALL)
                                    .putExtra(EXTRA_MESSAGE, getString(R.string.BackupComplete))
                                    .putExtra(EXTRA_COMPLETE, true)
                            sendPendingBroadcast(completeIntent)
                        }
                    }
                    else -> return super.onStartCommand(intent, flags, startId)
                }
                return START_NOT_STICKY
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Posts a finished-state notification on the default channel with high importance; tapping it
     * brings MainActivity to the top. The PendingIntent request code is the notification id, so
     * notifications with different ids keep separate content intents.
     */
    private fun showNotification(id: Int, message: String) {
        val notificationChannelId = run {
            getString(R.string.NotificationChannelIdDefault)
        }
        val notificationChannelTitle = run {
            getString(R.string.NotificationChannelTitleDefault)
        }
        val notificationChannelDesc = run {
            getString(R.string.NotificationChannelDescDefault)
        }
        val builder = generateImportanceHighNotificationBuilder(
                notificationChannelId,
                notificationChannelTitle,
                notificationChannelDesc,
                getString(R.string.app_name),
                message,
                System.currentTimeMillis())
        Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.also {
            builder.setContentIntent(PendingIntent.getActivity(this, id, it, PendingIntent.FLAG_UPDATE_CURRENT))
        }
        val notification = run {
            builder.build()
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.also {
            it.notify(id, notification)
        }
    }
    /**
     * Posts or replaces the progress notification for id on the backup channel. A progress of -1
     * shows an indeterminate bar, and 0 to 100 shows a fixed one. Tapping it opens BackupActivity.
     * Since the id is reused, each call updates the same notification instead of adding another.
     */
    private fun showProgressNotification(id: Int, message: String?, progress: Int) {
        val notificationChannelId = run {
            getString(R.string.NotificationChannelIdBackup)
        }
        val notificationChannelTitle = run {
            getString(R.string.NotificationChannelTitleBackup)
        }
        val notificationChannelDesc = run {
            getString(R.string.NotificationChannelDescBackup)
        }
        val builder = generateNotificationBuilder(
                notificationChannelId,
                notificationChannelTitle,
                notificationChannelDesc,
                getString(R.string.app_name),
                message,
                System.currentTimeMillis(),
                progress)
        Intent(this, BackupActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.also {
            builder.setContentIntent(PendingIntent.getActivity(this, id, it, PendingIntent.FLAG_UPDATE_CURRENT))
        }
        val notification = run {
            builder.build()
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.also {
            it.notify(id, notification)
        }
    }
    /**
     * On Android O and later, this registers the channel and yields the NotificationManager;
     * earlier versions yield null. The let then picks a builder with or without the channel id
     * based on that result. The final apply sets the timestamp unless nTime is negative. When
     * progress is given, it also adds an ongoing bar out of 100, indeterminate for negative
     * values.
     */
    private fun generateNotificationBuilder(notificationChannelId: String, notificationChannelTitle: String, notificationChannelDesc: String, contentTitle: String, contentText: String?, nTime: Long, progress: Int? = null) = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).also {
                val channel = NotificationChannel(notificationChannelId, notificationChannelTitle, NotificationManager.IMPORTANCE_LOW).apply {
                    description = notificationChannelDesc
                }
                it.createNotificationChannel(channel)
            }
        } else {
            null
        }
    }.let {
        when (it) {
            null -> {
                NotificationCompat.Builder(this).apply {
                    setDefaults(NotificationCompat.DEFAULT_ALL)
                    color = ContextCompat.getColor(this@MainService, R.color.colorAccent)
                    setContentTitle(contentTitle)
                    setContentText(contentText)
                    setSmallIcon(R.drawable.round_lock_white_24)
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round))
                    priority = NotificationCompat.PRIORITY_LOW
                }
            }
            else -> {
                NotificationCompat.Builder(this, notificationChannelId).apply {
                    setDefaults(NotificationCompat.DEFAULT_ALL)
                    color = ContextCompat.getColor(this@MainService, R.color.colorAccent)
                    setContentTitle(contentTitle)
                    setContentText(contentText)
                    setSmallIcon(R.drawable.round_lock_white_24)
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round))
                    priority = NotificationCompat.PRIORITY_LOW
                }
            }
        }
    }.apply {
        if (nTime >= 0L) {
            setWhen(nTime)
        }
        if (progress != null) {
            setOngoing(true)
            if (progress < 0) {
                setProgress(100, 0,true)
            } else {
                setProgress(100, progress,false)
            }
        }
    }
    /**
     * Built the same way as generateNotificationBuilder, but with IMPORTANCE_HIGH, PRIORITY_MAX
     * and a non-null contentText. showNotification calls it without a progress value, so no bar is
     * added.
     */
    private fun generateImportanceHighNotificationBuilder(notificationChannelId: String, notificationChannelTitle: String, notificationChannelDesc: String, contentTitle: String, contentText: String, nTime: Long, progress: Int? = null) = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).also {
                val channel = NotificationChannel(notificationChannelId, notificationChannelTitle, NotificationManager.IMPORTANCE_HIGH).apply {
                    description = notificationChannelDesc
                }
                it.createNotificationChannel(channel)
            }
        } else {
            null
        }
    }.let {
        when (it) {
            null -> {
                NotificationCompat.Builder(this).apply {
                    setDefaults(NotificationCompat.DEFAULT_ALL)
                    color = ContextCompat.getColor(this@MainService, R.color.colorAccent)
                    setContentTitle(contentTitle)
                    setContentText(contentText)
                    setSmallIcon(R.drawable.round_lock_white_24)
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round))
                    priority = NotificationCompat.PRIORITY_MAX
                }
            }
            else -> {
                NotificationCompat.Builder(this, notificationChannelId).apply {
                    setDefaults(NotificationCompat.DEFAULT_ALL)
                    color = ContextCompat.getColor(this@MainService, R.color.colorAccent)
                    setContentTitle(contentTitle)
                    setContentText(contentText)
                    setSmallIcon(R.drawable.round_lock_white_24)
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round))
                    priority = NotificationCompat.PRIORITY_MAX
                }
            }
        }
    }.apply {
        if (nTime >= 0L) {
            setWhen(nTime)
        }
        if (progress != null) {
            setOngoing(true)
            if (progress < 0) {
                setProgress(100, 0,true)
            } else {
                setProgress(100, progress,false)
            }
        }
    }

    /**
     * Hands the service instance to bound clients so they can call its public methods directly.
     */
    inner class MainServiceBinder(val service: MainService) : Binder()

    private val binder = MainServiceBinder(this)

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * Wraps the intent in a broadcast PendingIntent with request code 0 and sends it at once.
     * FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so each send
     * carries the newest values.
     */
    private fun sendPendingBroadcast(intent: Intent) {
        PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send()
    }

    companion object {
        /**
         * Field names of the backup header JSON. Restore looks entries up by these names, so
         * renaming one makes earlier backup files unreadable.
         */
        const val KEY_INFO_LIST = "info"
        const val KEY_FILE_COUNT = "fileCount"
        const val KEY_DIRECTORY_COUNT = "directoryCount"
        const val KEY_NAME = "name"
        const val KEY_ABSOLUTE_PATH = "absolutePath"
        const val KEY_IS_DIRECTORY = "isDirectory"
        const val KEY_LENGTH = "length"
        const val KEY_PATH = "path"

        /**
         * ACTION_FETCH_IV is also sent internally to defer a backup or restore until the IV is
         * cached.
         */
        const val ACTION_FETCH_IV = "ACTION_FETCH_IV"

        const val ACTION_BACKUP_ALL = "ACTION_BACKUP_ALL"
        const val ACTION_RESTORE = "ACTION_RESTORE"

        const val EXTRA_NEXT_ACTION = "EXTRA_NEXT_ACTION"
        const val EXTRA_EMAIL = "EXTRA_EMAIL"
        const val EXTRA_SECRET = "EXTRA_SECRET"
        const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        const val EXTRA_INDEX = "EXTRA_INDEX"
        const val EXTRA_COUNT = "EXTRA_COUNT"
        const val EXTRA_PROGRESS_MAX = "EXTRA_PROGRESS_MAX"
        const val EXTRA_PROGRESS_CURRENT = "EXTRA_PROGRESS_CURRENT"
        const val EXTRA_COMPLETE = "EXTRA_COMPLETE"

        const val EXTRA_BACKUP_PATH = "EXTRA_BACKUP_PATH"

        /**
         * Broadcast actions for backup and restore. Progress broadcasts carry EXTRA_INDEX,
         * EXTRA_COUNT and the progress values, while start and finish broadcasts carry
         * EXTRA_MESSAGE, with EXTRA_COMPLETE added at the end.
         */
        const val RB_BACKUP_ALL = "RB_BACKUP_ALL"
        const val RB_RESTORE = "RB_RESTORE"

        /**
         * Backup and restore progress use separate ids, so both can show at once. Completion
         * messages share the default id, so a later one replaces an earlier one.
         */
        const val NOTIFICATION_ID_DEFAULT = 1000
        const val NOTIFICATION_ID_BACKUP = 1010
        const val NOTIFICATION_ID_RESTORE = 1011
    }
}
