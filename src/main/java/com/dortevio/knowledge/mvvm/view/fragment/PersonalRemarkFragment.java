/*
 * Lets a learner pick knowledge points of one book from a filtered chapter tree and send them to a
 * diagnosis screen, or have the view model pick them from the current sections. On first
 * visibility the fragment reads its arguments, builds the tree adapter and requests the book
 * catalogue. That result triggers a knowledge query filtered by four mastery flags, and the flat
 * result is rebuilt into a tree of up to four levels. Taps toggle a three-state selection (0 none,
 * 1 partial, 2 full) down through descendants and up through ancestors. The selection is mirrored
 * in the shared PersonalRemarkCacheSelectManager singleton so that selections carry over into a
 * reloaded list. getSum produces both the selected-count label and the id lists sent to diagnosis,
 * and the last study path is kept in MMKV as kids, an underscore and a progress number.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeViewAdapter;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.manager.PersonalRemarkCacheSelectManager;
import com.dortevio.knowledge.mvvm.bean.AutomaticBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.PersonalRemarkBean;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.mvvm.view.StudyShortPathActivity;
import com.dortevio.knowledge.mvvm.view.adapter.DirectoryNodeRemarkBinder;
import com.dortevio.knowledge.mvvm.viewmodel.PersonalRemarkViewModel;
import com.dortevio.knowledge.util.SpannableStringUtils;
import com.dortevio.knowledge.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives row callbacks from DirectoryNodeRemarkBinder and filter checkbox changes; views
 * registered with this as click listener are handled in onClick.
 */
public class PersonalRemarkFragment extends LazyLoadBaseFragment<PersonalRemarkViewModel> implements DirectoryNodeRemarkBinder.DirectoryNodeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static flag shared by all instances. When it is true, the next resume after the first visit
     * clears the cached selection and reloads the list, then resets it to false; onDestroy also
     * resets it.
     */
    public static boolean isRequest = false;

    private TextView mAutoRemark;
    private TextView mPersonalRemark;
    private TextView mSelectNum;

    private RecyclerView mRecyclerview;

    /**
     * Flat list of every item from the latest load; getSum scans it for fully selected knowledge
     * points.
     */
    private List<ChapterItemBean> chapterItemNodeList = new ArrayList<>();
    private TreeViewAdapter adapter;
    private int bookId;
    private ChapterItemBean chapterItem;
    private int chapterId;

    private String mBookName;

    private ChapterBean chapterBean;
    /**
     * Knowledge ids from the automatic pick, converted to strings for the diagnosis screen.
     */
    private ArrayList<String> AutoKnowledgeId = new ArrayList<>();
    /**
     * Section identifiers from the latest load, joined with commas by autoRemark.
     */
    private List<String> sectionList = new ArrayList<>();
    /**
     * Makes onFragmentResume skip the reload on the resume that follows the first load.
     */
    private boolean isFirstRequest = true; // 是否第一次被访问

    /**
     * Fallback book id, used when the arguments carry no INTENT_TUTORIAL_ID.
     */
    private static final int DEFAULT_TUTORIAL_ID = 28646;

    /**
     * Packs every value into the argument bundle so it is kept with the fragment;
     * onFragmentFirstVisible reads them back under the same keys. Both beans go in through
     * putSerializable, so they must be Serializable.
     */
    public static PersonalRemarkFragment newInstance(String bookName, int bookId, int chapterId,
                                                     ChapterBean chapterBean, ChapterItemBean chapterItem) {
        PersonalRemarkFragment fragment = new PersonalRemarkFragment();
        Bundle args = new Bundle();
        args.putInt("INTENT_TUTORIAL_ID", bookId);
        args.putSerializable("INTENT_BOOK_CHAPTER", chapterBean);
        args.putSerializable("INTENT_CHAPTER_ITEM", chapterItem);
        args.putInt("INTENT_CHAPTER_ID", chapterId);
        args.putString("INTENT_BOOK_NAME", bookName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_remark;
    }

    /**
     * Lengths of an item's no code at tree levels one to four. Each level's code begins with its
     * parent's full code, so a six-character code whose first three characters equal a top-level
     * code is that node's child.
     */
    public static final int INDEX_FIRST = 3;
    public static final int INDEX_SECOND = 6;
    public static final int INDEX_THIRD = 9;
    public static final int INDEX_FOUR = 12;
    /**
     * Passed as the origin tag with every diagnosis launch.
     */
    public static final String FROM = "PersonalRemarkActivity";

    private Handler mHandler = new Handler();

    /**
     * Binds every view field and registers this fragment for clicks and checkbox changes; the
     * observers, onClick and showFiller all use these fields.
     */
    @Override
    protected void findViewById(View view) {
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        mSelectNum = (TextView) view.findViewById(R.id.tv_select_num);
        mPersonalRemark = (TextView) view.findViewById(R.id.tv_personal_remark);
        mAutoRemark = (TextView) view.findViewById(R.id.tv_auto_remark);
        sure_fitter = (TextView) view.findViewById(R.id.sure_fitter);
        grasp_fitter = (TextView) view.findViewById(R.id.grasp_fitter);
        this.emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        this.grasp_fitter.setOnClickListener(this);
        this.sure_fitter.setOnClickListener(this);
        this.cancel_fitter = (TextView) view.findViewById(R.id.cancel_fitter);
        this.cancel_fitter.setOnClickListener(this);
        // This is the same R.id.recyclerview view as mRecyclerview; the observers switch its
        // visibility through this field.
        this.recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.redGrasp = (CheckBox) view.findViewById(R.id.red_grasp);
        this.yellowGrasp = (CheckBox) view.findViewById(R.id.yellow_grasp);
        this.greenGrasp = (CheckBox) view.findViewById(R.id.green_grasp);
        this.grayGrasp = (CheckBox) view.findViewById(R.id.gray_grasp);
        greed_rl = (RelativeLayout) view.findViewById(R.id.greed_rl);
        this.yellow_rl = (RelativeLayout) view.findViewById(R.id.yellow_rl);
        this.red_rl = (RelativeLayout) view.findViewById(R.id.red_rl);
        this.gray_rl = (RelativeLayout) view.findViewById(R.id.gray_rl);
        this.zhangwo = (TextView) view.findViewById(R.id.zhangwo);
        this.weiwanquanzhangwo = (TextView) view.findViewById(R.id.weiwanquanzhangwo);
        this.weizhangwo = (TextView) view.findViewById(R.id.weizhangwo);
        this.weice = (TextView) view.findViewById(R.id.weice);
        // Both remark buttons start hidden; the chapterItemList observer reveals the personal one
        // once data arrives.
        mPersonalRemark.setVisibility(View.GONE);
        mAutoRemark.setVisibility(View.GONE);
        greed_rl.setOnClickListener(this);
        this.red_rl.setOnClickListener(this);
        this.yellow_rl.setOnClickListener(this);
        this.gray_rl.setOnClickListener(this);
        greenGrasp.setOnCheckedChangeListener(this);
        yellowGrasp.setOnCheckedChangeListener(this);
        redGrasp.setOnCheckedChangeListener(this);
        grayGrasp.setOnCheckedChangeListener(this);

        mPersonalRemark.setOnClickListener(this);
        mAutoRemark.setOnClickListener(this);
        // Adds the 15 dp spacing only when slot 0 holds no decoration, so binding the views again
        // does not stack extra spacing.
        if (mRecyclerview.getItemDecorationCount() > 0) {
            final RecyclerView.ItemDecoration itemDecorationAt = mRecyclerview.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(getContext(), 15f)));
            }
        } else {
            mRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(getContext(), 15f)));
        }
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Selection state of a fully selected node; 1 marks partial and 0 none.
     */
    private static final int QUANXUAN = 2;

    @Override
    protected PersonalRemarkViewModel createViewModel() {
        return getViewModel(PersonalRemarkViewModel.class);
    }

    /**
     * Handles status codes from the view model. Any value hides the list and shows the empty view;
     * 1000 also shows the no-match message and resets the counter to 0, and 1001 shows the
     * server-error message.
     */
    private Observer<Integer> stringObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer i) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            switch (i) {
                case 1000:
                    // Resets the label because no item is left to be selected after an empty
                    // result.
                    emptyView.setErrorUI(1, "没有符合条件的知识点哦");
                    StringBuilder stringBuilder = new StringBuilder();
                    SpannableStringBuilder spannableStringBuilder = SpannableStringUtils.getBuilder("", getContext())
                            .append(stringBuilder)
                            .append("已选").append(String.valueOf(0)).setForegroundColor(Color.parseColor("#45a7ff"))
                            .append("个").create();
                    mSelectNum.setText(spannableStringBuilder);
                    break;
                case 1001:
                    emptyView.setErrorUI(2, "服务器异常");
                    break;
            }
        }
    };

    /**
     * Binds each view model stream to its observer for this fragment's lifecycle.
     */
    @Override
    public void registViewModel() {
        mViewModel.getChapterItemListMutableLiveData().observe(this,
                chapterItemList);
        mViewModel.getAutomaticMutableLiveData().observe(this, observerExercise);
        mViewModel.showEmpty().observe(this, stringObserver);
        // The catalogue result starts the knowledge query, and that query's result builds the
        // tree.
        mViewModel.getUserBookCataKnowledgeInfoMutableLivdData().observe(this,
                observerChapterBean);
    }

    private String mLastStudyPath;
    private String mLastKids;
    private int mLastProgress;

    /**
     * Runs the initial load: clears the shared selection, restores the last study path, reads the
     * arguments, builds the adapter and requests the catalogue. Nothing after the path step runs
     * when arguments are null.
     */
    @Override
    public void onFragmentFirstVisible() {
        isFirstRequest = true;
        // Starts with no selection, so items cached by an earlier screen are not restored into
        // this tree.
        PersonalRemarkCacheSelectManager.getInstance().clear();
        // 获取上次学习的路径
        mLastStudyPath = (String) MMKVUtils.get("LAST_STUDY_PATH", "");
        // The stored form is kids, underscore, progress. For example, k_3 gives mLastKids k and
        // mLastProgress 3. A value without an underscore leaves both unset, and a non-numeric
        // second part makes parseInt throw.
        if (!TextUtils.isEmpty(mLastStudyPath)) {
            String[] strArray = mLastStudyPath.split("_");
            if (strArray.length > 1) {
                mLastKids = strArray[0];
                mLastProgress = Integer.parseInt(strArray[1]);
            }
        }
        if (getArguments() != null) {
            // Missing keys fall back to the default book id, an empty name and chapter 0; the two
            // beans come back null when absent.
            bookId = getArguments().getInt("INTENT_TUTORIAL_ID", DEFAULT_TUTORIAL_ID);
            mBookName = getArguments().getString("INTENT_BOOK_NAME", "");
            chapterItem = (ChapterItemBean) getArguments().getSerializable("INTENT_CHAPTER_ITEM");
            chapterId = getArguments().getInt("INTENT_CHAPTER_ID", 0);
            chapterBean = (ChapterBean) getArguments().getSerializable("INTENT_BOOK_CHAPTER");
            // 组件初始化
            mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            DirectoryNodeRemarkBinder directoryNodeRemarkBinder = new DirectoryNodeRemarkBinder();
            directoryNodeRemarkBinder.setDirectoryNodeListener(this);
            // The adapter gets the nodes list object itself, which createCatalog later clears,
            // refills and passes to refresh.
            adapter = new TreeViewAdapter(nodes, Arrays.asList(directoryNodeRemarkBinder));
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                    // Ignores a click that comes within 500 ms of the previous one.
                    if (com.dortevio.knowledge.Utils.isFastClick(500L)) {
                        return false;
                    }
                    // Only branch rows animate; the flag passed is the expand state after the
                    // toggle.
                    if (!node.isLeaf()) {
                        onToggle(!node.isExpand(), holder);
                    }
                    return false;
                }

                @Override
                public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                    DirectoryNodeRemarkBinder.ViewHolder dirViewHolder = (DirectoryNodeRemarkBinder.ViewHolder) holder;
                    final ImageView ivArrow = dirViewHolder.getIvArrow();
                    // Turns the arrow a quarter turn one way when expanding and back when
                    // collapsing, relative to its current angle, so each toggle has to animate
                    // once.
                    final int rotateDegree = isExpand ? 90 : -90;
                    ivArrow.animate().rotationBy(rotateDegree).start();

                }

                @Override
                public void onSelect(boolean islocak, RecyclerView.ViewHolder holder) {
                }
            });
            mRecyclerview.setAdapter(adapter);
            // The catalogue request; observerChapterBean continues the load chain from its result.
            mViewModel.getUserBookCataKnowledgeInfo(String.valueOf(bookId));
            // -1 falls into the default case, which only gives all four filter chips their
            // selected look again, without changing flags or reloading.
            showFiller(-1);
        }
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * Skips the resume right after the first visit. Later resumes reload only when isRequest is
     * set, clearing the cache first so no earlier selection is restored; otherwise they return
     * early and leave isFirstRequest false.
     */
    @Override
    public void onFragmentResume() {
        if (!isFirstRequest) {
            if (isRequest) {
                isRequest = false;
                PersonalRemarkCacheSelectManager.getInstance().clear();
                // The final argument is true here and in the catalogue observer; the filter
                // actions pass false.
                mViewModel.getKnowledgeByBookId(bookId, chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, true);
            } else {
                return;
            }
        }
        isFirstRequest = false;
    }

    /**
     * Stores the returned catalogue, shows the waiting dialog and requests the filtered knowledge
     * list with the current flags; the chapterItemList observer closes the dialog.
     */
    private Observer<ChapterBean> observerChapterBean = new Observer<ChapterBean>() {
        @Override
        public void onChanged(ChapterBean chapterBean) {
            PersonalRemarkFragment.this.chapterBean = chapterBean;
            showWaitingDialog();
            mViewModel.getKnowledgeByBookId(bookId, PersonalRemarkFragment.this.chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, true);
        }
    };

    /**
     * Checkbox tap on a row: toggles the node and its subtree, recomputes every ancestor, redraws
     * the tree and updates the selected count.
     */
    @Override
    public void onSelect(TreeNode node, DirectoryNodeRemarkBinder.ViewHolder holder) {
        ChapterItemBean content = (ChapterItemBean) node.getContent();
        // setParentNodeCheck adds to these lists without clearing them, so they must start empty
        // on each tap.
        selectList.clear();
        unSelectList.clear();
        // Children first, so the ancestor pass reads states that have already been updated.
        setChildNodeCheck(node);
        setParentNodeCheck(node);
        adapter.refresh(nodes);
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the label as 已选, the count in blue, then 个; getSum also refreshes the id lists
        // used by onClick.
        SpannableStringBuilder spannableStringBuilder = SpannableStringUtils.getBuilder("", getContext())
                .append(stringBuilder)
                .append("已选").append(String.valueOf(getSum())).setForegroundColor(Color.parseColor("#45a7ff"))
                .append("个").create();
        mSelectNum.setText(spannableStringBuilder);
    }

    @Override
    public void onSelectName(TreeNode node, DirectoryNodeRemarkBinder.ViewHolder holder) {
        // 叶子节点打开知识点详情，其余节点切换选中状态
        if (node.isLeaf()) {
            // Only the book id and this item's id go to the detail screen.
            ChapterItemBean dirNode = (ChapterItemBean) node.getContent();
            KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
            knowledgeDetailData.setmBookId("" + bookId);
            knowledgeDetailData.setmKnowledgeId("" + dirNode.getId());
            KnowledgeDetailActivity.start(getContext(), knowledgeDetailData);
        } else {
            onSelect(node, holder);
        }
    }

    /**
     * Toggles one node. Any state other than full (0, or partial 1) becomes full, and full becomes
     * none; for example, a partial branch that is tapped becomes 2 together with every descendant.
     * setCheck applies the new state to the whole subtree.
     */
    public void setChildNodeCheck(TreeNode node) {
        ChapterItemBean treeNodeOne = (ChapterItemBean) node.getContent();
        if (treeNodeOne.getItemSelectState() != QUANXUAN) {
            // 选中
            treeNodeOne.setItemSelectState(QUANXUAN);
            PersonalRemarkCacheSelectManager.getInstance().add(treeNodeOne);
            setCheck(node, QUANXUAN);
        } else {
            // On deselect, the node itself leaves the cache only when it is a knowledge point,
            // while setCheck still removes every descendant.
            if (treeNodeOne.getIsKnowledge() == 1) {
                PersonalRemarkCacheSelectManager.getInstance().remove(treeNodeOne);
            }
            // 未选中
            treeNodeOne.setItemSelectState(0);
            setCheck(node, 0);
        }
    }

    /**
     * Depth-first over every descendant at any depth: each gets the same state, and the cache adds
     * it for any non-zero check or removes it for 0.
     */
    public void setCheck(TreeNode node, int check) {
        for (int i = 0; i < node.getChildList().size(); i++) {
            TreeNode treeNodeTwo = (TreeNode) node.getChildList().get(i);
            if (!treeNodeTwo.isLeaf()) {
                ChapterItemBean dirNodeLeaf = (ChapterItemBean) treeNodeTwo.getContent();
                dirNodeLeaf.setItemSelectState(check);
                if (check == 0) {
                    PersonalRemarkCacheSelectManager.getInstance().remove(dirNodeLeaf);
                } else {
                    PersonalRemarkCacheSelectManager.getInstance().add(dirNodeLeaf);
                }
                // Recurses so that grandchildren and deeper levels follow the branch.
                setCheck(treeNodeTwo, check);
            } else {
                ChapterItemBean dirNode = (ChapterItemBean) treeNodeTwo.getContent();
                dirNode.setItemSelectState(check);
                if (check == 0) {
                    PersonalRemarkCacheSelectManager.getInstance().remove(dirNode);
                } else {
                    PersonalRemarkCacheSelectManager.getInstance().add(dirNode);
                }
            }
        }

    }


    private List<String> unSelectList = new ArrayList<>();
    private List<String> selectList = new ArrayList<>();

    /**
     * Recomputes each ancestor from its children and walks up until it reaches the root. A child
     * counts as selected when its state is not 0, and a partial child counts as unselected too, so
     * it makes the parent partial. Example: children in states 2, 0, 1 put two ids in selectList
     * and two in unSelectList, so the parent becomes 1. All children at 2 give 2, and all at 0 give 0.
     * selectList and unSelectList are fields that the caller must clear before the first call.
     * They are not cleared between levels of the recursion.
     */
    private void setParentNodeCheck(TreeNode node) {
        // A node with a parent: recompute that parent from all of its children, then repeat one
        // level up.
        if (!node.isRoot()) {
            TreeNode nodeParent = node.getParent();

            if (!Utils.isEmpty(nodeParent.getChildList())) {
                for (int i = 0; i < nodeParent.getChildList().size(); i++) {
                    TreeNode treeNodeRoot = (TreeNode) nodeParent.getChildList().get(i);
                    ChapterItemBean treeRoot = (ChapterItemBean) treeNodeRoot.getContent();
                    // A partial child goes into both lists, so one partial child is enough to make
                    // the parent partial.
                    if (treeRoot.getItemSelectState() != 0) {
                        if (!selectList.contains(String.valueOf(treeRoot.getId()))) {
                            selectList.add(String.valueOf(treeRoot.getId()));
                        }
                        if (treeRoot.getItemSelectState() == 1) {
                            unSelectList.add(String.valueOf(treeRoot.getId()));
                        }
                        // Re-adds every non-zero sibling, keeping the cache in step with the whole
                        // row set and not only with the tapped node.
                        PersonalRemarkCacheSelectManager.getInstance().add(treeRoot);
                    } else {
                        if (selectList.contains(String.valueOf(treeRoot.getId()))) {
                            selectList.remove(String.valueOf(treeRoot.getId()));
                        }
                        PersonalRemarkCacheSelectManager.getInstance().remove(treeRoot);
                        // An unselected child also leaves selectList, in case a lower level put
                        // the same id there.
                        unSelectList.add(String.valueOf(treeRoot.getId()));
                    }
                }
            }

            ChapterItemBean chapterParent = (ChapterItemBean) nodeParent.getContent();
            if (!Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                //半选
                chapterParent.setItemSelectState(1);
                // Partial parents stay in the cache as well as full ones; only a parent at 0 is
                // removed.
                PersonalRemarkCacheSelectManager.getInstance().add(chapterParent);
            } else if (Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                //全选
                chapterParent.setItemSelectState(2);
                PersonalRemarkCacheSelectManager.getInstance().add(chapterParent);
            } else {
                //全不选
                chapterParent.setItemSelectState(0);
                PersonalRemarkCacheSelectManager.getInstance().remove(chapterParent);
            }
            // Climbs until a node reports isRoot, which ends in the branch below.
            setParentNodeCheck(nodeParent);
        } else {
            // Top-level node: the same rule is applied to its own children. Only this node's cache
            // entry is updated here, and a node without children keeps its state because the final
            // branch requires children.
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
                //半选
                chapterParent.setItemSelectState(1);
                PersonalRemarkCacheSelectManager.getInstance().add(chapterParent);
            } else if (Utils.isEmpty(unSelectList) && !Utils.isEmpty(selectList)) {
                //全选
                chapterParent.setItemSelectState(2);
                PersonalRemarkCacheSelectManager.getInstance().add(chapterParent);
            } else if (!Utils.isEmpty(node.getChildList())) {
                //全不选
                chapterParent.setItemSelectState(0);
                PersonalRemarkCacheSelectManager.getInstance().remove(chapterParent);
            }
        }
    }


    /**
     * Top-level tree nodes shared with the adapter; createCatalog clears and refills this same
     * list object.
     */
    private List<TreeNode> nodes = new ArrayList<>();

    /**
     * 构建多级目录数据
     */
    private void createCatalog(List<ChapterItemBean> chapterBeanContentList) {
        // Rebuilt from scratch on each load, so nodes from an earlier query are not mixed in.
        nodes.clear();
        KLog.e("catalog_test", "---------------1--------------");
        if (!Utils.isEmpty(chapterBeanContentList)) {
            for (int i = 0; i < chapterBeanContentList.size(); i++) {
                // Every item gets the remark row layout, including items skipped as roots on this
                // pass.
                chapterBeanContentList.get(i).setLayoutId(R.layout.item_dir_remark);
                // Roots are items with pid 0 and a three-character code; every other item can be
                // attached only by code prefix under a root.
                if (!(chapterBeanContentList.get(i).getPid() == 0 && chapterBeanContentList.get(i).getNo().length() == INDEX_FIRST)) {
                    continue;
                }
                TreeNode<ChapterItemBean> parentNode = new TreeNode<>(chapterBeanContentList.get(i));
                ChapterItemBean chapterItemBean = parentNode.getContent();
                chapterItemBean.setCurentNode(String.valueOf(1));
                // Each level is created expanded, so the whole tree shows open after a load.
                parentNode.expandAll();
                nodes.add(parentNode);
                // Each level rescans the entire flat list for codes one step longer that start
                // with the current code. An item is attached only when its whole prefix chain
                // exists, and an item matching no chain is not shown.
                for (int j = 0; j < chapterBeanContentList.size(); j++) {
                    if ((chapterBeanContentList.get(j).getNo().length() == INDEX_SECOND) && chapterBeanContentList.get(j).getNo().substring(0, INDEX_FIRST).equals(chapterBeanContentList.get(i).getNo())) {
                        TreeNode<ChapterItemBean> parentNodeSecond = new TreeNode<>(chapterBeanContentList.get(j));
                        ChapterItemBean chapterItemBeanSecond = parentNode.getContent();
                        chapterItemBeanSecond.setCurentNode(String.valueOf(2));
                        parentNodeSecond.expandAll();
                        parentNode.addChild(parentNodeSecond);
                        for (int k = 0; k < chapterBeanContentList.size(); k++) {
                            if (chapterBeanContentList.get(k).getNo().length() == INDEX_THIRD && chapterBeanContentList.get(k).getNo().substring(0, INDEX_SECOND).equals(chapterBeanContentList.get(j).getNo())) {
                                TreeNode<ChapterItemBean> parentNodeThrid = new TreeNode<>(chapterBeanContentList.get(k));
                                parentNodeThrid.expandAll();
                                ChapterItemBean chapterItemBeanThrid = parentNode.getContent();
                                chapterItemBeanThrid.setCurentNode(String.valueOf(3));
                                // A third-level node whose name equals
                                // KnowledgeRelationActivity.selectChapterItemPosition is locked;
                                // an empty value locks nothing.
                                if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && parentNodeThrid.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                    parentNodeThrid.lock();
                                }
                                parentNodeSecond.addChild(parentNodeThrid);
                                for (int f = 0; f < chapterBeanContentList.size(); f++) {
                                    if (chapterBeanContentList.get(f).getNo().length() == INDEX_FOUR && chapterBeanContentList.get(f).getNo().substring(0, INDEX_THIRD).equals(chapterBeanContentList.get(k).getNo())) {
                                        TreeNode<ChapterItemBean> parentNodeFour = new TreeNode<>(chapterBeanContentList.get(f));
                                        parentNodeFour.expandAll();
                                        ChapterItemBean chapterItemBeanFour = parentNode.getContent();
                                        chapterItemBeanFour.setCurentNode(String.valueOf(4));
                                        parentNodeThrid.addChild(parentNodeFour);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty result clears nodes but skips the refresh.
        if (adapter != null && !Utils.isEmpty(nodes)) {
            adapter.refresh(nodes);
        }
    }

    /**
     * Selected knowledge points and their ids, rebuilt by getSum; onClick sends knowledgeIdList to
     * the diagnosis screen.
     */
    private List<ChapterItemBean> selectKnowledgeList = new ArrayList<>();
    private ArrayList<String> chapterIdList = new ArrayList<>();
    private ArrayList<String> knowledgeIdList = new ArrayList<>();

    /**
     * Counts items that are fully selected (state 2) and flagged as knowledge points; partial
     * branches and chapter rows do not count. For example, two full knowledge leaves under a full
     * chapter row give 2. The three lists are refilled as a side effect, but only when
     * chapterItemNodeList has items.
     */
    private int getSum() {
        if (!Utils.isEmpty(chapterItemNodeList)) {
            selectKnowledgeList.clear();
            chapterIdList.clear();
            knowledgeIdList.clear();
            for (int i = 0; i < chapterItemNodeList.size(); i++) {
                ChapterItemBean bean = chapterItemNodeList.get(i);
                // Null entries in the flat list are skipped rather than counted.
                if (bean != null) {
                    if (bean.getItemSelectState() == QUANXUAN && bean.getIsKnowledge() == 1) {
                        selectKnowledgeList.add(bean);
                        knowledgeIdList.add(String.valueOf(bean.getId()));
                        chapterIdList.add(String.valueOf(bean.getChapterID()));
                    }
                }
            }
        }
        return selectKnowledgeList.size();
    }

    /**
     * Applies a freshly loaded list: restores the cached selection, stores the flat list and
     * sections, rebuilds the tree, shows the personal-remark button and refreshes the count.
     */
    private Observer<PersonalRemarkBean> chapterItemList = new Observer<PersonalRemarkBean>() {
        @Override
        public void onChanged(PersonalRemarkBean chapterItemListBean) {
            // Closes the dialog opened by the catalogue observer and swaps the empty view back for
            // the list.
            cancelWaitingDialog();
            emptyView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            chapterItemNodeList.clear();
            sectionList.clear();
            // Copies a cached item's state onto a loaded item only when both id and a non-null
            // chapterID match, so a cached item without a chapterID is never restored. The work
            // grows with cache size times list size.
            if (!Utils.isEmpty(PersonalRemarkCacheSelectManager.getInstance().getCacheSelectItemList())) {
                if (!Utils.isEmpty(chapterItemListBean.getChapterItemBeanList())) {
                    for (int i = 0; i < PersonalRemarkCacheSelectManager.getInstance().getCacheSelectItemList().size(); i++) {
                        for (int j = 0; j < chapterItemListBean.getChapterItemBeanList().size(); j++) {
                            if (PersonalRemarkCacheSelectManager.getInstance().getCacheSelectItemList().get(i).getId() == chapterItemListBean.getChapterItemBeanList().get(j).getId()) {
                                if (PersonalRemarkCacheSelectManager.getInstance().getCacheSelectItemList().get(i).getChapterID() != null) {
                                    if (PersonalRemarkCacheSelectManager.getInstance().getCacheSelectItemList().get(i).getChapterID().equals(chapterItemListBean.getChapterItemBeanList().get(j).getChapterID())) {
                                        chapterItemListBean.getChapterItemBeanList().get(j).setItemSelectState(PersonalRemarkCacheSelectManager.getInstance().getCacheSelectItemList().get(i).getItemSelectState());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            sectionList.addAll(chapterItemListBean.getSectionList());
            // Adds the same bean objects whose states were just restored, so getSum counts them.
            chapterItemNodeList.addAll(chapterItemListBean.getChapterItemBeanList());
            // The tree is built from the list that was just restored, so its rows show the
            // restored states too.
            createCatalog(chapterItemListBean.getChapterItemBeanList());
            mPersonalRemark.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            SpannableStringBuilder spannableStringBuilder = SpannableStringUtils.getBuilder("", getContext())
                    .append(stringBuilder)
                    .append("已选").append(String.valueOf(getSum())).setForegroundColor(Color.parseColor("#45a7ff"))
                    .append("个").create();
            mSelectNum.setText(spannableStringBuilder);


        }
    };

    // 按当前章节获取测试用的知识点
    public void autoRemark() {
        // Sends an empty string when there are no sections; for example, sections a and b give
        // a,b. The result comes back through observerExercise.
        String menuList = "";
        if (!Utils.isEmpty(sectionList)) {
            menuList = StringUtils.join(sectionList, ",");
        }
        mViewModel.getKnowlegdeListForTest(bookId, menuList);
    }

    // 跳转到诊断结果页面
    public void autoRemarkRecord() {
        // Starts the results screen by action string, passing the book id and this screen as
        // origin. Any exception, including no activity answering the action, shows a not-found
        // toast instead.
        try {
            Intent intent = new Intent("com.dortevio.knowledge.mvvm.view.DiagnoseResultTransition");
            intent.putExtra("from", "PersonalRemarkActivity");
            intent.putExtra("bookid", bookId);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            GToast.showToast(getContext(), "没有找到相应页面");
        }

    }

    // 直接跳转到上次学习的路径
    public void goLastStudyPath() {
        // Reads MMKV again when no kids are held in memory, using the same kids_progress parsing
        // as the first visit.
        if (TextUtils.isEmpty(mLastKids)) {
            // 首次进来没有获取到
            mLastStudyPath = (String) MMKVUtils.get("LAST_STUDY_PATH", "");
            if (!TextUtils.isEmpty(mLastStudyPath)) {
                String[] strArray = mLastStudyPath.split("_");
                if (strArray.length > 1) {
                    mLastKids = strArray[0];
                    mLastProgress = Integer.parseInt(strArray[1]);
                }
            }
        }
        // Without a stored path the user is asked to pick knowledge points; otherwise the saved
        // path opens.
        if (TextUtils.isEmpty(mLastKids)) {
            ToastUtils.getInstance(getContext()).show("暂无学习路径记录，请选择知识点生成路径学习！", false);
        } else {
            goStudyPath(mLastKids); // 直接跳转到之前上次路径
        }
    }

    /**
     * Shows a toast built from R.layout.toast, with the given text placed in its toast_notice
     * view.
     */
    protected void toast(String content) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View noticeLayout = inflater.inflate(R.layout.toast, null);
        Toast mToast = new Toast(getContext());
        mToast.setDuration(3000);
        mToast.setView(noticeLayout);
        TextView txt = (TextView) noticeLayout.findViewById(R.id.toast_notice);
        txt.setText(content);
        mToast.show();
    }

    @Override
    public void onClick(View v) {
        // The personal remark needs between 1 and 18 selected knowledge points, read from the
        // lists last rebuilt by getSum; 19 selections show the too-many toast and nothing starts.
        int id = v.getId();
        if (id == R.id.tv_personal_remark) {
            if (Utils.isEmpty(selectKnowledgeList)) {
                GToast.showToast(getContext(), "请选择知识点噢");
                return;
            }
            if (selectKnowledgeList.size() > 18) {
                toast("选择太多了哦，可能要花很长时间，建议不能超过18个知识点哦");
                return;
            }
            // Passes the id count as a string together with knowledgeIdList itself.
            IntellDiagnosisActivity.start(getContext(), String.valueOf(bookId), String.valueOf(knowledgeIdList.size()), "", knowledgeIdList, "", FROM);
        } else if (id == R.id.tv_auto_remark) {
            autoRemark();
        } else if (id == R.id.grasp_fitter) {
            // 无操作
        } else if (id == R.id.sure_fitter) {
            KLog.e("hsnfuasdfadsf", "------>failGrasp:  " + failGrasp + "  partGrasp:   " + partGrasp + "   allGrasp:  " + allGrasp + "  failTest: " + failTest);
            // Reloads with the flags as set by the checkboxes; the checkboxes change the flags but
            // do not reload on their own.
            mViewModel.getKnowledgeByBookId(bookId, chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, false);
        } else if (id == R.id.cancel_fitter) {
            // 无操作
        } else if (id == R.id.greed_rl) {
            showFiller(COLOR_GREEK);
        } else if (id == R.id.yellow_rl) {
            showFiller(COLOR_YELLOW);
        } else if (id == R.id.red_rl) {
            showFiller(COLOR_RED);
        } else if (id == R.id.gray_rl) {
            showFiller(COLOR_GRAY);
        }
    }

    /**
     * Chip codes for showFiller: 1 green toggles allGrasp, 2 yellow partGrasp, 3 red failGrasp and
     * 4 gray failTest.
     */
    private static final int COLOR_GREEK = 1;
    private static final int COLOR_YELLOW = 2;
    private static final int COLOR_RED = 3;
    private static final int COLOR_GRAY = 4;
    /**
     * Mastery filters sent with every knowledge query; all four start true, matching the
     * all-selected chip look set by showFiller(-1).
     */
    private boolean failGrasp = true;
    private boolean partGrasp = true;
    private boolean allGrasp = true;
    private boolean failTest = true;

    private TextView grasp_fitter;
    private TextView sure_fitter;
    private TextView cancel_fitter;
    private RelativeLayout gray_rl;
    private RelativeLayout red_rl;
    private RelativeLayout yellow_rl;
    private RelativeLayout greed_rl;
    private CheckBox yellowGrasp;
    private CheckBox redGrasp;
    private CheckBox greenGrasp;
    private CheckBox grayGrasp;
    private TextView zhangwo;
    private TextView weiwanquanzhangwo;
    private TextView weizhangwo;
    private TextView weice;
    private RecyclerView recyclerview;
    private EmptyView emptyView;

    /**
     * Flips the chosen filter flag, greys or highlights its chip to match and reloads at once. For
     * example, tapping green while allGrasp is true greys the chip, sets the flag false and
     * queries with allGrasp false. Any other code only restyles all chips as selected.
     */
    private void showFiller(int color) {
        switch (color) {
            case COLOR_GREEK:
                if (allGrasp) {
                    zhangwo.setTextColor(Color.parseColor("#FFA5AAB0"));
                    allGrasp = false;
                    greed_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_unselect);
                } else {
                    zhangwo.setTextColor(Color.parseColor("#FF268AFA"));
                    allGrasp = true;
                    greed_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                }
                // Each case reloads with all four current flags, so earlier chip choices stay in
                // effect.
                mViewModel.getKnowledgeByBookId(bookId, chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, false);
                break;
            case COLOR_YELLOW:
                if (partGrasp) {
                    weiwanquanzhangwo.setTextColor(Color.parseColor("#FFA5AAB0"));
                    partGrasp = false;
                    yellow_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_unselect);
                } else {
                    weiwanquanzhangwo.setTextColor(Color.parseColor("#FF268AFA"));
                    partGrasp = true;
                    yellow_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                }
                mViewModel.getKnowledgeByBookId(bookId, chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, false);
                break;
            case COLOR_RED:
                if (failGrasp) {
                    weizhangwo.setTextColor(Color.parseColor("#FFA5AAB0"));
                    failGrasp = false;
                    red_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_unselect);
                } else {
                    weizhangwo.setTextColor(Color.parseColor("#FF268AFA"));
                    failGrasp = true;
                    red_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                }
                mViewModel.getKnowledgeByBookId(bookId, chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, false);
                break;
            case COLOR_GRAY:
                if (failTest) {
                    weice.setTextColor(Color.parseColor("#FFA5AAB0"));
                    failTest = false;
                    gray_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_unselect);
                } else {
                    weice.setTextColor(Color.parseColor("#FF268AFA"));
                    failTest = true;
                    gray_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                }
                mViewModel.getKnowledgeByBookId(bookId, chapterBean, chapterItem, failGrasp, partGrasp, allGrasp, failTest, false);
                break;
            default: // 重置为全选
                weice.setTextColor(Color.parseColor("#FF268AFA"));
                weizhangwo.setTextColor(Color.parseColor("#FF268AFA"));
                weiwanquanzhangwo.setTextColor(Color.parseColor("#FF268AFA"));
                zhangwo.setTextColor(Color.parseColor("#FF268AFA"));
                gray_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                red_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                yellow_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                greed_rl.setBackgroundResource(R.drawable.bg_item_grasp_btn_select);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.red_grasp) {
            if (isChecked) {
                this.failGrasp = true;
            } else {
                this.failGrasp = false;
            }
        } else if (id == R.id.yellow_grasp) {
            if (isChecked) {
                this.partGrasp = true;
            } else {
                this.partGrasp = false;
            }
        } else if (id == R.id.green_grasp) {
            if (isChecked) {
                this.allGrasp = true;
            } else {
                this.allGrasp = false;
            }
        } else if (id == R.id.gray_grasp) {
            if (isChecked) {
                this.failTest = true;
            } else {
                this.failTest = false;
            }
        }
    }

    /**
     * Opens diagnosis with the ids picked for the current sections, or shows a toast when the
     * result is null or its data is empty.
     */
    private Observer<AutomaticBean> observerExercise = new Observer<AutomaticBean>() {
        @Override
        public void onChanged(AutomaticBean automaticBean) {
            if (automaticBean != null && !Utils.isEmpty(automaticBean.getData())) {
                // Cleared first so ids from an earlier pick are not sent again.
                AutoKnowledgeId.clear();
                for (int i = 0; i < automaticBean.getData().size(); i++) {
                    AutoKnowledgeId.add(String.valueOf(automaticBean.getData().get(i)));
                }
                IntellDiagnosisActivity.start(getContext(), String.valueOf(bookId), String.valueOf(AutoKnowledgeId.size()), "", AutoKnowledgeId, "", FROM);

            } else {
                GToast.showToast(getContext(), "没有相关知识点哦");
            }
        }
    };

    /**
     * Dismisses any tips dialog that is showing before building a new one. Confirm opens the given
     * path and then dismisses, and cancel only dismisses.
     */
    private void showTipsDialog(String kids) {
        if (mLastPathTipsDialog != null && mLastPathTipsDialog.isShowing()) {
            mLastPathTipsDialog.dismiss();
            mLastPathTipsDialog = null;
        }
        SpecialDialog.Builder build = new SpecialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_last_study_path_tips, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLastPathTipsDialog != null)
                    mLastPathTipsDialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到上次学习路径
                goStudyPath(kids);
                mLastPathTipsDialog.dismiss();
            }
        });
        mLastPathTipsDialog = build.setView(view).setCancelable(true).create();
        mLastPathTipsDialog.show();
    }

    /**
     * Saves the path with progress reset to 0 only when kids differ from those in memory. For
     * example, stored k_5 and new m save m_0, while k again keeps k_5. Then opens the path screen
     * for this book.
     */
    private void goStudyPath(String kids) {
        if (!kids.equals(mLastKids)) {
            mLastKids = kids; // 与上次保存的不相同的话重新保存记录
            MMKVUtils.put("LAST_STUDY_PATH", kids + "_" + 0);
        }
        StudyShortPathActivity.start(getActivity(), "" + bookId, mBookName, kids);
    }

    private SpecialDialog mLastPathTipsDialog;

    /**
     * Resets the static flag, the selection list and the shared selection cache, so the next
     * instance starts without earlier selections.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRequest = false;
        selectKnowledgeList.clear();
        PersonalRemarkCacheSelectManager.getInstance().clear();
    }

}
