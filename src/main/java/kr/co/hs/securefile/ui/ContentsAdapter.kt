/*
 * Shows content rows read lazily from a cursor, with one ad row inserted among them. getItem fills
 * empty list slots from the cursor and shifts positions after lastAdPos back by one. That way the
 * ad does not hide a cursor row. getItemViewType relies on the same lookup to pick the ad or
 * content holder. clear resets the list, the ad position and the cursor together.
 */
package kr.co.hs.securefile.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import kr.co.hs.securefile.databinding.ItemAdBinding
import kr.co.hs.securefile.databinding.ItemContentsBinding
import kr.co.hs.securefile.legacy.ListViewAdapter
import kr.co.hs.securefile.legacy.ListViewHolder
import kr.co.hs.securefile.legacy.ListViewModel
import kr.co.hs.securefile.model.AdItem
import kr.co.hs.securefile.model.ContentsItem

class ContentsAdapter : ListViewAdapter<ListViewModel, ListViewHolder<ListViewModel>>() {
    /**
     * Position of the ad row, or -1 when none is placed; getItem and getItemCount both depend on
     * it.
     */
    var lastAdPos: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder<ListViewModel> {
        val inflater = LayoutInflater.from(parent.context)

        // Type 1 is what getItemViewType returns for an AdItem; every other type gets a content
        // holder.
        return if (viewType == 1) {
            AdViewHolder(
                ItemAdBinding.inflate(inflater, parent, false)
            )
        } else {
            ContentsViewHolder(
                this,
                ItemContentsBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ListViewHolder<ListViewModel>, position: Int) {
        holder.onBind(getItem(position))
    }

    /**
     * 광고아이템을 추가한다. 현재 광고는 1개만 가능하도록 설정되어 있다.
     *
     * position: 삽입 위치. 마지막 광고의 위치로 저장된다.
     * adItem: 광고 아이템
     */
    fun addAdItem(position: Int, adItem: AdItem) {
        // The first AdItem already in the list is removed before the new one goes in, so only the
        // newest ad stays.
        val adList = list.filterIsInstance<AdItem>()
        if (adList.isNotEmpty()) {
            val oldAdItem = adList[0]
            val oldAdPos = list.indexOf(oldAdItem)
            list.remove(oldAdItem)
        }

        lastAdPos = position
        // Inserting shifts later entries up by one, so position must lie within 0 to the current
        // list size.
        list.add(position, adItem)
    }

    fun clear() {
        list.clear()
        lastAdPos = -1
        cursor = null
    }

    override fun getItem(position: Int): ListViewModel? {
        // A null slot means that row has not yet been read from the cursor.
        var item = list[position]
        if (item == null) {
            var truePos = position
            // With the ad at 3, position 5 reads cursor row 4, while positions up to 3 read their
            // own row.
            if (lastAdPos >= 0 && position > lastAdPos) {
                // 광고아이템 이후 위치는 커서에서 한 칸 앞의 데이터를 사용
                truePos -= 1
            }

            // If the cursor is null or cannot move there, the slot stays null and null is
            // returned.
            if (cursor?.moveToPosition(truePos) == true) {
                item = ContentsItem.fromCursor(cursor!!)
                // Caching the built item lets later calls skip the cursor.
                list[position] = item
            }
        }
        return item
    }

    /**
     * 전체 아이템 개수를 구한다.
     */
    override fun getItemCount(): Int {
        var count = super.getItemCount()
        // With a base count of 10 and an ad placed, 11 rows are reported.
        if (lastAdPos >= 0) // 광고 추가
            count += 1

        return count
    }

    /**
     * 현재위치에서 적절한 뷰타입을 반환한다.
     */
    override fun getItemViewType(position: Int): Int {
        // This calls getItem, so asking for a row's type already loads it from the cursor.
        return when (getItem(position)) {
            is AdItem -> {
                1
            }
            else -> {
                0
            }
        }
    }
}
