/*
 * Lists audio from external storage through MediaStore and shows a music-specific message when the
 * list is empty.
 */
package kr.co.hs.securefile.v2.main.media

import android.provider.MediaStore
import android.view.View

import kr.co.hs.securefile.R

class AudioListFragment : MediaListFragment() {

    override fun visibleEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.VISIBLE
        binding.tvEmptyMessage.text = getString(R.string.EmptyMediaList, getString(R.string.Music))
    }

    override fun goneEmptyMessage() {
        binding.tvEmptyMessage.visibility = View.GONE
    }

    /**
     * Built on the first getPagingSource call and reused after that. If there is no context at
     * that moment it throws NullContentResolverException, and because lazy keeps no failed result,
     * the next call tries again.
     */
    private val audioPagingSource by lazy {
        context?.contentResolver?.let {
            MediaPagingSource(
                it,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            )
        } ?: throw NullContentResolverException()
    }
    override fun getPagingSource(): MediaPagingSource = audioPagingSource

}
