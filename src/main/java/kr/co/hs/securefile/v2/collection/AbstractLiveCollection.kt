/*
 * Wraps a mutable collection in a MutableLiveData so that the current collection can be read,
 * replaced and observed. getCollection reads the LiveData value and throws
 * NotYetInitializeCollectionException until a value is set; size, isEmpty, clearAllCollection and
 * has all go through it. Editing the returned collection in place does not notify observers. Only
 * initCollection or setCollection assign a new value, and subclasses use them to publish changes.
 */
package kr.co.hs.securefile.v2.collection

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

abstract class AbstractLiveCollection<M : Any, CollectionType : MutableCollection<M>> : ModelCollection<M, CollectionType> {

    protected val _collection = MutableLiveData<CollectionType>()
    private val collection: LiveData<CollectionType> by this::_collection

    /**
     * The reified type parameter shadows the class's CollectionType. It builds the instance by
     * reflection through the type's public no-argument constructor.
     */
    inline fun <reified CollectionType> newInstance(): CollectionType =
        CollectionType::class.java.newInstance()

    override fun getCollection(): CollectionType = collection.value
        ?: throw ModelCollection.NotYetInitializeCollectionException()

    fun initCollection(c: CollectionType) {
        // Assigns through LiveData.setValue, so it must run on the main thread. Observers are
        // notified even when c is the instance already held.
        _collection.value = c
    }

    /**
     * Open so that subclasses can rebind their filter after replacing the collection.
     * initCollection only assigns the value.
     */
    open fun setCollection(c: CollectionType) {
        _collection.value = c
    }

    override fun clearAllCollection() {
        getCollection().clear()
    }

    override fun size(): Int = getCollection().size

    override fun isEmpty(): Boolean = size() == 0

    /**
     * Compares exact runtime classes, so an element of a subclass of type does not match. An empty
     * collection gives false.
     */
    fun <M> has(type: Class<M>): Boolean {
        val model = getCollection().find { model ->
            val cls = model::class.java
            cls == type
        }
        return model != null
    }

    fun getLiveData(): LiveData<CollectionType> = collection
    fun observeForever(observer: Observer<in CollectionType>) {
        collection.observeForever(observer)
    }

    fun removeObserver(observer: Observer<in CollectionType>) {
        collection.removeObserver(observer)
    }

    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<in CollectionType>) {
        collection.observe(lifecycleOwner, observer)
    }
}
