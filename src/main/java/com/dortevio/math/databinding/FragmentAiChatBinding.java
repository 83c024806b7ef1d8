/*
 * Turns the fragment_ai_chat layout into an object of typed view references. An inflate overload
 * inflates the layout resource, and bind looks up sixteen descendants of the root by id. Only once
 * every one of them is found does bind build the binding, holding them next to the root
 * ConstraintLayout. Callers that already have the view tree can call bind directly. The fields are
 * final and set only by the private constructor, so a binding refers to the views found at bind
 * time, and a missing view ends in an exception instead of a partly filled object.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevio.math.R;

public final class FragmentAiChatBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; the public fields are all descendants of
   * this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivAiHelper;

  @NonNull
  public final ImageView ivCamera;

  /**
   * Declared as a TextView, so the view with id ll_empty_state in the layout has to be a TextView
   * or a subclass, whatever its name suggests.
   */
  @NonNull
  public final TextView llEmptyState;

  @NonNull
  public final LinearLayout llInputArea;

  @NonNull
  public final LinearLayout llMessages;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView rvPrompts;

  @NonNull
  public final NestedScrollView scrollMessages;

  @NonNull
  public final TextView tvAiSubtitle;

  @NonNull
  public final TextView tvAiTitle;

  @NonNull
  public final TextView tvClearChat;

  @NonNull
  public final TextView tvPlayVideo;

  @NonNull
  public final TextView tvRefreshPrompts;

  /**
   * Private: instances come only from bind, after every lookup has returned a view, so the
   * constructor just stores its arguments.
   */
  private FragmentAiChatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSend,
      @NonNull View divider, @NonNull EditText etInput, @NonNull ImageView ivAiHelper,
      @NonNull ImageView ivCamera, @NonNull TextView llEmptyState,
      @NonNull LinearLayout llInputArea, @NonNull LinearLayout llMessages,
      @NonNull LinearLayout llTitle, @NonNull RecyclerView rvPrompts,
      @NonNull NestedScrollView scrollMessages, @NonNull TextView tvAiSubtitle,
      @NonNull TextView tvAiTitle, @NonNull TextView tvClearChat, @NonNull TextView tvPlayVideo,
      @NonNull TextView tvRefreshPrompts) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.divider = divider;
    this.etInput = etInput;
    this.ivAiHelper = ivAiHelper;
    this.ivCamera = ivCamera;
    this.llEmptyState = llEmptyState;
    this.llInputArea = llInputArea;
    this.llMessages = llMessages;
    this.llTitle = llTitle;
    this.rvPrompts = rvPrompts;
    this.scrollMessages = scrollMessages;
    this.tvAiSubtitle = tvAiSubtitle;
    this.tvAiTitle = tvAiTitle;
    this.tvClearChat = tvClearChat;
    this.tvPlayVideo = tvPlayVideo;
    this.tvRefreshPrompts = tvRefreshPrompts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller has to add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params and the
    // call returns the layout's own root. With true it would return the parent, and bind would
    // then work from the wrong root.
    View root = inflater.inflate(R.layout.fragment_ai_chat, parent, false);
    // Attaching needs a parent: with attachToParent true and a null parent, this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported.
    int id;
    missingId: {
      id = R.id.btn_send;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its generic
      // result is cast to the declared type, so a view with this id but another class throws
      // ClassCastException here instead of being reported as missing.
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_ai_helper;
      ImageView ivAiHelper = ViewBindings.findChildViewById(rootView, id);
      if (ivAiHelper == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ll_empty_state;
      TextView llEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyState == null) {
        break missingId;
      }

      id = R.id.ll_input_area;
      LinearLayout llInputArea = ViewBindings.findChildViewById(rootView, id);
      if (llInputArea == null) {
        break missingId;
      }

      id = R.id.ll_messages;
      LinearLayout llMessages = ViewBindings.findChildViewById(rootView, id);
      if (llMessages == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rv_prompts;
      RecyclerView rvPrompts = ViewBindings.findChildViewById(rootView, id);
      if (rvPrompts == null) {
        break missingId;
      }

      id = R.id.scroll_messages;
      NestedScrollView scrollMessages = ViewBindings.findChildViewById(rootView, id);
      if (scrollMessages == null) {
        break missingId;
      }

      id = R.id.tv_ai_subtitle;
      TextView tvAiSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_ai_title;
      TextView tvAiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiTitle == null) {
        break missingId;
      }

      id = R.id.tv_clear_chat;
      TextView tvClearChat = ViewBindings.findChildViewById(rootView, id);
      if (tvClearChat == null) {
        break missingId;
      }

      id = R.id.tv_play_video;
      TextView tvPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayVideo == null) {
        break missingId;
      }

      id = R.id.tv_refresh_prompts;
      TextView tvRefreshPrompts = ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshPrompts == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root is cast to ConstraintLayout, so
      // binding a tree whose root is another type throws ClassCastException.
      return new FragmentAiChatBinding((ConstraintLayout) rootView, btnSend, divider, etInput,
          ivAiHelper, ivCamera, llEmptyState, llInputArea, llMessages, llTitle, rvPrompts,
          scrollMessages, tvAiSubtitle, tvAiTitle, tvClearChat, tvPlayVideo, tvRefreshPrompts);
    }
    // id still holds the last id tried, which is the missing one. Example: if btn_send and divider
    // are found but et_input is not, the block is left there, later views are never checked, and
    // the message ends with a resource name of the form package:id/et_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
