/*
 * Shows a full-screen confirmation popup over a parent view, with a message, a cancel button and a
 * back button. Cancel only dismisses the popup. Back dismisses it and then calls the listener's
 * onBack. The PopupWindow is built on the first show and reused afterwards; each show sets the new
 * message first.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class BackView {

	private Context context;
	private PopupWindow popupWindow;
	private View parentView;
	private View viewPop;
	private TextView cancelBt, backBt;
	private SelectGradeView.OnPopBackListener mBackListener;
	private TextView matterTxt;

	/**
	 * The listener is called without a null check when back is pressed, so it must not be null.
	 */
	public BackView(Context mcontext, View mparentView, SelectGradeView.OnPopBackListener mlist) {
		super();
		context = mcontext;
		parentView = mparentView;
		this.mBackListener = mlist;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			viewPop = inflater.inflate(R.layout.back_view, null);

		}
		matterTxt= (TextView) viewPop.findViewById(R.id.matterTxt);
		cancelBt=(TextView) viewPop.findViewById(R.id.cancelBt);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		backBt=(TextView) viewPop.findViewById(R.id.backBt);
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mBackListener.onBack();
			}
		});
		
	}

	/**
	 * Reports false before the first show, because the popup does not exist yet.
	 */
	public boolean isShow() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void show(String message) {
		matterTxt.setText(message);
		if (popupWindow == null) {
			// Passes false so the popup is created non-focusable.
			popupWindow=new PopupWindow(viewPop ,LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT,false);
		}   
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0); 
	}
 

}
