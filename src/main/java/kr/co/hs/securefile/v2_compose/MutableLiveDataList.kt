package kr.co.hs.securefile.v2_compose

import androidx.lifecycle.MutableLiveData

/**
 * A list held as LiveData: each change publishes a fresh copy, so observers see every update.
 */
class MutableLiveDataList<T> : MutableLiveData<List<T>>() {
    private val list = ArrayList<T>()

    fun clear() {
        list.clear()
        // Each change publishes a new copy, so an observer never holds the list that is being
        // changed afterwards.
        value = ArrayList(list)
    }

    fun addAll(elements: Collection<T>) {
        list.addAll(elements)
        value = ArrayList(list)
    }
}
