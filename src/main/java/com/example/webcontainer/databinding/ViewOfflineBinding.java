/*
 * Binds the view_offline layout, a LinearLayout holding an icon, a title, a message and a retry
 * button. Each inflate overload builds the tree and passes it to bind, which looks up the four
 * children in a fixed order and throws a NullPointerException naming the first missing id.
 * FragmentWebviewBinding also calls bind directly on its nested offline_view.
 */
package com.example.webcontainer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.webcontainer.R;

public final class ViewOfflineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView offlineIcon;

  @NonNull
  public final TextView offlineMessage;

  @NonNull
  public final TextView offlineTitle;

  @NonNull
  public final Button retryButton;

  private ViewOfflineBinding(@NonNull LinearLayout rootView, @NonNull ImageView offlineIcon,
      @NonNull TextView offlineMessage, @NonNull TextView offlineTitle,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.offlineIcon = offlineIcon;
    this.offlineMessage = offlineMessage;
    this.offlineTitle = offlineTitle;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached only when asked; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.view_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOfflineBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the exception after the labeled block reports exactly the id
    // that failed.
    int id;
    // Breaking out of this block skips the constructor call and falls through to the error path
    // below; reaching the return means all four views were found.
    missingId: {
      id = R.id.offline_icon;
      ImageView offlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineIcon == null) {
        break missingId;
      }

      id = R.id.offline_message;
      TextView offlineMessage = ViewBindings.findChildViewById(rootView, id);
      if (offlineMessage == null) {
        break missingId;
      }

      id = R.id.offline_title;
      TextView offlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (offlineTitle == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a LinearLayout but
      // has all four children fails here with ClassCastException.
      return new ViewOfflineBinding((LinearLayout) rootView, offlineIcon, offlineMessage,
          offlineTitle, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
