/*
 * Runs the Compose main screen under Robolectric without a Compose test rule. It writes files to
 * external storage, builds the activity, and reads and clicks the UI through semantics nodes
 * gathered from every window. Infinite animations are cancelled through the window recomposer
 * factory so the looper can settle, and idle advances the main looper in fixed steps after each
 * action. The test checks the listed names, opens the menu through the second toggle, picks
 * Settings, and follows the started intent into the settings screen.
 */
package kr.co.hs.securefile.compose

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import kotlin.coroutines.cancellation.CancellationException
import kr.co.hs.securefile.v2_compose.main.MainActivity
import kr.co.hs.securefile.v2_compose.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class ComposeMainActivityTest {
    // as in Compose's own test rule: infinite animations (the popup's position polling) stop, so the looper can go idle
    private val noInfiniteAnimations = object : InfiniteAnimationPolicy {
        // Cancelling at once ends any infinite animation as soon as it starts.
        override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException()
    }

    /**
     * Five rounds of running due tasks and then advancing the clock by 100 ms (500 ms in all) let
     * delayed Compose work finish.
     */
    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper(); shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Every window's Compose nodes (the activity and any popup), read from WindowManagerGlobal's views. */
    private fun nodes(): List<SemanticsNode> {
        // WindowManagerGlobal is hidden API, so its singleton and its mViews list of root views
        // are reached by reflection. Popups are separate windows and are found only this way.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val wmg = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg) as List<*>
        // Walks the view tree depth first and stops descending at the first RootForTest, the view
        // that hosts a Compose tree.
        fun roots(v: View): List<RootForTest> = if (v is RootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()
        // Passing false reads the unmerged tree, so each text node is found on its own rather than
        // folded into its parent.
        return views.filterIsInstance<View>().flatMap(::roots).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
    }

    /**
     * Text holds a list of annotated strings, joined here with the default ", " separator. Nodes
     * without text give null.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        // A text node often has no OnClick action of its own, so the loop climbs to the nearest
        // clickable ancestor. If none is found, the !! fails.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The Compose prototype lists external storage and its menu opens the settings screen. */
    @Test
    fun listsExternalStorageAndOpensSettings() = WindowRecomposerPolicy.withFactory(WindowRecomposerFactory { it.createLifecycleAwareWindowRecomposer(noInfiniteAnimations) }) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Both storage permissions are granted before launch, so listing the files is not held up
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val root = Environment.getExternalStorageDirectory()
        File(root, "Docs").mkdirs()
        File(root, "notes.txt").writeText("hello")
        File(root, "photo.jpg").writeBytes(ByteArray(10))

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idle()
        val texts = nodes().mapNotNull { it.text() }
        // texts.toString() is the failure message and shows everything that was found.
        assertTrue(texts.toString(), texts.containsAll(listOf("Secure File", "Docs", "notes.txt", "photo.jpg")))

        // the top bar's toggles: secure mode, then the menu
        val toggles = nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        // The top bar is expected to have exactly two toggleable nodes, with the menu second.
        assertEquals(2, toggles.size)
        click(toggles[1])
        click(nodes().first { it.text() == "Settings" })
        // The Settings entry must start SettingsActivity, which is then built from that very
        // intent.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, started.component?.className)

        Robolectric.buildActivity(SettingsActivity::class.java, started).setup()
        idle()
        assertTrue(nodes().any { it.text() == "Settings" })
    }
}
