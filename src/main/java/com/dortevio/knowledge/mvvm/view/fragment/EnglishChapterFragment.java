/*
 * Shows a book's chapter catalogue as an expandable tree of up to three levels and reports the
 * chapter the user picks. On first visibility the fragment reads the book id and catalog from its
 * arguments and builds a TreeViewAdapter over the shared nodes list. On each resume it asks
 * KnowledgeRelationViewmodel for the catalogue; the observer replaces chapterList, rebuilds the
 * tree through setNodeData and stores the result in ChapterManager. The current selection lives in
 * static fields of KnowledgeRelationActivity: setNodeData locks the nodes whose names match it,
 * and a leaf click writes those fields, passes the chapter to ChapterManager and rebuilds the
 * tree.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewAdapter;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewBinder;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.mvvm.view.adapter.DirectoryNodeBinder;
import com.dortevio.knowledge.mvvm.view.adapter.FileNodeBinder;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnglishChapterFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {
    /**
     * 第一级
     */
    public static final int INDEX_FIRST = 3;
    /**
     * 第二级
     */
    public static final int INDEX_SECOND = 6;
    /**
     * 第三级
     */
    public static final int INDEX_THIRD = 9;
    private RecyclerView mRecyclerview;
    private TreeViewAdapter adapter;
    /**
     * This is the same list object the adapter was built with. setNodeData clears and refills it
     * in place before calling adapter.refresh.
     */
    private List<TreeNode> nodes = new ArrayList<>();
    /**
     * Flat catalogue entries from the last ViewModel result; the tree is derived from this list.
     */
    private List<ChapterItemBean> chapterList = new ArrayList<>();
    private String mBookId;

    private ChapterFragment.INotifyEventListener mListener;
    private static final String arg_catalog = "arg_catalog";
    private String mCatalog;


    /**
     * Longest number-code length found in the last rebuild: 3, 6 or 9. It is copied into each
     * clicked chapter before ChapterManager is notified.
     */
    private int mMaxLen;

    /**
     * Stores the book id and catalog; both are read back in onFragmentFirstVisible.
     */
    public static EnglishChapterFragment newInstance(String bookId, String catalog) {
        EnglishChapterFragment fragment = new EnglishChapterFragment();
        Bundle args = new Bundle();
        args.putString("arg_chapter_bookId", bookId);
        args.putString(arg_catalog, catalog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_chapter;
    }

    @Override
    protected void findViewById(View view) {
        mRecyclerview = view.findViewById(R.id.recyclerview);

        /**
         * RecyclerView.ItemDecoration 避免叠加使用
         * 若不是第一次加载，则replace过程无需remove、add操作
         */
        if (mRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecoration = mRecyclerview.getItemDecorationAt(0);
            if (itemDecoration == null) {
                mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15)));
            }
        } else {
            mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15)));
        }

        // The layout manager is set here and set again in onFragmentFirstVisible, where the
        // adapter is attached.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onFragmentResume() {
        // Requests the catalogue on every resume, and the result arrives through observerChapter.
        // mBookId is only assigned in onFragmentFirstVisible.
        mViewModel.getUserBookCataKnowledgeInfo(mBookId);
    }


    @Override
    public void registViewModel() {
        // The fragment is the lifecycle owner, so LiveData stops delivering updates once the
        // fragment is destroyed.
        mViewModel.getUserBookCataKnowledgeInfoMutableLivdData().observe(this, observerChapter);
    }

    private Observer<ChapterBean> observerChapter = new Observer<ChapterBean>() {
        @Override
        public void onChanged(ChapterBean chapterBean) {
            // The list is replaced rather than merged. Passing true lets setNodeData lock one
            // fallback chapter when no module is stored. ChapterManager receives the bean only
            // after the tree has been rebuilt.
            chapterList.clear();
            chapterList.addAll(chapterBean.getData());
            setNodeData(true);
            ChapterManager.getInstance().setChapterBean(chapterBean);
        }
    };

    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            mBookId = getArguments().getString("arg_chapter_bookId");
            mCatalog = getArguments().getString(arg_catalog, "");
        }
        // The adapter holds the nodes list itself, which is why setNodeData refills that list
        // instead of replacing it.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new TreeViewAdapter(
                nodes,
                Arrays.asList(new TreeViewBinder[]{new FileNodeBinder(), new DirectoryNodeBinder()}));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // Directory nodes only rotate their arrow, and the state passed is the opposite of
                // the node's current state.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), holder);
                }
                // On a leaf click, the parent's name, when present, is stored on the bean and as
                // the selected module. Later rebuilds then limit locking to children of that
                // parent.
                if (node.isLeaf()) {
                    ChapterItemBean bean = (ChapterItemBean) node.getContent();
                    if (node.getParent() != null && node.getParent().getContent() != null) {
                        ChapterItemBean parentChapter = (ChapterItemBean) node.getParent().getContent();
                        if (parentChapter != null && !TextUtils.isEmpty(parentChapter.getName())) {
                            bean.setMoudleName(parentChapter.getName());
                            KLog.e("sdufbausdfds", "-----> " + parentChapter.getName());
                            KnowledgeRelationActivity.selectModuleNameItemPosition = parentChapter.getName();
                        }
                    }
                    // The bean goes to ChapterManager on every leaf click, whether the node is
                    // locked or not.
                    bean.setMaxLen(mMaxLen);
                    ChapterManager.getInstance().notifyChapterImformation(bean);
                    // An unlocked leaf becomes the selected chapter, and the tree is rebuilt so
                    // that its new node comes out locked. A locked leaf already matches the
                    // selection and triggers no rebuild.
                    if (!node.isLocked()) {
                        KnowledgeRelationActivity.selectChapterItemPosition = bean.getName();
                        setNodeData(true);
                    }
                    if (!node.isLocked()) {
                        // Colours the clicked row. The node here is the one from before the
                        // rebuild, so it is still unlocked and true is passed.
                        onSelect(!node.isLocked(), holder);
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                // The holder must come from DirectoryNodeBinder, because it is cast without a
                // check.
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                // Rotation is relative: expanding turns the arrow by +90 degrees and collapsing
                // turns it by -90, so a pair of toggles returns it to where it started.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }

            @Override
            public void onSelect(boolean islocak, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                TextView tvName = dirViewHolder.getTvName();
                // true gives the selected colour #268afa; false gives the default #333333.
                if (islocak) {
                    tvName.setTextColor(Color.parseColor("#268afa"));
                } else {
                    tvName.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        mRecyclerview.setAdapter(adapter);
    }

    /**
     * Rebuilds the tree from chapterList with three nested scans over the whole list, so the work
     * grows with the cube of the entry count. A top node needs pid 0 and a 3-character code. A
     * second-level node has a 6-character code whose first 3 characters equal the top node's code.
     * A third-level node has a 9-character code that starts with the second-level code. For
     * example, codes 001, 001002 and 001002003 nest in that order, and mMaxLen ends at 9.
     */
    private void setNodeData(boolean isSelectFirstChapterItemPosition) {
        nodes.clear();
        // Local copy of the flag, so the fallback lock below can happen at most once per rebuild.
        boolean selectFirstChapterItemPosition = isSelectFirstChapterItemPosition;
        if (!Utils.isEmpty(chapterList)) {

            // Starts at the first-level length and is raised as deeper codes are found. With only
            // 3- and 6-character codes it ends at 6.
            mMaxLen = INDEX_FIRST; //单元

            for (int i = 0; i < chapterList.size(); i++) {
                KLog.e("husfuduf", "------> " + chapterList.get(i).getPid());
                if (chapterList.get(i).getPid() == 0) {
                    if (chapterList.get(i).getNo().length() == INDEX_FIRST) {

                        TreeNode<ChapterItemBean> parentNode = new TreeNode<>(chapterList.get(i));
                        // Top nodes are locked on a plain name match with the selected chapter,
                        // regardless of the stored module.
                        if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition)) {

                            if (parentNode.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                parentNode.lock();
                            }
                        }
                        // Every node is expanded, so the whole catalogue is shown at once.
                        parentNode.expandAll();
                        nodes.add(parentNode);
                        for (int j = 0; j < chapterList.size(); j++) {
                            if (chapterList.get(j).getNo().length() == INDEX_SECOND && chapterList.get(j).getNo().substring(0, INDEX_FIRST).equals(chapterList.get(i).getNo())) {
                                if (mMaxLen < chapterList.get(j).getNo().length())
                                    mMaxLen = chapterList.get(j).getNo().length(); //课程

                                TreeNode<ChapterItemBean> parentNodeSecond = new TreeNode<>(chapterList.get(j));
                                KLog.e("huangjialin", "--aaaaaa---> " + KnowledgeRelationActivity.selectModuleNameItemPosition);
                                // When a module is stored, a second-level node is locked only if
                                // its parent's name equals that module and its own name equals the
                                // selected chapter.
                                if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectModuleNameItemPosition)) {

                                    KLog.e("huangjialin", "-----> " + KnowledgeRelationActivity.selectModuleNameItemPosition + "    " + parentNode.getContent().getName());
                                    if (KnowledgeRelationActivity.selectModuleNameItemPosition.equals(parentNode.getContent().getName())) {
                                        if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                            if (parentNodeSecond.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                                parentNodeSecond.lock();
                                            }
                                        }
                                    }
                                } else {
                                    // When no module is stored, only the first second-level name
                                    // match in list order is locked, and only when the caller
                                    // passed true.
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                        if (parentNodeSecond.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition) && selectFirstChapterItemPosition) {
                                            selectFirstChapterItemPosition = false;

                                            parentNodeSecond.lock();
                                        }
                                    }
                                }
                                parentNodeSecond.expandAll();
                                parentNode.addChild(parentNodeSecond);
                                for (int k = 0; k < chapterList.size(); k++) {
                                    if (chapterList.get(k).getNo().length() == INDEX_THIRD && chapterList.get(k).getNo().substring(0
                                            , INDEX_SECOND).equals(chapterList.get(j).getNo())) {
                                        if (mMaxLen < chapterList.get(k).getNo().length())
                                            mMaxLen = chapterList.get(k).getNo().length(); //子课程
                                        TreeNode<ChapterItemBean> parentNodeThrid = new TreeNode<>(chapterList.get(k));
                                        parentNodeThrid.expandAll();
                                        if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                            // Third-level nodes are locked on a name match under
                                            // the stored module, when one is stored.
                                            if (parentNodeThrid.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)
                                                    && (TextUtils.isEmpty(KnowledgeRelationActivity.selectModuleNameItemPosition)
                                                    || KnowledgeRelationActivity.selectModuleNameItemPosition.equals(parentNodeSecond.getContent().getName()))) {
                                                parentNodeThrid.lock();
                                            }
                                        }
                                        parentNodeSecond.addChild(parentNodeThrid);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // Runs even when chapterList is empty, which leaves the tree cleared.
        adapter.refresh(nodes);
    }


    @Override
    public void onFragmentPause() {
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }


    /**
     * The new bundle keeps the existing arguments and replaces the catalog. mBookId keeps the value it already read.
     */
    public void refresh(String catalog) {
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        args.putString(arg_catalog, catalog);
        // Fragment.setArguments throws IllegalStateException once the fragment's state is saved,
        // so the bundle is replaced only before that point. mCatalog is updated in both cases.
        if (!isStateSaved()) {
            setArguments(args);
        }
        this.mCatalog = catalog;
    }

    public interface INotifyEventListener {
        void notifyEvent(boolean event);
    }
}
