/*
 * View binding for the main screen: inflate or bind finds the tab bar RecyclerView and the
 * fragment FrameLayout by id and wraps them together with the root, failing at once when either
 * one is absent.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

/**
 * Binds activity_main: the fragment frame above the bottom tab bar.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView bottomNavigationBar;

  @NonNull
  public final FrameLayout mainFrame;

  private ActivityMainBinding(@NonNull View rootView, @NonNull RecyclerView bottomNavigationBar, @NonNull FrameLayout mainFrame) {
    this.rootView = rootView;
    this.bottomNavigationBar = bottomNavigationBar;
    this.mainFrame = mainFrame;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies
    // LayoutParams, and the view is added explicitly below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a null lookup breaks out with id still naming the missing view; for example,
    // a missing main_frame leaves id equal to R.id.main_frame.
    missingId: {
      id = R.id.bottom_navigation_bar;
      RecyclerView bottomNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationBar == null) {
        break missingId;
      }

      id = R.id.main_frame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      return new ActivityMainBinding(rootView, bottomNavigationBar, mainFrame);
    }
    // Turns that id into its resource name so the NullPointerException message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
