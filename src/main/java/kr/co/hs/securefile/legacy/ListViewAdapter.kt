/*
 * Backs a RecyclerView with a list of models sized to the cursor, where slots stay null until
 * filled, and tracks checked rows by their serial strings. Check state lives in a sorted serial
 * list that also serves as its lock. The drag-select touch listener, created when the adapter is
 * attached, calls setSelected, which feeds setCheck; setCheck reports count changes to the
 * listener and leaves check mode once nothing is checked. Item and checked counts reach the
 * listener only when they differ from the last value sent. Sort methods reorder the list in place
 * with comparators that keep AdItem entries first.
 */
package kr.co.hs.securefile.legacy

import android.database.Cursor
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import com.afollestad.dragselectrecyclerview.DragSelectTouchListener
import com.afollestad.dragselectrecyclerview.Mode
import java.util.Collections
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.FileItem

@Suppress("unused")
abstract class ListViewAdapter<M : ListViewModel, VH : ListViewHolder<M>>
    : RecyclerView.Adapter<VH>(), DragSelectReceiver {

    /**
     * Setting the cursor replaces the list with one placeholder per row, so models read from an
     * earlier cursor never stand in for the new cursor's rows.
     */
    var cursor: Cursor? = null
        set(value) {
            field = value
            // one empty slot per cursor row
            val count = value?.count ?: 0
            list.clear()
            list.addAll(List(count) { null })
            // Inserts are only announced while the attached view is activated and not computing
            // layout; otherwise no insert notification is sent.
            if (canNotifyItem()) {
                notifyItemRangeInserted(0, list.size)
            }
        }

    /**
     * Kept sorted after every add or remove so isChecked can binary-search it, and used as the
     * lock for check state; any other code that changes it must hold the lock and re-sort it.
     */
    val checkedSerialList = ArrayList<String>()

    /**
     * Row models by position; a null slot is a placeholder, which getItem returns as null to
     * holders and to drag selection.
     */
    val list = ArrayList<M?>()

    /**
     * Last count sent to onChangedCheckCount, so the same count is never reported twice in a row.
     */
    var lastCheckedItemCount = 0

    /**
     * Last count sent to onChangedCount, compared on every getItemCount call.
     */
    var lastItemCount = 0

    var isCheckMode: Boolean = false
        get() = synchronized(checkedSerialList) { field }
        set(on) {
            // Turning on clears earlier checks but sends no notification and leaves
            // lastCheckedItemCount unchanged.
            if (on) {
                synchronized(checkedSerialList) {
                    checkedSerialList.clear()
                    field = true
                }
            } else {
                synchronized(checkedSerialList) {
                    checkedSerialList.clear()
                    field = false
                    // Zero is reported only when a nonzero count was last sent; then every row is
                    // redrawn so check marks disappear.
                    if (lastCheckedItemCount != 0) {
                        listener?.onChangedCheckCount(0)
                    }
                    lastCheckedItemCount = 0
                    notifyItemRangeChanged(0, list.size)
                }
            }
        }

    val checkedCount: Int
        get() = if (!isCheckMode) 0 else synchronized(checkedSerialList) {
            checkedSerialList.size
        }

    var listener: ListViewListener? = null

    var selectTouchListener: DragSelectTouchListener? = null

    var recyclerView: RecyclerView? = null

    /**
     * A null result means the slot is still a placeholder; a position past the list end throws, as
     * ArrayList does.
     */
    open fun getItem(position: Int): M? {
        return list[position]
    }

    override fun isIndexSelectable(index: Int): Boolean = true

    override fun isSelected(index: Int): Boolean {
        // Placeholders and models without a serial count as unselected.
        return getItem(index)?.let { isChecked(it) } ?: false
    }

    override fun setSelected(index: Int, selected: Boolean) {
        // Selecting a row that is already selected does nothing, while unselecting always calls
        // setCheck, which ignores absent serials; placeholder rows are neither checked nor
        // redrawn.
        if (selected && !isSelected(index)) {
            getItem(index)?.also {
                setCheck(it, selected)
                notifyItemChanged(index)
            }
        } else if (!selected) {
            getItem(index)?.also {
                setCheck(it, selected)
                notifyItemChanged(index)
            }
        }
    }

    fun activeSelect(active: Boolean, position: Int) {
        // Does nothing before the adapter is attached, because the touch listener is only created
        // in onAttachedToRecyclerView.
        selectTouchListener?.setIsActive(active, position)
    }

    /**
     * Both checks must hold; a detached adapter gives false. RecyclerView refuses notifications
     * while it computes a layout.
     */
    private fun canNotifyItem(): Boolean = recyclerView?.isActivated ?: false
            && recyclerView?.isComputingLayout == false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The adapter itself is the DragSelectReceiver, so drag gestures end in its isSelected and
        // setSelected calls.
        selectTouchListener = DragSelectTouchListener.create(
            recyclerView.context,
            this@ListViewAdapter
        ) {
            mode = Mode.RANGE
        }.also {
            this@ListViewAdapter.recyclerView?.addOnItemTouchListener(it)
        }
    }

    override fun getItemCount(): Int {
        // A set cursor decides the count instead of the list size; e.g. with lastItemCount 0 and a
        // 5-row cursor, the first call reports 5 and later calls report nothing until the count
        // changes.
        val count = cursor?.count
        if (count != null) {
            if (lastItemCount != count) {
                listener?.onChangedCount(count)
            }
            lastItemCount = count
            return count
        }
        val size = list.size
        if (lastItemCount != size) {
            listener?.onChangedCount(size)
        }
        lastItemCount = size
        return size
    }

    private fun isChecked(item: M): Boolean {
        return synchronized(checkedSerialList) {
            // The binary search is valid only because setCheck sorts after each change; a null
            // serial is never checked.
            item.serial?.let { Collections.binarySearch(checkedSerialList, it) >= 0 } ?: false
        }
    }

    private fun setCheck(item: M, check: Boolean): Boolean {
        val checkedSize = synchronized(checkedSerialList) {
            when {
                check -> {
                    // Returns false with no callback when the serial is null, already checked, or
                    // the add fails.
                    if (checkedSerialList.contains(item.serial))
                        return false
                    if ((item.serial ?: return false).let { checkedSerialList.add(it).also { b -> if (!b) return false } }) {
                        // Re-sorting keeps the order isChecked's binary search needs.
                        checkedSerialList.sort()
                    } else return false
                }

                else -> {
                    // Unchecking a serial that is not present returns false with no callback.
                    if (!checkedSerialList.contains(item.serial))
                        return false
                    if ((item.serial ?: return false).let { checkedSerialList.remove(it).also { b -> if (!b) return false } })
                        checkedSerialList.sort()
                    else return false
                }
            }
            checkedSerialList.size
        }

        // Reported outside the lock and only on change; e.g. going from 2 to 3 checked serials
        // sends 3 once.
        if (lastCheckedItemCount != checkedSize) {
            listener?.onChangedCheckCount(checkedSize)
        }
        lastCheckedItemCount = checkedSize
        // Check mode must already be on: outside it checkedCount reads 0, so this switches the
        // mode off, which clears the serial just added.
        if (checkedCount == 0)
            isCheckMode = false
        return true
    }

    /**
     * Each sort reorders list in place and sends no change notification, so the view shows the new
     * order only after a notify call; placeholders compare as empty names.
     */
    fun sortFileType() {
        Collections.sort(list, comparatorType)
    }

    fun sortFileNameAsc() {
        Collections.sort(list, comparatorNameAsc)
    }

    fun sortFileNameDesc() {
        Collections.sort(list, comparatorNameDesc)
    }

    fun sortLastModifyAsc() {
        Collections.sort(list, comparatorLastModifyAsc)
    }

    fun sortLastModifyDesc() {
        Collections.sort(list, comparatorLastModifyDesc)
    }

    /**
     * AdItem entries come first, ordered by name; file pairs put directories first ordered by
     * name, then files by extension and then name, reading the file system on every comparison.
     */
    val comparatorType by lazy {
        Comparator<M?> { m1, m2 ->
            when {
                m1 is AdItem && m2 !is AdItem -> -1
                m1 !is AdItem && m2 is AdItem -> 1
                m1 is AdItem && m2 is AdItem -> (m1.displayName).compareTo(m2.displayName)
                m1 is FileItem && m2 is FileItem -> {
                    val file1 = java.io.File(m1.data)
                    val file2 = java.io.File(m2.data)
                    when {
                        file1.isDirectory && !file2.isDirectory -> -1
                        !file1.isDirectory && file2.isDirectory -> 1
                        file1.isDirectory && file2.isDirectory -> {
                            file1.name.compareTo(file2.name)
                        }
                        else -> {
                            // An empty extension sorts before any other; e.g. "b.jpg" precedes
                            // "a.txt" because "jpg" < "txt".
                            val ext1 =
                                MimeTypeMap.getFileExtensionFromUrl(file1.name)
                            val ext2 =
                                MimeTypeMap.getFileExtensionFromUrl(file2.name)
                            if (ext1 == ext2) {
                                file1.name.compareTo(file2.name)
                            } else ext1.compareTo(ext2)
                        }
                    }
                }
                else -> (m1?.displayName ?: "").compareTo(m2?.displayName ?: "")
            }
        }
    }

    /**
     * Plain String order is case-sensitive, so uppercase names precede lowercase ones; pairs that
     * are neither both ads nor both files treat a null name as empty.
     */
    val comparatorNameAsc by lazy {
        Comparator<M?> { m1, m2 ->
            when {
                m1 is AdItem && m2 !is AdItem -> -1
                m1 !is AdItem && m2 is AdItem -> 1
                m1 is AdItem && m2 is AdItem -> m1.displayName.compareTo(m2.displayName)
                m1 is FileItem && m2 is FileItem -> m1.displayName.compareTo(m2.displayName)
                else -> (m1?.displayName ?: "").compareTo(m2?.displayName ?: "")
            }
        }
    }

    val comparatorNameDesc by lazy {
        Comparator<M?> { m1, m2 ->
            when {
                m1 is AdItem && m2 !is AdItem -> -1
                m1 !is AdItem && m2 is AdItem -> 1
                m1 is AdItem && m2 is AdItem -> m1.displayName.compareTo(m2.displayName)
                // Only file pairs and other pairs are reversed; AdItem entries still come first in
                // ascending order.
                m1 is FileItem && m2 is FileItem -> m2.displayName.compareTo(m1.displayName)
                else -> (m2?.displayName ?: "").compareTo(m1?.displayName ?: "")
            }
        }
    }

    val comparatorLastModifyAsc by lazy {
        Comparator<M?> { m1, m2 ->
            when {
                m1 is AdItem && m2 !is AdItem -> -1
                m1 !is AdItem && m2 is AdItem -> 1
                m1 is AdItem && m2 is AdItem -> m1.displayName.compareTo(m2.displayName)
                m1 is FileItem && m2 is FileItem -> {
                    val f1 = java.io.File(m1.data)
                    val f2 = java.io.File(m2.data)
                    when {
                        // lastModified gives 0 for a missing file, so such files sort as oldest;
                        // equal times keep their relative order because Collections.sort is
                        // stable.
                        f1.lastModified() > f2.lastModified() -> 1
                        f1.lastModified() < f2.lastModified() -> -1
                        else -> 0
                    }
                }
                else -> (m1?.displayName ?: "").compareTo(m2?.displayName ?: "")
            }
        }
    }

    val comparatorLastModifyDesc by lazy {
        Comparator<M?> { m1, m2 ->
            when {
                m1 is AdItem && m2 !is AdItem -> -1
                m1 !is AdItem && m2 is AdItem -> 1
                m1 is AdItem && m2 is AdItem -> m1.displayName.compareTo(m2.displayName)
                m1 is FileItem && m2 is FileItem -> {
                    val f1 = java.io.File(m1.data)
                    val f2 = java.io.File(m2.data)
                    when {
                        // Swapped operands put the newest file first, while pairs that are neither
                        // both ads nor both files still sort ascending by name.
                        f2.lastModified() > f1.lastModified() -> 1
                        f2.lastModified() < f1.lastModified() -> -1
                        else -> 0
                    }
                }
                else -> (m1?.displayName ?: "").compareTo(m2?.displayName ?: "")
            }
        }
    }

}
