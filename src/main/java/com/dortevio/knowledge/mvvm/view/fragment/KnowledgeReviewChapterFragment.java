/*
 * Builds a chapter directory tree for one book from a flat chapter list and lets the user pick a
 * chapter in it. On every resume it asks the view model for the book's chapters. observerChapter
 * stores them, rebuilds the tree through setNodeData and passes the bean to ChapterManager.
 * setNodeData links nodes by pid into up to three levels and locks the node whose name matches the
 * selection held in static fields of KnowledgeRelationReviewActivity. Clicking a leaf reports it
 * to ChapterManager; if the leaf was not locked, it becomes the new selection, the tree is rebuilt
 * and the row is highlighted.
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
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationReviewActivity;
import com.dortevio.knowledge.mvvm.view.adapter.DirectoryNodeBinder;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KnowledgeReviewChapterFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {
    private RecyclerView mRecyclerview;
    private TreeViewAdapter adapter;
    /**
     * Tree roots handed to the adapter; setNodeData clears and refills this same list before each
     * refresh.
     */
    private List<TreeNode> nodes = new ArrayList<>();
    /**
     * Flat chapter list from the last response; levels are linked by pid, not by position in the
     * list.
     */
    private List<ChapterItemBean> chapterList = new ArrayList<>();
    private String mBookId;
    private static final String arg_chapter_bookId = "arg_chapter_bookId";
    /**
     * Length of the longest chapter number found in the last build, never below INDEX_FIRST; each
     * clicked leaf is given this value.
     */
    private int mMaxLen;
    private ChapterFragment.INotifyEventListener mListener;
    public final static int INDEX_FIRST = 3;
    public final static int INDEX_SECOND = 6;
    public final static int INDEX_THIRD = 9;

    /**
     * Stores the book id in the arguments, where onFragmentFirstVisible reads it back.
     */
    public static KnowledgeReviewChapterFragment newInstance(String mbookId) {
        KnowledgeReviewChapterFragment fragment = new KnowledgeReviewChapterFragment();
        Bundle args = new Bundle();
        args.putString(arg_chapter_bookId, mbookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_chapter;
    }


    /**
     * Adds the 15dp spacing decoration only when the list has no decoration at index 0, then sets
     * a vertical linear layout manager.
     */
    @Override
    protected void findViewById(View view) {
        mRecyclerview = view.findViewById(R.id.recyclerview);
        if ((mRecyclerview.getItemDecorationCount() > 0)) {
            RecyclerView.ItemDecoration itemDecorationAt = mRecyclerview.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15f)));
            }
        } else {
            mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15f)));
        }
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


    /**
     * Reads the book id, builds the adapter over the shared nodes list with a single
     * DirectoryNodeBinder, and installs the click handling.
     */
    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            mBookId = getArguments().getString(arg_chapter_bookId);
        }
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new TreeViewAdapter(nodes, Arrays.asList(new DirectoryNodeBinder()));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

                if (!node.isLeaf()) {
                    //只有非叶子节点才需要进行缩放动画
                    onToggle(!node.isExpand(), holder);
                }
                // The parent name of the clicked node is stored as the selected module;
                // setNodeData uses it to limit second-level locking to that parent's children.
                ChapterItemBean parentBean = null;
                if (node.getParent() != null && node.getParent().getContent() != null) {
                    parentBean = (ChapterItemBean) node.getParent().getContent();
                }
                if (parentBean != null && !TextUtils.isEmpty(parentBean.getName())) {
                    KnowledgeRelationReviewActivity.selectModuleNameItemPosition = parentBean.getName();
                }

                // A leaf carries a chapter, which is given mMaxLen and reported to ChapterManager
                // on every click, locked or not.
                if (node.isLeaf()) {
                    ChapterItemBean bean = (ChapterItemBean) node.getContent();
                    bean.setMaxLen(mMaxLen);
                    ChapterManager.getInstance().notifyChapterImformation(bean);
                    // The new selection is stored before setNodeData rebuilds, so the rebuilt tree
                    // locks this chapter by name.
                    if (!node.isLocked()) {
                        KnowledgeRelationReviewActivity.selectChapterItemPosition = bean.getName();
                        setNodeData();
                    }
                    // Runs after the rebuild; the argument is true here, so the row gets the
                    // selected text color.
                    if (!node.isLocked()) {
                        onSelect(!node.isLocked(), holder);
                    }

                }
                return false;
            }

            // Rotation is relative: 90 degrees on expand and -90 on collapse, so the arrow stays
            // correct only if the two calls alternate. Nodes start expanded because setNodeData
            // calls expandAll on each of them.
            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                int rotateDegree;
                if (isExpand) {
                    rotateDegree = 90;
                } else {
                    rotateDegree = -90;
                }
                ivArrow.animate().rotationBy(rotateDegree).start();
            }

            // True gives the selected text color and false the default one.
            @Override
            public void onSelect(boolean islocak, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                TextView tvName = dirViewHolder.getTvName();
                if (islocak) {
                    tvName.setTextColor(Color.parseColor("#268afa"));
                } else {
                    tvName.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        mRecyclerview.setAdapter(adapter);
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * Reloads on every resume, so the tree is rebuilt each time a response arrives.
     */
    @Override
    public void onFragmentResume() {
        //加载章节数据
        mViewModel.getUserBookCataKnowledgeInfo("" + mBookId);
    }

    /**
     * Ties observerChapter to this fragment's lifecycle.
     */
    @Override
    public void registViewModel() {
        mViewModel.getUserBookCataKnowledgeInfoMutableLivdData().observe(this, observerChapter);
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }


    /**
     * Entries with pid 0 become roots, entries whose pid equals a root's id become its children,
     * and entries whose pid equals a child's id become grandchildren. Each level scans the whole
     * list. Example: ids 1 (pid 0), 5 (pid 1) and 9 (pid 5) give 1 > 5 > 9. Entries deeper than
     * three levels, or whose pid matches no listed id, are left out.
     */
    private void setNodeData() {
        nodes.clear();
        if (!Utils.isEmpty(chapterList)) {
            // Reset on each build, and only second- and third-level numbers can raise it. Example:
            // numbers "1.2" and "1.2.3" give 5, while numbers of three characters or fewer leave
            // it at 3.
            mMaxLen = INDEX_FIRST;
            for (int i = 0; i < chapterList.size(); i++) {
                //获取一级集合
                if (chapterList.get(i).getPid() == 0) {
                    int firstPid = chapterList.get(i).getId();  //一级目录id，即二级目录的pid
                    TreeNode<ChapterItemBean> parentNode = new TreeNode(chapterList.get(i));
                    parentNode.expandAll();
                    // Roots are locked on a name match alone.
                    if (!TextUtils.isEmpty(KnowledgeRelationReviewActivity.selectChapterItemPosition) && parentNode.getContent().getName().equals(KnowledgeRelationReviewActivity.selectChapterItemPosition)) {
                        parentNode.lock();
                    }
                    nodes.add(parentNode);

                    for (int j = 0; j < chapterList.size(); j++) {

                        //获取二级集合
                        if (chapterList.get(j).getPid() == firstPid) {
                            int secondPid = chapterList.get(j).getId();  //二级目录id，即三级目录的pid

                            //设置章节编号长度标识
                            if (mMaxLen < chapterList.get(j).getNo().length()) {
                                mMaxLen = chapterList.get(j).getNo().length();
                            }

                            TreeNode<ChapterItemBean> parentNodeSecond = new TreeNode(chapterList.get(j));
                            parentNodeSecond.expandAll();
                            KLog.e("bsgdbfabsdfdsf", "--------第一级--------->  " + parentNode.getContent().getName());
                            KLog.e("bsgdbfabsdfdsf", "---第二级----->  " + parentNodeSecond.getContent().getName());
                            // With a selected module, a second-level node is locked only under the
                            // root of that name, so a chapter with the same name under another
                            // root stays unlocked. Without a module, any name match locks.
                            if (!TextUtils.isEmpty(KnowledgeRelationReviewActivity.selectModuleNameItemPosition)) {
                                if (KnowledgeRelationReviewActivity.selectModuleNameItemPosition.equals(parentNode.getContent().getName())) {
                                    if (!TextUtils.isEmpty(KnowledgeRelationReviewActivity.selectChapterItemPosition) && parentNodeSecond.getContent().getName().equals(KnowledgeRelationReviewActivity.selectChapterItemPosition)) {
                                        parentNodeSecond.lock();
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(KnowledgeRelationReviewActivity.selectChapterItemPosition) && parentNodeSecond.getContent().getName().equals(KnowledgeRelationReviewActivity.selectChapterItemPosition)) {
                                    parentNodeSecond.lock();
                                }
                            }
                            parentNode.addChild(parentNodeSecond);
                            for (int k = 0; k < chapterList.size(); k++) {
                                //获取三级集合
                                if (chapterList.get(k).getPid() == secondPid) {

                                    //设置章节编号长度标识
                                    if (mMaxLen < chapterList.get(k).getNo().length()) {
                                        mMaxLen = chapterList.get(k).getNo().length();
                                    }

                                    TreeNode<ChapterItemBean> parentNodeThrid = new TreeNode(chapterList.get(k));
                                    parentNodeThrid.expandAll();
                                    // Third-level nodes are locked on a name match regardless of
                                    // the selected module.
                                    if (!TextUtils.isEmpty(KnowledgeRelationReviewActivity.selectChapterItemPosition) && parentNodeThrid.getContent().getName().equals(KnowledgeRelationReviewActivity.selectChapterItemPosition)) {
                                        parentNodeThrid.lock();
                                    }
                                    parentNodeSecond.addChild(parentNodeThrid);

                                }
                            }
                        }
                    }


                }
            }
        }
        // Refresh runs even when chapterList is empty, which clears the displayed tree.
        adapter.refresh(nodes);
    }

    public void setNotifyListener(ChapterFragment.INotifyEventListener listener) {
        mListener = listener;
    }


    public interface INotifyEventListener {
        void notifyEvent(boolean refresh);
    }

    /**
     * Replaces the whole list with the response data, rebuilds the tree, then stores the bean in
     * ChapterManager.
     */
    private Observer<ChapterBean> observerChapter = new Observer<ChapterBean>() {
        @Override
        public void onChanged(ChapterBean chapterBean) {
            chapterList.clear();
            chapterList.addAll(chapterBean.getData());
            setNodeData();
            ChapterManager.getInstance().setChapterBean(chapterBean);
        }
    };
}
