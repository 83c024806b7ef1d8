/*
 * Declares the fields and factory methods for the my-task layout, holding one reference per view
 * that has an id. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_my_task, and the bind overloads wrap a view that is already inflated.
 * Overloads without a component argument pass DataBindingUtil's default component, and a concrete
 * subclass supplies the views through the protected constructor.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityMyTaskBinding extends ViewDataBinding {

        @NonNull
        public final Guideline guidelineV1;

        @NonNull
        public final ImageView ivBack;

        @NonNull
        public final RecyclerView recyclerview;

        @NonNull
        public final RecyclerView rvTab;

        @NonNull
        public final SmartRefreshLayout smartRefreshLayout;

        @NonNull
        public final TextView tvNoData;

        @NonNull
        public final TextView tvTitle;

        @NonNull
        public final View view;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; each view argument
     * is stored as-is in its field.
     */
    protected ActivityMyTaskBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        ,@NonNull Guideline guidelineV1
        ,@NonNull ImageView ivBack
        ,@NonNull RecyclerView recyclerview
        ,@NonNull RecyclerView rvTab
        ,@NonNull SmartRefreshLayout smartRefreshLayout
        ,@NonNull TextView tvNoData
        ,@NonNull TextView tvTitle
        ,@NonNull View view
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidelineV1 = guidelineV1;
        this.ivBack = ivBack;
        this.recyclerview = recyclerview;
        this.rvTab = rvTab;
        this.smartRefreshLayout = smartRefreshLayout;
        this.tvNoData = tvNoData;
        this.tvTitle = tvTitle;
        this.view = view;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root, which must then be non-null;
     * with false, root only supplies layout params.
     */
    @NonNull
    public static ActivityMyTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMyTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMyTaskBinding>inflateInternal(inflater, R.layout.activity_my_task, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until it is
     * added to one.
     */
    @NonNull
    public static ActivityMyTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMyTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityMyTaskBinding>inflateInternal(inflater, R.layout.activity_my_task, null, false, component);
    }

    /**
     * view must be the root of an inflated activity_my_task layout; the returned binding refers to
     * that view's children.
     */
    @NonNull
    public static ActivityMyTaskBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMyTaskBinding bind(@NonNull View view, @Nullable Object component) {
        // The component is passed through to the base bind, and the result is cast to this type.
        return (ActivityMyTaskBinding)bind(component, view, R.layout.activity_my_task);
    }
}
