/*
 * Builds the left half of a horizontal reading-comprehension question: the stem drawn as rich
 * media in a scroll view, a row of numbered radio buttons with one per child question, and a
 * bottom panel that holds the selected child's left area. After layout, the available height is
 * split between stem and bottom panel, and a zoom button lets the bottom panel cover the whole
 * height or go back to the split. Clicking a button calls selectChildView, which fills the bottom
 * panel and tells the parent's right view to show the same child. After the buttons are built,
 * gotoFirstSubjectSub runs 100 ms later and clicks either the last-used child or, once the paper
 * is handed in but not self-evaluated, the first subjective child.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.hori.connectline.HoriConnectLineSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.TagConvertFor53Read;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.noah_exam.widget.MyScrollView;

public class HoriReadComprehensiveLeftView extends RelativeLayout {
    private Context mContext;
    private HoriReadcomprehensiveSubView mSubView;
    private int mWidth;
    private InstanceRichMediaComView mMediaView;

    private MyScrollView introAndQuestionSv;
    private RelativeLayout leftTotalRl;
    private RelativeLayout questionViewRl;
    private LinearLayout subViewRl;
    private LinearLayout bottomLL;
    private ImageView zoomInOutIv;
    private TextView bottomTv;
    private RadioGroup childQuestionRg;
    private PaperDoInfo.SubDoInfo mSubDoInfo;
    private int subviewRlHeight;
    private float bottomLLInitY;
    private float questionViewInitY;
    private float questionTotalHeight;
    /**
     * Upper limit on the share of the available height given to the stem area.
     */
    private static final float UP_DOWN_RADIO=0.6f;
    private static final String TAG="HoriReadCompLeftView";
    /**
     * Share actually used; it drops below the limit when the stem is shorter than that share.
     */
    private float initRadio = UP_DOWN_RADIO;
    private boolean isZoomIn=false;
    private IBaseSubView subView;
    private int lastIndex = 0;
    private long clickStartTime;
    private boolean isHaveGotoFirstSubjectSub;
    private int leftTotalRlHeight;
    
    public HoriReadComprehensiveLeftView(Context context, HoriReadcomprehensiveSubView horiReadcomprehensiveView, PaperDoInfo.SubDoInfo subDoInfo,boolean isSample) {
        super(context);
        mContext = context;
        mSubView = horiReadcomprehensiveView;
        mWidth = horiReadcomprehensiveView.getLeftContentWidth();
        mSubDoInfo = subDoInfo;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.hori_read_comprehensive_left_view, this);
        questionViewRl = (RelativeLayout) findViewById(R.id.hori_read_comprehensive_left_question_rl);
        childQuestionRg = (RadioGroup) findViewById(R.id.hori_read_comprehensive_left_child_views_rg);
        subViewRl = (LinearLayout) findViewById(R.id.hori_read_comprehensive_left_sub_view_rl);
        bottomLL = findViewById(R.id.hori_read_comprehensive_left_bottom_ll);
        bottomTv = findViewById(R.id.hori_read_comprehensive_left_bottom_tv);
        introAndQuestionSv = findViewById(R.id.hori_read_comprehensive_left_intro_and_question_sv);
        zoomInOutIv = findViewById(R.id.hori_read_comprehensive_left_zoom_in_out_iv);
        leftTotalRl = findViewById(R.id.hori_read_comprehensive_left_rl);
        String stemStr = mSubView.dataSubInfo.stemStr;
        String mStemStr=TagConvertFor53Read.convert(stemStr);
        mMediaView = new InstanceRichMediaComView(mContext, mSubDoInfo.subID + 8000);
        mMediaView.draw(mStemStr, mWidth);
        questionViewRl.addView(mMediaView);
        initChildQuestionView();
        // 布局完成后按题干高度分配上下区域
        questionViewRl.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getHeight returns the measured stem height; bottomLLInitY
                // is recorded here only for logging.
                bottomLLInitY = questionViewRl.getHeight();
                Log.v(TAG, "bottomLLInitY = " + bottomLLInitY);
                int[] arr = new int[2];
                questionViewRl.getLocationOnScreen(arr);
                questionViewInitY = arr[1];
                // Available height runs from the stem's top on screen to the bottom of the screen.
                questionTotalHeight = ScreenUtil.getScreenHeight() - questionViewInitY;
                // Example: 1000 px available and a 400 px stem gives 400 <= 600, so initRadio
                // becomes 0.4, the scroll view is 400 tall and the bottom panel gets top margin
                // 400 and height 600; an 800 px stem keeps 0.6, a 600/400 split.
                if(questionViewRl.getHeight()<=(questionTotalHeight*UP_DOWN_RADIO)){
                    initRadio = (float) questionViewRl.getHeight() / questionTotalHeight;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLL.getLayoutParams();
                params.topMargin = (int) (initRadio * questionTotalHeight);
                params.height = (int) (questionTotalHeight - params.topMargin);
                bottomLL.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) introAndQuestionSv.getLayoutParams();
                params.height = (int) (initRadio * questionTotalHeight);
                Log.v(TAG, "params.height = " + params.height);
                introAndQuestionSv.setLayoutParams(params);
                // The panel is shown only after its margin and height are set, so it never appears
                // at its inflated size.
                bottomLL.setVisibility(VISIBLE);
            }
        });

        bottomTv.setOnClickListener(v -> {
            // setY moves only the drawn position, 300 dp upward, without touching layout params;
            // hiding the text stops a second shift.
            bottomLL.setY(bottomLL.getY() - DipUtil.dp2px(mContext, 300));
            bottomTv.setVisibility(GONE);
        });
        zoomInOutIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params = (LayoutParams) bottomLL.getLayoutParams();
                // Expanding sets top margin 0 so the panel fills the whole available height;
                // collapsing restores the initRadio split. The height is recomputed so the panel's
                // bottom stays at questionTotalHeight.
                if (!isZoomIn) {
                    params.topMargin = 0;
                    zoomInOutIv.setImageResource(R.drawable.ic_zoom_in);
                } else {
                    params.topMargin = (int) (initRadio * questionTotalHeight);
                    zoomInOutIv.setImageResource(R.drawable.ic_zoom_out);
                }
                params.height = (int) (questionTotalHeight - params.topMargin);
                bottomLL.setLayoutParams(params);
                isZoomIn = !isZoomIn;
            }
        });
        leftTotalRl.post(new Runnable() {
            @Override
            public void run() {
                // Records the panel height once it has been laid out.
                leftTotalRlHeight = leftTotalRl.getHeight();
            }
        });
    }

    public void initChildQuestionView() {
        // With no child sub views, no buttons are built and no child is selected automatically.
        if (mSubView.mChildSubViews == null || mSubView.mChildSubViews.size() == 0) {
            return;
        }
        childQuestionRg.removeAllViews();
        for (int i = 0; i < mSubView.mChildSubViews.size(); i++) {
            RadioButton radioButton = new RadioButton(mContext);
            // Label is question number then child number, e.g. index 2 and child 0 give "3-1".
            radioButton.setText(mSubDoInfo.index + 1 + "-" + (i + 1));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dp2px(mContext, 20));
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.selector_number_bg);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(mContext.getResources().getColorStateList(R.color.selector_number_bg));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DipUtil.dp2px(mContext, 60), DipUtil.dp2px(mContext, 30));
            params.rightMargin = DipUtil.dp2px(mContext, 15);
            // The last button is found from the number of child do-infos, not the number of child
            // views.
            if (i == mSubDoInfo.childSubDoInfos.length - 1) {
                params.rightMargin = 0;
            }
            childQuestionRg.addView(radioButton, params);
            // The tag holds the child index that the click handler reads back.
            radioButton.setTag(i);
            radioButton.setOnClickListener(v -> {
                int index = (int) v.getTag();
                clickStartTime=System.currentTimeMillis();
                Log.v(TAG,"t1 start time = "+clickStartTime+"ms");
                selectChildView(index);
                // Remembered so gotoFirstSubjectSub can select the same child again.
                lastIndex = index;
            });
        }
        // Delayed on the main handler so the buttons are attached before one is checked and
        // clicked.
        HandlerUtil.getMainH().postDelayed(this::gotoFirstSubjectSub,100);
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        if (mMediaView != null) mMediaView.setMediaViewClickListener(listener);
    }

    public void gotoFirstSubjectSub() {
        Log.v(TAG,"gotoFirstSubjectSub, this = "+this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)leftTotalRl.getLayoutParams();
        params.bottomMargin = 0;
        leftTotalRl.setLayoutParams(params);
        // Defaults to the last selected child; after handing in without self-evaluation it moves
        // to the first child whose do-info is subjective, and keeps lastIndex if none is.
        int firstSubjectSub = lastIndex;
        // 已交卷且未自评时，跳到第一道主观题
        if (mSubView.mPaperView.isHanded() && !mSubView.mPaperView.isSelfEvaluated()) {
            isHaveGotoFirstSubjectSub = true;
            for (int i = 0; i < mSubDoInfo.childSubDoInfos.length; i++) {
                if (mSubDoInfo.childSubDoInfos[i].isZhuGuan()) {
                    firstSubjectSub = i;
                    break;
                }
            }
        }
        // Checking the button and calling its click runs selectChildView and updates lastIndex;
        // any exception, for example when no button exists at that index, is ignored.
        try {
            ((RadioButton) childQuestionRg.getChildAt(firstSubjectSub)).setChecked(true);
            childQuestionRg.getChildAt(firstSubjectSub).callOnClick();
        } catch (Exception ignore) {
        }
    }

    private int childQuestionIndex = 0;

    /**
     * Replaces the bottom panel's content with the chosen child. A BaseHoriSubView supplies its
     * left area, a HoriConnectLineSubView gets a text telling the user to answer on the right, and
     * any other view supplies its whole content view; the right view is then updated with the same
     * index.
     */
    private void selectChildView(int childPosition) {
        childQuestionIndex = childPosition;
        subViewRl.removeAllViews();
        subView = mSubView.mChildSubViews.get(childQuestionIndex);
        // Computed before the null check; instanceof is false for null, and a null child returns
        // before the right view is updated.
        boolean flag = subView instanceof BaseHoriSubView;
        Log.v(TAG, "flag = " + flag);
        if(subView ==null){
            return;
        }
        if (flag) {
            BaseHoriSubView baseHoriSubView = (BaseHoriSubView) subView;
            View targetView = baseHoriSubView.getLeftArea();
            Log.v(TAG, "targetView parent " + targetView.getParent());
            // A view can have only one parent, so the left area is detached from wherever it was
            // last shown before being added here.
            ViewGroup viewGroup = (ViewGroup) targetView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(targetView);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) targetView.getLayoutParams();
            lp.width = mSubView.getLeftWidth();
            subViewRl.addView(targetView, lp);
            baseHoriSubView.refreshUiWhenCreated();
        } else if (subView instanceof HoriConnectLineSubView) {
            TextView tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dp2px(mContext, 20));
            tv.setText("请在右侧答题");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            subViewRl.addView(tv, params);
        } else {
            View targetView = subView.getContentView();
            subViewRl.addView(targetView);
        }
        mSubView.mRightView.updateChildUI(childPosition, subView);
    }
}
