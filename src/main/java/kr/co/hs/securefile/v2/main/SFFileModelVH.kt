/*
 * Picks the icon for a file row in a RecyclerView list. Folders, PDFs, documents and unknown files
 * get a fixed drawable, while images, videos and audio get a generated thumbnail. Thumbnails are
 * first looked up in Coil's memory cache under a key made from the model key and the subclass's
 * thumbnail size. On a miss, a coroutine on the IO dispatcher builds the bitmap and gives it to
 * Coil on the main thread with that same key, so the next bind hits the cache. The holder is its
 * own coroutine scope over a SupervisorJob, so one failed load does not cancel the other loads.
 */
package kr.co.hs.securefile.v2.main

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes

import coil.imageLoader
import coil.memory.MemoryCache
import coil.request.Disposable
import coil.request.ImageRequest

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.SFRecyclerViewVH
import kr.co.hs.securefile.v2.main.files.FileModelListAdapter
import kr.co.hs.securefile.v2.model.SFModel

/**
 * Subclasses supply the icon view and the thumbnail size, and that size is part of every cache
 * key.
 */
abstract class SFFileModelVH(
    itemView: View,
) : SFRecyclerViewVH<SFModel>(itemView), CoroutineScope {

    abstract fun thumbnailWidth(): Int

    abstract fun thumbnailHeight(): Int

    abstract val ivIcon: ImageView

    /**
     * Holds the Coil request of the most recent icon load, and each new enqueue overwrites it.
     */
    var iconDisposable: Disposable? = null
    /**
     * Set only on API 29 and above, to the signal passed to the latest ThumbnailUtils call.
     */
    var thumbnailCancellationSignal: CancellationSignal? = null

    val supervisorJob: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + supervisorJob

    /**
     * The order of the checks decides the icon: a folder wins first, and an extension of exactly
     * pdf is caught before the document list is searched, so a pdf never gets the document icon.
     */
    override fun onBind(m: SFModel) {
        super.onBind(m)
        // A model that is not a FileModel throws a ClassCastException here.
        m as SFModel.FileModel
        if (m.isDirectory()) {
            onBindDirectory(m)
        } else if (isPDF(m)) {
            onBindPDF(m)
        } else if (isDocument(m)) {
            onBindDocument(m)
        } else if (m.isImage()) {
            onBindImage(m)
        } else if (m.isVideo()) {
            onBindVideo(m)
        } else if (m.isAudio()) {
            onBindAudio(m)
        } else {
            // Fallback for every other file: it loads the generic file drawable with no crossfade
            // and leaves the scale type unchanged.
            ivIcon.let {
                iconDisposable = it.context.imageLoader.enqueue(
                    ImageRequest.Builder(it.context).data(
                        R.mipmap.ic_v2_file
                    ).target(it).build()
                )
            }
        }
    }

    open fun onBindDirectory(fileModel: SFModel.FileModel) {
        setIconImage(R.mipmap.ic_v2_folder)
    }

    open fun setIconImage(@DrawableRes resId: Int) {
        // The scale type is set before the load is queued, so a drawable icon is shown centered
        // inside rather than cropped.
        postIconScaleType(ivIcon, ImageView.ScaleType.CENTER_INSIDE)
        ivIcon.let {
            iconDisposable =
                it.context.imageLoader.enqueue(
                    ImageRequest.Builder(it.context).data(
                        resId
                    ).target(it).apply {
                        crossfade(true)
                    }.build()
                )
        }
    }

    private fun isPDF(fileModel: SFModel.FileModel): Boolean {
        // The comparison is exact and case-sensitive, so an extension returned as PDF does not
        // match.
        return fileModel.extension() == "pdf"
    }

    open fun onBindPDF(fileModel: SFModel.FileModel) {
        setIconImage(R.mipmap.ic_v2_file_pdf)
    }

    private fun isDocument(fileModel: SFModel.FileModel): Boolean {
        // binarySearch only gives a correct answer if extensionOfDocument is sorted. A missing
        // list, or an adapter of another type, yields -1 and so false. A not-found search returns
        // a negative insertion point, which also counts as false.
        return ((bindingAdapter as? FileModelListAdapter)?.extensionOfDocument?.binarySearch(
            fileModel.extension()
        ) ?: -1) >= 0
    }

    open fun onBindDocument(fileModel: SFModel.FileModel) {
        setIconImage(R.mipmap.ic_v2_file_doc)
    }

    open fun onBindImage(fileModel: SFModel.FileModel) {
        // For example, a model key abc with a 200 by 150 thumbnail gives abc_200X150, so each
        // thumbnail size is cached as its own entry.
        val key =
            fileModel.key() + "_" + thumbnailWidth() + "X" + thumbnailHeight()
        val cachedImage = getCachedImage(key)
        if (cachedImage != null) {
            postIconScaleType(ivIcon, ImageView.ScaleType.CENTER_CROP)
            setIconImage(cachedImage)
        } else {
            // Runs on Dispatchers.IO through this scope's coroutineContext, so decoding stays off
            // the main thread.
            launch {
                val bitmap = getImageThumbnail(fileModel, thumbnailWidth(), thumbnailHeight())
                if (bitmap != null) {
                    withContext(Dispatchers.Main) {
                        // Passing the key makes Coil store the bitmap under the same key that
                        // getCachedImage reads.
                        setIconImage(bitmap, R.mipmap.ic_v2_file_image, key)
                    }
                } else {
                    // If no thumbnail could be made, the generic image drawable is shown instead.
                    setIconImage(R.mipmap.ic_v2_file_image)
                }
            }
        }
    }

    private fun getCachedImage(key: String): Bitmap? {
        // Returns null on a cache miss, which sends the caller down the slow path of building the
        // thumbnail.
        return itemView.context.imageLoader.memoryCache.get(MemoryCache.Key(key))
    }

    /**
     * The placeholder shows while the request resolves. The optional key stores the result in the
     * memory cache, which is the only way a generated thumbnail gets cached.
     */
    open fun setIconImage(bitmap: Bitmap, placeHolderResId: Int? = null, key: String? = null) {
        postIconScaleType(ivIcon, ImageView.ScaleType.CENTER_CROP)
        ivIcon.let {
            iconDisposable = it.context.imageLoader.enqueue(
                ImageRequest.Builder(it.context).data(
                    bitmap
                ).target(it).apply {
                    crossfade(true)
                    placeHolderResId?.let { placeholder(it) }
                    key?.let { memoryCacheKey(it) }
                }.build()
            )
        }
    }

    open fun onBindVideo(fileModel: SFModel.FileModel) {
        val key =
            fileModel.key() + "_" + thumbnailWidth() + "X" + thumbnailHeight()
        val cachedImage = getCachedImage(key)
        if (cachedImage != null) {
            postIconScaleType(ivIcon, ImageView.ScaleType.CENTER_CROP)
            setIconImage(cachedImage)
        } else {
            launch {
                // The video path follows the same cache-then-generate flow as images, with the
                // video drawable as placeholder and fallback.
                val bitmap = getVideoThumbnail(fileModel, thumbnailWidth(), thumbnailHeight())
                if (bitmap != null) {
                    withContext(Dispatchers.Main) {
                        setIconImage(bitmap, R.mipmap.ic_v2_file_video, key)
                    }
                } else {
                    setIconImage(R.mipmap.ic_v2_file_video)
                }
            }
        }
    }

    open fun onBindAudio(fileModel: SFModel.FileModel) {
        val key =
            fileModel.key() + "_" + thumbnailWidth() + "X" + thumbnailHeight()
        val cachedImage = getCachedImage(key)
        if (cachedImage != null) {
            postIconScaleType(ivIcon, ImageView.ScaleType.CENTER_CROP)
            setIconImage(cachedImage)
        } else {
            launch {
                // Below API 29 this always yields null, so audio then shows only the music
                // drawable.
                val bitmap = getAudioAlbumArt(fileModel, thumbnailWidth(), thumbnailHeight())
                if (bitmap != null) {

                    withContext(Dispatchers.Main) {
                        setIconImage(bitmap, R.mipmap.ic_v2_file_music, key)
                    }
                } else {
                    setIconImage(R.mipmap.ic_v2_file_music)
                }
            }
        }
    }

    private suspend fun getImageThumbnail(
        model: SFModel.FileModel,
        width: Int,
        height: Int,
    ): Bitmap? {
        return coroutineScope {
            return@coroutineScope try {
                // On API 29 and above, the platform scales the thumbnail to the requested size and
                // can be cancelled through the stored signal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29
                    val signal = CancellationSignal()
                    thumbnailCancellationSignal = signal
                    ThumbnailUtils.createImageThumbnail(
                        model.file,
                        Size(width, height), signal
                    )
                } else {
                    try {
                        val path = model.absolutePath()
                        val opts = BitmapFactory.Options()
                        // Below API 29, the file is decoded at one eighth of each side and then
                        // cropped and scaled. For example, a 4000 by 3000 photo decodes to 500 by
                        // 375 before extractThumbnail fits it to width by height, and the
                        // intermediate bitmap is recycled.
                        opts.inSampleSize = 8
                        ThumbnailUtils.extractThumbnail(
                            BitmapFactory.decodeFile(path, opts), width, height,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                        )
                    } catch (e: OutOfMemoryError) {
                        null
                    }
                }
            } catch (ex: Exception) {
                null
            }
        }
    }

    suspend fun getVideoThumbnail(
        model: SFModel.FileModel,
        width: Int,
        height: Int,
    ): Bitmap? {
        return coroutineScope {
            return@coroutineScope try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29
                    val signal = CancellationSignal()
                    thumbnailCancellationSignal = signal
                    ThumbnailUtils.createVideoThumbnail(
                        model.file,
                        Size(width, height), signal
                    )
                } else {
                    // The pre-29 API takes a path and the MINI_KIND size, and it ignores width and
                    // height.
                    ThumbnailUtils.createVideoThumbnail(
                        model.absolutePath(),
                        MediaStore.Video.Thumbnails.MINI_KIND
                    )
                }
            } catch (ex: Exception) {
                null
            }
        }
    }

    suspend fun getAudioAlbumArt(
        model: SFModel.FileModel,
        width: Int,
        height: Int,
    ): Bitmap? {
        return coroutineScope {
            return@coroutineScope try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29
                    val signal = CancellationSignal()
                    thumbnailCancellationSignal = signal
                    ThumbnailUtils.createAudioThumbnail(
                        model.file,
                        Size(width, height), signal
                    )
                } else {
                    null
                }
            } catch (ex: Exception) {
                null
            }
        }
    }

    private fun postIconScaleType(imageView: ImageView, scaleType: ImageView.ScaleType) {
        // The scale type is only changed when it differs, and the change is posted to the view's
        // queue rather than applied at once.
        if (!imageView.scaleType.equals(scaleType)) {
            imageView.post {
                imageView.scaleType = scaleType
            }
        }
    }
}
