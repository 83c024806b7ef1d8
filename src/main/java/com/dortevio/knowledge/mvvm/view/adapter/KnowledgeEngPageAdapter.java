/*
 * Pager adapter for English knowledge graph pages: it fixes the page type to
 * KnowledgeEngPageFragment and passes the manager and list unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.dortevio.knowledge.mvvm.view.fragment.KnowledgeEngPageFragment;

import java.util.List;

/**
 * 英语知识点关系图分页适配器
 */
public class KnowledgeEngPageAdapter extends KnowledgePageAdapter<KnowledgeEngPageFragment> {

    public KnowledgeEngPageAdapter(@NonNull FragmentManager fm, List<KnowledgeEngPageFragment> list) {
        super(fm, list);
    }
}
