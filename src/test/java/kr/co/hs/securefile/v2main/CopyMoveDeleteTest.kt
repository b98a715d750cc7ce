/*
 * Tests copying, moving and deleting files from the v2 main screen's menu. Each test makes folders
 * under external storage, browses to one and selects entries. It picks a menu item, picks a target
 * folder where needed and confirms. It then waits with idleUntil until the files on disk and the
 * shown list match.
 */
package kr.co.hs.securefile.v2main

import java.io.File
import kr.co.hs.securefile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class CopyMoveDeleteTest {
    @After fun tearDown() = cleanUp()

    /** Copy then move selected files to a picked folder; the copy and move workers do the work. */
    @Test
    fun copyAndMove() {
        grantStorage()
        val src = folder("Src", "a.txt", "b.txt")
        val dst = folder("Dst")
        val main = launchMain()
        main.browse(src)
        main.select(File(src, "a.txt"))
        shadowOf(main).clickMenuItem(R.id.menuFileCopy)
        main.pickPath(dst)
        confirm()
        // The copy is awaited together with the browser having moved to the destination folder.
        idleUntil { File(dst, "a.txt").exists() && main.fileExplorerViewModel.getDirectoryAbsolutePath() == dst.absolutePath }
        // The source keeps its file, whose content the check expects to equal its name.
        assertEquals("a.txt", File(src, "a.txt").readText())

        main.browse(src)
        // Cleared so that only b.txt is selected for the move.
        main.fileExplorerViewModel.clearSelection()
        main.select(File(src, "b.txt"))
        shadowOf(main).clickMenuItem(R.id.menuFileCut)
        main.pickPath(dst)
        confirm()
        idleUntil { File(dst, "b.txt").exists() && !File(src, "b.txt").exists() }
        // Both the copied file and the moved file are in the destination.
        assertEquals(setOf("a.txt", "b.txt"), dst.list()!!.toSet())
    }

    /** Delete the selection after confirming; the delete worker removes files and folders. */
    @Test
    fun deleteSelection() {
        grantStorage()
        val docs = folder("Docs", "a.txt", "b.txt")
        folder("Docs/Sub", "c.txt")
        val main = launchMain()
        main.browse(docs)
        // A file and a non-empty folder are deleted together.
        main.select(File(docs, "a.txt"), File(docs, "Sub"))
        shadowOf(main).clickMenuItem(R.id.menuDeleteFile)
        confirm()
        // Only b.txt is left; the folder went with its contents.
        idleUntil { docs.list()!!.toList() == listOf("b.txt") }
        idleUntil { main.shownNames() == listOf("b.txt") }
        assertFalse(File(docs, "Sub").exists())
    }
}
