/*
 * Gives typed access to the item_teacher_commission layout: a RelativeLayout root, the
 * LinearLayout llItemClass and five TextViews. The one-argument inflate delegates to the
 * three-argument one with no parent. That overload inflates the resource, optionally adds it to
 * parent, and passes the root to bind. bind resolves the six children in declaration order and
 * only then constructs the binding, so an instance never holds a null view.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class ItemTeacherCommissionBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; a root of any other type than RelativeLayout makes bind
   * throw ClassCastException after the lookups.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llItemClass;

  @NonNull
  public final TextView tvItemClassFee;

  @NonNull
  public final TextView tvItemClassName;

  @NonNull
  public final TextView tvItemClassTime;

  @NonNull
  public final TextView tvItemClassType;

  @NonNull
  public final TextView tvItemTeacherName;

  private ItemTeacherCommissionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llItemClass, @NonNull TextView tvItemClassFee,
      @NonNull TextView tvItemClassName, @NonNull TextView tvItemClassTime,
      @NonNull TextView tvItemClassType, @NonNull TextView tvItemTeacherName) {
    this.rootView = rootView;
    this.llItemClass = llItemClass;
    this.tvItemClassFee = tvItemClassFee;
    this.tvItemClassName = tvItemClassName;
    this.tvItemClassTime = tvItemClassTime;
    this.tvItemClassType = tvItemClassType;
    this.tvItemTeacherName = tvItemTeacherName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherCommissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeacherCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false applies parent's layout params to the root
    // while still returning the root itself, which bind requires.
    View root = inflater.inflate(R.layout.item_teacher_commission, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeacherCommissionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then named in the exception.
    int id;
    // Example: with ll_item_class and tv_item_class_fee present but tv_item_class_name absent, id
    // is R.id.tv_item_class_name when control leaves the block. The message then ends in
    // :id/tv_item_class_name.
    missingId: {
      id = R.id.ll_item_class;
      LinearLayout llItemClass = ViewBindings.findChildViewById(rootView, id);
      if (llItemClass == null) {
        break missingId;
      }

      id = R.id.tv_item_class_fee;
      TextView tvItemClassFee = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassFee == null) {
        break missingId;
      }

      id = R.id.tv_item_class_name;
      TextView tvItemClassName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassName == null) {
        break missingId;
      }

      id = R.id.tv_item_class_time;
      TextView tvItemClassTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassTime == null) {
        break missingId;
      }

      id = R.id.tv_item_class_type;
      TextView tvItemClassType = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassType == null) {
        break missingId;
      }

      id = R.id.tv_item_teacher_name;
      TextView tvItemTeacherName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTeacherName == null) {
        break missingId;
      }

      return new ItemTeacherCommissionBinding((RelativeLayout) rootView, llItemClass, tvItemClassFee,
          tvItemClassName, tvItemClassTime, tvItemClassType, tvItemTeacherName);
    }
    // id is assigned before every break, so it always holds one of the R.id constants above when
    // this lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
