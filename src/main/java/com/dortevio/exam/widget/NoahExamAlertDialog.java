/*
 * Alert dialog with a title, a message and positive and negative buttons, shown in a transparent,
 * dimmed window with no title bar. Every constructor runs init, which inflates the layout and
 * fills default title and button texts, so the views exist as soon as the object does. Builder
 * makes the dialog up front and writes straight into its views and listener fields; create returns
 * that same instance and show displays it. Button clicks reach onClick, which forwards them to the
 * stored DialogInterface listeners.
 */
package com.dortevio.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortevio.exam.util.EmptyUtil;
import com.dortevio.knowledge.R;

/**
 * 
 * <br>
 * 类描述: 一般提示对话框
 * <br>
 */

public class NoahExamAlertDialog extends Dialog implements DialogInterface, View.OnClickListener {
    public static final int TYPE_NORMAL = 1;
    private TextView titleTv;
    private TextView msgTv;
    private Button posBt;
    private Button negBt;
    private OnClickListener posClickListener;
    private OnClickListener negClickListener;

    private int type = TYPE_NORMAL;

    public NoahExamAlertDialog(Context context) {
        super(context);
        init();
    }

    public NoahExamAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public NoahExamAlertDialog(Context context, int theme, int type) {
        super(context, theme);
        this.type = type;
        init();
    }

    public void setPosClickListener(OnClickListener l) {
        this.posClickListener = l;
    }

    public void setNegClickListener(OnClickListener l) {
        this.negClickListener = l;
    }

    /**
     * Any clicked view other than the positive button is treated as negative; only the two buttons
     * are registered here. The dialog is not dismissed, so a listener must call dismiss itself
     * when it wants the dialog closed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.noah_alert_pos_bt) {
            if (posClickListener != null) {
                posClickListener.onClick(this, BUTTON_POSITIVE);
            }
        } else {
            if (negClickListener != null) {
                negClickListener.onClick(this, BUTTON_NEGATIVE);
            }
        }
    }

    private void init() {
        Window window = getWindow();
        // A zero-color background makes the window transparent so only the layout draws, and the
        // screen behind it is dimmed to 60%.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFormat(PixelFormat.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
        // Must run before setContentView, since Android throws if a window feature is requested
        // after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        int layout = R.layout.ne_alert_dialog;

        setContentView(layout);
        titleTv = (TextView) findViewById(R.id.noah_alert_title);
        msgTv = (TextView) findViewById(R.id.noah_alert_msg);
        posBt = (Button) findViewById(R.id.noah_alert_pos_bt);
        negBt = (Button) findViewById(R.id.noah_alert_neg_bt);

        // Default title and button texts, which the Builder setters overwrite.
        titleTv.setText("提示");
        posBt.setText("确定");
        negBt.setText("取消");

        posBt.setOnClickListener(this);
        negBt.setOnClickListener(this);
    }

    /**
     * Each setter changes the already-built dialog at once, so calls made after show also update
     * the visible dialog. create and show return the same object every time.
     */
    public static class Builder {
        private Context context;
        private NoahExamAlertDialog dialog;

        public Builder(Context context) {
            // Theme 0 makes Dialog fall back to its default theme.
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this(context, theme, NoahExamAlertDialog.TYPE_NORMAL);
        }

        public Builder(Context context, int theme, int type) {
            this.context = context;
            this.context = context;
            if (theme >= 0) {
                this.dialog = new NoahExamAlertDialog(context, theme);
            } else {
                this.dialog = new NoahExamAlertDialog(context);
            }
            this.dialog = new NoahExamAlertDialog(context, theme, type);
        }

        public Builder setTitle(int titleId) {
            // The resource id is resolved to a string through the context and passed to the String
            // overload.
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            dialog.titleTv.setText(title);
            // An empty title hides the title view with GONE, so it takes no space, and a non-empty
            // one shows it again.
            dialog.titleTv.setVisibility(EmptyUtil.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(String message) {
            dialog.msgTv.setText(message);
            return this;
        }

        public Builder setPositiveButton(int btResId, OnClickListener onClickListener) {
            return setPositiveButton(context.getString(btResId), onClickListener);
        }

        public Builder setPositiveButton(String btStr, OnClickListener onClickListener) {
            dialog.posBt.setText(btStr);
            // Stored on the dialog directly and read by onClick at click time, so a null listener
            // makes the button do nothing.
            dialog.posClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(int btResId, OnClickListener onClickListener) {
            return setNegativeButton(context.getString(btResId), onClickListener);
        }

        public Builder setNegativeButton(String btStr, OnClickListener onClickListener) {
            dialog.negBt.setText(btStr);
            dialog.negClickListener = onClickListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            dialog.setOnKeyListener(onKeyListener);
            return this;
        }

        public Builder setIcon(int iconId) {

            return this;
        }

        public NoahExamAlertDialog create() {
            return dialog;
        }

        public NoahExamAlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
