/*
 * Lists images from external storage through MediaStore, with an empty-list message that names
 * pictures.
 */
package kr.co.hs.securefile.v2.main.media

import android.provider.MediaStore
import android.view.View

import kr.co.hs.securefile.R

class ImageListFragment : MediaListFragment() {
    override fun visibleEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.VISIBLE
        binding.tvEmptyMessage.text =
            getString(R.string.EmptyMediaList, getString(R.string.Picture))
    }

    override fun goneEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.GONE
    }

    /**
     * Created on first access and reused after that. If the fragment has no context at that
     * moment, the access throws NullContentResolverException.
     */
    private val imagePagingSource: MediaPagingSource by lazy {
        context?.contentResolver?.let {
            MediaPagingSource(
                it,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        } ?: throw NullContentResolverException()
    }

    override fun getPagingSource(): MediaPagingSource = imagePagingSource
}
