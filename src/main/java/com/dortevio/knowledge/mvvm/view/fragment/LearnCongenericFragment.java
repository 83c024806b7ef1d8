/*
 * Shows a circular menu of six placeholder knowledge-point labels with coloured ball icons.
 * Tapping an item shows a toast with its label, and tapping the centre shows a fixed message. The
 * view model is created, but this fragment registers nothing on it.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dortevio.conmonmodule.view.circleview.CircleMenuLayout;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.viewmodel.LearnCongenericViewModel;

public class LearnCongenericFragment extends LazyLoadBaseFragment<LearnCongenericViewModel> {

    private CircleMenuLayout mCircleMenuLayout;

    /**
     * Matched to mItemImgs by index, so both arrays must keep the same length (six here);
     * itemClick looks up the label by the same position.
     */
    private String[] mItemTexts = new String[] { "知识点1 ", "知识点2", "知识点3",
            "知识点4", "知识点5","知识点5" };
    private int[] mItemImgs = new int[] { R.drawable.gray_ball,
            R.drawable.greed_ball, R.drawable.red_ball,
            R.drawable.yellow_ball,R.drawable.gray_ball,R.drawable.gray_ball};


    /**
     * Both parameters are ignored and the arguments bundle is left empty.
     */
    public static LearnCongenericFragment newInstance(String param1, String param2) {
        LearnCongenericFragment fragment = new LearnCongenericFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_congeneric;
    }

    @Override
    protected void findViewById(View view) {
        // The menu is filled as soon as the view is bound, so it appears before the fragment first
        // becomes visible.
        mCircleMenuLayout = view.findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);

    }

    @Override
    protected LearnCongenericViewModel createViewModel() {
        return getViewModel(LearnCongenericViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        getArguments();

        // The click listener is attached only when the fragment first becomes visible.
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

            @Override
            public void itemClick(View view, int pos) {
                // pos comes from the menu built out of mItemTexts, so it stays within 0 to 5.
                Toast.makeText(getContext(), mItemTexts[pos],
                        Toast.LENGTH_SHORT).show();

            }

            @Override
            public void itemCenterClick(View view) {
                Toast.makeText(getContext(),
                        "我是中间点",
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Resume, pause and view-model registration do nothing for this screen.
     */
    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void registViewModel() {

    }
}
