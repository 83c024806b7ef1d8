/*
 * Finds and holds the four required views of fragment_task_manage: two RecyclerViews, a
 * SmartRefreshLayout and a TextView. inflate creates the tree and passes it to bind; bind looks
 * each view up by ID in turn and throws on the first one it cannot find. The two RecyclerViews
 * differ only by ID, so the type system does not stop one from being used in place of the other.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds fragment_task_manage: status tabs and the paged task list.
 */
public final class FragmentTaskManageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Has the same type as recyclerview; swapping the two compiles but would drive the wrong list.
   */
  @NonNull
  public final RecyclerView rvTab;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvNoData;

  private FragmentTaskManageBinding(@NonNull View rootView, @NonNull RecyclerView recyclerview, @NonNull RecyclerView rvTab, @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.rvTab = rvTab;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached view with no parent, leaving root layout params unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so root stays the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_task_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskManageBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and the first null jumps past the return to the throw below.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      id = R.id.smart_refresh_layout;
      SmartRefreshLayout smartRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      return new FragmentTaskManageBinding(rootView, recyclerview, rvTab, smartRefreshLayout, tvNoData);
    }
    // Names the missing view by resource name, so the error shows which ID the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
