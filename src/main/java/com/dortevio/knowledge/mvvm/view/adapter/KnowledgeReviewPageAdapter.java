/*
 * Pager adapter for preview knowledge graph pages: it fixes the page type to
 * KnowledgeReviewPageFragment and passes the manager and list unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.dortevio.knowledge.mvvm.view.fragment.KnowledgeReviewPageFragment;

import java.util.List;

/**
 * 预习（自习室）知识点关系图分页适配器
 */
public class KnowledgeReviewPageAdapter extends KnowledgePageAdapter<KnowledgeReviewPageFragment> {

    public KnowledgeReviewPageAdapter(@NonNull FragmentManager fm, List<KnowledgeReviewPageFragment> list) {
        super(fm, list);
    }
}
