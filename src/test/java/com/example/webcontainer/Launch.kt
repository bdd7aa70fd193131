/*
 * Shared test helpers. launchApp starts the app the way the launcher does, and the MainActivity
 * extensions reach its fragment, view model and view binding. setNetworkUp and request fake the
 * device's network state and a main-frame request for tests that drive the WebView clients
 * directly.
 */
package com.example.webcontainer

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.lifecycle.ViewModelProvider
import com.example.webcontainer.databinding.FragmentWebviewBinding
import org.robolectric.RuntimeEnvironment
import com.example.webcontainer.ui.MainActivity
import com.example.webcontainer.ui.WebViewFragment
import com.example.webcontainer.ui.WebViewViewModel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the app as the launcher does: the real App, then the activity that the launcher intent
 * names, run until the main looper is idle.
 */
fun launchApp(): MainActivity {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    // The class comes from the launcher intent's component, so the cast to MainActivity below
    // fails if the launcher names another activity.
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get() as MainActivity
    // Idling lets work posted during onCreate finish, such as the first load and the state
    // collection, before tests read it.
    idle()
    return activity
}

/**
 * Runs every task queued on the main looper; tests call it after any step that posts work there.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Looked up by container id on each read, so it returns whichever fragment the activity currently
 * holds there.
 */
val MainActivity.fragment: WebViewFragment
    get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as WebViewFragment

val MainActivity.viewModel: WebViewViewModel
    get() = ViewModelProvider(fragment)[WebViewViewModel::class.java]

/**
 * Binds to the fragment's existing view rather than inflating a new one; requireView throws while
 * the fragment has no view.
 */
val MainActivity.binding: FragmentWebviewBinding
    get() = FragmentWebviewBinding.bind(fragment.requireView())

/** Sets whether the device reports a network with internet access. */
fun setNetworkUp(up: Boolean) {
    val context = RuntimeEnvironment.getApplication()
    val manager = context.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (up) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    // Without the internet capability, the active network reads as having no internet access.
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/**
 * A fixed main-frame GET with a user gesture and no headers; only the URL varies.
 */
fun request(url: String): WebResourceRequest = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
