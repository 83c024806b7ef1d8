/*
 * Builds a vertical stack of score marks for one sub-question and places it at an absolute
 * position in an AbsoluteLayout. show uses the common mode: a right, half or wrong image for
 * objective questions, and nothing for subjective ones. showForExam also adds a red "+ score"
 * label. It does so when the user scored above zero on a subjective question, or on an objective
 * one with result 1 or 2.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;

public class ScoreView extends LinearLayout {
    public ScoreView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Returns null and adds nothing when the parent or the info is null; otherwise the returned
     * view is already attached.
     */
    public static ScoreView show(AbsoluteLayout parent, PaperDoInfo.SubDoInfo mSubDoInfo, int width, int height) {
        if (parent == null || mSubDoInfo == null) {
            return null;
        }
        Context context = parent.getContext();

        ScoreView newScoreView = new ScoreView(context);
        showForCommon(newScoreView, mSubDoInfo);

        int layoutWidth = width;
        if (layoutWidth == 0) {
            // A width of 0 falls back to half the screen width minus 25 dp. For example, a 1080 px
            // screen at 2 px per dp gives 540 - 50 = 490.
            layoutWidth = ScreenUtil.getScreenWidth() / 2 - DipUtil.dp2px(newScoreView.getContext(), 25);
        }

        // Placed with wrapped size at x = layoutWidth - 150 dp and y = height / 2; with the
        // numbers above, x is 490 - 300 = 190.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutWidth - DipUtil.dp2px(newScoreView.getContext(), 150),
                height / 2);

        parent.addView(newScoreView, params);
        return newScoreView;
    }

    private static void showForExam(ScoreView newScoreView, PaperDoInfo.SubDoInfo mSubDoInfo) {
        if (BaseSubView.isSubjective(mSubDoInfo)) {
            if (mSubDoInfo.userScore > 0) {
                setScoreText(newScoreView, mSubDoInfo.userScore);
            }
        }else {
            setScoreImage(newScoreView, mSubDoInfo.subResult);
            if (mSubDoInfo.subResult == 1 || mSubDoInfo.subResult == 2) {
                if (mSubDoInfo.userScore > 0) {
                    setScoreText(newScoreView, mSubDoInfo.userScore);
                }
            }

        }

    }

    private static void showForCommon(ScoreView newScoreView, PaperDoInfo.SubDoInfo mSubDoInfo) {
        if (BaseSubView.isSubjective(mSubDoInfo)) {
            return;
        }
        setScoreImage(newScoreView, mSubDoInfo.subResult);

    }

    private static void setScoreImage(ScoreView newScoreView, int subResult) {
        ImageView imageView = new ImageView(newScoreView.getContext());
        // Results 0 and 3 show the wrong image, 2 shows the half image, and every other value
        // shows the right image.
        if (subResult == 3 || subResult == 0) {
            imageView.setImageResource(R.drawable.ne_exam_wrong_big);
        } else if (subResult == 2) {
            imageView.setImageResource(R.drawable.ne_exam_half_big);
        } else {
            imageView.setImageResource(R.drawable.ne_exam_right_big);
        }
        newScoreView.addView(imageView);
    }

    private static void setScoreText(ScoreView newScoreView, int userScore) {
        TextView textView = new TextView(newScoreView.getContext());
        // Shown as "+ " followed by the score, for example "+ 5", in red at 32 dip.
        textView.setText("+ " + userScore);
        textView.setTextColor(Color.RED);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        newScoreView.addView(textView);
    }
}
