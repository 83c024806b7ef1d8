/*
 * Shows one child screen picked from a menu list loaded for a knowledge id. The id comes from the
 * arguments on first visibility or from updateData, and either path asks the view model for the
 * menu. The observer then scans the menu ids. It shows the video child if id 7 is present,
 * otherwise the summarize child if id 6 is present, using hide/show child transactions. Callbacks
 * and the touch flag may be set before any child exists, so they are cached in fields and applied
 * whenever a child is created or updated.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.KnowledgePractiseDetailMenuBean;
import com.dortevio.knowledge.mvvm.view.event.ILearningGuideNextEvent;
import com.dortevio.knowledge.mvvm.view.event.IVideoPlayEndEvent;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;

import java.util.List;

public class LearningGuideStudyFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {
    /**
     * Only the menu id has a named key; the other two keys are literals that must match between
     * newInstance and onFragmentFirstVisible.
     */
    private static final String ARG_MENUID = "menuId";
    /**
     * The child now shown; switchFragment hides it when another child takes its place.
     */
    private Fragment currentFragment;
    private LearningGuideVideoFragment videoFragment;
    private SummarizeFragment summarizeFragment;
    private ILearningGuideNextEvent mNextEvent;
    private IVideoPlayEndEvent mEndEvent;
    private boolean isVideoFragment;
    private boolean isSummarizeFragment;
    /**
     * Cached so it can be reapplied on resume and on every menu update, even if set while no video
     * child exists.
     */
    private boolean mVideoTouchable = true;    // 视频控制面板是否可触摸
    private int menuId;
    private String knowledgeId;
    private String knowledgeName;

    public static LearningGuideStudyFragment newInstance(int menuid, String knowledgeId, String knowledgeName) {
        LearningGuideStudyFragment fragment = new LearningGuideStudyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENUID, menuid);
        args.putString("knowledgeID", knowledgeId);
        args.putString("knowledge_name", knowledgeName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_guide_study;
    }

    @Override
    protected void findViewById(View view) {

    }


    /**
     * Arguments are read on first visibility, not on creation, so knowledgeId stays unset until
     * then, unless updateData set a newer one first. The menu request uses it.
     */
    @Override
    public void onFragmentFirstVisible() {
        KLog.i("huadsfusf", this.getClass().getSimpleName() + "  fragment第一次可见");
        // The null check lets an id passed to updateData before first visibility win over the
        // original arguments.
        if (getArguments() != null && knowledgeId == null) {
            menuId = getArguments().getInt(ARG_MENUID);
            knowledgeId = getArguments().getString("knowledgeID");
            knowledgeName = getArguments().getString("knowledge_name");
        }
        // The result arrives asynchronously through observerPractiseDetailMenu, registered in
        // registViewModel.
        mViewModel.getKnowledgePractiseDetailMenu(knowledgeId);
    }

    public void updateData(String knowledgeId, String knowledgeName) {
        // TextUtils.equals treats two nulls as equal, so a repeated id sends no new request; a
        // changed name alone is ignored.
        if (android.text.TextUtils.equals(this.knowledgeId, knowledgeId)) {
            return;
        } else {
            this.knowledgeId = knowledgeId;
            this.knowledgeName = knowledgeName;
            mViewModel.getKnowledgePractiseDetailMenu(this.knowledgeId);
        }
    }

    @Override
    public void onFragmentResume() {
        KLog.i("", this.getClass().getSimpleName() + "  fragment可见");
        if (null != videoFragment) {
            // Re-pushes the cached flag each time this fragment becomes visible.
            videoFragment.setVideoCtrlTouchable(mVideoTouchable);
        }
    }

    @Override
    public void registViewModel() {
        // Bound to this fragment's lifecycle, so updates stop arriving once it is destroyed.
        mViewModel.getKnowledgePractiseDetailMenuMutableLiveData().observe(this, observerPractiseDetailMenu);
    }

    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", this.getClass().getSimpleName() + "  fragment不可见");
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    private Observer<List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO>> observerPractiseDetailMenu = new Observer<List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO>>() {
        @Override
        public void onChanged(List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO> dataDTOS) {
            // Reset on every emission so flags from an earlier menu don't carry over.
            isVideoFragment = false;
            isSummarizeFragment = false;
            // For example, ids [6, 7] set both flags, and the video branch wins because it is
            // tested first.
            for (int i = 0; i < dataDTOS.size(); i++) {
                switch (dataDTOS.get(i).getMenuId()) {
                    case 6:
                        isSummarizeFragment = true;
                        break;
                    case 7:
                        isVideoFragment = true;
                        break;
                }
            }

            // If neither id is present, no transaction runs and whatever child is shown stays.
            if (isVideoFragment) {
                // The video child is created once and then reloaded in place with the new id.
                if (null == videoFragment) {
                    videoFragment = LearningGuideVideoFragment.newInstance(knowledgeId);
                } else {
                    videoFragment.updateData(knowledgeId);
                }
                // Reapplied here because the setters may have run before this child existed.
                videoFragment.setNextEvent(mNextEvent);
                videoFragment.setVideoPlayEndEvent(mEndEvent);
                videoFragment.setVideoCtrlTouchable(mVideoTouchable);
                // switchFragment only builds the transaction, so it is committed here.
                switchFragment(videoFragment).commit();
            } else if (isSummarizeFragment) {
                // The summarize child is rebuilt for each new id rather than updated in place.
                SummarizeFragment oldSummarizeFragment = summarizeFragment;
                summarizeFragment = SummarizeFragment.newInstance(knowledgeId, knowledgeName);
                summarizeFragment.setVideoPlayEndEvent(mEndEvent);
                FragmentTransaction ft = switchFragment(summarizeFragment);
                // The old instance is removed in the same transaction that adds the new one, so it
                // doesn't linger hidden in the child manager.
                if (null != oldSummarizeFragment) {
                    ft.remove(oldSummarizeFragment);
                }
                ft.commit();
            }
        }


    };

    /**
     * Caches the callback and forwards it to the video child if one exists; a later child gets it
     * in the observer.
     */
    public void setNextEvent(ILearningGuideNextEvent nextEvent) {
        this.mNextEvent = nextEvent;
        if (null != videoFragment) {
            videoFragment.setNextEvent(mNextEvent);
        }
    }

    public void setVideoPlayEndEvent(IVideoPlayEndEvent endEvent) {
        this.mEndEvent = endEvent;
        if (null != videoFragment) {
            videoFragment.setVideoPlayEndEvent(mEndEvent);
        }
        // The summarize child receives only the end event, not the next event.
        if (null != summarizeFragment) {
            summarizeFragment.setVideoPlayEndEvent(mEndEvent);
        }
    }

    public void setVideoCtrlTouchable(boolean isTouch) {
        this.mVideoTouchable = isTouch;
        if (null != videoFragment) {
            videoFragment.setVideoCtrlTouchable(isTouch);
        }
    }

    /**
     * 多个Fragment直接的切换，add、hide、show
     *
     * @param targetFragment 切换到指定的Fragment
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // Begun even when nothing changes, so the caller can always commit what is returned.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // 1.判断是否已经显示了
        if (currentFragment != null && currentFragment == targetFragment) {
            // The target is already shown, so an empty transaction is returned.
            return ft;
        }
        if (!targetFragment.isAdded()) {
            // 第一次使用的时候，判断不等于null的话就隐藏上一个Fragment；如果等于null，直接添加
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(R.id.study_frame_content, targetFragment, targetFragment.getClass().getName());
        } else {
            // 已添加过的话，就隐藏上一个显示下一个
            ft.hide(currentFragment).show(targetFragment);
        }
        // Updated before the caller commits, so the next switch sees the new child as current.
        currentFragment = targetFragment;
        // 事务由调用方提交
        return ft;
    }
}
