/*
 * Opens the information sheet for Docs/note.txt and waits until its text views show the file's
 * absolute path, then checks that they also show the bare name. After closing the sheet, it moves
 * the pager to the second page and asks the main screen to show the file's location. It then
 * expects the pager back on the first page, with Docs listed and note.txt as its only entry.
 */
package kr.co.hs.securefile.v2main

import android.widget.TextView
import java.io.File
import kr.co.hs.securefile.v2.fileinfo.FileInformationDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** A file's information sheet lists its name and path; "go to location" opens its folder in the Files tab. */
@RunWith(RobolectricTestRunner::class)
class FileInfoTest {
    @After fun tearDown() = cleanUp()

    /**
     * Collects the text of every TextView below v, depth first in child order; views that are
     * neither groups nor text views add nothing.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test
    fun informationAndLocation() {
        grantStorage()
        val docs = folder("Docs", "note.txt")
        val main = launchMain()
        main.files()
        val note = File(docs, "note.txt")
        FileInformationDialog.show(main, note.absolutePath)
        ShadowLooper.idleMainLooper()
        val sheet = main.supportFragmentManager.findFragmentByTag(FileInformationDialog.TAG) as FileInformationDialog
        idleUntil { texts(sheet.requireView()).contains(note.absolutePath) }
        assertTrue(texts(sheet.requireView()).contains("note.txt"))
        sheet.dismiss()

        main.binding.viewPager.setCurrentItem(1, false)
        ShadowLooper.idleMainLooper()
        main.showLocation(note.absolutePath)
        idleUntil { main.binding.viewPager.currentItem == 0 && main.fileExplorerViewModel.getDirectoryAbsolutePath() == docs.absolutePath }
        assertEquals(listOf("note.txt"), main.shownNames())
    }
}
