/*
 * Browses English knowledge directories in up to three side-by-side columns. initViewAndData loads
 * the top level into the first column through the view model's callback. Tapping a directory fills
 * the next column, either from children already on the item or by a request whose answer comes
 * back through that same callback, which routes it by mTargetTag. Tapping any other item opens the
 * detail screen and flags a reload of the last touched directory's children for when this screen
 * resumes.
 */
package com.dortevio.knowledge.mvvm.view;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgeSubjectActivity;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeEnglishDirAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.List;

public class KnowledgeEnglishOldActivity extends BaseKnowledgeSubjectActivity {
    private KnowledgeEnglishDirAdapter mFirstAdapter;

    private KnowledgeEnglishDirAdapter mSecondAdapter;

    private KnowledgeEnglishDirAdapter mThirdAdapter;

    private RecyclerView mFirstRecyclerView;

    private RecyclerView mSecondRecyclerView;

    private RecyclerView mThirdRecyclerView;

    private static final int TAG_NO_TOUCH = 0;

    private static final int TAG_FIRST = 1;

    private static final int TAG_SECOND = 2;

    private static final int TAG_THIRD = 3;

    /**
     * Column whose children are awaited; it stays TAG_NO_TOUCH until the first directory tap,
     * which is how the shared callback tells the top-level load from a child load.
     */
    private int mTargetTag = TAG_NO_TOUCH;

    /**
     * Id of the last tapped directory; the empty default makes onResume skip its reload.
     */
    private String mTouchPid = "";
    private boolean mNeedResumeUpdate = false;

    private void initRecycler() {
        mFirstRecyclerView = findViewById(R.id.first_menu);
        mSecondRecyclerView = findViewById(R.id.second_menu);
        mThirdRecyclerView = findViewById(R.id.third_menu);
        mFirstAdapter = new KnowledgeEnglishDirAdapter(this, TAG_FIRST);
        mSecondAdapter = new KnowledgeEnglishDirAdapter(this, TAG_SECOND);
        mThirdAdapter = new KnowledgeEnglishDirAdapter(this, TAG_THIRD);
        mFirstAdapter.setOnItemClickListener(mOnItemClickListener);
        mSecondAdapter.setOnItemClickListener(mOnItemClickListener);
        mThirdAdapter.setOnItemClickListener(mOnItemClickListener);
        LinearLayoutManager managerFirst = new LinearLayoutManager(this);
        LinearLayoutManager managerSecond = new LinearLayoutManager(this);
        LinearLayoutManager managerThird = new LinearLayoutManager(this);
        mFirstRecyclerView.setLayoutManager(managerFirst);
        mSecondRecyclerView.setLayoutManager(managerSecond);
        mThirdRecyclerView.setLayoutManager(managerThird);
        mFirstRecyclerView.setAdapter(mFirstAdapter);
        mSecondRecyclerView.setAdapter(mSecondAdapter);
        mThirdRecyclerView.setAdapter(mThirdAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on every start because the subject id in NetworkEnvironment is shared, and
        // other screens such as KnowledgeMathActivity set it to 2.
        NetworkEnvironment.setSubjectId(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedResumeUpdate) {
            // Cleared before the request so one return from the detail screen causes one reload;
            // the result arrives through the callback and fills the column chosen by mTargetTag.
            mNeedResumeUpdate = false;
            if (!TextUtils.isEmpty(mTouchPid)) {
                mViewModel.getPhaseKnowledgeDirKnowledge(mTouchPid);
            }
        }
    }

    @Override
    protected void initSubject() {
        NetworkEnvironment.setSubjectId(3);
        mTvSubject.setText("英语");
        mSubjectId = 3;
    }

    @Override
    protected void initViewAndData() {
        initRecycler();
        mViewModel.setPhaseKnowledgeDirCallBack(new KnowledgeSubjectViewModel.IOnDataCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void onDataCallBack(KnowledgeEnglishDirBean bean) {
                // The dialog is dismissed even when bean or its data is null, in which case no
                // column changes.
                cancelWaitingDialog();
                if (bean != null && bean.getData() != null) {
                    if (mTargetTag == TAG_NO_TOUCH) {
                        mFirstAdapter.setDataList(bean.getData());
                        mFirstRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        showTouchedChildren(bean.getData());
                    }
                }
            }
        });
        showWaitingDialog("加载中...");
        mViewModel.getPhaseKnowledgeDir();
    }


    /** Shows a touched directory's children in the column after the touched one. */
    private void showTouchedChildren(List<KnowledgeEnglishDirBean.DataBean> children) {
        // Only TAG_FIRST fills the second column, and the third is hidden then because its
        // contents came from an earlier second-level pick; any other tag fills the third column.
        if (mTargetTag == TAG_FIRST) {
            mSecondAdapter.setDataList(children);
            mSecondRecyclerView.setVisibility(View.VISIBLE);
            mThirdRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mThirdAdapter.setDataList(children);
            mThirdRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setFrameLayoutId() {
        return R.layout.activity_knowledge_english_slide_old;
    }

    private KnowledgeEnglishDirAdapter.IOnItemClickListener mOnItemClickListener = new KnowledgeEnglishDirAdapter.IOnItemClickListener() {
        @Override
        public void onClickEvent(int position, KnowledgeEnglishDirBean.DataBean bean) {
            // Type 1 marks a directory; any other type opens the detail screen.
            if (bean.getType() == 1) {
                // is dir
                mTargetTag = position;
                mTouchPid = bean.getId();
                // Children already attached to the item are shown at once; a null or empty list
                // falls back to a request keyed by the directory id.
                if (bean.getNextDataList() != null && bean.getNextDataList().size() > 0) {
                    showTouchedChildren(bean.getNextDataList());
                } else {
                    showWaitingDialog("加载中...");
                    mViewModel.getPhaseKnowledgeDirKnowledge(mTouchPid);
                }
            } else {
                // Set before leaving so that onResume refreshes the touched directory's children
                // after the detail screen closes.
                mNeedResumeUpdate = true;
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmKnowledgeId(bean.getId());
                KnowledgeDetailActivity.start(KnowledgeEnglishOldActivity.this,knowledgeDetailData);
            }
        }
    };
}
