/*
 * Binds the fragment_webview layout: a root FrameLayout, also exposed as frameContainer, holding a
 * nested offline panel, a ProgressBar and a WebView. Each inflate overload creates the view tree
 * and delegates to bind. bind finds each child by id, wraps the offline panel in its own binding,
 * and throws if any required view is absent, so a constructed instance has every field set.
 */
package com.example.webcontainer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.webcontainer.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  /**
   * A nested binding rather than a plain view, giving typed access to the offline panel's own
   * children.
   */
  @NonNull
  public final ViewOfflineBinding offlineView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webview;

  private FragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull ViewOfflineBinding offlineView,
      @NonNull ProgressBar progressBar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.offlineView = offlineView;
    this.progressBar = progressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that attachment follows the flag; a given parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so after a break it names the first missing view;
    // lookups run in a fixed order, so with both progress_bar and webview missing the message
    // names progress_bar.
    int id;
    missingId: {
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = R.id.offline_view;
      View offlineView = ViewBindings.findChildViewById(rootView, id);
      if (offlineView == null) {
        break missingId;
      }
      // Throws its own exception if the offline panel lacks any of its children, before the
      // remaining lookups run.
      ViewOfflineBinding binding_offlineView = ViewOfflineBinding.bind(offlineView);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FragmentWebviewBinding((FrameLayout) rootView, frameContainer,
          binding_offlineView, progressBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
