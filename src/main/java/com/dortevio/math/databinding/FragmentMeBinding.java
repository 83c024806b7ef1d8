/*
 * Holds typed references to the views of the fragment_me layout, so callers reach them without
 * repeated lookups. Both inflate overloads build the view tree and end in bind, and a caller can
 * also pass an already inflated view straight to bind. bind looks up each of the ten required
 * children by ID and builds the binding only when every one is found; otherwise it throws, naming
 * the first ID that was missing. All fields are final, so a binding stays tied to one root view
 * for its whole life.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

/**
 * Binds fragment_me: the user card, task counts and the teacher's commission.
 */
public final class FragmentMeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llTeacherContent;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvNoTaskNo;

  @NonNull
  public final TextView tvTotalFee;

  @NonNull
  public final TextView tvUndoTaskNo;

  @NonNull
  public final TextView tvUnlogin;

  @NonNull
  public final TextView tvYesTaskNo;

  private FragmentMeBinding(@NonNull View rootView, @NonNull LinearLayout llInfo, @NonNull LinearLayout llTeacherContent, @NonNull TextView tvEndTime, @NonNull TextView tvName, @NonNull TextView tvNo, @NonNull TextView tvNoTaskNo, @NonNull TextView tvTotalFee, @NonNull TextView tvUndoTaskNo, @NonNull TextView tvUnlogin, @NonNull TextView tvYesTaskNo) {
    this.rootView = rootView;
    this.llInfo = llInfo;
    this.llTeacherContent = llTeacherContent;
    this.tvEndTime = tvEndTime;
    this.tvName = tvName;
    this.tvNo = tvNo;
    this.tvNoTaskNo = tvNoTaskNo;
    this.tvTotalFee = tvTotalFee;
    this.tvUndoTaskNo = tvUndoTaskNo;
    this.tvUnlogin = tvUnlogin;
    this.tvYesTaskNo = tvYesTaskNo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is not attached and its layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand below. With attach true, LayoutInflater
    // returns the parent instead, and bind would then receive the wrong view.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    if (attachToParent) {
      // parent is marked Nullable, but when attachToParent is true it must be non-null, or this
      // call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup, so after a break it still names the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below; reaching the
    // return inside means every view was present.
    missingId: {
      id = R.id.ll_info;
      // A null result ends binding here, so the IDs after this one are never checked.
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_teacher_content;
      LinearLayout llTeacherContent = ViewBindings.findChildViewById(rootView, id);
      if (llTeacherContent == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_no_task_No;
      TextView tvNoTaskNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNoTaskNo == null) {
        break missingId;
      }

      id = R.id.tv_total_fee;
      TextView tvTotalFee = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFee == null) {
        break missingId;
      }

      id = R.id.tv_undo_task_No;
      TextView tvUndoTaskNo = ViewBindings.findChildViewById(rootView, id);
      if (tvUndoTaskNo == null) {
        break missingId;
      }

      id = R.id.tv_unlogin;
      TextView tvUnlogin = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlogin == null) {
        break missingId;
      }

      id = R.id.tv_yes_task_No;
      TextView tvYesTaskNo = ViewBindings.findChildViewById(rootView, id);
      if (tvYesTaskNo == null) {
        break missingId;
      }

      // The constructor order must match the field order, because several arguments share the
      // TextView type and a swap would still compile.
      return new FragmentMeBinding(rootView, llInfo, llTeacherContent, tvEndTime, tvName, tvNo, tvNoTaskNo, tvTotalFee, tvUndoTaskNo, tvUnlogin, tvYesTaskNo);
    }
    // Turns the numeric ID into its full resource name, in the form package:id/entry such as one
    // ending in id/tv_name, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, instead of returning a binding with null fields, keeps the NonNull marks on
    // the fields true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
