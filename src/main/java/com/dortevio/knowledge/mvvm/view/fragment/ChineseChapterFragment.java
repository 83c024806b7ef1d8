/*
 * Shows a book's chapter catalogue as an expandable tree with one row per chapter. Each resume
 * requests the book's catalogue info from the view model; the observer copies the items into
 * chapterList, rebuilds the tree with setNodeData and hands the bean to ChapterManager. Tree
 * levels come from each item's number string: three-character roots with pid 0, six-character
 * children that start with a root's number, and nine-character grandchildren that start with a
 * child's number. The selected chapter and module live in static fields of
 * KnowledgeRelationActivity, which setNodeData reads to lock matching nodes and the leaf click
 * handler writes.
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
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewAdapter;
import com.dortevio.knowledge.KnowledgeApplication;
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
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChineseChapterFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel>{

    /**
     * Length of the number string at each tree level; a child's number begins with its parent's
     * full number.
     */
    public final static int INDEX_FIRST = 3;
    public final static int INDEX_SECOND = 6;
    public final static int INDEX_THIRD = 9;

    /**
     * Shared with the adapter, which is built on this list and refreshed with it after each
     * rebuild.
     */
    private List<TreeNode> nodes = new ArrayList<>();

    private RecyclerView mRecyclerview;

    private List<ChapterItemBean> chapterList = new ArrayList<>();

    private TreeViewAdapter adapter;

    private static final String arg_catalog = "arg_catalog";

    private String mBookId;

    //用于表示目录层级的长度
    private int mMaxLen;

    private String mCatalog;

    /**
     * The book id goes under its own key, apart from the catalogue key that ChapterFragment also
     * uses.
     */
    public static ChineseChapterFragment newInstance(String bookId, String catalog) {
        ChineseChapterFragment fragment = new ChineseChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_chapter_bookId", bookId);
        bundle.putString(arg_catalog, catalog);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_chapter;
    }

    @Override
    protected void findViewById(View v) {
        mRecyclerview = v.findViewById(R.id.recyclerview);
        // Adds a single 15 dp spacing decoration unless one already sits at index 0, so binding
        // the same RecyclerView again does not stack the spacing.
        if (mRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = mRecyclerview.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                mRecyclerview.addItemDecoration(new SpacesItemDecoration((int) DensityUtil.dipTopx(mActivity, 15)));
            }
        } else {
            mRecyclerview.addItemDecoration(new SpacesItemDecoration((int) DensityUtil.dipTopx(mActivity, 15)));
        }
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            mBookId = getArguments().getString("arg_chapter_bookId");
            mCatalog = getArguments().getString(arg_catalog, "");
        }
        // Replaces the layout manager set in findViewById. The adapter is built on the shared
        // nodes list, so it stays empty until the observer delivers data.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new TreeViewAdapter(nodes, Arrays.asList(new FileNodeBinder(),new DirectoryNodeBinder()));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // Non-leaf rows only rotate their arrow; leaf rows carry the chapter data.
                if (!node.isLeaf()) {
                    onToggle(!node.isExpand(), holder);
                }
                if (node.isLeaf()) {
                    ChapterItemBean chapterName = (ChapterItemBean) node.getContent();
                    // The parent's name becomes the leaf's module name, and mMaxLen records how
                    // deep the current tree goes before the item reaches ChapterManager. This also
                    // runs for locked leaves.
                    if(node.getParent()!=null && node.getParent().getContent()!=null){
                        ChapterItemBean parentChapter = (ChapterItemBean) node.getParent().getContent();
                        if(parentChapter!=null && !TextUtils.isEmpty(parentChapter.getName())){
                            chapterName.setMoudleName(parentChapter.getName());
                        }
                    }
                    chapterName.setMaxLen(mMaxLen);
                    ChapterManager.getInstance().notifyChapterImformation(chapterName);
                    // A new selection is stored and the tree rebuilt so the new name gets locked.
                    // setNodeData creates fresh nodes, so node is still the old instance and the
                    // second check sees the state from before the click.
                    if (!node.isLocked()) {
                        KnowledgeRelationActivity.selectChapterItemPosition = chapterName.getName();
                        setNodeData();
                    }
                    if (!node.isLocked()) {
                        onSelect(!node.isLocked(), holder);
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                // rotationBy is relative, so an expand followed by a collapse turns the arrow by
                // +90 and -90 and brings it back to its starting angle.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }

            @Override
            public void onSelect(boolean islocak, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                TextView tvName = dirViewHolder.getTvName();
                // The first colour marks the selected row and the second is the normal text
                // colour.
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
        // Requests the catalogue on every resume, so the tree is rebuilt each time the observer
        // receives the result.
        mViewModel.getUserBookCataKnowledgeInfo(mBookId);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    private Observer<ChapterBean> observerChapter = new Observer<ChapterBean>() {


        @Override
        public void onChanged(ChapterBean chapterBean) {
            // The list is replaced, not appended to, so repeated results never duplicate rows.
            chapterList.clear();
            chapterList.addAll(chapterBean.getData());
            setNodeData();
            ChapterManager.getInstance().setChapterBean(chapterBean);
        }
    };


    @Override
    public void registViewModel() {
        // Tied to this fragment's lifecycle, so results are delivered only while the fragment is
        // at least started.
        mViewModel.getUserBookCataKnowledgeInfoMutableLivdData().observe(this, observerChapter);
    }


    /**
     * Clears nodes and rebuilds them from chapterList. Items whose number length is not 3, 6 or 9,
     * or that have no matching parent, are left out, and roots must also have pid 0. With an empty
     * list the adapter gets an empty tree and mMaxLen keeps its previous value.
     */
    private void setNodeData(){
        nodes.clear();
        if(!Utils.isEmpty(chapterList)){
            // Starts at the root length and grows to 6 or 9 as deeper items are found; for
            // example, a root "A01" with a child "A01B02" and no nine-character items ends at 6.
            mMaxLen = INDEX_FIRST;
            for (int i = 0; i < chapterList.size(); i++) {
                KLog.e("husfuduf","------> "+chapterList.get(i).getPid());
                if (chapterList.get(i).getPid() == 0 && chapterList.get(i).getNo().length() == INDEX_FIRST) {
                    TreeNode<ChapterItemBean> parentNode = new TreeNode<>(chapterList.get(i));
                    parentNode.expandAll();
                    // Roots and third-level nodes are locked by name alone.
                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) &&
                            parentNode.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                        parentNode.lock();
                    }
                    nodes.add(parentNode);
                    for (int j = 0; j<chapterList.size();j++){
                        // The length test runs first, so substring is only called on a number long
                        // enough for it.
                        if (chapterList.get(j).getNo().length() == INDEX_SECOND && chapterList.get(j).getNo().substring(0, INDEX_FIRST).equals(chapterList.get(i).getNo())) {
                            if(mMaxLen<chapterList.get(j).getNo().length()){
                                mMaxLen = chapterList.get(j).getNo().length();
                            }
                            TreeNode<ChapterItemBean> parentNodeSecond = new TreeNode<>(chapterList.get(j));
                            parentNodeSecond.expandAll();
                            // When a module is selected, a second-level node is locked only if its
                            // root carries that module name, so the same chapter name under
                            // another root stays unlocked. With no module set, the name alone
                            // decides.
                            if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectModuleNameItemPosition)) {
                                if (KnowledgeRelationActivity.selectModuleNameItemPosition.equals(parentNode.getContent().getName())) {
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) &&
                                            parentNodeSecond.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                        parentNodeSecond.lock();
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) &&
                                        parentNodeSecond.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                    parentNodeSecond.lock();
                                }
                            }
                            parentNode.addChild(parentNodeSecond);
                            for (int k = 0; k<chapterList.size();k++){
                                if(chapterList.get(k).getNo().length()==INDEX_THIRD && chapterList.get(k).getNo().substring(0, INDEX_SECOND).equals(chapterList.get(j).getNo())){
                                    if(mMaxLen<chapterList.get(k).getNo().length()){
                                        mMaxLen = chapterList.get(k).getNo().length();
                                    }
                                    TreeNode<ChapterItemBean> parentNodeThrid = new TreeNode<>(chapterList.get(k));
                                    parentNodeThrid.expandAll();
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) &&
                                            parentNodeThrid.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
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
        // The adapter receives the same list instance it was built with.
        adapter.refresh(nodes);
    }

    private ChapterFragment.INotifyEventListener mListener;

    public void setNotifyListener(ChapterFragment.INotifyEventListener listener) {
        this.mListener = listener;
    }


    public interface INotifyEventListener {
        void notifyEvent(boolean value);
    }

    /**
     * Looks up a chapter by module and chapter name in the cached catalogue JSON. It returns null
     * when the cache or either name is empty, or when nothing matches. After each item named
     * moudleName, it compares only the items that follow until one has a number no longer than the
     * module's. For example, for module "A01" followed by "A01B01", "A01B02" and "A02", only the
     * two six-character items are compared.
     */
    public static  ChapterItemBean getDYXXItem(String chapterName , String moudleName){
        String chineseChapter = (String) MMKVUtils.get("chineseChapterJson"+ KnowledgeApplication.getApplication().getXueDuan(),"");
        if(TextUtils.isEmpty(chineseChapter) || TextUtils.isEmpty(chapterName) || TextUtils.isEmpty(moudleName)) return  null;
        List<ChapterItemBean> chapterList = GsonHelper.fromJsonToList(chineseChapter, ChapterItemBean[].class);
        for (int i = 0; i<chapterList.size();i++){
            if(!moudleName.equals(chapterList.get(i).getName())){
                continue;
            }
            for(int j = i + 1;j<chapterList.size();j++){
                //到达同级或更高级目录时结束当前模块的查找
                if(chapterList.get(j).getNo().length()<= chapterList.get(i).getNo().length()){
                    i = j;
                    break;
                }
                if(chapterName.equals(chapterList.get(j).getName())){
                    return chapterList.get(j);
                }
            }

        }
        return null;
    }

    /**
     * Replaces the arguments with a copy holding the new catalogue and keeping the other
     * arguments. This is skipped once state is saved, because setArguments is not allowed then.
     */
    public void refresh(String catalog) {
        Bundle arguments = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        arguments.putString(arg_catalog, catalog);
        if (!isStateSaved()){
            setArguments(arguments);
        }
        // The tree is built from chapterList, not from this value, so this call does not rebuild
        // the list.
        mCatalog = catalog;
    }
}
