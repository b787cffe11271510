package com.belnorex.fast

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.content.ContentServer
import java.io.File
import java.time.Duration

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the stub servers, launches the app from its launcher intent, follows each activity it
 * starts, prints each screen's texts and, where Robolectric's native graphics run, writes
 * target/screens/N-Name.png.
 */
@RunWith(StartApp.Runner::class)
class StartApp {
    /**
     * The class argument is only a hook: this block runs once, before Robolectric sets up, so the
     * graphics mode and both servers are in place before the app starts.
     */
    class Runner(c: Class<*>) : RobolectricTestRunner(c.also {
        val os = System.getProperty("os.name").lowercase().let { if ("mac" in it) "mac" else if ("win" in it) "windows" else "linux" }
        /**
         * Java reports 64-bit Intel as "amd64", but the native library folders are named "x86_64".
         */
        val arch = System.getProperty("os.arch").let { if (it == "amd64") "x86_64" else it }
        /**
         * Native graphics only where libraries ship for this OS and architecture; otherwise the
         * default mode stays and no PNG is written.
         */
        if (Runner::class.java.classLoader.getResource("native/$os/$arch/") != null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE")
        }
        // before the app's onCreate, which asks the content server for the SDK's domains
        BackendServer.start(18080)
        ContentServer.start(18081)
    })
    private val native = System.getProperty("robolectric.graphicsMode") == "NATIVE"

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var n = 0
        // Dialogs already printed on an earlier screen are kept here, so each dialog is printed
        // once.
        val seen = HashSet<Dialog>()
        // At most 10 screens, so activities that keep starting each other still end the run.
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            repeat(40) { // 8 s of the app's clock, 2 s for the servers to answer
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                Thread.sleep(50)
            }
            n++
            println("== screen $n: ${activity.javaClass.simpleName}")
            show("$n-${activity.javaClass.simpleName}", activity.window.decorView)
            ShadowDialog.getShownDialogs().filter { it.isShowing && seen.add(it) }.forEachIndexed { i, d ->
                println("-- dialog")
                show("$n-${activity.javaClass.simpleName}-dialog$i", d.window!!.decorView)
            }
            // launch modes are not applied here: a singleTop screen (login) takes the starts of itself
            do intent = shadowOf(activity).nextStartedActivity
            while (intent != null && intent.component!!.className == activity.javaClass.name)
        }
    }

    private fun show(name: String, root: View) {
        texts(root)
        // A root that was never laid out has width 0, and a zero-sized bitmap cannot be created.
        if (!native || root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (${file.path})")
    }

    private fun texts(v: View) {
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return // off screen: another pager page
        // An empty text that has a hint prints the hint in brackets instead.
        if (v is TextView && (v.text.isNotEmpty() || !v.hint.isNullOrEmpty())) println("   ${v.text.ifEmpty { "[${v.hint}]" }}")
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i))
    }
}
