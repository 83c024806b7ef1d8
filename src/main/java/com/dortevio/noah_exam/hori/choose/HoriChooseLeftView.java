/*
 * Draws a question stem whose blank is replaced by a fixed-size fill slot, then overlays a
 * TextView on that slot to show the chosen options. setData rewrites the stem. setWidth or setData
 * redraws once both content and a positive width exist. Each redraw recomputes the slot position,
 * moves the TextView there and refreshes the extra tag views.
 */
package com.dortevio.noah_exam.hori.choose;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.ExamOptionDataUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.util.TagViewDealer;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.List;

public class HoriChooseLeftView extends AbsoluteLayout {
    /**
     * The group and id tie the inserted fill slot to its drawn position; the tag group collects
     * the other tags drawn by TagViewDealer.
     */
    private static final int CUSTOM_FILL_GROUPID_STEM = 1;
    private static final int CUSTOM_FILL_TAG_GROUPID = 2001;
    private static final int FILL_ID = 929;
    private BaseRichMediaComView.IMediaViewClickListener mlistener;
    private int width;

    private String questionContent;
    private TagViewDealer tagViewDealer;
    private boolean mUnderLineFill = false;

    private InstanceRichMediaComView mediaComView;
    private TextView fillShowTV;

    public HoriChooseLeftView(Context context, int subId) {
        super(context);
        // The media view's id is offset by 8000 from the subject id.
        mediaComView = new InstanceRichMediaComView(context, subId + 8000);
        addView(mediaComView);

        // fillShowTV is added to the layout only during a redraw, once a slot position is known.
        fillShowTV = new TextView(context);
        fillShowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
        fillShowTV.setTextColor(0xff3ea1f4);
        fillShowTV.setPadding(0, 0, 0, 0);
        fillShowTV.setGravity(Gravity.CENTER);
        tagViewDealer = new TagViewDealer(this);
    }

    public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
        mlistener = listener;
        if (mediaComView != null) {
            mediaComView.setMediaViewClickListener(listener);
        }
    }

    public void setWidth(int width) {
        this.width = width;
        refreshQuestionContentView();
    }

    public void setData(String content) {
        content = Util.filterOrig(content);
        // dealStrContent sets mUnderLineFill, so it must run before the background below is
        // chosen.
        questionContent = dealStrContent(content);
        mediaComView.setTagGroupId(CUSTOM_FILL_TAG_GROUPID);
        if (mlistener != null) {
            mediaComView.setMediaViewClickListener(mlistener);
        }
        if (mUnderLineFill) {
            fillShowTV.setBackgroundResource(R.drawable.ne_line);
        } else {
            fillShowTV.setBackgroundColor(Color.TRANSPARENT);
        }
        refreshQuestionContentView();
    }

    public String getFillShowTvText() {
        return fillShowTV != null ? (String) fillShowTV.getText() : null;
    }

    /**
     * Joins the fill texts in list order with no separator; an empty list clears the slot.
     */
    public void fillUserAnswer(List<ExamOptionDataUtil.OptionItem> choiceValue) {
        final StringBuilder text = new StringBuilder();
        for (ExamOptionDataUtil.OptionItem answerItem: choiceValue) {
            text.append(answerItem.getFillText());
        }
        fillShowTV.setText(text);
    }

    /**
     * The correct or wrong colour applies only when results are shown; otherwise the normal fill
     * colour is used.
     */
    public void showResult(boolean isShowResult, boolean isCorrect) {
        final int colorId;
        if (isShowResult) {
            if (isCorrect) {
                colorId = R.color.correct;
            } else {
                colorId = R.color.wrong;
            }
        } else {
            colorId = R.color.textFill;
        }
        fillShowTV.setTextColor(getResources().getColor(colorId));
    }

    private String dealStrContent(String qStr) {
        if (qStr == null || qStr.equals("")) {
            return "";
        }
        Context context = getContext();
        // The slot is 150dp wide, with a height taken from a dimension resource.
        int width = DipUtil.dp2px(context, 150.0f);
        int height = context.getResources().getDimensionPixelSize(R.dimen.single_choose_space_fill_h);

        String defaultFill = Util.createNorFillCont(width, height, FILL_ID, CUSTOM_FILL_GROUPID_STEM);
        String signLineStr = String.valueOf(new char[]{});
        String signLineStr_1 = String.valueOf(new char[]{});

        if (qStr.contains(signLineStr)) {
            // Spaces are removed and the text is converted before searching, so the index refers
            // to this copy, while the replacement below acts on the original.
            String _temp = qStr.replaceAll(" ", "");
            _temp = StringUtil.toDbc(_temp);

            int index = _temp.indexOf(signLineStr);
            // If the marker is at the text's start or near its end, the answer text gets a line
            // background. Otherwise it gets one unless "(" precedes the marker and ")" sits four
            // characters after its start.
            if (!(index - 1 >= 0 && index + 4 < _temp.length())) {
                mUnderLineFill = true;
            } else {
                mUnderLineFill = (!(_temp.charAt(index - 1) == '(' && _temp.charAt(index + 4) == ')'));
            }
            qStr = qStr.replace(signLineStr, defaultFill);
        } else if (qStr.contains(signLineStr_1)) {
            mUnderLineFill = true;
            qStr = qStr.replace(signLineStr_1, defaultFill);
        }
        return qStr;
    }

    private void refreshQuestionContentView() {
        // Draws nothing until content and a positive width are both known.
        if (questionContent == null || width <= 0) {
            return;
        }
        CustomFillComView customFillView = mediaComView.getCustomFillComView();
        // 题干绘制
        mediaComView.draw(questionContent, width);

        int fillTvOffsetY = getContext().getResources().getDimensionPixelSize(R.dimen.padding_5);
        // Removing the TextView first lets it be re-added here, since Android will not add a view
        // that still has a parent.
        if (fillShowTV.getParent() != null) {
            ((ViewGroup) fillShowTV.getParent()).removeView(fillShowTV);
        }
        List<CustomFillComView.FillPosInfo> fillInfoList = customFillView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUPID_STEM);
        if (fillInfoList != null) {
            CustomFillComView.FillPosInfo temp = null;
            for (int i = 0; i < fillInfoList.size(); i++) {
                temp = fillInfoList.get(i);
                // Only the slot with FILL_ID gets the TextView, placed at its drawn bounds and
                // shifted down by a small padding.
                if (temp.id == FILL_ID) {
                    AbsoluteLayout.LayoutParams lp = new LayoutParams(temp.width, temp.height, temp.x, temp.y + fillTvOffsetY);
                    addView(fillShowTV, lp);
                    break;
                }
            }
        }
        // 绘制其他tag标签
        List<Util.TagStringInfo> tagList = customFillView.getTagPosInfoList(CUSTOM_FILL_TAG_GROUPID);
        tagViewDealer.refresh(tagList);
    }
}
