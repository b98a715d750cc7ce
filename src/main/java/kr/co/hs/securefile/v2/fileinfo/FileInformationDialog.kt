/*
 * Shows a bottom sheet listing details of one file or directory, whose absolute path arrives in
 * the fragment arguments. show() puts the path into a Bundle and attaches the fragment.
 * onViewCreated installs an empty FileInfoAdapter and then builds the rows. initInformationList
 * collects the path, name, type, and size or child count. For images, videos or audio it also
 * appends fields from the MediaStore row whose DATA column equals the path, then submits
 * everything to the adapter in one call. The adapter must be installed before the list is built,
 * because submitInformation finds it through the RecyclerView.
 */
package kr.co.hs.securefile.v2.fileinfo

import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.LayoutFileInformationBinding
import kr.co.hs.securefile.v2.Act
import kr.co.hs.securefile.v2.model.SFModel

/**
 * 파일에 대한 정보를 담고 있는
 * BottomSheetDialog입니다.
 *
 * 파일이름 및 경로, 파일크기, 등이 기본적으로 나오고
 * 사진 및 영상과 같이 속성을 가지고 있는 파일은 속성 또한 같이 나옵니다.
 */
class FileInformationDialog: BottomSheetDialogFragment() {

   /**
    * Set in onCreateView. Reading it before then throws, and submitInformation reads it after the
    * view exists.
    */
   lateinit var binding: LayoutFileInformationBinding

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      binding = LayoutFileInformationBinding.inflate(inflater, container, false)
      // Lets binding expressions in the layout observe LiveData with this fragment's lifecycle.
      binding.lifecycleOwner = this
      return binding.root
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      val adapter = FileInfoAdapter()
      // Installed before initInformationList runs, so that submitInformation can find the adapter.
      binding.fileInfoList.adapter = adapter

      // Without a path argument the list stays empty, and only the confirm button does anything.
      arguments?.getString(EXTRA_FILE_PATH)?.let { initInformationList(it) }

      binding.btnConfirm.setOnClickListener { dismiss() }
   }

   private fun initInformationList(absolutePath: String) {
      val model = SFModel.FileModel(File(absolutePath))
      val items = ArrayList<FileInfoItem>()

      items
         .addFileInformation(getString(R.string.FilePath), absolutePath)
         .addFileInformation(getString(R.string.FileName), model.name())

      // A directory gets a child count instead of a size. listFiles() returns null when the
      // directory cannot be listed, and that case is shown as 0.
      if (model.isDirectory()) {
         items
            .addFileInformation(getString(R.string.FileType), getString(R.string.FileTypeDirectory))
            .addFileInformation(getString(R.string.FileCount), getString(R.string.FileCountFormat, model.file.listFiles()?.size ?: 0))
      } else {
         // The type row is left out when MimeTypeMap knows no MIME type for the extension.
         MimeTypeMap.getSingleton().getMimeTypeFromExtension(model.extension())?.let {
            items.addFileInformation(getString(R.string.FileType), it)
         }
         items.addFileInformation(getString(R.string.FileSize), model.formattedLength().toString())
      }

      when {
         // At most one media branch runs, checked in the order image, video, audio. Each branch is
         // skipped when the fragment has no context.
         model.isImage() -> context?.let { items.addAll(it.getImageInformation(absolutePath)) }
         model.isVideo() -> context?.let { items.addAll(it.getVideoInformation(absolutePath)) }
         model.isAudio() -> context?.let { items.addAll(it.getAudioInformation(absolutePath)) }
      }

      items.submitInformation()
   }

   /**
    * Returns the same list so that additions can be chained.
    */
   private fun ArrayList<FileInfoItem>.addFileInformation(caption: String, desc: String): ArrayList<FileInfoItem> {
      add(FileInfoItem(caption, desc))
      return this
   }

   private fun Context.getImageInformation(absolutePath: String): List<FileInfoItem> {
      // The order of these columns fixes the cursor indexes 0 to 3 read below.
      val projection = arrayOf(
         MediaStore.Images.Media.WIDTH,
         MediaStore.Images.Media.HEIGHT,
         MediaStore.Images.Media.DATE_TAKEN,
         MediaStore.Images.Media.ORIENTATION,
      )
      val selectionArgs = arrayOf(absolutePath)
      val query = try {
         // Selects the external image row whose DATA path equals the file and moves to its first
         // row. Any exception from the query becomes null, so no image fields are shown.
         contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "${MediaStore.Images.Media.DATA} == ?", selectionArgs, null)?.apply { moveToFirst() }
      } catch (e: java.lang.Exception) { null }

      val items = ArrayList<FileInfoItem>()
      // An empty cursor means MediaStore has no entry for this path, so nothing is added.
      if (query != null && query.count != 0) {
         val width = if (query.isNull(0)) null else query.getLong(0)
         val height = if (query.isNull(1)) null else query.getLong(1)
         // The size row needs both dimensions present.
         if (width != null && height != null) {
            items.addFileInformation(getString(R.string.ImageSize), getString(R.string.ImageSizeFormat, width, height))
         }

         val dateTaken = if (query.isNull(2)) null else query.getLong(2)
         // DATE_TAKEN is treated as epoch milliseconds and formatted in the device's default
         // locale and time zone.
         dateTaken?.let { items.addFileInformation(getString(R.string.PictureDateTaken), SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(it)) }

         val orientation = if (query.isNull(3)) null else query.getLong(3)
         orientation?.let { items.addFileInformation(getString(R.string.PictureOrientation), getString(R.string.PictureOrientationFormat, it)) }
      }
      // Closed whether or not a row was found.
      query?.close()

      return items
   }

   private fun Context.getVideoInformation(absolutePath: String): List<FileInfoItem> {
      // The order of these columns fixes the cursor indexes 0 to 5 read below.
      val projection = arrayOf(
         MediaStore.Video.Media.WIDTH,
         MediaStore.Video.Media.HEIGHT,
         MediaStore.Video.Media.TITLE,
         MediaStore.Video.Media.DATE_TAKEN,
         MediaStore.Video.Media.ARTIST,
         MediaStore.Video.Media.DURATION,
      )
      val selectionArgs = arrayOf(absolutePath)
      val query = try {
         contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "${MediaStore.Video.Media.DATA} == ?", selectionArgs, null)?.apply { moveToFirst() }
      } catch (e: java.lang.Exception) { null }

      val items = ArrayList<FileInfoItem>()
      if (query != null && query.count != 0) {
         val width = if (query.isNull(0)) null else query.getLong(0)
         val height = if (query.isNull(1)) null else query.getLong(1)
         if (width != null && height != null) {
            // Video dimensions reuse the image size label and format.
            items.addFileInformation(getString(R.string.ImageSize), getString(R.string.ImageSizeFormat, width, height))
         }

         val title = if (query.isNull(2)) null else query.getString(2)
         title?.let { items.addFileInformation(getString(R.string.VideoTitle), it) }

         val dateTaken = if (query.isNull(3)) null else query.getLong(3)
         dateTaken?.let { items.addFileInformation(getString(R.string.VideoDateTaken), SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(it)) }

         val artist = if (query.isNull(4)) null else query.getString(4)
         artist?.let { items.addFileInformation(getString(R.string.VideoArtist), it) }

         val duration = if (query.isNull(5)) null else query.getLong(5)
         duration?.let { items.addFileInformation(getString(R.string.VideoDuration), getDuration(it)) }
      }
      query?.close()

      return items
   }

   // 밀리초 단위 길이를 "시:분:초.밀리초" 형태로 변환합니다.
   private fun getDuration(duration: Long): String {
      val ms = duration % 1000
      val remain = duration - ms
      val hours = remain / 3600000
      // When hours is 0, subtracting 3600000 * hours would change nothing, so both branches give
      // the same value.
      val totalSeconds = (if (hours > 0) remain - 3600000 * hours else remain) / 1000
      val minutes = totalSeconds / 60
      val seconds = totalSeconds % 60

      return String.format("%d:%02d:%02d.%03d", hours, minutes, seconds, ms)
   }

   private fun Context.getAudioInformation(absolutePath: String): List<FileInfoItem> {
      // The order of these columns fixes the cursor indexes 0 to 2 read below.
      val projection = arrayOf(
         MediaStore.Audio.Media.ALBUM,
         MediaStore.Audio.Media.ARTIST,
         MediaStore.Audio.Media.DURATION,
      )
      val selectionArgs = arrayOf(absolutePath)
      val query = try {
         contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "${MediaStore.Audio.Media.DATA} == ?", selectionArgs, null)?.apply { moveToFirst() }
      } catch (e: java.lang.Exception) { null }

      val items = ArrayList<FileInfoItem>()
      // As with images and video, a missing cursor or an empty cursor adds no audio fields.
      if (query != null && query.count != 0) {
         val album = if (query.isNull(0)) null else query.getString(0)
         album?.let { items.addFileInformation(getString(R.string.AudioAlbum), it) }

         val artist = if (query.isNull(1)) null else query.getString(1)
         artist?.let { items.addFileInformation(getString(R.string.AudioArtist), it) }

         val duration = if (query.isNull(2)) null else query.getLong(2)
         // The audio length uses the same hours:minutes:seconds.millis form as video.
         duration?.let { items.addFileInformation(getString(R.string.AudioDuration), getDuration(it)) }
      }
      query?.close()

      return items
   }

   /**
    * The as? cast leaves the list unsubmitted if the RecyclerView holds no FileInfoAdapter.
    */
   private fun ArrayList<FileInfoItem>.submitInformation() {
      (binding.fileInfoList.adapter as? FileInfoAdapter)?.submitList(this)
   }

   companion object {

      /**
       * 정보를 출력할 파일의 절대경로.
       */
      private const val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"

      /**
       * Fragment manager tag under which the dialog is shown.
       */
      const val TAG = "FileInformationDialog"

      /**
       * The path is stored in the fragment arguments rather than a field, so it is still available
       * when the fragment is re-created. The dialog is then shown through the activity's support
       * fragment manager.
       */
      fun show(activity: Act, filePath: String) {
         val dialog = FileInformationDialog()
         val bundle = Bundle()
         bundle.putString(EXTRA_FILE_PATH, filePath)
         dialog.arguments = bundle
         dialog.show(activity.supportFragmentManager, TAG)
      }
   }
}
