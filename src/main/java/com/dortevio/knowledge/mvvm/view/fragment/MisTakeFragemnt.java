/*
 * Offers two actions for one knowledge point: watching a short video and doing exercises. The
 * arguments set in newInstance are read in onFragmentFirstVisible, which also subscribes to two
 * LiveData streams of GetBookIdViewModel; that view model is created in registViewModel, which
 * must run first. Each resume asks whether a video exists, and the reply shows or hides the video
 * button. A tap on that button requests the play URL, and the reply opens the player; the exercise
 * button starts ExerciseActivity directly.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.ISHaveShortVideBean;
import com.dortevio.knowledge.mvvm.bean.VideoBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.MistakeVIewModel;
import com.dortevio.knowledge.util.EnterShorVideUtils;

public class MisTakeFragemnt extends LazyLoadBaseFragment<MistakeVIewModel> {

    /**
     * Source tags for ExerciseActivity: MISTAKE for plain entry, MISTAKE_STUDY_PATH when a
     * non-empty from argument was given.
     */
    public static final String MISTAKE = "MisTakeFragemnt";
    public static final String MISTAKE_STUDY_PATH = "MisTakeFragemnt_Study";
    private static final String ARG_MENUID = "menuId";
    private String knowledgeName;
    private String mKnowledgeId;
    private int menuId;
    private String mFrom;

    /**
     * Stays -1 only while no arguments exist; if the arguments lack the key, getInt gives 0
     * instead.
     */
    private int topicType = -1;

    private ImageView look_video;
    private ImageView do_exercise;

    private GetBookIdViewModel getBookIdViewModel;
    private ISHaveShortVideBean isHaveShortVideBean;

    public static MisTakeFragemnt newInstance(int menuid, String mKnowledgeId, String knowledgeName, int topicType, String from) {
        MisTakeFragemnt fragment = new MisTakeFragemnt();
        Bundle args = new Bundle();
        args.putInt(ARG_MENUID, menuid);
        args.putString("knowledgeID", mKnowledgeId);
        args.putInt("topic_type", topicType);
        args.putString("from", from);
        args.putString("knowledge_name", knowledgeName);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes a null from, so exercises started from this instance are tagged MISTAKE.
     */
    public static MisTakeFragemnt newInstance(int menuid, String mKnowledgeId, String knowledgeName, int topicType) {
        return newInstance(menuid, mKnowledgeId, knowledgeName, topicType, null);
    }

    @Override
    protected MistakeVIewModel createViewModel() {
        return getViewModel(MistakeVIewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mistake;
    }

    /**
     * Handles both image buttons, which findViewById registers with this fragment as their
     * listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The video button opens nothing itself; it only requests the play URL, and
        // videoBeanObserver acts on the reply.
        if (id == R.id.look_video) {
            //显示视频
            getBookIdViewModel.getTenVideoPlayUrlByKnowId(mKnowledgeId);
        } else if (id == R.id.do_exercise) {
            //显示练习
            ExerciseParam exerciseParam = new ExerciseParam();
            exerciseParam.setmKnowledgeId(mKnowledgeId);
            exerciseParam.setQuestionIds(null);
            exerciseParam.setKnowledgeName(knowledgeName);
            exerciseParam.setTopicType(String.valueOf(topicType));
            if (!TextUtils.isEmpty(mFrom)) {
                exerciseParam.setmFrom(MISTAKE_STUDY_PATH);
            } else {
                exerciseParam.setmFrom(MISTAKE);
            }
            exerciseParam.setTopicTypeNew(4);
            ExerciseActivity.start(mActivity, exerciseParam);
        }
    }

    @Override
    protected void findViewById(View view) {
        look_video = (ImageView) view.findViewById(R.id.look_video);
        do_exercise = (ImageView) view.findViewById(R.id.do_exercise);
        look_video.setOnClickListener(this);
        do_exercise.setOnClickListener(this);
    }

    @Override
    public void onFragmentFirstVisible() {


        if (getArguments() != null) {
            menuId = getArguments().getInt(ARG_MENUID);
            mKnowledgeId = getArguments().getString("knowledgeID");
            topicType = getArguments().getInt("topic_type");
            knowledgeName = getArguments().getString("knowledge_name");
            mFrom = getArguments().getString("from");

        }

        // Uses getBookIdViewModel, so registViewModel must already have run; the fragment as owner
        // ties both observers to its lifecycle.
        getBookIdViewModel.getHaveShortVideoMutableLivdData().observe(this, isHaveShortVideBeanObserver);
        getBookIdViewModel.getVideoBeanMutableLivdData().observe(this, videoBeanObserver);


    }

    @Override
    public void onFragmentResume() {

        // Asked on every resume so the button follows the latest flag; the reply lands in
        // isHaveShortVideBeanObserver.
        getBookIdViewModel.getvideoFlagByKnowId(mKnowledgeId);
    }

    @Override
    public void registViewModel() {

        getBookIdViewModel = getViewModel(GetBookIdViewModel.class);


    }

    @Override
    public void onFragmentPause() {

    }

    private Observer<VideoBean> videoBeanObserver = new Observer<VideoBean>() {
        @Override
        public void onChanged(VideoBean videoBean) {
            // Fires once per play-URL reply, and each reply opens the video.
            EnterShorVideUtils.enterVideo(mActivity, videoBean);
        }
    };
    private Observer<ISHaveShortVideBean> isHaveShortVideBeanObserver = new Observer<ISHaveShortVideBean>() {
        @Override
        public void onChanged(ISHaveShortVideBean isHaveShortVideBean) {
            // Only a flag of exactly 1 shows the button; a null bean or any other value hides it
            // with GONE, so it takes no space.
            if (isHaveShortVideBean != null && isHaveShortVideBean.getData() == 1) {
                look_video.setVisibility(View.VISIBLE);
            } else {
                look_video.setVisibility(View.GONE);
            }
        }
    };
}
