package com.example.webcontainer.ui.handlers

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

class DownloadHandler(private val context: Context) {
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun handleDownload(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimeType: String
    ) {
        try {
            // Parse the URL
            val uri = Uri.parse(url)

            // Extract filename from Content-Disposition or URL
            val filename = toBaseFileName(extractFileName(contentDisposition, url))

            // Create download request
            val request = DownloadManager.Request(uri).apply {
                setMimeType(mimeType)

                // Add necessary headers
                addRequestHeader("User-Agent", userAgent)

                // Set destination and visibility
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

                // Add title and description
                setTitle(filename)
                setDescription("Downloading file...")
            }

            // Start download
            downloadManager.enqueue(request)

        } catch (e: Exception) {
            // A failure, such as a scheme DownloadManager rejects, is only logged: nothing is
            // enqueued and the caller is not told.
            e.printStackTrace()
        }
    }

    private fun extractFileName(contentDisposition: String, url: String): String {
        // Try to extract filename from Content-Disposition header
        val filenameRegex = "filename\\*?=(?:UTF-8'')?(?:\"([^\"]*)\"|([^;\\s]*))".toRegex()
        val matchResult = filenameRegex.find(contentDisposition)

        if (matchResult != null) {
            // An empty quoted name falls back to the unquoted group, and if both are empty the URL
            // name is used, so `filename=""` never gives an empty name.
            return (matchResult.groupValues[1].takeIf { it.isNotEmpty() }
                ?: matchResult.groupValues[2])
                .takeIf { it.isNotEmpty() }
                ?: getFilenameFromUrl(url)
        }

        return getFilenameFromUrl(url)
    }

    private fun toBaseFileName(name: String): String {
        // Keep only the last path component so the file stays in the Downloads folder
        val base = name.substringAfterLast('/').substringAfterLast('\\').trim()
        // Example: "../../x.apk" becomes "x.apk". A name left as "." or ".." would point outside
        // the file itself, so it is replaced by the fallback.
        return if (base.isEmpty() || base == "." || base == "..") "downloaded_file" else base
    }

    private fun getFilenameFromUrl(url: String): String {
        // Extract filename from URL path
        val path = url.split("?")[0] // Remove query parameters
        val segments = path.split("/")
        val lastSegment = segments.lastOrNull()

        return if (!lastSegment.isNullOrEmpty()) {
            lastSegment
        } else {
            "downloaded_file"
        }
    }
}
