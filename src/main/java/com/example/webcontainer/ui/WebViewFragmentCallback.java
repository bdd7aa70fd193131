/*
 * Forwards window-inset and activity-result callbacks to static handlers on WebViewFragment, with
 * one class serving several result launchers selected by an integer type.
 */
package com.example.webcontainer.ui;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

public final class WebViewFragmentCallback implements OnApplyWindowInsetsListener, ActivityResultCallback {
  /**
   * Chooses the result handler: 1 for the camera permission, 2 for the permission map, and 0 or
   * any other value for file choice.
   */
  public final int type;

  public final WebViewFragment fragment;

  public WebViewFragmentCallback(WebViewFragment fragment, int type) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View view,
      WindowInsetsCompat windowInsetsCompat) {
    return WebViewFragment.onApplyWindowInsets(fragment, view, windowInsetsCompat);
  }

  @Override
  public final void onActivityResult(Object result) {
    switch (type) {
      // Any type other than 1 or 2 falls into the file-chosen branch, so its result must be a Uri.
      default:
      case 0: {
        WebViewFragment.onFileChosen(fragment, (Uri) result);
      }
      break;
      case 1: {
        WebViewFragment.onCameraPermissionResult(fragment, (Boolean) result);
      }
      break;
      case 2: {
        WebViewFragment.onPermissionsResult(fragment, (Map) result);
      }
      break;
    }
  }
}
