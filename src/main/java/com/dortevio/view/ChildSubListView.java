/*
 * A grid of numbered buttons, inflated from a fixed layout, for picking one child item of a
 * parent. Each visible button maps by position to an entry of childIndexList. setChildNum labels
 * the buttons, shows or hides them and selects the first one 100 ms later; setListener wires the
 * clicks; gotoNextItem moves the selection forward. Every selection path highlights the chosen
 * button and passes its mapped value to the listener, so setListener must have run before any
 * click or the delayed first selection.
 */
package com.dortevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;
import com.dortevio.util.HandlerUtil;

import java.util.List;

public class ChildSubListView extends RelativeLayout {
    /**
     * Position of the highlighted button, which is also its index into childIndexList.
     */
    private int currentIndex = 0;
    private OnItemClickListener listener;
    private GridLayout glChild;
    private List<Integer> childIndexList;

    public ChildSubListView(Context context) {
        super(context);
        init();
    }

    public ChildSubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChildSubListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null parent drops the root's layout params, so addView applies
        // RelativeLayout defaults.
        View regionView = LayoutInflater.from(getContext()).inflate(R.layout.popup_subject_child,
            null);
        glChild = regionView.findViewById(R.id.gl_child);
        addView(regionView);
    }

    public void setChildNum(int parentIndex, List<Integer> childIndexList) {
        this.childIndexList = childIndexList;
        int length = glChild.getChildCount();
        for (int i = 0; i < length; i++) {
            Button button = (Button) glChild.getChildAt(i);
            // Labels are 1-based: parentIndex 0 and button i 2 give "1-3". Hidden buttons get a
            // label too.
            String btnStr = (parentIndex + 1) + "-" + (i + 1);
            button.setText(btnStr);
            // Only the first childIndexList.size() buttons are shown and tagged. With 5 buttons
            // and 3 entries, buttons 3 and 4 become GONE.
            if (i < childIndexList.size()) {
                button.setTag(R.id.btnIndex, i);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        if (length > 0) {
            // The first entry is selected and reported 100 ms later on the main handler, which
            // resets any earlier selection.
            HandlerUtil.getMainH().postDelayed(() -> {
                currentIndex = 0;
                updateBtnStatus(currentIndex);
                int childSubIndex = childIndexList.get(currentIndex);
                listener.onClick(childSubIndex);
            }, 100);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < glChild.getChildCount(); i++) {
            Button button = (Button) glChild.getChildAt(i);
            button.setOnClickListener((v) -> {
                // The btnIndex tag set in setChildNum gives the button's position in the list.
                currentIndex = (int) v.getTag(R.id.btnIndex);
                updateBtnStatus(currentIndex);
                int childSubIndex = childIndexList.get(currentIndex);
                listener.onClick(childSubIndex);
            });
        }
    }

    /**
     * Gives the button at index the clicked background and every other button, hidden ones
     * included, the normal background.
     */
    private void updateBtnStatus(int index) {
        for (int i = 0; i < glChild.getChildCount(); i++) {
            if (i == index) {
                glChild
                    .getChildAt(i)
                    .setBackgroundResource(R.drawable.slt_btn_child_sub_clicked);
            } else {
                glChild
                    .getChildAt(i)
                    .setBackgroundResource(R.drawable.slt_btn_child_sub_normal);
            }
        }
    }

    /**
     * True when the selection is on the final entry, for example index 2 of a 3-entry list.
     */
    public boolean isLastItem() {
        return currentIndex + 1 == childIndexList.size();
    }

    /**
     * Precondition: isLastItem() is false. The next index is read from childIndexList with no
     * bounds check and no wrap-around.
     */
    public void gotoNextItem() {
        currentIndex++;
        updateBtnStatus(currentIndex);
        int childSubIndex = childIndexList.get(currentIndex);
        listener.onClick(childSubIndex);
    }

    /**
     * Receives the childIndexList value of the selected button, not the button's position.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
