/*
 * A RelativeLayout that inflates a fixed subject layout and sends taps from ten subject views to
 * one shared listener. Each tap stores the tapped view's text as currentSubject and then calls
 * onItemClick with no argument, so the receiver reads the choice through getCurrentSubjectStr.
 */
package com.dortevio.mistakequestion.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class SubjectSelectWindow extends RelativeLayout {
	
	/**
	 * The cast requires each of the ten views to be a TextView or a subclass of it. The field is
	 * initialized before any constructor body runs, so init can attach it.
	 */
	private View.OnClickListener subjectItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentSubject = ((TextView)v).getText().toString();
			if (mOnSubjectItemClickListener != null) {
				mOnSubjectItemClickListener.onItemClick();
			}
		}
	};
	/**
	 * Null until the first tap.
	 */
	private String currentSubject;
	private OnSubjectItemClickListener mOnSubjectItemClickListener;
	
	public SubjectSelectWindow(Context context) {
		super(context);
		init(context);
	}
	
	public SubjectSelectWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SubjectSelectWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public interface OnSubjectItemClickListener {
		void onItemClick();
	}
	
	public void setOnSubjectItemClickListener(OnSubjectItemClickListener ls) {
		this.mOnSubjectItemClickListener = ls;
	}
	
	public String getCurrentSubjectStr() {
		return currentSubject;
	}
	
	private void init(Context context) {
		// All three constructors call this. The layout is attached to this view, and each of the
		// ten IDs below has to exist in it.
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		findViewById(R.id.math).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.chinese).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.wl).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.english).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.hx).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.sw).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.zz).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.dl).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.ls).setOnClickListener(subjectItemClickListener);
		findViewById(R.id.zh).setOnClickListener(subjectItemClickListener);
	}
	
	private int getLayout() {
		return R.layout.noah_mistakequestion_subject_window;
	}
	
}
