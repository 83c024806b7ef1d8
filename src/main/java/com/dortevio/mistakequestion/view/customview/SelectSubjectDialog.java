/*
 * Builds a modal dialog that shows subject radio buttons in rows of three and tracks one
 * highlighted subject, with the subject list picked from the education stage in KnowledgeConfig.
 * The constructor inflates the layout, wires the cancel and confirm views, creates the Dialog,
 * runs setupView and then sizes the root layout to a share of the screen. Tapping a subject button
 * repaints every button and stores its text in hintSubject. Confirm passes hintSubject to the
 * OnSubjectSelectListener, then calls CommonDialog.OnDialogListener.confirm and dismisses. Cancel
 * and confirm both do nothing unless setListener has been called.
 */
package com.dortevio.mistakequestion.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.R;
import com.dortevio.mistake.view.customview.CommonDialog;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.usercenter.UserInfo;
import com.dortevio.yxputils.YxpScreenUtils;

import java.util.ArrayList;

/**
 * The class itself handles clicks on the cancel and confirm views; each subject button gets its
 * own listener in createButton.
 */
public class SelectSubjectDialog implements View.OnClickListener{

	private static final String TAG = "dortevio.SelectSubjectDialog";
    /**
     * Compared with the stage parsed in setupView: STAGE_SEN selects MID_SUBJECT and the large
     * backgrounds, STAGE_HIGH_SEN selects H_MID_SUBJECT with the small backgrounds, and any other
     * value falls back to PRI_SUBJECT with the small backgrounds.
     */
    public final static int STAGE_PRE = 1;
	public final static int STAGE_PRI = 2;
	public final static int STAGE_SEN = 3;
	public final static int STAGE_HIGH_SEN = 4;
	public static String DEFAULT_SUBJECT_P = "综合";
	public static String DEFAULT_SUBJECT_H_M = "综合";
	public static String DEFAULT_SUBJECT_M = "综合";
	
	private Dialog mDialog;
	private ImageView btnCancel;
	private Button btnConfirm;
	/**
	 * Receives show, dismiss, cancel and confirm lifecycle callbacks; the chosen subject itself
	 * goes only to mOnSubjectSelectListener, and only on confirm.
	 */
	private CommonDialog.OnDialogListener mListener;
    private OnSubjectSelectListener mOnSubjectSelectListener;
	private LinearLayout subjectRootLayout;
	/**
	 * Buttons per row; the right-margin test in setupView uses a literal 3, so both must change
	 * together.
	 */
	private final int NUM_CLUME=3;
	/**
	 * Current selection: the constructor argument if it is non-empty, otherwise "综合". A value that
	 * matches no entry in the active list leaves every button dark.
	 */
	private String hintSubject="综合";
	
	private String[] MID_SUBJECT = {"数学","语文","英语","物理","化学","生物","道德与法治","历史","地理","科学","综合"};
	private String[] H_MID_SUBJECT = {"数学","语文","英语","物理","化学","生物","政治","历史","地理","综合"};
	private String[] PRI_SUBJECT = {"数学","语文","英语","科学","道德与法治","综合"};
	
	private Context mContext;
	private int mEduStage=2;
	private RelativeLayout mRootLayout;
	/**
	 * Only the subject buttons check this flag; cancel and confirm still respond when it is false.
	 */
	private boolean clickAble=true;
	
	public SelectSubjectDialog(Context context,String subject) {
		this.mContext = context;
		if(!TextUtils.isEmpty(subject)){
			hintSubject=subject;
		}
		// The subject grid is built inside initDialog, so the dialog is ready to show once the
		// constructor returns.
		initDialog(context, R.layout.noah_mistakequestion_selectsubject_dialog);
	}
	
	/**
	 * 回调接口
	 */
	public static interface OnSubjectSelectListener {
		public void onSelect(String subject);
	}
	public void setOnSubjectSelectListener(OnSubjectSelectListener ls) {
		this.mOnSubjectSelectListener = ls;
	}

    private void setupView() {
    	final UserInfo mUserInfo = new UserInfo(mContext);
    	// The stage is read again on every setupView call. For example, 3 gives 11 buttons, 4
    	// gives 10, and any other value gives 6.
    	mEduStage = Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());
		// Clearing first keeps child index r equal to row r, which the getChildAt lookup below
		// relies on.
		subjectRootLayout.removeAllViews();
		String[] subjects;
		if (mEduStage == STAGE_SEN) {
			subjects = MID_SUBJECT;	
		} else if (mEduStage == STAGE_HIGH_SEN){
			subjects = H_MID_SUBJECT;	
		}else {
			subjects = PRI_SUBJECT;	
		}
		
		// One row is added when length%3 is non-zero: 11 subjects give 3+1 = 4 rows and 10 give 4
		// rows. Button i later goes into row i/3.
		int linecount=subjects.length/NUM_CLUME;
		if (subjects.length%NUM_CLUME>0) {
			linecount++;
		}
		
		// All rows are created empty before any button is placed, so getChildAt(i/NUM_CLUME)
		// always finds a row. Only rows after the first get a 24 px top margin.
		for (int i = 0; i < linecount; i++) {
			LinearLayout line1 = new LinearLayout(mContext);
			line1.setOrientation(LinearLayout.HORIZONTAL);
			RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			if (i!=0) {
				lp.topMargin=24;
			}
			subjectRootLayout.addView(line1,lp);
		}
		
		for (int i = 0; i < subjects.length; i++) {
			RadioButton bt = createButton(subjects[i]);
			bt.setTag(i);
			Log.v("LEM", "setupView subjects[i]="+subjects[i]+"--hintSubject="+hintSubject);
			// The same stage test picks the background set again in the click handler, so the two
			// must stay in step.
			if (mEduStage == STAGE_SEN) {
				if (subjects[i].equals(hintSubject)) {
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
				}else{
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
                }
			}else{
				if (subjects[i].equals(hintSubject)) {
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_small_blue_shape_bg);
				}else{
					bt.setBackgroundResource(R.drawable.noah_mistakequestion_small_dark_shape_bg);
                }
			}

			// For example, with the 11-entry list, i=10 gives row 3, so "综合" sits alone in the
			// fourth row.
			LinearLayout line=(LinearLayout) subjectRootLayout.getChildAt(i/NUM_CLUME);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					 RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			// The buttons at i = 2, 5 and 8 end a row and get no right margin; the others get 30
			// px.
			if ((i+1)%3==0) {
				lp.rightMargin=0;
			}else{
				lp.rightMargin=30;
			}
			line.addView(bt,lp);
		}
	}
    
    public void setClickAble(boolean able){
    	if (able) {
    		clickAble=true;
		}else{
			clickAble=false;
		}
    }

	/**
	 *
	 * @Description: 创建科目按钮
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
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// While clicks are disabled, both the highlight and hintSubject stay unchanged.
				if (!clickAble) {
					return;
				}
				String subject = ((TextView) view).getText().toString();
				// The list is rebuilt from the view tree on each tap, walking every row's
				// children, so it always matches the current grid.
				ArrayList<RadioButton> btlist = new ArrayList<RadioButton>();
				for (int i = 0; i < subjectRootLayout.getChildCount(); i++) {
					LinearLayout line=(LinearLayout) subjectRootLayout.getChildAt(i);
					for (int j = 0; j < line.getChildCount(); j++) {
						btlist.add((RadioButton)line.getChildAt(j));
					}
				}
				// The new value is only reported when confirm is pressed; tapping a subject fires
				// no callback.
				hintSubject=subject;
				// The buttons sit in plain LinearLayout rows, so highlighting one does not clear
				// the others on its own. This loop resets all of them to dark before the tapped
				// one turns blue.
				if (mEduStage == STAGE_SEN) {
					for (int i = 0; i < btlist.size(); i++) {
						RadioButton button = btlist.get(i);
						button.setBackgroundResource(R.drawable.noah_mistakequestion_dark_shape_bg);
					}
					view.setBackgroundResource(R.drawable.noah_mistakequestion_blue_shape_bg);
				}else{
					for (int i = 0; i < btlist.size(); i++) {
						RadioButton button = btlist.get(i);
						button.setBackgroundResource(R.drawable.noah_mistakequestion_small_dark_shape_bg);
					}
					view.setBackgroundResource(R.drawable.noah_mistakequestion_small_blue_shape_bg);
				}
			}
		});
		return bt;
	}
	/**
	 * 根据布局id初始化Dialog
	 */
	private void initDialog(Context context, int layoutid) {
		// The view is inflated with no parent, so the size comes from the explicit params given to
		// setContentView below.
		View view = LayoutInflater.from(context).inflate(layoutid, null);
		btnCancel = (ImageView) view.findViewById(R.id.eixt);
		btnConfirm = (Button) view.findViewById(R.id.confirm);
		subjectRootLayout=(LinearLayout) view.findViewById(R.id.subjectroot);
		mRootLayout=(RelativeLayout) view.findViewById(R.id.root);

		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		mDialog = new Dialog(context, R.style.base_pro_aicommon_CustomDialog);
		Log.v(TAG, "width = "+Utils.dp2px(context, 500)+", height = "+Utils.dp2px(context, 450));
		// 500 × 450 dp, converted to pixels.
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(Utils.dp2px(context, 500), Utils.dp2px(context, 450));
        mDialog.setContentView(view,params);
		// Outside touches do not close the dialog; the cancel view, confirm and dissMiss do.
		mDialog.setCanceledOnTouchOutside(false);
		Window window = mDialog.getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            decor.setPadding(0, 0, 0, 0);
        }
		// Because cancel and confirm both call dismiss, mListener receives cancel or confirm first
		// and dismiss right after.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.dismiss(mDialog);
				}
			}
		});
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (mListener != null) {
					mListener.show(mDialog);
				}
			}
		});
        // Runs after findViewById has set subjectRootLayout, which setupView fills.
        setupView();
        // The cast requires R.id.root to sit inside a RelativeLayout in the inflated layout. For
        // example, a 1920 × 1200 screen gives 1920*4/10 = 768 by 1200*5/10 = 600 pixels.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)mRootLayout.getLayoutParams();
        lp.width=YxpScreenUtils.getScreenWidth()*4/10;
        lp.height=YxpScreenUtils.getScreenHeight()*5/10;
        mRootLayout.setLayoutParams(lp);
	}

	/**
	 * 监听器回调处理及执行响应的代码
	 */
	@Override
	public void onClick(View v) {
		// Without mListener the click is ignored completely: no subject callback and no dismissal.
		if (mListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.eixt) {
			mListener.cancel(mDialog);
			mDialog.dismiss();
		} else if (id == R.id.confirm) {
			
			//回调处理
			if (mOnSubjectSelectListener != null) {
				// The subject is delivered before mListener.confirm and before the dialog closes.
				mOnSubjectSelectListener.onSelect(hintSubject);
			}
			
			mListener.confirm(mDialog);
			mDialog.dismiss();
		}
	}

	
	/**
	 * Closes the dialog; the dismiss listener still calls mListener.dismiss, but neither cancel
	 * nor confirm is called.
	 */
	public void dissMiss(){
		mDialog.dismiss();
	}
	/**
	 * 获取Dialog
	 * 
	 * @return Dialog
	 */
	public Dialog getDialog() {
		// Callers use this to show the dialog, since the class has no show method of its own.
		return mDialog;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(CommonDialog.OnDialogListener listener) {
		this.mListener = listener;
	}

}
