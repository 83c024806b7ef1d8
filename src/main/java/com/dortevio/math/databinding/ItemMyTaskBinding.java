/*
 * Holds direct references to the twelve child views of the item_my_task layout, so callers can
 * fill a task row without repeated id lookups. The inflate overloads build the view tree from
 * R.layout.item_my_task and hand its root to bind. bind finds each child by id under that root and
 * passes them all to the private constructor. bind either returns a complete binding or throws,
 * and every field is final and set once, so no field of a binding is ever null.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class ItemMyTaskBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it was given to ConstraintLayout, so a root of any
   * other type makes bind fail at that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llItemInfo;

  @NonNull
  public final LinearLayout llItemType;

  @NonNull
  public final TextView tvItemCreateTime;

  @NonNull
  public final TextView tvItemCreateTimeValue;

  @NonNull
  public final TextView tvItemInfo;

  @NonNull
  public final TextView tvItemOperateTime;

  @NonNull
  public final TextView tvItemOperateTimeValue;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final TextView tvItemStatusValue;

  @NonNull
  public final TextView tvItemType;

  @NonNull
  public final TextView tvProcessType;

  @NonNull
  public final View vItemLine;

  private ItemMyTaskBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llItemInfo,
      @NonNull LinearLayout llItemType, @NonNull TextView tvItemCreateTime,
      @NonNull TextView tvItemCreateTimeValue, @NonNull TextView tvItemInfo,
      @NonNull TextView tvItemOperateTime, @NonNull TextView tvItemOperateTimeValue,
      @NonNull TextView tvItemStatus, @NonNull TextView tvItemStatusValue,
      @NonNull TextView tvItemType, @NonNull TextView tvProcessType, @NonNull View vItemLine) {
    this.rootView = rootView;
    this.llItemInfo = llItemInfo;
    this.llItemType = llItemType;
    this.tvItemCreateTime = tvItemCreateTime;
    this.tvItemCreateTimeValue = tvItemCreateTimeValue;
    this.tvItemInfo = tvItemInfo;
    this.tvItemOperateTime = tvItemOperateTime;
    this.tvItemOperateTimeValue = tvItemOperateTimeValue;
    this.tvItemStatus = tvItemStatus;
    this.tvItemStatusValue = tvItemStatusValue;
    this.tvItemType = tvItemType;
    this.tvProcessType = tvProcessType;
    this.vItemLine = vItemLine;
  }

  /**
   * Returns the exact view passed to bind; after inflate, that is the freshly inflated layout
   * root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is not attached and its layout_ parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ItemMyTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent but
    // still return the layout root. With true it would return parent itself, which bind cannot
    // use.
    View root = inflater.inflate(R.layout.item_my_task, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then named in the exception.
    int id;
    // Lookups run in this fixed order, so when several views are missing the first one in the
    // order is reported. For example, if only tv_item_status and v_item_line are absent, id is
    // R.id.tv_item_status at the break and the message names that id.
    missingId: {
      id = R.id.ll_item_info;
      LinearLayout llItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (llItemInfo == null) {
        break missingId;
      }

      id = R.id.ll_item_type;
      LinearLayout llItemType = ViewBindings.findChildViewById(rootView, id);
      if (llItemType == null) {
        break missingId;
      }

      id = R.id.tv_item_create_time;
      TextView tvItemCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_item_create_time_value;
      TextView tvItemCreateTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCreateTimeValue == null) {
        break missingId;
      }

      id = R.id.tv_item_info;
      TextView tvItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInfo == null) {
        break missingId;
      }

      id = R.id.tv_item_operate_time;
      TextView tvItemOperateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemOperateTime == null) {
        break missingId;
      }

      id = R.id.tv_item_operate_time_value;
      TextView tvItemOperateTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemOperateTimeValue == null) {
        break missingId;
      }

      id = R.id.tv_item_status;
      TextView tvItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatus == null) {
        break missingId;
      }

      id = R.id.tv_item_status_value;
      TextView tvItemStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatusValue == null) {
        break missingId;
      }

      id = R.id.tv_item_type;
      TextView tvItemType = ViewBindings.findChildViewById(rootView, id);
      if (tvItemType == null) {
        break missingId;
      }

      id = R.id.tv_process_type;
      TextView tvProcessType = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessType == null) {
        break missingId;
      }

      id = R.id.v_item_line;
      View vItemLine = ViewBindings.findChildViewById(rootView, id);
      if (vItemLine == null) {
        break missingId;
      }

      // The root cast runs only after all twelve views are found, so a wrong root type shows up as
      // ClassCastException, not as the missing-view message.
      return new ItemMyTaskBinding((ConstraintLayout) rootView, llItemInfo, llItemType,
          tvItemCreateTime, tvItemCreateTimeValue, tvItemInfo, tvItemOperateTime,
          tvItemOperateTimeValue, tvItemStatus, tvItemStatusValue, tvItemType, tvProcessType,
          vItemLine);
    }
    // getResourceName returns the package:type/entry form, so a failed first lookup yields a
    // message ending in com.dortevio.math:id/ll_item_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
