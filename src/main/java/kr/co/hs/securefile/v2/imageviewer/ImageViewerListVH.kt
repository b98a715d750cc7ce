/*
 * Shows a selectable thumbnail for one image file in a RecyclerView row. onBind stores the path
 * and shades the row if the adapter's selection tracker has it selected. It then builds item
 * details when the adapter has a recycler view, and starts a new thumbnail job on the IO
 * dispatcher. That job gets a small bitmap from getImageThumbnail and switches to the main thread
 * to hand it, or the fallback icon, to Coil. The holder is its own coroutine scope under a
 * supervisor job, so one failed thumbnail job does not cancel the scope for later binds.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.util.Size
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ItemV2ViewerImageListBinding

class ImageViewerListVH(val binding: ItemV2ViewerImageListBinding) :
    RecyclerView.ViewHolder(binding.root), CoroutineScope {
    /**
     * Parent of every thumbnail job launched from this holder; as a supervisor, a failing child
     * leaves it active.
     */
    private val supervisorJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + supervisorJob

    var itemDetail: ImageViewerListItemDetail? = null

    /**
     * Looked up by absolutePath, so it reflects whatever path was last stored; false when the
     * adapter has no selection tracker.
     */
    val isSelected: Boolean
        get() = (bindingAdapter as ImageViewerListAdapter).selectionTracker?.isSelected(absolutePath) ?: false

    var absolutePath: String? = null

    var iconDisposable: Disposable? = null
    var thumbnailCancellationSignal: CancellationSignal? = null
    private var thumbnailJob: Job? = null

    fun onBind(absoluteFilePath: String): Unit = with(binding) {
        val context = root.context
        // Must be stored before isSelected is read just below, since the selection lookup keys on
        // this path.
        absolutePath = absoluteFilePath

        if (isSelected) {
            imageView.alpha = 0.5f
            linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            imageView.alpha = 1f
            linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent))
        }

        (bindingAdapter as ImageViewerListAdapter).recyclerView?.let {
            itemDetail =
                ImageViewerListItemDetail(it, absoluteFilePath)
        }

        // Cancelling the previous bind's job keeps a recycled holder from receiving a late
        // thumbnail of the file it showed before.
        thumbnailJob?.cancel()
        thumbnailJob = launch {
            getImageThumbnail(absoluteFilePath)?.also {
                // Coil requests and view access run on the main thread; the path is the memory
                // cache key, so rebinding the same file can reuse the cached result.
                withContext(Dispatchers.Main) {
                    imageView.let { iv ->
                        iconDisposable = iv.context.imageLoader.enqueue(ImageRequest.Builder(iv.context)
                            .data(it)
                            .crossfade(true)
                            .target(iv)
                            .placeholder(R.mipmap.ic_v2_file_image)
                            .memoryCacheKey(absoluteFilePath)
                            .build())
                    }
                }
            } ?: withContext(Dispatchers.Main) {
                // No thumbnail could be made, show the generic image icon instead
                imageView.let { iv ->
                    iconDisposable = iv.context.imageLoader.enqueue(ImageRequest.Builder(iv.context)
                        .data(R.mipmap.ic_v2_file_image)
                        .crossfade(true)
                        .target(iv)
                        .build())
                }
            }
        }
    }

    /**
     * Returns a bitmap of about 100 by 100, or null when decoding fails; any Exception is
     * swallowed and also gives null.
     */
    suspend fun getImageThumbnail(absoluteFilePath: String) = coroutineScope {
        var bitmap: Bitmap? = null
        try {
            bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val cs = CancellationSignal().apply {
                    // The signal is kept in a field so the in-progress platform thumbnail call can
                    // be cancelled from outside.
                    thumbnailCancellationSignal = this
                }
                ThumbnailUtils.createImageThumbnail(File(absoluteFilePath), Size(100, 100), cs)
            } else {
                // OutOfMemoryError is an Error, not an Exception, so the outer catch would not
                // stop it; this inner catch turns it into null.
                try {
                    // Decodes at one eighth of each side first, so a 4000 by 3000 photo becomes
                    // 500 by 375 before being cropped and scaled to 100 by 100, with the
                    // intermediate bitmap recycled.
                    val options = BitmapFactory.Options().apply { inSampleSize = 8 }
                    ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(absoluteFilePath, options), 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
                } catch (e: OutOfMemoryError) {
                    null
                }
            }
        } catch (e: Exception) {
        }

        bitmap
    }
}
