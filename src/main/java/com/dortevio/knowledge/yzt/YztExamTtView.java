/*
 * Shows one composite question: a shared stem in a collapsible text page, and inside a scroll view
 * one block per sub-question holding its stem, parse and answer text, next to a BtnControl with
 * one button per sub-question. createUI loads the data on a worker thread through KnowledgeEngine,
 * and every view change goes through mHandler. Tapping a numbered button scrolls to that block,
 * and scrolling reports the block under the scroll offset back to the buttons through
 * setBtnMarginTop. This link only works while child indexes of mQuestionLy match question indexes.
 * mIsCreate becomes true once the last block is added, or straight away when there are no
 * sub-questions.
 */
package com.dortevio.knowledge.yzt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.TextUtils;
import com.dortevio.textpage.text.method.WordMovementMethod;

@Deprecated
public class YztExamTtView extends LinearLayout implements BtnControl.OnBtnChooseLsn,
        QScrollView.OnScrollListener {
    private static final String TAG = YztExamTtView.class.getSimpleName();

    /**
     * Message codes that mHandler acts on; arg1 and arg2 carry the sub-question count and index.
     */
    private static final int SHOW_TTSTEM = 0;

    private static final int SHOW_TTCHILDSTEM = 1;

    private static final int SHOW_DIAGLOG = 2;

    /**
     * On this message the view switches to software rendering.
     */
    private static final int DELHARDACESS = 3;

    private TextPage mMainQuesTv = null;

    private ImageButton mShrinkExpandBtn = null;

    private QScrollView mSQuesLy = null;

    private LinearLayout mQuestionLy = null;

    private BtnControl mBtnControl = null;

    /**
     * Read by hasCreated; set when every sub-question block is in place.
     */
    private boolean mIsCreate = false;

    /**
     * Question address passed to KnowledgeEngine.getYztTtQuestionData, or -1 when none was given.
     */
    private int mQuesAddr = -1;

    private PageAllInfo mPageInfo = null;

    private KnowledgeEngine.TtQuestion mQuesData = null;

    private Html.TagHandler mTagHandler = null;

    private Html.ImageGetter mImageHandler = null;

    /**
     * Engine handle; it stays -1 until getQuestionData looks it up.
     */
    private int mHandle = -1;

    private ProgressDialog mWaitDialog = null;

    private Context mContext = null;

    /**
     * Used for inflation from XML; page info and question address stay unset here.
     */
    public YztExamTtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWidget(context);
    }

    /**
     * pinfo is cast to PageAllInfo, so it must be that subtype.
     */
    public YztExamTtView(Context context, PageInfo pinfo, int addr) {
        super(context);
        mContext = context;
        mPageInfo = (PageAllInfo) pinfo;
        mQuesAddr = addr;
        initWidget(context);
    }

    /**
     * Data is loaded on a worker thread, which then posts the main stem and one message per
     * sub-question. Each sub-question is delayed by (i + 1) * 200 ms, so three of them arrive at
     * 200, 400 and 600 ms, after the stem and in index order. Because of this, a child's index in
     * mQuestionLy equals its question index. If loading yields no data, only the wait dialog is
     * dismissed.
     */
    public void createUI() {
        showWaitDialog();
        Thread td = new Thread(new Runnable() {
            @Override
            public void run() {
                // Engine calls and MathML replacement run here, off the handler's thread.
                // mQuesData is assigned before any message that reads it is sent.
                getQuestionData();
                if (mQuesData != null) {
                    int size = 0;
                    if (mQuesData.normalQuestionList != null) {
                        size = mQuesData.normalQuestionList.length;
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = SHOW_TTSTEM;
                    msg.arg1 = size;
                    mHandler.sendMessage(msg);
                    for (int i = 0; i < size; i++) {
                        Message ms = mHandler.obtainMessage();
                        ms.arg1 = size;
                        ms.arg2 = i;
                        ms.what = SHOW_TTCHILDSTEM;
                        mHandler.sendMessageDelayed(ms, (i + 1) * 200);
                    }
                } else {
                    // Posted so the dialog is dismissed on the handler's thread rather than the
                    // worker's.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                        }
                    });
                }
            }
        });
        td.start();
    }

    public void showWaitDialog() {
        mWaitDialog = new ProgressDialog(mContext, R.style.progress_dialog);
        mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitDialog.setMessage(mContext.getResources().getString(R.string.waiting));
        mWaitDialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.waitdialg));
        mWaitDialog.getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.waitdialog_width), 
                mContext.getResources().getDimensionPixelSize(R.dimen.waitdialog_height));
        mWaitDialog.setIndeterminate(false);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);
        // Clears the field when the dialog closes by any path, so dismissWaitDialog sees it as
        // gone.
        mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mWaitDialog = null;
            }
        });

        // Showing is queued on mHandler, so it runs before any message the loader thread sends
        // later.
        mHandler.sendEmptyMessage(SHOW_DIAGLOG);
    }

    public void dismissWaitDialog() {
        // When there is no dialog or it is not showing, the call only logs.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        } else {
            Log.d(TAG, "====nodialog====");
        }
    }

    /**
     * 根据问题编号来定位 
     * 
     * @param taotino
     */
    public void turnToTaotiPos(int taotino) {
        // taotino is the zero-based block index, the same value a button's tag carries.
        Log.v("devtrace", "yzt taoti no : " + taotino);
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

    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_TTSTEM:
                    // The movement method is set before the text so the stem is shown with it.
                    mMainQuesTv.setMovementMethod(mKnowStudyMovementMethod);
                    mMainQuesTv.setText(Html.fromHtml(mQuesData.stem, mImageHandler,
                            mTagHandler));
                    int size = msg.arg1;
                    // Builds the buttons and highlights the first one. With no sub-questions,
                    // nothing else will arrive, so creation ends here.
                    mBtnControl.setBtnCount(size);
                    if (size > 0) {
                        mBtnControl.setHighLightBtn(0);
                    } else {
                        mIsCreate = true;
                        dismissWaitDialog();
                    }
                    break;
                case SHOW_TTCHILDSTEM:
                    // size reuses the variable declared in the previous case, because the whole
                    // switch is one scope.
                    size = msg.arg1;
                    int loop = msg.arg2;
                    LinearLayout l_q = new LinearLayout(mContext);
                    l_q.setOrientation(LinearLayout.VERTICAL);
                    
                    KnowledgeEngine.NormalQuestion child = mQuesData.normalQuestionList[loop];
                    // A null child or null field becomes an empty string. The block reads: stem, a
                    // blank line, the bold parse label with the parse text, a blank line, then the
                    // bold answer label with the answer text.
                    String strStem = child == null || child.stem == null ? "" : child.stem.trim();
                    String strParse = "<b>" + mContext.getString(R.string.yzt_parse_text) + "</b><br>";
                    strParse += child == null || child.parse == null ? "" : child.parse.trim();
                    String strAnswer = "<b>" + mContext.getString(R.string.yzt_answer_text) + "</b><br>";
                    strAnswer += child == null || child.answer == null ? "" : child.answer.trim();
                    
                    String strContent = strStem + "<br><br>" + strParse + "<br><br>" + strAnswer;
                    
                    QView_Flash qv_ques = new QView_Flash(mContext);
                    qv_ques.setYztContent(strContent, mImageHandler, mTagHandler);
                    qv_ques.setMovementMethod(mKnowStudyMovementMethod);
                    
                    LinearLayout.LayoutParams ll_tp = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    ll_tp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_textmargin);
                    ll_tp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_textmargin);
                    ll_tp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_textmargin);
                    ll_tp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_textmargin);
                    l_q.addView(qv_ques, ll_tp);
                    TextView t_div3 = null;
                    LinearLayout.LayoutParams ll_tv = null;
                    // A divider goes below every block except the last. With three sub-questions,
                    // blocks 0 and 1 get one.
                    if (loop != size - 1) {
                        t_div3 = new TextView(mContext);
                        t_div3.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_div_height));
                        t_div3.setBackgroundResource(R.drawable.yzt_divbg);
                        ll_tv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        ll_tv.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_div_topmargin);
                        ll_tv.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_div_bottommargin);
                        ll_tv.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_textmargin);
                        ll_tv.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.yzt_tt_textmargin);
                        l_q.addView(t_div3, ll_tv);
                    }
                    // Blocks arrive in index order, so this child's index in mQuestionLy equals
                    // loop, which btnChoose and onScroll rely on.
                    mQuestionLy.addView(l_q);

                    // The last block ends creation and closes the wait dialog.
                    if (loop == size - 1) {
                        mIsCreate = true;
                        dismissWaitDialog();
                    }
                    break;
                case SHOW_DIAGLOG:
                    mWaitDialog.show();
                    break;
                case DELHARDACESS:

                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    break;
            }
        }
    };

    private void getQuestionData() {
        // The handle is looked up by element 0. When it is negative, the package is set up from
        // element 1 and the lookup is tried once more.
        mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]); // 获取数据的句柄

        if (mHandle < 0) {
            int val = KnowledgeEngine.initPackage(mPageInfo.mPublicVariateArray[1]); // 初始化数据包
            // If setup fails, mQuesData stays null and createUI only closes the dialog.
            if (val < 0) {
                return;
            }
            mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
        }
        Log.v(TAG, "handle : " + mHandle + " mQuesAddr : " + mQuesAddr);
        mQuesData = KnowledgeEngine.getYztTtQuestionData(mHandle, mQuesAddr);
        if (mQuesData == null) {
            return;
        }
        // MathML text is replaced in the title, the stem and the four fields of every non-null
        // sub-question before anything is rendered. Null entries are left alone and later show as
        // empty strings.
        mQuesData.title = Utils.replaceMathmlTxt(mQuesData.title);
        mQuesData.stem = Utils.replaceMathmlTxt(mQuesData.stem);
        int len = mQuesData.normalQuestionList == null ? 0 : mQuesData.normalQuestionList.length;
        for (int i = 0; i < len; i++) {
            if (mQuesData.normalQuestionList[i] != null) {
                mQuesData.normalQuestionList[i].title = Utils
                        .replaceMathmlTxt(mQuesData.normalQuestionList[i].title);
                mQuesData.normalQuestionList[i].stem = Utils
                        .replaceMathmlTxt(mQuesData.normalQuestionList[i].stem);
                mQuesData.normalQuestionList[i].parse = Utils
                        .replaceMathmlTxt(mQuesData.normalQuestionList[i].parse);
                mQuesData.normalQuestionList[i].answer = Utils
                        .replaceMathmlTxt(mQuesData.normalQuestionList[i].answer);
            }
        }
    }

    public boolean hasCreated() {
        return mIsCreate;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag holds the expand state: 1 means up to 20 lines, 0 means one line with an
            // ellipsis at the end. initWidget starts it at 1.
            if (((Integer) mMainQuesTv.getTag()) == 1) {
                mShrinkExpandBtn.setImageResource(R.drawable.yzt_expand);
                mMainQuesTv.setTag(0);
                mMainQuesTv.setLines(1);
                mMainQuesTv.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                mShrinkExpandBtn.setImageResource(R.drawable.yzt_shrink);
                mMainQuesTv.setTag(1);
                mMainQuesTv.setMaxLines(20);
            }
        }
    };

    private void initWidget(Context context) {
        // Inflates into this view itself; the layout must contain every id looked up below.
        LayoutInflater.from(context).inflate(R.layout.yztexamtt, this);
        mMainQuesTv = (TextPage) findViewById(R.id.mainquestv);
        // Adds 15 px between lines and keeps a multiplier of 1.
        mMainQuesTv.setLineSpacing(15.0f, 1.0f);
        mMainQuesTv.setTextColor(0xff000000);
        mMainQuesTv.setTag(1);
        mMainQuesTv.setMaxLines(20);

        mShrinkExpandBtn = (ImageButton) findViewById(R.id.shrinkexpandbtn);
        mShrinkExpandBtn.setOnClickListener(mOnClickListener);

        mSQuesLy = (QScrollView) findViewById(R.id.sv_questionly);
        // Registering as both listeners links scrolling and the button strip in both directions.
        mSQuesLy.setOnScrollListener(this);
        mQuestionLy = (LinearLayout) findViewById(R.id.questionly);
        mBtnControl = (BtnControl) findViewById(R.id.btncontrolly);
        mBtnControl.setOnBtnChooseLsn(this);
    }

    @Override
    public void btnChoose(int n) {
        // n must already have its block in mQuestionLy. The block's top within mQuestionLy becomes
        // the scroll offset.
        int top = mQuestionLy.getChildAt(n).getTop();
        Log.v(TAG, "top : " + top);
        mSQuesLy.scrollTo(0, top);
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        View v;
        int top = 0;
        int bottom = 0;
        int size = mQuestionLy.getChildCount();
        // Looks for the block whose [top, bottom) range contains the offset t, then passes i + 1
        // because setBtnMarginTop is one-based. For blocks at 0–300 and 300–700, t = 450 gives i =
        // 1 and highlights the button labelled "2". If no block contains t, nothing changes.
        for (int i = 0; i < size; i++) {
            v = mQuestionLy.getChildAt(i);
            top = v.getTop();
            bottom = v.getBottom();
            if (t >= top && t < bottom) {
                mBtnControl.setBtnMarginTop(i + 1);
                break;
            }
        }
    }
}
