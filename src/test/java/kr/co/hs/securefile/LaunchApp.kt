/*
 * Starts FunctionsServer, registers the androidx startup provider and an external storage
 * directory, and finds the launcher activity through queryIntentActivities. The loop builds each
 * activity with the intent that opened it and idles the main looper. It then records the visible
 * texts and a PNG, and follows shadowOf(activity).nextStartedActivity to the next screen. The loop
 * stops after five screens, or when no activity was started or the started class cannot be loaded.
 */
package kr.co.hs.securefile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import cloudfunctions.FunctionsServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The README's start command (`mvn -q test -Dtest=LaunchApp`): starts the manifest's MAIN/LAUNCHER
 * activity as Android would, follows the activities each screen starts, and prints every screen's
 * activity name and visible texts, with a screenshot in target/screens/. The cloud-functions
 * stand-in runs on localhost meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun start() {
        FunctionsServer.start(0)
        val app = ApplicationProvider.getApplicationContext<SecureFileApplication>()
        // what the device provides at process start: the manifest's startup provider (WorkManager) and a storage volume
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the manifest declares no launcher activity, failing the test.
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        println("launcher: ${info.name}")
        // If the launcher class cannot be loaded, the test prints a note and returns without
        // starting anything.
        val cls = try {
            Class.forName(info.name)
        } catch (e: ClassNotFoundException) {
            println("${info.name} is not built yet (see not-built.txt): nothing to start.")
            return
        }
        val screens = File("target/screens").apply { mkdirs() }
        // setClassName makes the launcher intent explicit, so the first activity gets the same
        // intent Android would deliver.
        var intent: Intent? = launcher.setClassName(app, info.name)
        var next: Class<*>? = cls
        var n = 0
        // The cap of five keeps a chain of activities that keep starting one another from running
        // forever.
        while (next != null && n < 5) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(next as Class<Activity>, intent).setup().get()
            // Runs work posted during setup, so the texts and screenshot show the screen after it
            // settles.
            ShadowLooper.idleMainLooper()
            n++
            println("screen $n: ${activity.javaClass.name}")
            val root = activity.window.decorView
            texts(root).forEach { println("  text: $it") }
            // Files are named by step and class, such as 1-MainActivity.png. PNG is lossless, so
            // the quality value of 100 is ignored.
            File(screens, "$n-${activity.javaClass.simpleName}.png").outputStream().use { shot(root).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Takes the next intent the activity started; when it is null the loop ends.
            intent = shadowOf(activity).nextStartedActivity
            // A class that cannot be loaded leaves next null and ends the loop after the message
            // below.
            next = intent?.component?.className?.let { name -> runCatching { Class.forName(name) }.getOrNull() }
            if (intent != null && next == null) println("started ${intent.component ?: intent}, which is not built yet")
        }
    }

    /**
     * Walks depth first in child order. A view that is not shown hides its whole subtree, and
     * blank texts are skipped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun shot(root: View): Bitmap {
        // A view that has not been laid out reports 0, so the bitmap falls back to 1080 by 1920.
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }
}
