/*
 * Keeps an observable HashSet and, when built with useFilter, a second unfiltered origin set that
 * each add and remove also updates. setFilter publishes, as the LiveData value, a new set of the
 * origin elements that match the predicate, and clearFilter publishes the origin itself. Edits
 * change the sets in place without notifying observers. invalidateCollection copies the current
 * set into a new HashSet and publishes it; unlike the list version, it never reapplies the filter.
 */
package kr.co.hs.securefile.v2.collection

class LiveHashSet<M : Any> : AbstractLiveCollection<M, HashSet<M>>, ModelHashSet<M> {

    private var filter: LiveHashSetFilter? = null

    /**
     * The set must exist before binding, because bindLiveCollection copies its contents into the
     * origin.
     */
    constructor(useFilter: Boolean = false) {
        initCollection(newInstance())
        if (useFilter) {
            filter = LiveHashSetFilter()
            filter?.bindLiveCollection(this)
        }
    }

    override fun setCollection(c: HashSet<M>) {
        super.setCollection(c)
        // Rebuilds the origin from the new set, which drops elements held only by the old origin.
        filter?.bindLiveCollection(this)
    }

    override fun add(model: M) {
        getCollection().add(model)
        filter?.add(model)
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

    override fun contains(model: M): Boolean = getCollection().contains(model)

    override fun invalidateCollection() {
        // A new instance is needed because the visible set was edited in place. For example, after
        // add(x) the copy holds x, and publishing it notifies observers.
        val new = HashSet(getCollection())
        initCollection(new)
    }

    fun getFilter(): LiveHashSetFilter = filter ?: throw NoFilterException()
    fun clearFilter() {
        getFilter().clearFilter()
    }

    fun setFilter(filter: (M) -> Boolean) {
        getFilter().filter(filter)
    }

    /**
     * Works only on the origin set, where adding an element that is already present leaves the set
     * unchanged.
     */
    inner class LiveHashSetFilter : LiveCollectionFilterImpl<M, HashSet<M>>(), ModelHashSet<M> {
        override fun onCreateNewCollection(): HashSet<M> = HashSet()
        override fun getCollection(): HashSet<M> = getOrigin()

        override fun clearAllCollection() {
            getCollection().clear()
        }

        override fun size(): Int = getCollection().size

        override fun invalidateCollection() {
            this@LiveHashSet.invalidateCollection()
        }

        override fun isEmpty(): Boolean = size() == 0

        override fun contains(model: M): Boolean = getCollection().contains(model)

        override fun add(model: M) {
            getCollection().add(model)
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
    }

    class NoFilterException : Exception()
}
