package kr.co.hs.securefile.v2.collection

import java.util.Stack

/**
 * Observers are notified on push and pop but not on peek.
 */
class LiveStack<M : Any> : AbstractLiveCollection<M, Stack<M>>(), ModelStack<M> {

    /**
     * Republished after every change so observers see each push.
     */
    override fun push(model: M) {
        getCollection().push(model)
        invalidateCollection()
    }

    override fun pop(): M {
        // Throws EmptyStackException when empty, before any republish.
        val model = getCollection().pop()
        invalidateCollection()
        return model
    }

    override fun peek(): M {
        val model = getCollection().peek()
        return model
    }

    override fun contains(model: M): Boolean = getCollection().contains(model)

    // Moves the elements into a new stack in the same order so observers receive a new instance
    override fun invalidateCollection() {
        val new = Stack<M>().apply {
            while (getCollection().empty().not()) {
                push(getCollection().pop())
            }
            // Popping into the new stack reverses the order, e.g. bottom-to-top [a, b, c] becomes
            // [c, b, a]; reverse restores [a, b, c]. The old stack is left empty.
            reverse()
        }
        initCollection(new)
    }
}
