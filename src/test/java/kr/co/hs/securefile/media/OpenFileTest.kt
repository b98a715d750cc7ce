/*
 * Checks what happens when a listed file is tapped, and the image viewer that opens from the Files
 * tab. A known type starts an ACTION_VIEW intent carrying a FileProvider content uri, the MIME
 * type and a read grant. An unknown extension raises a dialog whose positive button starts a
 * market search. In the Files tab, tapping a picture passes the folder's picture paths to
 * ImageViewerActivity. The test builds that activity from the captured intent and then pages
 * through the images, opens the information panel and deletes an image.
 */
package kr.co.hs.securefile.media

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.imageviewer.ImageInformationFragment
import kr.co.hs.securefile.v2.imageviewer.ImageViewerActivity
import kr.co.hs.securefile.v2.main.files.FileExplorerFragment
import kr.co.hs.securefile.v2.main.media.AudioListFragment
import kr.co.hs.securefile.v2.model.SFModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Unlike row(), this reads the explorer's ListAdapter currentList rather than a paging snapshot.
 * The position is recomputed on every poll because the list can change while the folder loads. It
 * returns only once that position has a bound view holder.
 */
private fun FileExplorerFragment.fileRow(name: String): RecyclerView.ViewHolder {
    val rv = binding.fileListView
    fun pos() = (rv.adapter as ListAdapter<*, *>).currentList.indexOfFirst { (it as? SFModel.FileModel)?.name() == name }
    idleUntil { pos() >= 0 && rv.findViewHolderForAdapterPosition(pos()) != null }
    return rv.findViewHolderForAdapterPosition(pos())!!
}

/** A tapped file opens through ACTION_VIEW with a FileProvider uri (or the market search for an unknown extension); images page, show information and delete in the viewer. */
@RunWith(RobolectricTestRunner::class)
class OpenFileTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun openFilesAndUseImageViewer() {
        val files = putMedia()
        val main = startMain()
        val music = main.tab<AudioListFragment>(3)
        idleUntil { music.names() == listOf("song.mp3", "tune.zzq") }

        music.row("song.mp3").itemView.performClick()
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The uri must be exactly what FileProvider builds for the real file, using the package
        // name as authority.
        assertEquals(FileProvider.getUriForFile(app, app.packageName, files.getValue("song.mp3")), view.data)
        assertEquals("content", view.data!!.scheme)
        assertEquals("audio/mpeg", view.type)
        // Without the read grant, the receiving app could not open the content uri.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        music.row("tune.zzq").itemView.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog click posts its work, so the main looper is drained before the next started
        // activity is read.
        ShadowLooper.idleMainLooper()
        // The unknown extension "zzq" becomes the search query.
        assertEquals("market://search?q=zzq", shadowOf(main).nextStartedActivity.data.toString())

        // Files tab: into DCIM, tap a picture; the viewer gets the folder's pictures to page through
        main.binding.viewPager.setCurrentItem(0, false)
        val explorer = main.supportFragmentManager.fragments.filterIsInstance<FileExplorerFragment>().first()
        explorer.fileRow("DCIM").itemView.performClick()
        // The first click opens the DCIM folder, and this click taps a picture inside it.
        explorer.fileRow("a_cat.png").itemView.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val open = shadowOf(main).nextStartedActivity
        val images = open.getStringArrayListExtra(ImageViewerActivity.EXTRA_IMAGE_PATH_LIST)!!
        // The extra holds full paths, and the folder's three pictures arrive sorted by name.
        assertEquals(listOf("a_cat.png", "b_beach.png", "c_dog.png"), images.map { java.io.File(it).name })
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, open).setup().visible().get()
        idleUntil { viewer.binding.imageViewPager.adapter?.itemCount == 3 }
        // Tasks the viewer posted up to one second ahead are run before the page changes.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        viewer.binding.imageViewPager.setCurrentItem(1, false)
        // Changing the page must send ACTION_CHANGE_INDEX, limited to this package and carrying
        // the path of the image now shown.
        idleUntil { shadowOf(app).broadcastIntents.any { it.action == ImageViewerActivity.ACTION_CHANGE_INDEX && it.`package` == app.packageName && it.getStringExtra(ImageViewerActivity.EXTRA_IMAGE_PATH) == images[1] } }

        shadowOf(viewer).clickMenuItem(R.id.menuFileInformation)
        idleUntil { viewer.supportFragmentManager.fragments.any { it is ImageInformationFragment && it.isResumed } }
        val info = viewer.supportFragmentManager.fragments.filterIsInstance<ImageInformationFragment>().first()
        // The wait is for at least four information rows; the rows are then laid out so that their
        // views exist as children.
        idleUntil { (info.binding.fileInfoList.adapter?.itemCount ?: 0) >= 4 }
        val list = info.binding.fileInfoList
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvContents).text.toString() }
        // Among the rows must be the full path, the file name and the size text formatted from 40
        // and 30 with ImageSizeFormat.
        assertTrue(texts.containsAll(listOf(images[1], "b_beach.png", app.getString(R.string.ImageSizeFormat, 40L, 30L))))
        // The confirm button closes the panel before the delete menu is used.
        info.binding.btnConfirm.performClick()

        shadowOf(viewer).clickMenuItem(R.id.menuDeleteFile)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The image on page 1 (b_beach.png) is deleted, so the pager falls to two items and the
        // file is gone from disk.
        idleUntil { viewer.binding.imageViewPager.adapter?.itemCount == 2 }
        assertFalse(files.getValue("b_beach.png").exists())
    }
}
