/*
 * Pager adapter for exam point pages; it accepts any Fragment and passes the manager and page list
 * unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 考点定位分页适配器
 */
public class ExamLocationFragmentAdapter extends KnowledgePageAdapter<Fragment> {

    public ExamLocationFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
