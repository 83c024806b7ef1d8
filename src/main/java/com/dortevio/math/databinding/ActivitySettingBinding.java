/*
 * View binding for the settings screen: inflate or bind looks up the course, name and version
 * TextViews by id and keeps them with the root, throwing as soon as any one of them is absent.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

/**
 * Binds activity_setting: user name, current course and app version rows.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvCourse;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvVision;

  private ActivitySettingBinding(@NonNull View rootView, @NonNull TextView tvCourse, @NonNull TextView tvName, @NonNull TextView tvVision) {
    this.rootView = rootView;
    this.tvCourse = tvCourse;
    this.tvName = tvName;
    this.tvVision = tvVision;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so the parent still supplies
    // LayoutParams before the explicit addView below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block; lookups run in the order course, name, version, and the first one that fails
    // stops the rest.
    missingId: {
      // id is reassigned before each lookup so that, after a break, it names the view that failed;
      // with tv_course present but tv_name missing, id ends as R.id.tv_name.
      id = R.id.tv_course;
      TextView tvCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvCourse == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_vision;
      TextView tvVision = ViewBindings.findChildViewById(rootView, id);
      if (tvVision == null) {
        break missingId;
      }

      // Reached only when all three views were found.
      return new ActivitySettingBinding(rootView, tvCourse, tvName, tvVision);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
