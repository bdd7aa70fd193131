package com.example.webcontainer.ui.handlers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileChooserHandler(
    private val context: Context,
    private val cameraPermissionLauncher: ActivityResultLauncher<String>,
    private val multiplePermissionsLauncher: ActivityResultLauncher<Array<String>>,
    private val fileChooserLauncher: ActivityResultLauncher<String>,
    private val cameraLauncher: ActivityResultLauncher<Intent>
) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var cameraCaptureFile: File? = null

    fun handleFileSelected(uri: Uri?) {
        uri?.let {
            // Each WebView callback must be answered once. A null uri (cancelled picker) is
            // answered with an empty array so the page can open the chooser again.
            filePathCallback?.onReceiveValue(arrayOf(it))
        } ?: filePathCallback?.onReceiveValue(arrayOf())
        // Cleared so a late or repeated result cannot answer the same callback twice.
        filePathCallback = null
    }

    fun handleCameraResult(success: Boolean) {
        // The camera wrote the photo to cameraCaptureFile; a cancelled capture answers with none.
        handleFileSelected(if (success) cameraCaptureFile?.let { Uri.fromFile(it) } else null)
    }
    /**
     * Creates a temporary image file in the application's cache directory.
     * @return A File object representing the temporary image file.
     */
    private fun createImageFile(): File {
        // The timestamp is only a prefix. createTempFile adds its own unique part, so two captures
        // in the same second do not collide.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = context.cacheDir // Using cache directory instead of external storage
        return File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
    }
    /**
     * Launches the camera using ACTION_IMAGE_CAPTURE intent.
     * Falls back to gallery if camera is not available or there's an error.
     */
    fun openCamera() {
        val photoFile = createImageFile().also { cameraCaptureFile = it }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws. This call and createImageFile sit outside the try, so their exceptions reach the
        // caller.
        val photoUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            photoFile
        )

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        }

        try {
            // The result comes back through handleCameraResult. Fails when no activity handles
            // ACTION_IMAGE_CAPTURE. The gallery fallback then reports back through handleFileSelected.
            cameraLauncher.launch(takePictureIntent)
        } catch (e: Exception) {
            // If camera intent fails, fallback to gallery
            fileChooserLauncher.launch("image/*")
        }
    }
    /**
     * Shows the file chooser based on the accepted file types specified in the WebView.
     * @param filePathCallback The callback to receive the selected file URIs.
     * @param fileChooserParams The parameters for the file chooser intent.
     */
    fun showFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // Replaces any pending callback; it is answered later by handleFileSelected.
        this.filePathCallback = filePathCallback

        val acceptTypes = fileChooserParams?.acceptTypes ?: arrayOf()
        val captureEnabled = fileChooserParams?.isCaptureEnabled == true

        // The camera is offered only when the page asks for capture and accepts images. It returns
        // early: nothing opens until the permission result leads to handlePermissionsGranted.
        if (captureEnabled && acceptTypes.any { it.contains("image") }) {
            // From API 33 READ_EXTERNAL_STORAGE no longer grants media access, so only CAMERA is
            // requested there.
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.CAMERA)
            } else {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            multiplePermissionsLauncher.launch(permissions)
            return
        }
        val mimeType = when {
            // Check for image types
            acceptTypes.any { it.contains("image") } -> "image/*"

            // Check for video types
            acceptTypes.any { it.contains("video") } -> "video/*"

            // Check for audio types
            acceptTypes.any { it.contains("audio") } -> "audio/*"

            // Check for specific file types
            acceptTypes.any { it.contains("application/pdf") } -> "application/pdf"

            // Default to all files
            else -> "*/*"
        }
        fileChooserLauncher.launch(mimeType)
    }


    fun handlePermissionsGranted() {
        // Only open camera after permissions are granted
        openCamera()
    }
}
