/*
 * Hosts a knowledge-subject screen: it inflates the subclass layout from setFrameLayoutId() into a
 * shared frame, and wires a music toggle and a search button. Once the requested permissions are
 * granted, it calls initViewAndData() and restores background music from the persisted "1"/"2"
 * state. The subclass hooks run in a fixed order: initSubject() while views are being bound,
 * setFrameLayoutId() during inflation, then initViewAndData() only on permission success. Playback
 * follows the activity lifecycle, pausing and resuming with it and stopping on destroy. A
 * SEARCH_SUBJECT_ARG other than 1 swaps the content for a "resource in production" placeholder.
 */
package com.dortevio.knowledge.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.PlaySoundManager;
import com.dortevio.knowledge.mvvm.view.SearchKnowledgeActivity;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;

public abstract class BaseKnowledgeSubjectActivity extends BaseMvvmActivity<KnowledgeSubjectViewModel> {

    private FrameLayout mFlContent;
    protected TextView mTvSubject;
    protected ImageButton mMusicControl;
    protected ImageView mSearchBtn;
    private EmptyView mViewMaking;

    protected int mSubjectId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_base_knowledge_subject;
    }


    @Override
    protected void initData() {
        // Clears the shared jump-origin marker each time a subject screen initialises, so a value
        // left by an earlier screen does not carry over.
        Constants.jumpFrom = "";
        setHeadGone();
        mFlContent = findViewById(R.id.fl_subject_content);
        mViewMaking = findViewById(R.id.empty_view_making);
        //科目
        mTvSubject = findViewById(R.id.tv_subject_title);
        // Runs only after mTvSubject is bound, so subclasses can set the subject title here.
        initSubject();

        //控制声音
        mMusicControl = findViewById(R.id.music_control_btn);
        mMusicControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback and persists the choice: "1" means playing and "2" means
                // silenced, which is the value the permission-success path reads back on the next
                // launch.
                if (PlaySoundManager.newInstance().isPlay()) {
                    PlaySoundManager.newInstance().stopSound();
                    updateMusicButtonState(false);
                    MMKVUtils.put("TAG_BACKGROUND_MUSIC_STATE", "2");
                } else {
                    PlaySoundManager.newInstance().playSound(BaseKnowledgeSubjectActivity.this);
                    updateMusicButtonState(true);
                    MMKVUtils.put("TAG_BACKGROUND_MUSIC_STATE", "1");
                }
            }
        });

        //搜索
        mSearchBtn = findViewById(R.id.img_search);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchKnowledgeActivity.start(BaseKnowledgeSubjectActivity.this);
            }
        });

        // The layout is inflated with a null parent, so its root's XML layout params are dropped;
        // the explicit MATCH_PARENT params below make it fill the frame.
        View view = LayoutInflater.from(this).inflate(setFrameLayoutId(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFlContent.addView(view, layoutParams);


        // Subclass data loading and music start only after every listed permission is granted; any
        // refusal closes the screen via finish().
        requestPermissions(68, new BaseKnowledgePermissionActivity.IBasePermissionsCallBack() {
            @Override
            public void onSuccess(int requestCode) {
                initViewAndData();
                // A subject id of zero or less falls back to 2 for the sound manager.
                PlaySoundManager.newInstance().setSubjectId(mSubjectId > 0 ? mSubjectId : 2);
                Object musicStateFromMMKV = MMKVUtils.get("TAG_BACKGROUND_MUSIC_STATE", "");
                if (musicStateFromMMKV != null) {
                    String musicState = (String) musicStateFromMMKV;
                    // Only the stored string "1" restarts music; any other non-null value,
                    // including "2", leaves it off and shows the silent icon.
                    if ("1".equals(musicState)) {
                        PlaySoundManager.newInstance().playSound(BaseKnowledgeSubjectActivity.this);
                        updateMusicButtonState(true);
                    } else {
                        updateMusicButtonState(false);
                    }
                } else {
                    // When nothing is stored, music starts and "1" is written, making playing the
                    // default state.
                    PlaySoundManager.newInstance().playSound(BaseKnowledgeSubjectActivity.this);
                    updateMusicButtonState(true);
                    MMKVUtils.put("TAG_BACKGROUND_MUSIC_STATE", "1");
                }
            }

            @Override
            public void onFail(int requestCode) {
                finish();
            }
        }, "android.permission.CAMERA", "android.permission.CALL_PHONE"
        , "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // The extra defaults to 1 when absent, so a normal launch shows the content; any other
        // value shows the EmptyView with error type 4 instead.
        int searchArg = getIntent().getIntExtra("SEARCH_SUBJECT_ARG", 1);
        if (searchArg == 1) {
            mViewMaking.setVisibility(View.GONE);
            mFlContent.setVisibility(View.VISIBLE);
        } else {
            mFlContent.setVisibility(View.GONE);
            mViewMaking.setVisibility(View.VISIBLE);
            mViewMaking.setErrorUI(4, "资源制作中");
        }
    }

    @Override
    protected KnowledgeSubjectViewModel createViewModel() {
        return getViewModel(KnowledgeSubjectViewModel.class);
    }

    /**
     * Only swaps the icon and never touches playback; callers must keep it in step with the
     * manager's real state.
     */
    public void updateMusicButtonState(boolean status) {
        if (status) {
            mMusicControl.setImageResource(R.drawable.btn_search_music_control);
        } else {
            mMusicControl.setImageResource(R.drawable.btn_search_music_control_silent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlaySoundManager.newInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaySoundManager.newInstance().pause();
    }

    @Override
    protected void onDestroy() {
        // Sound is stopped before super.onDestroy() so playback ends while the activity is still
        // valid.
        PlaySoundManager.newInstance().stopSound();
        super.onDestroy();
    }

    protected abstract void initSubject();

    protected abstract void initViewAndData();

    protected abstract int setFrameLayoutId();
}
