/*
 * Drives the main screen's media tabs under Robolectric and checks what they list. The extension
 * helpers work as one path: they move the pager to a tab and wait for its fragment to resume, fire
 * toolbar menu actions, read the file names the paging adapter holds, and lay out the list so a
 * row's view holder exists. The first test walks the Picture, Video and Music tabs through
 * sorting, search and a hide into the secure folder. The second inserts 35 same-named videos and
 * checks paging in several sort orders. Checks poll with idleUntil instead of asserting once,
 * because the lists fill asynchronously.
 */
package kr.co.hs.securefile.media

import android.content.ContentValues
import android.content.DialogInterface
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.main.MainActivity
import kr.co.hs.securefile.v2.main.media.AudioListFragment
import kr.co.hs.securefile.v2.main.media.ImageListFragment
import kr.co.hs.securefile.v2.main.media.MediaListFragment
import kr.co.hs.securefile.v2.main.media.VideoListFragment
import kr.co.hs.securefile.v2.model.SFModel
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Jumps to the tab without animation, then waits until a fragment of type F is attached and
 * resumed. It returns the first attached F, so it relies on only one fragment of that type being
 * present.
 */
internal inline fun <reified F : MediaListFragment> MainActivity.tab(index: Int): F {
    binding.viewPager.setCurrentItem(index, false)
    idleUntil { supportFragmentManager.fragments.any { it is F && it.isResumed } }
    return supportFragmentManager.fragments.filterIsInstance<F>().first()
}

internal fun MainActivity.menu(id: Int) {
    // The menu is rebuilt first so that it holds the current tab's items. The wait keeps
    // performIdentifierAction from running before the item exists, when it would do nothing.
    invalidateOptionsMenu()
    idleUntil { binding.toolbar.menu.findItem(id) != null }
    binding.toolbar.menu.performIdentifierAction(id, 0)
}

/**
 * Reads the adapter's current snapshot and keeps only FileModel entries, so any other models and
 * unloaded placeholders are skipped.
 */
internal fun MediaListFragment.names(): List<String> =
    getPagingDataAdapter().snapshot().items.filterIsInstance<SFModel.FileModel>().map { it.name() }

internal fun MediaListFragment.row(name: String): RecyclerView.ViewHolder {
    val rv = binding.fileListView
    // The position is -1 when no row has that name, and the wait below then never succeeds.
    val pos = getPagingDataAdapter().snapshot().items.indexOfFirst { (it as? SFModel.FileModel)?.name() == name }
    // Robolectric views get no real layout pass, so the list is measured and laid out at a fixed
    // 1080x1920 to make it bind view holders.
    rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
    idleUntil { rv.findViewHolderForAdapterPosition(pos) != null }
    return rv.findViewHolderForAdapterPosition(pos)!!
}

/** The Picture, Video and Music tabs list the MediaStore, sorted and filtered by search; a picture is hidden into the secure folder. */
@RunWith(RobolectricTestRunner::class)
class MediaBrowseTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun tabsListSortSearchAndHidePicture() {
        val files = putMedia()
        val main = startMain()

        val pictures = main.tab<ImageListFragment>(1)
        // This is the default order for the media that putMedia inserted, before any sort is
        // chosen.
        idleUntil { pictures.names() == listOf("c_dog.png", "a_cat.png", "b_beach.png") }

        main.menu(R.id.menuSortNameAsc)
        idleUntil { pictures.names() == listOf("a_cat.png", "b_beach.png", "c_dog.png") }

        val search = main.binding.toolbar.menu.findItem(R.id.searchMedia)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("DO", true)
        idleUntil { pictures.names() == listOf("c_dog.png") }
        (search.actionView as SearchView).setQuery("", false)
        idleUntil { pictures.names().size == 3 }

        val video = main.tab<VideoListFragment>(2)
        idleUntil { video.names() == listOf("clip.mp4") }
        val music = main.tab<AudioListFragment>(3)
        idleUntil { music.names() == listOf("song.mp3", "tune.zzq") }

        val back = main.tab<ImageListFragment>(1)
        // A long click starts selection mode, and the wait below reads the activity's
        // FileExplorerViewModelImpl to confirm that a selection exists.
        back.row("b_beach.png").itemView.performLongClick()
        idleUntil { !androidx.lifecycle.ViewModelProvider(main)[kr.co.hs.securefile.v2.viewmodel.FileExplorerViewModelImpl::class.java].isEmptySelection() }
        main.menu(R.id.menuFolderLocker)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val hidden = File(app.secureRootPath, "b_beach.png")
        idleUntil { hidden.exists() }
        // The picture must be moved, not copied: it appears under secureRootPath and its original
        // file is gone.
        assertFalse(files.getValue("b_beach.png").exists())
        idleUntil { main.isInternalStorage() }
    }

    /** Files sharing the sort value where a page ends are listed on the next page, in every sort order. */
    @Test
    fun pagesKeepFilesSharingTheBoundaryValue() {
        putMedia()
        // 35 videos share the display name and date_modified 5000 and differ only in folder. Any
        // page boundary in a name or date sort therefore falls among equal values.
        repeat(35) { i ->
            app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", "/sdcard/folder$i/same.mp4"); put("_display_name", "same.mp4"); put("date_modified", 5000)
            })
        }
        val main = startMain()
        val video = main.tab<VideoListFragment>(2)
        // Each pair is a sort menu id and the name expected first. An id of 0 keeps the default
        // sort. Each expected first name follows from how clip.mp4 compares with same.mp4 under
        // that sort.
        listOf(0 to "same.mp4", R.id.menuSortDateAsc to "clip.mp4", R.id.menuSortNameDesc to "same.mp4", R.id.menuSortNameAsc to "clip.mp4").forEach { (sort, first) ->
            if (sort != 0) main.menu(sort)
            val list = video.binding.fileListView
            // Each poll lays out the list again and scrolls to the last item so that the next page
            // loads. The condition needs all 35 copies, so a row lost or dropped at a page edge
            // keeps the count below 35 until the 20000 timeout.
            idleUntil(20000) {
                list.measure(0, 0); list.layout(0, 0, 1080, 1920)
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                video.names().firstOrNull() == first && video.names().count { it == "same.mp4" } == 35
            }
        }
    }
}
