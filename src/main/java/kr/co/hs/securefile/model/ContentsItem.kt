/*
 * A list entry for a media-store file row. fromCursor reads the name, modification time, file
 * path, id and MIME type from a MediaStore.Files cursor, and for image, video and audio types
 * builds a content Uri under the matching external collection. The cursor must already be
 * positioned on a row and must project every column read. The path doubles as serial, and getDate
 * formats the stored time relative to now.
 */
package kr.co.hs.securefile.model

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.format.DateUtils
import kr.co.hs.securefile.legacy.ListViewModel

class ContentsItem : ListViewModel() {

    override var displayName: String? = null

    /**
     * Despite its name, this holds the row's modification time in milliseconds, and -1 means it
     * has not been set.
     */
    var dateAdded: Long = -1L

    override var serial: String? = null
    var data: String? = null

    var id = -1L
    var uri: Uri? = null

    var mimeType: String? = null

    companion object {
        fun fromCursor(c: Cursor): ContentsItem {
            val item = ContentsItem()
            item.displayName = c.getString(
                c.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
            )
            // DATE_MODIFIED is in seconds, so it is scaled to milliseconds for DateUtils; for
            // example, 90 s becomes 90,000 ms.
            item.dateAdded = 1000 * c.getLong(
                c.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)
            )
            item.data = c.getString(
                c.getColumnIndex(MediaStore.Files.FileColumns.DATA)
            )
            // The file path serves as the list identity, so two rows with the same path share a
            // serial.
            item.serial = item.data

            val id = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns._ID))
            item.id = id

            // A NULL MIME column becomes an empty string, which matches none of the prefixes below
            // and so gets no Uri.
            var mime = c.takeIf {
                !it.isNull(c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
            }?.getString(
                c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
            ) ?: ""

            // Matching is by prefix, so image/png goes to the Images collection, while a type such
            // as application/pdf leaves uri null.
            val uri = if (mime.startsWith("image")) {
                ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id)
            } else if (mime.startsWith("video")) {
                ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id)
            } else if (mime.startsWith("audio")) {
                ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), id)
            } else {
                null
            }
            item.uri = uri
            item.mimeType = mime
            return item
        }
    }

    fun getDate(): CharSequence {
        // The 60,000 ms minimum resolution keeps the text from going finer than minutes, and the
        // output uses the abbreviated form.
        return DateUtils.getRelativeTimeSpanString(
            dateAdded,
            System.currentTimeMillis(),
            1000L * 60,
            DateUtils.FORMAT_ABBREV_RELATIVE
        )
    }
}
