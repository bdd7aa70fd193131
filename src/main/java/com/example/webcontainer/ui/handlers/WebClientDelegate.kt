package com.example.webcontainer.ui.handlers

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.webcontainer.ui.WebViewViewModel

/**
 * Custom WebViewClient to handle Web view interactions such as page load events,
 * SSL errors, network status, and download requests.
 */
class WebClientDelegate(
    private val context: Context,
    private val viewModel: WebViewViewModel,
    private val downloadHandler: DownloadHandler,
    private val onUrlLoad: (String) -> Boolean
) : WebViewClient() {
    /**
     * Called when a page finishes loading. Updates loading state and back navigation availability.
     * Resets offline state if the network is now available.
     * @param webView The WebView that finished loading the page.
     * @param url The URL of the page that has finished loading.
     */
    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
        viewModel.updateLoadingState(false)
        // canGoBack is refreshed on both start and finish so back navigation follows the current
        // history.
        viewModel.updateCanGoBack(webView.canGoBack())

        // If we had a transient error earlier, but we just loaded successfully,
        // we can hide the no-internet screen.
        if (viewModel.isNetworkAvailable()) {
            viewModel.setOfflineState(false)
        }
    }
    /**
     * Called when a page starts loading. Updates loading state and back navigation availability.
     * @param webView The WebView that started loading the page.
     * @param url The URL of the page that started loading.
     * @param favicon The favicon of the page, if available.
     */
    override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        viewModel.updateLoadingState(true)
        viewModel.updateCanGoBack(webView.canGoBack())
    }

    /**
     * Triggered when the WebView encounters an error while loading a resource.
     * Updates the offline state if the error is related to network issues.
     * @param webView The WebView that encountered the error.
     * @param request The resource request that caused the error.
     * @param error The error details object.
     */
    override fun onReceivedError(
        webView: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(webView, request, error)
        val code = error.errorCode

        // Only connection-level codes count. Offline is set only when the device also reports no
        // network, so server failures with a working connection do not show the offline screen.
        // This also fires for failed subresources, not just the main page.
        if (code == WebViewClient.ERROR_HOST_LOOKUP ||
            code == ERROR_CONNECT ||
            code == ERROR_TIMEOUT ||
            code == ERROR_UNKNOWN
        ) {
            if (!viewModel.isNetworkAvailable()) {
                viewModel.setOfflineState(true)
            }
        }
    }
    /**
     * Handles SSL errors by cancelling the request and setting the offline state.
     * @param webView The WebView that encountered the SSL error.
     * @param handler The handler to proceed or cancel the request.
     * @param error The SSL error object containing details.
     */
    override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler, error: SslError) {
        // Cancelling keeps the page from loading over an invalid certificate. The offline state is
        // reused to show an error screen even when the network is up.
        handler.cancel()
        viewModel.setOfflineState(true)
    }
    /**
     * Overrides URL loading behavior to handle custom URL actions.
     * @param webView The WebView attempting to load the URL.
     * @param request The resource request containing the URL details.
     * @return `true` if the app should handle the URL, `false` otherwise.
     */
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        // true stops the WebView from loading the URL. Here onUrlLoad decides; popup windows
        // always load.
        return onUrlLoad(request.url.toString())
    }


}
