/*
 * Builds a row by inflating a layout from a separately installed resource package's context, then
 * looks up its image and text children by id. If that package cannot be found, init returns before
 * adding anything, and findView then finds no children.
 */
package com.dortevio.mathmodel.countpic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.math.R;

/**
 * Row showing one picture type as an image and a text. Its layout is inflated from the
 * com.dortevio.res package.
 */
public class TypeView extends LinearLayout {
	private int type;
	private ImageView countpic_type_pic;
	private TextView countpic_type_textview;
	private Context context;

	/**
	 * Stays null when the resource package is missing.
	 */
	private Context resContext = null;

	public TypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
		findView();
	}

	public TypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		findView();
	}

	public TypeView(Context context) {
		super(context);
		this.context = context;
		init();
		findView();
	}

	private void init() {
		try {
			// createPackageContext gives access to the other package's resources, so the inflater
			// reads its layout.
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		LayoutInflater factory = LayoutInflater.from(resContext);
		// layout id inside the shared resource package
		View myView = factory.inflate(2131296281, null);
		// The inflated row becomes this LinearLayout's only child; because it was inflated with a
		// null parent, its root layout params are not applied.
		addView(myView);
	}

	/**
	 * Searches the inflated child; both fields stay null when init returned early.
	 */
	private void findView() {
		countpic_type_pic = (ImageView) findViewById(R.dimen.activity_horizontal_margin);
		countpic_type_textview = (TextView) findViewById(R.dimen.activity_top_height);
	}

	public int getType() {
		return type;
	}

	/**
	 * Only stores the value; nothing that is shown changes.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public ImageView getCountpic_type_pic() {
		return countpic_type_pic;
	}

	public void setCountpic_type_pic(ImageView countpic_type_pic) {
		this.countpic_type_pic = countpic_type_pic;
	}

	public TextView getCountpic_type_textview() {
		return countpic_type_textview;
	}

	public void setCountpic_type_textview(TextView countpic_type_textview) {
		this.countpic_type_textview = countpic_type_textview;
	}

}
