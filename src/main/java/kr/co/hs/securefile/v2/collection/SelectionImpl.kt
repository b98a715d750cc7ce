/*
 * Keeps the selected keys in a HashSet and notifies listeners only when a change actually alters
 * the set's size. Each mutator copies the set before changing it, so the keys that were added or
 * removed can be reported as the difference. Both listener setters write the same target list, so
 * the one called last decides which list the indices refer to.
 */
package kr.co.hs.securefile.v2.collection

class SelectionImpl<Key> : Selection<Key> {
    /**
     * Null until a listener setter runs; while null, no index notification is sent.
     */
    private var selectionTarget : List<Selection.Selectable<Key>>? = null
    private var onChangedSelectionIndexListener : Selection.OnChangedSelectionIndexListener? = null
    private var onChangedSelectionListener : Selection.OnChangedSelectionListener<Key>? = null
    private var onChangedSelectionCountListener : Selection.OnChangedSelectionCountListener? = null

    /**
     * The selection state itself; every query and every mutator works on this set.
     */
    private val selectionKeySet = HashSet<Key>()

    override fun setOnChangedSelectionIndexListener(selectionTarget: List<Selection.Selectable<Key>>, listener : Selection.OnChangedSelectionIndexListener) {
        this.selectionTarget = selectionTarget
        this.onChangedSelectionIndexListener = listener
    }

    override fun setOnChangedSelectionListener(selectionTarget: List<Selection.Selectable<Key>>, listener : Selection.OnChangedSelectionListener<Key>) {
        this.selectionTarget = selectionTarget
        this.onChangedSelectionListener = listener
    }

    override fun setOnChangedSelectionCountListener(listener : Selection.OnChangedSelectionCountListener) {
        this.onChangedSelectionCountListener = listener
    }

    override fun select(selectKey: Key) {
        val sizeOrigin = size()
        val selectionItemSet = HashSet(selectionKeySet)
        // add returns false for a key that is already selected, so reselecting sends no
        // notifications.
        if(selectionKeySet.add(selectKey)) {
            changedSelectionCount(sizeOrigin,size())

            // Items with keys [a, b, a] that are not equal to each other yield indices {0, 2} when
            // a is selected.
            selectionTarget?.getIndicesSelectionSet { it.selectionKey() == selectKey }?.also {
                onChangedSelectionIndexListener?.onSelectedIndex(it)
            }
            val selectedItemSet = HashSet(selectionKeySet)
            selectedItemSet.removeAll(selectionItemSet)

            onChangedSelectionListener?.onSelected(selectedItemSet)
        }
    }

    private fun changedSelectionCount(origin : Int, after : Int) {
        onChangedSelectionCountListener?.onChangedSelectionCount(after)
    }

    // Indices (in a snapshot of the target list) of the items matching the predicate
    private inline fun List<Selection.Selectable<Key>>.getIndicesSelectionSet(predicate: (Selection.Selectable<Key>) -> Boolean) : Set<Int> {
        val indexSet = HashSet<Int>()
        // The scan runs on a copy of the list; indexOf uses equals, so items that are equal to
        // each other all map to the first one's index.
        val sources = ArrayList(this)
        sources.filter(predicate).forEach { selectable ->
            sources.indexOf(selectable).also { index ->
                if(index >= 0) {
                    indexSet.add(index)
                }
            }
        }
        return indexSet
    }

    private fun List<Selection.Selectable<Key>>.filterFromCopy(predicate: (Selection.Selectable<Key>) -> Boolean) : List<Selection.Selectable<Key>> {
        val filterList = ArrayList<Selection.Selectable<Key>>()
        ArrayList(this).forEach { selectable ->
            if(predicate(selectable)) {
                filterList.add(selectable)
            }
        }
        return filterList
    }

    override fun selectAll(selectKeyCollection: Collection<Key>) {
        val sizeOrigin = size()
        val selectionItemSet = HashSet(selectionKeySet)
        // Only keys that were not yet selected change the size: with {a, b} selected, adding {b,
        // c} gives a size of 3, and only c is reported to the key listener.
        selectionKeySet.addAll(selectKeyCollection)

        val sizeAfter = size()
        if(sizeOrigin != sizeAfter) {
            changedSelectionCount(sizeOrigin, sizeAfter)

            // The indices cover every item whose key is in the requested collection, including
            // keys that were already selected before this call.
            selectionTarget?.getIndicesSelectionSet { selectKeyCollection.contains(it.selectionKey()) }?.also {
                onChangedSelectionIndexListener?.onSelectedIndex(it)
            }
            val selectedItemSet = HashSet(selectionKeySet)
            selectedItemSet.removeAll(selectionItemSet)

            onChangedSelectionListener?.onSelected(selectedItemSet)
        }
    }

    override fun deselect(selectKey: Key) {
        val sizeOrigin = size()
        val selectionItemSet = HashSet(selectionKeySet)
        // remove returns false for a key that is not selected, so nothing is reported.
        if(selectionKeySet.remove(selectKey)) {
            changedSelectionCount(sizeOrigin,size())

            selectionTarget?.getIndicesSelectionSet { it.selectionKey() == selectKey }?.also {
                onChangedSelectionIndexListener?.onDeselectedIndex(it)
            }
            // After the current keys are removed from the snapshot, only the deselected key
            // remains.
            selectionItemSet.removeAll(selectionKeySet)

            onChangedSelectionListener?.onDeselected(selectionItemSet)
        }
    }

    override fun deselectAll(selectKeyCollection: Collection<Key>) {
        val sizeOrigin = size()
        val selectionItemSet = HashSet(selectionKeySet)
        selectionKeySet.removeAll(selectKeyCollection)
        val sizeAfter = size()
        if(sizeOrigin != sizeAfter) {
            changedSelectionCount(sizeOrigin, sizeAfter)

            // As in selectAll, the indices come from the requested collection, not from the keys
            // that were actually removed.
            selectionTarget?.getIndicesSelectionSet { selectKeyCollection.contains(it.selectionKey()) }?.also {
                onChangedSelectionIndexListener?.onDeselectedIndex(it)
            }
            selectionItemSet.removeAll(selectionKeySet)

            onChangedSelectionListener?.onDeselected(selectionItemSet)
        }
    }

    override fun isSelect(selectKey: Key): Boolean {
        return selectionKeySet.contains(selectKey)
    }

    override fun isEmpty(): Boolean {
        return selectionKeySet.isEmpty()
    }

    override fun clear() {
        val sizeOrigin = size()
        val selectionModelSet = HashSet(selectionKeySet)

        // The indices must be collected before clear, because the predicate reads the live set.
        val indices = selectionTarget?.getIndicesSelectionSet { selectionKeySet.contains(it.selectionKey()) }

        selectionKeySet.clear()
        val sizeAfter = size()
        // Clearing an empty selection sends no notifications.
        if(sizeOrigin != sizeAfter) {
            changedSelectionCount(sizeOrigin, sizeAfter)
            indices?.also { onChangedSelectionIndexListener?.onDeselectedIndex(it) }
            onChangedSelectionListener?.onDeselected(selectionModelSet)
        }
    }

    override fun size(): Int {
        return selectionKeySet.size
    }

    /**
     * This is the internal set itself, so later changes to the selection show through it.
     */
    override fun toSet(): Set<Key> {
        return selectionKeySet
    }
}
