/*
 * Declares the views of R.layout.activity_teacher_commission, including a SmartRefreshLayout and a
 * RecyclerView, as public final fields. It also provides static methods to inflate that layout or
 * bind an already inflated one. The class is abstract, so inflateInternal and bind return a
 * concrete subclass chosen by the data binding library. Overloads without a component forward to
 * the deprecated ones, supplying DataBindingUtil.getDefaultComponent().
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityTeacherCommissionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMonthExpand;

  @NonNull
  public final LinearLayout llMonth;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvMonthTotalFee;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalFee;

  /**
   * Typed as a plain View, so callers get no widget-specific API from it.
   */
  @NonNull
  public final View view;

  /**
   * Subclasses pass the views positionally, so the order must match this parameter list exactly.
   * Several parameters share the TextView type, and a mismatch would swap fields without any
   * compile error.
   */
  protected ActivityTeacherCommissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivMonthExpand, LinearLayout llMonth, RecyclerView recyclerview,
      SmartRefreshLayout smartRefreshLayout, TextView tvMonth, TextView tvMonthTotalFee,
      TextView tvNoData, TextView tvTitle, TextView tvTotalFee, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMonthExpand = ivMonthExpand;
    this.llMonth = llMonth;
    this.recyclerview = recyclerview;
    this.smartRefreshLayout = smartRefreshLayout;
    this.tvMonth = tvMonth;
    this.tvMonthTotalFee = tvMonthTotalFee;
    this.tvNoData = tvNoData;
    this.tvTitle = tvTitle;
    this.tvTotalFee = tvTotalFee;
    this.view = view;
  }

  @NonNull
  public static ActivityTeacherCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeacherCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with root null, no parent layout
    // params are applied.
    return ViewDataBinding.<ActivityTeacherCommissionBinding>inflateInternal(inflater, R.layout.activity_teacher_commission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTeacherCommissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeacherCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller must add the returned root to a container.
    return ViewDataBinding.<ActivityTeacherCommissionBinding>inflateInternal(inflater, R.layout.activity_teacher_commission, null, false, component);
  }

  public static ActivityTeacherCommissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTeacherCommissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root of an inflated activity_teacher_commission layout; the library's
    // generic result is cast to this class.
    return (ActivityTeacherCommissionBinding)bind(component, view, R.layout.activity_teacher_commission);
  }
}
