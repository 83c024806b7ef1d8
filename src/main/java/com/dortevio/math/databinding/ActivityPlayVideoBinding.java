/*
 * Finds the play-video layout's one video view and holds it alongside the root, using plain view
 * binding without data-binding variables or flags.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;
import com.dortevio.math.ui.widget.ProxyVideoView;

public final class ActivityPlayVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProxyVideoView playerVideoView;

  private ActivityPlayVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ProxyVideoView playerVideoView) {
    this.rootView = rootView;
    this.playerVideoView = playerVideoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view itself afterwards, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_play_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayVideoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block jumps out when the view is missing, so a single error path builds the
    // message from the id's resource name.
    missingId: {
      id = R.id.player_video_view;
      ProxyVideoView playerVideoView = ViewBindings.findChildViewById(rootView, id);
      if (playerVideoView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind expects the layout's root to be one.
      return new ActivityPlayVideoBinding((RelativeLayout) rootView, playerVideoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
