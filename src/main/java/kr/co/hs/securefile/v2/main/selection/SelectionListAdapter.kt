/*
 * Shows a list of SFModel items in a RecyclerView, each as an ad, file or app row. getItemViewType
 * maps the item's subtype to one of the VT_ constants, onCreateViewHolder inflates the matching
 * binding and holder, and onBindViewHolder hands the item to that holder's onBind. When a holder
 * leaves the screen, onViewRecycled stops its pending background work so the holder can take a new
 * item.
 */
package kr.co.hs.securefile.v2.main.selection

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import kotlinx.coroutines.cancelChildren

import kr.co.hs.securefile.databinding.ItemV2AdModelBinding
import kr.co.hs.securefile.databinding.ItemV2AppModelSelectionBinding
import kr.co.hs.securefile.databinding.ItemV2FileModelSelectionBinding
import kr.co.hs.securefile.v2.SFModelDiffCallback
import kr.co.hs.securefile.v2.SFModelListAdapter
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.AdModelVH
import kr.co.hs.securefile.v2.model.SFModel

class SelectionListAdapter :
    SFModelListAdapter<SFModel, SFRecyclerViewVH<SFModel>>(SFModelDiffCallback()) {
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder, so they must stay distinct.
     */
    companion object {
        const val VT_AD = 1
        const val VT_FILE = 2
        const val VT_APP = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SFRecyclerViewVH<SFModel> {
        val vh = when (viewType) {
            VT_AD -> {
                AdModelVH(
                    ItemV2AdModelBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            VT_FILE -> {
                SelectionFileModelVH(
                    ItemV2FileModelSelectionBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            VT_APP -> {
                SelectionAppModelVH(
                    ItemV2AppModelSelectionBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            else -> {
                // Any unknown view type falls back to an ad row instead of failing, including a
                // value from super.getItemViewType.
                AdModelVH(
                    ItemV2AdModelBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
        }
        return vh
    }

    override fun onBindViewHolder(holder: SFRecyclerViewVH<SFModel>, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item is SFModel.AdModel -> {
                VT_AD
            }
            item is SFModel.FileModel -> {
                VT_FILE
            }
            item is SFModel.AppModel -> {
                VT_APP
            }
            else -> {
                // Reached only for SFModel subtypes other than the three above. The value then
                // gets the ad fallback in onCreateViewHolder unless it equals one of the VT_ ids.
                super.getItemViewType(position)
            }
        }
    }

    override fun onViewRecycled(holder: SFRecyclerViewVH<SFModel>) {
        super.onViewRecycled(holder)
        val vh = holder
        when (vh) {
            is AdModelVH -> {
                // Stops any icon load still running for the old item, then nulls the handle so a
                // later recycle does not dispose it again.
                vh.iconDisposable?.dispose()
                vh.iconDisposable = null
            }
            is SelectionFileModelVH -> {
                vh.iconDisposable?.dispose()
                vh.iconDisposable = null
                // cancelChildren cancels coroutines started under the holder's job but leaves the
                // job itself active, so the holder can launch new work after it is rebound.
                vh.supervisorJob.cancelChildren()
                vh.thumbnailCancellationSignal?.cancel()
            }
            is SelectionAppModelVH -> {
                vh.iconDisposable?.dispose()
                vh.iconDisposable = null
            }
        }
    }

    class HasNotViewModelStoreOwnerException : Exception()

    /**
     * Looks up the owner from the attached RecyclerView's context on every access. It throws when
     * the adapter is detached or when that context is not itself a ViewModelStoreOwner.
     */
    val viewModelStoreOwner: ViewModelStoreOwner
        get() {
            val context = recyclerView?.context
            return if (context is ViewModelStoreOwner) {
                context
            } else {
                throw HasNotViewModelStoreOwnerException()
            }
        }

}
