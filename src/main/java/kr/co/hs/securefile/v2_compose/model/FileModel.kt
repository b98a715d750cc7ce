/*
 * Wraps one file entry with the name and modification time shown for it. The path constructor
 * reads these from disk once. The name/time constructor sets only those two, leaving path null and
 * file uninitialized.
 */
package kr.co.hs.securefile.v2_compose.model

import android.text.format.DateUtils
import java.io.File

class FileModel {
    constructor(path: String) {
        this.path = path
        this.file = File(path)
        this.displayName = file.name
        this.lastModified = file.lastModified()
    }

    lateinit var displayName: String
    var path: String? = null
    var lastModified: Long = 0
    lateinit var file: File

    val date: CharSequence
        get() {
            // Rounds to minutes in abbreviated form, so a change 90 seconds ago shows as one
            // minute ago.
            return DateUtils.getRelativeTimeSpanString(
                this.lastModified,
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            )
        }

    constructor(name: String, lastModified: Long) {
        this.displayName = name
        this.lastModified = lastModified
    }

    fun isDirectory(): Boolean {
        // For the name/time constructor, file is never set, so reading it throws and this returns
        // false.
        return try {
            file.isDirectory
        } catch (ignored: Exception) {
            false
        }
    }
}
