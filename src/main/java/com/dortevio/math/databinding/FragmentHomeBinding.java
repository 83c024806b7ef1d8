/*
 * Turns the fragment_home layout, whose root is a DrawerLayout, into typed references. These are
 * the drawer, a FragmentNoticeBinding built from the fragment_notice view, three Guidelines, five
 * ImageViews, three LinearLayouts, a NavigationView and four text views, one of them a
 * PermanentMarqueeTextView. inflate produces the tree and passes its root to bind. bind casts the
 * root, binds the notice view, then looks up the rest in order, and builds the binding only if
 * every lookup succeeds.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.dortevio.math.R;
import com.dortevio.math.ui.widget.PermanentMarqueeTextView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Holds the same DrawerLayout instance as drawerLayout; bind passes the root for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A nested binding, not a view: the views inside fragment_notice are reached through it.
   */
  @NonNull
  public final FragmentNoticeBinding fragmentNotice;

  @NonNull
  public final Guideline guideLineH1;

  @NonNull
  public final Guideline guideLineH2;

  @NonNull
  public final Guideline guideLineV1;

  @NonNull
  public final ImageView ivAi;

  @NonNull
  public final ImageView ivGradeExpand;

  @NonNull
  public final ImageView ivPeriodExpand;

  @NonNull
  public final ImageView ivScanQuestion;

  @NonNull
  public final ImageView ivWrongQuestion;

  @NonNull
  public final LinearLayout llGrade;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final LinearLayout llPeriod;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView tvGrade;

  /**
   * Typed with the marquee class, so the view with id tv_marquee has to be that class or a
   * subclass; a plain TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final PermanentMarqueeTextView tvMarquee;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvPeriod;

  /**
   * Private; bind calls it only once the root cast and every lookup have succeeded.
   */
  private FragmentHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FragmentNoticeBinding fragmentNotice,
      @NonNull Guideline guideLineH1, @NonNull Guideline guideLineH2,
      @NonNull Guideline guideLineV1, @NonNull ImageView ivAi, @NonNull ImageView ivGradeExpand,
      @NonNull ImageView ivPeriodExpand, @NonNull ImageView ivScanQuestion,
      @NonNull ImageView ivWrongQuestion, @NonNull LinearLayout llGrade,
      @NonNull LinearLayout llNotice, @NonNull LinearLayout llPeriod,
      @NonNull NavigationView navView, @NonNull TextView tvGrade,
      @NonNull PermanentMarqueeTextView tvMarquee, @NonNull TextView tvNotice,
      @NonNull TextView tvPeriod) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.fragmentNotice = fragmentNotice;
    this.guideLineH1 = guideLineH1;
    this.guideLineH2 = guideLineH2;
    this.guideLineV1 = guideLineV1;
    this.ivAi = ivAi;
    this.ivGradeExpand = ivGradeExpand;
    this.ivPeriodExpand = ivPeriodExpand;
    this.ivScanQuestion = ivScanQuestion;
    this.ivWrongQuestion = ivWrongQuestion;
    this.llGrade = llGrade;
    this.llNotice = llNotice;
    this.llPeriod = llPeriod;
    this.navView = navView;
    this.tvGrade = tvGrade;
    this.tvMarquee = tvMarquee;
    this.tvNotice = tvNotice;
    this.tvPeriod = tvPeriod;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the root DrawerLayout, the same object as the public drawerLayout field.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's root rather than the parent; bind
    // needs that root to cast it to DrawerLayout.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      // The drawer is the root itself, so it is cast rather than looked up; findChildViewById
      // searches only descendants and would not find it. The cast runs before any lookup, so a
      // root of another type throws ClassCastException and never reaches the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_notice;
      View fragmentNotice = ViewBindings.findChildViewById(rootView, id);
      if (fragmentNotice == null) {
        break missingId;
      }
      // The notice view is bound as soon as it is found, before the remaining lookups; its inner
      // views are left to FragmentNoticeBinding.bind.
      FragmentNoticeBinding binding_fragmentNotice = FragmentNoticeBinding.bind(fragmentNotice);

      id = R.id.guide_line_h1;
      Guideline guideLineH1 = ViewBindings.findChildViewById(rootView, id);
      if (guideLineH1 == null) {
        break missingId;
      }

      id = R.id.guide_line_h2;
      Guideline guideLineH2 = ViewBindings.findChildViewById(rootView, id);
      if (guideLineH2 == null) {
        break missingId;
      }

      id = R.id.guide_line_v1;
      Guideline guideLineV1 = ViewBindings.findChildViewById(rootView, id);
      if (guideLineV1 == null) {
        break missingId;
      }

      id = R.id.iv_ai;
      ImageView ivAi = ViewBindings.findChildViewById(rootView, id);
      if (ivAi == null) {
        break missingId;
      }

      id = R.id.iv_grade_expand;
      ImageView ivGradeExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivGradeExpand == null) {
        break missingId;
      }

      id = R.id.iv_period_expand;
      ImageView ivPeriodExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivPeriodExpand == null) {
        break missingId;
      }

      id = R.id.iv_scan_question;
      ImageView ivScanQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivScanQuestion == null) {
        break missingId;
      }

      id = R.id.iv_wrong_question;
      ImageView ivWrongQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivWrongQuestion == null) {
        break missingId;
      }

      id = R.id.ll_grade;
      LinearLayout llGrade = ViewBindings.findChildViewById(rootView, id);
      if (llGrade == null) {
        break missingId;
      }

      id = R.id.ll_notice;
      LinearLayout llNotice = ViewBindings.findChildViewById(rootView, id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.ll_period;
      LinearLayout llPeriod = ViewBindings.findChildViewById(rootView, id);
      if (llPeriod == null) {
        break missingId;
      }

      id = R.id.nav_view;
      // The navigation view has to be a descendant of the root with id nav_view, like every other
      // looked-up view.
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      TextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_marquee;
      PermanentMarqueeTextView tvMarquee = ViewBindings.findChildViewById(rootView, id);
      if (tvMarquee == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_period;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so the first two arguments are the same
      // object.
      return new FragmentHomeBinding((DrawerLayout) rootView, drawerLayout, binding_fragmentNotice,
          guideLineH1, guideLineH2, guideLineV1, ivAi, ivGradeExpand, ivPeriodExpand, ivScanQuestion,
          ivWrongQuestion, llGrade, llNotice, llPeriod, navView, tvGrade, tvMarquee, tvNotice,
          tvPeriod);
    }
    // Example: if ll_notice is missing, every check through ll_grade has passed, including binding
    // fragment_notice. id holds R.id.ll_notice, and the message ends with package:id/ll_notice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
