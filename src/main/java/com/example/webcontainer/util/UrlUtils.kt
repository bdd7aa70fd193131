package com.example.webcontainer.util

import android.net.Uri

object UrlUtils {
    /**
     * True when the URL's host is the base URL's host, ignoring case; a URL with no host is never
     * internal.
     */
    fun isInternalUrl(url: String, baseUrl: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host.equals(Uri.parse(baseUrl).host, ignoreCase = true)
    }

    /**
     * True for a scheme that another app handles rather than the WebView.
     */
    fun isSpecialScheme(url: String): Boolean =
        Uri.parse(url).scheme?.lowercase() in setOf("tel", "mailto", "sms", "geo", "intent", "market")
}
