/*
 * Shows a composite question: its stem goes in a collapsible TextPage above a scrolling list of
 * child questions, and a BtnControl holds one button per child. createUI shows a wait dialog and
 * loads the question data on a worker thread. It then posts messages to mHandler, which renders
 * the stem first and then adds one child view per delayed message. Creation counts as finished
 * when the last child is added, or at once when there is no data or no children. At that point
 * mIsCreate is set and the dialog is dismissed. Pressing a button scrolls to its child, and
 * scrolling passes the child under the top edge back to the BtnControl.
 */
package com.dortevio.knowledge.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.exam.QView_Flash;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.yzt.BtnControl;
import com.dortevio.knowledge.yzt.QScrollView;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.TextUtils;
import com.dortevio.textpage.text.method.WordMovementMethod;

public class PushExamTtView extends LinearLayout implements BtnControl.OnBtnChooseLsn, QScrollView.OnScrollListener {
	private static final String TAG = PushExamTtView.class.getSimpleName();
	
	/**
	 * Its tag holds 1 while expanded to at most 20 lines and 0 while collapsed to one ellipsized
	 * line; the click listener reads and flips it.
	 */
	private TextPage mMainQuesTv = null;
	private ImageButton mShrinkExpandBtn = null;
	private QScrollView mSQuesLy = null;
	private LinearLayout mQuestionLy = null;
	private BtnControl mBtnControl = null;
	private boolean mIsCreate = false;
	/**
	 * Address of the composite question passed to KnowledgeEngine.getYztTtQuestionData; it stays
	 * -1 when the view is built through the XML constructor.
	 */
	private int mQuesAddr = -1;
	private PageAllInfo mPageInfo = null;
	private KnowledgeEngine.TtQuestion mQuesData = null;
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImageHandler = null;
	private int mHandle = -1;
	private ProgressDialog mWaitDialog = null;
	private Context mContext = null;
	
	private void initWidget(Context context){
		LayoutInflater.from(context).inflate(R.layout.yztexamtt, this);
		mMainQuesTv = (TextPage)findViewById(R.id.mainquestv);
		mMainQuesTv.setLineSpacing(15, 1);
		mMainQuesTv.setTextColor(Color.BLACK);
		mMainQuesTv.setTag(1);
		mMainQuesTv.setMaxLines(20);
		mShrinkExpandBtn = (ImageButton)findViewById(R.id.shrinkexpandbtn);
		mShrinkExpandBtn.setOnClickListener(mOnClickListener);
		mSQuesLy = (QScrollView)findViewById(R.id.sv_questionly);
		mSQuesLy.setOnScrollListener(this);
		mQuestionLy = (LinearLayout)findViewById(R.id.questionly);
		mBtnControl = (BtnControl)findViewById(R.id.btncontrolly);
		mBtnControl.setOnBtnChooseLsn(this);
	}
	
	public PushExamTtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWidget(context);
	}
	
	public PushExamTtView(Context ctx, PageInfo pinfo, int addr) {
		super(ctx);
		mContext = ctx;
		mPageInfo = (PageAllInfo)pinfo;
		mQuesAddr = addr;
		initWidget(ctx);
	}
	
	public void createUI() {
		showWaitDialog();
		
		// The worker thread fills mQuesData and only talks to the UI through mHandler, so all view
		// changes happen on the handler's thread.
		Thread td = new Thread(new Runnable(){

			@Override
			public void run() {
				getQuestionData();
				if(mQuesData != null) {
					int size = 0;
					if(mQuesData.normalQuestionList != null) {
						size = mQuesData.normalQuestionList.length;
					}
					// The stem message carries the child count in arg1 so the handler can size the
					// buttons and tell whether any children will follow.
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TTSTEM;
					msg.arg1 = size;
					mHandler.sendMessage(msg);
					//²¥·Å×ÓÌâ¸ÉÀ²»÷Éù
					for(int i = 0; i < size; i ++) {
						Message ms = mHandler.obtainMessage();
						ms.arg1 = size;
						ms.arg2 = i;
						ms.what = SHOW_TTCHILDSTEM;
						// Children are staggered 200 ms apart after the stem; with three children
						// they arrive at 200, 400 and 600 ms, and the queue keeps them in index
						// order.
						mHandler.sendMessageDelayed(ms, (i+1)*200);
					}
				} else {
					// With no data, no render messages are sent, so this posted task alone
					// finishes creation and removes the dialog.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mIsCreate = true;
							dismissWaitDialog();
						}
					});
				}
			}
			
		});
		td.start();
	}
	
	/**
	 * ÏÔÊ¾¾ÅÏÒµÈ´ýµÄ¶Ô»°¿ò
	 */
	public void showWaitDialog() {
		// The dialog cannot be cancelled by the back key or an outside touch; only
		// dismissWaitDialog or the dismiss listener ends it.
		mWaitDialog = new ProgressDialog(mContext, R.style.progress_dialog);
		mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWaitDialog.setMessage(mContext.getResources().getString(R.string.waiting));
		mWaitDialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.waitdialg));
		mWaitDialog.getWindow().setLayout(
				mContext.getResources().getDimensionPixelSize(R.dimen.waitdialog_width),
				mContext.getResources().getDimensionPixelSize(R.dimen.waitdialog_height));
		mWaitDialog.setIndeterminate(false);// ÉèÖÃ½ø¶ÈÌõÊÇ·ñÎªÃ÷È·×´Ì¬
		mWaitDialog.setCancelable(false);// ÉèÖÃ½ø¶ÈÌõÊÇ·ñ¿ÉÒÔ°´ re°´¼üÈ¡Ïû
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the field on dismiss lets a later dismissWaitDialog call only log
				// instead of touching a finished dialog.
				mWaitDialog = null;
			}
		});
		
		// Showing goes through the handler rather than a direct call, so the dialog is shown on
		// the handler's thread.
		mHandler.sendEmptyMessage(SHOW_DIAGLOG);
	}
	
	public void dismissWaitDialog() {
		// Only a dialog that is currently showing is dismissed; otherwise the call just logs.
		if(mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}else{
			Log.d(TAG, "====nodialog====");
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag set to 1 in initWidget makes the first click collapse the stem; each later
			// click flips between the two states.
			if((Integer)mMainQuesTv.getTag() == 1) {
				mShrinkExpandBtn.setImageResource(R.drawable.yzt_expand);
				mMainQuesTv.setTag(0);
				mMainQuesTv.setLines(1);
				mMainQuesTv.setEllipsize(TextUtils.TruncateAt.END);
			}else{
				mShrinkExpandBtn.setImageResource(R.drawable.yzt_shrink);
				mMainQuesTv.setTag(1);
				mMainQuesTv.setMaxLines(20);
			}
		}
	};
	
	private static final int SHOW_TTSTEM = 0;
	private static final int SHOW_TTCHILDSTEM = 1;
	private static final int SHOW_DIAGLOG = 2;
	private static final int DELHARDACESS = 3;
	
	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * this view, so the view must be created on a thread with a looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
				case SHOW_TTSTEM:
					mMainQuesTv.setMovementMethod(mKnowStudyMovementMethod);
					mMainQuesTv.setText(Html.fromHtml(mQuesData.stem, mImageHandler, mTagHandler));
					int size = msg.arg1;
					mBtnControl.setBtnCount(size);
					if(size > 0) {
						mBtnControl.setHighLightBtn(0);
					} else {
						mIsCreate = true;
						dismissWaitDialog();
					}
					break;
				case SHOW_TTCHILDSTEM:
					size = msg.arg1;
					final int loop = msg.arg2;
					
					LinearLayout l_q = new LinearLayout(mContext);
					l_q.setOrientation(LinearLayout.VERTICAL);
					
					KnowledgeEngine.NormalQuestion child = mQuesData.normalQuestionList[loop];
					// A null child or null field becomes an empty string, so the parse and answer
					// labels still appear even when their text is missing.
					String strStem = child == null || child.stem == null ? "" : child.stem.trim();
					String strParse = "<b>"+mContext.getString(R.string.yzt_parse_text)+"</b>"+"<br>";
					strParse += (child == null || child.parse == null ? "" : child.parse.trim());
					String strAnswer = "<b>"+mContext.getString(R.string.yzt_answer_text)+"</b>"+"<br>";
					strAnswer += (child == null || child.answer == null ? "" : child.answer.trim());
					
					// The child's HTML joins the stem, the bold parse label with its text and the
					// bold answer label with its text, separated by blank lines.
					String strContent = strStem + "<br><br>" + strParse + "<br><br>" + strAnswer;
					QView_Flash qv_ques = new QView_Flash(mContext);
					qv_ques.setYztContent(strContent, mImageHandler, mTagHandler);
					qv_ques.setMovementMethod(mKnowStudyMovementMethod);
					
					LinearLayout.LayoutParams ll_tp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll_tp.leftMargin = 4;
					ll_tp.rightMargin = 4;
					ll_tp.topMargin = 4;
					ll_tp.bottomMargin = 4;
					l_q.addView(qv_ques, ll_tp);
					
					// Every child except the last gets a divider below it inside its own wrapper,
					// so each wrapper stays one direct child of mQuestionLy.
					if(loop != size -1) {
						TextView t_div3 = new TextView(mContext);
						t_div3.setHeight(5);
						t_div3.setBackgroundResource(R.drawable.yzt_divbg);
						LinearLayout.LayoutParams ll_tv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						ll_tv.topMargin = 20;
						ll_tv.bottomMargin = 20;
						ll_tv.leftMargin = 4;
						ll_tv.rightMargin = 4;
						l_q.addView(t_div3, ll_tv);
					}
					// Wrappers are added in index order, so child i of mQuestionLy matches button
					// i, which btnChoose and onScroll rely on.
					mQuestionLy.addView(l_q);
					
					if(loop == size -1) {
						mIsCreate = true;
						dismissWaitDialog();
					}
					break;
					
					case SHOW_DIAGLOG:
						mWaitDialog.show();
						break;
					case DELHARDACESS:
						// Sent from getQuestionData on the worker thread; the layer type is set
						// here on the handler's thread.
						PushExamTtView.this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						break;
			}
		};
	};
	
	public void turnToTaotiPos(int taotino) {
		Log.v("lijian","yzt taoti no : "+taotino);
		// The number is a zero-based child index, handled like a button press.
		btnChoose(taotino);
	}
	
	public void setTagImgHandler(Html.TagHandler tag, Html.ImageGetter img) {
		mTagHandler = tag;
		mImageHandler = img;
	}
	
	protected WordMovementMethod mKnowStudyMovementMethod = null;
	public void setMovementMethod(WordMovementMethod wm) {
		mKnowStudyMovementMethod = wm;
	}
	
	private void getQuestionData() {
		// The question handle is looked up by mPublicVariateArray[0]; if it is missing, the
		// package named in mPublicVariateArray[1] is initialised, and a negative result leaves
		// mQuesData unchanged.
		mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
		if(mHandle < 0) {
			int val = KnowledgeEngine.initPackage(mPageInfo.mPublicVariateArray[1]);
			if(val < 0) {
				return;
			}
			mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
		}
		
		Log.v(TAG,"handle : "+mHandle+" mQuesAddr : "+mQuesAddr);
		mQuesData = KnowledgeEngine.getYztTtQuestionData(mHandle, mQuesAddr);
		if(mQuesData == null) {
			return;
		}
		
		/*
		 * ÊÇ·ñÓÐ0,1,2µÄ¼ì²é
		 */
		boolean bq = Utils.containsmargin123(mQuesData.title+mQuesData.stem);
		boolean bt = false;
		
		/*
		 * È¡´ú
		 */
		mQuesData.title = Utils.replaceMathmlTxt(mQuesData.title);
		mQuesData.stem = Utils.replaceMathmlTxt(mQuesData.stem);
		int len = mQuesData.normalQuestionList == null ? 0 : mQuesData.normalQuestionList.length;
		// Null children are skipped. Every child is replaced, and bt records whether any child
		// passes the check. Child checks use the replaced text.
		for(int i = 0; i < len; i ++) {
			if(mQuesData.normalQuestionList[i] != null) {
				mQuesData.normalQuestionList[i].title = Utils.replaceMathmlTxt(mQuesData.normalQuestionList[i].title);
				mQuesData.normalQuestionList[i].stem = Utils.replaceMathmlTxt(mQuesData.normalQuestionList[i].stem);
				mQuesData.normalQuestionList[i].parse = Utils.replaceMathmlTxt(mQuesData.normalQuestionList[i].parse);
				mQuesData.normalQuestionList[i].answer = Utils.replaceMathmlTxt(mQuesData.normalQuestionList[i].answer);
				
				bt = bt || Utils.containsmargin123(mQuesData.normalQuestionList[i].title+mQuesData.normalQuestionList[i].stem
						+mQuesData.normalQuestionList[i].parse+mQuesData.normalQuestionList[i].answer);
			}
		}
		
		// Software rendering is requested only when neither the parent nor any child passes the
		// check.
		if(!bq && !bt) {
			mHandler.sendEmptyMessage(DELHARDACESS);
		}
	}
	
	public boolean hasCreated() {
		return mIsCreate;
	}

	@Override
	public void btnChoose(int n) {
		// Scrolls so the top of the wrapper for child n is at the top of the scroll view.
		int top = mQuestionLy.getChildAt(n).getTop();
		Log.v(TAG,"top : "+top);
		mSQuesLy.scrollTo(0, top);
	}

	@Override
	public void onScroll(int l, int t, int oldl, int oldt) {
		int size = mQuestionLy.getChildCount();
		for(int i = 0; i < size; i ++) {
			int top = mQuestionLy.getChildAt(i).getTop();
			int bottom = mQuestionLy.getChildAt(i).getBottom();
			// Finds the wrapper whose top-inclusive, bottom-exclusive range holds the scroll
			// offset; with tops 0, 300 and 700 and t = 450, i is 1 and setBtnMarginTop gets 2, a
			// one-based index.
			if(t >= top && t < bottom) {
				mBtnControl.setBtnMarginTop(i+1);
				break;
			}
		}
	}

}
