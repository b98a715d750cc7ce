package kr.co.hs.securefile.v2main

import java.io.File
import kr.co.hs.securefile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kr.co.hs.securefile.idleUntil

@RunWith(RobolectricTestRunner::class)
class HideRestoreTest {
    @After fun tearDown() = cleanUp()

    /** Two selected files move into filesDir/SecureFolder through the move worker, and the secure view opens. */
    @Test
    fun hideTwoFiles() {
        grantStorage()
        val docs = folder("Docs", "a.txt", "b.txt", "c.txt")
        val main = launchMain()
        main.browse(docs)
        main.select(File(docs, "a.txt"), File(docs, "b.txt"))
        // the first selection brings up the hide guide over the locker; its button closes it for good
        idleUntil { main.binding.frameLayout.findViewById<android.view.View>(R.id.btnConfirm) != null }
        main.binding.frameLayout.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        assertEquals(false, app.secureFilePreference.isShowGuideV2HideFile)
        shadowOf(main).clickMenuItem(R.id.menuFolderLocker)
        confirm()
        // After the move, the secure view lists only the hidden files.
        idleUntil { main.isInternalStorage() && main.shownNames() == listOf("a.txt", "b.txt") }
        assertEquals(setOf("a.txt", "b.txt"), app.secureRootPath.list()!!.toSet())
        assertEquals(listOf("c.txt"), docs.list()!!.toList())
        // The moved file keeps its content, which is its own name.
        assertEquals("a.txt", File(app.secureRootPath, "a.txt").readText())
    }

    /** Files in the secure view go back out to a folder picked in the path picker. */
    @Test
    fun restoreToPickedFolder() {
        grantStorage()
        // The files are created straight in the secure root, so no hide step is needed.
        File(app.secureRootPath, "x.txt").writeText("x"); File(app.secureRootPath, "y.txt").writeText("y")
        val out = folder("Out")
        val main = launchMain()
        main.files()
        main.internalStorage()
        idleUntil { main.isInternalStorage() && main.shownNames() == listOf("x.txt", "y.txt") }
        main.select(File(app.secureRootPath, "x.txt"), File(app.secureRootPath, "y.txt"))
        shadowOf(main).clickMenuItem(R.id.menuFolderLocker)
        confirm()
        // The folder picker opens only after the confirmation.
        main.pickPath(out)
        idleUntil { out.list()!!.toSet() == setOf("x.txt", "y.txt") }
        assertTrue(app.secureRootPath.list()!!.isEmpty())
        // After the restore, the screen leaves the secure view.
        idleUntil { !main.isInternalStorage() }
        assertFalse(main.isInternalStorage())
    }
}
