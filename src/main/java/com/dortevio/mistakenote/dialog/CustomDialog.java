/*
 * A Dialog built through the nested Builder, which stores a message, up to three button labels
 * with click listeners and a layout id, then in create() inflates the layout, wires the buttons
 * and returns a new themed dialog. Setters only record values; the views exist only after
 * create(), so the background setters that touch them do nothing before it. Positive and negative
 * buttons show only when their text is set, while a neutral text switches the dialog to a
 * single-button form. Listeners get the dialog and the matching DialogInterface button constant,
 * and a click does not dismiss the dialog on its own.
 */
package com.dortevio.mistakenote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.util.Utils;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with the print_custom_dialog style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String mNeutralButtonText;// 按钮文字
        private View contentView;
        /**
         * A layout set through setContentView(int) must contain the positive and negative buttons,
         * since create() uses them without null checks; the neutral button may be missing, but
         * when it is present with text the line view is needed too, and a non-null message needs
         * the message view.
         */
        private int layoutResID = R.layout.custom_dialog;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener mNeutralButtonClickListener;//有一个按钮的点击监听
        private Button mPositiveBtn;
        private Button mNegativeBtn;
        private Button mNeutralBtn;
        private LinearLayout mMainLL;
        private TextView mLineTv;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setContentView(int layoutResID) {
            this.layoutResID = layoutResID;
            return this;
        }

        /**
         * These background setters only act on views that create() assigns, so on a fresh builder
         * they return without effect; resource ids of 0 or below are ignored.
         */
        public Builder setBackgroundRes(int resId) {
            if(resId > 0 && mMainLL != null)
            mMainLL.setBackgroundResource(resId);
            return this;
        }

        public Builder setPositiveBtnBackgroundRes(int resId) {
            if(resId > 0 && mPositiveBtn != null)
            mPositiveBtn.setBackgroundResource(resId);
            return this;
        }

        public Builder setNegativeBtnBackgroundRes(int resId) {
            if(resId > 0 && mNegativeBtn != null)
            mNegativeBtn.setBackgroundResource(resId);
            return this;
        }

        

        /**
         * The button shows whenever its text is non-null; with a null listener it still shows but
         * a click does nothing.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }


        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * When the layout has a neutral button and Utils.isNullOrNil does not reject this text,
         * create() hides the positive and negative buttons in favour of this one.
         */
        public Builder setNeutralButton(int neutralButtonId, DialogInterface.OnClickListener listener) {
            this.mNeutralButtonText = (String) context.getText(neutralButtonId);
            this.mNeutralButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener listener) {
            this.mNeutralButtonText = neutralButtonText;
            this.mNeutralButtonClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and builds a new dialog, repointing the button and
         * line fields at the newest views.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent drops the root's XML layout params; addContentView below
            // supplies full width and wrapped height instead.
            final View layout = inflater
                    .inflate(layoutResID, null);
            mPositiveBtn = (Button) layout.findViewById(R.id.custom_dialog_positive_btn);
            mNegativeBtn = (Button) layout.findViewById(R.id.custom_dialog_negative_btn);
            mNeutralBtn = (Button) layout.findViewById(R.id.custom_dialog_neutral_btn);
            mLineTv = (TextView) layout.findViewById(R.id.view_custom_dialog_line_tv);

            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.print_custom_dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonText != null) {
                // The listener is wrapped so it receives this dialog and BUTTON_POSITIVE; it must
                // dismiss the dialog itself if that is wanted.
                mPositiveBtn.setVisibility(View.VISIBLE);
                mPositiveBtn.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    mPositiveBtn
                            .setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            positiveButtonClickListener.onClick(dialog,
                                                    DialogInterface.BUTTON_POSITIVE);
                                        }
                                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                mPositiveBtn.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                mNegativeBtn.setVisibility(View.VISIBLE);
                mNegativeBtn.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    mNegativeBtn
                            .setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            negativeButtonClickListener.onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                        }
                                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                mNegativeBtn.setVisibility(View.GONE);
            }

            //设置只有一个按钮的dialog
            if (mNeutralBtn != null) {
                if (!Utils.isNullOrNil(mNeutralButtonText)) {
                    // Same view as mNeutralBtn, looked up again by id.
                    layout.findViewById(R.id.custom_dialog_neutral_btn).setVisibility(View.VISIBLE);
                    mPositiveBtn.setVisibility(View.GONE);
                    mNegativeBtn.setVisibility(View.GONE);
                    // Hides the line view as well, leaving just the neutral button.
                    mLineTv.setVisibility(View.GONE);
                    mNeutralBtn.setText(mNeutralButtonText);
                    // Text size in scaled pixels depends on label length: "Confirm" has 7
                    // characters and gets 18, while a label of up to 4 characters such as "OK"
                    // gets 22.
                    if(mNeutralButtonText.length() > 4) {
                    	mNeutralBtn.setTextSize(18F);
                    } else {
                    	mNeutralBtn.setTextSize(22F);
                    }
                    if (mNeutralButtonClickListener != null) {
                        mNeutralBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            mNeutralButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEUTRAL);
                            }
                        });
                    }
                } else {
                    // With no neutral text the button is hidden and the positive and negative
                    // settings above stand.
                    layout.findViewById(R.id.custom_dialog_neutral_btn).setVisibility(View.GONE);
                }
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.custom_dialog_msg_tv))
                        .setText(message);
            }
            // A null message leaves the layout's own text in place; this call sets the same layout
            // as the whole content, replacing the view added by addContentView.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
