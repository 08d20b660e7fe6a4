/*
 * Runs the app under Robolectric. start() boots the content server, launches the launcher activity
 * and then saves a PNG of each screen asked for through system properties. Other tests share the
 * companion's helpers: launch builds the launcher activity, idle and waitFor move the main looper
 * forward, startDetail loads a section before it starts a detail activity, and show renders the
 * window and prints its texts. Each screen is idled before its snapshot, because posted
 * main-thread work runs only when the looper is told to move.
 */
package com.obvizo.v2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.contentserver.ContentServer
import com.obvizo.v2.core.common.activities.RootActivity
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.SettingsConstants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as a phone would: `mvn test -Dtest=AppStart [-Dsection=<section id>] [-Dmenu=true] [-Ddetail=maps:1|sounds:1]`.
 * Saves a PNG of each screen under target/screens/ and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // The returned server is not kept, so this run leaves it running for the rest of the
        // process.
        ContentServer.start()
        val activity = launch(System.getProperty("section"))
        idle(1000)
        show(activity, "root")
        if (System.getProperty("menu") == "true") {
            // The menu is opened against the root_screen view, then idled so its opening work has
            // run before the snapshot.
            activity.mMenuView.onShowMenu(activity.findViewById(R.id.root_screen))
            idle(1000)
            show(activity, "menu")
        }
        // A value such as "maps:1" splits into a section id and an index. A value without ":"
        // makes the destructuring throw, and a non-numeric index makes toInt throw.
        System.getProperty("detail")?.split(":")?.let { (sectionId, index) ->
            show(startDetail(activity, sectionId, index.toInt()).also { idle(1000) }, "detail")
        }
    }

    companion object {
        /** Starts the manifest's launcher activity, on sectionId if given */
        fun launch(sectionId: String? = null): RootActivity {
            val context = RuntimeEnvironment.getApplication()
            // The manifest must declare a launcher activity for this package, or the !! throws
            // here.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            sectionId?.let { intent.putExtra(RootActivity.EXTRA_SECTION_ID, it) }
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<RootActivity>
            // setup() takes the activity through create, start and resume and makes it visible,
            // and the 100 ms idle runs what those steps posted.
            return Robolectric.buildActivity(activityClass, intent).setup().get().also { idle(100) }
        }

        /** Runs the main thread's tasks due within millis */
        fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

        /** Runs the main thread until condition holds, for a few seconds at most */
        fun waitFor(condition: () -> Boolean) {
            // Each round moves looper time by 20 ms and sleeps 10 ms of real time, so 200 rounds
            // give the condition about 4 s of looper time before the timeout. The condition is
            // checked after each idle, so work on other threads can finish during the sleeps.
            repeat(200) {
                idle(20)
                if (condition()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }

        /** The detail screen of a section's item, as the app's intent starts it, once the section is loaded */
        fun startDetail(context: Context, sectionId: String, index: Int): Activity {
            var loaded = false
            // The callback only raises the flag. Page 0 is loaded so that the detail screen finds
            // the section's items already cached.
            DataManager.instance().loadItems(sectionId, 0) { loaded = true }
            waitFor { loaded }
            // For "sounds" the intent is a sound detail with an empty list and the PODCAST
            // service. Any other section id gets a map detail.
            val intent = if (sectionId == "sounds") NavigationAndDetailsFactory.createSoundDetailIntent(sectionId, emptyList(),
                index, context, SettingsConstants.Service.PODCAST, 0) else NavigationAndDetailsFactory.createMapDetailIntent(sectionId, index, context)
            @Suppress("UNCHECKED_CAST")
            return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { idle(500) }
        }

        fun show(activity: Activity, name: String) {
            val root = activity.window.decorView
            // The decor view must already be laid out, because a zero width or height makes
            // createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, and mkdirs creates target/screens
            // when it is missing.
            val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
            // PNG is lossless, so the quality argument of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen $name (${file.path}):")
            printTexts(root, "  ")
        }

        private fun printTexts(view: View, indent: String) {
            // A view that is not VISIBLE hides its whole subtree. The indent passes down
            // unchanged, so texts print flat in depth-first order.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) println("$indent${view.text}")
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
        }
    }
}
