/*
 * Lets the user pick up to five knowledge points from a chapter tree and opens TopicActivity for
 * them, or asks the view model for an automatic pick instead. The view model's LiveData delivers a
 * PersonalRemarkBean, and createCatalog turns its flat item list into up to four levels of
 * TreeNodes, matched by the length and prefix of each item's number string. The tree is shown
 * through a TreeViewAdapter that holds the shared nodes list. A tap on a node's selector runs
 * onSelect, which pushes the new state down to every descendant, recomputes each ancestor,
 * refreshes the adapter and recounts the selected knowledge points. The two action buttons stay
 * hidden until the first tree has been built.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewAdapter;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.AutomaticBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.PersonalRemarkBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.adapter.DirectoryNodeRemarkBinder;
import com.dortevio.knowledge.mvvm.viewmodel.PersonalRemarkViewModel;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PersonalRemarkActivity extends BaseMvvmActivity<PersonalRemarkViewModel> implements DirectoryNodeRemarkBinder.DirectoryNodeListener {

    /**
     * Lengths of an item's getNo() string at tree levels one to four. Each level's number starts
     * with its parent's number, so a level adds three characters, for example "001", "001002",
     * "001002003", "001002003004".
     */
    public static final int INDEX_FIRST = 3;
    public static final int INDEX_SECOND = 6;
    public static final int INDEX_THIRD = 9;
    public static final int INDEX_FOUR = 12;
    private TextView mSelectNum;

    private ChapterBean chapterBean;

    private RecyclerView mRecyclerview;

    private TreeNode<ChapterItemBean> rootNode;
    private TreeNode<ChapterItemBean> bookNode;

    /**
     * All items of the last loaded list, whether or not they made it into the tree. It is filled
     * from getChapterItemBeanList(), the same call whose result createCatalog wraps in nodes, and
     * getSum counts selections from it.
     */
    private List<ChapterItemBean> chapterItemNodeList = new ArrayList<>();

    private TreeViewAdapter adapter;
    private TextView mPersonalRemark;
    private TextView mAutoRemark;
    /**
     * Ids from the latest automatic result, rebuilt on each result and passed to TopicActivity in
     * the parameter bean.
     */
    private ArrayList<String> AutoKnowledgeId = new ArrayList<>();
    private ChapterItemBean chapterItem;
    private int tutorialId;
    private int chapterId;
    /**
     * Section ids from the last loaded bean; joined with commas, they form the menu list sent for
     * an automatic pick.
     */
    private List<String> sectionList = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Holds top-level nodes only. The adapter is given this same list instance in initData, and
     * createCatalog clears and refills it in place.
     */
    private List<TreeNode> nodes = new ArrayList<>();

    private static final int DEFAULT_TUTORIAL_ID = 28646;
    public static final String FROM = "PersonalRemarkActivity";

    /**
     * Shows one fixed failure toast whatever string the view model posts; the posted text itself
     * is never displayed.
     */
    private Observer<String> stringObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            GToast.showToast(PersonalRemarkActivity.this, "获取数据失败");
        }
    };


    /**
     * Packs the arguments into a nested Bundle stored under "INTENT_BUNDLE_TAG", and initData
     * reads it back with the same keys. Both beans travel through putSerializable.
     */
    public static void start(Context context, ChapterBean book, ChapterItemBean chapter, int tutorialId, int chapterId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_BOOK_CHAPTER", book);
        bundle.putSerializable("INTENT_CHAPTER_ITEM", chapter);
        bundle.putInt("INTENT_CHAPTER_ID", chapterId);
        bundle.putInt("INTENT_TUTORIAL_ID", tutorialId);

        Intent intent = new Intent(context, PersonalRemarkActivity.class);
        intent.putExtra("INTENT_BUNDLE_TAG", bundle);
        context.startActivity(intent);
    }

    @Override
    protected PersonalRemarkViewModel createViewModel() {
        return getViewModel(PersonalRemarkViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_remark;
    }


    /**
     * Scratch lists of child ids used by setParentNodeCheck; onSelect clears them once before each
     * upward walk.
     */
    private List<String> unSelectList = new ArrayList<>();
    private List<String> selectList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mPersonalRemark = (TextView) findViewById(R.id.tv_personal_remark);
        mAutoRemark = (TextView) findViewById(R.id.tv_auto_remark);


        // Both action buttons stay hidden until chapterItemList has built the first tree, so
        // neither can be pressed before there is data.
        mPersonalRemark.setVisibility(View.GONE);
        mAutoRemark.setVisibility(View.GONE);

        // Both clicks are handled by onClick at the end of this class.
        mPersonalRemark.setOnClickListener(this);
        mAutoRemark.setOnClickListener(this);

        // Initial label showing zero selected; onSelect rewrites it in the same form using
        // getSum().
        StringBuilder builder = new StringBuilder();
        builder.append("已选")
                .append(0)
                .append("个知识点")
                .append("（最多支持5个）");
        mSelectNum.setText(builder.toString());


        // The 15 dp spacing is added only when there is no decoration yet or the first slot is
        // null, so a decoration that is already present is not doubled.
        if (mRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration remove = mRecyclerview.getItemDecorationAt(0);
            if (remove == null) {
                mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(this, 15)));
            }
        } else {
            mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(this, 15)));
        }

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Each new bean replaces the previous lists rather than adding to them, rebuilds the tree, and
     * only then reveals the buttons.
     */
    private Observer<PersonalRemarkBean> chapterItemList = new Observer<PersonalRemarkBean>() {
        @Override
        public void onChanged(PersonalRemarkBean personalRemarkBean) {
            chapterItemNodeList.clear();

            sectionList.clear();
            sectionList.addAll(personalRemarkBean.getSectionList());
            chapterItemNodeList.addAll(personalRemarkBean.getChapterItemBeanList());
            createCatalog(personalRemarkBean.getChapterItemBeanList());

            mPersonalRemark.setVisibility(View.VISIBLE);
            mAutoRemark.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void initData() {
        setTvCenterTitle("选择知识点");
        setRlHeadViewBackgroundColor(R.color.color_ffffff);
        mViewModel.getChapterItemListMutableLiveData().observe(this, chapterItemList);
        mViewModel.getAutomaticMutableLiveData().observe(this, observerExercise);
        mViewModel.showToast().observe(this, stringObserver);

        Bundle bundle = getIntent().getBundleExtra("INTENT_BUNDLE_TAG");
        chapterItem = (ChapterItemBean) bundle.getSerializable("INTENT_CHAPTER_ITEM");
        // Falls back to DEFAULT_TUTORIAL_ID and chapter id 0 when the keys are absent.
        tutorialId = bundle.getInt("INTENT_TUTORIAL_ID", DEFAULT_TUTORIAL_ID);
        chapterId = bundle.getInt("INTENT_CHAPTER_ID", 0);
        chapterBean = (ChapterBean) bundle.getSerializable("INTENT_BOOK_CHAPTER");

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        DirectoryNodeRemarkBinder directoryNodeRemarkBinder = new DirectoryNodeRemarkBinder();
        directoryNodeRemarkBinder.setDirectoryNodeListener(this);
        // The adapter holds the nodes field itself, which createCatalog fills later. One binder
        // draws every row and reports selector and name taps back to this activity through
        // DirectoryNodeListener.
        adapter = new TreeViewAdapter(nodes,
                Arrays.asList(directoryNodeRemarkBinder));


        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // When isFastClick(500L) reports a quick repeat, the tap is dropped before any
                // toggle happens.
                if (com.dortevio.knowledge.Utils.isFastClick(500L)) {

                    return false;
                }

                // Only nodes with children toggle. The value passed is the state the node is
                // moving to, which is the negation of its current isExpand().
                if (!node.isLeaf()) {
                    //有孩子就折叠/展开
                    onToggle(!node.isExpand(), holder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeRemarkBinder.ViewHolder dirViewHolder = (DirectoryNodeRemarkBinder.ViewHolder) holder;
                final ImageView ivArrow = dirViewHolder.getIvArrow();
                // rotationBy is relative to the current angle: +90 when expanding and -90 when
                // collapsing. Each toggle therefore has to be matched by its opposite to keep the
                // arrow aligned.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)
                        .start();
            }

            @Override
            public void onSelect(boolean islocak, RecyclerView.ViewHolder holder) {

            }

        });

        mRecyclerview.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSelect(TreeNode node, DirectoryNodeRemarkBinder.ViewHolder holder) {
        ChapterItemBean content = (ChapterItemBean) node.getContent();
        selectList.clear();
        unSelectList.clear();
        // Children are updated first, so the tapped node and all its descendants hold the new
        // state before the ancestors are recomputed and read it. Refreshing the shared nodes list
        // then redraws every row.
        setChildNodeCheck(node);
        setParentNodeCheck(node);
        adapter.refresh(nodes);
        StringBuilder builder = new StringBuilder();
        // The count is taken after the tree update, so it includes this tap. getSum also rebuilds
        // the id lists that onClick sends.
        builder.append("已选")
                .append(getSum())
                .append("个知识点")
                .append("（最多支持5个）");
        mSelectNum.setText(builder.toString());
    }

    @Override
    public void onSelectName(TreeNode node, DirectoryNodeRemarkBinder.ViewHolder holder) {
        // A tap on the name behaves exactly like a tap on the selector.
        onSelect(node, holder);
    }


    /**
     * 设置所有子节点选中状态
     */
    public void setChildNodeCheck(TreeNode node) {
        // Any state other than 2 (that is, 0 or 1) becomes 2 for the node and its whole subtree,
        // and 2 becomes 0. So one tap fully selects a node in state 1 rather than clearing it.
        ChapterItemBean treeNodeOne = (ChapterItemBean) node.getContent();
        if (treeNodeOne.getItemSelectState() != 2) {
            ((ChapterItemBean) node.getContent()).setItemSelectState(2);
            setCheck(node, 2);
        } else {
            ((ChapterItemBean) node.getContent()).setItemSelectState(0);
            setCheck(node, 0);
        }
    }

    /**
     * Works depth first: leaves are set directly, and inner nodes are set before their own
     * children are visited. A node without children is left unchanged here.
     */
    public void setCheck(TreeNode node, int state) {
        for (int i = 0; i < node.getChildList().size(); i++) {
            TreeNode treeNodeTwo = (TreeNode) node.getChildList().get(i);
            if (!treeNodeTwo.isLeaf()) {
                ChapterItemBean dirNodeLeaf = (ChapterItemBean) treeNodeTwo.getContent();
                dirNodeLeaf.setItemSelectState(state);
                setCheck(treeNodeTwo, state);
            } else {

                ChapterItemBean dirNode = (ChapterItemBean) treeNodeTwo.getContent();
                dirNode.setItemSelectState(state);
            }
        }
    }


    /**
     * 设置所有父节点选中状态
     */
    private void setParentNodeCheck(TreeNode node) {
        if (!node.isRoot()) {
            TreeNode nodeParent = node.getParent();
            // Each child of the parent, including the tapped node, adds its id. State 1 or 2 goes
            // into selectList, and states 1 and 0 go into unSelectList, so a state-1 child lands
            // in both. For example, siblings in states 2 and 0 put one id in each list.
            if (!Utils.isEmpty(nodeParent.getChildList())) {
                for (int i = 0; i < nodeParent.getChildList().size(); i++) {
                    TreeNode treeNodeRoot = (TreeNode) nodeParent.getChildList().get(i);
                    ChapterItemBean treeRoot = (ChapterItemBean) treeNodeRoot.getContent();
                    if (treeRoot.getItemSelectState() != 0) {
                        if (!selectList.contains(String.valueOf(treeRoot.getId()))) {
                            selectList.add(String.valueOf(treeRoot.getId()));
                        }
                        if (treeRoot.getItemSelectState() == 1) {
                            unSelectList.add(String.valueOf(treeRoot.getId()));
                        }
                    } else {
                        if (selectList.contains(String.valueOf(treeRoot.getId()))) {
                            selectList.remove(String.valueOf(treeRoot.getId()));
                        }

                        unSelectList.add(String.valueOf(treeRoot.getId()));
                    }
                }
            }

            ChapterItemBean chapterParent = (ChapterItemBean) nodeParent.getContent();
            // Ids in both lists give 1, ids only in selectList give 2, and anything else gives 0.
            // With the example above the parent becomes 1; siblings all in state 2 would make it
            // 2.
            if (!Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                chapterParent.setItemSelectState(1);
            } else {
                if (Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                    chapterParent.setItemSelectState(2);
                } else {
                    chapterParent.setItemSelectState(0);
                }
            }

            // Climbs one level per call until it reaches a node whose isRoot() is true; that
            // node's state is recomputed in the branch below.
            setParentNodeCheck(nodeParent);

        } else {
            // The top-level node gets its state from its own children by the same rule, if it has any.
            ChapterItemBean chapterParent = (ChapterItemBean) node.getContent();

            if (!Utils.isEmpty(node.getChildList())) {
                for (int i = 0; i < node.getChildList().size(); i++) {
                    TreeNode treeNodeRoot = (TreeNode) node.getChildList().get(i);
                    ChapterItemBean treeRoot = (ChapterItemBean) treeNodeRoot.getContent();
                    if (treeRoot.getItemSelectState() != 0) {
                        if (!selectList.contains(String.valueOf(treeRoot.getId()))) {
                            selectList.add(String.valueOf(treeRoot.getId()));
                        }
                        if (treeRoot.getItemSelectState() == 1) {
                            unSelectList.add(String.valueOf(treeRoot.getId()));
                        }
                    } else {
                        if (selectList.contains(String.valueOf(treeRoot.getId()))) {
                            selectList.remove(String.valueOf(treeRoot.getId()));
                        }

                        unSelectList.add(String.valueOf(treeRoot.getId()));
                    }
                }
            }

            if (!Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                chapterParent.setItemSelectState(1);
            } else {
                if (Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                    chapterParent.setItemSelectState(2);
                } else if (!Utils.isEmpty(node.getChildList())) {
                    chapterParent.setItemSelectState(0);
                }
            }

        }
    }


    /**
     * Turns the automatic pick into a TopicActivity launch. A null bean or empty data list only
     * shows a toast; otherwise each returned value is stored as a string id.
     */
    private Observer<AutomaticBean> observerExercise = new Observer<AutomaticBean>() {
        @Override
        public void onChanged(AutomaticBean automaticBean) {

            if (automaticBean == null || Utils.isEmpty(automaticBean.getData())) {
                GToast.showToast(PersonalRemarkActivity.this, "没有相关知识点哦");
                return;
            }
            AutoKnowledgeId.clear();
            for (int i = 0; i < automaticBean.getData().size(); i++) {
                AutoKnowledgeId.add(String.valueOf(automaticBean.getData().get(i)));
            }

            // Uses the same parameters as the manual path in onClick, except that the ids come
            // from the view model result instead of the tree selection.
            TopicParamBean param = new TopicParamBean();
            param.setBookId(String.valueOf(tutorialId));
            param.setKnowledgeIdList(AutoKnowledgeId);
            param.setFrom(FROM);
            param.setHasYzLxtFlag(0);
            KLog.e("huangsudfsdf", "------chapterId-------> " + chapterId);
            param.setPersinalRemarkChapterId(chapterId);

            TopicActivity.start(PersonalRemarkActivity.this, param);
        }
    };


    /**
     * Filled by getSum and read by onClick; selectKnowledgeList and knowledgeIdList always hold
     * the same ids.
     */
    private List<String> selectKnowledgeList = new ArrayList<>();
    private ArrayList<String> chapterIdList = new ArrayList<>();
    private ArrayList<String> knowledgeIdList = new ArrayList<>();

    /**
     * Builds the tree with nested scans over the whole list. A level-one item needs pid 0 and a
     * three-character number, and each deeper item is attached under the item whose number equals
     * its own number cut to the parent's length. Items that match no parent are not shown, and
     * every level rescans the full list for each parent.
     */
    private void createCatalog(List<ChapterItemBean> chapterBeanContentList) {
        nodes.clear();
        TreeNode<ChapterItemBean> secondNode;
        TreeNode<ChapterItemBean> thirdNode;
        TreeNode<ChapterItemBean> fourNode;
        TreeNode<ChapterItemBean> rootNodeItem;
        KLog.e("huangsnd_test", "---------------1--------------");
        if (!Utils.isEmpty(chapterBeanContentList)) {
            for (int i = 0; i < chapterBeanContentList.size(); i++) {
                // Every item gets the remark row layout, whether it ends up shown or not.
                chapterBeanContentList.get(i).setLayoutId(R.layout.item_dir_remark);
                if ((chapterBeanContentList.get(i).getPid() == 0) && (chapterBeanContentList.get(i).getNo().length() == INDEX_FIRST)) {
                    rootNodeItem = new TreeNode<>(chapterBeanContentList.get(i));
                    ChapterItemBean rootItem = rootNodeItem.getContent();
                    // This value on the root item is overwritten with "2", "3" or "4" as
                    // descendants are attached. It ends at the level of the last node added below
                    // this root.
                    rootItem.setCurentNode(String.valueOf(1));
                    rootNodeItem.expandAll();
                    nodes.add(rootNodeItem);

                    //二级
                    for (int j = 0; j < chapterBeanContentList.size(); j++) {
                        // The length test runs first, so substring is only called on numbers long
                        // enough to cut.
                        if (chapterBeanContentList.get(j).getNo().length() == INDEX_SECOND && (chapterBeanContentList.get(j).getNo().substring(0, INDEX_FIRST).equals(chapterBeanContentList.get(i).getNo()))) {
                            secondNode = new TreeNode<>(chapterBeanContentList.get(j));
                            ChapterItemBean item = rootNodeItem.getContent();
                            item.setCurentNode(String.valueOf(2));
                            secondNode.expandAll();
                            rootNodeItem.addChild(secondNode);

                            //三级

                            for (int k = 0; k < chapterBeanContentList.size(); k++) {
                                if (chapterBeanContentList.get(k).getNo().length() == INDEX_THIRD && (chapterBeanContentList.get(k).getNo().substring(0, INDEX_SECOND).equals(chapterBeanContentList.get(j).getNo()))) {
                                    thirdNode = new TreeNode<>(chapterBeanContentList.get(k));
                                    thirdNode.expandAll();
                                    ChapterItemBean item1 = rootNodeItem.getContent();
                                    item1.setCurentNode(String.valueOf(3));
                                    // A third-level node whose name equals the static
                                    // KnowledgeRelationActivity.selectChapterItemPosition is
                                    // locked; when that value is empty, no node is locked.
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                        if (thirdNode.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                            thirdNode.lock();
                                        }
                                    }
                                    secondNode.addChild(thirdNode);

//      四级
                                    for (int f = 0; f < chapterBeanContentList.size(); f++) {
                                        if (chapterBeanContentList.get(f).getNo().length() == INDEX_FOUR && (chapterBeanContentList.get(f).getNo().substring(0, INDEX_THIRD).equals(chapterBeanContentList.get(k).getNo()))) {
                                            fourNode = new TreeNode<>(chapterBeanContentList.get(f));
                                            fourNode.expandAll();
                                            ChapterItemBean item2 = rootNodeItem.getContent();
                                            item2.setCurentNode(String.valueOf(4));
                                            thirdNode.addChild(fourNode);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        // Runs even for an empty list, so a bean with no items clears the displayed tree.
        adapter.refresh(nodes);
    }



    /*
     *获取选中的个数
     */
    private int getSum() {
        // Only items in state 2 with getIsKnowledge() == 1 are counted, so inner nodes and state-1
        // items are excluded. When chapterItemNodeList is empty, the lists are not cleared and the
        // previous count is returned.
        if (!Utils.isEmpty(chapterItemNodeList)) {
            selectKnowledgeList.clear();
            chapterIdList.clear();
            knowledgeIdList.clear();
            for (int i = 0; i < chapterItemNodeList.size(); i++) {
                ChapterItemBean bean = chapterItemNodeList.get(i);
                if (bean == null) {
                    continue;
                }
                //是否为知识点
                if (bean.getItemSelectState() == 2 && 1 == bean.getIsKnowledge()) {
                    selectKnowledgeList.add(String.valueOf(bean.getId()));
                    knowledgeIdList.add(String.valueOf(bean.getId()));
                    chapterIdList.add(String.valueOf(bean.getChapterID()));
                }
            }
        }
        return selectKnowledgeList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_remark:
                // selectKnowledgeList is rebuilt only by getSum on a tap, so before any tap it is
                // empty and this toast shows. The five-item limit is enforced here, not while
                // picking.
                if (Utils.isEmpty(selectKnowledgeList)) {
                    GToast.showToast(this, "请选择知识点噢");
                } else {
                    if (selectKnowledgeList.size() > 5) {
                        GToast.showToast(this, "最多可以选择5个知识点");
                        return;
                    }

                    TopicParamBean param = new TopicParamBean();
                    param.setBookId(String.valueOf(tutorialId));
                    param.setKnowledgeIdList(knowledgeIdList);
                    param.setFrom(FROM);
                    param.setHasYzLxtFlag(0);
                    param.setPersinalRemarkChapterId(chapterId);

                    TopicActivity.start(PersonalRemarkActivity.this, param);
                }
                break;
            case R.id.tv_auto_remark:
                // Section ids are joined as "a,b,c", and an empty sectionList sends an empty
                // string. The reply arrives through observerExercise.
                String menuList = "";
                if (!Utils.isEmpty(sectionList)) {
                    menuList = StringUtils.join(sectionList, ",");
                }
                mViewModel.getKnowlegdeListForTest(tutorialId, menuList);
                break;
        }
    }
}
