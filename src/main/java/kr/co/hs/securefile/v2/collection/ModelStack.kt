/*
 * Declares peek, pop and push for a model collection held as a java.util.Stack; each may throw
 * NotYetInitializeCollectionException.
 */
package kr.co.hs.securefile.v2.collection

import java.util.Stack

interface ModelStack<M> : ModelCollection<M, Stack<M>> {
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun peek() : M
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun pop() : M
    @Throws(ModelCollection.NotYetInitializeCollectionException::class)
    fun push(model: M)
}
