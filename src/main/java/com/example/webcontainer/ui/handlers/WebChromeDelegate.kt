package com.example.webcontainer.ui.handlers

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.example.webcontainer.ui.WebViewViewModel

/**
 * Custom WebChromeClient to handle WebView interactions such as file selection,
 * permission requests, and progress updates.
 */
class WebChromeDelegate(
    private val context: Context,
    private val viewModel: WebViewViewModel,
    private val permissionHandler: PermissionHandler,
    private val fileChooserHandler: FileChooserHandler,
    private val onProgressUpdate: (Int) -> Unit
) : WebChromeClient() {
    /**
     * Triggered when a new WebView window is created.
     * @param view The parent view initiating the creation.
     * @param isDialog Indicates whether the new window should be a dialog.
     * @param isUserGesture Indicates whether the action was triggered by a user gesture.
     * @param resultMsg The message to be sent with the WebView.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // The popup gets its own client whose onUrlLoad always returns false, so it loads every
        // URL itself. Sharing this chrome client routes the popup's file choosers and permissions
        // through the same handlers.
        val newWebView = WebView(context).apply {
            webViewClient = WebClientDelegate(
                context = this@WebChromeDelegate.context,
                viewModel = viewModel,
                downloadHandler = DownloadHandler(this@WebChromeDelegate.context),
                onUrlLoad = { false }
            )
            webChromeClient = this@WebChromeDelegate
        }

        // For onCreateWindow the message carries a WebViewTransport. The WebView must be set on it
        // before sendToTarget, and returning true reports that the window was created.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = newWebView
        resultMsg.sendToTarget()
        return true
    }
    /**
     * Callback invoked to show a prompt for geolocation permissions.
     * @param origin The origin associated with the geolocation request.
     * @param callback The callback to invoke with the permission result.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        permissionHandler.requestGeolocationPermission(origin, callback)
    }

    /**
     * Callback invoked to handle requests for additional permissions.
     * @param request The permission request object containing the requested resources.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        // Only camera and microphone capture are mapped. Other resources are dropped and not
        // requested.
        val permissions = request.resources.mapNotNull { resource ->
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
        }

        // Denied at once so the request is never left pending when nothing supported was asked
        // for.
        if (permissions.isEmpty()) {
            request.deny()
            return
        }

        // grant takes the page's resource names, not the app's permission names.
        permissionHandler.requestPermissions(permissions) { granted ->
            if (granted) request.grant(request.resources.filter {
                it == PermissionRequest.RESOURCE_VIDEO_CAPTURE || it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
            }.toTypedArray())
            else request.deny()
        }
    }
    /**
     * Updates the progress of the current page load.
     * @param view The WebView reporting progress.
     * @param newProgress The progress value (0-100).
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Progress (0–100) goes to both the callback and the view model.
        onProgressUpdate(newProgress)
        viewModel.updateLoadingProgress(newProgress)
    }
    /**
     * Handles requests for file uploads by triggering the file chooser.
     * @param webView The WebView invoking the file chooser.
     * @param filePathCallback The callback to handle selected file paths.
     * @param fileChooserParams Parameters for the file chooser.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Returning true means the app owns the callback, and FileChooserHandler must answer it,
        // even when it is null.
        fileChooserHandler.showFileChooser(filePathCallback, fileChooserParams)
        return true
    }
}
