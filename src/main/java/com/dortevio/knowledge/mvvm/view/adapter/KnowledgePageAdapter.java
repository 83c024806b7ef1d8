/*
 * Pages a fixed list of fragments in a ViewPager, returning the list's fragment for each position
 * and the list size as the page count, or zero when the list is null. clear removes the pages this
 * pager attached earlier, so a new adapter on the same pager builds its pages afresh.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.klog.KLog;

import java.util.List;

public class KnowledgePageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private List<String> mData;
    private List<T> mViewList;
    private int mSize;
    private FragmentManager mFragmentManager;

    public KnowledgePageAdapter(@NonNull FragmentManager fm, List<T> list) {
        super(fm);
        mFragmentManager = fm;
        mViewList = list;
    }

    /**
     * 移除该 ViewPager 已添加到 FragmentManager 中的分页，重新设置适配器时不会显示旧页面
     */
    public void clear(ViewPager container) {
        // FragmentPagerAdapter tags its pages as android:switcher:<viewId>:<itemId>, so this
        // prefix selects only the pages belonging to this container.
        String tagPrefix = "android:switcher:" + container.getId() + ":";
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment != null && fragment.getTag() != null && fragment.getTag().startsWith(tagPrefix)) {
                transaction.remove(fragment);
            }
        }
        // Committed immediately so the removal is finished before a new adapter is set. State loss
        // is allowed so this also runs after the host has saved its state.
        transaction.commitNowAllowingStateLoss();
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
