/*
 * Holds SFModel entries keyed by strings. createModel turns a key into a FileModel path, and
 * getAbsolutePath returns the key at an index.
 */
package kr.co.hs.securefile.v2.viewmodel

import java.io.File
import kr.co.hs.securefile.v2.model.SFModel

class FilePathListViewModel @Throws(IllegalAccessException::class, InstantiationException::class) constructor() : AbstractModelListViewModel<SFModel>() {

    /**
     * Throws FileListEmptyException for an empty list and FileListOutOfBoundsException when index
     * is at least size(). A negative index goes straight to list[index].
     */
    @Throws(FileListEmptyException::class, FileListOutOfBoundsException::class)
    fun getAbsolutePath(index : Int) : String {
        val list = toList()
        return if (list.isEmpty()) {
            throw FileListEmptyException()
        } else {
            if (size() <= index) {
                throw FileListOutOfBoundsException(size(), index)
            } else {
                list[index]
            }.key()
        }
    }

    override fun createModel(selectionKey: String): SFModel {
        return SFModel.FileModel(File(selectionKey))
    }

    class FileListEmptyException : Exception()

    class FileListOutOfBoundsException(size: Int, index: Int) : Exception("size : $size, index : $index")
}
