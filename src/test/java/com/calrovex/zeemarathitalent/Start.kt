/*
 * Runs the launcher screen as a program rather than as a test suite. main starts the stub server,
 * runs LauncherScreen through JUnitCore and exits with 0 or 1. LauncherScreen waits up to 20
 * seconds for the country spinner to get an adapter. It then walks the view tree and prints each
 * visible text.
 */
package com.calrovex.zeemarathitalent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import kotlin.system.exitProcess

/**
 * The start: the stub server, then the manifest's launcher activity under Robolectric, printing
 * the texts of the screen it shows.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = StubServer().start()
        // Failures are printed as stack traces before the server stops.
        val result = JUnitCore.runClasses(LauncherScreen::class.java)
        result.failures.forEach { println(it.trace) }
        server.stop()
        // The exit status is 0 when every test passed and 1 otherwise.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class LauncherScreen {
    @Test
    fun show() {
        val context = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val name = context.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, main).setup().get()
        val spinner = activity.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo)
        val deadline = System.currentTimeMillis() + 20000
        // Unlike waitUntil, running out of time here is not a failure, and the screen prints
        // whatever it shows by then.
        while (spinner.adapter == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("Screen: $name")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        // A hidden view hides its whole subtree, since its children are never visited.
        if (view.visibility != View.VISIBLE) return
        // Order matters. Spinner is a ViewGroup, so it is matched first and printed as [selected]
        // of the items. An empty EditText is a TextView, so it prints its hint in parentheses.
        when (view) {
            is Spinner -> println("[${view.selectedItem ?: ""}] of ${(0 until (view.adapter?.count ?: 0)).map { view.adapter.getItem(it) }}")
            is TextView -> println(if (view.text.isEmpty()) "(${view.hint ?: ""})" else view.text)
            is ViewGroup -> (0 until view.childCount).forEach { print(view.getChildAt(it)) }
        }
    }
}
