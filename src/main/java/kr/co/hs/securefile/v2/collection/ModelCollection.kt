/*
 * Defines the read, size, clear and invalidate operations shared by the live collections. Each is
 * declared to throw NotYetInitializeCollectionException while no collection has been set. The
 * exception is open so that the filter's origin exception can extend it.
 */
package kr.co.hs.securefile.v2.collection

interface ModelCollection<M, CollectionType : MutableCollection<*>> {
    @Throws(NotYetInitializeCollectionException::class)
    fun getCollection(): CollectionType
    @Throws(NotYetInitializeCollectionException::class)
    fun invalidateCollection()
    @Throws(NotYetInitializeCollectionException::class)
    fun clearAllCollection()
    @Throws(NotYetInitializeCollectionException::class)
    fun isEmpty(): Boolean
    @Throws(NotYetInitializeCollectionException::class)
    fun size(): Int
    @Throws(NotYetInitializeCollectionException::class)
    fun contains(model: M): Boolean

    open class NotYetInitializeCollectionException : Exception()
}
