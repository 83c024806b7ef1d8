/*
 * Builds the handwriting panel for a word-lattice question: a square pad holding a PenRecogView
 * set for single-word recognition, with a hint line below it. Each finished recognition sends its
 * first candidate to the owning sub-view's left view, which writes it into the focused blank and
 * moves focus to the next one. That left view is used without a null check, so it has to be
 * created before writing starts.
 */
package com.dortevio.noah_exam.hori.wordlattice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.util.FlipGesture;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

/**
 * @brief 词语格子手写答案控件
 */
public class HoriWordLatticeRightView extends LinearLayout {

    private Context mContext;
    private HoriWordLatticeSubView mSubView;

    public HoriWordLatticeRightView(Context context, HoriWordLatticeSubView subView) {
        super(context);
        mContext = context;
        mSubView = subView;

        initView();
    }

    // 初始化布局
    private void initView() {
        // 主布局向下设置为垂直排列
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // 手写部分
        LinearLayout handWriteLinear = new LinearLayout(mContext);
        handWriteLinear.setOrientation(LinearLayout.HORIZONTAL);
        handWriteLinear.setBackgroundResource(R.drawable.ne_hanwrite_lattic_big);
        // Insets the pen view 5dp on every side from the pad's framed background.
        int pading = DipUtil.dp2px(mContext, 5);
        handWriteLinear.setPadding(pading, pading, pading, pading);
        // A fixed 340dp square, placed 100dp below the top of this column.
        LayoutParams handLl = new LayoutParams(DipUtil.dp2px(mContext, 340), DipUtil.dp2px(mContext, 340));
        handLl.topMargin = DipUtil.dp2px(mContext, 100);
        addView(handWriteLinear, handLl);

        PenRecogView penRecogView = new PenRecogView(mContext);
        penRecogView.setUsePressStrokeStrickly();
        // Stroke width and single-word mode set how handwriting is captured; symbol recognition is
        // turned off.
        penRecogView.setPenThickness(30);
        penRecogView.setRecogSym(false);
        penRecogView.setRecogSingleWord(true);    //单字手写方式
        // The pen view fills the padded pad completely.
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        penRecogView.setLayoutParams(LP);
        penRecogView.setRecogSym(false);

        penRecogView.setOnRecognizeListener(new OnRecognizeListener() {
            @Override
            public void onRecogTemp(String[] recogniseResult, Path[] wordPath) {

            }

            @Override
            public void onRecogFinish(String[] recogniseResult, Path[] wordPath, short[] codes) {
                StringBuilder sb = new StringBuilder();
                for (String temp : recogniseResult) {
                    sb.append(temp);
                    sb.append("|");
                }

                // An empty result gives no input, so the blanks stay unchanged.
                if (recogniseResult.length == 0) {
                    return;
                }

                // Only the top candidate is used; the left view puts it into the current blank and
                // advances focus if another blank follows.
                mSubView.mLeftView.setRecogData(recogniseResult[0]);
            }
        });

        handWriteLinear.addView(penRecogView);

        // 手写中提示语
        TextView sTipTextView = new TextView(mContext);
        sTipTextView.setText("*手写/笔写输入");
        // Size is set in pixels converted from 12dp, so it scales with screen density.
        sTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dp2px(mContext, 12));
        sTipTextView.setTextColor(Color.parseColor("#ff9e9da6"));
        LayoutParams sTipParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sTipParams.topMargin = DipUtil.dp2px(mContext, 10);
        sTipParams.leftMargin = DipUtil.dp2px(mContext, 130);
        addView(sTipTextView, sTipParams);

        // Returning false leaves the touch unconsumed, so PenRecogView still receives the stroke
        // after the flip gesture is cancelled.
        penRecogView.setOnTouchListener((view, event) -> {
            FlipGesture.cancelFromSky();
            return false;
        });
    }
}
