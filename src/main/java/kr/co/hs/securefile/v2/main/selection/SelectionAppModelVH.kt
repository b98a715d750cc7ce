/*
 * Binds one selected-app row: it shows the app model, loads the app icon asynchronously through
 * Coil, and wires the delete button to remove the row's key from the activity's package-name view
 * model. It reaches that view model through the bound adapter's store owner, so it shares the list
 * that the selection screen edits.
 */
package kr.co.hs.securefile.v2.main.selection

import android.content.pm.PackageManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

import kr.co.hs.securefile.databinding.ItemV2AppModelSelectionBinding
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.ApplicationPackageNameListViewModel

class SelectionAppModelVH (val binding: ItemV2AppModelSelectionBinding) : SFRecyclerViewVH<SFModel>(binding.root) {
    var iconDisposable: Disposable? = null

    override fun onBind(m: SFModel) {
        val model = m as SFModel.AppModel
        binding.model = model
        val context = binding.root.context
        val iconRequest = binding.ivIcon.let {
            // A package that is no longer installed gives null image data instead of throwing.
            val icon = try {
                context.packageManager.getApplicationIcon(model.packageName)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            Coil.imageLoader(it.context).enqueue(
                ImageRequest.Builder(it.context)
                    .data(icon)
                    .target(it).apply {
                        crossfade(true)
                    }.build()
            )
        }
        // Each bind overwrites this with the latest icon request.
        iconDisposable = iconRequest
        binding.btnDelete.setOnClickListener {_ ->
            ViewModelProvider(this.viewModelStoreOwner).get(ApplicationPackageNameListViewModel::class.java).remove(model.key())
        }
    }

    /**
     * This assumes the row's adapter is a SelectionListAdapter; any other adapter makes the cast
     * throw when delete is tapped.
     */
    private val viewModelStoreOwner : ViewModelStoreOwner
        get() = (this.bindingAdapter as SelectionListAdapter).viewModelStoreOwner

    /**
     * Rows here never report themselves as selected.
     */
    override fun isSelected(): Boolean {
        return false
    }
}
