/*
 * Serves pages from a caller-supplied fragment list: page i is the fragment at index i, and the
 * page count is the list size; the list is kept by reference, not copied.
 */
package com.dortevio.knowledge.detail.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class VideoPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> videoFragmentList;

    public VideoPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        videoFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        return videoFragmentList.get(i);
    }

    @Override
    public int getCount() {
        return videoFragmentList.size();
    }
}
