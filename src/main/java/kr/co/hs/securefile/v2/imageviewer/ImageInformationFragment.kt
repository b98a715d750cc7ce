/*
 * Fills a list with facts about one image file and shows them through a FileInfoAdapter, with a
 * confirm button that closes the host sheet. An instance is built from either a file path or a
 * content Uri, which is stored in its arguments. onViewCreated reads those arguments back and
 * picks one of two paths. The path branch reads name and size from SFModel and the resolution from
 * the media store or EXIF tags. The Uri branch reads display name and size from the resolver's
 * openable columns.
 */
package kr.co.hs.securefile.v2.imageviewer

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.exifinterface.media.ExifInterface

import java.io.File

import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.LayoutFileInformationBinding
import kr.co.hs.securefile.v2.Frag
import kr.co.hs.securefile.v2.RxLinearLayoutManager
import kr.co.hs.securefile.v2.fileinfo.FileInfoAdapter
import kr.co.hs.securefile.v2.fileinfo.FileInfoItem
import kr.co.hs.securefile.v2.model.SFModel

class ImageInformationFragment : Frag() {


    /**
     * These keys tie each newInstance overload to the reads in onViewCreated, so renaming one side
     * alone leaves the list empty.
     */
    companion object {
        private const val EXTRA_FILE_ABSOLUTE_PATH = "EXTRA_FILE_ABSOLUTE_PATH"
        private const val EXTRA_FILE_URI = "EXTRA_FILE_URI"

        fun newInstance(absolutePath: String): ImageInformationFragment {
            val args = Bundle()

            args.putString(EXTRA_FILE_ABSOLUTE_PATH, absolutePath)

            val fragment = ImageInformationFragment()
            fragment.arguments = args

            return fragment
        }

        fun newInstance(uri: Uri?): ImageInformationFragment {
            val args = Bundle()

            args.putParcelable(EXTRA_FILE_URI, uri)

            val fragment = ImageInformationFragment()
            fragment.arguments = args

            return fragment
        }
    }


    /**
     * Set in onCreateView; every later use happens in onViewCreated or after it, so it is
     * initialised by then.
     */
    lateinit var binding: LayoutFileInformationBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutFileInformationBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val filePath = arguments?.getString(EXTRA_FILE_ABSOLUTE_PATH)
        val uri = arguments?.getParcelable<Uri>(EXTRA_FILE_URI)


        binding.fileInfoList.layoutManager = RxLinearLayoutManager.newInstance(requireContext())
        binding.fileInfoList.adapter = FileInfoAdapter()


        // A path wins when both arguments exist; with neither, the list stays empty and only the
        // confirm button works.
        when {
            filePath != null -> initInformationList(filePath)
            uri != null -> initInformationList(uri)

        }


        // The cast is safe, so under any other host activity the click does nothing.
        binding.btnConfirm.setOnClickListener {
            (activity as? ImageViewerActivity)?.dismissFileInformationSheet()
        }
    }

    private fun initInformationList(filePath: String) {
        val fileModel = SFModel.FileModel(File(filePath))
        val informationList: ArrayList<FileInfoItem> = arrayListOf()

        informationList.addFileInformation(getString(R.string.FilePath), filePath)
            .addFileInformation(getString(R.string.FileName), fileModel.name())
            .addFileInformation(getString(R.string.FileSize), fileModel.formattedLength().toString())

        // The media store is asked first; EXIF tags are the fallback.
        (getImageResolutionFromContentResolver(filePath) ?: getImageResolutionFromExifInterface(filePath))?.let { imageSize ->
            informationList.addFileInformation(getString(R.string.ImageSize), imageSize)
        }




        submitInformation(informationList)

    }

    /**
     * Returns the receiver itself so that rows can be chained in display order.
     */
    private fun ArrayList<FileInfoItem>.addFileInformation(caption: String, desc: String): ArrayList<FileInfoItem> {
        add(
            FileInfoItem(
                label = caption,
                contents = desc
            )
        )

        return this
    }

    /**
     * Gives null when there is no context, no matching row, a null width or height, or any thrown
     * exception; the media store branch never throws out of here.
     */
    private fun getImageResolutionFromContentResolver(filePath: String): String? {
        return try {
            context?.contentResolver?.let { cr ->
                val cursor = getMediaCursor(cr, filePath)
                var result: String? = null

                cursor?.let {
                    // Indices 0 and 1 follow the projection order in getMediaCursor, which is
                    // width then height.
                    val width = if (it.isNull(0)) null else it.getLong(0)
                    val height = if (it.isNull(1)) null else it.getLong(1)

                    // Closed before formatting, since getMediaCursor hands over an open cursor and
                    // the caller owns it.
                    it.close()

                    result = if (width != null && height != null) {
                        getString(R.string.ImageSizeFormat, width, height)
                    } else null
                }


                result
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A missing tag reads as -1, and that value goes into the format string as is.
     */
    private fun getImageResolutionFromExifInterface(filePath: String): String? {
        return getExifInterface(filePath)?.let {
            val width = getImageWidth(it)
            val height = getImageHeight(it)

            getString(R.string.ImageSizeFormat, width, height)
        }
    }

    /**
     * Construction can throw for unreadable or unsupported files; that case becomes null, so no
     * size row is added.
     */
    private fun getExifInterface(filePath: String): ExifInterface? {
        return try {
            ExifInterface(filePath)
        } catch (e: Exception) {
            null
        }
    }

    private fun getImageWidth(intf: ExifInterface): Int {
        return intf.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1)
    }

    private fun getImageHeight(intf: ExifInterface): Int {
        return intf.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1)
    }

    /**
     * Matches the media store's DATA column against the exact path. It returns a cursor already
     * moved to its first row, or null on no rows or on error.
     */
    private fun getMediaCursor(cr: ContentResolver, filePath: String): Cursor? {
        return try {
            cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT),
                "${MediaStore.Images.ImageColumns.DATA} == ?",
                arrayOf(filePath),
                null
            )?.let { cursor ->
                if (cursor.moveToFirst()) cursor else {
                    // An empty result is closed here, because callers only close cursors they
                    // receive.
                    cursor.close()
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }


    /**
     * The safe cast makes this a no-op if the adapter is ever replaced with another type.
     */
    private fun submitInformation(information: ArrayList<FileInfoItem>) = (binding.fileInfoList.adapter as? FileInfoAdapter)?.submitList(information)

    /**
     * If the query fails or finds no row, only the path row (the Uri text) is shown.
     */
    private fun initInformationList(uri: Uri) {
        val info = arrayListOf<FileInfoItem>()

        info.addFileInformation(getString(R.string.FilePath), uri.toString())


        context?.contentResolver?.let { cr ->
            getMediaCursor(cr, uri)?.let { cursor ->
                val fileName = if (cursor.isNull(0)) null else cursor.getString(0)
                val fileSize = if (cursor.isNull(1)) null else cursor.getLong(1)


                // A null name shows as an empty string, and a null size is formatted as 0.
                info.addFileInformation(getString(R.string.FileName), fileName.orEmpty())
                    .addFileInformation(getString(R.string.FileSize), with(SFModel) { (fileSize ?: 0L).formattedLength() }.toString())

                cursor.close()
            }
        }


        submitInformation(info)
    }

    /**
     * No selection is given, because the Uri itself names the single document; only the first row
     * is read.
     */
    private fun getMediaCursor(cr: ContentResolver, uri: Uri): Cursor? {
        return try {
            cr.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
                null,
                null,
                null
            )?.let { cursor ->
                if (cursor.moveToFirst()) cursor else {
                    cursor.close()
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
