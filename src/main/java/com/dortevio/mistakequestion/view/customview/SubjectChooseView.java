/*
 * A vertical view showing one column of subject radio buttons, chosen by a stage passed in by
 * callers, plus static tables that map subject names to numeric IDs and back. Nothing is drawn
 * until flashView or flashSubject is called; both rebuild the buttons through setupView and
 * highlight the entry equal to hintSubject. For the secondary stages the last entry works as a
 * "more" button: tapping it only calls onSelect(true). Tapping any other subject moves the
 * highlight, stores its text in hintSubject and calls onSelect(false). flashSubject can write an
 * unlisted subject into slot 3 of the secondary list, so later rebuilds show it.
 */
package com.dortevio.mistakequestion.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectChooseView extends LinearLayout {
    public final static int STAGE_PRE = 1;
	public final static int STAGE_PRI = 2;
	public final static int STAGE_SEN = 3;
	public final static int STAGE_HIGH_SEN = 4;
	
	/**
	 * 科目名到科目ID的映射
	 */
	public static HashMap<String, Integer> SUBJECT_MAP = new HashMap<String, Integer>() {{
		put("语文",1);
		put("数学",2);
		put("英语",3);
		put("政治",4);
		put("历史",5);
		put("地理",6);
		put("生物",7);
		put("物理",8);
		put("化学",9);
		put("科学",10);
		put("综合",11);
		put("其他",11);
		put("理综",12);
		put("文综",13);
		put("音乐",14);
		put("生活百科",15);
		put("思想品德",20);
		put("思想政治",23);
		put("历史与社会",25);
		put("道德与法治",32);
	}};
	/**
	 * 中学科目ID到科目名的映射
	 */
	public static HashMap<String, String> SUBJECT_MAP_MID = new HashMap<String, String>() {{
		put("1","语文");
		put("2","数学");
		put("3","英语");
		put("4","政治");
		put("5","历史");
		put("6","地理");
		put("7","生物");
		put("8","物理");
		put("9","化学");
		put("10","科学");
		put("11","综合");
		put("12","理综");
		put("13","文综");
		put("14","音乐");
		put("15","生活百科");
		put("20","思想品德");
		put("23","思想政治");
		put("25","历史与社会");
		put("32","道德与法治");
	}};
	/**
	 * 小学科目ID到科目名的映射
	 */
	public static HashMap<String, String> SUBJECT_MAP_PRE = new HashMap<String, String>() {{
		put("1","语文");
		put("2","数学");
		put("3","英语");
		put("11","其他");
	}};

	private Context mContext;
	private int mEduStage = STAGE_PRI;
	private OnSubjectSelectListener mOnSubjectSelectListener;
	private String hintSubject = "综合";

	/**
	 * 中学
	 */
	private String[] MID_SUBJECT = {"数学", "语文", "英语", "", "更多"};
	/**
	 * 小学
	 */
	private String[] PRI_SUBJECT = {"数学", "语文", "英语", "科学", "综合"};

	private boolean clickAble=true;
	private String selectSubject="";
	
    /**
     * 根据科目名获取ID
     * 
     * @param name
     * @return
     */
    public static int getSubjectIdByName(String name) {
        // An unknown or null name gives 0. For example, "其他" gives 11 and "道德与法治" gives 32.
        int ret = 0;
        if (SUBJECT_MAP.containsKey(name)) {
            ret = SUBJECT_MAP.get(name);
        }
        return ret;
    }
    
    /**
     * 根据ID获取科目名
     * @param id
     * @return
     */
    public static String getSubjectNameById(String id, boolean mid){
    	// Unknown IDs fall back to a default for each table. For example, "32" gives "道德与法治" when
    	// mid is true and "综合" when it is false.
    	if (mid) {
    		if (SUBJECT_MAP_MID.containsKey(id)) {
				return SUBJECT_MAP_MID.get(id);
			}
    		return "数学";
		}else{
    		if (SUBJECT_MAP_PRE.containsKey(id)) {
				return SUBJECT_MAP_PRE.get(id);
			}
    		return "综合";
		}
    }
	/**
	 * 回调接口
	 */
	public static interface OnSubjectSelectListener {
		/**
		 *
		 * @Description: 更多按钮点击回调接口
		 * @param isMore true更多按钮被点击  false科目按钮被点击 
		 * @return void
		 */
		public void onSelect(boolean isMore);
	}

	public SubjectChooseView(Context context) {
		super(context);
		init(context);
	}

	public SubjectChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnSubjectSelectListener(OnSubjectSelectListener ls) {
		this.mOnSubjectSelectListener = ls;
	}

	/**
	 *
	 * @Description: 用于刷新，更新哪个科目已选择
	 * @param hintSubject 需要选择的科目
	 * @param stage 需要更新成的学段
	 * @return void
	 */
	public void flashView(String hintSubject, int stage) {
		Log.v("LEM", "flashView hintString=" + hintSubject);
		// The stage is stored before the rebuild, because setupView reads it to choose the list. A
		// null or empty hint becomes "综合".
		this.mEduStage = stage;
		if (TextUtils.isEmpty(hintSubject)) {
			this.hintSubject = "综合";
		} else {
			this.hintSubject = hintSubject;
		}
		setupView(this.hintSubject);
	}

	/**
	 *
	 * @Description: 选择科目之后，需要更新选择的科目的状态，处理更多中是否包含该科目
	 * @param selectSubject 被选择的科目
	 * @param stage 学段，用于更新
	 * @return void
	 */
	public void flashSubject(String selectSubject, int stage) {
		Log.v("LEM","flashSubject subject="+selectSubject);
		// selectSubject must not be null, since equals is called on it. For example, "物理" is not
		// in MID_SUBJECT, so slot 3 becomes "物理"; "数学" is already there and leaves the array
		// unchanged. This runs for any stage, so a primary-stage call can also change the
		// secondary list.
		boolean contain = false;
		for (int i = 0; i < MID_SUBJECT.length; i++) {
			if (selectSubject.equals(MID_SUBJECT[i])) {
				contain = true;
				break;
			}
		}
		if (!contain) {
			MID_SUBJECT[3] = selectSubject;
		}
		flashView(selectSubject, stage);
	}

	private void init(Context context) {
		this.mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	private void setupView(String hintSubject) {
		// Old buttons are dropped so each rebuild starts from the current array.
		this.removeAllViews();
		String[] subjects;
		if (mEduStage == STAGE_SEN || mEduStage == STAGE_HIGH_SEN) {
			subjects = MID_SUBJECT;
		} else {
			subjects = PRI_SUBJECT;
		}
		LinearLayout line1 = new LinearLayout(mContext);
		line1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout line2 = new LinearLayout(mContext);
		line2.setOrientation(LinearLayout.VERTICAL);
		Log.v("LEM","setupView mEduStage="+mEduStage);
		for (int i = 0; i < subjects.length; i++) {
			Log.v("LEM", "setupView subjects[i]=" + subjects[i] + "---hintSubject=" + hintSubject);
			RadioButton bt = createButton(subjects[i]);
			bt.setTag(i);
			// The matching entry turns blue and the others dark. An empty entry (slot 3 before
			// flashSubject fills it) becomes GONE but still takes up an index.
			if (subjects[i].equals(hintSubject)) {
				if (i==0) {
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
				}else if (i==subjects.length-1) {
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
				}else {
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
				}
			} else {
				if (TextUtils.isEmpty(subjects[i])) {
					bt.setVisibility(View.GONE);
				}else{
					bt.setVisibility(View.VISIBLE);
					if (i==0) {
						bt.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
					}else if (i==subjects.length-1) {
						bt.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
					}else {
						bt.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
					}
				}
			}
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Every button goes into line1 as one column; all but the first get a 22 px top
			// margin.
			if (i<3) {
				if (i>0) {
					lp.topMargin=22;
				}
				line1.addView(bt,lp);
			}else {
				lp.topMargin=22;
				line1.addView(bt,lp);
			}
		}
		addView(line1);
		if (line2.getChildCount()!=0) {
			RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin=22;
			addView(line2,lp);
		}
	}

	public void setClickAble(boolean able){
		if (able) {
			this.clickAble=true;
		}else{
			this.clickAble=false;
		}
	}
	/**
	 *
	 * @Description: 创建相应的自定义按钮
	 * @param subjext
	 * @return RadioButton
	 */
	private RadioButton createButton(String subjext) {
		RadioButton bt = new RadioButton(mContext);
		bt.setGravity(Gravity.CENTER);
		bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		bt.setButtonDrawable(null);
		bt.setBackgroundResource(R.drawable.noah_mistakequestion_choose_subject_clickbtbg);
		bt.setText(subjext);
		bt.setTextColor(Color.WHITE);
		bt.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (!clickAble) {
					return;
				}
				String subject = ((TextView) view).getText().toString();
				// The tag is the button's index from setupView. Comparing it with btlist.size()-1
				// finds the last button, and hidden buttons still count: with 5 entries the last
				// index is 4 whether or not slot 3 is filled.
				Integer tag1 = (Integer) view.getTag();
				ArrayList<RadioButton> btlist = new ArrayList<RadioButton>();
				for (int i = 0; i < getChildCount(); i++) {
					LinearLayout line=(LinearLayout) getChildAt(i);
					for (int j = 0; j < line.getChildCount(); j++) {
						btlist.add((RadioButton)line.getChildAt(j));
					}
				}
				//中学阶段点击最后的更多按钮时只回调，不改变选中状态
				if (tag1 == btlist.size()-1
						&&(mEduStage == STAGE_SEN || mEduStage == STAGE_HIGH_SEN)) {
					if (mOnSubjectSelectListener != null) {
						mOnSubjectSelectListener.onSelect(true);
					}
				} else {
					hintSubject=subject;
					// Every button is reset to dark before the tapped one turns blue, because
					// nothing else clears the previous highlight.
					for (int i = 0; i < btlist.size(); i++) {
						RadioButton button = btlist.get(i);
						Integer tag=(Integer) button.getTag();
						if (tag==0) {
							button.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);						
						}else if (tag==getChildCount()-1) {
							button.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
						}else{
							button.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
						}
					}
					Integer tag=(Integer) view.getTag();
					if (tag==0) {
						view.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
					}else if (tag==btlist.size()-1) {
						view.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
					}else {
						view.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
					}
					// Fires after hintSubject is updated, so the listener can read the new value
					// through getHintSubject.
					if (mOnSubjectSelectListener != null) {
						mOnSubjectSelectListener.onSelect(false);
					}
				}
			}
		});

		return bt;
	}

	/**
	 * Reflects the last subject tap or flashView call; taps on the "more" button do not change it.
	 */
	public String getHintSubject() {
		return hintSubject;
	}
}
