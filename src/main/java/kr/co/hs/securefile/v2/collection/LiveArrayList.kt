/*
 * Keeps an observable ArrayList and, when built with useFilter, a second unfiltered copy (the
 * filter's origin) that each add and remove also updates. setFilter publishes, as the LiveData
 * value, a new list of the origin elements that match the predicate. The visible list is then the
 * filtered view, while the origin keeps every element. Edits change the lists in place without
 * notifying observers. invalidateCollection publishes the change, either by reapplying the last
 * filter or, when that fails, by copying the current list into a new instance.
 */
package kr.co.hs.securefile.v2.collection

class LiveArrayList<M : Any> : AbstractLiveCollection<M, ArrayList<M>>, ModelArrayList<M> {

    private var filter: LiveArrayListFilter? = null

    /**
     * The list must exist before binding, because bindLiveCollection copies the current contents
     * into the origin.
     */
    constructor(useFilter: Boolean = false) {
        initCollection(newInstance())
        if (useFilter) {
            filter = LiveArrayListFilter()
            filter?.bindLiveCollection(this)
        }
    }

    override fun setCollection(c: ArrayList<M>) {
        super.setCollection(c)
        // Rebuilding the origin from the new list drops any elements that only the old origin
        // held, while the last predicate is kept.
        filter?.bindLiveCollection(this)
    }

    /**
     * Adds to both the visible list and the origin. With a filter active, the element stays
     * visible even if it fails the predicate, until invalidateCollection reapplies the filter.
     */
    override fun add(model: M) {
        getCollection().add(model)
        filter?.add(model)
    }

    override fun add(position: Int, model: M) {
        getCollection().add(position, model)
        filter?.add(position, model)
    }

    override fun remove(model: M) {
        getCollection().remove(model)
        filter?.remove(model)
    }

    override fun addAll(collection: Collection<M>) {
        getCollection().addAll(collection)
        filter?.addAll(collection)
    }

    override fun removeAll(collection: Collection<M>) {
        getCollection().removeAll(collection)
        filter?.removeAll(collection)
    }

    fun getFilter(): LiveArrayListFilter = filter ?: throw NoFilterException()
    fun clearFilter() {
        getFilter().clearFilter()
    }

    fun setFilter(filter: (M) -> Boolean) {
        getFilter().filter(filter)
    }

    override fun contains(model: M): Boolean = getCollection().contains(model)

    fun sortWith(comparator: Comparator<M>) {
        // Sorts the origin as well, so a filter reapplied later yields its matches in the same
        // order.
        filter?.getOrigin()?.sortWith(comparator)
        getCollection().sortWith(comparator)
    }

    /**
     * getFilter throws NoFilterException when no filter exists, and afterFilter throws
     * FilterCallbackIsNullException when no predicate is set. In either case the catch publishes a
     * copy of the current list, so observers still receive a new value.
     */
    override fun invalidateCollection() {
        try {
            getFilter().afterFilter()
        } catch (e: Exception) {
            val new = ArrayList(getCollection())
            initCollection(new)
        }
    }

    /**
     * Its collection is the origin, so these overrides change only the unfiltered copy. The outer
     * list calls them after editing the visible list.
     */
    inner class LiveArrayListFilter : LiveCollectionFilterImpl<M, ArrayList<M>>(), ModelArrayList<M> {
        override fun onCreateNewCollection(): ArrayList<M> = ArrayList()
        override fun getCollection(): ArrayList<M> = getOrigin()

        override fun add(model: M) {
            getCollection().add(model)
        }

        override fun add(position: Int, model: M) {
            getCollection().add(position, model)
        }

        fun afterFilter() {
            filterWithPrevious()
        }

        override fun remove(model: M) {
            getCollection().remove(model)
        }

        override fun addAll(collection: Collection<M>) {
            getCollection().addAll(collection)
        }

        override fun removeAll(collection: Collection<M>) {
            getCollection().removeAll(collection)
        }

        override fun clearAllCollection() {
            getCollection().clear()
        }

        override fun size(): Int = getCollection().size

        override fun invalidateCollection() {
            this@LiveArrayList.invalidateCollection()
        }

        override fun isEmpty(): Boolean = size() == 0

        override fun contains(model: M): Boolean = getCollection().contains(model)
    }

    class NoFilterException: Exception()
}
