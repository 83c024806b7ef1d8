/*
 * Generic pager adapter for question pages; the caller picks the Fragment subtype T, and the
 * manager and list go unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 题目分页适配器（每页一道题）
 */
public class TopicFragmentAdapter<T extends Fragment> extends KnowledgePageAdapter<T> {

    public TopicFragmentAdapter(@NonNull FragmentManager fm, List<T> list) {
        super(fm, list);
    }
}
