/*
 * Drives the v2 main screen's file list over a Docs folder holding two files and a Sub folder. It
 * checks the shown names after entering Sub, after pressing back, and after switching to
 * descending name order. Each expected list is awaited with idleUntil rather than asserted once.
 */
package kr.co.hs.securefile.v2main

import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2.model.SFModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.co.hs.securefile.idleUntil

/** The Files tab lists a folder under external storage, opens a subfolder and sorts. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun browseFolderAndSubfolder() {
        grantStorage()
        val docs = folder("Docs", "b.txt", "a.txt")
        folder("Docs/Sub", "c.txt")
        val main = launchMain()
        main.browse(docs)
        // Folders come first, then files by name: b.txt was made first, yet it is listed after
        // a.txt.
        idleUntil { main.shownNames() == listOf("Sub", "a.txt", "b.txt") }
        // tap the folder row
        val list = main.files().binding.fileListView
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { main.shownNames() == listOf("c.txt") }
        assertEquals(File(docs, "Sub").absolutePath, main.fileExplorerViewModel.getDirectoryAbsolutePath())
        // back returns to the parent, then sort by name descending
        main.onBackPressedDispatcher.onBackPressed()
        idleUntil { main.shownNames() == listOf("Sub", "a.txt", "b.txt") }
        main.fileExplorerViewModel.setSortOrder(kr.co.hs.securefile.v2.viewmodel.FileExplorer.NameDesc())
        // Descending order reverses the files only; Sub stays on top.
        idleUntil { main.shownNames() == listOf("Sub", "b.txt", "a.txt") }
    }
}
