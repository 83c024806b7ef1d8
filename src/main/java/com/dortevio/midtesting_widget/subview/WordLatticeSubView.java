package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.DipUtil;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.constant.Constant;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.CustomFillComView;
import com.dortevio.midtesting_widget.widget.InstanceRichMediaComView;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class WordLatticeSubView extends SingleBaseView {

    public static final int ALC_LCALPHA = 1024;
    public static final int ALC_UCALPHA = 512;
    public static final int CHARSET_ENGLISH = 1536;
    public static final int HWRC_CHS_SENTENCE = 2;
    public static final int HWRC_CHS_SINGLE = 1;
    public static final int HWRC_LATIN_WORD = 3;
    public static final int WORD_LATTIC_HEIGHT = 333;
    public static final int WORD_LATTIC_WIDTH = 332;

    private static final String TAG = WordLatticeSubView.class.getSimpleName();
    private static final String KEY_WORD_LATTICE_INPUT = "word_lattice_input";

    protected static final boolean opt = true;
    private static final int CUSTOM_FILL_GROUPID_STEM = 18;
    private static final int	CUSTOM_FILL_TAG_GROUPID = 2018;

    private PenRecogView mHandWrite = null;

    private View.OnTouchListener mUserFVTouchListener = null;
    private View.OnTouchListener mFVListener4HW = null;
    private View mFatherView = null;
    EScrollView mScrollView = null;

    private int mCurEditIndex   = 0;
    private boolean inGrid = false;

    private WordLatticeSubInfo mSubInfo = null;
    private CustomFillComView mFillComView = null;

    private boolean m_bLocalCatch = false;

    private int mHandWriteTop = 0;
    private int mHandWriteLeft = 0;
    EScrollView.SrollCallback mSrollCallback = null;

    private static final int MSG_WRITE = 100;
    private int wordLatticPaddingTop = DipUtil.dp2px(20);

    private SharedPreferences mPreferences = null;
    private ShowNotifyLinearLayout mWholeConLinear = null;
    private AbsoluteLayout mWordFillAbsolute = null;
    private LinearLayout mHandWriteLinear = null;
    private ArrayList<EditText> mEditTextList = null;

    //存储手写框的高度和宽度
    private int wordLatticWidth = 0;
    private int wordLatticHeight = 0;
    private int mLatticeMinWidth = 0; //手写格的最小宽度
    private int mLatticeMinHeight = 0;//手写格的最小高度
    private int mLatticeTextSize= 0; // 手写格文字大小

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WRITE:
                    if (mSrollCallback != null) {
                        mSrollCallback.onDistance(mScrollView, 0);
                    }
                    if(mScrollView != null){
                        mScrollView.setCannotTouch(false);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public WordLatticeSubView(Context context, SubDoInfo subInfo) {
        super(context);

        mContext = context;
        mSubDoInfo = subInfo;

        wordLatticWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_word_lattice_width);
        wordLatticHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_word_lattice_height);

        mWholeConLinear = new ShowNotifyLinearLayout(context);
        mWholeConLinear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
        lparams.gravity = Gravity.CENTER_HORIZONTAL;
        mDoExerViewLinear.addView(mWholeConLinear, lparams);

        mWordFillAbsolute = new AbsoluteLayout(context);
        lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.weight = 1;
        mWholeConLinear.addView(mWordFillAbsolute, lparams);

        mHandWriteLinear = new LinearLayout(context);
        mHandWriteLinear.setOrientation(LinearLayout.HORIZONTAL);
        mHandWriteLinear.setBackgroundResource(R.drawable.handwrite_lattic);
        LinearLayout.LayoutParams  lparams1 = new LinearLayout.LayoutParams(wordLatticWidth, wordLatticHeight);
        lparams1.topMargin = wordLatticPaddingTop;
        mWholeConLinear.addView(mHandWriteLinear, lparams1);

        mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_WORLD_WRITEABLE);
        mEditTextList = new ArrayList<EditText>();

        mLatticeMinWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_word_lattice_item_min_width);
        mLatticeMinHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_word_lattice_item_min_height);
        mLatticeTextSize = context.getResources().getDimensionPixelSize(R.dimen.widget_word_lattice_word_lattice_textsize);

    }

    public void init() {
        init(1380);
    }

    View.OnTouchListener parentTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            log(inGrid + " event.getAction = " + event.getAction());

            if (inGrid) {
                MotionEvent me = MotionEvent.obtain(event);

                float x = me.getRawX() - (float) mHandWriteLeft;
                float y = me.getRawY() - (float) mHandWriteTop;

                me.setLocation(x, y);
                mHandWrite.dispatchTouchEvent(me);
                return true;
            }
            return false;
        }
    };


    static class ShowNotifyLinearLayout extends LinearLayout {

        public ShowNotifyLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ShowNotifyLinearLayout(Context context) {
            super(context);
        }

        public interface ShowNotify {
            public void onShowNotify();
        }

        private ShowNotify mShowNotify;

        public void setShowNotify(ShowNotify show) {
            this.mShowNotify = show;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (mShowNotify != null) {
                mShowNotify.onShowNotify();
            }
        }
    }

    private void initUI() {
        if (mSubInfo == null) {
            return;
        }

        // 题干描述
        initDescribePart(mSubInfo.describeStr);

        // 父标题
        InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext, getSubID() + 8000);
        mFillComView = mediaView.getCustomFillComView();

        int padding10 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);

        int padding20 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_20);

        mediaView.draw(mSubInfo.subTitleStr, 1380 - wordLatticWidth - padding10);
        mediaView.setMediaViewClickListener(mMediaListen);

        mWordFillAbsolute.addView(mediaView);

        List<Util.TagStringInfo> tagInfos = mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);
        if (tagInfos != null) {

            int num = tagInfos.size();
            for (int i = 0; i < num; ++i) {
                AbsoluteLayout.LayoutParams params = null;
                Util.TagStringInfo item = tagInfos.get(i);
                if (item.type == null) {
                    continue;
                }
                if (item.tag.equalsIgnoreCase("media")) {

                    if (item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")) {
                        // 四则运算
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("content=\"") + "content=\"".length();

                        int endIndex = attribute.lastIndexOf("\"");
                        String content = attribute.substring(startIndex, endIndex);

                        CalculatorView calculatorView = new CalculatorView(mContext);

                        calculatorView.setFormula(content);
                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mWordFillAbsolute.addView(calculatorView, params);

                    } else if (item.type.equalsIgnoreCase("3")) {
                        // 视频
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        int endIndex = attribute.lastIndexOf("\"");
                        String content = attribute.substring(startIndex, endIndex);

                        DmplayerView dmplayerView = new DmplayerView(mContext);

                        dmplayerView.setPath(content, 0);
                        dmplayerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ((DmplayerView) v).start();

                            }
                        });
                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mWordFillAbsolute.addView(dmplayerView, params);


                    } else if (item.type.equalsIgnoreCase("1")) {

                        // 数理模型
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        int endIndex = attribute.lastIndexOf("\"");
                        String content = attribute.substring(startIndex, endIndex);


                        MathModelView mathModelView = new MathModelView(mContext);

                        mathModelView.setFilePath(content);

                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mWordFillAbsolute.addView(mathModelView, params);

                    } else if (item.type.equalsIgnoreCase("2")) {
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("path=\"") + "path=\"".length();

                        int endIndex = attribute.lastIndexOf("\"");
                        final String path = attribute.substring(startIndex, endIndex);

                        ImageView dmsView = new ImageView(mContext);
                        dmsView.setImageResource(R.drawable.widget_dms_bt);
                        dmsView.setTag(path);

                        dmsView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String strPath = "file://" + path;
                                OtherUtils.startDMS(mContext, strPath);
                            }
                        });

                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 130);
                        mWordFillAbsolute.addView(dmsView, params);
                    }

                } else if (item.tag.equalsIgnoreCase("frames")) {

                    // 图片轮播
                    String attribute = item.attribute;
                    int widthStart = attribute.indexOf("width=\"") +"width=\"".length();
                    int heightStart = attribute.indexOf("height=\"") +"height=\"".length();
                    int filesStart = attribute.indexOf("files=\"") + "files=\"".length();

                    int width = 0;
                    int height = 0;
                    try{
                        width = Integer.parseInt(
                                (String) attribute.subSequence(widthStart, attribute.indexOf("\"", widthStart)));
                        height = Integer.parseInt(
                                (String) attribute.subSequence(heightStart, attribute.indexOf("\"", heightStart)));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    String fileString = attribute.substring(filesStart,attribute.lastIndexOf("\""));

                    String [] imgs = null;
                    if (fileString != null){
                        try {
                            imgs = fileString.split(",");
                        } catch(PatternSyntaxException e){
                            e.printStackTrace();
                        }
                    }

                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext,imgs,300,true);
                    params = new AbsoluteLayout.LayoutParams(width, height, item.x, item.y + 10);
                    mWordFillAbsolute.addView(imgSwitcher, params);

				} // else.  不画了

            }


        }

        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);
        if (inputs != null) {
            int num = inputs.size();
            for (int i = 0; i < num; ++i) {
                CustomFillComView.FillPosInfo info = inputs.get(i);
                String strCon = mSubInfo.getFillViewContentById(i);
                if (strCon != null) {

                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height, info.x, info.y + 10);
                    WordDispComView wordView = new WordDispComView(mContext, strCon, info.width, info.height, i);
                    mWordFillAbsolute.addView(wordView, params);
                }
            }
        }

        //手写：
        initHandWrite();

        // 答案
        initAnswerPart(mSubInfo.dispAnswers);

        // 解析
        initAnalysisPart(mSubInfo.analysisStr);

    }

    //手写
    private void initHandWrite() {
        mHandWrite = new PenRecogView(mContext);
        mHandWrite.setRecogSym(false);

        int padding60 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_60);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(wordLatticWidth - padding60, wordLatticWidth - padding60);
        lparams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_30);
        lparams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_18);
        mHandWrite.setLayoutParams(lparams);

        mHandWrite.setOnRecognizeListener(new OnRecognizeListener() {

            @Override
            public void onRecogTemp(String[] arg0, Path[] arg1) {
            }

            @Override
            public void onRecogFinish(String[] recogResult, Path[] wordPath, short[] arg2) {
                StringBuilder candidateData = new StringBuilder();
                for (String candidate : recogResult) {
                    candidateData.append(candidate).append("|");
                }

                if (mCurEditIndex < 0 || mCurEditIndex >= mEditTextList.size()) {
                    final Message message = Message.obtain();
                    message.what = MSG_WRITE;
                    handler.sendMessageDelayed(message, 1000);
                    return;
                }
                if (recogResult != null && recogResult.length > 0) {
                    EditText curEdit = mEditTextList.get(mCurEditIndex);
                    curEdit.setText(recogResult[0]);
                }

                if (mCurEditIndex + 1 < mEditTextList.size()){
                    mCurEditIndex++;
                    mEditTextList.get(mCurEditIndex).requestFocus();
                    if (mSrollCallback != null) {
                        mSrollCallback.onDistance(mScrollView,0);
                    }
                }
                final Message message = Message.obtain();
                message.what = MSG_WRITE;
                handler.sendMessageDelayed(message, 500);
            }

        });

        mHandWrite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int [] point = new int[2];
                log("mHandWrite :" + event.getAction());
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mHandWrite.requestDisallowInterceptTouchEvent(true);
                        handler.removeMessages(MSG_WRITE);

                        if (mFatherView != null && mFatherView instanceof EScrollView) {
                            ((EScrollView) mFatherView).setCannotTouch(true);
                        }

                        setInGrid(true);
                        if (m_bLocalCatch == false) {
                            //点击落下是记录其布局的位置， 到时好重新定位----------
                            mHandWrite.getLocationOnScreen(point);
                            mHandWriteLeft = point[0];
                            mHandWriteTop = point[1];

                            log(" mHandWriteLeft = " + mHandWriteLeft + " mHandWriteTop = " + mHandWriteTop);
                            if (mFatherView != null && mFatherView instanceof EScrollView) {
                                holdParent(mFVListener4HW);
                            }
                            m_bLocalCatch = true;
                        }
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        log("write:---ACTION_CANCEL-------");
                        setInGrid(false);
                        m_bLocalCatch = false;
                        if (mFatherView != null && mFatherView instanceof EScrollView) {
                            ((EScrollView) mFatherView).setCannotTouch(false);
                            untieParent();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        setInGrid(false);
                        m_bLocalCatch = false;
                        if (mFatherView != null && mFatherView instanceof EScrollView) {
                            untieParent();
                        }
                        return false;
                    default:
                        break;
                }
                return false;
            }
        });

        mHandWriteLinear.removeAllViewsInLayout();
        mHandWriteLinear.addView(mHandWrite);
    }

    /**
     * 初始化本地监听器
     */
    private void initLocalListener() {

        mFVListener4HW = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (m_bLocalCatch)
                        {

                            MotionEvent me = MotionEvent.obtain(event);

                            float x = me.getRawX() - (float) (mHandWriteLeft);
                            float y = me.getRawY() - (float) (mHandWriteTop);

                            me.setLocation(x, y);
                            mHandWrite.dispatchTouchEvent(me);
                            return true;
                        }
                    case MotionEvent.ACTION_UP: {

                        MotionEvent mev = MotionEvent.obtain(event);

                        float x = mev.getRawX() - (float) (mHandWriteLeft);
                        float y = mev.getRawY() - (float) (mHandWriteTop);

                        mev.setLocation(x, y);
                        mHandWrite.dispatchTouchEvent(mev);

                    }

                    break;
                }
                return false;

            }
        };

    }

    private void showAnswer(){
        mAnswerLinear.setVisibility(View.VISIBLE);
    }

    private void showAnalysisPart(){
        mAnalysisLinear.setVisibility(View.VISIBLE);
    }
    /**
     * 获取文字的长度
     */
    public int getTextWidth(int textSize, String text) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        TextPaint paint = tv.getPaint();
        return (int) paint.measureText(text);
    }

    /**
     * 判断某一小题是否是正确结果
     */
    private boolean itemIsRight(final int index) {
        if (mEditTextList == null || mSubInfo.getAnswers() == null) {
            return false;
        }
        int num = Math.min(mEditTextList.size(), mSubInfo.getAnswers().size());
        if (index < 0 || index >= num) {
            return false;
        }
        String input = mEditTextList.get(index).getText().toString();
        ArrayList<String> curItemAns = mSubInfo.getAnswers().get(index);
        for (int i = 0; i < curItemAns.size(); ++i) {
            if (Util.replaceSymbol(input).equals(Util.replaceSymbol(curItemAns.get(i)))) {
                return true;
            }
        }
        return false;
    }
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo info = new BaseSubView.EvaluateInfo();
        info.input = getInput();
        if (isZhuGuan()) {
            info.userScore = mUserScore;
            info.result = evaluateResult(info.userScore, mTotalScore);
        }
        else {
            if (mEditTextList == null || mEditTextList.isEmpty()
                    || mSubInfo.getAnswers() == null) {
                info.userScore = 0;
                info.result = 3;
                return info;
            }
            int itemCount = 0;
            for (int i = 0; i < mEditTextList.size(); ++i) {
                if (itemIsRight(i)) {
                    ++itemCount;
                }
            }
            info.userScore = (int) (mSubInfo.score *
                    ((float) itemCount / (float) mEditTextList.size()));
            if (itemCount == 0) {
                info.result = 3;
            } else if (itemCount == mEditTextList.size()) {
                info.result = 1;
            } else {
                info.result = 2;
            }
        }

        return info;
    }


    @Override
    public View getContentView() {

        return mContentView;
    }

    @Override
    public void setCando(boolean cando) {

        if (mEditTextList != null) {
            for (int i = 0; i < mEditTextList.size(); ++i) {
                mEditTextList.get(i).setEnabled(cando);
            }
        }
        if (cando) {
            mCurEditIndex = 0;
        }
        else {
            mCurEditIndex = -1;
        }

    }

    @Override
    public void handSubject() {
        if (mEditTextList != null) {
            for (int i = 0; i < mEditTextList.size(); ++i) {
                mEditTextList.get(i).setEnabled(false);
            }
        }
        mCurEditIndex = -1;
        showAnswer();
        showAnalysisPart();
        if (isZhuGuan()) {
            mSubDoInfo.subCtrlInfo.subResult = 8;
        } else {
            int result = mSubDoInfo.subCtrlInfo.subResult;
            if (result == 0) {
                setShowAnim(true);
            } else {
                setShowAnim(false);
            }
            BaseSubView.EvaluateInfo info = pretendUserEvaluate();
            mUserScore = info.userScore;
            mSubDoInfo.subCtrlInfo.subResult = info.result;
            if (mEditTextList != null) {
                for (int i = 0; i < mEditTextList.size(); ++i) {
                    if (itemIsRight(i)) {
                        mEditTextList.get(i).setTextColor(0xff79cd27);
                    } else {
                        mEditTextList.get(i).setTextColor(0xfff73920);
                    }
                }
            }
            showScore();
        }
    }

    @Override
    public void restoreUserTrack() {
        QuestionTrack qt  = new QuestionTrack(mContext, getLogName(), getTrackKey());
        Track t = qt.getTrack();
        String saveInput = null;
        if (t != null) {
            saveInput = t.getAnswer();
        }
        String  [] inputs = Util.splitStringByString(saveInput, "$|@");

        if (mEditTextList != null && inputs != null) {
            int num = Math.min(inputs.length, mEditTextList.size());
            for (int i = 0; i < num; ++i) {
                mEditTextList.get(i).setText(inputs[i]);
            }
        }
        mUserScore = t != null ? t.getSelfScore().intValue() : 0;
        setZhuGuanScore(mUserScore);
    }
    /**
     * 设置 ScrollView 为父视图容器
     */
    public void setScrollParent(View fatherView, View.OnTouchListener userViewTouchListener) {
        setScrollParent(fatherView, userViewTouchListener, 1139);
    }

    /**
     *
     * @param fatherView 父控件容器
     * @param userViewTouchListener
     * @param datumButtomLine
     */
    public void setScrollParent(View fatherView, View.OnTouchListener userViewTouchListener, final int datumButtomLine) {


        setScrollParent(fatherView);
        mUserFVTouchListener = userViewTouchListener;

        final int paddingTop = DipUtil.dp2px(20);
        if (mFatherView != null && mFatherView instanceof EScrollView) {
            mSrollCallback =  new EScrollView.SrollCallback() {
                @Override
                public void onDistance(ScrollView scrollView, int y) {
                    LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) mHandWriteLinear.getLayoutParams();
                    int parentHeight = mWholeConLinear.getHeight();

                    if (scrollView == null) {
                        return;
                    }

                    int scrollY = scrollView.getScrollY();
                    int top = scrollY + paddingTop;

                    top = Math.min(top, parentHeight - mHandWriteLinear.getMeasuredHeight());
                    top = Math.max(0, top);

                    lparams.topMargin = top;
                    mHandWriteLinear.setLayoutParams(lparams);
                    mHandWriteLinear.invalidate();
                }
            };

            try {
                ((EScrollView) mFatherView).setSrollCallback(mSrollCallback);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据屏幕高度调整手写框的位置
     */
    public void requestionMove() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenH = outMetrics.heightPixels;

        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) mHandWriteLinear.getLayoutParams();
        int margInTop = lparams.topMargin;
        int itemH = mWholeConLinear.getHeight();
        int h = mHandWriteLinear.getMeasuredHeight();
        int[] location = new int[2];
        mWholeConLinear.getLocationOnScreen(location);
        int itemLoactY = location[1];

        log("requestionMove screenH = " + screenH);
        log("requestionMove H = " + h);
        log("requestionMove itemH = " + itemH);
        log("requestionMove itemLoactY = " + itemLoactY);
        log("requestionMove margInTop = " + margInTop);


        int top = 200;

        if (itemH < screenH) {
            return;

        }

        if (itemLoactY < top && -itemLoactY + top > margInTop && screenH - itemLoactY > margInTop + h) {//只在顶部转移
            log("requestionMove handWrite out off top  top :" + margInTop);

            if (itemH + itemLoactY > screenH) {
                margInTop = -itemLoactY + top;
            }

        } else if (itemLoactY < top && margInTop + h + itemLoactY - screenH + top > 0) {
            log("requestionMove handWrite out off bottom");
            margInTop = screenH - itemLoactY - h - top;
        } else {
            log("nothing ");
        }

        log("requestionMove top = " + margInTop);

        lparams.topMargin = margInTop;
        mHandWriteLinear.setLayoutParams(lparams);
        mHandWriteLinear.invalidate();


    }

    private void holdParent(View.OnTouchListener listener) {
        if (mFatherView != null) {
            mFatherView.setOnTouchListener(listener);
        }
    }
    /**
     * 释放父容器
     */
    private void untieParent() {
        if (mFatherView != null) {
            mFatherView.setOnTouchListener(mUserFVTouchListener);
        }
    }

    private void setEditFocus(EditText edit) {
        boolean ok = edit.requestFocus();
        Log.d("hand", "edit ok = " + ok);

        if (ok) {
            edit.setBackgroundResource(R.drawable.handwrite_lattic_small_focus);
        } else {
            edit.setBackgroundResource(R.drawable.handwrite_lattic_small);
        }
    }
    // 每一个输入项的信息
    public static class FillViewInfo {
        public int id;        //空的ID
        public String strContent;         // 排除tag 后的字符串
        public int width;
        public int height;

    }

    /**
     * @hide 词格学
     */
    public class WordLatticeSubInfo extends BaseSubInfo {
        public static final int LATTICE_MIN_WIDTH   = 80;
        public static final int LATTICE_MIN_HEIGHT  = 82;
        public static final int TXETSIZE = 20;

        private ArrayList<FillViewInfo> mFillInfos; // 填空输入框信息
        public String subTitleStr           = ""; // 题干内容
        private ArrayList<ArrayList<String>> mAnswers;//标准答案

        public WordLatticeSubInfo() {
            mFillInfos = new ArrayList<FillViewInfo>();
        }

        private void parseSubTitle(String subTitle) {

            ArrayList<Util.SplitStringInfo> splitInfos =
                    Util.obtainSplitStringInfo(subTitle, '\u000e', '\u0003');

            if (splitInfos == null || splitInfos.size() == 0) {
                // 防止后面代码出现空指针，故作处理
                subTitleStr = subTitle;
                return;
            }
            subTitleStr = "";

            int paddingLeft = 10;

            int paddingMargin = WordLatticeSubView.this.mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_30);
            int index = 0;

            for (int i = 0; i < splitInfos.size(); ++i) {
                FillViewInfo fillItem = new FillViewInfo();

                fillItem.id = i;
                fillItem.height = LATTICE_MIN_HEIGHT + 30;

                int w = splitInfos.get(i).content.length() * TXETSIZE + paddingLeft;
                w = (w > LATTICE_MIN_WIDTH + paddingMargin) ? w : LATTICE_MIN_WIDTH + paddingMargin;
                fillItem.width = w;

                fillItem.strContent = splitInfos.get(i).content;//字的内容
                mFillInfos.add(fillItem);
                subTitleStr += subTitle.substring(index, splitInfos.get(i).startPos);

                subTitleStr += Util.createNorFillCont(fillItem.width, fillItem.height, fillItem.id,
                        CUSTOM_FILL_GROUPID_STEM);
                index = splitInfos.get(i).endPos + 1;

            }

            if (index < subTitle.length()) {
                subTitleStr += subTitle.substring(index);
            }

        }

        public ArrayList<FillViewInfo> getFillViewInfos() {
            return mFillInfos;
        }

        // 获取指定输入框的内容
        public String getFillViewContentById(int id) {
            if (mFillInfos == null) {
                return null;
            }
            for (int i = 0; i < mFillInfos.size(); ++i) {
                if (mFillInfos.get(i).id == id) {
                    return mFillInfos.get(i).strContent;
                }
            }
            return null;
        }

        // 答案的解析
        public void parseAnswer(String answer) {
            mAnswers = new ArrayList<ArrayList<String>>();
            ArrayList<String> answerList = Util.splitStringByChar(answer, '\u0005');

            if (answerList != null) {
                for (int i = 0; i < answerList.size(); ++i) {
                    ArrayList<String> items = Util.splitStringByChar(answerList.get(i),
                            '\u0004');
                    if (items != null) {
                        mAnswers.add(items);
                    }
                }
            }
        }

        public ArrayList<ArrayList<String>> getAnswers() {
            return mAnswers;
        }

        @Override
        public void parseSubject(PaperContent.SingleQuestion qs) {
            super.parseSubject(qs);
            parseSubTitle(qs.question);
            parseAnswer(qs.answer);
        }
    }

    //对应空
    public class WordDispComView extends LinearLayout {
        public WordDispComView(Context context, String strWord, int width, int height, int id) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setMinimumWidth(mLatticeMinWidth);

            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            TextView tv = new TextView(context);
            tv.setTextColor(Color.BLACK);
            tv.setText(strWord);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mLatticeTextSize);
            try {
                tv.setTypeface(Constant.mOldTypeface);
            }catch(Exception e) {
                e.printStackTrace();
            }
            addView(tv, params);


            params = new LinearLayout.LayoutParams(mLatticeMinWidth, mLatticeMinHeight);

            params.gravity = Gravity.CENTER;
            params.topMargin = 0;
            EditText edit = new EditText(mContext);
            edit.setBackgroundResource(R.drawable.handwrite_lattic_small);
            edit.setSingleLine(true);
            edit.setInputType(InputType.TYPE_NULL);// 去掉软键盘
            edit.setLayoutParams(params);
            edit.setId(id);
            edit.setGravity(Gravity.CENTER);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

            if (id == 0) {
                setEditFocus(edit);
            }

            edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.d("hand", "edit click ---id=" + v.getId());
                    mCurEditIndex = v.getId();

                }
            });

            edit.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if(hasFocus){
                        Log.d("hand", "edit focus change ---id=" + v.getId());
                        mCurEditIndex = v.getId();
                    }

                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.handwrite_lattic_small_focus);
                    } else {
                        v.setBackgroundResource(R.drawable.handwrite_lattic_small);
                    }
                }
            });

            addView(edit, params);

            mEditTextList.add(edit);

        }

    }

    protected static void log(int level, String msg) {
        String tag = "WordLatticeSubView";
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }

    public void setInGrid(boolean inGrid) {
        this.inGrid = inGrid;
    }

    public void setScrollParent(View fatherView) {
        log("==setScrollParent");

        mFatherView = fatherView;

        if (fatherView != null && fatherView instanceof EScrollView) {
            mScrollView = (EScrollView) fatherView;
        }

        log(" mFatherView = " + mFatherView);
    }


    // 拼接所有输入框的内容
    private String getInput() {
        String input = "";
        for (int i = 0; i < mEditTextList.size(); ++i) {
            EditText edit = mEditTextList.get(i);
            if (edit != null) {
                input += edit.getText().toString()
                        + "$|@";
            }
        }
        return input;
    }

    @Override
    public String getUserAnswer() {
        return getInput();
    }

    public void init(int uiWidth) {

        if (mSubDoInfo == null) {
            return;
        }
        mSubInfo = new WordLatticeSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo);

        initUI(uiWidth);
        initLocalListener();
        mTotalScore = mSubInfo.score;
        mAnswer = ((PaperContent.SingleQuestion) mSubDoInfo.subContentInfo.subInfo).answer;
        if (mEditTextList.size() > 0) {
            mCurEditIndex = 0;
            setEditFocus(mEditTextList.get(0));
        }

        if (mWholeConLinear != null) {
            mWholeConLinear.setShowNotify(new ShowNotifyLinearLayout.ShowNotify() {
                @Override
                public void onShowNotify() {
                    if (mSrollCallback != null) {
                        mSrollCallback.onDistance(mScrollView, 0);
                    }
                }
            });
        }
    }
    private void initUI(int uiWidth) {

        if (mSubInfo == null) {
            return;
        }

        // 题干描述
        initDescribePart(uiWidth, mSubInfo.describeStr);

        // 父标题
        InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext, getSubID() + 8000);
        mFillComView = mediaView.getCustomFillComView();

        int padding10 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);

        mediaView.draw(mSubInfo.subTitleStr, uiWidth - wordLatticWidth - padding10);
        mediaView.setMediaViewClickListener(mMediaListen);

        mWordFillAbsolute.addView(mediaView);

        List<Util.TagStringInfo> tagInfos = mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);
        if (tagInfos != null) {

            int num = tagInfos.size();
            for (int i = 0; i < num; ++i) {
                AbsoluteLayout.LayoutParams params = null;
                Util.TagStringInfo item = tagInfos.get(i);
                if (item.type == null && item.tag.equalsIgnoreCase("media")) {
                    continue;
                }

                if (item.tag.equalsIgnoreCase("media")) {

                    if (item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")) {
                        // 四则运算
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("content=\"") + "content=\"".length();

                        int endIndex = attribute.lastIndexOf("\"");
                        String content = attribute.substring(startIndex, endIndex);

                        CalculatorView calculatorView = new CalculatorView(mContext);

                        calculatorView.setFormula(content);
                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mWordFillAbsolute.addView(calculatorView, params);

                    } else if (item.type.equalsIgnoreCase("3")) {
                        // 视频
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        int endIndex = attribute.lastIndexOf("\"");
                        String content = attribute.substring(startIndex, endIndex);

                        DmplayerView dmplayerView = new DmplayerView(mContext);

                        dmplayerView.setPath(content, 0);
                        dmplayerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ((DmplayerView) v).start();

                            }
                        });
                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mWordFillAbsolute.addView(dmplayerView, params);


                    } else if (item.type.equalsIgnoreCase("1")) {

                        // 数理模型
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
                        int endIndex = attribute.lastIndexOf("\"");
                        String content = attribute.substring(startIndex, endIndex);


                        MathModelView mathModelView = new MathModelView(mContext);

                        mathModelView.setFilePath(content);

                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
                        mWordFillAbsolute.addView(mathModelView, params);

                    } else if (item.type.equalsIgnoreCase("2")) {
                        String attribute = item.attribute;
                        int startIndex = attribute.indexOf("path=\"") + "path=\"".length();

                        int endIndex = attribute.lastIndexOf("\"");
                        final String path = attribute.substring(startIndex, endIndex);

                        ImageView dmsView = new ImageView(mContext);
                        dmsView.setImageResource(R.drawable.widget_dms_bt);
                        dmsView.setTag(path);

                        dmsView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String strPath = "file://" + path;
                                OtherUtils.startDMS(mContext, strPath);
                            }
                        });

                        params = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 130);
                        mWordFillAbsolute.addView(dmsView, params);
                    }

                } else if (item.tag.equalsIgnoreCase("frames")) {

                    // 图片轮播
                    String attribute = item.attribute;
                    int widthStart = attribute.indexOf("width=\"") +"width=\"".length();
                    int heightStart = attribute.indexOf("height=\"") +"height=\"".length();
                    int filesStart = attribute.indexOf("files=\"") + "files=\"".length();

                    int width = 0;
                    int height = 0;
                    try{
                        width = Integer.parseInt(
                                (String) attribute.subSequence(widthStart, attribute.indexOf("\"", widthStart)));
                        height = Integer.parseInt(
                                (String) attribute.subSequence(heightStart, attribute.indexOf("\"", heightStart)));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    String fileString = attribute.substring(filesStart,attribute.lastIndexOf("\""));

                    String [] imgs = null;
                    if (fileString != null){
                        try {
                            imgs = fileString.split(",");
                        } catch(PatternSyntaxException e){
                            e.printStackTrace();
                        }
                    }

                    ImgSwitcher imgSwitcher = new ImgSwitcher(mContext,imgs,300,true);
                    params = new AbsoluteLayout.LayoutParams(width, height, item.x, item.y + 10);
                    mWordFillAbsolute.addView(imgSwitcher, params);

                } // else.  不画了

            }


        }

        List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);
        if (inputs != null) {
            int num = inputs.size();
            for (int i = 0; i < num; ++i) {
                CustomFillComView.FillPosInfo info = inputs.get(i);
                String strCon = mSubInfo.getFillViewContentById(i);
                if (strCon != null) {

                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(info.width, info.height + 100, info.x, info.y + 10);
                    WordDispComView wordView = new WordDispComView(mContext, strCon, info.width, info.height, i);
                    mWordFillAbsolute.addView(wordView, params);
                }
            }
        }

        //手写：
        initHandWrite();

        // 答案
        initAnswerPart(uiWidth, mSubInfo.dispAnswers);

        // 解析
        initAnalysisPart(uiWidth, mSubInfo.analysisStr);

    }

    @Override
    public void submit() {
        if (mEditTextList != null) {
            for (int i = 0; i < mEditTextList.size(); ++i) {
                mEditTextList.get(i).setEnabled(false);
            }
        }
        mCurEditIndex = -1;
        if (isZhuGuan()) {
            mSubDoInfo.subCtrlInfo.subResult = 8;
        }
        else {
            int result = mSubDoInfo.subCtrlInfo.subResult;
            if (result == 0) {
                setShowAnim(true);
            }
            else {
                setShowAnim(false);
            }
            BaseSubView.EvaluateInfo info = pretendUserEvaluate();
            mUserScore = info.userScore;
            mSubDoInfo.subCtrlInfo.subResult = info.result;
            if (mEditTextList != null) {
                for (int i = 0; i < mEditTextList.size(); ++i) {
                    if (itemIsRight(i)) {
                        mEditTextList.get(i).setTextColor(0xff79cd27);
                    }
                    else {
                        mEditTextList.get(i).setTextColor(0xfff73920);
                    }
                }
            }
            showScore();
        }
    }

}
