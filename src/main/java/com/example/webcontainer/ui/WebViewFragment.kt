/*
 * Hosts a full-screen WebView that loads the view model's base URL and keeps that site's pages
 * inside the container. onViewCreated wires everything in a fixed order: it builds the handlers
 * and delegates, attaches them to the WebView with its settings, installs state observation, back
 * handling and insets, and then loads the first page. Link clicks come back through
 * handleUrlLoading, which loads internal URLs in place and hands special schemes to other apps.
 * File, camera and permission requests go out through launchers registered at construction. Their
 * results come back via WebViewFragmentCallback to the companion functions and on to
 * FileChooserHandler, while the view model's state drives the progress bar and the offline view.
 */
package com.example.webcontainer.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.example.webcontainer.BuildConfig
import com.example.webcontainer.databinding.FragmentWebviewBinding
import com.example.webcontainer.ui.handlers.DownloadHandler
import com.example.webcontainer.ui.handlers.FileChooserHandler
import com.example.webcontainer.ui.handlers.PermissionHandler
import com.example.webcontainer.ui.handlers.WebChromeDelegate
import com.example.webcontainer.ui.handlers.WebClientDelegate
import com.example.webcontainer.util.UrlUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WebViewFragment : Hilt_WebViewFragment() {

    /**
     * Set only between onCreateView and onDestroyView, so binding throws if it is read outside
     * that span.
     */
    private var _binding: FragmentWebviewBinding? = null
    private val binding get() = _binding!!
    private val viewModel: WebViewViewModel by viewModels()

    lateinit var webView: WebView

    /**
     * These are rebuilt in setupHandlers on each view creation and must not be used before
     * onViewCreated runs.
     */
    private lateinit var permissionHandler: PermissionHandler
    private lateinit var downloadHandler: DownloadHandler
    private lateinit var fileChooserHandler: FileChooserHandler
    private lateinit var webClientDelegate: WebClientDelegate
    private lateinit var webChromeDelegate: WebChromeDelegate

    // WebViewFragmentCallback is raw: each use is typed to its launcher's result.
    @Suppress("UNCHECKED_CAST")
    private val cameraPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        WebViewFragmentCallback(this, 1) as ActivityResultCallback<Boolean>
    )

    /**
     * Launchers are property initializers because registerForActivityResult must be called before
     * the fragment is created.
     */
    @Suppress("UNCHECKED_CAST")
    private val multiplePermissionsLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        WebViewFragmentCallback(this, 2) as ActivityResultCallback<Map<String, Boolean>>
    )

    @Suppress("UNCHECKED_CAST")
    private val fileChooserLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        WebViewFragmentCallback(this, 0) as ActivityResultCallback<Uri?>
    )

    /**
     * fileChooserHandler is read only when a result arrives, not at registration, so this lateinit
     * need not be set yet here.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> fileChooserHandler.handleCameraResult(result.resultCode == Activity.RESULT_OK) }

    /**
     * Returns true when the URL was dealt with here, by loading it in this WebView or sending it
     * to another app, and false to leave it to the caller. The internal check comes first, so a
     * URL that passes both tests loads in place.
     */
    internal fun handleUrlLoading(url: String): Boolean {
        return when {
            UrlUtils.isInternalUrl(url, viewModel.state.value.baseUrl) -> {
                webView.loadUrl(url)
                true
            }

            UrlUtils.isSpecialScheme(url) -> {
                try {
                    // A page may open only what a browser link could: no named component or selector.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        component = null
                        selector = null
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    // This runs when parseUri cannot read the URL or no activity accepts the
                    // parsed intent, and retries the raw URL as a plain VIEW intent.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // With no app for the link, nothing opens.
                    try {
                        startActivity(intent)
                    } catch (notFound: ActivityNotFoundException) {
                    }
                }
                // Special schemes count as handled even when nothing opened, so the caller is told
                // not to load them itself.
                true
            }

            else -> false
        }
    }

    /**
     * WebChromeDelegate calls this through onProgressUpdate. It sets only the value, while
     * visibility follows isLoading in observeViewModelState.
     */
    internal fun updateProgressBar(progress: Int) {
        binding.progressBar.progress = progress
    }

    private fun applyWindowInsets() {
        // Paddings are set in the companion's listener rather than here, so they follow every
        // insets change, not one measurement.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, WebViewFragmentCallback(this, 0))
    }

    private fun configureWebView() {

        // Clients and the download listener are attached before any page loads, because loadUrl
        // runs last in onViewCreated.
        webView.webViewClient = webClientDelegate
        webView.webChromeClient = webChromeDelegate

        // The content-length argument is dropped.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            downloadHandler.handleDownload(url, userAgent, contentDisposition, mimeType)
        }

        // WebView settings
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            allowFileAccess = true
            allowContentAccess = true

            // A build-time flag picks the policy: when it is set, http sub-resources load in https
            // pages, and otherwise they are blocked.
            mixedContentMode = if (BuildConfig.ALLOW_MIXED_CONTENT_DEV) {
                WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            } else {
                WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            // getDir creates the directory if it is missing, and MODE_PRIVATE keeps it to this
            // app.
            databasePath = requireContext().getDir("webview_db", Context.MODE_PRIVATE).path
            // Appends a token to WebView's default agent string, so servers still see the stock
            // part.
            userAgentString = "$userAgentString gamingevents/1.0"
            cacheMode = WebSettings.LOAD_DEFAULT

            // Safe Browsing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }
        }
    }

    private fun loadUrl() {
        // Reads the base URL once, so later changes to it do not reload the page.
        webView.loadUrl(viewModel.state.value.baseUrl)
    }

    private fun observeViewModelState() {
        // Collection is tied to the view's lifecycle, so it stops before onDestroyView clears the
        // binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
                binding.offlineView.root.visibility = if (state.isOffline) View.VISIBLE else View.GONE
                // The listener is replaced on every emission. Retry clears the offline flag first
                // and reloads only if the network check passes.
                binding.offlineView.retryButton.setOnClickListener {
                    viewModel.setOfflineState(false)
                    if (viewModel.isNetworkAvailable()) {
                        webView.reload()
                    }
                }
            }
        }
    }

    private fun setupBackNavigation() {
        // The callback is bound to viewLifecycleOwner and enabled from the start, so it takes
        // every back press until the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, true) {
            // Back steps through WebView history first, and the activity finishes only when there
            // is none left.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                requireActivity().finish()
            }
        }
    }

    /**
     * Order matters: fileChooserHandler must exist before WebChromeDelegate receives it, and
     * downloadHandler before WebClientDelegate.
     */
    private fun setupHandlers() {
        permissionHandler = PermissionHandler(requireContext())
        downloadHandler = DownloadHandler(requireContext())
        fileChooserHandler = FileChooserHandler(
            requireContext(),
            cameraPermissionLauncher,
            multiplePermissionsLauncher,
            fileChooserLauncher,
            cameraLauncher
        )
        webClientDelegate = WebClientDelegate(
            context = requireContext(),
            viewModel = viewModel,
            downloadHandler = downloadHandler,
            onUrlLoad = ::handleUrlLoading
        )
        webChromeDelegate = WebChromeDelegate(
            context = requireContext(),
            viewModel = viewModel,
            permissionHandler = permissionHandler,
            fileChooserHandler = fileChooserHandler,
            onProgressUpdate = ::updateProgressBar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The WebView is destroyed while the binding still holds the live view, before the binding
        // is dropped.
        webView.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // The WebView pauses before super and resumes after it, mirroring the lifecycle order.
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // webView is set first because every later step reads it, and loadUrl comes last so the
        // first page gets the clients and settings.
        webView = binding.webview
        setupHandlers()
        configureWebView()
        observeViewModelState()
        setupBackNavigation()
        applyWindowInsets()
        loadUrl()
    }

    // WebViewFragmentCallback's targets: its insets listener and its three result callbacks.
    companion object {
        @JvmStatic
        fun onApplyWindowInsets(fragment: WebViewFragment, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // For example, a top inset of 24 and a bottom inset of 48 give frameContainer padding
            // (0, 24, 0, 0) and the offline view (0, 24, 0, 48).
            val binding = fragment.binding
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Content gets top padding only; the offline view also gets bottom padding
            binding.frameContainer.setPadding(0, systemBars.top, 0, 0)
            binding.offlineView.root.setPadding(
                0,
                systemBars.top,
                0,
                systemBars.bottom
            )

            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }

        @JvmStatic
        fun onFileChosen(fragment: WebViewFragment, uri: Uri?) {
            // A cancelled picker gives null, which the handler answers with an empty array.
            fragment.fileChooserHandler.handleFileSelected(uri)
        }

        @JvmStatic
        fun onCameraPermissionResult(fragment: WebViewFragment, isGranted: Boolean) {
            // A denied camera permission does nothing here.
            if (isGranted) {
                fragment.fileChooserHandler.openCamera()
            }
        }

        @JvmStatic
        fun onPermissionsResult(fragment: WebViewFragment, permissions: Map<String, Boolean>) {
            // all is true on an empty map, so an empty result counts as granted. One false value,
            // such as camera true and storage false, takes the else branch.
            if (permissions.values.all { it }) {
                fragment.fileChooserHandler.handlePermissionsGranted()
            } else {
                // Denied: the page is answered with no file, so it can ask again.
                fragment.fileChooserHandler.handleFileSelected(null)
            }
        }
    }
}
