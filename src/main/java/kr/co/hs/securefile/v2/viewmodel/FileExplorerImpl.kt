/*
 * Keeps a file-browser state: a back stack of directories from a root down to the current one, and
 * the list of entries in the current directory. initExplorer and changeDirectory rebuild the stack
 * from the filesystem and reload the list, and changeDirectoryToBackStack pops one level. Each
 * replacement of the stack, and each pop, notifies the back-stack listener and moves a
 * FileObserver to the new top directory. Observer events are posted to the main thread and add or
 * remove single entries. Reloads, hidden-file toggles and sorting report a whole-directory change.
 * getDirectory and getRootDirectory throw until initExplorer has filled the stack.
 */
package kr.co.hs.securefile.v2.viewmodel

import kr.co.hs.securefile.v2.viewmodel.FileExplorer.AlreadyRootException
import kr.co.hs.securefile.v2.viewmodel.FileExplorer.DirectoryBackStackEmptyException
import kr.co.hs.securefile.v2.viewmodel.FileExplorer.NotExistDirectoryException
import android.os.Build
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import java.io.File
import java.util.Stack
import kr.co.hs.securefile.v2.model.SFModel

open class FileExplorerImpl : FileExplorer {
    /**
     * The bottom element is the root and the top is the current directory. The initializer skips
     * the setter, so no observer starts before initExplorer. Replacing the stack runs
     * onBackStackChanged, but an in-place pop does not, so popBackStack calls it itself.
     */
    private var directoryBackStack : Stack<SFModel.FileModel> = Stack()
        set(value) {
            field = value
            onBackStackChanged()
        }

    private var fileModelList : ArrayList<SFModel.FileModel> = arrayListOf()
    /**
     * When true, getChildList skips files whose isHidden is true.
     */
    private var filterHiddenFile : Boolean = true

    /**
     * The setter copies each new order into a Crashlytics custom key so crash reports show it.
     */
    private var sortOrder: FileExplorer.SortOrder = FileExplorer.NameAsc()
        set(value) {
            field = value
            value.apply {
                Firebase.crashlytics.setCustomKeys { key("FileExplorerImpl.sortOrder", value.toString()) }
            }
        }

    private var onDirectoryChangedListener : OnDirectoryChangedListener? = null
    private var onBackStackChangedListener : OnBackStackChangedListener? = null

    fun setOnDirectoryChangedListener(listener: OnDirectoryChangedListener) {
        onDirectoryChangedListener = listener
    }

    fun setOnBackStackChangedListener(listener: OnBackStackChangedListener) {
        onBackStackChangedListener = listener
    }

    /**
     * The property initializer bypasses the setter, so the default order is recorded here.
     */
    init {
        Firebase.crashlytics.setCustomKeys { key("FileExplorerImpl.sortOrder", sortOrder.toString()) }
    }

    /**
     * The root is the bottom of the stack, so the stack [/a, /a/b] gives /a.
     */
    @Throws(FileExplorer.DirectoryBackStackEmptyException::class)
    override fun getRootDirectory(): SFModel.FileModel = if (isEmptyBackStack()) throw DirectoryBackStackEmptyException() else directoryBackStack.firstElement()

    private fun isEmptyBackStack() = directoryBackStack.isEmpty()

    override fun getDirectory(): SFModel.FileModel = directoryBackStack.run { if (isEmpty()) throw DirectoryBackStackEmptyException() else peek() }

    override fun getDirectoryFile(): File = getDirectory().file

    override fun getDirectoryAbsolutePath(): String = getDirectory().absolutePath()

    /**
     * Only entries whose parentFile equals the current directory's file are added. The entry is
     * appended at the end without reapplying sortOrder, then reported through
     * onDirectoryAddedEvent.
     */
    override fun addModelInDirectory(fileModel: SFModel.FileModel) {
        if (fileModel.isChildOf(getDirectory())) {
            fileModelList.add(fileModel)
            onDirectoryAddedEvent(fileModel)
        }
    }

    private fun onDirectoryAddedEvent(model: SFModel.FileModel) {
        onDirectoryChangedListener?.onDirectoryAddedEvent(model)
    }

    /**
     * Tests for a direct child by comparing File objects, so /a/b/c is not a child of /a.
     */
    private fun SFModel.FileModel.isChildOf(parent: SFModel.FileModel): Boolean = parentFile == parent.file

    /**
     * Uses the same parent check as addModelInDirectory, and the listener is called whenever that
     * check passes, whatever remove returned.
     */
    override fun removeModelFromDirectory(fileModel: SFModel.FileModel) {
        if (fileModel.isChildOf(getDirectory())) {
            fileModelList.remove(fileModel)
            onDirectoryRemovedEvent(fileModel)
        }
    }

    private fun onDirectoryRemovedEvent(fileModel: SFModel.FileModel) {
        onDirectoryChangedListener?.onDirectoryRemovedEvent(fileModel)
    }

    override fun fileCountInDirectory(): Int = fileModelList.size

    /**
     * The stack is assigned before the list, so the observer moves before listeners hear of the
     * new entries. For example, root /a and directory /a/b/c give the stack [/a, /a/b, /a/b/c].
     */
    @Throws(FileExplorer.DirectoryIsNotNestedInParentException::class)
    override fun initExplorer(root: SFModel.FileModel, directory: SFModel.FileModel) {
        if (!root.contains(directory)) {
            throw FileExplorer.DirectoryIsNotNestedInParentException(root, directory)
        }
        this.directoryBackStack = createBackStack(directory,root)
        this.fileModelList = getChildList(directory)
        onDirectoryChanged()
    }

    private fun onDirectoryChanged() {
        onDirectoryChangedListener?.onDirectoryChanged(this)
    }

    override fun initExplorer(root: SFModel.FileModel) {
        this.directoryBackStack = createBackStack(root, root)
        this.fileModelList = getChildList(root)
        onDirectoryChanged()
    }

    /**
     * Compares absolute path strings by prefix, so any deeper descendant passes, not only direct
     * children.
     */
    private fun SFModel.FileModel.contains(child: SFModel.FileModel) : Boolean = child.absolutePath().startsWith(String.format("%s", absolutePath()))

    /**
     * Pushes directory, then its parents upward until one equals root.file or no parent remains,
     * then reverses so the root ends at the bottom. When root's path is not shorter than
     * directory's, as when both are the same, the stack holds only directory.
     */
    private fun createBackStack(directory: SFModel.FileModel, root: SFModel.FileModel): Stack<SFModel.FileModel> {
        val backStack = Stack<SFModel.FileModel>()
        backStack.push(directory)

        if (root.absolutePath().length < directory.absolutePath().length) {
            var currentDir : File? = directory.parentFile
            while (currentDir != null) {
                backStack.push(SFModel.FileModel(currentDir))
                // Stopping after pushing the root keeps any ancestor above the root out of the
                // stack.
                if (currentDir == root.file) break
                currentDir = currentDir.parentFile ?: break
            }
            backStack.reverse()
        }
        return backStack
    }

    private fun onBackStackChanged() {
        onBackStackChangedListener?.onBackStackChanged(this)
        observe(getDirectory())
    }

    private var directoryObserver : DirectoryObserver? = null
    /**
     * The previous observer is stopped first, so at most one directory is watched. With a null
     * adapter no new observer is made and directoryObserver becomes null.
     */
    private fun observe(model: SFModel.FileModel) {
        directoryObserver?.stopWatching()

        directoryObserver = adapter?.createDirectoryObserver(model.file)?.also { observer ->
            observer.setOnDirectoryObserverEventListener(object : OnDirectoryObserverEventListener {
                override fun onEvent(event: Int, fileModel: SFModel.FileModel) {
                    this@FileExplorerImpl.onFileObserverEvent(event, fileModel)
                }
            })
            observer.startWatching()
        }
    }

    /**
     * Called on the observer's thread. If the directory has changed by the time the posted block
     * runs, the parent check in add and remove drops the entry.
     */
    private fun onFileObserverEvent(event: Int, model: SFModel.FileModel) {
        // Masking strips flag bits such as IN_ISDIR, so directory events still match the constants
        // below. Other events are ignored.
        // The list and listeners are handled on the main thread.
        Handler(Looper.getMainLooper()).post {
            when (event and FileObserver.ALL_EVENTS) {
                FileObserver.MOVED_TO, FileObserver.CREATE -> addModelInDirectory(model)
                FileObserver.MOVED_FROM, FileObserver.DELETE, FileObserver.DELETE_SELF -> removeModelFromDirectory(model)
            }
        }
    }

    /**
     * Builds the entries from disk in the order listFiles returns, with sortOrder not applied. A
     * null listing gives an empty list.
     */
    private fun getChildList(directory: SFModel.FileModel): ArrayList<SFModel.FileModel> {
        val fileList : ArrayList<SFModel.FileModel> = arrayListOf()
        listFiles(directory.file)?.forEach { child ->
            if (isFilterHiddenFile()) {
                if (!child.isHidden) {
                    fileList.add(SFModel.FileModel(child))
                }
            } else {
                fileList.add(SFModel.FileModel(child))
            }
        }
        return fileList
    }

    /**
     * Returns null for anything that is not a directory. File.listFiles can also return null when
     * the listing fails.
     */
    open fun listFiles(file: File): Array<out File>? =
        if (file.isDirectory) {
            file.listFiles()
        } else {
            null
        }

    /**
     * Watches one directory and turns each named event into a FileModel for the child path, which
     * it hands to its listener.
     */
    abstract class DirectoryObserver : FileObserver {
        private var onDirectoryObserverEventListener : OnDirectoryObserverEventListener? = null
        private val file: File
        private val fileExplorer: FileExplorer

        constructor(fileExplorer: FileExplorer, path: String) : super(path) {
            this.file = File(path)
            this.fileExplorer = fileExplorer
        }

        constructor(fileExplorer: FileExplorer, file: File) : super(file) {
            this.file = file
            this.fileExplorer = fileExplorer
        }

        fun setOnDirectoryObserverEventListener(onDirectoryObserverEventListener: OnDirectoryObserverEventListener) {
            this.onDirectoryObserverEventListener = onDirectoryObserverEventListener
        }

        /**
         * Drops events that have no name. Also drops events that arrive after the explorer's
         * current directory has stopped being the watched one.
         */
        override fun onEvent(event: Int, name: String?) {
            if (name != null && fileExplorer.getDirectory().absolutePath() == file.absolutePath) {
                val model = SFModel.FileModel(File(file.absolutePath, name))
                onDirectoryObserverEventListener?.onEvent(event, model)
            }
        }
    }

    class DefaultDirectoryObserver : DirectoryObserver {
        constructor(fileExplorer: FileExplorer, path: String) : super(fileExplorer, path)
        constructor(fileExplorer: FileExplorer) : super(fileExplorer, fileExplorer.getDirectoryFile())

        companion object {
            // The FileObserver(File) constructor exists only from API 29 (Q), so older versions
            // pass the path string. Both forms watch the explorer's current directory.
            fun newInstance(fileExplorer: FileExplorer) =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DefaultDirectoryObserver(fileExplorer)
                } else {
                    DefaultDirectoryObserver(fileExplorer, fileExplorer.getDirectoryAbsolutePath())
                }
        }
    }

    /**
     * Ignores the file argument and watches the explorer's current directory, which is what
     * observe() passes.
     */
    private var adapter : Adapter? = object : Adapter() {
        override fun createDirectoryObserver(file: File): DirectoryObserver =
            DefaultDirectoryObserver.newInstance(this@FileExplorerImpl)
    }

    /**
     * A null adapter stops watching at the next stack change, and the running observer continues
     * until then.
     */
    fun setAdapter(adapter: Adapter?) {
        this.adapter = adapter
    }

    abstract class Adapter {
        abstract fun createDirectoryObserver(file: File): DirectoryObserver
    }



    /**
     * Looks for the target first in the back stack, then among the current entries, and returns
     * without change if neither holds it. The stack is then rebuilt, so choosing /a/b from [/a,
     * /a/b, /a/b/c] gives [/a, /a/b].
     */
    @Throws(FileExplorer.DirectoryBackStackEmptyException::class)
    override fun changeDirectory(directory: File) {
        val model = if (isEmptyBackStack()) {
            throw DirectoryBackStackEmptyException()
        } else {
            try {
                findDirectoryInBackStack(directory)
            } catch (e: FileExplorer.NotExistDirectoryException) {
                try {
                    findDirectory(directory)
                } catch (ignore: FileExplorer.NotExistDirectoryException) {
                    null
                }
            }
        } ?: return

        // getRootDirectory is read before the assignment, so the old root stays at the bottom of
        // the new stack.
        this.directoryBackStack = createBackStack(model, getRootDirectory())
        this.fileModelList = getChildList(model)
        onDirectoryChanged()
    }

    @Throws(FileExplorer.NotExistDirectoryException::class)
    private fun findDirectoryInBackStack(directory: File): SFModel.FileModel =
        directoryBackStack.findLast { model ->
            model.absolutePath() == directory.absolutePath
        } ?: throw NotExistDirectoryException(directory)

    @Throws(FileExplorer.NotExistDirectoryException::class)
    private fun findDirectory(directory: File): SFModel.FileModel =
        fileModelList.find { model ->
            model.absolutePath() == directory.absolutePath
        } ?: throw NotExistDirectoryException(directory)

    /**
     * Throws when the stack is empty or the current directory is already the root. Otherwise pops
     * one level and reloads the entries of the new top.
     */
    @Throws(FileExplorer.AlreadyRootException::class, FileExplorer.DirectoryBackStackEmptyException::class)
    override fun changeDirectoryToBackStack() {
        when {
            isEmptyBackStack() -> throw DirectoryBackStackEmptyException()
            isRoot() -> throw AlreadyRootException()
        }
        popBackStack()
        this.fileModelList = getChildList(getDirectory())
        onDirectoryChanged()
    }

    /**
     * Compares the top and bottom of the stack with ==.
     */
    @Throws(FileExplorer.DirectoryBackStackEmptyException::class)
    private fun isRoot() : Boolean = getDirectory() == getRootDirectory()

    private fun popBackStack() {
        directoryBackStack.pop()
        onBackStackChanged()
    }

    /**
     * Acts only when the state changes, reloading from disk with hidden files included. A repeated
     * call does nothing.
     */
    override fun visibleHiddenFile() {
        if (isFilterHiddenFile()) {
            filterHiddenFile = false
            fileModelList = getChildList(getDirectory())
            onDirectoryChanged()
        }
    }

    override fun invisibleHiddenFile() {
        if (!isFilterHiddenFile()) {
            filterHiddenFile = true
            fileModelList = getChildList(getDirectory())
            onDirectoryChanged()
        }
    }

    override fun isFilterHiddenFile(): Boolean = filterHiddenFile

    /**
     * Sorts the current list in place. Any later reload rebuilds the list unsorted.
     */
    override fun sortOrder(order: FileExplorer.SortOrder) {
        sortOrder = order
        fileModelList.sortWith(order.comparator)
        onDirectoryChanged()
    }

    override fun getSortOrder(): FileExplorer.SortOrder = sortOrder

    /**
     * Returns the live list, so file events and sorting change what callers hold.
     */
    override fun getFileModelList(): ArrayList<SFModel.FileModel> = fileModelList

    /**
     * Returns the live stack, and pushing or popping it from outside skips the listener and
     * observer updates.
     */
    override fun getDirectoryBackStack(): Stack<SFModel.FileModel> = directoryBackStack

    override fun getDirectoryBackStackSize(): Int = directoryBackStack.size

    /**
     * onDirectoryChanged follows whole-list reloads and sorts. The other two methods report single
     * entries from file events, on the main thread.
     */
    interface OnDirectoryChangedListener {
        fun onDirectoryChanged(fileExplorer: FileExplorer)
        fun onDirectoryAddedEvent(model: SFModel.FileModel)
        fun onDirectoryRemovedEvent(model: SFModel.FileModel)
    }

    interface OnBackStackChangedListener {
        fun onBackStackChanged(fileExplorer: FileExplorer)
    }

    interface OnDirectoryObserverEventListener {
        fun onEvent(event: Int, fileModel: SFModel.FileModel)
    }
}
