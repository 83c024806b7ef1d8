/*
 * Shows a chapter's short learning path: the title view renders the chapter name as HTML and a
 * StudyShortPathFragment lists the knowledge items. Item clicks set mIsNeedUpdate and open
 * StudyShortPathActivity, LearningGuideActivity or KnowledgeDetailActivity. When the activity
 * resumes with the flag set, the fragment reloads with the same tutorial, chapter and page.
 * onAttachFragment keeps a fragment restored by the framework so initData reuses it. onResume and
 * onPause report page exposure and exit time through UploadDataUtils.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.conmonmodule.utils.DeviceUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathNewAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.StudyShortPathFragment;
import com.dortevio.knowledge.util.UploadDataUtils;

/**
 * 短路径二级页面
 */

public class StudyShortPathBaseActivity extends BaseActivity {
    public static final String KEY_TUTORIAL_ID = "tutorial_id";
    public static final String KEY_CHAPTER_NAME = "chapter_name";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_CHAPTER_ID = "chapter_id";
    public static final String KEY_PAGE = "page_id";

    private int mTutorialId;
    private String mBookId;
    private String mChapterName;
    private int mChapterId;
    private int mPage;
    /**
     * Set on any item click and consumed in onResume, so the path reloads once after the user
     * returns from the page that was opened.
     */
    private boolean mIsNeedUpdate = false;
    private StudyShortPathFragment mShortPathFragment;
    private TextView mTvTitle;
    private Fragment currentFragment = new Fragment();
    private FragmentTransaction transaction;

    public static void start(Context context, String bookId, String chapterName, int tutorialId, int chapterId, int page){
        Intent intent = new Intent(context, StudyShortPathBaseActivity.class);
        intent.putExtra(KEY_TUTORIAL_ID,tutorialId);
        intent.putExtra(KEY_CHAPTER_NAME,chapterName);
        intent.putExtra(KEY_BOOK_ID,bookId);
        intent.putExtra(KEY_CHAPTER_ID,chapterId);
        intent.putExtra(KEY_PAGE,page);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_short_path_base;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        // Both the title and the back icon close the screen.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_back_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        mTutorialId = getIntent().getIntExtra(KEY_TUTORIAL_ID,-1);

        mBookId = getIntent().getStringExtra(KEY_BOOK_ID);

        mChapterName = getIntent().getStringExtra(KEY_CHAPTER_NAME);

        mChapterId = getIntent().getIntExtra(KEY_CHAPTER_ID,-1);

        // The page defaults to 1, while the ids default to -1 when their extras are missing.
        mPage = getIntent().getIntExtra(KEY_PAGE,1);

        // The chapter name may carry HTML markup, which is rendered rather than shown as raw text.
        mTvTitle.setText(Html.fromHtml(mChapterName));

        mIsNeedUpdate = false;

        DeviceUtils.isDensityTwo(this);
        DeviceUtils.isDeviceBigScreen(this);

        // Skipped when onAttachFragment already restored the fragment. The listeners below are
        // attached to new and restored fragments alike.
        if (mShortPathFragment == null) {
            mShortPathFragment = StudyShortPathFragment.newInstance(mTutorialId,mChapterId);
        }
        mShortPathFragment.setKnowledgeItemListener(new ShortPathNewAdapter.IOnShortPathItemListener() {
            @Override
            public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean item) {
                mIsNeedUpdate = true;
                // Opens a single knowledge item: its id becomes the knowledge-id string, and
                // mBookId is passed in the position StudyShortPathActivity stores as the book
                // name.
                StudyShortPathActivity.start(mContext, mTutorialId+"", mBookId ,item.getKnowledgeId()+"" ,item.getKnowledgeName());
            }
        });
        mShortPathFragment.setKnowledgeMiddleItemListener(new ShortPathAdapter.IOnShortPathItemListener() {
            @Override
            public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean item) {
                mIsNeedUpdate = true;
                // Type 2 items open the learning guide with the fragment's knowledge-id string and
                // log a button click; every other type opens the knowledge detail page.
                if (item.getType() == 2){
                    LearningGuideActivity.start(mContext, mShortPathFragment.getKnowledgeIdsString(),mTutorialId,mChapterId,mChapterName,mPage,1);
                    UploadDataUtils.getInstance().uploadButtonClick(StudyShortPathBaseActivity.this, "最优学习路径", mBookId, mChapterName, "最优学习方案");
                }else {
                    KnowledgeDetailData data = new KnowledgeDetailData();
                    data.setmBookId(String.valueOf(mTutorialId));
                    // mBookId is stored as the book name here too, while the tutorial id fills the
                    // book id.
                    data.setBookName(mBookId);
                    data.setmKnowledgeId(String.valueOf(item.getKnowledgeId()));
                    data.setChapterId(String.valueOf(mChapterId));
                    // Set before the start call, so the value is already in place when the detail
                    // page opens.
                    Constants.jumpFrom = "relation";
                    KnowledgeDetailActivity.start(mContext, data);
                }

            }
        });
        // Hands the ids and page to the fragment before it is added; onResume repeats this call to
        // reload.
        mShortPathFragment.setChapterAndTutorialId(mTutorialId,mChapterId,mPage);
        switchFragment(mShortPathFragment).commit();
        // Runs the add at once, so the fragment is attached before initData returns.
        getSupportFragmentManager().executePendingTransactions();

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only the first StudyShortPathFragment seen is kept, so a restored instance is not
        // replaced by a new one.
        if (mShortPathFragment == null && fragment instanceof StudyShortPathFragment) {
            mShortPathFragment = (StudyShortPathFragment) fragment;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsNeedUpdate){
            //更新一下数据
            mIsNeedUpdate = false;
            if (mShortPathFragment != null){
                mShortPathFragment.setChapterAndTutorialId(mTutorialId,mChapterId,mPage);
            }
        }
        UploadDataUtils.getInstance().uploadPageExpose(this, "最优学习路径", mBookId, mChapterName, "知识图谱页", "AI精准学");

    }



    @Override
    protected void onPause() {
        super.onPause();
        // Reports the milliseconds elapsed since mResumeTime as the time spent on the page.
        UploadDataUtils.getInstance().uploadPageExit(this,"最优学习路径",System.currentTimeMillis() - mResumeTime,mBookId,mChapterName );
    }

    /**
     * Returns the transaction uncommitted. A target that is not yet added goes into
     * study_path_frame under its class name after the current fragment is hidden; otherwise the
     * current fragment is hidden and the target shown.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.study_path_frame, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

}
