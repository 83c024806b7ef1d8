/*
 * Declares the views of the task-detail layout as public final fields, along with the static entry
 * points that inflate or bind R.layout.activity_task_detail. The class is abstract:
 * inflateInternal and bind in ViewDataBinding return an instance of a concrete subclass such as
 * ActivityTaskDetailBindingImpl. That subclass's constructor passes the views found in the tree
 * into the protected constructor here. Each inflate or bind overload without a component argument
 * forwards to the deprecated overload, supplying DataBindingUtil.getDefaultComponent().
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;

public abstract class ActivityTaskDetailBinding extends ViewDataBinding {
  /**
   * Every view field is annotated non-null and assigned exactly once in the constructor, so
   * callers may hold references for the binding's lifetime.
   */
  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llHandle;

  @NonNull
  public final LinearLayout llItemInfo;

  @NonNull
  public final ConstraintLayout llProcessInfo;

  @NonNull
  public final ConstraintLayout llServiceInfo;

  @NonNull
  public final LinearLayout llServiceInfoItem;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final ConstraintLayout llTaskInfo;

  /**
   * This binding sets neither an adapter nor a layout manager on the recycler view; callers must
   * supply both.
   */
  @NonNull
  public final RecyclerView rvFlow;

  @NonNull
  public final TextView tvHandleAgree;

  @NonNull
  public final TextView tvHandleReject;

  @NonNull
  public final TextView tvInstanceStatus;

  @NonNull
  public final TextView tvItemClassName;

  @NonNull
  public final TextView tvItemClassNameValue;

  @NonNull
  public final TextView tvItemEndTime;

  @NonNull
  public final TextView tvItemEndTimeValue;

  @NonNull
  public final TextView tvItemInfo;

  @NonNull
  public final TextView tvItemOperateTime;

  @NonNull
  public final TextView tvItemOperateTimeValue;

  @NonNull
  public final TextView tvItemProcessEnd;

  @NonNull
  public final TextView tvItemProcessStart;

  @NonNull
  public final TextView tvItemRemark;

  @NonNull
  public final TextView tvItemRemarkValue;

  @NonNull
  public final TextView tvItemStartTime;

  @NonNull
  public final TextView tvItemStartTimeValue;

  @NonNull
  public final TextView tvItemSubscribeTime;

  @NonNull
  public final TextView tvItemSubscribeTimeValue;

  @NonNull
  public final TextView tvProcessTitle;

  @NonNull
  public final TextView tvProcessType;

  @NonNull
  public final TextView tvServiceCourseType;

  @NonNull
  public final TextView tvServiceLabel;

  @NonNull
  public final TextView tvServiceTitle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvTaskTime;

  @NonNull
  public final TextView tvTaskTitle;

  @NonNull
  public final TextView tvTeacherName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters are taken by position, and ActivityTaskDetailBindingImpl passes the views in
   * exactly this order. Reordering two parameters of the same type, for example two TextViews,
   * would still compile but silently swap which view each field refers to. _localFieldCount is
   * handed to ViewDataBinding as the number of observed fields.
   */
  protected ActivityTaskDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etComment, ImageView ivBack, LinearLayout llHandle, LinearLayout llItemInfo,
      ConstraintLayout llProcessInfo, ConstraintLayout llServiceInfo,
      LinearLayout llServiceInfoItem, LinearLayout llStatus, ConstraintLayout llTaskInfo,
      RecyclerView rvFlow, TextView tvHandleAgree, TextView tvHandleReject, TextView tvInstanceStatus,
      TextView tvItemClassName, TextView tvItemClassNameValue, TextView tvItemEndTime,
      TextView tvItemEndTimeValue, TextView tvItemInfo, TextView tvItemOperateTime,
      TextView tvItemOperateTimeValue, TextView tvItemProcessEnd, TextView tvItemProcessStart,
      TextView tvItemRemark, TextView tvItemRemarkValue, TextView tvItemStartTime,
      TextView tvItemStartTimeValue, TextView tvItemSubscribeTime, TextView tvItemSubscribeTimeValue,
      TextView tvProcessTitle, TextView tvProcessType, TextView tvServiceCourseType,
      TextView tvServiceLabel, TextView tvServiceTitle, TextView tvStatus, TextView tvStudentName,
      TextView tvTaskTime, TextView tvTaskTitle, TextView tvTeacherName, TextView tvTitle) {
    // ViewDataBinding keeps the component and root; the assignments below only store references
    // and change no view state.
    super(_bindingComponent, _root, _localFieldCount);
    this.etComment = etComment;
    this.ivBack = ivBack;
    this.llHandle = llHandle;
    this.llItemInfo = llItemInfo;
    this.llProcessInfo = llProcessInfo;
    this.llServiceInfo = llServiceInfo;
    this.llServiceInfoItem = llServiceInfoItem;
    this.llStatus = llStatus;
    this.llTaskInfo = llTaskInfo;
    this.rvFlow = rvFlow;
    this.tvHandleAgree = tvHandleAgree;
    this.tvHandleReject = tvHandleReject;
    this.tvInstanceStatus = tvInstanceStatus;
    this.tvItemClassName = tvItemClassName;
    this.tvItemClassNameValue = tvItemClassNameValue;
    this.tvItemEndTime = tvItemEndTime;
    this.tvItemEndTimeValue = tvItemEndTimeValue;
    this.tvItemInfo = tvItemInfo;
    this.tvItemOperateTime = tvItemOperateTime;
    this.tvItemOperateTimeValue = tvItemOperateTimeValue;
    this.tvItemProcessEnd = tvItemProcessEnd;
    this.tvItemProcessStart = tvItemProcessStart;
    this.tvItemRemark = tvItemRemark;
    this.tvItemRemarkValue = tvItemRemarkValue;
    this.tvItemStartTime = tvItemStartTime;
    this.tvItemStartTimeValue = tvItemStartTimeValue;
    this.tvItemSubscribeTime = tvItemSubscribeTime;
    this.tvItemSubscribeTimeValue = tvItemSubscribeTimeValue;
    this.tvProcessTitle = tvProcessTitle;
    this.tvProcessType = tvProcessType;
    this.tvServiceCourseType = tvServiceCourseType;
    this.tvServiceLabel = tvServiceLabel;
    this.tvServiceTitle = tvServiceTitle;
    this.tvStatus = tvStatus;
    this.tvStudentName = tvStudentName;
    this.tvTaskTime = tvTaskTime;
    this.tvTaskTitle = tvTaskTitle;
    this.tvTeacherName = tvTeacherName;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless DataBindingUtil.setDefaultComponent was
    // called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates through DataBindingUtil, which returns the binding for the layout's
    // root. With attachToRoot true the view is added to root; with root null, the root element's
    // layout params are not applied.
    return ViewDataBinding.<ActivityTaskDetailBinding>inflateInternal(inflater, R.layout.activity_task_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot() into a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the view detached, so its layout params come only from
    // whatever container it is later added to.
    return ViewDataBinding.<ActivityTaskDetailBinding>inflateInternal(inflater, R.layout.activity_task_detail, null, false, component);
  }

  public static ActivityTaskDetailBinding bind(@NonNull View view) {
    // Expects the root view of an already inflated activity_task_detail layout, bound with the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTaskDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is typed generically, which is why its result is cast to this class.
    return (ActivityTaskDetailBinding)bind(component, view, R.layout.activity_task_detail);
  }
}
