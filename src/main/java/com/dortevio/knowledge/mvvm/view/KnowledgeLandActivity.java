/*
 * Landing screen where the user picks an education stage, a grade and a subject, then enters a
 * knowledge mode, personalised preparation or the mistake notes. initView wires the widgets and
 * the subject list adapter; initData then reads the launch extra, builds the stage and grade
 * dropdowns, fills the subject list and scrolls it to the current subject. The chosen subject
 * lives in the shared NetworkEnvironment subject id, which list taps and the stage dropdown write
 * and the navigation methods read to name the subject. Stage and grade picks are written through
 * KnowledgeWrap and rebuild the lists that depend on them.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.baselib.RouteUtil;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;
import com.dortevio.knowledge.mvvm.bean.SubjectPair;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeLandAdapter;
import com.dortevio.knowledge.mvvm.view.manager.StagePopControl;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.UserInfoUtil;
import com.dortevio.knowledge.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeLandActivity extends BaseMvvmActivity {

    private FrameLayout mLayoutStandardMode, mLayoutHierarchyMode, mLayoutPreparationMode;
    private RecyclerView mRecyclerLand;
    private KnowledgeLandAdapter mAdapter;
    private ImageView mIvBack;
    /**
     * Launch extra read in getParam; -1 when the intent lacks it.
     */
    private int mInitiator;
    private TextView tvAiKnowledge, mTvMistakeNote,tvStandardHint;
    /**
     * Rebuilt by handleSubjectViewData and scanned by handleScrollToPosition for the current
     * subject's index.
     */
    List<SubjectPair> mSubjectPairList = new ArrayList<>();

    /**
     * The initiator value travels in the intent extra of the same key that getParam reads.
     */
    public static void startActivityLand(Context context,int initiator) {
        Intent intent = new Intent(context, KnowledgeLandActivity.class);
        intent.putExtra("initiator",initiator);
        context.startActivity(intent);
    }

    @Override
    protected Object createViewModel() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_konwledge_land;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        tvAiKnowledge = findViewById(R.id.tv_ai_knowledge);
        mRecyclerLand = findViewById(R.id.recycler_view_land);
        mLayoutStandardMode = findViewById(R.id.layout_standard_mode);
        tvStandardHint = findViewById(R.id.tv_standard_hint);
        mLayoutHierarchyMode = findViewById(R.id.layout_hierarchy_mode);
        mLayoutPreparationMode = findViewById(R.id.layout_preparation_mode);
        mIvBack = findViewById(R.id.iv_back);
        mTvMistakeNote = findViewById(R.id.tv_mistake_note);
        mLayoutStandardMode.setOnClickListener(this);
        mLayoutHierarchyMode.setOnClickListener(this);
        mLayoutPreparationMode.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvMistakeNote.setOnClickListener(this);
        // Built with null data; the subjects are added later by handleSubjectViewData.
        mAdapter = new KnowledgeLandAdapter(this, null);
        mRecyclerLand.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerLand.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void initData() {
        // initGradeViewAndData runs before handleSubjectViewData and may rewrite the stored grade
        // id first; handleScrollToPosition needs the list that handleSubjectViewData rebuilds.
        getParam(getIntent());
        initEduStageViewAndData();
        initGradeViewAndData();
        handleSubjectViewData();
        handleScrollToPosition();
    }

    private void handleSubjectViewData() {
        mSubjectPairList.clear();
        // parseInt throws NumberFormatException if the stored grade id is not a number.
        List<SubjectPair> subjects = SubjectPair.getSubjects(UserInfoUtil.getEduStage(this),
                Integer.parseInt(UserInfoUtil.getGradeID(this)));
        mSubjectPairList.addAll(subjects);
        for (SubjectPair subjectPair : mSubjectPairList) {
            // Only subjects whose id equals the shared subject id are marked; none are if that id
            // is not in the list.
            subjectPair.setSelected(subjectPair.getSubjectId() == NetworkEnvironment.getSubjectId());
        }
        mAdapter.addDataAll(mSubjectPairList);
        updateViewState(NetworkEnvironment.getSubjectId());
    }

    private void handleScrollToPosition() {
        int selectIndex = -1;
        // The loop does not break, so with duplicate ids the last match wins; ids [1, 2, 3] with
        // current subject 2 give index 1, and a subject not in the list leaves -1 and skips the
        // scroll.
        for (int i = 0; i < mSubjectPairList.size(); i++) {
            SubjectPair subjectPair = mSubjectPairList.get(i);
            if (subjectPair.getSubjectId() == NetworkEnvironment.getSubjectId()) {
                selectIndex = i;
            }
        }
        if (selectIndex >= 0) {
            mRecyclerLand.scrollToPosition(selectIndex);
        }
    }

    private void getParam(Intent intent) {
        if (intent != null) {
            mInitiator = intent.getIntExtra("initiator", -1);
        }
    }

    private void updateViewState(int subjectId) {
        // Which layout shows is decided by isKnowledgeProEx() alone.
        boolean isHierarchyMode = KnowledgeApplication.isKnowledgeProEx();
        updateHierarchyView(isHierarchyMode);
    }

    /**
     * 更新分层-标准模式 视图
     */
    private void updateHierarchyView(boolean flag) {
        // true shows the hierarchy entry with the pro preparation artwork and its hint; false uses
        // GONE, so the hidden entry takes no layout space, and swaps both the artwork and the hint
        // text.
        if (flag) {
            mLayoutHierarchyMode.setVisibility(View.VISIBLE);
            mLayoutPreparationMode.setBackgroundResource(R.drawable.ic_preparation_pro);
            tvStandardHint.setText("查漏补缺 夯实基础");
        } else {
            mLayoutHierarchyMode.setVisibility(View.GONE);
            mLayoutPreparationMode.setBackgroundResource(R.drawable.ic_preparation);
            tvStandardHint.setText("快速诊断 精准提升");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through with no action.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.layout_standard_mode) {// 标准模式、简单模式
            startKnowledgeRelationTransition(0);
        } else if (id == R.id.layout_hierarchy_mode) {// 分层模式、学霸模式
            startKnowledgeRelationTransition(1);
        } else if (id == R.id.layout_preparation_mode) {// 个性化预习
            startGxhPreparation();
        } else if (id == R.id.tv_mistake_note) {// 错题笔记
            startMistakeNote();
        }
    }

    private void startMistakeNote() {
        RouteUtil.startMistakeNoteActivity(this);
    }

    private void startGxhPreparation() {
        // The subject name is derived from the shared subject id at click time, so it reflects the
        // last list tap or stage change.
        RouteUtil.startPersonalReviewActivity(this,
                Utils.getSubjectName(NetworkEnvironment.getSubjectId()), null, 1);
    }

    /**
     * 跳转到知识点关系图转换页面
     *
     * @param mode 知识点模式，0 为标准模式，1 为分层模式
     */
    private void startKnowledgeRelationTransition(int mode) {
        // Stored globally before routing, so the mode is already set when the transition route
        // starts.
        NetworkEnvironment.setKnowledgeMode(mode);
        RouteUtil.startKnowledgeRelationTransition(this,
                Utils.getSubjectName(NetworkEnvironment.getSubjectId()), null);
    }

    /**
     * 学段为key，name为key值
     */
    private void initEduStageViewAndData() {
        // Stage keys 2, 3 and 4 are the ids initGradeViewAndData branches on; each value is the
        // display name from TestConstantUtil.
        List<KeyValuePair> eduStageList = new ArrayList<>();
        KeyValuePair stagePair2 = new KeyValuePair();
        stagePair2.setKey(2);
        stagePair2.setValue(TestConstantUtil.getStageNameById(2));
        eduStageList.add(stagePair2);

        KeyValuePair stagePair3 = new KeyValuePair();
        stagePair3.setKey(3);
        stagePair3.setValue(TestConstantUtil.getStageNameById(3));
        eduStageList.add(stagePair3);

        KeyValuePair stagePair4 = new KeyValuePair();
        stagePair4.setKey(4);
        stagePair4.setValue(TestConstantUtil.getStageNameById(4));
        eduStageList.add(stagePair4);


        TextView tvSelectStage = findViewById(R.id.tv_select_stage);
        tvSelectStage.setText(TestConstantUtil.getStageNameById(KnowledgeConfig.getInstance().getEduStageId()));
        tvSelectStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, as wide as the label's measured width and
                // wrapping its content in height.
                StagePopControl eduStagePop = new StagePopControl(mContext, tvSelectStage.getMeasuredWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                eduStagePop.setOnItemClickListener(new StagePopControl.OnItemClickListener() {
                    @Override
                    public void onItemClick(KeyValuePair keyValuePair, int position) {
                        tvSelectStage.setText(keyValuePair.getValue());
                        // Storing the stage, resetting the shared subject id to 2, then rebuilding
                        // grades before subjects lets the grade be brought into the new stage's
                        // range and the subject with id 2, if listed, come up selected.
                        KnowledgeWrap.setEduStageId(String.valueOf(keyValuePair.getKey()));
                        NetworkEnvironment.setSubjectId(2);
                        initGradeViewAndData();
                        handleSubjectViewData();
                    }
                }).notifyDataChanged(eduStageList).showAsDropDown(tvSelectStage);
            }
        });
    }

    private void initGradeViewAndData() {
        // Both ids are stored as strings; parseInt throws NumberFormatException on a non-numeric
        // value.
        int eduStageId = Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId());
        int gradeId = Integer.parseInt(KnowledgeConfig.getInstance().getGradeId());

        List<KeyValuePair> gradeList = new ArrayList<>();
        // Each stage lists its grade keys and resets a grade outside them: stage 2 uses 1 to 6 and
        // resets to 1, stage 3 uses 6 to 9 and resets to 7, stage 4 uses 11 to 13 and resets to
        // 11; stage 3 with stored grade 3 becomes grade 7, and any other stage gives an empty list
        // and keeps the grade.
        if (eduStageId == 2) {
            KeyValuePair keyValuePair1 = new KeyValuePair();
            keyValuePair1.setKey(1);
            keyValuePair1.setValue(Utils.getGradeNameById(2, 1));
            gradeList.add(keyValuePair1);
            KeyValuePair keyValuePair2 = new KeyValuePair();
            keyValuePair2.setKey(2);
            keyValuePair2.setValue(Utils.getGradeNameById(2, 2));
            gradeList.add(keyValuePair2);
            KeyValuePair keyValuePair3 = new KeyValuePair();
            keyValuePair3.setKey(3);
            keyValuePair3.setValue(Utils.getGradeNameById(2, 3));
            gradeList.add(keyValuePair3);
            KeyValuePair keyValuePair4 = new KeyValuePair();
            keyValuePair4.setKey(4);
            keyValuePair4.setValue(Utils.getGradeNameById(2, 4));
            gradeList.add(keyValuePair4);
            KeyValuePair keyValuePair5 = new KeyValuePair();
            keyValuePair5.setKey(5);
            keyValuePair5.setValue(Utils.getGradeNameById(2, 5));
            gradeList.add(keyValuePair5);
            KeyValuePair keyValuePair6 = new KeyValuePair();
            keyValuePair6.setKey(6);
            keyValuePair6.setValue(Utils.getGradeNameById(2, 6));
            gradeList.add(keyValuePair6);
            if (gradeId != 1 && gradeId != 2
                    && gradeId != 3
                    && gradeId != 4
                    && gradeId != 5
                    && gradeId != 6) {
                KnowledgeWrap.setGradeId("1");
            }
        } else if (eduStageId == 3) {
            KeyValuePair keyValuePair6 = new KeyValuePair();
            keyValuePair6.setKey(6);
            keyValuePair6.setValue(Utils.getGradeNameById(3, 6));
            gradeList.add(keyValuePair6);
            KeyValuePair keyValuePair7 = new KeyValuePair();
            keyValuePair7.setKey(7);
            keyValuePair7.setValue(Utils.getGradeNameById(3, 7));
            gradeList.add(keyValuePair7);
            KeyValuePair keyValuePair8 = new KeyValuePair();
            keyValuePair8.setKey(8);
            keyValuePair8.setValue(Utils.getGradeNameById(3, 8));
            gradeList.add(keyValuePair8);
            KeyValuePair keyValuePair9 = new KeyValuePair();
            keyValuePair9.setKey(9);
            keyValuePair9.setValue(Utils.getGradeNameById(3, 9));
            gradeList.add(keyValuePair9);
            // The reset value here is 7, not the first listed key 6.
            if (gradeId != 6
                    && gradeId != 7
                    && gradeId != 8
                    && gradeId != 9) {
                KnowledgeWrap.setGradeId("7");
            }
        } else if (eduStageId == 4) {
            KeyValuePair keyValuePair11 = new KeyValuePair();
            keyValuePair11.setKey(11);
            keyValuePair11.setValue(Utils.getGradeNameById(4, 11));
            gradeList.add(keyValuePair11);
            KeyValuePair keyValuePair12 = new KeyValuePair();
            keyValuePair12.setKey(12);
            keyValuePair12.setValue(Utils.getGradeNameById(4, 12));
            gradeList.add(keyValuePair12);
            KeyValuePair keyValuePair13 = new KeyValuePair();
            keyValuePair13.setKey(13);
            keyValuePair13.setValue(Utils.getGradeNameById(4, 13));
            gradeList.add(keyValuePair13);

            if (gradeId != 11
                    && gradeId != 12
                    && gradeId != 13) {
                KnowledgeWrap.setGradeId("11");
            }
        }

        TextView tvSelectGrade = findViewById(R.id.tv_entry_select_grade);
        // The ids are read again from KnowledgeConfig rather than reusing the local gradeId taken
        // before any reset above.
        tvSelectGrade.setText(Utils.getGradeNameById(Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId()), Integer.parseInt(KnowledgeConfig.getInstance().getGradeId())));
        // Each call replaces the label's click listener, so after a stage change the popup offers
        // that stage's gradeList.
        tvSelectGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StagePopControl gradePop = new StagePopControl(mContext, tvSelectGrade.getMeasuredWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                gradePop.setOnItemClickListener(new StagePopControl.OnItemClickListener() {
                    @Override
                    public void onItemClick(KeyValuePair keyValuePair, int position) {
                        tvSelectGrade.setText(keyValuePair.getValue());
                        // Picking a grade stores it and rebuilds the subject list for that grade.
                        KnowledgeWrap.setGradeId(String.valueOf(keyValuePair.getKey()));
                        handleSubjectViewData();
                    }
                }).notifyDataChanged(gradeList).showAsDropDown(tvSelectGrade);
            }
        });
    }

    private KnowledgeLandAdapter.OnItemClickListener mOnItemClickListener = new KnowledgeLandAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(KnowledgeLandAdapter adapter, int position, SubjectPair bean) {
            // Selection is recomputed over the adapter's own data so only the tapped subject stays
            // selected, then every row is redrawn.
            List<SubjectPair> dataList = adapter.getData();
            for (SubjectPair subjectPair : dataList) {
                subjectPair.setSelected(subjectPair.getSubjectId() == bean.getSubjectId());
            }
            adapter.notifyDataSetChanged();
            // This shared id is what the mode and preparation entries later turn into a subject
            // name.
            NetworkEnvironment.setSubjectId(bean.getSubjectId());
            updateViewState(bean.getSubjectId());
        }
    };

}
