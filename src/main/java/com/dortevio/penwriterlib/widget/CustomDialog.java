package com.dortevio.penwriterlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

/**
 * 自定义对话框
 * @ClassName: CustomDialog
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects texts, listeners and a layout id, then create() inflates that layout and wires its
	 * buttons. The button views exist only after create(), so calls that style them do nothing
	 * before it.
	 */
	public static class Builder {
		private Context context;
		private String message; // 对话框内容
		private String positiveButtonText;// 正版确定文字，可为空
		private String negativeButtonText;// 反面取消文字，可为空
		private String mNeutralButtonText;// 第三个按钮文字
		private View contentView;
		private int layoutResID; // 布局文件ID

		private OnClickListener positiveButtonClickListener;// 正版确定回调，可为空
		private OnClickListener negativeButtonClickListener;// 反面取消回调， 可为空
		private OnClickListener mNeutralButtonClickListener;
		private LinearLayout mMainLL;// 整个背景
		private TextView mPositiveBtn;
		private TextView mNegativeBtn;
		private TextView mNeutralBtn;
		private TextView mLineTv;

		/**
		 * Constructor
		 * 
		 * @param context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the CustomDialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the CustomDialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set a custom content view for the CustomDialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 设置对话框使用的xml布局
		 * 
		 * @param layoutResID
		 * @return
		 */
		public Builder setContentView(int layoutResID) {
			this.layoutResID = layoutResID;
			return this;
		}
		
		/**
		 * 设置背景
		 * 
		 * @param resId 传入资源id=xx或者drawable=xx
		 * @return
		 */
		public Builder setBackgroundRes(int resId) {
			// Ignored for an id of zero or less, or when no background view has been assigned.
			if ((resId > 0) && (mMainLL != null)) {
				mMainLL.setBackgroundResource(resId);
			}
			return this;
		}

		/**
		 * 设置确定按钮背景
		 * 
		 * @return
		 */
		public Builder setPositiveBtnBackgroundRes(int resId) {
			// Takes effect only after create() has found the button; before that it is a no-op.
			if ((resId > 0) && (mPositiveBtn != null)) {
				mPositiveBtn.setBackgroundResource(resId);
			}
			return this;
		}

		/**
		 * 设置取消按钮背景
		 * 
		 * @param resId
		 * @return
		 */
		public Builder setNegativeBtnBackgroundRes(int resId) {
			// Same as the positive button: a no-op before create() or for an id of zero or less.
			if ((resId > 0) && (mNegativeBtn != null)) {
				mNegativeBtn.setBackgroundResource(resId);
			}
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
		/**
		 * Set the neutral button text and it's listener.
		 *
		 * @param neutralButtonId The resource id of neutral button text.
		 * @param listener The click listener add to neutral button.
		 */
		public Builder setNeutralButton(int neutralButtonId,
				OnClickListener listener) {
			mNeutralButtonText = (String) context.getText(neutralButtonId);
			mNeutralButtonClickListener = listener;
			return this;
		}

		/**
		 * @param text the text of neutral button..
		 * @param listener The click listener add to neutral button.
		 */
		public Builder setNeutralButton(String text,
				OnClickListener listener) {
			mNeutralButtonText = text;
			mNeutralButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the CustomDialog with the arguments
		 * 
		 * @return
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout id must have been set through setContentView(int) before this call. It is
			// inflated without a parent, so its size comes from the layout params given to
			// addContentView below.
			View layout = inflater.inflate(layoutResID, null);
			mPositiveBtn = (TextView) layout
					.findViewById(R.id.custom_dialog_positive_btn);
			mNegativeBtn = (TextView) layout
					.findViewById(R.id.custom_dialog_negative_btn);
			mNeutralBtn = (TextView) layout
					.findViewById(R.id.custom_dialog_neutral_btn);
			mLineTv = (TextView) layout
					.findViewById(R.id.view_custom_dialog_line_tv);

			final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
			dialog.addContentView(layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// With null text the button keeps the text from the layout and gets no listener.
			// Nothing here dismisses the dialog on click, so the listener has to do that itself.
			if (positiveButtonText != null) {// 正面按钮文本内容
				mPositiveBtn.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					mPositiveBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			// Same rule as the positive button, reported as BUTTON_NEGATIVE.
			if (negativeButtonText != null) {// 反面按钮文本内容
				mNegativeBtn.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					mNegativeBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			}
			// Layouts without a neutral button skip this block, leaving both other buttons as they
			// are.
			if (mNeutralBtn != null) {
				// Non-empty neutral text makes it the only button: positive, negative and the
				// divider are hidden even if their texts were set. Null or empty text hides the
				// neutral button.
				if (!TextUtils.isEmpty(mNeutralButtonText)) {
					//显示中间按钮
					layout.findViewById(R.id.custom_dialog_neutral_btn).setVisibility(View.VISIBLE);
					//确定按钮和取消按钮隐藏
					mPositiveBtn.setVisibility(View.GONE);
					mNegativeBtn.setVisibility(View.GONE);
					mLineTv.setVisibility(View.GONE);
					mNeutralBtn.setText(mNeutralButtonText);
					if (mNeutralButtonClickListener != null) {
						mNeutralBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mNeutralButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEUTRAL);
							}
						});
					}
				} else { //中间按钮隐藏
					layout.findViewById(R.id.custom_dialog_neutral_btn).setVisibility(View.GONE);
				}
			}
			// With null the message view keeps the text from the layout.
			if (message != null) {// message对话框内容
				((TextView) layout.findViewById(R.id.custom_dialog_msg_tv))
						.setText(message);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
