/*
 * Decides which rows a string-keyed selection tracker may select or deselect: only rows whose
 * model is a FileModel or an AppModel, whether found by key or by position. With a ConcatAdapter,
 * the last child that is a SFModelListPagingDataAdapter is the only one consulted, and positions
 * are shifted into that child's range first. Any other adapter type refuses every change, and
 * multiple selection is allowed.
 */
package kr.co.hs.securefile.v2

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import kr.co.hs.securefile.v2.model.SFModel

class SFModelSelectionPredicate(val adapter: RecyclerView.Adapter<*>) : SelectionTracker.SelectionPredicate<String>() {

    override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
        return adapter.let { adapter ->
            if (adapter is ConcatAdapter) {
                // If no child is a paging adapter the key cannot change state.
                adapter.adapters.findLast { it is SFModelListPagingDataAdapter<*, *> }
                    ?.let { canSetStateForKey(it, key, nextState) } ?: false
            } else canSetStateForKey(adapter, key, nextState)
        }
    }

    private fun canSetStateForKey(adapter: RecyclerView.Adapter<*>, key: String, nextState: Boolean) : Boolean {
        // Both adapter kinds follow the same rule, and a key with no matching model yields null,
        // which fails the type check.
        if (adapter is SFModelListAdapter<*, *>) {
            val model = adapter.getModel(key)
            if (model is SFModel.FileModel || model is SFModel.AppModel) {
                return true
            }
            return false
        }
        if (adapter is SFModelListPagingDataAdapter<*, *>) {
            val model = adapter.getModel(key)
            if (model is SFModel.FileModel || model is SFModel.AppModel) {
                return true
            }
            return false
        }
        return false
    }

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
        return adapter.let { adapter ->
            if (adapter is ConcatAdapter) {
                // Position is turned into an index within the chosen child adapter by removing the
                // item counts of the adapters placed before it in the concatenated list.
                adapter.adapters.findLast { it is SFModelListPagingDataAdapter<*, *> }
                    ?.let { child ->
                        val local = position - adapter.adapters.take(adapter.adapters.lastIndexOf(child)).sumOf { it.itemCount }
                        // With earlier children of 2 and 3 items, position 7 maps to local 2 and
                        // is checked, while position 4 gives -1 and fails the range test, so rows
                        // from other children are never selectable.
                        local in 0 until child.itemCount && canSetStateAtPosition(child, local, nextState)
                    } ?: false
            } else canSetStateAtPosition(adapter, position, nextState)
        }
    }

    /**
     * A negative position on the paging adapter yields a null model and is refused.
     */
    private fun canSetStateAtPosition(adapter: RecyclerView.Adapter<*>, position: Int, nextState: Boolean) : Boolean {
        if (adapter is SFModelListAdapter<*, *>) {
            val model = adapter.getModel(position)
            if (model is SFModel.FileModel || model is SFModel.AppModel) {
                return true
            }
            return false
        }

        if (adapter is SFModelListPagingDataAdapter<*, *>) {
            val model = adapter.getModel(position)
            if (model is SFModel.FileModel || model is SFModel.AppModel) {
                return true
            }
            return false
        }

        return false
    }

    /**
     * Allows many keys to be selected at once.
     */
    override fun canSelectMultiple(): Boolean = true
}
