/*
 * Keeps a filtered, sorted list of SFModel entries and a set of selected keys, and pushes changes
 * to observers through LiveData. Writing sortOrder fires sortOrderObserver, which re-sorts the
 * list and notifies observers. setAppList, setAppNameFilter and setAppFilterMode all rebuild one
 * filter that combines a name match with the filter mode. Selection changes flow through the
 * Selection callbacks. Count changes republish the selected key set, and index changes update the
 * last selected or deselected index sets. The index callbacks are only wired once observeAppList
 * has received a list.
 */
package kr.co.hs.securefile.v2.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.Random

import kr.co.hs.securefile.v2.VM
import kr.co.hs.securefile.v2.collection.LiveArrayList
import kr.co.hs.securefile.v2.collection.Selection
import kr.co.hs.securefile.v2.collection.SelectionImpl
import kr.co.hs.securefile.v2.model.ModelSelection
import kr.co.hs.securefile.v2.model.SFModel

class AppListViewModelImpl: VM(), Selection.OnChangedSelectionIndexListener, Selection.OnChangedSelectionCountListener, ModelSelection {

    /**
     * The filter installed by initFilter applies to this list, and entries that are not AppModel
     * always pass it.
     */
    private val appList = LiveArrayList<SFModel>(useFilter = true)
    /**
     * Starts at newest-first install time and is written only through the non-null sortOrder
     * setter, so the getters' throw paths are not reached in this class.
     */
    private val _sortOrder = MutableLiveData<SortOrder>(FirstInstallTimeDesc())
    /**
     * LiveData delivers the current value when the observer is registered, so the init block
     * already sorts the still-empty list once.
     */
    private val sortOrderObserver = Observer<SortOrder> { sortAppList() }

    /**
     * Filled by onChangedSelectionCount with a fresh copy of every selected key, not with the
     * count.
     */
    private val selectionLiveData = MutableLiveData<Set<String>>()

    /**
     * Hold only the most recent index batch from the Selection callbacks, and each callback
     * replaces the previous set.
     */
    private val lastSelectedIndices = MutableLiveData<Set<Int>>()
    private val lastDeselectedIndices = MutableLiveData<Set<Int>>()

    /**
     * An empty name matches every non-null label, because contains("") is true.
     */
    private var filterWithName: String = ""
    private var _appFilterMode: FilterMode = FilterMode.HasLaunch
    val filterMode get() = _appFilterMode
    private val selection: Selection<String> = SelectionImpl()

    init {
        selection.setOnChangedSelectionCountListener(this)
        // observeForever is not tied to a lifecycle, which is why onCleared has to remove this
        // observer.
        _sortOrder.observeForever(sortOrderObserver)
    }

    override fun onCleared() {
        super.onCleared()
        _sortOrder.removeObserver(sortOrderObserver)
    }

    /**
     * Uses setValue, so it must be called on the main thread, and each assignment re-sorts the
     * list through sortOrderObserver.
     */
    var sortOrder: SortOrder
        set(value) { _sortOrder.value = value }
        @Throws(NotYetInitializeSortOrderException::class)
        get() = _sortOrder.value ?: throw NotYetInitializeSortOrderException()

    val sortOrderComparator: Comparator<SFModel>
        @Throws(NotYetInitializeSortOrderException::class)
        get() = (_sortOrder.value ?: throw NotYetInitializeSortOrderException()).comparator

    @Throws(NotYetInitializeSortOrderException::class)
    fun sortAppList() {
        sortAppList(sortOrderComparator)
        // Sorting alone does not notify observers, and the invalidate call is what makes the
        // reordered list visible.
        invalidateAppList()
    }

    private fun sortAppList(comparator: Comparator<SFModel>) {
        appList.sortWith(comparator)
    }

    fun clearSelection() {
        selection.clear()
    }

    fun observeSelection(lifecycleOwner: LifecycleOwner, observer: Observer<Set<String>>) {
        selectionLiveData.observe(lifecycleOwner, observer)
    }

    val selectionSet: Set<String> get() = selection.toSet()

    override fun select(model: SFModel) {
        selection.select(model.key())
    }

    override fun deselect(model: SFModel) {
        selection.deselect(model.key())
    }

    override fun isSelect(model: SFModel): Boolean = selection.isSelect(model.key())

    fun isEmptySelection(): Boolean = selection.isEmpty()

    /**
     * The list is sorted in a copy before setCollection, so it is already ordered when handed
     * over. The filter is then reinstalled so the current name and mode apply to the new entries.
     */
    fun setAppList(list: Collection<SFModel.AppModel>) {
        val newList = ArrayList<SFModel>().apply {
            addAll(list)
            sortWith(sortOrderComparator)
        }
        appList.setCollection(newList)
        initFilter()
    }

    fun clearAppList() {
        appList.clearAllCollection()
        invalidateAppList()
    }

    fun observeAppList(lifecycleOwner: LifecycleOwner, observer: Observer<ArrayList<SFModel>>) {
        appList.observe(lifecycleOwner) { list ->
            selection.setOnChangedSelectionIndexListener(list, this)
            observer.onChanged(list)
        }
    }

    fun containsInAppList(model: SFModel.AppModel) = appList.contains(model)
    fun <M> hasModel(type: Class<M>) = appList.has(type)

    fun addModelByRandom(firstPosition: Int, lastPosition: Int, model: SFModel) {
        val randomPosition = getRandomPosition(firstPosition, lastPosition)
        // With a non-empty list, an empty range inserts at the head. For example, first=3 and
        // last=3 give 0, and 0 < size, so the model goes to index 0. A position equal to the size
        // is rejected, so nothing is added to an empty list and nothing is ever appended at the
        // end.
        if (randomPosition < appList.size()) {
            appList.add(randomPosition, model)
            invalidateAppList()
        }
    }

    // Position 0 is never chosen; an empty range yields 0.
    private fun getRandomPosition(firstPosition: Int, lastPosition: Int): Int {
        // The upper bound is exclusive. For example, first=0 and last=5 gives start=1 and span=4,
        // so the result is 1..4.
        var start = firstPosition
        if (firstPosition == 0) ++start
        val span = (lastPosition - start)

        return if (span > 0) {
            Random().nextInt(span) + start
        }
        else 0
    }

    fun addAppModel(model: SFModel.AppModel) {
        appList.add(model)
        // The whole list is re-sorted after appending, so the new model lands in sort position
        // rather than at the end.
        appList.sortWith(sortOrderComparator)
        invalidateAppList()
    }

    fun removeAppModel(model: SFModel.AppModel) {
        appList.remove(model)
        // Dropping the key keeps the selection from referring to an app that is no longer listed.
        selection.deselect(model.key())
        invalidateAppList()
    }

    /**
     * A package name that is not found is ignored, with no exception reaching the caller.
     */
    fun removeAppModel(packageName: String) {
        val removeItem = try {
            findAppModel(packageName)
        } catch (e: AppModelNotExistException) { null }

        removeItem?.let {
            removeAppModel(it)
        }
    }

    @Throws(AppModelNotExistException::class)
    fun findAppModel(packageName: String): SFModel.AppModel {
        // The first entry with a matching key is taken, and if that entry is not an AppModel the
        // lookup throws as if nothing was found.
        return appList.getCollection().find { it.key() == packageName } as? SFModel.AppModel
            ?: throw AppModelNotExistException()
    }

    private fun invalidateAppList() {
        appList.invalidateCollection()
    }

    fun setAppNameFilter(name: String?) {
        filterWithName = name ?: ""
        initFilter()
    }

    private fun initFilter() {
        appList.setFilter {
            if (it is SFModel.AppModel)
                // Apps with a null label are always excluded, because null == true is false, and
                // the name match ignores case.
                it.label?.contains(filterWithName, true) == true && when (_appFilterMode) {
                    FilterMode.NoFilter -> true
                    FilterMode.UserApp -> !it.isSystemApp
                    FilterMode.HasLaunch -> it.hasLaunch
                }
            else true
        }
    }

    fun selectAll(collection: Collection<String>) {
        selection.selectAll(collection)
    }

    override fun onSelectedIndex(indexList: Set<Int>) {
        lastSelectedIndices.value = indexList
    }

    override fun onDeselectedIndex(indexList: Set<Int>) {
        lastDeselectedIndices.value = indexList
    }

    /**
     * The count argument is not used, and the full key set is copied and published instead.
     */
    override fun onChangedSelectionCount(count: Int) {
        selectionLiveData.value = selection.toSet()
    }

    fun observeSelectedIndices(lifecycleOwner: LifecycleOwner, observer: Observer<Set<Int>>) {
        lastSelectedIndices.observe(lifecycleOwner, observer)
    }

    fun observeDeselectedIndices(lifecycleOwner: LifecycleOwner, observer: Observer<Set<Int>>) {
        lastDeselectedIndices.observe(lifecycleOwner, observer)
    }

    fun setAppFilterMode(filterMode: FilterMode) {
        _appFilterMode = filterMode
        initFilter()
    }

    sealed class SortOrder {
        abstract val comparator: Comparator<SFModel>
    }

    class NotYetInitializeSortOrderException: Exception()
    class AppModelNotExistException: Exception()

    class NameAsc: SortOrder() {
        override val comparator: Comparator<SFModel> = Comparator { item1, item2 ->
            item1.compareTo(item2)
        }
    }

    class NameDesc: SortOrder() {
        override val comparator: Comparator<SFModel> = Comparator { item1, item2 ->
            item2.compareTo(item1)
        }
    }

    class FirstInstallTimeAsc: SortOrder() {
        override val comparator: Comparator<SFModel> = Comparator { o1, o2 ->
            val app1 = o1 as? SFModel.AppModel
            val app2 = o2 as? SFModel.AppModel
            // Non-app entries sort after apps. For an app o1 and a non-app o2,
            // compareValues(false, true) returns -1, and two non-apps compare equal.
            // FirstInstallTimeDesc does the same, so non-app entries stay at the end in both
            // orders.
            if (app1 == null || app2 == null) return@Comparator compareValues(app1 == null, app2 == null)
            when {
                // Ascending here means a larger timestamp sorts later, so the oldest install comes
                // first.
                app1.timeStamp() > app2.timeStamp() -> 1
                app2.timeStamp() > app1.timeStamp() -> -1
                else -> 0
            }
        }
    }

    class FirstInstallTimeDesc: SortOrder() {
        override val comparator: Comparator<SFModel> = Comparator { o1, o2 ->
            val app1 = o1 as? SFModel.AppModel
            val app2 = o2 as? SFModel.AppModel
            if (app1 == null || app2 == null) return@Comparator compareValues(app1 == null, app2 == null)
            when {
                // The signs are reversed from FirstInstallTimeAsc, so the largest timestamp comes
                // first.
                app1.timeStamp() > app2.timeStamp() -> -1
                app2.timeStamp() > app1.timeStamp() -> 1
                else -> 0
            }
        }
    }

    sealed class FilterMode {
        object NoFilter: FilterMode()
        object HasLaunch: FilterMode()
        object UserApp: FilterMode()
    }

}
