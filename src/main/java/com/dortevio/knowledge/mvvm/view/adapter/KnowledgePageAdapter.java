package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortevio.conmonmodule.utils.klog.KLog;

import java.util.List;

/**
 * Pages come from a caller-owned fragment list held by reference. getItem runs only when the
 * FragmentManager lacks a fragment for that position.
 */
public class KnowledgePageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<String> mData;
    private List<T> mViewList;
    private int mSize;

    public KnowledgePageAdapter(@NonNull FragmentManager fm, List<T> list) {
        super(fm);
        mViewList = list;
    }

    @NonNull
    @Override
    public T getItem(int position) {
        KLog.d("zcl-test getItem position = " + position);
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }
}
