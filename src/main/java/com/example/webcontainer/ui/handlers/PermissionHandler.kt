/*
 * Answers WebView permission questions from grants the app already holds, without asking the user:
 * a list passes only if every permission is granted, and a geolocation prompt follows the
 * fine-location grant. Each answer goes to its callback before the method returns.
 */
package com.example.webcontainer.ui.handlers

import android.content.Context
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import androidx.core.content.ContextCompat

class PermissionHandler(private val context: Context) {
    private var permissionCallback: ((Boolean) -> Unit)? = null
    private var geoCallback: GeolocationCallback? = null
    fun requestPermissions(permissions: List<String>, callback: (Boolean) -> Unit) {
        permissionCallback = callback
        // An empty list yields true, since all() holds on no elements.
        val allGranted = permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
        callback(allGranted)
    }

    fun requestGeolocationPermission(origin: String, callback: GeolocationPermissions.Callback) {
        val hasLocationPermission = ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Passing false for retain makes WebView ask again on the origin's next request.
        callback.invoke(origin, hasLocationPermission, false)
    }






    data class GeolocationCallback(
        val origin: String,
        val callback: GeolocationPermissions.Callback
    )
}
