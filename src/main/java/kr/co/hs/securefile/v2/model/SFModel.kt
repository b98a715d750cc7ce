/*
 * Models the list items of a file browser as one sealed family (files, installed apps and native
 * ads) that can be sorted, filtered, selected and parcelled. Each item exposes a key() that drives
 * equality, hashing and the selection key, and a sortKey() fed to a shared character-group
 * compareTo. FileModel wraps a mutable File and adds move, copy, rename and directory-watching
 * helpers that update the wrapped file in place. Each subclass nests SortOrder objects whose
 * comparators fall back to compareTo when an item is not of their own kind. Parcelling writes and
 * reads fields in a fixed order per subclass.
 */
package kr.co.hs.securefile.v2.model

import android.annotation.SuppressLint
import android.os.FileObserver
import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import android.webkit.MimeTypeMap
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.min
import kotlin.math.pow
import kr.co.hs.securefile.v2.collection.Selection

sealed class SFModel : Filterable, Sortable<SFModel>, Parcelable, Selection.Selectable<String> {

    companion object {
        const val TYPE_FILE = 1
        const val TYPE_APP = 2
        const val TYPE_AD = 3

        /**
         * Picks the 1024-power unit from the base-1024 logarithm, so 1536 gives
         * log10(1536)/log10(1024) ≈ 1.06, truncated to 1, and formats 1536/1024 as "1.5 KB". Zero
         * or negative lengths skip the logarithm and fall to group 0, giving "0 B" for 0.
         */
        fun Long.formattedLength(): CharSequence {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups: Int = if (this > 0) (log10(this.toDouble()) / log10(1024.0)).toInt() else 0
            return DecimalFormat("#,##0.#").format(this / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
        }
    }

    abstract fun key(): String

    abstract fun type(): Int

    override fun selectionKey() = key()

    /**
     * Equality goes by key() alone, so two models of the same kind with equal keys are equal even
     * if other fields differ. A non-SFModel argument falls back to Any.equals, which is identity.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SFModel) {
            return other.key() == this.key()
        }
        return super.equals(other)
    }

    /**
     * Kept consistent with equals by hashing the same key().
     */
    override fun hashCode(): Int {
        return key().hashCode()
    }

    // Characters of different groups (Korean, English, number, special) are ordered by group, otherwise by code
    @ExperimentalStdlibApi
    override fun compareTo(other: SFModel): Int {
        // Both sort keys are walked up to the shorter length. If every shared character matches,
        // the length difference decides, so "ab" against "abc" returns 2 - 3 = -1 and the shorter
        // key sorts first.
        val a: Int = this.sortKey().length
        val b: Int = other.sortKey().length
        var i = 0
        val minOrZero = min(a, b)

        if (minOrZero > 0) {
            do {
                val c = this.sortKey()[i]
                val d = other.sortKey()[i]

                if (c != d) {
                    // For these cross-group pairs the code difference is negated, so the higher
                    // code sorts first. For example, codes 0xAC00 and 0x61 return -(0xAC00 -
                    // 0x61), a negative value, placing the 0xAC00 character ahead.
                    return if (((isKorean(this, i) && isEnglish(other, i)) || (isEnglish(this, i) && isKorean(other, i)))
                        || ((isKorean(this, i) && isNumber(other, i)) || (isNumber(this, i) && isKorean(other, i)))
                        || ((isEnglish(this, i) && isNumber(other, i)) || (isNumber(this, i) && isEnglish(other, i)))
                        || ((isKorean(this, i) && isSpecial(other, i)) || (isSpecial(this, i) && isKorean(other, i)))) {

                        -(c - d)
                    } else if (((isEnglish(this, i) && isSpecial(other, i)) || (isSpecial(this, i) && isEnglish(other, i)))
                        || ((isNumber(this, i) && isSpecial(other, i)) || (isSpecial(this, i) && isNumber(other, i)))
                        ) {

                        // Between an English or number character and a special one, the side
                        // passing isEnglish or isNumber always sorts first, whatever the codes.
                        if (isEnglish(this, i) || isNumber(this, i)) -1 else 1
                    } else {
                        // Characters in the same group, or in any pair the branches above do not
                        // name, are ordered by plain code difference.
                        return c.code - d.code
                    }
                }
                i++
            } while (i < minOrZero)
        }

        return a - b
    }

    // Appends or increments a "(n)" postfix until the file name is free
    fun File.renameIfExist(): File {
        // Declared inside SFModel, so this extension is only reachable from SFModel code such as
        // FileModel.moveTo and copyTo. A target that does not exist is returned unchanged.
        val parent = this.parentFile
        var renamedFile: File = this
        if (renamedFile.exists()) {
            val nameWithoutExtension = this.nameWithoutExtension

            var duplicatedCount = -1
            var isBracedDigitPostfix = false
            val indexOfLeft = nameWithoutExtension.lastIndexOf("(")
            val indexOfRight = nameWithoutExtension.lastIndexOf(")")
            // Only a ")" after the last "(" counts. When neither is present, both indexes are -1
            // and the test fails.
            if (indexOfLeft < indexOfRight) {

                // A non-numeric text between the brackets leaves the count at -1. The whole name
                // is then kept, and a new bracket is appended.
                nameWithoutExtension.substring(indexOfLeft + 1, indexOfRight).toIntOrNull()?.also {
                    isBracedDigitPostfix = true
                    duplicatedCount = it
                }
            }

            val renamed = StringBuilder()
            while (renamedFile.exists()) {
                renamed.clear()
                // Worked cases: "photo(2).jpg" becomes "photo(3).jpg", replacing the old number.
                // "photo.jpg" starts from -1 and becomes "photo(0).jpg". The loop repeats until a
                // free name is found.
                duplicatedCount += 1
                if (isBracedDigitPostfix) {
                    renamed.append(nameWithoutExtension.substring(0, indexOfLeft))
                    renamed.append("(")
                    renamed.append(duplicatedCount)
                    renamed.append(")")
                } else {
                    renamed.append("$nameWithoutExtension(${duplicatedCount})")
                }
                // The directory test and the extension are read from the candidate that currently
                // exists, so directories get no extension suffix.
                renamedFile = if (renamedFile.isDirectory) File(parent, renamed.toString()) else File(parent, "${renamed}.${renamedFile.extension}")
            }
        }

        return renamedFile
    }

    /**
     * The file property is var because renameTo and moveTo replace it. key() therefore changes
     * after a move, and so do equality and hash.
     */
    data class FileModel(var file: File) : SFModel() {

        override fun type() = TYPE_FILE

        /**
         * Holds only the most recent observer created by startFileObserver. stopFileObserver acts
         * on that one.
         */
        var fileObserver: FileObserver? = null

        override fun key() = (this.file.absolutePath)

        fun absolutePath() = (this.file.absolutePath)

        fun lastModified() = (this.file.lastModified())

        fun length() = (this.file.length())

        fun formattedLastModified(): CharSequence {
            // Renders a relative span such as "5 min. ago", with minute resolution and abbreviated
            // wording.
            return DateUtils.getRelativeTimeSpanString(this.lastModified(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
        }

        fun formattedLength(): CharSequence {
            // Directories report an empty string, since File.length is not a content size for
            // them.
            return if (!file.isDirectory) this.length().formattedLength() else ""
        }

        fun name() = (this.file.name)

        fun isDirectory() = (this.file.isDirectory)

        fun extension() = (this.file.extension)

        val parentFile: File?
            get() = this.file.parentFile

        fun renameTo(dst: File): Boolean {
            // Tries an in-place rename first. If that fails, for example across volumes, it copies
            // recursively with overwrite and then deletes the source. The delete result is not
            // checked, and the call still reports true.
            return if (this.file.renameTo(dst)) {
                this.file = dst
                true
            } else {
                try {
                    this.file.copyRecursively(dst, true)
                    this.file.deleteRecursively()
                    this.file = dst
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }

        fun timeStamp() = (lastModified())

        override fun sortKey() = name()

        override fun filterPrimary() = absolutePath()

        override fun filterSecondary() = name()

        fun moveTo(directory: File): Boolean {
            // The destination gets a free "(n)" name in the target directory, so an existing file
            // there is never replaced.
            return this.renameTo(File(directory, name()).renameIfExist())
        }

        fun copyTo(directory: File): File? {
            val target = File(directory, name()).renameIfExist()
            return try {
                // For a directory, Kotlin's File.copyTo only creates the empty target directory.
                // The loop below then copies the children into it.
                this.file.copyTo(target, overwrite = false, bufferSize = DEFAULT_BUFFER_SIZE)
                if (this.file.isDirectory) {
                    for (child in this.file.listFiles() ?: emptyArray()) {
                        // Each child is copied through a fresh FileModel, so nested names also get
                        // renameIfExist. The first child failure aborts with null and keeps what
                        // was already copied.
                        FileModel(child).copyTo(target) ?: return null
                    }
                }
                target
            } catch (e: Exception) {
                null
            }
        }

        fun startFileObserver(onEvent: (Int, FileModel?) -> Unit) {
            fileObserver = object : FileObserver(this@FileModel.file) {
                override fun onEvent(event: Int, path: String?) {
                    // FileObserver reports paths relative to the watched file, so they are joined
                    // to absolutePath(). Events without a path are passed on with null.
                    onEvent.invoke(event, path?.let { FileModel(File(absolutePath(), it)) })
                }
            }.also {
                it.startWatching()
            }
        }

        fun stopFileObserver() {
            fileObserver?.stopWatching()
        }

        /**
         * Hidden files are drawn at half opacity.
         */
        fun hiddenAlpha() = if (file.isHidden) 0.5f else 1f

        fun isImage(): Boolean {
            // The MIME type is guessed from the extension only. An extension unknown to
            // MimeTypeMap, or an empty one, yields null and thus false.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension())
            return mimeType != null && mimeType.startsWith("image")
        }

        fun isVideo(): Boolean {
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension())
            return mimeType != null && mimeType.startsWith("video")
        }

        fun isAudio(): Boolean {
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension())
            return mimeType != null && mimeType.startsWith("audio")
        }

        override fun equals(other: Any?): Boolean {
            // Overridden so the data-class generated equals does not replace the key-based one in
            // SFModel. The same applies to hashCode below.
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }

        sealed class SortOrder : kr.co.hs.securefile.v2.model.Sortable.SortOrder<SFModel>() {
            object NameAsc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    (i1 as? FileModel)?.let {
                        (i2 as? FileModel)?.let { f2 ->
                            when {
                                // Directories come ahead of files. Between two directories or two
                                // files, the grouped compareTo on names decides.
                                it.isDirectory() && !f2.isDirectory() -> -1
                                !it.isDirectory() && f2.isDirectory() -> 1
                                else -> it.compareTo(f2)
                            }
                        } ?: kotlin.run { i1.compareTo(i2) }
                    } ?: kotlin.run { i1.compareTo(i2) }
                }
                /**
                 * Pairs where either side is not a FileModel are ordered by the base compareTo
                 * instead.
                 */
                override fun getComparator() = comparator
            }

            object NameDesc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    (i1 as? FileModel)?.let {
                        (i2 as? FileModel)?.let { f2 ->
                            when {
                                // Only the name comparison is reversed, so directories still stay
                                // ahead of files in descending order.
                                it.isDirectory() && !f2.isDirectory() -> -1
                                !it.isDirectory() && f2.isDirectory() -> 1
                                else -> f2.compareTo(it)
                            }
                        } ?: kotlin.run { i1.compareTo(i2) }
                    } ?: kotlin.run { i1.compareTo(i2) }
                }

                override fun getComparator() = comparator
            }

            object LastModifiedAsc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    (i1 as? FileModel)?.let {
                        (i2 as? FileModel)?.let { f2 ->
                            when {
                                // Compares lastModified times only, with no directory grouping.
                                // Equal times return 0, leaving the sort's own tie handling.
                                it.timeStamp() > f2.timeStamp() -> 1
                                f2.timeStamp() > it.timeStamp() -> -1
                                else -> 0
                            }
                        } ?: kotlin.run { i1.compareTo(i2) }
                    } ?: kotlin.run { i1.compareTo(i2) }
                }

                override fun getComparator() = comparator
            }

            object LastModifiedDesc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    (i1 as? FileModel)?.let {
                        (i2 as? FileModel)?.let { f2 ->
                            when {
                                // Same as LastModifiedAsc with the signs swapped, so newer files
                                // come first.
                                it.timeStamp() > f2.timeStamp() -> -1
                                f2.timeStamp() > it.timeStamp() -> 1
                                else -> 0
                            }
                        } ?: kotlin.run { i1.compareTo(i2) }
                    } ?: kotlin.run { i1.compareTo(i2) }
                }

                override fun getComparator() = comparator
            }

            object Type : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    (i1 as? FileModel)?.let {
                        (i2 as? FileModel)?.let { f2 ->
                            when {
                                it.isDirectory() && !f2.isDirectory() -> -1
                                !it.isDirectory() && f2.isDirectory() -> 1
                                // Directory names here use plain String.compareTo, not the grouped
                                // compareTo, so the character-group ordering does not apply.
                                it.isDirectory() && f2.isDirectory() -> it.name().compareTo(f2.name())
                                else -> {
                                    val ext1 = it.extension()
                                    val ext2 = f2.extension()

                                    if (ext1 == ext2) {
                                        it.name().compareTo(f2.name())
                                    } else {
                                        // Files are grouped by extension in String order, so files
                                        // without an extension ("" ) come before all others. The
                                        // name breaks ties within an extension.
                                        ext1.compareTo(ext2)
                                    }
                                }
                            }
                        } ?: kotlin.run { i1.compareTo(i2) }
                    } ?: kotlin.run { i1.compareTo(i2) }
                }

                override fun getComparator() = comparator
            }
        }

        @SuppressLint("ParcelCreator")
        companion object CREATOR : Parcelable.Creator<FileModel> {
            override fun createFromParcel(parcel: Parcel): FileModel {
                // Only the File travels through the parcel. Any fileObserver is not restored on
                // the receiving side.
                return FileModel(parcel.readSerializable() as File)
            }

            override fun newArray(size: Int): Array<FileModel?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(this.file)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class AppModel(
        val packageName: String,
        val label: String?,
        val versionName: String?,
        val firstInstallTime: Long,
        val isSystemApp: Boolean,
        val hasLaunch: Boolean
    ) : SFModel() {
        override fun type() = TYPE_APP

        /**
         * Apps are keyed and compared by package name, not label.
         */
        override fun key() = packageName

        /**
         * A missing label sorts and filters as an empty string.
         */
        fun name() = label ?: ""

        fun timeStamp() = firstInstallTime

        override fun sortKey() = name()

        /**
         * Apps offer no primary filter text. Filtering goes only by the label.
         */
        override fun filterPrimary(): String? = null

        override fun filterSecondary() = sortKey()

        override fun equals(other: Any?): Boolean {
            return super.equals(other)
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }

        @SuppressLint("ParcelCreator")
        companion object CREATOR : Parcelable.Creator<AppModel> {
            override fun createFromParcel(parcel: Parcel): AppModel {
                // Reads must follow the order of writeToParcel below. The package name is written
                // non-null, which the !! relies on.
                return AppModel(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AppModel?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(packageName)
            parcel.writeString(label)
            parcel.writeString(versionName)
            parcel.writeLong(firstInstallTime)
            // Booleans travel as ints, 1 for true and 0 for false.
            parcel.writeInt(if (isSystemApp) 1 else 0)
            parcel.writeInt(if (hasLaunch) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        sealed class SortOrder: kr.co.hs.securefile.v2.model.Sortable.SortOrder<SFModel>() {
            object NameAsc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    i1.compareTo(i2)
                }

                override fun getComparator() = comparator
            }

            object NameDesc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    i2.compareTo(i1)
                }

                override fun getComparator() = comparator
            }

            object FirstInstallTimeAsc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    val app1 = i1 as AppModel
                    val app2 = i2 as AppModel
                    when {
                        app1.timeStamp() > app2.timeStamp() -> 1
                        app2.timeStamp() > app1.timeStamp() -> -1
                        else -> 0
                    }
                }

                override fun getComparator() = comparator
            }

            object FirstInstallTimeDesc : SortOrder() {
                private val comparator = Comparator<SFModel> { i1: SFModel, i2: SFModel ->
                    val app1 = i1 as AppModel
                    val app2 = i2 as AppModel
                    when {
                        app1.timeStamp() > app2.timeStamp() -> -1
                        app2.timeStamp() > app1.timeStamp() -> 1
                        else -> 0
                    }
                }

                override fun getComparator() = comparator
            }
        }
    }

    data class AdModel(
        val key: String,
    ) : SFModel() {

        /**
         * Set after construction and never parcelled, so an unparcelled AdModel has no ad.
         */
        var ad: NativeAd? = null

        override fun type() = TYPE_AD

        /**
         * key() comes from the ad headline, not the constructor key. Until ad is set, key(),
         * name() and the selection key are all empty. SFModel.equals is replaced below by a
         * comparison of the constructor key.
         */
        override fun key() = ad?.headline?: ""

        fun name() = ad?.headline ?: ""

        override fun sortKey() = name()

        /**
         * Returns the time of each call, so this value is not stable across calls.
         */
        fun timeStamp() = System.currentTimeMillis()

        override fun filterPrimary(): String? = null

        override fun filterSecondary() = name()

        fun body() = ad?.body ?: ""

        fun store() = ad?.store ?: ""

        @SuppressLint("ParcelCreator")
        companion object CREATOR : Parcelable.Creator<AdModel> {
            override fun createFromParcel(parcel: Parcel): AdModel {
                // Only the constructor key is restored. The ad stays null until it is assigned
                // again.
                return AdModel(
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<AdModel?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdModel) return false

            if (key != other.key) return false

            return true
        }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
        }
    }
}
