/*
 * Shows one StudyShortPathNewTestNewFragment, chosen either by a tutorial and chapter id or by a
 * knowledge-id string. The start overloads pack the intent extras. initData reads them, builds or
 * reuses the fragment, makes its back-close listener finish the activity and adds it synchronously
 * through switchFragment. onAttachFragment captures a fragment the framework restores so that it
 * is reused. onDestroy lets the fragment save its last path before the reference is dropped.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.conmonmodule.utils.DeviceUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseActivity;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.view.fragment.StudyShortPathNewTestNewFragment;

/**
 * 短路径二级页面
 */

public class StudyShortPathActivity extends BaseActivity {
    public static final String KEY_KNOWLEDGE_IDS = "knowledge_ids";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_BOOK_NAME = "book_name";
    public static final String KEY_KNOWLEDGE_NAME = "knowledge_name";
    public static final String KEY_CHAPTER_ID = "chapter_id";

    private String mKnowledgeIds;
    private String mBookId,mBookName;
    private String mKnowledgeName;
    private int mChapterId;
    private StudyShortPathNewTestNewFragment mShortPathFragment;
    /**
     * A bare Fragment that is never added, so the first switchFragment call has a non-null
     * fragment to hide.
     */
    private Fragment currentFragment = new Fragment();
    private FragmentTransaction transaction;

    /**
     * Passes an empty knowledge name, so initData reads back "" rather than null for it.
     */
    public static void start(Context context, String tutorialId, String bookId, String knowledgeIds ){
        start(context,tutorialId,bookId,knowledgeIds,"");
    }

    /**
     * The tutorialId argument goes under KEY_BOOK_ID and the bookId argument under KEY_BOOK_NAME,
     * so initData reads them back as mBookId and mBookName; no chapter id is sent.
     */
    public static void start(Context context, String tutorialId, String bookId, String knowledgeIds, String knowledgeName){
        Intent intent = new Intent(context, StudyShortPathActivity.class);
        intent.putExtra(KEY_KNOWLEDGE_IDS,knowledgeIds);
        intent.putExtra(KEY_BOOK_ID,tutorialId);
        intent.putExtra(KEY_BOOK_NAME,bookId);
        intent.putExtra(KEY_KNOWLEDGE_NAME,knowledgeName);

        context.startActivity(intent);
    }

    /**
     * Sends no knowledge extras, so initData reads those fields back as null.
     */
    public static void start(Context context, String tutorialId, int chapterId){
        Intent intent = new Intent(context, StudyShortPathActivity.class);
        intent.putExtra(KEY_BOOK_ID,tutorialId);
        intent.putExtra(KEY_CHAPTER_ID,chapterId);
        context.startActivity(intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_short_path;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mKnowledgeIds = getIntent().getStringExtra(KEY_KNOWLEDGE_IDS);

        mBookId = getIntent().getStringExtra(KEY_BOOK_ID);

        mBookName = getIntent().getStringExtra(KEY_BOOK_NAME);

        mKnowledgeName = getIntent().getStringExtra(KEY_KNOWLEDGE_NAME);

        mChapterId = getIntent().getIntExtra(KEY_CHAPTER_ID,-1);

        // Non-null here only when onAttachFragment already picked up a restored fragment, which is
        // then reused instead of adding a second one. Either way it gets the close listener.
        if (mShortPathFragment == null) {
            // Example: start(ctx, "12", 5) gives newInstance(12, 5), and mBookId must then parse
            // as an int or parseInt throws NumberFormatException. The knowledge-id overloads leave
            // mChapterId at -1 and take the else branch.
            if (mChapterId > 0 && !TextUtils.isEmpty(mBookId)) {
                mShortPathFragment = StudyShortPathNewTestNewFragment.newInstance(Integer.parseInt(mBookId),mChapterId);
            } else {
                mShortPathFragment = StudyShortPathNewTestNewFragment.newInstance(-1,mKnowledgeIds, mBookName ,mKnowledgeName);
            }
        }
        mShortPathFragment.setBackCloseListener(v -> {finish();});

        // Executing pending transactions right after commit adds the fragment before initData
        // returns, rather than on a later pass of the main loop.
        switchFragment(mShortPathFragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mShortPathFragment == null && fragment instanceof StudyShortPathNewTestNewFragment) {
            mShortPathFragment = (StudyShortPathNewTestNewFragment) fragment;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getNavigationHeight(Context activity) {
        int navigationHeight = super.getNavigationHeight(activity);
        int navigationRealHeight = super.getNavigationRealHeight(activity);
        boolean isFull = false;
        // Big screens count as full only when both heights are zero. Other devices count as full
        // when the reported height exceeds the real one, e.g. 48 against 0.
        if (DeviceUtils.isDeviceBigScreen(StudyShortPathActivity.this)){
            if (navigationHeight == 0 && navigationRealHeight == 0){
                isFull = true;
            }
        }else {
            if (navigationHeight > navigationRealHeight){
                isFull = true;
            }
        }

        Log.d("zcl--test", "getNavigationHeight navigationHeight = "+navigationHeight+
                "   navigationRealHeight = "+ navigationRealHeight);
        // Stores the density check and the full-screen result in StudyPathConstants as a side
        // effect; the superclass height is returned unchanged.
        StudyPathConstants.setDevicesP771(mContext,DeviceUtils.isDensityTwo(this),isFull);
        return navigationHeight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The fragment saves its last path and the reference is then
        // cleared, so a second call does nothing.
        clear();
    }


    /**
     * Returns the transaction uncommitted. A target that is not yet added goes into
     * knowledge_detail_frame, tagged with its class name, after the current fragment is hidden. An
     * added target is shown while the current one is hidden.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.knowledge_detail_frame, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    private void clear() {
        if (mShortPathFragment != null){
            mShortPathFragment.saveLastPath();
            mShortPathFragment = null;
        }
    }


}
