package kr.co.hs.securefile

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File
import kr.co.hs.securefile.model.ContentsItem
import kr.co.hs.securefile.model.FileItem

/**
 * Helpers the legacy list rows call from their bindings.
 */
object Constants {

    @JvmStatic
    fun src(imageView: ImageView, drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    /**
     * Media rows show the picture or video frame behind the item's uri (or path); anything Glide
     * cannot decode, such as audio, keeps the placeholder.
     */
    @JvmStatic
    fun createThumbnail(imageView: ImageView, item: ContentsItem?) {
        Glide.with(imageView).clear(imageView)
        if (item == null) {
            imageView.setImageDrawable(null)
            return
        }
        Glide.with(imageView).load(item.uri ?: item.data).placeholder(R.drawable.ic_unknown).centerCrop().into(imageView)
    }

    @JvmStatic
    fun createThumbnail(imageView: ImageView, item: FileItem?) {
        Glide.with(imageView).clear(imageView)
        if (item == null) {
            imageView.setImageDrawable(null)
            return
        }
        val file = File(item.data)
        if (file.isDirectory) {
            imageView.setImageResource(R.drawable.ic_folder)
        } else {
            Glide.with(imageView).load(file).placeholder(R.drawable.ic_unknown).centerCrop().into(imageView)
        }
    }
}
