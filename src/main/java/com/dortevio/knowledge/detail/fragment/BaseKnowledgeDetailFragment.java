package com.dortevio.knowledge.detail.fragment;

import androidx.fragment.app.Fragment;

/**
 * 知识点详情页中各标签页 Fragment 的基类
 */
public class BaseKnowledgeDetailFragment extends Fragment {
}
