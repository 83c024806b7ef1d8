/*
 * Wraps the item_answer layout, whose root is a NestedScrollView holding a LinearLayout, a
 * RecyclerView, two TextViews and a WebView, and exposes each of them as a final field. Callers
 * either inflate the layout with one of the inflate overloads or pass an existing view tree to
 * bind. Both paths end in bind, which finds every child by ID before the private constructor runs,
 * so a built instance never holds a null field. If a child is missing, binding stops with a
 * NullPointerException that names its ID.
 */
package com.dortevio.math.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class ItemAnswerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final RecyclerView rvWeike;

  @NonNull
  public final TextView tvHtml;

  @NonNull
  public final TextView tvVideoTitle;

  @NonNull
  public final WebView webview;

  private ItemAnswerBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout llAnswer,
      @NonNull RecyclerView rvWeike, @NonNull TextView tvHtml, @NonNull TextView tvVideoTitle,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.llAnswer = llAnswer;
    this.rvWeike = rvWeike;
    this.tvHtml = tvHtml;
    this.tvVideoTitle = tvVideoTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached,
    // so the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params, while
    // adding the view is left to the next step. If attachToParent is true and parent is null, the
    // call fails at addView.
    View root = inflater.inflate(R.layout.item_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnswerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      id = R.id.ll_answer;
      LinearLayout llAnswer = ViewBindings.findChildViewById(rootView, id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.rv_weike;
      RecyclerView rvWeike = ViewBindings.findChildViewById(rootView, id);
      if (rvWeike == null) {
        break missingId;
      }

      id = R.id.tv_html;
      TextView tvHtml = ViewBindings.findChildViewById(rootView, id);
      if (tvHtml == null) {
        break missingId;
      }

      id = R.id.tv_video_title;
      TextView tvVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast to NestedScrollView throws ClassCastException if the tree being bound has a root
      // of any other type.
      return new ItemAnswerBinding((NestedScrollView) rootView, llAnswer, rvWeike, tvHtml,
          tvVideoTitle, webview);
    }
    // id still holds the ID whose lookup failed. For example, a missing tv_html leaves
    // R.id.tv_html, and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
