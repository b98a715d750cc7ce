/*
 * Keeps a list of SFModel items in a LiveArrayList and lets UI observers watch it. initWithKeySet
 * builds models from keys on the IO dispatcher, sorts them with the stored comparator if there is
 * one, and installs them through set. Removals by model or by key end with invalidateCollection.
 * setSortComparator must be called before initWithKeySet or invalidate for their sorting to apply.
 */
package kr.co.hs.securefile.v2.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import java.util.Comparator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

import kr.co.hs.securefile.v2.VM
import kr.co.hs.securefile.v2.collection.LiveArrayList
import kr.co.hs.securefile.v2.model.SFModel

abstract class AbstractModelListViewModel<M : SFModel> : VM() {
    private val list = LiveArrayList<M>(true)
    abstract fun createModel(selectionKey: String): M

    private var sortComparator: Comparator<M>? = null

    fun set(list: List<M>) {
        // Copying into a new ArrayList keeps later changes to the caller's list out of the held
        // collection.
        this.list.setCollection(ArrayList(list))
    }

    /**
     * Models are created in the collection's iteration order, and an empty collection installs an
     * empty list.
     */
    suspend fun initWithKeySet(collection: Collection<String>) {
        val models = ArrayList<M>()
        withContext(Dispatchers.IO) {
            collection.asFlow().map { createModel(it) }.collect {
                models.add(it)
            }
            // Sorting runs before set, so the list is installed already ordered. With no
            // comparator, the creation order stays.
            sortComparator?.also {
                models.sortWith(it)
            }
        }
        set(models)
    }

    fun observeFileList(lifecycleOwner: LifecycleOwner, observer: Observer<ArrayList<M>>) {
        list.observe(lifecycleOwner, observer)
    }

    fun size() = list.size()

    fun remove(model: M) {
        list.remove(model)
        list.invalidateCollection()
    }

    /**
     * Only the first model whose key matches is removed, and an unknown key changes nothing.
     */
    fun remove(key: String) {
        this.list.getCollection().firstOrNull {
            it.key() == key
        }?.also {
            remove(it)
        }
    }

    fun removeAll(collection: Collection<M>) {
        this.list.removeAll(collection)
        this.list.invalidateCollection()
    }

    fun removeAllKeySet(collection: Collection<String>) {
        // Matches are gathered into a separate list first, so removeAll does not iterate the held
        // collection while removing from it.
        val matchingModels = this.list.getCollection().filter {
            it.key() in collection
        }
        removeAll(matchingModels)
    }

    fun setFilter(filter: (M) -> Boolean) {
        this.list.setFilter(filter)
    }

    fun toList(): List<M> = this.list.getCollection()

    fun keySet(): Set<String> = this.list.getCollection().map {
        it.key()
    }.toHashSet()

    fun setSortComparator(comparator: Comparator<M>) {
        this.sortComparator = comparator
    }

    suspend fun invalidate() {
        // With no comparator, invalidate only calls invalidateCollection and does not reorder the
        // list.
        sortComparator?.also {
            withContext(Dispatchers.IO) {
                list.sortWith(it)
            }
        }
        this.list.invalidateCollection()
    }
}
