/*
 * Pages through a list of questions with one QuestionFragment per position, created on demand from
 * the position and the review flag. It keeps its own list of fragments by position, filled both
 * when it creates a fragment and when the pager restores one, so onBackPress can reach every
 * fragment it knows of.
 */
package com.dortevio.mistakenote.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题详情的翻页适配器：每道题一页 QuestionFragment（题目由所在页面按页序号取）。
 * 同一位置总是返回同一个碎片，页面可通过 getItem 直接操作它。
 */
public class MyQuestionAdapter extends FragmentStatePagerAdapter {

    private final List<?> mQuestionList;
    private final boolean mIsCustomReview;
    private final List<QuestionFragment> mFragments = new ArrayList<>();

    public MyQuestionAdapter(FragmentManager fm, List<?> questionList) {
        this(fm, questionList, false);
    }

    public MyQuestionAdapter(FragmentManager fm, List<?> questionList, boolean isCustomReview) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mQuestionList = questionList;
        mIsCustomReview = isCustomReview;
    }

    @Override
    public Fragment getItem(int position) {
        // Pads with nulls so set(position) works past the current end; e.g. size 2 and position 4
        // add three nulls.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        QuestionFragment fragment = mFragments.get(position);
        if (fragment == null) {
            fragment = QuestionFragment.newInstance(position, mIsCustomReview);
            mFragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // The pager may restore a saved fragment instead of calling getItem, so the cached entry
        // is replaced with the one actually shown.
        mFragments.set(position, (QuestionFragment) item);
        return item;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mQuestionList == null ? 0 : mQuestionList.size();
    }

    /**
     * 返回键：通知已建的各页（停止播放声音等）。
     */
    public void onBackPress() {
        for (QuestionFragment fragment : mFragments) {
            if (fragment != null) {
                fragment.onBackPress();
            }
        }
    }
}
