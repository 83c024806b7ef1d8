/*
 * Shows a book's chapters as a tree of up to three levels and reports clicks on the last level.
 * The view model's chapter LiveData feeds observerChapter, which copies the items into chapterList
 * and calls setNodeData. That method nests items by the length and prefix of their no codes, locks
 * the node whose name matches the selection kept in KnowledgeRelationActivity's static fields, and
 * refreshes the adapter. A leaf click writes those static fields, rebuilds the tree so the lock
 * moves, and passes the item to ChapterManager. The adapter is created in onFragmentFirstVisible
 * and must exist before any data reaches setNodeData.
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
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.mvvm.view.adapter.DirectoryNodeBinder;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MathChapterFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    /**
     * Bundle key that newInstance writes the book id under; onFragmentFirstVisible reads it back.
     */
    public static final String arg_chapter_bookId = "arg_chapter_bookId";
    /**
     * Root nodes of the tree; setNodeData clears and refills this same list before each adapter
     * refresh.
     */
    private List<TreeNode> nodes = new ArrayList<>();
    private String mBookId;
    private TreeViewAdapter adapter;
    private RecyclerView mRecyclerview;
    /**
     * Flat item list from the latest ChapterBean, replaced whole on every update.
     */
    private List<ChapterItemBean> chapterList = new ArrayList<>();
    private ChapterFragment.INotifyEventListener mListener;
    /**
     * Length of the longest no code seen by the last setNodeData run (3, 6 or 9), so it marks the
     * deepest level present; it is copied onto each clicked leaf.
     */
    private int mMaxLen;//判断当前level2层级 还是level3的层级
    /**
     * Length of a no code at each tree level; each level adds three characters, so a child's code
     * begins with its parent's whole code.
     */
    public static final int INDEX_FIRST = 3;
    public static final int INDEX_SECOND = 6;
    public static final int INDEX_THIRD = 9;

    public static MathChapterFragment newInstance(String bookId) {
        MathChapterFragment fragment = new MathChapterFragment();
        Bundle args = new Bundle();
        args.putString(arg_chapter_bookId, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_chapter;
    }

    @Override
    protected void findViewById(View view) {
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The 15 dp spacing is added only when index 0 holds no decoration, so a repeated call
        // does not add the spacing a second time.
        if (mRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = mRecyclerview.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15)));
            }
        } else {
            mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15)));
        }
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Runs on each emission of the LiveData observed in registViewModel; data and its getData()
     * list must be non-null, or addAll throws. The tree is rebuilt before the bean is handed to
     * ChapterManager.
     */
    private Observer<ChapterBean> observerChapter = new Observer<ChapterBean>() {
        @Override
        public void onChanged(ChapterBean data) {
            chapterList.clear();
            chapterList.addAll(data.getData());
            setNodeData();
            ChapterManager.getInstance().setChapterBean(data);
        }
    };

    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            mBookId = getArguments().getString(arg_chapter_bookId);
        }
        // Replaces the layout manager that findViewById set.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // DirectoryNodeBinder is the only binder given, which is why the callbacks below cast
        // every holder to its ViewHolder.
        adapter = new TreeViewAdapter(nodes, Arrays.asList(new DirectoryNodeBinder()));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {

                // A parent click only rotates the arrow, passing the negation of the node's
                // current expand flag.
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);

                }
                if (node.isLeaf()) {//最后一层章节点击 获取知识点信息

                    // For a leaf, the parent row's name, when present, becomes the module name;
                    // both names go into KnowledgeRelationActivity's static fields, which
                    // setNodeData reads to choose the locked node.
                    ChapterItemBean chapterItemBean = (ChapterItemBean) node.getContent();

                    ChapterItemBean pid = null;
                    if (node.getParent() != null) {
                        if (node.getParent().getContent() != null) {
                            pid = (ChapterItemBean) node.getParent().getContent();
                        }
                    }
                    if (pid != null && !TextUtils.isEmpty(pid.getName())) {
                        chapterItemBean.setMoudleName(pid.getName());
                        KnowledgeRelationActivity.selectModuleNameItemPosition = pid.getName();
                    }
                    chapterItemBean.setMaxLen(mMaxLen);//获取当前是第几层级
                    ChapterManager.getInstance().notifyChapterImformation(chapterItemBean);
                    // An unlocked leaf becomes the selection and setNodeData builds fresh nodes,
                    // so the old lock disappears and this item's node is locked; an already locked
                    // leaf skips both the rebuild and the recoloring.
                    if (!node.isLocked()) {
                        KnowledgeRelationActivity.selectChapterItemPosition = chapterItemBean.getName();//最后一级选中项
                        setNodeData();
                    }

                    if (!node.isLocked()) {
                        // The condition just checked makes this argument true, so onSelect applies
                        // the highlight color to this holder.
                        onSelect(!node.isLocked(), holder);
                    }

                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                // Expanding turns the arrow by +90 degrees and collapsing by -90, relative to its
                // current angle, so the two cancel out.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }

            @Override
            public void onSelect(boolean islocak, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                TextView tvName = dirViewHolder.getTvName();
                // true selects the highlight color; false restores the normal text color.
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
    public void onFragmentResume() {
        // Requests the chapters on every resume; the reply arrives through observerChapter.
        mViewModel.getUserBookCataKnowledgeInfo("" + mBookId);
    }

    /**
     * 按目录刷新数据
     */
    private void setNodeData() {
        // Clearing first means an empty chapterList gives an empty tree; mMaxLen then keeps its
        // value from the previous run.
        nodes.clear();
        if (!Utils.isEmpty(chapterList)) {
            // Reset to the first level before scanning, so it rises to 6 or 9 only when such codes
            // exist.
            mMaxLen = INDEX_FIRST;

            for (int i = 0; i < chapterList.size(); i++) {
                // Roots need pid 0 and a 3-character code; an item that matches no level, or whose
                // prefix matches no parent, is left out of the tree.
                if (chapterList.get(i).getPid() == 0 && chapterList.get(i).getNo().length() == INDEX_FIRST) {
                    //单元首级--0
                    TreeNode<ChapterItemBean> parentNode = new TreeNode<ChapterItemBean>(chapterList.get(i));
                    parentNode.expandAll();
                    // A root is locked on a name match alone, whatever module name is stored.
                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && parentNode.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                        parentNode.lock();

                    }
                    nodes.add(parentNode);

                    for (int j = 0; j < chapterList.size(); j++) {
                        // Length is tested before substring, and && short-circuits, so substring
                        // never runs on a code shorter than three. Example: root "001" takes
                        // "001004" but not "002004" or "0010". Each nesting scans the whole list,
                        // so a build costs up to n³ comparisons for n items.
                        if (chapterList.get(j).getNo().length() == INDEX_SECOND && chapterList.get(j).getNo().substring(0, INDEX_FIRST).equals(chapterList.get(i).getNo())) {
                            //单元第二级
                            if (mMaxLen < (chapterList.get(j).getNo().length())) {
                                mMaxLen = chapterList.get(j).getNo().length();
                            }
                            TreeNode<ChapterItemBean> parentNodeSecond = new TreeNode<ChapterItemBean>(chapterList.get(j));
                            parentNodeSecond.expandAll();

                            KLog.e("bsgdbfabsdfdsf", "--------第一级--------->  " + parentNode.getContent().getName());
                            KLog.e("bsgdbfabsdfdsf", "---第二级----->  " + parentNodeSecond.getContent().getName());
                            // With a stored module name, a second-level node is locked only under
                            // the root of that name, so the same chapter name in another unit
                            // stays unlocked; with none stored, a name match anywhere locks it.
                            if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectModuleNameItemPosition)) {
                                if (KnowledgeRelationActivity.selectModuleNameItemPosition.equals(parentNode.getContent().getName())) {
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && parentNodeSecond.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                        parentNodeSecond.lock();
                                    }
                                }

                            } else {
                                if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && parentNodeSecond.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                    parentNodeSecond.lock();
                                }
                            }

                            parentNode.addChild(parentNodeSecond);

                            for (int k = 0; k < chapterList.size(); k++) {
                                // Third level: 9-character codes whose first six characters equal
                                // this second-level code, e.g. "001004" takes "001004002".
                                if (chapterList.get(k).getNo().length() == INDEX_THIRD && chapterList.get(k).getNo().substring(0, INDEX_SECOND).equals(chapterList.get(j).getNo())) {
                                    //单元第三级
                                    if (mMaxLen < (chapterList.get(k).getNo().length())) {
                                        mMaxLen = chapterList.get(k).getNo().length();
                                    }
                                    TreeNode<ChapterItemBean> parentNodeThrid = new TreeNode<ChapterItemBean>(chapterList.get(k));
                                    parentNodeThrid.expandAll();
                                    // Third-level nodes are locked on a name match under the
                                    // stored module, when one is stored.
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && parentNodeThrid.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)
                                            && (TextUtils.isEmpty(KnowledgeRelationActivity.selectModuleNameItemPosition)
                                            || KnowledgeRelationActivity.selectModuleNameItemPosition.equals(parentNodeSecond.getContent().getName()))) {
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
        // The refilled list is pushed even when it is empty, which clears the shown tree.
        adapter.refresh(nodes);

    }


    public void setNotifyListener(ChapterFragment.INotifyEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public void registViewModel() {
        // With the fragment as lifecycle owner, LiveData delivers updates only while it is started
        // and drops the observer when it is destroyed.
        mViewModel.getUserBookCataKnowledgeInfoMutableLivdData().observe(this, observerChapter);

    }

    @Override
    public void onFragmentPause() {


    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    public interface INotifyEventListener {
        void notifyEvent(boolean flag);
    }

}
