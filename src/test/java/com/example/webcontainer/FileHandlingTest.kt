/*
 * Robolectric tests for how the WebView screen handles downloads, file uploads, camera capture and
 * web permission prompts. Each test launches the app, then calls the WebView's download listener
 * and WebChromeClient directly with hand-built parameter and request objects. It checks the
 * outcome through Robolectric shadows: queued DownloadManager requests, activities started for a
 * result, requested permissions and grants. Results are delivered with receiveResult and
 * onRequestPermissionsResult, and idle() is called before any assertion that depends on queued
 * work.
 */
package com.example.webcontainer

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.example.webcontainer.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileHandlingTest {
    /**
     * The application object is used both for system services and for granting runtime permissions
     * through its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var webView: WebView
    private lateinit var chrome: WebChromeClient

    @Before
    fun start() {
        activity = launchApp()
        webView = activity.fragment.webView
        chrome = shadowOf(webView).webChromeClient
    }

    /** The file name of the download that the WebView's listener enqueued, or null for none. */
    private fun download(url: String, contentDisposition: String): String? {
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Comparing the request count before and after the call shows whether the listener
        // enqueued anything.
        val before = manager.requestCount
        shadowOf(webView).downloadListener.onDownloadStart(url, "agent", contentDisposition, "application/pdf", 1)
        if (manager.requestCount == before) return null
        // The newest request sits at index count − 1.
        val destination = shadowOf(manager.getRequest(manager.requestCount - 1L)).destination
        // The folder just above the file must be the public Downloads directory.
        assertEquals(Environment.DIRECTORY_DOWNLOADS, destination.pathSegments.dropLast(1).last())
        return destination.lastPathSegment
    }

    /**
     * Builds chooser parameters in open mode with the given accept types and capture flag.
     * createIntent returns a bare GET_CONTENT intent, so the type seen on the started picker must
     * come from the app.
     */
    private fun params(vararg accept: String, capture: Boolean = false) =
        object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf(*accept)
            override fun isCaptureEnabled() = capture
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }

    /**
     * Each call takes one entry from the activity's started-for-result queue, so calls must match
     * launches one to one.
     */
    private fun pickerFor(vararg accept: String, answer: ValueCallback<Array<Uri>>? = null): Intent {
        chrome.onShowFileChooser(webView, answer, params(*accept))
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * Records whether the page's request was granted, and with which resources, or denied.
     */
    private class Request(private vararg val asked: String) : PermissionRequest() {
        var granted: List<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse("https://app-host.example")
        override fun getResources() = arrayOf(*asked)
        override fun grant(resources: Array<String>) {
            granted = resources.toList()
        }
        override fun deny() {
            denied = true
        }
    }

    @Test
    fun downloadsTakeTheirNameFromTheHeaderElseTheUrl() {
        val url = "https://app-host.example/files/report-2026.pdf?token=abc"
        // A quoted filename in the header takes priority over the URL.
        assertEquals("report.pdf", download(url, "attachment; filename=\"report.pdf\""))
        // Without a filename, the name is the URL's last path segment, with the query dropped.
        assertEquals("report-2026.pdf", download(url, "attachment"))
        // The "../" segments are stripped and only the final name is kept.
        assertEquals("x.apk", download(url, "attachment; filename=\"../../x.apk\""))
    }

    @Test
    fun downloadFileNameRules() {
        val url = "https://app-host.example/files/from-url.bin"
        // An unquoted filename ends at the semicolon, and the later size parameter is ignored.
        assertEquals("plain.txt", download(url, "attachment; filename=plain.txt; size=3"))
        // The RFC 5987 filename* form, with a UTF-8 charset and an empty language, is decoded.
        assertEquals("utf.txt", download(url, "attachment; filename*=UTF-8''utf.txt"))
        // An empty quoted name falls back to the URL's name.
        assertEquals("from-url.bin", download(url, "attachment; filename=\"\""))
        // A name of only ".." gives the fixed name downloaded_file, not the URL's name as with the
        // empty name above.
        assertEquals("downloaded_file", download(url, "attachment; filename=\"..\""))
        // An ftp URL enqueues no request, so the helper returns null.
        assertNull(download("ftp://app-host.example/a.bin", "attachment"))
    }

    @Test
    fun fileUploadPicksByTypeAndAnswersThePageEvenWhenCancelled() {
        var answer: Array<Uri>? = null
        // The trailing lambda becomes the ValueCallback that the page would receive.
        val picker = pickerFor("image/png") { answer = it }
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)
        val picked = Uri.parse("content://media/external/images/1")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        // idle() runs queued work so the callback has fired before the check.
        idle()
        assertArrayEquals(arrayOf(picked), answer)

        answer = null
        shadowOf(activity).receiveResult(pickerFor("image/png") { answer = it }, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled pick still answers the page, with an empty array rather than null.
        assertEquals(0, answer!!.size)
    }

    @Test
    fun pickerTypeRules() {
        assertEquals("video/*", pickerFor("video/mp4").type)
        assertEquals("audio/*", pickerFor("audio/mpeg").type)
        assertEquals("application/pdf", pickerFor("application/pdf").type)
        assertEquals("*/*", pickerFor().type)
    }

    /**
     * Drives a capture-enabled chooser up to the CAMERA permission result, granting the permission
     * first when result is PERMISSION_GRANTED.
     */
    private fun askCamera(result: Int, answer: ValueCallback<Array<Uri>>) {
        chrome.onShowFileChooser(webView, answer, params("image/*", capture = true))
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        // Under Robolectric the permission dialog appears as a started activity. Taking it here
        // leaves the next entry for the camera or the picker.
        shadowOf(activity).nextStartedActivityForResult // the permission dialog itself
        // The grant must be in place before the result is delivered, because the app may check the
        // permission again.
        if (result == PackageManager.PERMISSION_GRANTED) grant(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
        idle()
    }

    @Test
    fun cameraCaptureAsksForTheCameraThenAnswersThePageWithThePhotoElseThePicker() {
        var answer: Array<Uri>? = null
        askCamera(PackageManager.PERMISSION_GRANTED) { answer = it }
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        @Suppress("DEPRECATION")
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI comes from the app's FileProvider. Its last segment names a .jpg file
        // that already exists in the cache directory before the camera runs.
        assertEquals("${BuildConfig.APPLICATION_ID}.fileprovider", output.authority)
        val photo = app.cacheDir.resolve(output.lastPathSegment!!)
        assertTrue(photo.name.endsWith(".jpg") && photo.isFile)
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)
        idle()
        assertArrayEquals(arrayOf(Uri.fromFile(photo)), answer)

        // No camera app: only the picker resolves.
        shadowOf(app).checkActivities(true)
        val picker = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        shadowOf(app.packageManager).addResolveInfoForIntent(picker, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "picker"
                name = "picker"
                applicationInfo = app.applicationInfo
            }
        })
        // A null callback is accepted on this path.
        chrome.onShowFileChooser(webView, null, params("image/*", capture = true))
        idle()
        assertEquals("image/*", shadowOf(activity).nextStartedActivityForResult.intent.type)
    }

    @Test
    fun aDeniedCameraAnswersThePageWithNoFile() {
        var answer: Array<Uri>? = null
        askCamera(PackageManager.PERMISSION_DENIED) { answer = it }
        // A denied camera permission still answers the page, with an empty array.
        assertEquals(0, answer!!.size)
    }

    @Test
    fun webPermissionsFollowTheAppsGrants() {
        val camera = Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        // Without the CAMERA grant, a video capture request is denied.
        chrome.onPermissionRequest(camera)
        assertTrue(camera.denied)

        grant(Manifest.permission.CAMERA)
        val granted = Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(granted)
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted.granted)

        // A resource with no matching app permission is denied.
        val unsupported = Request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)
        chrome.onPermissionRequest(unsupported)
        assertTrue(unsupported.denied)

        var allowed: Boolean? = null
        // The geolocation prompt follows the ACCESS_FINE_LOCATION grant. The lambda's parameters
        // are origin, allow and retain.
        chrome.onGeolocationPermissionsShowPrompt("https://app-host.example") { _, allow, _ -> allowed = allow }
        assertEquals(false, allowed)
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("https://app-host.example") { _, allow, _ -> allowed = allow }
        assertEquals(true, allowed)
    }

    @Test
    fun cameraAndMicrophoneAreAskedTogether() {
        grant(Manifest.permission.CAMERA)
        val both = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        val cameraOnly = Request(*both)
        // With only CAMERA granted, the combined request is denied as a whole, with no partial
        // grant.
        chrome.onPermissionRequest(cameraOnly)
        assertTrue(cameraOnly.denied)

        grant(Manifest.permission.RECORD_AUDIO)
        val granted = Request(*both)
        chrome.onPermissionRequest(granted)
        assertEquals(both.toList(), granted.granted)
    }
}
