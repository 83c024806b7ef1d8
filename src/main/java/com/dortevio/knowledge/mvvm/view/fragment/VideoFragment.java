/*
 * Shows the videos linked to one knowledge point, and offers a link to a separate course app when
 * the server returns lessons for that point. On first visibility the fragment reads the knowledge
 * id from its arguments, sets up a horizontal list and asks the shared view model for the media
 * and the course ids. The video observer shows the first result in a large header card and the
 * rest in the list. Clicking the header or a list item starts playback through PlayMediaManager.
 * The course-ids observer stores the lessons and reveals the "all courses" entry, whose click
 * sends those lessons to the other app as JSON.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.PlayMediaManager;
import com.dortevio.knowledge.mvvm.bean.NewConceptCourseIdsBean;
import com.dortevio.knowledge.mvvm.bean.StudyVideoBean;
import com.dortevio.knowledge.mvvm.view.adapter.StudyVideoAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.widget.SpacesItemDecoration;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {


    private RecyclerView videoRecyclerview;
    /**
     * Holds every video from the latest result, so the header card can read entry 0 on click.
     */
    private List<StudyVideoBean.DataDTO> studyVideoBeanList=new ArrayList<>();
    private List<StudyVideoBean.DataDTO> studyVideoBeanListRemoveFirst=new ArrayList<>();
    private ImageView bgVideo;
    private TextView videoName;
    private ImageView videoType;
    private RelativeLayout firstVideo;
    private LinearLayout relative_ll;
    private ImageView image_play_cartoon;

    private StudyVideoAdapter mAdapter;

    private String knowledgeId;

    private String sujectName;

    /**
     * Stays null until the course-ids observer receives a non-empty lesson list, and is never
     * cleared after that.
     */
    private List<NewConceptCourseIdsBean.DataBean.LessonBean> mLessonList;


    /**
     * Stores the id under "knowledgeID", the key that onFragmentFirstVisible reads back.
     */
    public static VideoFragment newInstance(String knowledgeId) {
        VideoFragment fragmentImgText = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("knowledgeID", knowledgeId);
        fragmentImgText.setArguments(args);
        return fragmentImgText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;

    }

    @Override
    protected void findViewById(View view) {
        videoRecyclerview = view.findViewById(R.id.video_recyclerview);
        bgVideo = view.findViewById(R.id.bg_video_url);
        videoName = view.findViewById(R.id.video_name);
        videoType = view.findViewById(R.id.video_type);
        firstVideo = view.findViewById(R.id.first_video);
        relative_ll = view.findViewById(R.id.relative_ll);
        image_play_cartoon = view.findViewById(R.id.image_play_cartoon);
        // These two views are declared as fields further down the class and are used only by the
        // course-ids path.
        mLlAllCourseContainer = view.findViewById(R.id.ll_all_course_container);
        mTvAllCourse = view.findViewById(R.id.tv_all_course);
        mTvAllCourse.setOnClickListener(this);
        firstVideo.setOnClickListener(this);
        // Alpha runs from 0 to 255, so 80 leaves the title background about 31% opaque.
        videoName.getBackground().setAlpha(80);
    }

    @Override
    public void registViewModel() {
        // Both observers are bound to this fragment's lifecycle, so results that arrive after it
        // is destroyed are not delivered.
        mViewModel.getknowledgeMediaMutableLiveData().observe(this, videoObServer);
        mViewModel.getNewConceptCourseIdsLiveData().observe(this, mNewConceptCourseIdsObserver);
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {

        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment第一次可见");
        if (getArguments() != null) {
            knowledgeId = getArguments().getString("knowledgeID");
        }

        // The subject name comes from the current subject id and is passed to every playVideo
        // call.
        sujectName= com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId());
        mAdapter = new StudyVideoAdapter(mActivity, studyVideoBeanListRemoveFirst);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Spacing is added only when no decoration is present at index 0, so running this setup
        // again does not stack extra 15dp gaps.
        if(videoRecyclerview.getItemDecorationCount()>0){
            RecyclerView.ItemDecoration itemDecoration=videoRecyclerview.getItemDecorationAt(0);
            if(null==itemDecoration){
                videoRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity,15)));
            }
        }else{
            videoRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity,15)));
        }

        videoRecyclerview.setLayoutManager(layoutManager);
        videoRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
        //根据知识点此时获取视频资料
        mViewModel.getKnowledgeMedia(knowledgeId, 4);
        mViewModel.getNewConceptCourseIds(knowledgeId);

    }


    /**
     * Positions here index the adapter's data, which leaves out the header video, so position 0 is
     * the second video overall.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            List<StudyVideoBean.DataDTO> studyVideoBeanList = mAdapter.getData();
            if (studyVideoBeanList.get(position).getCourseInfo() != null) {
                // A positive course id always uses plain playback. Otherwise a non-empty time sign
                // plays from that point. For example, courseId 0 with a time sign goes to
                // playVideoPoint.
                if (studyVideoBeanList.get(position).getCourseInfo().getCourseId() > 0) {
                    String courseId = studyVideoBeanList.get(position).getCourseInfo().getCourseId() + "";
                    String unitId = studyVideoBeanList.get(position).getCourseInfo().getChapterId() + "";
                    String videoId = studyVideoBeanList.get(position).getCourseInfo().getVideoId() + "";
                    String timeSign = studyVideoBeanList.get(position).getTimeSign();
                    PlayMediaManager.getInstance().playVideo(mActivity,sujectName, studyVideoBeanList.get(position).getMultimediaShowId());
                } else {
                    if (studyVideoBeanList.get(position) != null && !TextUtils.isEmpty(studyVideoBeanList.get(position).getTimeSign())) {
                        PlayMediaManager.getInstance().playVideoPoint(mActivity, studyVideoBeanList.get(position).getMultimediaShowId(), studyVideoBeanList.get(position).getTimeSign());
                    } else {
                        PlayMediaManager.getInstance().playVideo(mActivity,sujectName, studyVideoBeanList.get(position).getMultimediaShowId());
                    }
                }
            } else {
                PlayMediaManager.getInstance().playVideo(mActivity,sujectName, studyVideoBeanList.get(position).getMultimediaShowId());
            }


        }
    };

    /**
     * Splits each result between the header card and the list, or hides the list area when there
     * is nothing to show.
     */
    private Observer<List<StudyVideoBean.DataDTO>> videoObServer = new Observer<List<StudyVideoBean.DataDTO>>() {
        @Override
        public void onChanged(List<StudyVideoBean.DataDTO> dataDTOS) {

            // A null or empty result clears both lists and returns early, so the header keeps
            // whatever it last showed.
            if (Utils.isEmpty(dataDTOS)) {
                studyVideoBeanList.clear();
                studyVideoBeanListRemoveFirst.clear();
                relative_ll.setVisibility(View.INVISIBLE);
                videoRecyclerview.setVisibility(View.INVISIBLE);
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
            StudyVideoBean.DataDTO data = dataDTOS.get(0);
            // Uses the media show name as the title, and the show name when that is empty. Both
            // are parsed as HTML.
            if (!TextUtils.isEmpty(data.getMediaShowName())) {
                videoName.setText(Html.fromHtml(data.getMediaShowName()));
            } else {
                videoName.setText(Html.fromHtml(data.getShowName()));
            }
            if (!TextUtils.isEmpty(data.getThumbnailUrl())) {
                Glide.with(mActivity).load(data.getThumbnailUrl()).into(bgVideo);
                // The second load goes to a custom target, so the play icon appears only after the
                // thumbnail drawable is ready.
                Glide.with(mActivity).load(data.getThumbnailUrl()).into( new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        bgVideo.setImageDrawable(resource);
                        image_play_cartoon.setVisibility(View.VISIBLE);

                    }
                });
            } else {
                // With no thumbnail, a fixed cover is set as the background and the play icon is
                // shown at once.
                bgVideo.setBackgroundResource(R.drawable.video_cover);
                image_play_cartoon.setVisibility(View.VISIBLE);

            }
            // Only "HD" and "HG" set a mark. Any other source leaves the type image's background
            // as it was.
            switch (data.getSource()) {
                case "HD":
                    videoType.setBackgroundResource(R.drawable.hd_video_mark);
                    break;
                case "HG":
                    videoType.setBackgroundResource(R.drawable.hg_video_mark);
                    break;
            }
            studyVideoBeanList.clear();
            studyVideoBeanListRemoveFirst.clear();
            if (Utils.isEmpty(dataDTOS)) {
                relative_ll.setVisibility(View.INVISIBLE);
                videoRecyclerview.setVisibility(View.INVISIBLE);
            } else {
                // The list area is shown only when more than one video exists. For example, 3
                // videos put 1 in the header and 2 in the list, while 1 video leaves the list
                // hidden and empty.
                if (dataDTOS.size() > 1) {
                    relative_ll.setVisibility(View.VISIBLE);
                    videoRecyclerview.setVisibility(View.VISIBLE);
                } else {
                    relative_ll.setVisibility(View.INVISIBLE);
                    videoRecyclerview.setVisibility(View.INVISIBLE);
                }
            }
            studyVideoBeanList.addAll(dataDTOS);
            studyVideoBeanListRemoveFirst.addAll(studyVideoBeanList);
            // This cannot fail, because the empty case returned earlier, so at least one entry is
            // present.
            studyVideoBeanListRemoveFirst.remove(0);
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.first_video) {
            // Ignores rapid repeat taps and taps while the fragment is not the one visible to the
            // user.
            if (Utils.isFastClick() || !getUserVisibleHint()) {
                return;
            }
            if(Utils.isEmpty(studyVideoBeanList)){
                GToast.showToast(mActivity,"暂无数据");
            }else{
                // Uses the same three-way choice as list items, applied to the first video, with
                // extra null checks on the entry.
                if (studyVideoBeanList.get(0) != null && studyVideoBeanList.get(0).getCourseInfo() != null
                        && studyVideoBeanList.get(0).getCourseInfo().getCourseId() > 0) {
                    String courseId = studyVideoBeanList.get(0).getCourseInfo().getCourseId() + "";
                    String unitId = studyVideoBeanList.get(0).getCourseInfo().getChapterId() + "";
                    String videoId = studyVideoBeanList.get(0).getCourseInfo().getVideoId() + "";
                    String timeSign = studyVideoBeanList.get(0).getTimeSign();
                    PlayMediaManager.getInstance().playVideo(mActivity,sujectName, studyVideoBeanList.get(0).getMultimediaShowId());
                } else if (studyVideoBeanList.get(0) != null && !TextUtils.isEmpty(studyVideoBeanList.get(0).getTimeSign())) {
                    PlayMediaManager.getInstance().playVideoPoint(mActivity, studyVideoBeanList.get(0).getMultimediaShowId(), studyVideoBeanList.get(0).getTimeSign());
                } else {
                    PlayMediaManager.getInstance().playVideo(mActivity,sujectName, studyVideoBeanList.get(0).getMultimediaShowId());
                }
            }
        } else if (id == R.id.tv_all_course) {
            startCurseActivity();
        }

    }

    /**
     * If the other app's package is missing, this opens the install or update flow instead of
     * sending the lessons.
     */
    private void startCurseActivity() {
        if (!Utils.checkApkExist(mActivity, "com.dortevio.newconcept")) {

            Utils.startActivityUpdateApk(mActivity, "com.dortevio.newconcept");
        } else {
            try {
                // Nothing happens until the lessons have been loaded, so a tap before the course
                // ids arrive is silently ignored.
                if (mLessonList != null && !mLessonList.isEmpty()) {
                    Intent intent = new Intent();
                    // The intent is implicit: only the action and a "jump" extra holding the
                    // lesson list as JSON identify the target.
                    intent.setAction("com.dortevio.newconcept.action.lesson");
                    String json = GsonHelper.toJson(mLessonList);
                    intent.putExtra("jump", json);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Observer<NewConceptCourseIdsBean> mNewConceptCourseIdsObserver = new Observer<NewConceptCourseIdsBean>() {

        @Override
        public void onChanged(NewConceptCourseIdsBean courseIdBean) {
            // Only a non-empty lesson list updates state. A null or empty answer leaves the
            // container's visibility unchanged.
            if (courseIdBean != null && courseIdBean.getData() != null && courseIdBean.getData().getLessonList() != null && !courseIdBean.getData().getLessonList().isEmpty()) {
                mLessonList = courseIdBean.getData().getLessonList();
                mLlAllCourseContainer.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * Assigned in findViewById. The container is made visible only by the course-ids observer.
     */
    private LinearLayout mLlAllCourseContainer;
    private TextView mTvAllCourse;

    /**
     * Both visibility callbacks only log, so playback is not paused or resumed here.
     */
    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment可见");
    }

    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment不可见");
    }
}
