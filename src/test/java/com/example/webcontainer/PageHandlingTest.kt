/*
 * Robolectric tests for how the WebView screen reacts to page events: link routing, load progress,
 * network loss, load and SSL errors, back navigation, window insets, pop-up windows and WebView
 * settings. Each test launches the app and calls the WebView's WebViewClient or WebChromeClient
 * directly. It then runs queued work with idle() before reading the result from the binding's
 * views, the view model's state or Robolectric shadows. The nested shadow class keeps Safe
 * Browsing readable for the one test that checks it.
 */
package com.example.webcontainer

import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class PageHandlingTest {
    private lateinit var activity: com.example.webcontainer.ui.MainActivity
    private lateinit var webView: WebView
    private lateinit var client: WebViewClient

    @Before
    fun start() {
        activity = launchApp()
        webView = activity.fragment.webView
        client = shadowOf(webView).webViewClient
    }

    /**
     * The shadow of this manager lists the registered network callbacks.
     */
    private val connectivityManager =
        RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
    private val chrome get() = shadowOf(webView).webChromeClient
    /**
     * The offline view counts as shown only when it is VISIBLE.
     */
    private val offlineShown get() = activity.binding.offlineView.root.visibility == View.VISIBLE
    /**
     * Each read takes one started activity off the application's queue, or returns null if none
     * was started.
     */
    private fun startedActivity(): Intent? =
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * An error whose code is the only field the tests vary.
     */
    private fun error(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "error $code"
    }

    private fun receiveError(code: Int) {
        client.onReceivedError(webView, request("https://app-host.example/"), error(code))
        idle()
    }

    @Test
    fun linksInsideTheSiteLoadHereSpecialSchemesOpenAnotherAppOthersAreLeftToTheWebView() {
        // An upper-case host still counts as the app's own site and is loaded in this WebView.
        val inside = "https://APP-HOST.example/account"
        assertTrue(client.shouldOverrideUrlLoading(webView, request(inside)))
        assertEquals(inside, shadowOf(webView).lastLoadedUrl)
        assertNull(startedActivity())

        // A tel: link is consumed and handed to another app with its URI unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:+15550100")))
        assertEquals(Uri.parse("tel:+15550100"), startedActivity()!!.data)

        // An intent: URI is parsed into its scheme, data and package.
        val intentUri = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;" +
            "component=com.example.scanner/.Inner;SEL;action=android.intent.action.MAIN;end"
        assertTrue(client.shouldOverrideUrlLoading(webView, request(intentUri)))
        val parsed = startedActivity()!!
        assertEquals(Uri.parse("zxing://scan/"), parsed.data)
        assertEquals("com.example.scanner", parsed.`package`)
        // The component and selector from the URI are removed, and CATEGORY_BROWSABLE is added.
        assertNull(parsed.component)
        assertNull(parsed.selector)
        assertTrue(parsed.hasCategory(Intent.CATEGORY_BROWSABLE))

        // Returning false leaves the load to the WebView, so nothing is loaded or started here.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://other.example/")))
        assertEquals(inside, shadowOf(webView).lastLoadedUrl)
        assertNull(startedActivity())

        // No app on the device handles the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // The link is still consumed when no app can handle it.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:someone@example.com")))
    }

    @Test
    fun aDestroyedViewStopsFollowingTheStateAndAClosedScreenReleasesTheNetworkCallback() {
        val fragment = activity.fragment
        val viewModel = activity.viewModel
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        viewModel.setOfflineState(true)
        // The offline state changes while the view is detached. After reattaching, the view reads
        // the current state and shows the offline view.
        idle()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
        assertTrue(offlineShown)

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Removing the fragment unregisters the network callback.
        assertTrue(shadowOf(connectivityManager).networkCallbacks.isEmpty())
    }

    @Test
    fun pageLoadDrivesTheProgressBarAndBackState() {
        val progressBar = activity.binding.progressBar
        client.onPageStarted(webView, "https://app-host.example/", null)
        idle()
        // A page start shows the progress bar.
        assertEquals(View.VISIBLE, progressBar.visibility)

        chrome.onProgressChanged(webView, 40)
        idle()
        assertEquals(40, progressBar.progress)
        // The progress goes both into the bar and into the view model's state.
        assertEquals(40, activity.viewModel.state.value.loadingProgress)

        shadowOf(webView).setCanGoBack(true)
        client.onPageFinished(webView, "https://app-host.example/")
        idle()
        assertEquals(View.GONE, progressBar.visibility)
        // When the page finishes, the bar is hidden and the state copies canGoBack from the
        // WebView.
        assertTrue(activity.viewModel.state.value.canGoBack)
    }

    @Test
    fun offlineViewFollowsTheNetworkErrorsAndRetry() {
        // single() also asserts that exactly one callback is registered.
        val callback = shadowOf(connectivityManager).networkCallbacks.single()
        val network = ShadowNetwork.newInstance(1)
        // onLost turns the offline view on and onAvailable turns it off.
        callback.onLost(network)
        idle()
        assertTrue(offlineShown)
        callback.onAvailable(network)
        idle()
        assertFalse(offlineShown)

        setNetworkUp(true)
        receiveError(WebViewClient.ERROR_HOST_LOOKUP)
        // A host lookup error shows the offline view only while the network is down.
        assertFalse(offlineShown)
        setNetworkUp(false)
        receiveError(WebViewClient.ERROR_HOST_LOOKUP)
        assertTrue(offlineShown)

        setNetworkUp(true)
        activity.binding.offlineView.retryButton.performClick()
        idle()
        assertFalse(offlineShown)
        // Retry hides the offline view and reloads the WebView once.
        assertEquals(1, shadowOf(webView).reloadInvocations)

        var cancelled = false
        val handler = object : SslErrorHandler() {
            override fun cancel() {
                cancelled = true
            }
        }
        val certificate = SslCertificate("app-host.example", "issuer", "", "")
        // An untrusted certificate cancels the load and shows the offline view.
        client.onReceivedSslError(webView, handler, SslError(SslError.SSL_UNTRUSTED, certificate))
        idle()
        assertTrue(cancelled)
        assertTrue(offlineShown)
    }

    @Test
    fun connectionErrorsAloneShowTheOfflineViewWithNoNetwork() {
        setNetworkUp(false)
        // Each connection-type code, after the state is reset, shows the offline view when there
        // is no network.
        for (code in listOf(
            WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_CONNECT,
            WebViewClient.ERROR_TIMEOUT,
            WebViewClient.ERROR_UNKNOWN
        )) {
            activity.viewModel.setOfflineState(false)
            receiveError(code)
            assertTrue("code $code", offlineShown)
        }
        activity.viewModel.setOfflineState(false)
        // A file-not-found error does not show it.
        receiveError(WebViewClient.ERROR_FILE_NOT_FOUND)
        assertFalse(offlineShown)
    }

    @Test
    fun backGoesBackInTheWebViewElseFinishes() {
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back goes back in the WebView while it has history.
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        // With no history, back does not call goBack again and finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun systemBarInsetsPadTheContentAndTheOfflineView() {
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48))
            .build()
        val binding = activity.binding
        ViewCompat.dispatchApplyWindowInsets(binding.root, insets)
        // The content container takes only the top inset (24), while the offline view is padded at
        // both top (24) and bottom (48).
        assertEquals(24, binding.frameContainer.paddingTop)
        assertEquals(0, binding.frameContainer.paddingBottom)
        assertEquals(24, binding.offlineView.root.paddingTop)
        assertEquals(48, binding.offlineView.root.paddingBottom)
    }

    @Test
    fun popupGetsANewWebViewThroughTheTransport() {
        var sent: Any? = null
        // The handler records the message's obj, which shows the transport was sent back to its
        // target.
        val handler = Handler(Looper.getMainLooper()) { sent = it.obj; true }
        val transport = webView.WebViewTransport()
        val message = Message.obtain(handler, 0, transport)

        // Returning true tells the WebView that the app is creating the window.
        assertTrue(chrome.onCreateWindow(webView, false, true, message))
        idle()
        assertSame(transport, sent)
        val popup = transport.webView
        assertNotNull(popup)
        // The popup shares the same chrome client and gets a WebViewClient of its own.
        assertSame(chrome, shadowOf(popup).webChromeClient)
        assertNotNull(shadowOf(popup).webViewClient)
    }

    /** Robolectric's WebSettings drop Safe Browsing; these keep it so that it can be read back. */
    @Implements(WebView::class)
    class SafeBrowsingWebViewShadow : ShadowWebView() {
        /**
         * A single settings object for each shadow lets values written by the app be read back
         * later.
         */
        private val settings = object : RoboWebSettings() {
            private var safeBrowsing = false
            override fun setSafeBrowsingEnabled(enabled: Boolean) {
                safeBrowsing = enabled
            }
            override fun getSafeBrowsingEnabled() = safeBrowsing
        }

        @Implementation
        override fun getSettings(): WebSettings = settings
    }

    @Test
    @Config(shadows = [SafeBrowsingWebViewShadow::class])
    fun webViewSettings() {
        val settings = webView.settings
        assertTrue(settings.javaScriptEnabled)
        assertTrue(settings.domStorageEnabled)
        // The expected mixed-content mode depends on the build flag.
        val mixed = if (BuildConfig.ALLOW_MIXED_CONTENT_DEV) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        else WebSettings.MIXED_CONTENT_NEVER_ALLOW
        assertEquals(mixed, settings.mixedContentMode)
        // A fresh WebView gives the default agent. The app's agent is that default, a space, and a
        // token ending in "/1.0".
        val defaultAgent = WebView(activity).settings.userAgentString
        assertTrue(settings.userAgentString.startsWith("$defaultAgent "))
        assertTrue(settings.userAgentString.endsWith("/1.0"))
        assertTrue(settings.safeBrowsingEnabled)
    }
}
