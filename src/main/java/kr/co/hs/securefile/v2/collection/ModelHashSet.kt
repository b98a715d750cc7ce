/*
 * Declares set-style add and remove operations, single or bulk, for a model collection held as a
 * HashSet; each may throw NotYetInitializeCollectionException.
 */
package kr.co.hs.securefile.v2.collection

interface ModelHashSet<M> : ModelCollection<M, HashSet<M>> {
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun add(model: M)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun addAll(collection: Collection<M>)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun remove(model: M)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun removeAll(collection: Collection<M>)
}
