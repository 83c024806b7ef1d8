/*
 * Wraps item_flow: a ConstraintLayout root with one image and four labels, named comment, name,
 * status and time. Each inflate overload inflates the layout and ends in bind. bind resolves the
 * five children in a fixed order and only then calls the private constructor, so every public
 * field is non-null. The first child it cannot find stops binding with a NullPointerException that
 * names its ID.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class ItemFlowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Its ID, R.id.imageView2, uses the same camelCase spelling as this field, unlike the snake_case
   * IDs of the other children.
   */
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView tvItemComment;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final TextView tvItemTime;

  private ItemFlowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView2,
      @NonNull TextView tvItemComment, @NonNull TextView tvItemName, @NonNull TextView tvItemStatus,
      @NonNull TextView tvItemTime) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.tvItemComment = tvItemComment;
    this.tvItemName = tvItemName;
    this.tvItemStatus = tvItemStatus;
    this.tvItemTime = tvItemTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. The root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      id = R.id.imageView2;
      // The result is cast to ImageView, so a child with this ID but another widget class throws
      // ClassCastException rather than being reported as missing.
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.tv_item_comment;
      TextView tvItemComment = ViewBindings.findChildViewById(rootView, id);
      if (tvItemComment == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_item_status;
      TextView tvItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatus == null) {
        break missingId;
      }

      id = R.id.tv_item_time;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      // Arguments must follow the constructor order. Several are TextViews, so swapping two would
      // compile but bind the wrong labels. The root must be a ConstraintLayout, or the cast
      // throws.
      return new ItemFlowBinding((ConstraintLayout) rootView, imageView2, tvItemComment,
          tvItemName, tvItemStatus, tvItemTime);
    }
    // For example, if tv_item_status is absent, the three lookups before it have succeeded, id is
    // R.id.tv_item_status, and tv_item_time is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
