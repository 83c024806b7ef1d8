/*
 * Pager adapter for knowledge study pages; it accepts any Fragment and passes the manager and page
 * list unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 知识点学习内容分页适配器
 */
public class StudyFragmentPagerAdapter extends KnowledgePageAdapter<Fragment> {

    public StudyFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
