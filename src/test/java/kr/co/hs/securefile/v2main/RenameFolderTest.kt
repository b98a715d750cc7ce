/*
 * Creates a folder named Made through the new-folder dialog in the options menu and checks that it
 * exists. It then builds the context menu of old.txt's row, checks which items are visible and in
 * what order, and renames the file to new.txt through the edit item. Afterwards the folder on disk
 * and the shown list must both hold Made and new.txt.
 */
package kr.co.hs.securefile.v2main

import android.view.View
import android.widget.EditText
import java.io.File
import kr.co.hs.securefile.R
import kr.co.hs.securefile.apps.RoboContextMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** Make a new folder from the options menu and rename a file from its row's menu. */
@RunWith(RobolectricTestRunner::class)
class RenameFolderTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun newFolderAndRename() {
        grantStorage()
        val docs = folder("Docs", "old.txt")
        val main = launchMain()
        main.browse(docs)
        shadowOf(main).clickMenuItem(R.id.menuNewFolder)
        latestAlert().findViewById<EditText>(R.id.editText)!!.setText("Made")
        ShadowLooper.idleMainLooper()
        confirm()
        assertTrue(File(docs, "Made").isDirectory)

        // the row's menu in the Files tab, for a text file outside the secure folder
        val list = main.files().binding.fileListView
        // If old.txt is not listed yet, indexOf gives -1 and no holder is found, so the wait also
        // covers the listing.
        idleUntil { list.findViewHolderForAdapterPosition(main.shownNames().indexOf("old.txt")) != null }
        val menu = RoboContextMenu(main)
        (list.findViewHolderForAdapterPosition(main.shownNames().indexOf("old.txt")) as View.OnCreateContextMenuListener).onCreateContextMenu(menu, null, null)
        // Only visible items count, in menu order, so this list is exactly what the row offers.
        assertEquals(listOf(R.id.menuSelectFile, R.id.menuEditFile, R.id.menuCopyFile, R.id.menuMoveFile, R.id.menuDeleteFile, R.id.menuImportSecureFolder, R.id.menuFileInformation),
            (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId })
        (menu.findItem(R.id.menuEditFile) as RoboMenuItem).click()
        ShadowLooper.idleMainLooper()
        latestAlert().findViewById<EditText>(R.id.editText)!!.setText("new.txt")
        ShadowLooper.idleMainLooper()
        confirm()
        assertEquals(setOf("Made", "new.txt"), docs.list()!!.toSet())
        idleUntil { main.shownNames() == listOf("Made", "new.txt") }
    }
}
