/*
 * Pager adapter for math knowledge graph pages: it fixes the page type to
 * KnowledgeMathPageFragment and passes the manager and list unchanged to KnowledgePageAdapter.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.dortevio.knowledge.mvvm.view.fragment.KnowledgeMathPageFragment;

import java.util.List;

/**
 * 数学知识点关系图分页适配器
 */
public class KnowledgeMathPageAdapter extends KnowledgePageAdapter<KnowledgeMathPageFragment> {

    public KnowledgeMathPageAdapter(@NonNull FragmentManager fm, List<KnowledgeMathPageFragment> list) {
        super(fm, list);
    }
}
