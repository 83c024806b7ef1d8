/*
 * Pager adapter for diagnosis report pages: it fixes the page type to DiagnosePageFragment and
 * passes the fragment manager and page list unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.dortevio.knowledge.mvvm.view.fragment.DiagnosePageFragment;

import java.util.List;

/**
 * 诊断报告分页适配器
 */
public class DiagnoseFragmentPagerAdapter extends KnowledgePageAdapter<DiagnosePageFragment> {

    public DiagnoseFragmentPagerAdapter(@NonNull FragmentManager fm, List<DiagnosePageFragment> list) {
        super(fm, list);
    }
}
