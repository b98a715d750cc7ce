/*
 * Selects two of three files, taps the floating button and opens SelectionFileActivity with the
 * intent the main screen started for a result. After a.txt's row is deleted, the test returns that
 * activity's result. The main screen's selection must then shrink to b.txt's path alone.
 */
package kr.co.hs.securefile.v2main

import java.io.File
import kr.co.hs.securefile.v2.main.selection.SelectionFileActivity
import kr.co.hs.securefile.v2.main.selection.SelectionFileModelVH
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kr.co.hs.securefile.idleUntil

/** The "N selected" button opens the selection list; removing a row there trims the selection. */
@RunWith(RobolectricTestRunner::class)
class SelectionReviewTest {
    @After fun tearDown() = cleanUp()

    @Test
    fun trimSelection() {
        grantStorage()
        val docs = folder("Docs", "a.txt", "b.txt", "c.txt")
        val main = launchMain()
        main.browse(docs)
        main.select(File(docs, "a.txt"), File(docs, "b.txt"))
        idleUntil { main.binding.floatingActionButton.isShown }
        main.binding.floatingActionButton.performClick()
        // A collection while the hand-over waits must not drop the selection.
        System.gc()
        // Peeking waits without using up the request, which the next line then takes.
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        val review = Robolectric.buildActivity(SelectionFileActivity::class.java, started.intent).setup().get()
        val list = review.binding.fileListView
        // Two items, a bound first row and a finished refresh together mean the rows are laid out
        // and loaded before the click.
        idleUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null && !review.binding.swipeRefreshLayout.isRefreshing }
        // Rows are matched by key, not position, because the test fixes no order; first throws if
        // neither row holds a.txt.
        val row = (0..1).map { list.findViewHolderForAdapterPosition(it) as SelectionFileModelVH }.first { it.binding.model?.key() == File(docs, "a.txt").absolutePath }
        row.binding.btnDelete.performClick()
        idleUntil { list.adapter?.itemCount == 1 }
        review.finish()
        ShadowLooper.idleMainLooper()
        shadowOf(main).receiveResult(started.intent, shadowOf(review).resultCode, shadowOf(review).resultIntent)
        idleUntil { main.fileExplorerViewModel.selectionSet == setOf(File(docs, "b.txt").absolutePath) }
    }
}
