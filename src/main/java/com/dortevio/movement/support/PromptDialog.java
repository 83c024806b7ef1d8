/*
 * Builds a themed prompt dialog from an inflated layout holding a title, a message, positive and
 * negative buttons and two divider lines. Builder setters only record text, listeners and
 * background resources until create() inflates the layout, fills the view fields, re-applies the
 * recorded backgrounds and binds the click listeners. The view getters, and the immediate effects
 * of the background and confirm setters, only work after create(), because before it every view
 * field is null. Confirm mode hides the negative button and the vertical line, leaving one button.
 */
package com.dortevio.movement.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.knowledge.R;

/**
 * Dialog whose instances come from Builder.create(); the constructors only pass the context and
 * theme on to Dialog.
 */
public class PromptDialog extends Dialog {
	public PromptDialog(Context context) {
		super(context);
	}

	public PromptDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects settings across chained calls, with each setter returning this; one builder keeps
	 * references to the views of the last dialog it created.
	 */
	public static class Builder {
		private static final int DEFAULT_THEME = R.style.prompt_dialog;

		private Context context;
		private String title;
		private String message;
		/**
		 * Styled message; when set, create() shows it instead of message and measures its plain
		 * text.
		 */
		private CharSequence msgSpanned;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * The view fields below stay null until create() fills them from the inflated layout.
		 */
		private LinearLayout mMainLL;
		private TextView mTvTitle;
		private TextView mTvMessage;
		private TextView mPositiveBtn;
		private View mVline;
		private View mHline;
		private TextView mNegativeBtn;
		private int theme;
		/**
		 * Set by setConfirmButton; create() then hides the negative button and the vertical line.
		 */
		private boolean isConfirm;
		/**
		 * Background resource ids, where 0 or less means unset, so create() leaves the layout's
		 * own backgrounds in place.
		 */
		private int backgroundRes;
		private int positiveBtnBackgroundRes;
		private int negativeBtnBackgroundRes;

		public Builder(Context context) {
			this.context = context;
			mVline = null;
			mHline = null;
			mNegativeBtn = null;
			theme = DEFAULT_THEME;
		}

		public Builder(Context context, int theme) {
			this.context = context;
			// Negative theme ids fall back to DEFAULT_THEME, so -1 gives the default style.
			this.theme = theme < 0 ? DEFAULT_THEME : theme;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * A String argument resolves to the String overload at compile time, so this one only
		 * receives other CharSequence types unless the caller casts.
		 */
		public Builder setMessage(CharSequence message) {
			this.msgSpanned = message;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Stores the id for create(); after create() it also restyles the existing root view right
		 * away.
		 */
		public Builder setBackgroundRes(int resId) {
			this.backgroundRes = resId;
			if (resId > 0 && mMainLL != null) {
				mMainLL.setBackgroundResource(resId);
			}
			return this;
		}

		public Builder setPositiveBtnBackgroundRes(int resId) {
			this.positiveBtnBackgroundRes = resId;
			if (resId > 0 && mPositiveBtn != null) {
				mPositiveBtn.setBackgroundResource(resId);
			}
			return this;
		}

		public Builder setNegativeBtnBackgroundRes(int resId) {
			this.negativeBtnBackgroundRes = resId;
			if (resId > 0 && mNegativeBtn != null) {
				mNegativeBtn.setBackgroundResource(resId);
			}
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context
					.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context
					.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Confirm mode keeps only a positive button with its callback; the view hiding here only
		 * takes effect if a dialog was already created.
		 */
		public Builder setConfirmButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context
					.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			this.isConfirm = true;
			if (mVline != null) {
				mVline.setVisibility(View.GONE);
			}
			if (mNegativeBtn != null) {
				mNegativeBtn.setVisibility(View.GONE);
			}
			return this;
		}

		public Builder setConfirmButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			this.isConfirm = true;
			if (mVline != null) {
				mVline.setVisibility(View.GONE);
			}
			if (mNegativeBtn != null) {
				mNegativeBtn.setVisibility(View.GONE);
			}
			return this;
		}

		public LinearLayout getRootView() {
			return mMainLL;
		}

		public TextView getTitleView() {
			return mTvTitle;
		}

		public TextView getMessageView() {
			return mTvMessage;
		}

		public TextView getPositiveBtn() {
			return mPositiveBtn;
		}

		public TextView getNegativeBtn() {
			return mNegativeBtn;
		}

		/**
		 * Confirm mode reuses the positive button, so this returns the same view as
		 * getPositiveBtn().
		 */
		public TextView getConfirmBtn() {
			return mPositiveBtn;
		}

		public View getHorLineView() {
			return mHline;
		}

		public View getVerLineView() {
			return mVline;
		}

		/**
		 * Each call inflates a new layout and repoints the view fields at it.
		 */
		public PromptDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater
					.inflate(R.layout.prompt_dialog, null);
			mMainLL = (LinearLayout) layout;
			mHline = layout.findViewById(R.id.prompt_dialog_h_line);
			mPositiveBtn = (TextView) layout
					.findViewById(R.id.prompt_dialog_positive_btn);
			mVline = layout.findViewById(R.id.prompt_dialog_v_line);
			mNegativeBtn = (TextView) layout
					.findViewById(R.id.prompt_dialog_negative_btn);
			// 是否确认框
			if (isConfirm) {
				mVline.setVisibility(View.GONE);
				mNegativeBtn.setVisibility(View.GONE);
				mPositiveBtn.setBackgroundResource(R.drawable.dialog_btn_single);
			}
			// Re-applies ids recorded before the views existed; the resId > 0 checks skip unset
			// ones.
			setBackgroundRes(backgroundRes);
			setPositiveBtnBackgroundRes(positiveBtnBackgroundRes);
			setNegativeBtnBackgroundRes(negativeBtnBackgroundRes);
			// 设置自定义dialog
			final PromptDialog dialog = new PromptDialog(context, theme);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			if (positiveButtonText != null) {
				mPositiveBtn.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					// Clicks only forward to the listener with the dialog and BUTTON_POSITIVE;
					// nothing here dismisses the dialog, which is left to the listener.
					mPositiveBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			// set the cancel button
			if (negativeButtonText != null) {
				mNegativeBtn.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					mNegativeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// 设置标题
			mTvTitle = (TextView) layout.findViewById(R.id.prompt_dialog_tip_tv);
			if (title != null) {
				mTvTitle.setText(title);
			} else {
				// With no title given, the notify string resource is shown.
				mTvTitle.setText(R.string.notify);
			}
			// 设置内容
			mTvMessage = (TextView) layout
					.findViewById(R.id.prompt_dialog_msg_tv);
			LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) mTvMessage
					.getLayoutParams();
			int windowWidth = context.getResources().getDimensionPixelSize(
					R.dimen.dialog_wid);
			// Available text width is the fixed dialog width minus the message view's side
			// margins, e.g. 600 px minus 24 and 24 leaves 552.
			int tvWidth = windowWidth - lllp.leftMargin - lllp.rightMargin;
			float strWidth;
			if (msgSpanned != null) {
				strWidth = DictEngine.calStrShowWidth(context,
						msgSpanned.toString(), mTvMessage.getTextSize());
			} else {
				strWidth = DictEngine.calStrShowWidth(context, message,
						mTvMessage.getTextSize());
			}
			// Text measured wider than one line is left-aligned, while shorter text keeps the
			// layout's gravity; with 552 px available, a 700 px message wraps and is aligned left.
			if (strWidth > tvWidth) {
				mTvMessage.setGravity(Gravity.LEFT);
			}
			if (msgSpanned != null) {
				mTvMessage.setText(msgSpanned);
			} else {
				mTvMessage.setText(message);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
