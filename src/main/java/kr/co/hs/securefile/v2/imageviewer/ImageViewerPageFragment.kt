/*
 * Shows one image in a zoomable PhotoView, loaded with Coil from either a content Uri or a file
 * path passed in the arguments bundle. One of the two newInstance factories chooses which key is
 * set. onViewCreated starts the load, then sets the zoom limits and forwards each matrix change,
 * with the view's measured size, to the host if it is an ImageViewerActivity. The load is disposed
 * in onDestroyView. The host can switch zooming on and off through the two zoom methods.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import kr.co.hs.securefile.databinding.ItemV2ViewerImagePageBinding
import kr.co.hs.securefile.v2.Frag

class ImageViewerPageFragment : Frag() {
    companion object {
        private const val EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI"
        private const val EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH"

        /**
         * The argument key set here decides which branch of onViewCreated performs the load.
         */
        fun newInstance(imageUri: Uri) = ImageViewerPageFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_IMAGE_URI, imageUri)
            }
        }

        fun newInstance(filePath: String) = ImageViewerPageFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_IMAGE_PATH, filePath)
            }
        }
    }

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var binding: ItemV2ViewerImagePageBinding

    var imageLoaderDisposable: Disposable? = null

    var imageView: PhotoView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ItemV2ViewerImagePageBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@ImageViewerPageFragment
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each branch disposes the earlier request first, so only one load targets the view; if
        // both keys were present, the file path request would replace the Uri one.
        arguments?.getParcelable<Uri>(EXTRA_IMAGE_URI)?.let { uri ->
            imageLoaderDisposable?.dispose()
            imageLoaderDisposable = binding.imageView
                .run {
                    context.imageLoader.enqueue(ImageRequest.Builder(context)
                        .data(uri)
                        .target(this)
                        .build()
                    )
                }
        }

        arguments?.getString(EXTRA_IMAGE_PATH)?.let { path ->
            imageLoaderDisposable?.dispose()
            imageLoaderDisposable = binding.imageView
                .run {
                    context.imageLoader.enqueue(ImageRequest.Builder(context)
                        .data(File(path))
                        .target(this)
                        .build()
                    )
                }
        }

        // Only logs the touch; returning false leaves the event unconsumed for other handlers.
        binding.root.setOnTouchListener { v, event: MotionEvent? ->
            Log.d("devlog", "orientation : ${event?.orientation}")
            false
        }

        initPhotoView()
    }

    private fun initPhotoView() {
        // imageView stays null until this runs, so the zoom toggles called earlier have no effect.
        imageView = binding.imageView.apply {
            // Maximum is raised before medium, so the scale levels stay in ascending order at
            // every step.
            maximumScale = 20f
            mediumScale = 5f

            setOnMatrixChangeListener {
                // Goes through a cast with as?, so hosting this fragment in any other activity
                // makes the forward a no-op.
                this@ImageViewerPageFragment.onPageImageMatrixChangeListener(it, measuredWidth, measuredHeight)
            }

            // Tapping the photo resets the zoom
            setOnPhotoTapListener { view, x, y ->
                setScale(1f)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops Coil from delivering into the destroyed view.
        imageLoaderDisposable?.dispose()
    }

    private fun onPageImageMatrixChangeListener(displayRectF: RectF, measuredWidth: Int, measuredHeight: Int) {
        (activity as? ImageViewerActivity)?.onPageImageMatrixChangeListener(displayRectF, measuredWidth, measuredHeight)
    }

    fun enableZoomableImageView() {
        imageView?.setZoomable(true)
    }

    fun disableZoomableImageView() {
        imageView?.setZoomable(false)
    }
}
