/*
 * Binds the fragment_answer layout: its root ConstraintLayout and one descendant, ll_item_answer,
 * which is kept as an ItemAnswerBinding made from that view rather than as the view itself.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class FragmentAnswerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemAnswerBinding llItemAnswer;

  private FragmentAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemAnswerBinding llItemAnswer) {
    this.rootView = rootView;
    this.llItemAnswer = llItemAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's root rather than the
    // parent; attaching, which needs a non-null parent, is done just below.
    View root = inflater.inflate(R.layout.fragment_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.ll_item_answer;
      View llItemAnswer = ViewBindings.findChildViewById(rootView, id);
      if (llItemAnswer == null) {
        break missingId;
      }
      // Only the presence of ll_item_answer is checked here; the views inside it are left to
      // ItemAnswerBinding.bind.
      ItemAnswerBinding binding_llItemAnswer = ItemAnswerBinding.bind(llItemAnswer);

      return new FragmentAnswerBinding((ConstraintLayout) rootView, binding_llItemAnswer);
    }
    // Reached only when ll_item_answer is absent, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
