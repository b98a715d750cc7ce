/*
 * Keeps a selection of file paths on top of a SelectionImpl. Selecting or deselecting a folder
 * also applies the change to every path under it, found by walking the tree on the IO dispatcher
 * and applied back on Main. jobMap holds at most one tracked walk per key, and a new request for
 * the same key cancels the older one. Changes from the inner selection are republished through
 * LiveData, and runningSelection shows whether walks are still active. This object gets index and
 * set callbacks only after setSelectionTarget registers it.
 */
package kr.co.hs.securefile.v2.collection

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

class FileSelection : Selection<String>, CoroutineScope,
    Selection.OnChangedSelectionIndexListener,
    Selection.OnChangedSelectionListener<String>,
    Selection.OnChangedSelectionCountListener {

    private val job = Job()
    /**
     * Maps a path to its running walk job; every read and write is synchronized on the map itself.
     */
    private val jobMap = HashMap<String, Job>()
    /**
     * Coroutines start on Main so the LiveData values can be set directly; job is the parent of
     * every walk, which lets clear and runningSelectionJobCount reach them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val selection = SelectionImpl<String>()
    private val selectionLiveData = MutableLiveData<Set<String>>()

    private val lastSelectedIndices = MutableLiveData<Set<Int>?>()
    private val lastDeselectedIndices = MutableLiveData<Set<Int>?>()
    private val lastSelectedSelection = MutableLiveData<Set<String>?>()
    private val lastDeselectedSelection = MutableLiveData<Set<String>?>()

    private val runningSelection = MutableLiveData<Boolean>()

    init {
        // Registers this object for count changes so selectionLiveData gets a fresh snapshot
        // whenever the size changes.
        setOnChangedSelectionCountListener(this)
    }

    override fun setOnChangedSelectionCountListener(listener: Selection.OnChangedSelectionCountListener) {
        selection.setOnChangedSelectionCountListener(listener)
    }

    override fun setOnChangedSelectionIndexListener(
        selectionTarget: List<Selection.Selectable<String>>,
        listener: Selection.OnChangedSelectionIndexListener
    ) {
        selection.setOnChangedSelectionIndexListener(selectionTarget, listener)
    }

    override fun setOnChangedSelectionListener(
        selectionTarget: List<Selection.Selectable<String>>,
        listener: Selection.OnChangedSelectionListener<String>
    ) {
        selection.setOnChangedSelectionListener(selectionTarget, listener)
    }

    override fun select(selectKey: String) {
        // The key itself changes at once; the paths under a folder follow later, once the walk
        // finishes.
        selection.select(selectKey)
        /**
         * 폴더인 경우에는 폴더내 모든 파일까지 select 해준다.
         */
        cancelJob(selectKey)
        // An earlier walk for this key was cancelled just above, so a deselect of the same folder
        // that is still walking cannot be applied after this select.
        val job = launch {
            runningSelection.value = true

            //select
            val file = File(selectKey)
            if (file.isDirectory) {
                // The walk result includes the folder's own path, so selectAll adds it again along
                // with its contents.
                val files = withContext(Dispatchers.IO) { getFilesInDirectory(file) }
                selectAll(files)
            }
        }
        job.invokeOnCompletion {
            // The finishing job is no longer active, so with two folders walking the first to
            // finish sees a count of 1 and leaves the flag true.
            if (runningSelectionJobCount() == 0) {
                runningSelection.value = false
            }
            synchronized(jobMap) {
                // Identity check: an old cancelled job finishing after a new one was stored under
                // the same key must not remove the new entry.
                if (jobMap[selectKey] === job) jobMap.remove(selectKey)
            }
        }
        addJob(selectKey, job)
    }

    private fun cancelJob(key: String) {
        synchronized(jobMap) {
            if (jobMap.containsKey(key)) {
                jobMap[key]?.cancel()
            }
            clearJob(key)
        }
    }

    private fun clearJob(key: String) {
        synchronized(jobMap) {
            jobMap.remove(key)
        }
    }

    private fun addJob(key: String, job: Job) {
        synchronized(jobMap) {
            jobMap[key] = job
        }
    }

    /**
     * Collects the folder and all its descendants as absolute paths, walking top-down; a
     * non-directory gives an empty set. The walk blocks, so callers run it inside Dispatchers.IO.
     */
    suspend fun getFilesInDirectory(dir: File): Set<String> {
        val files = HashSet<String>()
        if (dir.isDirectory) {
            dir.walk().asFlow().map { it.absolutePath }.collect { path -> files.add(path) }
        }
        return files
    }

    override fun selectAll(selectKeyCollection: Collection<String>) {
        selection.selectAll(selectKeyCollection)
    }

    override fun deselect(selectKey: String) {
        selection.deselect(selectKey)
        /**
         * 폴더인 경우에는 폴더내 모든 파일까지 deselect 해준다.
         */
        cancelJob(selectKey)
        val job = launch {
            runningSelection.value = true

            val file = File(selectKey)
            if (file.isDirectory) {
                //deselect
                val files = withContext(Dispatchers.IO) { getFilesInDirectory(file) }
                deselectAll(files)
            }
        }
        job.invokeOnCompletion {
            if (runningSelectionJobCount() == 0) {
                runningSelection.value = false
            }
            synchronized(jobMap) {
                if (jobMap[selectKey] === job) jobMap.remove(selectKey)
            }
        }
        addJob(selectKey, job)
    }

    override fun deselectAll(selectKeyCollection: Collection<String>) {
        selection.deselectAll(selectKeyCollection)
    }

    override fun isSelect(selectKey: String): Boolean {
        return selection.isSelect(selectKey)
    }

    override fun isEmpty(): Boolean {
        return selection.isEmpty()
    }

    override fun clear() {
        selection.clear()
        // Cancels walks still in flight so they cannot re-add or remove paths after the clear;
        // their completion handlers then remove their own map entries.
        job.cancelChildren()
    }

    override fun size(): Int {
        return selection.size()
    }

    private fun runningSelectionJobCount(): Int {
        // Counts only the still-active children of the parent job, that is, the walks not yet
        // finished or cancelled.
        return job.children.filter { d -> d.isActive }.count()
    }

    val isRunningSelection: Boolean
        get() {
            // Reads false before any walk has started, while the value is still null.
            return runningSelection.value ?: false
        }

    override fun toSet(): Set<String> {
        return selection.toSet()
    }

    override fun onSelectedIndex(indexList: Set<Int>) {
        lastSelectedIndices.value = indexList
    }

    override fun onDeselectedIndex(indexList: Set<Int>) {
        lastDeselectedIndices.value = indexList
    }

    override fun onChangedSelectionCount(count: Int) {
        // Publishes the whole current set rather than the count.
        selectionLiveData.value = selection.toSet()
    }

    override fun onSelected(list: Set<String>) {
        lastSelectedSelection.value = list
    }

    override fun onDeselected(list: Set<String>) {
        lastDeselectedSelection.value = list
    }

    fun observeSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Set<String>>) {
        selectionLiveData.observe(lifecycleOwner, observer)
    }

    fun observeSelectedIndices(lifecycleOwner: LifecycleOwner, observer: Observer<Set<Int>?>) {
        lastSelectedIndices.observe(lifecycleOwner, observer)
        // Resets to null right after attaching, so the observer gets null instead of a stale index
        // set; observers must handle null.
        lastSelectedIndices.value = null
    }

    fun setSelectionTarget(selectionTarget:List<Selection.Selectable<String>>){
        // Registers this object for both index and set callbacks on the given target list.
        selection.setOnChangedSelectionIndexListener(selectionTarget, this);
        selection.setOnChangedSelectionListener(selectionTarget, this)
    }
    fun observeDeselectedIndices(lifecycleOwner: LifecycleOwner, observer: Observer<Set<Int>?>) {
        lastDeselectedIndices.observe(lifecycleOwner, observer)
        lastDeselectedIndices.value = null
    }

    fun observeSelectedSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Set<String>?>) {
        lastSelectedSelection.observe(lifecycleOwner, observer)
        lastSelectedSelection.value = null
    }

    fun observeDeselectedSelection(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Set<String>?>
    ) {
        lastDeselectedSelection.observe(lifecycleOwner, observer)
        lastDeselectedSelection.value = null
    }

    fun observeRunningSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        runningSelection.observe(lifecycleOwner, observer)
    }
}
