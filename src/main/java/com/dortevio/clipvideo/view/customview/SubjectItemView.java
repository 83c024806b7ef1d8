/*
 * A clickable subject tile made of a name image and an icon. setData stores the subject name and
 * draws the plain state. setView chooses drawables by matching that name against four fixed
 * strings. A click passes this view, the name and an id that GetGradeVideosPresenters looks up for
 * the name to the registered listener.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.clipvideo.presenters.GetGradeVideosPresenters;
import com.dortevio.knowledge.R;

public class SubjectItemView extends RelativeLayout {

	private Context mContext;
	private ImageView subjectNameImg, subjectIcon;

	/**
	 * Defaults to the first name that setView recognises, so a tile that never gets setData still
	 * draws.
	 */
	private String subjectName = "推荐";
	private OnSubjectItemClickListener mOnSubjectItemClickListener;

	public SubjectItemView(Context context) {
		super(context);
		init(context);
	}


	public SubjectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubjectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	public void setData(String subjectname) {
		subjectName = subjectname;
		setView(false);
	}

	public void setOnSubjectItemClickListener(OnSubjectItemClickListener ls) {
		mOnSubjectItemClickListener = ls;
	}



	/**
	 * For a name with no branch, or for the branch that sets nothing, both ids stay 0, and
	 * setBackgroundResource(0) removes the background. Highlighting also shows the subject icon.
	 */
	public void setView(boolean isHighLight) {
		int resid = 0;
		int hightResid = 0;
		if (subjectName.equals("推荐")) {
			resid = R.drawable.noah_clipvideo_recommend_n;
			hightResid = R.drawable.noah_clipvideo_recommend_h;
		} else if (subjectName.equals("语文")) {
			// no name image for this subject; both resources stay 0
		} else if (subjectName.equals("数学")) {
			resid = R.drawable.noah_clipvideo_math_n;
			hightResid = R.drawable.noah_clipvideo_math_h;
		} else if (subjectName.equals("英语")) {
			resid = R.drawable.noah_clipvideo_english_n;
			hightResid = R.drawable.noah_clipvideo_english_h;
		}
		if (isHighLight) {
			subjectNameImg.setBackgroundResource(hightResid);
			subjectIcon.setBackgroundResource(R.drawable.noah_clipvideo_subject_icon);
		} else {
			subjectNameImg.setBackgroundResource(resid);
			// The plain state clears the icon, so only one highlighted tile shows it.
			subjectIcon.setBackground(null);
		}
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
		findView();
		setListener();
	}

	private int getLayout() {
		return R.layout.noah_clipvideo_view_subjectitem;
	}


	private void findView() {
		subjectNameImg = (ImageView) findViewById(R.id.name);
		subjectIcon = (ImageView) findViewById(R.id.icon);
	}


	/**
	 * The subject id is looked up at click time from the current name, so it follows later setData
	 * calls; without a listener the click is dropped.
	 */
	private void setListener() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSubjectItemClickListener != null) {
					mOnSubjectItemClickListener.onClick(SubjectItemView.this, subjectName, GetGradeVideosPresenters.getSubjectIdByName(subjectName));
				}
			}
		});
	}

	public interface OnSubjectItemClickListener {
		public void onClick(SubjectItemView view, String subjectName, int subjectId);

	}
}
