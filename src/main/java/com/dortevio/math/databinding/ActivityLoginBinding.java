/*
 * Gives typed access to the views of the login layout through data binding. The static inflate and
 * bind methods go through ViewDataBinding with R.layout.activity_login, and the resulting binding
 * passes each view into the protected constructor, which stores it in a final field. Callers then
 * reach the user name, password and captcha inputs, the captcha image and the login button
 * directly, with no view lookups.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortevio.math.R;

/**
 * Data binding of activity_login (the login form). ActivityLoginBindingImpl passes the views in
 * the constructor's order.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {

        /**
         * Each field is assigned once in the constructor and cannot change afterward.
         */
        @NonNull
        public final ConstraintLayout clTop;

        @NonNull
        public final ConstraintLayout container;

        @NonNull
        public final EditText etCode;

        @NonNull
        public final EditText etPassword;

        @NonNull
        public final EditText etUserName;

        @NonNull
        public final Guideline guideLineV1;

        @NonNull
        public final Guideline guideLineV3;

        @NonNull
        public final ImageView ivCaptchaImage;

        /**
         * The included back-button layout is held as its own binding, not as a View, so its inner
         * views are reached through this object.
         */
        @NonNull
        public final LayoutBtnBackBinding layoutBanner;

        @NonNull
        public final TextView tvLogin;

    /**
     * _localFieldCount goes up to ViewDataBinding as the number of observable fields to track; the
     * view arguments must arrive in exactly the order of the assignments below.
     */
    protected ActivityLoginBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        ,@NonNull ConstraintLayout clTop
        ,@NonNull ConstraintLayout container
        ,@NonNull EditText etCode
        ,@NonNull EditText etPassword
        ,@NonNull EditText etUserName
        ,@NonNull Guideline guideLineV1
        ,@NonNull Guideline guideLineV3
        ,@NonNull ImageView ivCaptchaImage
        ,@NonNull LayoutBtnBackBinding layoutBanner
        ,@NonNull TextView tvLogin
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clTop = clTop;
        this.container = container;
        this.etCode = etCode;
        this.etPassword = etPassword;
        this.etUserName = etUserName;
        this.guideLineV1 = guideLineV1;
        this.guideLineV3 = guideLineV3;
        this.ivCaptchaImage = ivCaptchaImage;
        this.layoutBanner = layoutBanner;
        this.tvLogin = tvLogin;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Looks up the default DataBindingComponent and forwards to the overload that takes one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates activity_login, attaches it to root only when attachToRoot is
        // true, and returns the binding typed as this class.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the root is inflated detached, so no container's LayoutParams are applied
        // to it.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // Finds the binding for a view already inflated from activity_login; the cast narrows the
        // general ViewDataBinding result.
        return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
    }
}
