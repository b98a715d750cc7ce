/*
 * Binds one row of the file selection list, and its delete button removes that file from the
 * selection. Removal goes through the FilePathListViewModel held by the adapter's store owner. The
 * keys removed are the file's own path, every path found below it, and every ancestor directory
 * path. The row never reports itself as selected and asks for 100 by 100 thumbnails.
 */
package kr.co.hs.securefile.v2.main.selection

import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.io.File
import kr.co.hs.securefile.databinding.ItemV2FileModelSelectionBinding
import kr.co.hs.securefile.v2.main.SFFileModelVH
import kr.co.hs.securefile.v2.model.SFModel
import kr.co.hs.securefile.v2.viewmodel.FilePathListViewModel

class SelectionFileModelVH constructor(val binding: ItemV2FileModelSelectionBinding) :
    SFFileModelVH(binding.root) {

    override val ivIcon: ImageView = binding.ivIcon

    override fun thumbnailWidth(): Int {
        return 100
    }

    override fun thumbnailHeight(): Int {
        return 100
    }

    override fun onBind(m: SFModel) {
        super.onBind(m)

        (m as SFModel.FileModel)

        binding.apply {
            model = m
            btnDelete.setOnClickListener {
                // The view model is fetched at click time from the bound adapter's owner, which
                // the cast in viewModelStoreOwner requires to be a SelectionListAdapter.
                ViewModelProvider(viewModelStoreOwner)[FilePathListViewModel::class.java].removeAllKeySet(
                    getRelativeAbsolutePath(m.file)
                )
            }
        }
    }

    /**
     * For /a/b/c.txt the result is /a/b/c.txt plus anything beneath it, then /a/b, /a and /.
     */
    fun getRelativeAbsolutePath(withFile: File): HashSet<String> {
        val hashSet = HashSet<String>()

        hashSet.addAll(listFileRecursively(withFile))

        withFile.parentFile?.apply {
            var parentFile: File? = this
            while (parentFile != null) {
                hashSet.add(parentFile!!.absolutePath)
                parentFile = parentFile!!.parentFile
            }
        }

        return hashSet
    }

    private val viewModelStoreOwner: ViewModelStoreOwner
        get() {
            return (bindingAdapter as SelectionListAdapter).viewModelStoreOwner
        }

    private fun listFileRecursively(target: File): HashSet<String> {
        val hashSet = HashSet<String>()

        // The target itself is always added, since walk() yields nothing for a path that does not
        // exist.
        hashSet.add(target.absolutePath)
        target.walk().forEach {
            hashSet.add(it.absolutePath)
        }
        return hashSet
    }

    override fun isSelected(): Boolean {
        return false
    }

}
