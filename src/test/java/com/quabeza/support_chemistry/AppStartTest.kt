/*
 * Starts the app the way a launcher would. It finds the single activity that answers the launcher
 * intent, builds it and lets its delayed work run. It then builds MainActivity from the intent
 * that activity started, and checks the periodic-table fragment and the texts on screen.
 */
package com.quabeza.support_chemistry

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.quabeza.support_chemistry.activities.MainActivity
import com.quabeza.support_chemistry.fragments.main_fragment.periodic_table.PeriodicTableFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as the launcher does and, besides checking it, prints what the main screen shows
 * and writes a PNG of it to target/main-screen.png (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun launcherActivityOpensMainActivityWithThePeriodicTable() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test if no activity, or more than one, answers the launcher intent.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launcher) as Class<android.app.Activity>
        val splash = Robolectric.buildActivity(splashClass, launch).setup().get()
        // Advances the paused main looper by 200 ms, so that work the first activity posted with a
        // delay up to that long runs before its started intent is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Reusing the captured intent gives MainActivity the same extras the first activity passed
        // on.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        val table = main.supportFragmentManager.findFragmentByTag(PeriodicTableFragment.TAG)
        // The fragment is found by its tag; isVisible is true only when it is added, not hidden
        // and its view is attached.
        assertTrue(table!!.isVisible)

        val root = main.window.decorView
        val texts = texts(root)
        println("Main screen shows: " + texts.joinToString(" | "))
        assertTrue(texts.contains(main.getString(R.string.support_tools_periodic_table)))
        // Bitmap.createBitmap throws for a zero width or height, so no image is written when the
        // window has not been laid out.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The relative path resolves against the working directory of the test process.
            File("target").mkdirs()
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
