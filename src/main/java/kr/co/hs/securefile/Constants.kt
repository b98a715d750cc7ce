package kr.co.hs.securefile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import java.io.File
import kr.co.hs.securefile.model.ContentsItem
import kr.co.hs.securefile.model.FileItem

/**
 * Helpers the legacy list rows call from their bindings.
 */
object Constants {

    /** The storage permissions the legacy pickers ask for together. */
    @JvmField
    val PERMISSION_GROUP_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * True only when every permission in the group is granted. A single denial makes it false.
     */
    @JvmStatic
    fun isGrantedStoragePermission(context: Context): Boolean =
        PERMISSION_GROUP_STORAGE.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * A null drawable clears the image.
     */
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
        // Cancels any load still pending for a recycled row, so an earlier item's result cannot
        // land on this one.
        Glide.with(imageView).clear(imageView)
        // A null item leaves the view empty rather than showing the placeholder.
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
        // data is treated as a file path. Directories get the folder icon without going through
        // Glide.
        val file = File(item.data)
        if (file.isDirectory) {
            imageView.setImageResource(R.drawable.ic_folder)
        } else {
            Glide.with(imageView).load(file).placeholder(R.drawable.ic_unknown).centerCrop().into(imageView)
        }
    }
}
