/*
 * Builds a composite view from a layout that lives in another installed package, whose context is
 * created in every constructor. It then fills that layout with one image and three text slots. The
 * constructor loads the package context and resources, then init inflates the layout and looks up
 * one ImageView and three LinearLayout containers. It adds a new 20dip black myTextView to each
 * container. Callers reach the image and the text views only through the getters, for example to
 * start their animations.
 */
package com.dortevio.mathmodel.inoutwater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

public class myExpView extends LinearLayout {
	private LinearLayout text01_ll;
	private LinearLayout text02_ll;
	private LinearLayout text03_ll;
	private myTextView text01;
	private myTextView text02;
	private myTextView text03;
	private ImageView image01;
	private Context context;
	private Resources res;
	private Context resContext;

	/**
	 * If the package cannot be found, the stack trace is printed and init is skipped. The view
	 * then has no children, and every getter returns null.
	 */
	public myExpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		init();
	}

	/**
	 * Same package lookup and early return as the three-argument constructor, for inflation from
	 * XML without a style.
	 */
	public myExpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		init();
	}

	/**
	 * Same package lookup and early return, for creation from code.
	 */
	public myExpView(Context context) {
		super(context);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}

		init();
	}

	private void init() {
		// The inflater comes from the package context, so the layout and its resource references
		// resolve against that package's resources.
		LayoutInflater layoutInflater = LayoutInflater.from(resContext);
		View exp1;
		exp1 = layoutInflater.inflate(R.id.GuardLoadingRenderer, null);
		// The lookups below search this view's own hierarchy, so they only find the inflated
		// children after addView has run.
		addView(exp1);
		image01 = (ImageView) findViewById(2131165311);
		text01_ll = (LinearLayout) findViewById(R.dimen.dialog_btn_layout_high);

		text02_ll = (LinearLayout) findViewById(R.dimen.dialog_btn_size);
		text03_ll = (LinearLayout) findViewById(com.dortevio.math.R.dimen.dialog_fixed_width_major);
		// The text views use the caller's context, not the package context, so they get the app's
		// theme.
		text01 = new myTextView(context);
		text02 = new myTextView(context);
		text03 = new myTextView(context);
		text01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		text03.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		text01.setTextColor(Color.BLACK);
		text02.setTextColor(Color.BLACK);
		text03.setTextColor(Color.BLACK);
		text01_ll.addView(text01);
		text02_ll.addView(text02);
		text03_ll.addView(text03);
	}

	/**
	 * Null when init was skipped because the package lookup failed.
	 */
	public ImageView getImage01() {
		return image01;
	}

	public myTextView getText01() {
		return text01;
	}

	public myTextView getText02() {
		return text02;
	}

	public myTextView getText03() {
		return text03;
	}
}
