/*
 * Wraps a file explorer and exposes three things as LiveData that screens can observe: the entries
 * of the current directory, the stack of directories visited, and a set of selected entries. The
 * explorer calls back into this class whenever its directory or back stack changes. The class
 * copies, sorts and publishes those changes, and applies directory add and remove events to the
 * live list on the main dispatcher. Selection is keyed by each model's key string, and every list
 * the file list emits is handed to the selection as its target before observers see it.
 */
package kr.co.hs.securefile.v2.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.Random
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.hs.securefile.v2.VM
import kr.co.hs.securefile.v2.collection.FileSelection
import kr.co.hs.securefile.v2.collection.LiveArrayList
import kr.co.hs.securefile.v2.collection.LiveStack
import kr.co.hs.securefile.v2.model.ModelSelection
import kr.co.hs.securefile.v2.model.SFModel

open class FileExplorerViewModelImpl() : VM(), FileExplorerImpl.OnDirectoryChangedListener,
    FileExplorerImpl.OnBackStackChangedListener, ModelSelection {

    /**
     * getStorage returns this same list, not a copy, so a later setStorage call changes what
     * earlier callers hold.
     */
    private val storageItems: ArrayList<File> = arrayListOf()

    fun setStorage(storageList: Collection<File>) {
        storageItems.clear()
        storageItems.addAll(storageList)
    }

    fun getStorage(): List<File> {
        return storageItems
    }

    /*
    Override to supply the files of a directory; null falls back to the explorer's own listing.
     */
    open fun listFiles(file: File): Array<File>? {

        return null
    }

    /**
     * The anonymous subclass asks the open listFiles of this view model first and uses
     * FileExplorerImpl's own listing only when that returns null. The listeners are registered in
     * apply, so the explorer reports changes to this instance from the moment it is built.
     */
    private val fileExplorer: FileExplorer =
        object : FileExplorerImpl() {
            override fun listFiles(file: File): Array<out File>? {

                return this@FileExplorerViewModelImpl.listFiles(file) ?: super.listFiles(file)
            }
        }.apply {
            setOnBackStackChangedListener(this@FileExplorerViewModelImpl)
            setOnDirectoryChangedListener(this@FileExplorerViewModelImpl)
        }

    private var onFileAddedListener: OnFileAddedListener? = null

    // live backStack stack
    private val liveFileList: LiveArrayList<SFModel> = LiveArrayList(true)
    private val liveBackStack: LiveStack<SFModel.FileModel> = LiveStack()
    private val fileSelection: FileSelection = FileSelection()

    /**
     * The safe cast always succeeds here, because fileExplorer is built as a FileExplorerImpl
     * subclass; with forTest true its adapter is set to null.
     */
    constructor(forTest: Boolean) : this() {
        if (forTest) {
            (fileExplorer as? FileExplorerImpl)?.setAdapter(null)
        }
    }

    override fun onBackStackChanged(fileExplorer: FileExplorer) {
        liveBackStack.setCollection(fileExplorer.getDirectoryBackStack())
    }

    override fun onDirectoryChanged(fileExplorer: FileExplorer) {
        // The sort runs on a new ArrayList, so the order of the explorer's own list is left as it
        // was.
        val files = ArrayList<SFModel>(fileExplorer.getFileModelList())
        files.sortWith(sortOrderComparator)
        liveFileList.setCollection(files)
    }

    /**
     * Read again on every sort, so a setSortOrder call applies to the next sort without rebuilding
     * anything.
     */
    private val sortOrderComparator: Comparator<SFModel>
        get() = getSortOrder().comparator

    /**
     * addFileModel finishes on Main before the index is looked up, so the listener gets the
     * position in the list after the add and the sort; that index is -1 if no entry's key matches
     * the path.
     */
    override fun onDirectoryAddedEvent(model: SFModel.FileModel) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                addFileModel(model)
            }
            onFileAddedListener?.onAddedFile(indexOfFileList(model.absolutePath()), model)
        }
    }

    internal fun addFileModel(fileModel: SFModel.FileModel) {
        // The contains check keeps a duplicate out, but the list is still re-sorted and
        // invalidated when the model was already present.
        if (!liveFileList.contains(fileModel)) {
            liveFileList.add(fileModel)
        }
        sortFileList()
        invalidateFileList()
    }

    private fun sortFileList() {
        liveFileList.sortWith(sortOrderComparator)
    }

    private fun invalidateFileList() {
        liveFileList.invalidateCollection()
    }

    override fun onDirectoryRemovedEvent(model: SFModel.FileModel) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                removeFileModel(model)
            }
        }
    }

    /**
     * The key is also dropped from the selection, so no entry stays selected once it is gone from
     * the list.
     */
    internal fun removeFileModel(fileModel: SFModel.FileModel) {
        liveFileList.remove(fileModel)
        fileSelection.deselect(fileModel.key())
        sortFileList()
        invalidateFileList()
    }

    fun initExplorer(root: File, directory: File) {
        fileExplorer.initExplorer(SFModel.FileModel(root), SFModel.FileModel(directory))
    }

    /**
     * The root also serves as the starting directory.
     */
    fun initExplorer(root: File) {
        initExplorer(root, root)
    }

    val fileList: ArrayList<SFModel>
        get() = liveFileList.getCollection()

    val directoryBackStackLiveData: LiveData<Stack<SFModel.FileModel>>
        get() = liveBackStack.getLiveData()

    fun getDirectoryFile(): File {
        return fileExplorer.getDirectoryFile()
    }

    fun getDirectoryAbsolutePath(): String {
        return fileExplorer.getDirectoryAbsolutePath()
    }

    fun changeDirectoryToBackStack() {
        fileExplorer.changeDirectoryToBackStack()
    }

    fun changeDirectory(directory: File) {
        fileExplorer.changeDirectory(directory)
    }

    val selectionSize: Int
        get() = fileSelection.size()

    val selectionSet: Set<String>
        get() = fileSelection.toSet()

    fun observeSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Set<String>>) {
        fileSelection.observeSelection(lifecycleOwner, observer)
    }

    fun clearSelection() {
        fileSelection.clear()
    }

    fun getRootAbsolutePath(): String {
        return fileExplorer.getRootDirectory().absolutePath()
    }

    /**
     * The model is inserted only when the drawn position is below the current size, otherwise it
     * is dropped. For example, with 3 entries and positions 0 to 10, a draw of 7 inserts nothing.
     * When getRandomPosition returns 0, the model goes to the front of any non-empty list.
     */
    fun addModelByRandom(firstPosition: Int,
                         lastPosition: Int,
                         model: SFModel
    ) {
        val randomPosition = getRandomPosition(firstPosition, lastPosition)
        if (randomPosition < liveFileList.size()) {
            liveFileList.add(randomPosition, model)
            invalidateFileList()
        }
    }

    /**
     * Draws from start up to but not including lastPosition, with 0 raised to 1 so the first slot
     * is skipped. For example, (0, 5) gives start 1 and span 4, so the result is 1 to 4. When span
     * is 0 or less, as with (3, 3), the result is 0.
     */
    fun getRandomPosition(firstPosition: Int, lastPosition: Int): Int {
        val start = if (firstPosition == 0) 1 else firstPosition
        val span: Int = lastPosition - start

        return if (span > 0) {
            val random = Random()
            start + random.nextInt(span)
        } else 0
    }

    /**
     * The remove finds the old entry by equality, and the re-add followed by a sort moves it to
     * the place its current values call for.
     */
    fun invalidateFileModel(fileModel: SFModel.FileModel) {
        liveFileList.remove(fileModel)
        liveFileList.add(fileModel)
        sortFileList()
        invalidateFileList()
    }

    fun <M> hasModel(type: Class<M>): Boolean {
        return liveFileList.has(type)
    }

    /**
     * File models pass when their name contains the text, ignoring case, and every other model
     * type always passes. A null or empty name removes the filter.
     */
    fun setFileNameFilter(name: String?) {
        if (name.isNullOrEmpty()) {
            liveFileList.clearFilter()
        } else {
            liveFileList.setFilter { sfModel ->
                if (sfModel is SFModel.FileModel) {
                    return@setFilter sfModel.name()
                        .contains(name, true)
                }
                true
            }
        }
    }

    fun isEmptySelection(): Boolean {
        return fileSelection.isEmpty()
    }

    fun getRootFile(): File {
        return fileExplorer.getRootDirectory().file
    }

    fun visibleHiddenFile() {
        fileExplorer.visibleHiddenFile()
    }

    fun invisibleHiddenFile() {
        fileExplorer.invisibleHiddenFile()
    }

    val isFilterHiddenFile: Boolean
        get() = fileExplorer.isFilterHiddenFile()

    fun setSortOrder(sortOrder: FileExplorer.SortOrder) {
        fileExplorer.sortOrder(sortOrder)
    }

    fun getSortOrder(): FileExplorer.SortOrder {
        return fileExplorer.getSortOrder()
    }

    fun observeDirectoryBackStack(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Stack<SFModel.FileModel>>
    ) {
        liveBackStack.getLiveData().observe(lifecycleOwner, observer)
    }

    fun observeFileList(lifecycleOwner: LifecycleOwner, observer: Observer<ArrayList<SFModel>>) {
        // The selection target is set before the caller's observer runs, so selection work in that
        // callback sees the new list.
        liveFileList.getLiveData().observe(lifecycleOwner) { files ->
            fileSelection.setSelectionTarget(files)
            observer.onChanged(files)
        }
    }

    /**
     * Returning early makes select a no-op for a key that is already selected.
     */
    override fun select(model: SFModel) {
        if (isSelect(model)) {
            return
        }
        fileSelection.select(model.key())
    }

    fun selectAll(selection: Collection<String>) {
        fileSelection.selectAll(selection)
    }

    /**
     * Returning early makes deselect a no-op for a key that is not selected.
     */
    override fun deselect(model: SFModel) {
        if (!isSelect(model)) {
            return
        }
        fileSelection.deselect(model.key())
    }

    /**
     * Compares each model's key with path in a linear scan and returns the first matching index,
     * or -1 when there is none.
     */
    fun indexOfFileList(path: String): Int {
        var idx = 0
        for (model in this.fileList) {
            if (model.key() == path) return idx
            ++idx
        }
        return -1
    }

    /**
     * Re-runs initExplorer with the current root and directory, which reloads the same place.
     */
    fun invalidateExplorer() {
        initExplorer(getRootFile(), getDirectoryFile())
    }

    override fun isSelect(model: SFModel): Boolean {
        return fileSelection.isSelect(model.key())
    }

    fun observeSelectedIndices(lifecycleOwner: LifecycleOwner, observer: Observer<Set<Int>?>) {
        fileSelection.observeSelectedIndices(lifecycleOwner, observer)
    }

    fun observeDeselectedIndices(lifecycleOwner: LifecycleOwner, observer: Observer<Set<Int>?>) {
        fileSelection.observeDeselectedIndices(lifecycleOwner, observer)
    }

    fun observeSelectedSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Set<String>?>) {
        fileSelection.observeSelectedSelection(lifecycleOwner, observer)
    }

    fun observeDeselectedSelection(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Set<String>?>
    ) {
        fileSelection.observeDeselectedSelection(lifecycleOwner, observer)
    }

    fun observeRunningSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        fileSelection.observeRunningSelection(lifecycleOwner, observer)
    }

    val isRunningSelection: Boolean
        get() = fileSelection.isRunningSelection

    val fileListLiveData: LiveData<ArrayList<SFModel>>
        get() = liveFileList.getLiveData()

    val fileListSize: Int
        get() = liveFileList.size()

    fun setOnFileAddedListener(listener: OnFileAddedListener?) {
        onFileAddedListener = listener
    }

    fun deselectAll(collection: Collection<String>) {
        fileSelection.deselectAll(collection)
    }

    /**
     * Called from onDirectoryAddedEvent once the new model has been added and the list sorted.
     */
    interface OnFileAddedListener {
        fun onAddedFile(idx: Int, model: SFModel.FileModel)
    }
}
