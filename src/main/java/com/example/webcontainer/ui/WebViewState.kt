/*
 * Immutable snapshot of loading, connectivity and back-navigation state, replaced via copy.
 */
package com.example.webcontainer.ui

data class WebViewState(
    val isLoading: Boolean = false,
    val loadingProgress: Int = 0,
    val isOffline: Boolean = false,
    val canGoBack: Boolean = false,
    val baseUrl: String = "https://app-host.example"
)
