/*
 * An entry screen with stage and grade pickers above two horizontal rows of subject tiles.
 * initData builds the views and pickers, registers the ViewModel data callback, and then requests
 * permissions. Only after the permissions are granted does it show a waiting dialog and ask the
 * ViewModel for subject data. The callback dismisses the dialog and rebuilds both rows from the
 * fixed SUBJECT_ID/SUBJECT_NAME tables: the first three subjects form the top row, and further
 * subjects up to a stage-dependent bound form the second. A tile is marked with showData 1 when
 * the server data contains its subject id. Picking a new stage resets the grade list and reloads
 * the data; picking a grade only stores it.
 */
package com.dortevio.knowledge.mvvm.view;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgePermissionActivity;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;
import com.dortevio.knowledge.mvvm.bean.KnowledgeSearchEntryBean;
import com.dortevio.knowledge.mvvm.view.adapter.SearchSubjectMainAdapter;
import com.dortevio.knowledge.mvvm.view.manager.StagePopControl;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索题目笔笔通功能界面
 */
public class KnowledgeSearchEntryActivity extends BaseMvvmActivity<KnowledgeSubjectViewModel> {
    private RecyclerView mRecyclerMain;
    private RecyclerView mRecyclerLow;
    private View mViewTop;
    private SearchSubjectMainAdapter mAdapterMain;
    private SearchSubjectMainAdapter mAdapterLow;
    private SearchSubjectMainAdapter mAdapterLowSecond;

    /**
     * Tiles for the top row, always built from table indices 0–2 before any filtering.
     */
    private List<KnowledgeSearchEntryBean.DataBean> mDataMain; //第一行数据
    private List<KnowledgeSearchEntryBean.DataBean> mDataLow; //第二行数据
    /**
     * The server's subject list, used only to mark which tiles have data.
     */
    private List<KnowledgeSearchEntryBean.DataBean> mDataNetAll; //网络返回的全部数据

    /**
     * Exclusive upper index into the subject tables for the second row; it is reset from the stage
     * on each data callback.
     */
    private int mIndexSize; //显示index总
    /**
     * Parallel to SUBJECT_NAME: index i pairs an id with a name. Both must stay nine long, because
     * loops index them up to mIndexSize.
     */
    private static final int[] SUBJECT_ID = {1, 2, 3, 8, 9, 7, 4, 5, 6};
    private static final String[] SUBJECT_NAME = {"语文", "数学", "英语", "物理", "化学", "生物", "道德与法治", "历史", "地理"};

    private static final int INDEX_SIZE_PRI = 3;
    private static final int INDEX_SIZE_MID = 7;
    private static final int INDEX_SIZE_HIGH = 9;
    /**
     * Also the bound below which second-row tiles are matched against server data, so indices 6–8
     * never get showData 1.
     */
    private static final int INDEX_SIZE_NET = 6;


    @Override
    protected KnowledgeSubjectViewModel createViewModel() {
        return getViewModel(KnowledgeSubjectViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_search_entry;
    }

    @Override
    protected void initData() {

        // Initialises the stage before anything reads the stage or grade ids.
        KnowledgeApplication.getApplication().initStage();
        // A starting value only; initAdapterData replaces it once data arrives.
        mIndexSize = INDEX_SIZE_PRI;
        // 1.头部设置为空
        setHeadGone();

        // 2.初始化 学段学年
        initRecycler();
        initStageViewAndData();
        initGradeViewAndData();
        // 3.设置属性display_mode
        NetworkEnvironment.setDisplayMode(false);

        // 数据回调
        mViewModel.setGetKnowledgeSearchCallBack(new KnowledgeSubjectViewModel.IOnDataCallBack<KnowledgeSearchEntryBean>() {
            @Override
            public void onDataCallBack(KnowledgeSearchEntryBean bean) {
                // 1.取消加载框
                cancelWaitingDialog();
                // 2.初始化数据适配
                initAdapterData(bean);

            }
        });

        // 动态权限请求
        requestPermissions(68, new BaseKnowledgePermissionActivity.IBasePermissionsCallBack() {

            @Override
            public void onSuccess(int requestCode) {

                getKnowledgeSearchSubject();
            }

            @Override
            public void onFail(int requestCode) {
                finish();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获取笔笔通主页数据
     */
    private void getKnowledgeSearchSubject() {
        // The dialog is dismissed in the data callback registered in initData.
        showWaitingDialog("加载中...");
        mViewModel.getKnowledgeSearchSubject();

    }


    /**
     * 左上角学段选择
     */
    private void initStageViewAndData() {
        List<KeyValuePair> eduStageList = new ArrayList<>();

        // Stage keys 2, 3 and 4, labelled through TestConstantUtil; the grade picker switches on
        // the same keys.
        KeyValuePair pairPrimary = new KeyValuePair();
        pairPrimary.setKey(2);
        pairPrimary.setValue(TestConstantUtil.getStageNameById(2));
        eduStageList.add(pairPrimary);
        KeyValuePair pairMiddle = new KeyValuePair();
        pairMiddle.setKey(3);
        pairMiddle.setValue(TestConstantUtil.getStageNameById(3));
        eduStageList.add(pairMiddle);
        KeyValuePair pairHigh = new KeyValuePair();
        pairHigh.setKey(4);
        pairHigh.setValue(TestConstantUtil.getStageNameById(4));
        eduStageList.add(pairHigh);

        TextView tvSelectStage = (TextView) findViewById(R.id.tv_select_stage);
        // Shows the stage stored in the config when the screen opens.
        tvSelectStage.setText(TestConstantUtil.getStageNameById(KnowledgeConfig.getInstance().getEduStageId()));
        tvSelectStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click and sized to the label's measured width.
                new StagePopControl(KnowledgeSearchEntryActivity.this, tvSelectStage.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnItemClickListener(new StagePopControl.OnItemClickListener() {
                            @Override
                            public void onItemClick(KeyValuePair pair, int pos) {
                                tvSelectStage.setText(pair.getValue());
                                // Stores the picked stage first, because initGradeViewAndData and
                                // the reload both read the stored stage.
                                KnowledgeWrap.setEduStageId(String.valueOf(pair.getKey()));
                                // 1.重置年级
                                initGradeViewAndData();
                                // 2.重设学科
                                getKnowledgeSearchSubject();
                            }
                        }).notifyDataChanged(eduStageList).showAsDropDown(tvSelectStage);

            }
        });
    }

    /**
     * 左上角年级选择
     */
    private void initGradeViewAndData() {
        // parseInt throws NumberFormatException if the stored stage id is not numeric. Each call
        // overwrites the stored grade with the stage default (stage 2 gives "1", 3 gives "7", 4
        // gives "11"). Any other stage leaves the grade untouched and the list empty.
        int stage = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        List<KeyValuePair> gradeList = new ArrayList<>();

        if (stage == 2) {
            KnowledgeWrap.setGradeId("1");
            KeyValuePair pair1 = new KeyValuePair();
            pair1.setKey(1);
            pair1.setValue(Utils.getGradeNameById(2, 1));
            gradeList.add(pair1);
            KeyValuePair pair2 = new KeyValuePair();
            pair2.setKey(2);
            pair2.setValue(Utils.getGradeNameById(2, 2));
            gradeList.add(pair2);
            KeyValuePair pair3 = new KeyValuePair();
            pair3.setKey(3);
            pair3.setValue(Utils.getGradeNameById(2, 3));
            gradeList.add(pair3);
            KeyValuePair pair4 = new KeyValuePair();
            pair4.setKey(4);
            pair4.setValue(Utils.getGradeNameById(2, 4));
            gradeList.add(pair4);
            KeyValuePair pair5 = new KeyValuePair();
            pair5.setKey(5);
            pair5.setValue(Utils.getGradeNameById(2, 5));
            gradeList.add(pair5);
            KeyValuePair pair6 = new KeyValuePair();
            pair6.setKey(6);
            pair6.setValue(Utils.getGradeNameById(2, 6));
            gradeList.add(pair6);
        } else if (stage == 3) {
            KnowledgeWrap.setGradeId("7");
            KeyValuePair pair1 = new KeyValuePair();
            // The middle-stage list holds keys 6–9, while the default written above is 7.
            pair1.setKey(6);
            pair1.setValue(Utils.getGradeNameById(3, 6));
            gradeList.add(pair1);
            KeyValuePair pair2 = new KeyValuePair();
            pair2.setKey(7);
            pair2.setValue(Utils.getGradeNameById(3, 7));
            gradeList.add(pair2);
            KeyValuePair pair3 = new KeyValuePair();
            pair3.setKey(8);
            pair3.setValue(Utils.getGradeNameById(3, 8));
            gradeList.add(pair3);
            KeyValuePair pair4 = new KeyValuePair();
            pair4.setKey(9);
            pair4.setValue(Utils.getGradeNameById(3, 9));
            gradeList.add(pair4);
        } else if (stage == 4) {
            KnowledgeWrap.setGradeId("11");
            KeyValuePair pair1 = new KeyValuePair();
            pair1.setKey(11);
            pair1.setValue(Utils.getGradeNameById(4, 11));
            gradeList.add(pair1);
            KeyValuePair pair2 = new KeyValuePair();
            pair2.setKey(12);
            pair2.setValue(Utils.getGradeNameById(4, 12));
            gradeList.add(pair2);
            KeyValuePair pair3 = new KeyValuePair();
            pair3.setKey(13);
            pair3.setValue(Utils.getGradeNameById(4, 13));
            gradeList.add(pair3);
        }
        TextView tvSelectGrade = (TextView) findViewById(R.id.tv_entry_select_grade);
        // Reads the grade back after the default was written, so the label matches the reset
        // grade.
        tvSelectGrade.setText(Utils.getGradeNameById(Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId()),
                Integer.parseInt(KnowledgeConfig.getInstance().getGradeId())));
        // The list is rebuilt on each call, and the new click listener replaces the old one, so
        // the popup always offers the current stage's grades.
        final List<KeyValuePair> finalGradeList = gradeList;
        tvSelectGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StagePopControl(KnowledgeSearchEntryActivity.this, tvSelectGrade.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnItemClickListener(new StagePopControl.OnItemClickListener() {
                            @Override
                            public void onItemClick(KeyValuePair pair, int pos) {
                                tvSelectGrade.setText(pair.getValue());
                                // Only stores the grade id; no reload is triggered.
                                KnowledgeWrap.setGradeId(String.valueOf(pair.getKey()));
                            }
                        }).notifyDataChanged(finalGradeList).showAsDropDown(tvSelectGrade);
            }
        });

    }

    /**
     * 初始化recycler
     */
    private void initRecycler() {
        // 去除empty
        emptyView.setVisibility(View.GONE);
        mViewTop = findViewById(R.id.view_top);
        mRecyclerMain = findViewById(R.id.recycler_view_search_main);
        mRecyclerLow = findViewById(R.id.recycler_view_search_low);
        // Adapters start without data and are filled through addDataAll once the server answers.
        mAdapterMain = new SearchSubjectMainAdapter(this, null, R.layout.item_search_subject_main);
        mAdapterLow = new SearchSubjectMainAdapter(this, null, R.layout.item_search_subject_low);
        mAdapterLowSecond = new SearchSubjectMainAdapter(this, null, R.layout.item_search_subject_low_second);
        LinearLayoutManager layoutManagerMain = new LinearLayoutManager(this);
        layoutManagerMain.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerMain.setLayoutManager(layoutManagerMain);

        LinearLayoutManager layoutManagerLow = new LinearLayoutManager(this);
        layoutManagerLow.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerLow.setLayoutManager(layoutManagerLow);
        // Only the top row gets its adapter here; the second row's adapter is chosen by item count
        // in initAdapterData.
        mRecyclerMain.setAdapter(mAdapterMain);
    }

    private void initAdapterData(KnowledgeSearchEntryBean bean) {
        // The lists are reused and cleared on each callback, so a reload after a stage change
        // replaces the rows instead of adding to them.
        if (mDataNetAll == null) {
            mDataNetAll = new ArrayList<>();
        } else {
            mDataNetAll.clear();
        }

        if (mDataMain == null) {
            mDataMain = new ArrayList<>();
        } else {
            mDataMain.clear();
        }
        if (mDataLow == null) {
            mDataLow = new ArrayList<>();
        } else {
            mDataLow.clear();
        }

        // A null or empty response leaves mDataNetAll empty, so no tile is marked.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            mDataNetAll.addAll(bean.getData());
        }

        // Stage 3 gives 6, stage 4 gives 9, and anything else gives 3. Example: stage 3 yields
        // second-row indices 3–5 (物理, 化学, 生物). Stage 2 makes the second loop run zero times, so
        // the second row is empty.
        if (KnowledgeApplication.getApplication().getXueDuan() == 3) {
            mIndexSize = INDEX_SIZE_NET;//中学
        } else if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
            mIndexSize = INDEX_SIZE_HIGH;//高中
        } else {
            mIndexSize = INDEX_SIZE_PRI; //小学或其他
        }


        for (int i = 0; i < 3; i++) {
            KnowledgeSearchEntryBean.DataBean data = new KnowledgeSearchEntryBean.DataBean();
            data.setSubjectId(SUBJECT_ID[i]);
            data.setSubjectName(SUBJECT_NAME[i]);
            data.setSubjectPackageName(getPackageName());
            // A linear scan that marks the tile when any server entry has the same subject id.
            for (int j = 0; j < mDataNetAll.size(); j++) {
                if (mDataNetAll.get(j).getSubjectId() == data.getSubjectId()) {
                    data.setShowData(1);
                }
            }
            // 名师 高中第一行只显示 数学 英语
            if ("MingShi".equals(TestConstantUtil.getCompanyName())) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                    if (SUBJECT_ID[i] != 2 && SUBJECT_ID[i] != 3) { //2 数学，3 英语
                        continue; //不显示语文
                    }
                }
            }
            mDataMain.add(data);
        }

        for (int i = 3; i < mIndexSize; i++) {
            KnowledgeSearchEntryBean.DataBean data = new KnowledgeSearchEntryBean.DataBean();
            data.setSubjectId(SUBJECT_ID[i]);
            data.setSubjectName(SUBJECT_NAME[i]);
            data.setSubjectPackageName(getPackageName());
            // Example: with stage 4, indices 6–8 skip this check and keep the default showData.
            if (i < INDEX_SIZE_NET) {
                for (int j = 0; j < mDataNetAll.size(); j++) {
                    if (mDataNetAll.get(j).getSubjectId() == data.getSubjectId()) {
                        data.setShowData(1);
                    }
                }
            }
            // 名师 高中第二行只显示 物理 化学
            if ("MingShi".equals(TestConstantUtil.getCompanyName())) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                    if (SUBJECT_ID[i] != 8 && SUBJECT_ID[i] != 9) { //8 物理，9 化学
                        continue; //不显示其他学科
                    }
                }
            }
            mDataLow.add(data);
        }


        mAdapterMain.addDataAll(mDataMain);
        // An empty second row is hidden and the top spacer view is shown instead.
        if (mDataLow.size() > 0) {
            mViewTop.setVisibility(View.GONE);
            mRecyclerLow.setVisibility(View.VISIBLE);
            // 5个以上使用另一种布局
            if (mDataLow.size() > 4) {
                mAdapterLowSecond.addDataAll(mDataLow);
                mRecyclerLow.setAdapter(mAdapterLowSecond);
            } else {
                mAdapterLow.addDataAll(mDataLow);
                mRecyclerLow.setAdapter(mAdapterLow);
            }

        } else {
            mViewTop.setVisibility(View.VISIBLE);
            mRecyclerLow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes by default; finish is called again explicitly here.
        finish();
    }
}
