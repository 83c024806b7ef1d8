/*
 * Wraps item_course: a RelativeLayout root with three LinearLayout groups, ten TextViews and a
 * plain View, each exposed as a final field. Both inflate overloads inflate the layout and hand
 * the root to bind. bind looks up all fourteen children in a fixed order and only then calls the
 * constructor, so an instance always has every field set. Lookups stop at the first absent ID,
 * which is named in a NullPointerException, and later IDs are never checked.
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

public final class ItemCourseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llItem2;

  @NonNull
  public final LinearLayout llItemInfo;

  @NonNull
  public final LinearLayout llItemType;

  @NonNull
  public final TextView tvItemCancelLesson;

  @NonNull
  public final TextView tvItemClassIng;

  @NonNull
  public final TextView tvItemClassName;

  @NonNull
  public final TextView tvItemClassNumber;

  @NonNull
  public final TextView tvItemClassPeriod;

  @NonNull
  public final TextView tvItemClassTime;

  @NonNull
  public final TextView tvItemClassType;

  @NonNull
  public final TextView tvItemPreparationLesson;

  @NonNull
  public final TextView tvItemStartLesson;

  @NonNull
  public final TextView tvItemUser;

  /**
   * Declared as a plain View, so whatever widget carries v_item_line is accepted without any
   * narrowing cast.
   */
  @NonNull
  public final View vItemLine;

  /**
   * The parameter order matches both the field order and the argument order in bind. Many
   * parameters share the TextView type, so two swapped arguments would still compile but would
   * bind the wrong views.
   */
  private ItemCourseBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llItem2,
      @NonNull LinearLayout llItemInfo, @NonNull LinearLayout llItemType,
      @NonNull TextView tvItemCancelLesson, @NonNull TextView tvItemClassIng,
      @NonNull TextView tvItemClassName, @NonNull TextView tvItemClassNumber,
      @NonNull TextView tvItemClassPeriod, @NonNull TextView tvItemClassTime,
      @NonNull TextView tvItemClassType, @NonNull TextView tvItemPreparationLesson,
      @NonNull TextView tvItemStartLesson, @NonNull TextView tvItemUser, @NonNull View vItemLine) {
    this.rootView = rootView;
    this.llItem2 = llItem2;
    this.llItemInfo = llItemInfo;
    this.llItemType = llItemType;
    this.tvItemCancelLesson = tvItemCancelLesson;
    this.tvItemClassIng = tvItemClassIng;
    this.tvItemClassName = tvItemClassName;
    this.tvItemClassNumber = tvItemClassNumber;
    this.tvItemClassPeriod = tvItemClassPeriod;
    this.tvItemClassTime = tvItemClassTime;
    this.tvItemClassType = tvItemClassType;
    this.tvItemPreparationLesson = tvItemPreparationLesson;
    this.tvItemStartLesson = tvItemStartLesson;
    this.tvItemUser = tvItemUser;
    this.vItemLine = vItemLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params; the caller must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is added below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      id = R.id.ll_item_2;
      // The result is cast to the declared type. A child with this ID but a different widget class
      // therefore throws ClassCastException instead of being reported as missing.
      LinearLayout llItem2 = ViewBindings.findChildViewById(rootView, id);
      if (llItem2 == null) {
        break missingId;
      }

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

      id = R.id.tv_item_cancel_lesson;
      TextView tvItemCancelLesson = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCancelLesson == null) {
        break missingId;
      }

      id = R.id.tv_item_class_ing;
      TextView tvItemClassIng = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassIng == null) {
        break missingId;
      }

      id = R.id.tv_item_class_name;
      TextView tvItemClassName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassName == null) {
        break missingId;
      }

      id = R.id.tv_item_class_number;
      TextView tvItemClassNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassNumber == null) {
        break missingId;
      }

      id = R.id.tv_item_class_period;
      TextView tvItemClassPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvItemClassPeriod == null) {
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

      id = R.id.tv_item_preparation_lesson;
      TextView tvItemPreparationLesson = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPreparationLesson == null) {
        break missingId;
      }

      id = R.id.tv_item_start_lesson;
      TextView tvItemStartLesson = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStartLesson == null) {
        break missingId;
      }

      id = R.id.tv_item_user;
      TextView tvItemUser = ViewBindings.findChildViewById(rootView, id);
      if (tvItemUser == null) {
        break missingId;
      }

      // This is the last required child; reaching the return below means all fourteen lookups
      // succeeded.
      id = R.id.v_item_line;
      View vItemLine = ViewBindings.findChildViewById(rootView, id);
      if (vItemLine == null) {
        break missingId;
      }

      // Arguments must stay in constructor order. The root is cast to RelativeLayout, so any other
      // root type throws ClassCastException.
      return new ItemCourseBinding((RelativeLayout) rootView, llItem2, llItemInfo, llItemType,
          tvItemCancelLesson, tvItemClassIng, tvItemClassName, tvItemClassNumber, tvItemClassPeriod,
          tvItemClassTime, tvItemClassType, tvItemPreparationLesson, tvItemStartLesson, tvItemUser,
          vItemLine);
    }
    // For example, if tv_item_class_time is absent, the eight lookups before it have succeeded and
    // id is R.id.tv_item_class_time. The five lookups after it, from tv_item_class_type through
    // v_item_line, never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
