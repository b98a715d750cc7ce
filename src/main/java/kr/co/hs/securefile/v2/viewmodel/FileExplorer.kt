/*
 * Declares the contract for browsing directories beneath a root: a back stack of directory models,
 * the current directory's model list, a hidden-file filter and a sort order. Callers set up state
 * with one of the initExplorer overloads, then move down with changeDirectory and back up with
 * changeDirectoryToBackStack. Those calls declare the nested exceptions for an empty back stack, a
 * missing directory or already being at the root. Each SortOrder subclass supplies a comparator
 * over SFModel that orders only FileModel instances and treats any other pair as equal.
 */
package kr.co.hs.securefile.v2.viewmodel

import android.webkit.MimeTypeMap
import kr.co.hs.securefile.v2.model.SFModel
import java.io.File
import java.util.Stack

interface FileExplorer {
    /**
     * Both directory getters declare DirectoryBackStackEmptyException, so callers must handle the
     * case where nothing has been pushed yet.
     */
    @Throws(DirectoryBackStackEmptyException::class)
    fun getRootDirectory(): SFModel.FileModel
    @Throws(DirectoryBackStackEmptyException::class)
    fun getDirectory(): SFModel.FileModel
    fun getDirectoryFile(): File
    fun getDirectoryAbsolutePath(): String
    fun getFileModelList(): ArrayList<SFModel.FileModel>
    fun getDirectoryBackStack(): Stack<SFModel.FileModel>
    fun getDirectoryBackStackSize(): Int
    fun isFilterHiddenFile(): Boolean
    fun getSortOrder(): SortOrder

    fun initExplorer(root: SFModel.FileModel)

    /**
     * The two-argument overload declares a failure when the directory does not lie under the root;
     * the exception's message reports both absolute paths.
     */
    @Throws(DirectoryIsNotNestedInParentException::class)
    fun initExplorer(root: SFModel.FileModel, directory: SFModel.FileModel)

    fun visibleHiddenFile()
    fun invisibleHiddenFile()
    fun sortOrder(sortOrder: SortOrder)
    @Throws(DirectoryBackStackEmptyException::class, NotExistDirectoryException::class)
    fun changeDirectory(directory: File)
    @Throws(DirectoryBackStackEmptyException::class, AlreadyRootException::class)
    fun changeDirectoryToBackStack()

    fun addModelInDirectory(fileModel: SFModel.FileModel)
    fun removeModelFromDirectory(fileModel: SFModel.FileModel)

    fun fileCountInDirectory() : Int
    /**
     * The message holds the missing path followed by every entry of its parent, each ending in ",
     * ", to show what did exist there.
     */
    class NotExistDirectoryException(private val directory: File) : Exception() {
        override fun getLocalizedMessage(): String
            {
                val stringBuilder = StringBuilder().apply {
                    append("absolutePath : ${this@NotExistDirectoryException.directory.absolutePath}\n")
                    append("listFile : ")
                    // The safe calls leave the listing part blank when the file has no parent, or
                    // when listFiles returns null because the parent is not a readable directory.
                    this@NotExistDirectoryException.directory.parentFile?.listFiles()?.forEach {
                        append("${it.absolutePath}, ")
                    }
                }
                return stringBuilder.toString()
            }
    }

    class DirectoryBackStackEmptyException : Exception("DirectoryBackStackEmptyException")

    class AlreadyRootException : Exception("AlreadyRootException")

    class DirectoryIsNotNestedInParentException(private val root: SFModel.FileModel, private val directory: SFModel.FileModel) : Exception() {
        override fun getLocalizedMessage(): String
            {
                val stringBuilder = StringBuilder().apply {
                    append("root : ${this@DirectoryIsNotNestedInParentException.root.absolutePath()}, ")
                    append("directory : ${this@DirectoryIsNotNestedInParentException.directory.absolutePath()}")
                }
                return stringBuilder.toString()
            }
    }

    /**
     * Being sealed, every order is one of the five subclasses below, so a when over SortOrder can
     * be exhaustive.
     */
    sealed class SortOrder {
        abstract val comparator : Comparator<SFModel>
    }

    // Directories first, then files grouped by extension
    class Type : SortOrder() {

        private fun compareModels(i1: SFModel, i2: SFModel): Int {
            // A non-FileModel on either side returns 0, so such items count as equal to everything
            // and keep no defined place.
            val model1 = i1 as? SFModel.FileModel ?: return 0
            val model2 = i2 as? SFModel.FileModel ?: return 0
            return when {
                // The first two branches put directories before files whatever the names are.
                model1.isDirectory() && !model2.isDirectory() -> -1
                !model1.isDirectory() && model2.isDirectory() -> +1
                model1.isDirectory() && model2.isDirectory() -> model1.compareTo(model2)
                else -> {
                    // Files with different extensions are grouped by extension text. For example,
                    // "b.png" sorts before "a.txt" because "png" < "txt". Files with the same
                    // extension fall back to the model's own compareTo.
                    val ext1 = MimeTypeMap.getFileExtensionFromUrl(model1.name())
                    val ext2 = MimeTypeMap.getFileExtensionFromUrl(model2.name())
                    when {
                        ext1 == ext2 -> model1.compareTo(model2)
                        else -> ext1.compareTo(ext2)
                    }
                }
            }
        }

        override val comparator : Comparator<SFModel> = Comparator { i1, i2 -> compareModels(i1, i2) }
    }

    class NameAsc : SortOrder() {

        private fun compareModels(i1: SFModel, i2: SFModel): Int {
            val model1 = i1 as? SFModel.FileModel ?: return 0
            val model2 = i2 as? SFModel.FileModel ?: return 0
            return when {
                model1.isDirectory() && !model2.isDirectory() -> -1
                !model1.isDirectory() && model2.isDirectory() -> +1
                else -> model1.compareTo(model2)
            }
        }

        override val comparator : Comparator<SFModel> = Comparator {i1, i2 -> compareModels(i1, i2)}


    }

    class NameDesc : SortOrder()  {

        private fun compareModels(i1: SFModel, i2: SFModel): Int {
            val model1 = i1 as? SFModel.FileModel ?: return 0
            val model2 = i2 as? SFModel.FileModel ?: return 0
            return when {
                // Directories still come before files; only the order inside each group is
                // reversed, by swapping the arguments to compareTo.
                model1.isDirectory() && !model2.isDirectory() -> -1
                !model1.isDirectory() && model2.isDirectory() -> +1
                else -> model2.compareTo(model1)
            }
        }

        override val comparator : Comparator<SFModel> = Comparator {i1, i2 -> compareModels(i1, i2)}


    }

    class LastModifiedAsc : SortOrder() {

        private fun compareModels(i1: SFModel, i2: SFModel): Int {
            val model1 = i1 as? SFModel.FileModel ?: return 0
            val model2 = i2 as? SFModel.FileModel ?: return 0
            return when {
                // Unlike the name orders, this one does not separate directories from files. It
                // compares timestamps only, oldest first, and equal times give 0.
                model1.timeStamp() > model2.timeStamp() -> +1
                model1.timeStamp() < model2.timeStamp() -> -1
                else -> 0
            }
        }

        override val comparator : Comparator<SFModel> = Comparator {i1, i2 -> compareModels(i1, i2)}
    }

    class LastModifiedDesc : SortOrder() {

        private fun compareModels(i1: SFModel, i2: SFModel): Int {
            val model1 = i1 as? SFModel.FileModel ?: return 0
            val model2 = i2 as? SFModel.FileModel ?: return 0
            return when {
                // The signs are the reverse of LastModifiedAsc, so the newest items come first.
                model1.timeStamp() > model2.timeStamp() -> -1
                model1.timeStamp() < model2.timeStamp() -> +1
                else -> 0
            }
        }

        override val comparator : Comparator<SFModel> = Comparator {i1, i2 -> compareModels(i1, i2)}
    }
}
