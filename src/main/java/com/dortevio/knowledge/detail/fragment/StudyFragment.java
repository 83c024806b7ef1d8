/*
 * Shows a two-tab video page, with a common tab and an advance tab backed by a ViewPager, and
 * fills it from the network according to the subject passed in the arguments. For the subject
 * "语文", one request returns all videos, and they are split into the two tabs by their type. Any
 * other subject takes the English path: the base list and the advance list are fetched
 * independently, and the page is built only after both sides have reported done through two shared
 * flags. The advance list itself needs two inputs fetched in parallel, a course id and the unit's
 * word list, and whichever of those callbacks arrives second sends the request. The radio group
 * and the pager mirror each other's selection, and the book icon or open button hands the current
 * course, unit and lesson to another activity as JSON.
 */
package com.dortevio.knowledge.detail.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvotec.Callback;
import com.selvotec.NetCall;
import com.selvotec.Response;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.data.CourseResponse;
import com.dortevio.knowledge.data.CourseVideoRequestBean;
import com.dortevio.knowledge.data.CourseVideoResponse;
import com.dortevio.knowledge.data.EnVideoResponse;
import com.dortevio.knowledge.data.EnglishWordInfoEntity;
import com.dortevio.knowledge.data.VideoResponse;
import com.dortevio.knowledge.detail.adapter.VideoPagerAdapter;
import com.dortevio.knowledge.domain.page.prac.Util;
import com.dortevio.knowledge.network.CallGetEnglishWordInfo;
import com.dortevio.knowledge.network.CnVideoCall;
import com.dortevio.knowledge.network.CourseVideoCall;
import com.dortevio.knowledge.network.EnVideoCall;
import com.dortevio.knowledge.network.KnowledgeCourseCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the radio, page and click listeners itself, so each view registers this fragment. Its
 * fields hold the parsed arguments plus the state shared by the asynchronous callbacks.
 */
public class StudyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = StudyFragment.class.getSimpleName();

    private LinearLayout emptyLayout;
    private RadioGroup contentRg;
    private RadioButton commonRb, advanceRb;
    private ImageView openIv,bookIv;
    private View viewLine;
    private ViewPager viewPager;
    private String subject;
    private String relTutCode;
    private String unit;
    private String subjectFrom;
    /**
     * Id sent with CnVideoCall on the "语文" path, read from the "cn_video_id" argument.
     */
    private int cnVideoId;
    /**
     * unitIndex and lessonIndex are read only by openSyncCourse, where each serves as both the id
     * and the index of its JSON object.
     */
    private int unitIndex;
    private int lessonIndex;
    private int pageNo;
    /**
     * Kept as fields so initCnData can hand each fragment its list through initData2 after the
     * adapter is set. The English path keeps its fragments only in fragmentList.
     */
    private Fragment commonVideoFragment;
    private Fragment advanceVideoFragment;
    /**
     * Rebuilt on each initEnData or initCnData call and holds at most two pages, common first.
     * Page 0 is therefore the common list only when that list has entries.
     */
    private List<Fragment> fragmentList;
    private VideoPagerAdapter pagerAdapter;
    private ImageView loadingIv;
    private AnimationDrawable loadingAnimation;

    public static final String BUNDLE_VIDEO_LIST = "video_list";
    public static final String BUNDLE_IS_SIMPLE_VIDEO = "is_simple_video";
    public static final String BUNDLE_EN_WORD_VIDEO = "is_word_video";
    //英语基础视频与拓展视频请求是否已完成，两者都完成后才显示界面
    private boolean isFirEnFinished;
    private boolean isSecEnFinished;
    /**
     * Zero means the course id is not known yet. getCourseId sets it, and both input callbacks
     * test it with > 0 before the advance request is sent.
     */
    private int courseId;
    private String enUnitId, fileId;
    /**
     * Words of the unit, filled by getWordList and sent as the words of the advance-video request.
     * An empty list means the words are not known yet, or there are none.
     */
    private List<CourseVideoRequestBean.Word> wordList;
    private CourseVideoRequestBean videoRequestBean;
    /**
     * Stays null until a base response with at least one entry arrives. initEnData treats null and
     * empty alike and hides the common tab.
     */
    private List<CnVideoBean.Video> firEnVideoList;
    private List<CnVideoBean.Video> secEnVideoList;
    private int phaseId;
    private String from;

    /**
     * Puts every argument in a Bundle under fixed keys that onCreate reads back. relTutCode
     * travels as "book_name" and fileId as "book_id", so the keys on both sides must change
     * together.
     */
    public static StudyFragment newInstance(String subject,int cnVideoId, String relTutCode, String unit, int unitIndex,
                                             int lessonIndex, String subjectFrom, int pageNo, String enUnitId, String fileId,String from) {
        StudyFragment videoKnowledgeFragment = new StudyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putInt("cn_video_id", cnVideoId);
        bundle.putString("book_name", relTutCode);
        bundle.putString("book_unit", unit);
        bundle.putInt("unit_index", unitIndex);
        bundle.putInt("lesson_index", lessonIndex);
        bundle.putString("subject_from", subjectFrom);
        bundle.putInt("page_no", pageNo);
        bundle.putString("en_unit_id", enUnitId);
        bundle.putString("book_id", fileId);
        bundle.putString("from", from);
        videoKnowledgeFragment.setArguments(bundle);
        return videoKnowledgeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle read here is the one newInstance sets. A fragment built any other way gets
        // null from getArguments.
        Bundle bundle = getArguments();
        subject = bundle.getString("subject");
        relTutCode = bundle.getString("book_name");
        unit = bundle.getString("book_unit");
        cnVideoId = bundle.getInt("cn_video_id");
        unitIndex = bundle.getInt("unit_index");
        lessonIndex = bundle.getInt("lesson_index");
        pageNo = bundle.getInt("page_no");
        subjectFrom = bundle.getString("subject_from");
        enUnitId = bundle.getString("en_unit_id");
        fileId = bundle.getString("book_id");
        from = bundle.getString("from");
        Utils.UserInfo mUserInfo = Utils.getUserInfo(getContext());
        // The stored study phase must parse as an integer, or parseInt throws
        // NumberFormatException and onCreate fails. openSyncCourse compares the result against 2.
        phaseId = Integer.parseInt(mUserInfo.userstudyphase);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container,
                false);
        // Views are bound before returning, so the requests started in onViewCreated can rely on
        // them. The spinner starts here and stops when either init method runs.
        initView(view);

        return view;
    }

    private void initView(View view) {
        contentRg = (RadioGroup) view.findViewById(R.id.rg_content);
        commonRb = (RadioButton) view.findViewById(R.id.rb_common);
        advanceRb = (RadioButton) view.findViewById(R.id.rb_advance_video);
        viewPager = (ViewPager) view.findViewById(R.id.vp_content);
        viewLine = view.findViewById(R.id.view_line);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_empty);
        openIv = (ImageView) view.findViewById(R.id.tv_open);
        openIv.setOnClickListener(this);
        contentRg.setOnCheckedChangeListener(this);
        bookIv = (ImageView) view.findViewById(R.id.iv_book);
        bookIv.setOnClickListener(this);
        // When opened from the "clock" entry, the book icon stays hidden and cannot start
        // openSyncCourse.
        if ("clock".equals(from)) {
            bookIv.setVisibility(View.GONE);
        }

        loadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        // The loading view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingIv.getBackground();
        loadingAnimation.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NetCall.setNeedLog(true);
        // Exactly "语文" selects the single-request path. Any other value takes the English path
        // with its independent requests.
        if (subject.equals("语文")) {
            getCnVideoData();
        } else {
            getEnVideoData();
        }
    }

    /**
     * 获取英语基础同步视频和拓展视频数据
     */
    private void getEnVideoData() {
        // Both requests start at once and neither waits for the other. The flags set in their
        // callbacks decide which one builds the page.
        getBaseEnVideo();
        getAdvanceEnVideo();
    }


    /**
     * 设置英语视频界面数据
     */
    private void initEnData() {
        Log.d(TAG, "initEnData*********");
        loadingAnimation.stop();
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);
        // Runs once both English flags are set. Pages are made only from lists that have entries:
        // with 3 base videos and 0 advance videos, only the common tab shows and the pager has one
        // page.
        fragmentList = new ArrayList<>();
        if (firEnVideoList!=null&&firEnVideoList.size()>0) {
            commonRb.setVisibility(View.VISIBLE);
            Fragment commonKonwledge = EnKnowledgeVideoFragment.newInstance2((ArrayList<CnVideoBean.Video>) firEnVideoList,false);
            fragmentList.add(commonKonwledge);
        } else {
            commonRb.setVisibility(View.GONE);
        }
        if (secEnVideoList!=null&&secEnVideoList.size()>0) {
            advanceRb.setVisibility(View.VISIBLE);
            // The boolean passed to newInstance2 is false for the common list and true for the
            // advance list.
            EnKnowledgeVideoFragment advanceVideoFragment = EnKnowledgeVideoFragment.newInstance2((ArrayList<CnVideoBean.Video>)secEnVideoList,true);
            fragmentList.add(advanceVideoFragment);
        } else {
            advanceRb.setVisibility(View.GONE);
        }
        // With no page at all, the pager gets no adapter, and the empty layout replaces the tabs
        // and the book icon.
        if (fragmentList.size() > 0) {
            viewLine.setVisibility(View.VISIBLE);
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            //默认显示基础同步视频，若没有同步视频，显示拓展视频
            if (commonRb.getVisibility()==View.VISIBLE){
                commonRb.setChecked(true);
            }else{
                // With one page at index 0, checking advanceRb asks for page 1. ViewPager clamps
                // that to its last index, so the only page stays shown.
                advanceRb.setChecked(true);
            }
        } else {
            viewLine.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            bookIv.setVisibility(View.GONE);
            contentRg.setVisibility(View.GONE);
        }
    }

    private void getCnVideoData() {
        Log.v(TAG,"getVideoData test:");
        // One request returns both kinds of video, and the callback splits them.
        CnVideoCall videoCall = new CnVideoCall(getContext(),cnVideoId, Util.getUserId(getContext()));
        videoCall.call(new Callback() {
            @Override
            public void onResp(Response response) {
                ArrayList<CnVideoBean> commonVideoList = new ArrayList<CnVideoBean>();
                ArrayList<CnVideoBean> advanceVideoList = new ArrayList<CnVideoBean>();
                // A failed or empty response leaves both lists empty. initCnData still runs, so
                // the spinner stops and the empty layout shows.
                if (response.isSuccess()) {
                    VideoResponse beanResponse = (VideoResponse) response.getBean();
                    if (beanResponse != null) {
                        VideoResponse.Value videoValue = beanResponse.getValue();
                        if (videoValue != null) {
                            List<CnVideoBean> videoBeanList = videoValue.getVideoList();
                            if (videoBeanList!=null&&!videoBeanList.isEmpty()){
                                for(int i=0;i<videoBeanList.size();i++){
                                    // Videos are sorted by suffix: a type ending in "同步视频" goes to
                                    // the common list, anything else goes to advance. Two such
                                    // types plus one other give tabs of 2 and 1.
                                    if(videoBeanList.get(i).getVideoType().endsWith("同步视频")){
                                        commonVideoList.add(videoBeanList.get(i));
                                    }else{
                                        advanceVideoList.add(videoBeanList.get(i));
                                    }
                                }
                            }

                        }
                    }
                }
                initCnData(commonVideoList,advanceVideoList);
            }
        });
    }

    private void initCnData(ArrayList<CnVideoBean> commonVideoList,ArrayList<CnVideoBean> advanceVideoList){
        loadingAnimation.stop();
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);

        fragmentList = new ArrayList<>();
        if (commonVideoList.size()>0) {
            // Unlike the English path, the fragment is created with only the subject and a flag,
            // and it receives its list later through initData2.
            commonVideoFragment = VideoKnowledgeFragment.newInstance(subject, true);
            fragmentList.add((VideoKnowledgeFragment) commonVideoFragment);
            commonRb.setVisibility(View.VISIBLE);
        } else {
            commonRb.setVisibility(View.GONE);
        }
        if (advanceVideoList.size()>0) {
            advanceVideoFragment = VideoKnowledgeFragment.newInstance(subject, false);
            fragmentList.add((VideoKnowledgeFragment) advanceVideoFragment);
            advanceRb.setVisibility(View.VISIBLE);
        } else {
            advanceRb.setVisibility(View.GONE);
        }
        if (fragmentList.size() > 0) {
            viewLine.setVisibility(View.VISIBLE);
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            // initData2 is called after setAdapter, on the same fragment instances the adapter
            // holds.
            if(commonVideoList.size()>0){
                ((VideoKnowledgeFragment) commonVideoFragment).initData2(commonVideoList);
            }
            if(advanceVideoList.size()>0){
                ((VideoKnowledgeFragment) advanceVideoFragment).initData2(advanceVideoList);
            }
            if (commonRb.getVisibility()==View.VISIBLE){
                commonRb.setChecked(true);
            }else{
                advanceRb.setChecked(true);
            }
        } else {
            viewLine.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            bookIv.setVisibility(View.GONE);
            contentRg.setVisibility(View.GONE);
        }
    }

    private void getBaseEnVideo() {
        // The base list is looked up by relTutCode and unit, without the course id or words the
        // advance side needs.
        EnVideoCall videoCall = new EnVideoCall(getContext(),relTutCode, unit, Util.getUserId(getContext()));
        videoCall.call(new Callback() {
            @Override
            public void onResp(Response response) {
                // The flag is set before the response is examined, so a failed request still
                // counts as finished and cannot block the page.
                isFirEnFinished = true;
                if (response.isSuccess()) {
                    EnVideoResponse videoResponse = (EnVideoResponse) response.getBean();
                    if (videoResponse != null) {
                        List<EnVideoResponse.EnVideoValue> valueList = videoResponse.getValue();
                        if (valueList!=null&&!valueList.isEmpty()){
                            firEnVideoList = new ArrayList<>();
                            for (int i = 0; i < valueList.size(); i++) {
                                EnVideoResponse.EnVideoValue videoValue = valueList.get(i);
                                CnVideoBean.Video video = new CnVideoBean.Video();
                                // The file id serves as both the video id and the display name.
                                video.setVideoId(videoValue.getFileId());
                                video.setShowName(videoValue.getFileId());
                                firEnVideoList.add(video);
                            }
                        }
                    }
                }

                // Only the later of the two finishing sides builds the page. If the advance side
                // is still pending, its own callback will call initEnData.
                if (isSecEnFinished) {
                    initEnData();
                }
            }
        });
    }

    private void getAdvanceEnVideo() {
        // Shared state is reset first: a fresh request bean, an empty word list and courseId 0.
        // The two callbacks read these fields to tell whether the other input has arrived.
        videoRequestBean = new CourseVideoRequestBean();
        wordList = new ArrayList<>();
        courseId = 0;
        // Both requests run in parallel, and the callback that finds both inputs present sends the
        // advance request. For example, a course id of 12 arriving after 30 words have been stored
        // triggers it from getCourseId.
        getCourseId();
        getWordList();
    }

    private void getCourseId() {
        Log.v(TAG,"getCourseId.............");
        KnowledgeCourseCall videoCall = new KnowledgeCourseCall(getContext(),relTutCode, Util.getUserId(getContext()));
        videoCall.call(new Callback() {
            @Override
            public void onResp(Response response) {
                if (response.isSuccess()) {
                    CourseResponse courseResponse = (CourseResponse) response.getBean();
                    Log.v(TAG,"courseResponse.............");
                    if (courseResponse != null) {
                        CourseResponse.CourseValue courseValue = courseResponse.getValue();
                        if (courseValue != null) {
                            // If the words are already stored, this callback is the later one and
                            // sends the advance request itself.
                            courseId = courseValue.getCourseid();
                            if (wordList!=null&&!wordList.isEmpty()){
                                getEnAdvanceVideoList();
                            }
                        }
                    }
                    //没有课时ID当作拓展视频没数据处理
                    if(courseId<1){
                        isSecEnFinished = true;
                        if (isFirEnFinished) {
                            initEnData();
                        }
                    }
                }else{
                    // A failed course request ends the advance side with secEnVideoList left null.
                    isSecEnFinished = true;
                    if (isFirEnFinished) {
                        initEnData();
                    }
                }
                Log.d(TAG,"getCourseId..isFirEnFinished:"+isFirEnFinished+" isSecEnFinished:"+isSecEnFinished);
            }
        });
    }
    //获取单元所有单词
    private void getWordList() {
        Log.v(TAG,"getWordList.............");
        CallGetEnglishWordInfo callGetEnglishWordInfo = new CallGetEnglishWordInfo(relTutCode, enUnitId, Util.getUserId(getContext()));
        callGetEnglishWordInfo.call(new Callback() {
            @Override
            public void onResp(Response response) {
                if (response.isSuccess()) {
                    EnglishWordInfoEntity englishWordInfoEntity = (EnglishWordInfoEntity) response.getBean();
                    List<EnglishWordInfoEntity.ValueBean> valueBeans = englishWordInfoEntity.getValue();
                    Log.v(TAG,"valueBeans.............");
                    if (valueBeans!=null&&!valueBeans.isEmpty()){
                        for (int i = 0; i < valueBeans.size(); i++) {
                            EnglishWordInfoEntity.ValueBean valueBean = valueBeans.get(i);
                            CourseVideoRequestBean.Word Word = new CourseVideoRequestBean.Word();
                            Word.setWord(valueBean.getWord());
                            // Each word is copied into a request Word that carries only its text.
                            wordList.add(Word);
                        }
                    }
                    //没有单词数据当作拓展视频没数据处理
                    if(wordList.size()<1){
                        isSecEnFinished = true;
                        if (isFirEnFinished) {
                            initEnData();
                        }
                    }else if(courseId>0){
                        getEnAdvanceVideoList();
                    }
                }else{
                    isSecEnFinished = true;
                    if (isFirEnFinished) {
                        initEnData();
                    }
                }
                Log.d(TAG,"getWordList..isFirEnFinished:"+isFirEnFinished+" isSecEnFinished:"+isSecEnFinished);
            }
        });
    }
    /**
     * Serializes the course id, type 2 and the word list to JSON with Gson, then fetches the
     * advance videos. Its callback is the only place that assigns secEnVideoList.
     */
    private void getEnAdvanceVideoList() {
        Log.v(TAG,"getVideoList.............");
        // Both inputs must be present. This guard repeats the callers' checks, so a call made too
        // early sends nothing; nor does one whose answer came after the user left (the fragment
        // detached, with no context to build the request from).
        if(isAdded()&&courseId>0&&wordList!=null&&!wordList.isEmpty()){
            videoRequestBean.setCourseid(courseId);
            videoRequestBean.setType(2);
            videoRequestBean.setWords(wordList);
            Gson gson = new Gson();
            String request = gson.toJson(videoRequestBean);
            Log.d(TAG,"getVideoList request:"+request);
            CourseVideoCall videoCall = new CourseVideoCall(getContext(),request, Util.getUserId(getContext()));
            videoCall.call(new Callback() {
                @Override
                public void onResp(Response response) {
                    // Marked finished before parsing, so every outcome, failure included, lets the
                    // page build.
                    isSecEnFinished = true;
                    if (response.isSuccess()) {
                        CourseVideoResponse courseVideoResponse = (CourseVideoResponse) response.getBean();
                        if (courseVideoResponse != null) {
                            List<CourseVideoResponse.CourseVideoValue> courseVideoValueList = courseVideoResponse.getValue();
                            // The list is replaced rather than appended to, so only the latest
                            // response's videos remain.
                            secEnVideoList = new ArrayList<>();
                            for (int i = 0; i < courseVideoValueList.size(); i++) {
                                CourseVideoResponse.CourseVideoValue courseVideoValue = courseVideoValueList.get(i);
                                CnVideoBean.Video video = new CnVideoBean.Video();
                                video.setVideoId(courseVideoValue.getFilecode());
                                // The file code becomes the id, and the word becomes the display
                                // name.
                                video.setShowName(courseVideoValue.getWord());
                                // contains compares through Video's equals, so an entry equal to
                                // one already listed is added only once.
                                if (!secEnVideoList.contains(video)) {
                                    secEnVideoList.add(video);
                                }
                            }
                        }
                    }
                    if (isFirEnFinished) {
                        initEnData();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the frame animation when the view goes away. initView restarts it if the view is
        // built again.
        loadingAnimation.stop();
        loadingIv.clearAnimation();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_common:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_advance_video:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                commonRb.setChecked(true);
                break;
            case 1:
                advanceRb.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The open button and the book icon share one action.
            case R.id.tv_open:
            case R.id.iv_book:
                openSyncCourse();
                break;
        }

    }

    /**
     * Builds the JSON sent in the "SyncLearning" extra. For "语文" at phase 2 or lower, the course
     * name and code are relTutCode; above phase 2 they are fileId. Other subjects use relTutCode
     * at any phase. A phase above 2 gives source id 1, otherwise 8.
     */
    public void openSyncCourse() {
        try {
            String data;
            JSONObject jobj = new JSONObject();

            if ("语文".equals(subject)) {
                if (phaseId <= 2) {
                    jobj.put("courseName", relTutCode);
                    jobj.put("courseCode", relTutCode);
                }else{
                    jobj.put("courseName", fileId);
                    jobj.put("courseCode", fileId);
                }
            } else {
                jobj.put("courseName", relTutCode);
                jobj.put("courseCode", relTutCode);
            }
            jobj.put("sourceId", phaseId > 2 ? 1 : 8);
            jobj.put("sourceName", phaseId > 2 ? "九科" : "大同步");

            // Unit and section objects are added for every subject other than "语文", and for "语文"
            // only when lessonIndex is above 0. So "语文" with lessonIndex 0 sends neither, while
            // lessonIndex 3 with unitIndex 2 sends ids and indexes of 2 and 3.
            if (!"语文".equals(subject) || lessonIndex > 0) {
                JSONObject unitObj = new JSONObject();
                unitObj.put("id", unitIndex);
                unitObj.put("name", "");
                unitObj.put("index", unitIndex);
                jobj.put("unitless", unitObj);

                JSONObject lessonObj = new JSONObject();
                lessonObj.put("id", lessonIndex);
                lessonObj.put("name", "");
                lessonObj.put("index", lessonIndex);
                jobj.put("section", lessonObj);
            }

            jobj.put("from", "knowledge");
            jobj.put("subjectName", subject);

            data = jobj.toString();

            // An implicit intent matched by action string. If no activity handles it,
            // startActivity throws ActivityNotFoundException, and the catch below prints it, as it
            // does any JSONException from put.
            Intent intent = new Intent("intent.action.noah.study.consortium.synclearning");
            intent.putExtra("SyncLearning", data);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
