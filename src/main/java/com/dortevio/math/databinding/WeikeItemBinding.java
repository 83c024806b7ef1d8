/*
 * Wraps the weike_item layout for typed access: inflate builds the view tree and bind looks up the
 * cover ImageView and the book-name TextView by ID, storing them with the LinearLayout root. Both
 * inflate overloads end in bind, so a layout missing either view fails when the binding is created
 * rather than later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class WeikeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemWkCover;

  @NonNull
  public final TextView tvItemBookName;

  private WeikeItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemWkCover,
      @NonNull TextView tvItemBookName) {
    this.rootView = rootView;
    this.ivItemWkCover = ivItemWkCover;
    this.tvItemBookName = tvItemBookName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeikeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout's own root; attaching,
    // if asked for, is done by addView below.
    View root = inflater.inflate(R.layout.weike_item, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeikeItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID it was
    // looking for, and that ID names the missing view in the error.
    missingId: {
      id = R.id.iv_item_wk_cover;
      ImageView ivItemWkCover = ViewBindings.findChildViewById(rootView, id);
      if (ivItemWkCover == null) {
        break missingId;
      }

      id = R.id.tv_item_book_name;
      TextView tvItemBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemBookName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new WeikeItemBinding((LinearLayout) rootView, ivItemWkCover, tvItemBookName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
