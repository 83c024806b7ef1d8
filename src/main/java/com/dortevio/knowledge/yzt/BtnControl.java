/*
 * Shows a row of 50×50 numbered buttons, one per sub-question, joined by a red dashed line through
 * their centres. setBtnCount creates the buttons and fills mButtonList and mCount, so it must run
 * before setBtnMarginTop, setHighLightBtn or onDraw can use them. A click reads the button's tag,
 * which is its zero-based index, and passes it to the registered OnBtnChooseLsn. setBtnMarginTop
 * later moves the 80-pixel gap and the highlighted background to follow the caller's current
 * question.
 */
package com.dortevio.knowledge.yzt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

import java.util.ArrayList;

@Deprecated
public class BtnControl extends LinearLayout {

    private static final String TAG = BtnControl.class.getSimpleName();

    private Paint mPaint = null;

    /**
     * Number of buttons that setBtnMarginTop and onDraw walk through; it is set by setBtnCount.
     */
    private int mCount = 0;

    private Path mPath = null;

    /**
     * Buttons in creation order, so each button's position in the list equals its tag.
     */
    private ArrayList<Button> mButtonList = new ArrayList<Button>();

    /**
     * Receives the zero-based index of the clicked button, taken from its tag.
     */
    public interface OnBtnChooseLsn {
        void btnChoose(int n);
    }

    public BtnControl(Context context) {
        super(context);
        initWidget();
    }

    public BtnControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget();
    }

    /*
     * 社题位置
     */
    
    public void setBtnMarginTop(int no){
        LinearLayout.LayoutParams ll_btn = null;
        Button b = null;
        // no is one-based. For no = 3, the button at index 3 gets the 80 px gap above it and the
        // button at index 2, labelled "3", gets the clicked background, so the gap always follows
        // the highlighted button. Index 0 keeps margin 0 in every case, and no = 0 highlights
        // nothing.
        for (int i = 0; i < mCount; i++) {
            b = mButtonList.get(i);
            ll_btn = (LayoutParams) b.getLayoutParams();
            if (i == 0) {
                ll_btn.topMargin =0;
            } else if (i == no) {
                ll_btn.topMargin =80;
            } else {
                ll_btn.topMargin =1;
            }
            if(i==no-1){
                b.setBackgroundResource(R.drawable.yzt_quesno_clk);
            } else {
                b.setBackgroundResource(R.drawable.yzt_quesno_nor);
            }
            // The margins were changed in place, and setting the params again asks for a new
            // layout so the change shows.
            b.setLayoutParams(ll_btn);
        }
        
    }
    
    
    private void initWidget() {
        // A layout skips its own onDraw unless told otherwise, and the dashed line is drawn there.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        // Dashes of 5 px drawn, 5 px skipped, starting 1 px into the pattern.
        PathEffect effects = new DashPathEffect(new float[] {
                5, 5, 5, 5
        }, 1);
        mPaint.setPathEffect(effects);
        mPath = new Path();
    }

    public void setHighLightBtn(int no) {
        // An index at or past the end of the list is ignored.
        if (mButtonList != null && mButtonList.size() > no) {
            mButtonList.get(no).setBackgroundResource(R.drawable.yzt_quesno_clk);
        }
    }

    public void setBtnCount(int count) {
        mCount = count;
        LinearLayout.LayoutParams ll_btn = null;
        View v = null;
        Button bt = null;
        for (int i = 0; i < count; i++) {
            // The fixed 50×50 size matches the width used in onDraw to find each button's centre.
            ll_btn = new LinearLayout.LayoutParams(50, 50);
            // These starting margins are the same ones setBtnMarginTop(1) would give.
            if (i == 0) {
                ll_btn.topMargin = 0;
            } else if (i == 1) {
                ll_btn.topMargin = 80;
            } else {
                ll_btn.topMargin = 1;
            }
            v = LayoutInflater.from(getContext()).inflate(R.layout.yzt_btncontrol,
                    null);
            bt = (Button)v.findViewById(R.id.yzt_bc);
            bt.setBackgroundResource(R.drawable.yzt_quesno);
            // The zero-based tag is what the click listener reports, and the label shows it as
            // one-based.
            bt.setTag(i);
            bt.setText(String.valueOf(i + 1));
            this.addView(bt, ll_btn);
            mButtonList.add(bt);
            bt.setOnClickListener(mOnClickLsn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the buttons' current positions, so it follows
        // margin changes. With mCount 0 it stays empty.
        mPath.reset();
        int width = 50;
        int half = width / 2;
        for (int i = 0; i < mCount; i++) {
            if (i == 0) {
                // Centre of the button: a button at left 10, top 100 gives the point (35, 125).
                mPath.moveTo(mButtonList.get(i).getLeft() + half,
                        mButtonList.get(i).getTop() + half);
            } else {
                mPath.lineTo(mButtonList.get(i).getLeft() + half,
                        mButtonList.get(i).getTop() + half);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }

    private OnBtnChooseLsn mOnBtnChooseLsn = null;

    public void setOnBtnChooseLsn(OnBtnChooseLsn obcl) {
        mOnBtnChooseLsn = obcl;
    }

    private OnClickListener mOnClickLsn = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in setBtnCount.
            int n = (Integer)v.getTag();
            if (mOnBtnChooseLsn != null) {
                mOnBtnChooseLsn.btnChoose(n);
            }
        }
    };
}
