/*
 * Adds list edits, including insertion at an index, to ModelCollection over an ArrayList. Each
 * method declares NotYetInitializeCollectionException for Java callers.
 */
package kr.co.hs.securefile.v2.collection

interface ModelArrayList<M> : ModelCollection<M, ArrayList<M>> {
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun add(model: M)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun add(position: Int, model: M)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun remove(model: M)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun addAll(collection: Collection<M>)
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun removeAll(collection: Collection<M>)
}
