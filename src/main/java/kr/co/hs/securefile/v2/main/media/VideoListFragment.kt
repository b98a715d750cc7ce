/*
 * Video variant of MediaListFragment: it pages external video media and fills the empty-list
 * message with the video label.
 */
package kr.co.hs.securefile.v2.main.media

import android.provider.MediaStore
import android.view.View
import kr.co.hs.securefile.R

class VideoListFragment: MediaListFragment() {
    override fun visibleEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.VISIBLE
        binding.tvEmptyMessage.text = getString(R.string.EmptyMediaList, getString(R.string.Video))
    }

    override fun goneEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.GONE
    }

    /**
     * The source is built lazily on first use, which requires a context; otherwise it throws
     * NullContentResolverException.
     */
    private val videoPagingSource by lazy {
        MediaPagingSource(context?.contentResolver?:throw NullContentResolverException(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
    }

    override fun getPagingSource(): MediaPagingSource = videoPagingSource
}
