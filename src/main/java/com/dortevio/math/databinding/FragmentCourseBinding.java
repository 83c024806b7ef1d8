/*
 * Turns the fragment_course layout into typed references: the root ConstraintLayout and twelve
 * descendants, among them two RecyclerViews, a Guideline and a SmartRefreshLayout from the scwang
 * refresh library. inflate hands the inflated root to bind, which looks the views up in a fixed
 * order. bind either builds the binding from all of them or throws for the first id it cannot
 * find.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentCourseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etTeacherSearch;

  /**
   * Guidelines take part in lookup like any other view, so the layout has to keep one with id
   * guideline_v1 even though it only positions other views.
   */
  @NonNull
  public final Guideline guidelineV1;

  @NonNull
  public final LinearLayout llStudent01;

  /**
   * The two RecyclerView fields differ only by id, recyclerview here and rv_tab below; swapping
   * those ids in the layout swaps the fields without any error.
   */
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final RelativeLayout rlTeacherSearch;

  @NonNull
  public final RecyclerView rvTab;

  /**
   * Typed with the library class, so the element with id smart_refresh_layout has to be that class
   * or a subclass of it, or bind fails with ClassCastException.
   */
  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvClass30;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTeacherSearch;

  /**
   * Private and unchecked; bind calls it only after each of the twelve lookups has returned a
   * view.
   */
  private FragmentCourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etTeacherSearch, @NonNull Guideline guidelineV1,
      @NonNull LinearLayout llStudent01, @NonNull RecyclerView recyclerview,
      @NonNull RelativeLayout rlTeacherSearch, @NonNull RecyclerView rvTab,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull TextView tvClass,
      @NonNull TextView tvClass30, @NonNull TextView tvName, @NonNull TextView tvNoData,
      @NonNull TextView tvTeacherSearch) {
    this.rootView = rootView;
    this.etTeacherSearch = etTeacherSearch;
    this.guidelineV1 = guidelineV1;
    this.llStudent01 = llStudent01;
    this.recyclerview = recyclerview;
    this.rlTeacherSearch = rlTeacherSearch;
    this.rvTab = rvTab;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvClass = tvClass;
    this.tvClass30 = tvClass30;
    this.tvName = tvName;
    this.tvNoData = tvNoData;
    this.tvTeacherSearch = tvTeacherSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the layout's root, which bind needs; the
    // parent is used here only for layout params.
    View root = inflater.inflate(R.layout.fragment_course, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.et_teacher_search;
      // Lookup order decides which id is reported when several are absent: only the first missing
      // one in this sequence appears in the message.
      EditText etTeacherSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTeacherSearch == null) {
        break missingId;
      }

      id = R.id.guideline_v1;
      Guideline guidelineV1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV1 == null) {
        break missingId;
      }

      id = R.id.ll_student_01;
      LinearLayout llStudent01 = ViewBindings.findChildViewById(rootView, id);
      if (llStudent01 == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.rl_teacher_search;
      RelativeLayout rlTeacherSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlTeacherSearch == null) {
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

      id = R.id.tv_class;
      TextView tvClass = ViewBindings.findChildViewById(rootView, id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_class_30;
      TextView tvClass30 = ViewBindings.findChildViewById(rootView, id);
      if (tvClass30 == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_teacher_search;
      TextView tvTeacherSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherSearch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a tree whose root is not a
      // ConstraintLayout.
      return new FragmentCourseBinding((ConstraintLayout) rootView, etTeacherSearch, guidelineV1,
          llStudent01, recyclerview, rlTeacherSearch, rvTab, smartRefreshLayout, tvClass, tvClass30,
          tvName, tvNoData, tvTeacherSearch);
    }
    // Example: if only tv_no_data is missing, every lookup through tv_name succeeds and id is left
    // at R.id.tv_no_data. tv_teacher_search is never checked, and the message ends with
    // package:id/tv_no_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
