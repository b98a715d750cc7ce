/*
 * Defines a set of selected keys that can report its changes to three optional listeners: one
 * receives list indices, one receives keys and one receives the new count. The index and key
 * listeners are each registered together with a list of Selectable items, and an item matches when
 * its selectionKey equals a changed key.
 */
package kr.co.hs.securefile.v2.collection

interface Selection<Key> {
    /**
     * Items in a target list expose the key that the selection matches them by.
     */
    interface Selectable<Key> {
        fun selectionKey() : Key
    }
    interface OnChangedSelectionIndexListener {
        fun onSelectedIndex(indexList: Set<Int>)
        fun onDeselectedIndex(indexList: Set<Int>)
    }
    interface OnChangedSelectionListener<Key> {
        fun onSelected(list: Set<Key>)
        fun onDeselected(list: Set<Key>)
    }
    interface OnChangedSelectionCountListener {
        fun onChangedSelectionCount(count: Int)
    }

    /**
     * The target list given here is what the reported indices refer to.
     */
    fun setOnChangedSelectionIndexListener(selectionTarget: List<Selectable<Key>>, listener: OnChangedSelectionIndexListener)
    fun setOnChangedSelectionListener(selectionTarget: List<Selectable<Key>>, listener: OnChangedSelectionListener<Key>)
    fun setOnChangedSelectionCountListener(listener: OnChangedSelectionCountListener)
    fun select(selectKey: Key)
    fun selectAll(selectKeyCollection: Collection<Key>)
    fun deselect(selectKey: Key)
    fun deselectAll(selectKeyCollection: Collection<Key>)
    fun isSelect(selectKey: Key): Boolean
    fun isEmpty(): Boolean
    fun clear()
    fun size(): Int
    fun toSet() : Set<Key>
}
