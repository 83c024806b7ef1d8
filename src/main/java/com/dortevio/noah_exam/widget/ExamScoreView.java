/*
 * Shows an icon for how an answered objective question was marked, laid out vertically or
 * horizontally depending on the device. show ignores a null record and subjective questions;
 * otherwise the result code picks the wrong, half-right or right image.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.util.HardwareUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;

/**
 * 当答案展示出来之后，给用户说老师对你本题打了多少分的view
 *
 */
public class ExamScoreView extends LinearLayout {

    ImageView imageView;
    TextView textView;

    public ExamScoreView(Context context) {
        super(context);
        // Orientation is fixed at construction, based on HardwareUtil.isVerticalBig.
        setOrientation(HardwareUtil.isVerticalBig() ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView);
        addView(textView);
    }

    public void show(PaperDoInfo.SubDoInfo mSubDoInfo) {
        if (mSubDoInfo == null) {
            return;
        }

        showForCommon(mSubDoInfo);
    }

    private void showForCommon(PaperDoInfo.SubDoInfo mSubDoInfo) {

        // Subjective questions return before the image is touched, so any earlier image stays.
        if (BaseSubView.isSubjective(mSubDoInfo)) {// 主观题不显示
            return;
        }

        setScoreImage(mSubDoInfo.subResult); //1-正确 2-半对 3-末对 0:未答题
    }

    private void setScoreImage(int subResult) {
        // Codes 3 and 0 show wrong, 2 shows half-right, and every other value, such as 1, shows
        // right.
        if(subResult == 3||subResult == 0)
            imageView.setImageResource(R.drawable.ne_exam_wrong_big);
        else if(subResult == 2)
            imageView.setImageResource(R.drawable.ne_exam_half_big);
        else
            imageView.setImageResource(R.drawable.ne_exam_right_big);

    }

    private void setScoreText(int userScore) {
        textView.setText("+ " + userScore);
        textView.setTextColor(Color.RED);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
    }
}
