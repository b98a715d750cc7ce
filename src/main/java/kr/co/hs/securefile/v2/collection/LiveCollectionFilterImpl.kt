/*
 * Holds an unfiltered origin copy for an AbstractLiveCollection and switches the live collection's
 * value between filtered views and that origin. bindLiveCollection must be called first: it
 * records the live collection and copies its current contents into a fresh origin. filter
 * publishes a new collection of the matching origin elements and remembers the predicate.
 * filterWithPrevious reapplies that predicate, while clearFilter publishes the origin and forgets
 * it.
 */
package kr.co.hs.securefile.v2.collection

abstract class LiveCollectionFilterImpl<M : Any, CollectionType : MutableCollection<M>> {
    private var origin: CollectionType? = null
    private var liveCollection: AbstractLiveCollection<M, CollectionType>? = null

    fun bindLiveCollection(liveCollection: AbstractLiveCollection<M, CollectionType>) {
        this.liveCollection = liveCollection
        val collection = onCreateNewCollection()
        collection.addAll(liveCollection.getCollection())
        origin = collection
    }

    inline fun <reified CollectionType> newCollectionInstance(): CollectionType =
        CollectionType::class.java.newInstance()

    abstract fun onCreateNewCollection(): CollectionType

    fun getOrigin(): CollectionType = origin ?: throw NotYetSettingOriginCollectionException()

    private var lastFilter: ((M) -> Boolean)? = null
    fun filter(filter: (M) -> Boolean) {
        val origin = getOrigin()
        val collection = onCreateNewCollection()
        // For example, an origin of [1,2,3,4] with an is-even predicate publishes a new [2,4], and
        // the origin itself is unchanged.
        collection.addAll(origin.filter(filter))
        (liveCollection ?: throw NotYetSettingLiveCollectionException()).initCollection(collection)
        lastFilter = filter
    }

    fun clearFilter() {
        (liveCollection ?: throw NotYetSettingLiveCollectionException()).initCollection(getOrigin())
        lastFilter = null
    }

    fun filterWithPrevious() {
        // Throws FilterCallbackIsNullException when no filter has been set, or after clearFilter.
        lastFilter?.let { filter(it) } ?: throw FilterCallbackIsNullException()
    }

    class NotYetSettingLiveCollectionException: Exception()
    class NotYetSettingOriginCollectionException: ModelCollection.NotYetInitializeCollectionException()
    class FilterCallbackIsNullException: Exception()
}
