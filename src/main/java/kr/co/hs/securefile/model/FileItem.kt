/*
 * A list entry for a file on disk, built either from a File or from a name, modification time and
 * path. The absolute path serves as both data and serial, and getDate shows lastModified relative
 * to now at minute resolution.
 */
package kr.co.hs.securefile.model

import android.text.format.DateUtils
import java.io.File
import kr.co.hs.securefile.legacy.ListViewModel

class FileItem(override val displayName: String, var lastModified: Long, data: String) : ListViewModel() {

    /**
     * serial and data start equal but are separate vars, so changing data later does not update
     * serial.
     */
    override var serial: String? = data

    var data: String = data

    constructor(file: File) : this(file.name, file.lastModified(), file.absolutePath)

    fun getDate(): CharSequence {
        return DateUtils.getRelativeTimeSpanString(lastModified, System.currentTimeMillis(), 1000L * 60, DateUtils.FORMAT_ABBREV_RELATIVE)
    }
}
