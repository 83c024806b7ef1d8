/*
 * Builds a dimmed, title-less dialog from one of two layouts, with a title, a message, and
 * positive and negative buttons. The Builder writes straight into the dialog's views and listener
 * fields, and create or show hands back that same instance. A button tap runs the stored
 * DialogInterface listener, if one is set, with BUTTON_POSITIVE or BUTTON_NEGATIVE, and then
 * dismisses the dialog.
 */
package com.dortevio.exam.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.util.EmptyUtil;

public class NoahAlertDialog extends Dialog implements DialogInterface,
		android.view.View.OnClickListener {

	private TextView titleTv, msgTv;
	private Button posBt, negBt;
	private ImageView ivDivider;
	private OnClickListener posClickListener, negClickListener;

	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_2 = 2;
	/**
	 * TYPE_2 selects the noah_alert2 layout and any other value selects noah_alert. It must be set
	 * before init runs, because the layout is chosen only there.
	 */
	private int type = TYPE_NORMAL;

	public NoahAlertDialog(Context context) {
		super(context);
		init();
	}

	public NoahAlertDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public NoahAlertDialog(Context context, int theme, int type) {
		// A negative theme is replaced with 0 before it reaches Dialog.
		super(context, theme >= 0 ? theme : 0);
		this.type = type;
		init();
	}

	/**
	 * Only posBt and negBt are registered with this listener, so any other id means the negative
	 * button. The listener runs before dismiss, so it still sees a showing dialog.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.noah_alert_pos_bt) {
			if (posClickListener != null) {
				posClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			dismiss();
		} else {
			if (negClickListener != null) {
				negClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			dismiss();
		}
	}

	private void init() {
		Window window = getWindow();
		// The transparent background and format let the layout's own drawables shape the dialog,
		// while the 0.6 dim darkens whatever is behind it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFormat(PixelFormat.TRANSPARENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setDimAmount(0.6f);
		// Android throws if requestFeature is called after content is added, so window features
		// are set before setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		int layout = R.layout.noah_alert;
		switch (type) {
		case TYPE_2:
			layout = R.layout.noah_alert2;
			break;

		default:
			break;
		}

		this.setContentView(layout);

		titleTv = (TextView) findViewById(R.id.noah_alert_title);
		msgTv = (TextView) findViewById(R.id.noah_alert_msg);
		posBt = (Button) findViewById(R.id.noah_alert_pos_bt);
		ivDivider = (ImageView) findViewById(R.id.iv_divider);
		negBt = (Button) findViewById(R.id.noah_alert_neg_bt);

		// These are the default title and button labels, and the Builder setters overwrite them.
		titleTv.setText("信息");
		posBt.setText("确定");
		negBt.setText("取消");

		posBt.setOnClickListener(this);
		negBt.setOnClickListener(this);
	}

	/**
	 * The Builder holds one dialog made in its constructor. Each setter changes that dialog at
	 * once, so calls made after show still update the visible dialog.
	 */
	public static class Builder {

		private NoahAlertDialog dialog;

		private Context context;

		public Builder(Context context) {
			// The shorter constructors default to theme 0 and TYPE_NORMAL.
			this(context, 0);
		}

		public Builder(Context context, int theme) {
			this(context, theme, NoahAlertDialog.TYPE_NORMAL);
		}

		public Builder(Context context, int theme, int type) {
			this.context = context;
			if (theme >= 0)
				dialog = new NoahAlertDialog(context, theme);
			else
				dialog = new NoahAlertDialog(context);
			// The three-argument constructor fixes the layout from type, so type must be given
			// here and cannot change later.
			dialog = new NoahAlertDialog(context, theme, type);
		}

		public Builder setTitle(int resId) {
			// context.getString throws Resources.NotFoundException if resId names no string.
			return setTitle(context.getString(resId));
		}

		public Builder setTitle(String str) {
			dialog.titleTv.setText(str);
			// For TYPE_2 the layout keeps control of the title's visibility. Otherwise the title
			// view goes GONE when EmptyUtil.isEmpty reports the string empty.
			if (dialog.type != TYPE_2) {
				dialog.titleTv.setVisibility(EmptyUtil.isEmpty(str) ? View.GONE
						: View.VISIBLE);
			}
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getString(resId));
		}

		public Builder setMessage(String str) {
			dialog.msgTv.setText(str);
			return this;
		}

		public Builder setPositiveButton(int resId,
				DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(resId), listener);
		}

		public Builder setPositiveButton(String str,
				DialogInterface.OnClickListener listener) {
			dialog.posBt.setText(str);
			// A null listener is allowed, and the tap then only dismisses the dialog.
			dialog.posClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId,
				DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(resId), listener);
		}

		public Builder setNegativeButton(String str,
				DialogInterface.OnClickListener listener) {
			dialog.negBt.setText(str);
			dialog.negClickListener = listener;
			return this;
		}

		public Builder setIcon(int resId) {
			return this;
		}

		public Builder setOnCancelListener(
				DialogInterface.OnCancelListener listener) {
			dialog.setOnCancelListener(listener);
			return this;
		}
		
		public Builder setCancelable(boolean f) {
			dialog.setCancelable(f);
			return this;
		}
		
		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			dialog.setOnDismissListener(onDismissListener);
			return this;
		}

		public Builder setOnKeyListener(OnKeyListener onKeyListener) {
			dialog.setOnKeyListener(onKeyListener);
			return this;
		}
		
		public Builder hideNegativeButton() {
			// The divider view is hidden along with the negative button.
			dialog.ivDivider.setVisibility(View.GONE);
			dialog.negBt.setVisibility(View.GONE);
			return this;
		}

		/**
		 * Returns the dialog without showing it, so the caller must call show.
		 */
		public NoahAlertDialog create() {
			return dialog;
		}

		public NoahAlertDialog show() {
			dialog.show();
			return dialog;
		}

	}
}
