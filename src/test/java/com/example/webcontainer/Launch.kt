package com.example.webcontainer

import android.app.Activity
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.example.webcontainer.ui.MainActivity
import com.example.webcontainer.ui.WebViewFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does: the real App, then the activity that the launcher intent
 * names, run until the main looper is idle.
 */
fun launchApp(): MainActivity {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get() as MainActivity
    idle()
    return activity
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

val MainActivity.fragment: WebViewFragment
    get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as WebViewFragment
