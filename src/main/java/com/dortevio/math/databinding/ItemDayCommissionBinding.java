/*
 * Wraps item_day_commission: a ConstraintLayout root holding a RecyclerView and two labels,
 * exposed as final fields. Both inflate overloads inflate the layout and pass the root to bind.
 * bind resolves rv_day_commission, tv_item_day and tv_item_day_total in that order and builds the
 * instance only once all three exist. Otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class ItemDayCommissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the view reference is bound here; no adapter or layout manager is set, so callers supply
   * both.
   */
  @NonNull
  public final RecyclerView rvDayCommission;

  @NonNull
  public final TextView tvItemDay;

  @NonNull
  public final TextView tvItemDayTotal;

  private ItemDayCommissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvDayCommission, @NonNull TextView tvItemDay,
      @NonNull TextView tvItemDayTotal) {
    this.rootView = rootView;
    this.rvDayCommission = rvDayCommission;
    this.tvItemDay = tvItemDay;
    this.tvItemDayTotal = tvItemDayTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDayCommissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent layout params; the caller must add the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDayCommissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. The root joins it below when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_day_commission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDayCommissionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      id = R.id.rv_day_commission;
      // The lookup result is cast to RecyclerView, so a child with this ID but another widget
      // class throws ClassCastException.
      RecyclerView rvDayCommission = ViewBindings.findChildViewById(rootView, id);
      if (rvDayCommission == null) {
        break missingId;
      }

      id = R.id.tv_item_day;
      TextView tvItemDay = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDay == null) {
        break missingId;
      }

      id = R.id.tv_item_day_total;
      TextView tvItemDayTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDayTotal == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemDayCommissionBinding((ConstraintLayout) rootView, rvDayCommission, tvItemDay,
          tvItemDayTotal);
    }
    // For example, if only tv_item_day_total is absent, the first two lookups succeed and id ends
    // as R.id.tv_item_day_total.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
