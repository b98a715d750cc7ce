package kr.co.hs.securefile.v2main

import android.widget.EditText
import java.io.File
import kr.co.hs.securefile.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** Job 12: make a new folder from the options menu and rename a file from its row. */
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

        main.renameFile(File(docs, "old.txt").absolutePath, main.files().binding.fileListView)
        ShadowLooper.idleMainLooper()
        latestAlert().findViewById<EditText>(R.id.editText)!!.setText("new.txt")
        ShadowLooper.idleMainLooper()
        confirm()
        assertEquals(setOf("Made", "new.txt"), docs.list()!!.toSet())
        idleUntil { main.shownNames() == listOf("Made", "new.txt") }
    }
}
