/*
 * Declares the fields and factory methods for the question-bank layout: one reference per view
 * with an id, plus layoutBanner, which holds an included layout as its own LayoutBtnBackBinding
 * rather than as a View. The inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.activity_question_bank, the bind overloads wrap a tree that is already inflated, and
 * overloads without a component use DataBindingUtil's default. A subclass supplies the views
 * through the protected constructor.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.math.R;

public abstract class ActivityQuestionBankBinding extends ViewDataBinding {

        @NonNull
        public final TextView btnPhoto;

        @NonNull
        public final TextView btnSearch;

        @NonNull
        public final CardView cardPhoto;

        /**
         * cardSearch is typed LinearLayout, unlike cardPhoto above, so CardView methods are not
         * available on it.
         */
        @NonNull
        public final LinearLayout cardSearch;

        @NonNull
        public final EditText etQuestion;

        @NonNull
        public final Guideline guideLineV1;

        @NonNull
        public final ImageView ivClose;

        @NonNull
        public final ImageView ivPhoto;

        /**
         * Views of the included layout are reached through this nested binding's own fields.
         */
        @NonNull
        public final LayoutBtnBackBinding layoutBanner;

        @NonNull
        public final RelativeLayout llQuestions;

        @NonNull
        public final LinearLayout llSearch;

        @NonNull
        public final RecyclerView rvQuestion;

        @NonNull
        public final TextView tvAnswerCount;

        /**
         * Typed as androidx.viewpager.widget.ViewPager, so the PagerAdapter API of that class
         * applies.
         */
        @NonNull
        public final ViewPager viewPager2;

    /**
     * The fourteen view arguments are stored in the same order as the fields; _localFieldCount
     * tells the base class how many observable fields the subclass tracks.
     */
    protected ActivityQuestionBankBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        ,@NonNull TextView btnPhoto
        ,@NonNull TextView btnSearch
        ,@NonNull CardView cardPhoto
        ,@NonNull LinearLayout cardSearch
        ,@NonNull EditText etQuestion
        ,@NonNull Guideline guideLineV1
        ,@NonNull ImageView ivClose
        ,@NonNull ImageView ivPhoto
        ,@NonNull LayoutBtnBackBinding layoutBanner
        ,@NonNull RelativeLayout llQuestions
        ,@NonNull LinearLayout llSearch
        ,@NonNull RecyclerView rvQuestion
        ,@NonNull TextView tvAnswerCount
        ,@NonNull ViewPager viewPager2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPhoto = btnPhoto;
        this.btnSearch = btnSearch;
        this.cardPhoto = cardPhoto;
        this.cardSearch = cardSearch;
        this.etQuestion = etQuestion;
        this.guideLineV1 = guideLineV1;
        this.ivClose = ivClose;
        this.ivPhoto = ivPhoto;
        this.layoutBanner = layoutBanner;
        this.llQuestions = llQuestions;
        this.llSearch = llSearch;
        this.rvQuestion = rvQuestion;
        this.tvAnswerCount = tvAnswerCount;
        this.viewPager2 = viewPager2;
    }

    /**
     * With attachToRoot true, the inflated tree is added to root; with false, root only supplies
     * layout params.
     */
    @NonNull
    public static ActivityQuestionBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityQuestionBankBinding>inflateInternal(inflater, R.layout.activity_question_bank, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so no layout params derived from a parent are applied.
     */
    @NonNull
    public static ActivityQuestionBankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityQuestionBankBinding>inflateInternal(inflater, R.layout.activity_question_bank, null, false, component);
    }

    /**
     * view must be the root of an inflated activity_question_bank layout.
     */
    @NonNull
    public static ActivityQuestionBankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityQuestionBankBinding bind(@NonNull View view, @Nullable Object component) {
        // The component is passed through to the base bind, and the result is cast to this type.
        return (ActivityQuestionBankBinding)bind(component, view, R.layout.activity_question_bank);
    }
}
