/*
 * Shows a fraction whose numerator and denominator are edited through two EditText fields and
 * drawn by a DrawView. Its views come from a layout inflated from a separate resource package's
 * context, and they are built only when addFractionView runs. Each editor's TextWatcher takes just
 * the text inserted by the latest edit as a candidate, checks it against the other term and posts
 * a message. The Handler then commits the candidate to the shared string and int fields, updates
 * both label pairs and the drawing, and rewrites the editor when its text differs from the
 * committed value.
 */
package com.dortevio.mathmodel.fraction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class FractionView extends FractionSupView {

	private Context context;
	
	private int numerator;
	private int denominator;
	
	private final String TAG = "FRACTIONVIEW";
	
	/**
	 * Message codes that tell the handler which term changed.
	 */
	private final int NUMEEDITCHANGE = 1;
	private final int DENOMEDITCHANGE = 2;
	
	/**
	 * Last committed values as text. The watchers fall back to these and check new input against
	 * the other term's value.
	 */
	private String numerString = "";
	private String denomString = "";
	/**
	 * Candidates taken from the latest edit, not yet committed by the handler.
	 */
	private String numerTmpString = "";
	private String denomTmpString = "";
	
	private TextView numeratorTextView;
	private TextView numeratorTextView2;
	private TextView denominatorTextView;
	private TextView denominatorTextView2;
	
	private EditText numerEditor;
	private EditText denomEditor;
	
	private DrawView drawView;
	
	private Context resContext;
	private Resources res;

	public FractionView(Context context) {
		super(context);
		this.context = context;
		// If the resource package is not installed, resContext and res stay null, and init later
		// returns without building anything.
		try {
			resContext = this.context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public FractionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try {
			resContext = this.context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public FractionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		try {
			resContext = this.context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		
		if (resContext == null) {
			return;
		}
		LayoutInflater mInflater = LayoutInflater.from(resContext);
		
		View view = mInflater.inflate(R.id.CoolWaitLoadingRenderer, null);
		addView(view);
		
		numerator = this.overView.numerator;
		denominator = this.overView.denominator;
		// Both terms are capped at 10, and the numerator is capped at the denominator. An overView
		// of 12/15 becomes 10/10, and 7/15 becomes 7/10.
		if (this.numerator > 10) {
			this.numerator = 10;
		}
		if (this.denominator > 10) {
			this.denominator = 10;
		}
		if (this.numerator > this.denominator) {
			this.numerator = this.denominator;
		}
		numeratorTextView = (TextView) findViewById(R.dimen.controlmode_left);
		numeratorTextView.setText(numerator + "");
		denominatorTextView = (TextView) findViewById(R.dimen.bar_left_size);
		denominatorTextView.setText(denominator + "");
		
		numeratorTextView2 = (TextView) findViewById(R.dimen.controlmode_top);
		numeratorTextView2.setText(numerator + "");
		denominatorTextView2 = (TextView) findViewById(R.dimen.bar_rightsize);
		denominatorTextView2.setText(denominator + "");
		
		numerEditor = (EditText) findViewById(R.dimen.control_panel_h_airview_fullscreen);
		denomEditor = (EditText) findViewById(R.dimen.appcontrol_left);
		numerEditor.setOnKeyListener(onKeyListener);
		denomEditor.setOnKeyListener(onKeyListener);
		
		// These strings must be set before the setText calls below. setText fires the watchers,
		// and their afterTextChanged parses the other term's string, so an empty string there
		// would make Integer.valueOf throw.
		numerString = String.valueOf(numerator);
		denomString = String.valueOf(denominator);
		Log.i(TAG, "numerString = " + numerString + ", denomString = " + denomString);
		numerEditor.addTextChangedListener(textWatcher);
		numerEditor.setText(numerString);
		denomEditor.addTextChangedListener(textWatcher2);
		denomEditor.setText(denomString);
		
		// The drawing is created after the setText calls. This works because the watchers only
		// post messages, and the handler runs them after init returns.
		drawView = new DrawView(context);
		drawView.setPatchesValue(denominator, numerator);
		
		FrameLayout frameLayout = (FrameLayout) findViewById(2131165301);
		frameLayout.addView(drawView);
		
	}

	/**
	 * Commits candidates on the thread that created the view. Both branches pass the denominator
	 * first and then the numerator to the drawing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NUMEEDITCHANGE: {
				numerString = "";
				numerString = numerTmpString;
				numeratorTextView.setText(numerString);
				numeratorTextView2.setText(numerString);
				numerator = Integer.valueOf(numerString);
				drawView.setPatchesValue(denominator, numerator);
				// Rewriting the editor fires the watcher again with the whole committed text,
				// which then matches and ends the loop. For example, with editor "3" and a
				// denominator of at least 5, typing "5" gives candidate "5", and the editor text
				// "35" is reset to "5".
				if (!numerTmpString.equals(numerEditor.getText().toString())) {
					numerEditor.setText(numerTmpString);
				}
			}
				break;
			case DENOMEDITCHANGE: {
				denomString = "";
				denomString = denomTmpString;
				denominatorTextView.setText(denomString);
				denominatorTextView2.setText(denomString);
				denominator = Integer.valueOf(denomString);
				drawView.setPatchesValue(denominator, numerator);
				if (!denomTmpString.equals(denomEditor.getText().toString())) {
					denomEditor.setText(denomTmpString);
				}
			}
				break;
			}
		};
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			// Only the inserted span is kept. Appending "5" to "3" gives start 1 and count 1, so
			// the candidate is "5". A pure deletion has count 0 and gives an empty candidate.
			numerTmpString = str.substring(start, start + count);
			Log.i(TAG, "numerTmpString = " + numerTmpString);
			Log.i(TAG, "输入后字符串 [ " + s.toString() + " ] 起始光标 [ " + start
					+ " ] 输入数量 [ " + count + " ]");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG, "输入前字符串 [ " + s.toString() + " ]" + "起始光标 [ " + start
					+ " ]" + "结束偏移量  [" + after + " ]");
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			Log.i(TAG, "输入结束后的内容为 [" + str + " ] 即将显示在屏幕上");
			Log.i(TAG, "numerString = " + numerString);
			// An empty candidate reverts to the committed value. A lone "0" becomes "10" when the
			// committed value was "1" and is otherwise refused.
			if (numerTmpString == null || numerTmpString.equals("")) {
				numerTmpString = numerString;
			} else {
				if (numerString.equals("1") && numerTmpString.equals("0")) {
					numerTmpString = "10";
				} else if (!numerString.equals("1") && numerTmpString.equals("0")) {
					numerTmpString = numerString;
				}
				
			}
			int tmp1 = Integer.valueOf(numerTmpString);
			int tmp2 = Integer.valueOf(denomString);
			Log.i(TAG, "tmp1 = " + tmp1 + ", tmp2 = " + tmp2);
			Log.i(TAG, "numerTmpString = " + numerTmpString);
			// A numerator above the committed denominator is refused; for example, 7 against a
			// denominator of 6 keeps the old numerator.
			if (tmp1 > tmp2) {
				numerTmpString = numerString;
			}
			Log.i(TAG, "changed numerTmpString = " + numerTmpString);
			handler.sendEmptyMessage(NUMEEDITCHANGE);
		}

	};
	
	private TextWatcher textWatcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			denomTmpString = "";
			// As in the numerator watcher, only the inserted span becomes the candidate.
			denomTmpString = str.substring(start, start + count);
			Log.i(TAG, "denomTmpString = " + denomTmpString);
			Log.i(TAG, "输入后字符串 [ " + s.toString() + " ] 起始光标 [ " + start
					+ " ] 输入数量 [ " + count + " ]");
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG, "输入前字符串 [ " + s.toString() + " ]" + "起始光标 [ " + start
					+ " ]" + "结束偏移量  [" + after + " ]");

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			Log.i(TAG, "输入结束后的内容为 [" + str + " ] 即将显示在屏幕上");
			Log.i(TAG, "denomString = " + denomString);
			// The same empty and "0" rules as the numerator watcher apply here, checked against
			// the committed denominator.
			if (denomTmpString == null || denomTmpString.equals("")) {
				denomTmpString = denomString;
			} else {
				if (denomString.equals("1") && denomTmpString.equals("0")) {
					denomTmpString = "";
					denomTmpString = "10";
				} else if (!denomString.equals("1") && denomTmpString.equals("0")) {
					denomTmpString = "";
					denomTmpString = denomString;
				}
			}
			int tmp1 = Integer.valueOf(numerString);
			int tmp2 = Integer.valueOf(denomTmpString);
			Log.i(TAG, "tmp1 = " + tmp1 + ", tmp2 = " + tmp2);
			Log.i(TAG, "denomTmpString = " + denomTmpString);
			// A denominator below the committed numerator is refused. With 4/6, typing 3 keeps 6.
			if (tmp1 > tmp2) {
				denomTmpString = "";
				denomTmpString = denomString;
			}
			Log.i(TAG, "changed denomTmpString = " + denomTmpString);
			handler.sendEmptyMessage(DENOMEDITCHANGE);
		}

	};

	@Override
	public void addFractionView() {
		init();
	}
	
	

}
