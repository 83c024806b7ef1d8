/*
 * Exposes the layout_choose_dialog views: a LinearLayout root, the btnCancel and btnSure
 * TextViews, the EditText etStudentSearch, the LinearLayout llBtn, the RecyclerView rvStudent and
 * the TextView tvTitle. inflate turns the resource into views and passes the root to bind. bind
 * looks up the six children in declaration order and constructs the binding only when none is
 * missing. All fields point into the one tree returned by getRoot().
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class LayoutChooseDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSure;

  @NonNull
  public final EditText etStudentSearch;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final RecyclerView rvStudent;

  @NonNull
  public final TextView tvTitle;

  private LayoutChooseDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnSure, @NonNull EditText etStudentSearch, @NonNull LinearLayout llBtn,
      @NonNull RecyclerView rvStudent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSure = btnSure;
    this.etStudentSearch = etStudentSearch;
    this.llBtn = llBtn;
    this.rvStudent = rvStudent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChooseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChooseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.layout_choose_dialog, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChooseDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then named in the exception.
    int id;
    // Example: if et_student_search is the only missing view, btn_cancel and btn_sure are found
    // first, then id is R.id.et_student_search at the break. The message ends in
    // :id/et_student_search.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      TextView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.et_student_search;
      EditText etStudentSearch = ViewBindings.findChildViewById(rootView, id);
      if (etStudentSearch == null) {
        break missingId;
      }

      id = R.id.ll_btn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      // bind only finds rvStudent; adapter and layout manager are left for the caller to set.
      id = R.id.rv_student;
      RecyclerView rvStudent = ViewBindings.findChildViewById(rootView, id);
      if (rvStudent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens after all six lookups, so a wrong root type gives ClassCastException
      // instead of the missing-view message.
      return new LayoutChooseDialogBinding((LinearLayout) rootView, btnCancel, btnSure,
          etStudentSearch, llBtn, rvStudent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
