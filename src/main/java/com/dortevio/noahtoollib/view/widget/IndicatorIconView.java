/*
 * Tab indicator view that inflates the indicatoriconview layout into itself and shows a title,
 * with an optional icon, in its indicator TextView. Every setter does nothing when that TextView
 * is not found.
 */
package com.dortevio.noahtoollib.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.noahtoollib.R;

public class IndicatorIconView extends RelativeLayout {
	
	private Context mContext;
	private TextView mTextView;

	public IndicatorIconView(Context context) {
		super(context);
		initView(context);
	}
	
	public IndicatorIconView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	public IndicatorIconView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.indicatoriconview, this, true);
		mTextView = (TextView)findViewById(R.id.indicator);
	}
	
	public void setIcon(int resid) {
		if(mTextView != null){
			Drawable drawable = mContext.getResources().getDrawable(resid);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size. The icon goes below the text and replaces any other
			// compound drawables.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTextView.setCompoundDrawables(null, null, null, drawable);
		}
	}
	
	public void setTitle(String text){
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}
	
	public void setTitleColor(int color){
		if(mTextView != null)
			mTextView.setTextColor(color);
	}
	
	public void setTitleColor(ColorStateList list){
		// A null colour list is ignored, and the current colour is kept.
		if(mTextView != null && list != null)
			mTextView.setTextColor(list);
	}

}
