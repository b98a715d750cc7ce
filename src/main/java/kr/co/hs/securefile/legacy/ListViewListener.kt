/*
 * Callbacks for row clicks and changes in item and checked counts.
 */
package kr.co.hs.securefile.legacy

@Suppress("unused")
interface ListViewListener {
    fun onItemClick(position: Int)
    fun onItemLongClick(position: Int): Boolean
    fun onChangedCount(count: Int)
    fun onChangedCheckCount(count: Int)
}
