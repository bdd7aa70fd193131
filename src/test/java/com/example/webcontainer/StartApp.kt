package com.example.webcontainer

import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start, not a test (surefire's default run leaves it out): launches the app under
 * Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launchApp()
        val binding = activity.binding
        fun shown(view: View) = if (view.visibility == View.VISIBLE) "shown" else "hidden"
        println("Activity: ${activity.javaClass.name}")
        println("WebView loaded: ${shadowOf(binding.webview).lastLoadedUrl}")
        println("Progress bar: ${shown(binding.progressBar)}")
        println("Offline view: ${shown(binding.offlineView.root)}")
    }
}
