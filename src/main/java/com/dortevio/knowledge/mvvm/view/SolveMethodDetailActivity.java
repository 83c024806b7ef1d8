/*
 * Shows a solving model's explanation screen with a summary tab and a video tab, and launches
 * practice on the model's questions. The static start methods pack ids and names into Intent
 * extras; initData reads them back, binds views and subscribes to LiveData; onResume asks
 * SolveMethodDetailViewModel for the module data on every resume. solveGuideBeanObserver turns
 * each response into two lists of SolveMethodDetailBean and creates each fragment once, while
 * onClick switches between them through switchFragment, which tracks the visible fragment in
 * currentFragment. The start-practice button packs the stored response into an ExerciseParam, and
 * the H5 icon asks KnowledgeDetailViewModel for a link that moduleH5Observer opens in
 * WebViewActivity.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.SolveGuideBean;
import com.dortevio.knowledge.mvvm.bean.SolveMethodDetailBean;
import com.dortevio.knowledge.mvvm.view.fragment.SolveMethodDetailSummarizeFragment;
import com.dortevio.knowledge.mvvm.view.fragment.SolveModelDetailVideoFragment;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.SolveMethodDetailViewModel;
import com.dortevio.knowledge.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SolveMethodDetailActivity extends BaseMvvmActivity<SolveMethodDetailViewModel> {

    /**
     * Intent extra keys: start writes them and initData reads them, so both sides must use the
     * same constant.
     */
    public static final String SOLVEMETHODDETAILNAME = "SOLVEMETHODDETAILNAME";
    public static final String SOLVEMETHODDETAILACTIVITY = "SolveMethodDetailActivity";
    public static final String MODULEID = "moduleid";
    public static final String KNOWLEDGEID = "knowledgeid";
    public static final String BOOKID = "bookid";
    public static final String KNOWLEDGENAME = "knowledgeName";
    public static final String RECORD_TYPE = "record_type";
    public static final String CHALLENGE_MODULE = "challenge_module";
    public static final String CATALOG_NAME = "catalog_name";

    private NoScrollViewPager noScrollViewPager;
    private TextView startPractice;
    private ImageView img_left_callback;
    private ImageView solve_module_h5;
    private TextView tv_left_title;
    private TextView tvSummarized;
    private LinearLayout guideHeadLl;
    private TextView tvVideo;
    private LinearLayout headbtn;
    /**
     * Exactly one of these two flags is true after initData and after each tab click; onClick uses
     * them to ignore a tap on the tab already selected.
     */
    private boolean isSelectSummarized;
    private boolean isSelectVideo;
    /**
     * Rebuilt on each response; index 0 feeds the summary fragment, while the whole video list
     * feeds the video fragment.
     */
    private List<SolveMethodDetailBean> solveGuideBeanSummarizedList;
    private String moduleName;
    private String moduleId;
    private ArrayList<SolveMethodDetailBean> solveGuideBeanVideoList;
    private SolveMethodDetailSummarizeFragment solveMethodDetailSummarizeFragment;
    /**
     * Holds the latest transaction built by switchFragment; each caller commits it right away.
     */
    private FragmentTransaction transaction;
    private SolveModelDetailVideoFragment solveMethodVideoFragment;
    /**
     * Starts as a placeholder Fragment that is never added, so currentFragment is non-null on the
     * first switchFragment call; afterwards it is the fragment last passed to switchFragment.
     */
    private Fragment currentFragment = new Fragment();
    private SolveGuideBean solveBean;
    private KnowledgeDetailViewModel knowledgeDetailViewModel;
    private String knowledgeId;
    private String bookId;
    private String knowledgeName; //知识点名称
    /**
     * Parallel lists filled in onClick: index i of questionIds, questionTypeList,
     * questionTitleList and questionAnswerRecordList all describe the same entry of the response's
     * QIds list.
     */
    private List<String> questionTypeList = new ArrayList<>();
    private List<String> questionTitleList = new ArrayList<>();
    private ArrayList<String> questionIds = new ArrayList<>();
    private String recordType;
    private String challengeModule;
    private String catalogName;
    private List<Integer> questionAnswerRecordList = new ArrayList<>();
    private CommonAdvertisBean.ValueDTO.HtmlDTO htmlDTO;

    /**
     * Runs on each emission of the module data, so both lists are cleared before refilling;
     * without the clear, each new emission would append another copy of every entry.
     */
    private Observer<SolveGuideBean> solveGuideBeanObserver = new Observer<SolveGuideBean>() {
        @Override
        public void onChanged(SolveGuideBean solveGuideBean) {
            // Kept for the start-practice click, which reads the question ids and the model text
            // from it.
            solveBean = solveGuideBean;
            // The practice button is shown only when the response has at least one question id.
            if(!Utils.isEmpty(solveGuideBean.getData().getQIds())){
                startPractice.setVisibility(View.VISIBLE);
            }else {
                startPractice.setVisibility(View.GONE);
            }

            solveGuideBeanVideoList.clear();
            solveGuideBeanSummarizedList.clear();
            if(!Utils.isEmpty(solveGuideBean.getData().getDescribeText())){
                // Each describe text becomes its own summary entry of type 1 with a fixed name;
                // only the first entry is later handed to the summary fragment.
                for (int i = 0; i < solveGuideBean.getData().getDescribeText().size(); i++) {
                    SolveMethodDetailBean solveMethodDetailBean = new SolveMethodDetailBean();
                    solveMethodDetailBean.setSolveMethodType(1);
                    solveMethodDetailBean.setCatalog_name(catalogName);
                    solveMethodDetailBean.setDescribeText(solveGuideBean.getData().getDescribeText().get(i));
                    solveMethodDetailBean.setName("概述");
                    solveGuideBeanSummarizedList.add(solveMethodDetailBean);
                }

            }

            if(!Utils.isEmpty(solveGuideBean.getData().getVideoList())){
                // Each video becomes an entry of type 2 carrying its title, id, cover image and
                // time fields; the video fragment receives them all as one list.
                for (int i = 0; i < solveGuideBean.getData().getVideoList().size(); i++) {
                    SolveMethodDetailBean solveMethodDetailBean = new SolveMethodDetailBean();
                    solveMethodDetailBean.setSolveMethodType(2);
                    solveMethodDetailBean.setName(solveGuideBean.getData().getVideoList().get(i).getVideoTitle());
                    solveMethodDetailBean.setCatalog_name(catalogName);
                    solveMethodDetailBean.setVideoId(solveGuideBean.getData().getVideoList().get(i).getVideoId());
                    solveMethodDetailBean.setImgUrl(solveGuideBean.getData().getVideoList().get(i).getImgUrl());
                    solveMethodDetailBean.setTime(solveGuideBean.getData().getVideoList().get(i).getTime());
                    solveMethodDetailBean.setTimeSign(solveGuideBean.getData().getVideoList().get(i).getTimeSign());
                    solveGuideBeanVideoList.add(solveMethodDetailBean);
                }

            }
            //视频列表和概述列表都不为空时才显示顶部的切换按钮
            if(!Utils.isEmpty(solveGuideBeanSummarizedList)&&!Utils.isEmpty(solveGuideBeanVideoList)){
                headbtn.setVisibility(View.VISIBLE);
            }else {
                headbtn.setVisibility(View.GONE);
            }


            if(!Utils.isEmpty(solveGuideBeanSummarizedList)){
                // Fragments are created only while still null; on later emissions the lists are
                // rebuilt but existing fragments keep their data until a tab click calls refrash.
                if(solveMethodDetailSummarizeFragment == null){
                    solveMethodDetailSummarizeFragment = SolveMethodDetailSummarizeFragment.newInstance(solveGuideBeanSummarizedList.get(0));
                    transaction = switchFragment(solveMethodDetailSummarizeFragment);
                    transaction.commit();
                }

            }
            // With both lists non-empty, the summary fragment is added first, then the video
            // fragment is added while the summary one is hidden, so the video fragment ends up
            // visible, matching the video tab that initData marks as selected.
            if(!Utils.isEmpty(solveGuideBeanVideoList)){
                if(solveMethodVideoFragment == null ){
                    solveMethodVideoFragment = SolveModelDetailVideoFragment.newInstance(solveGuideBeanVideoList,challengeModule);
                    transaction = switchFragment(solveMethodVideoFragment);
                    transaction.commit();
                }
            }
        }
    };
    private Observer<String> errorObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
        }
    };

    /**
     * @param context
     * @param name          模型名称
     * @param knowledgeName 知识点name
     * @param knowledgeId   知识点id
     * @param moduleId      模块id
     * @param bookId        书本id
     * @param recordType    记录类型
     * @param catalogName   目录名称
     */
    public static void start(Context context, String name, String
            knowledgeName, String knowledgeId, String moduleId, String bookId, String recordType, String catalogName) {
        // Passes an empty challenge module, which the nine-argument start leaves out of the
        // Intent, so initData reads null for CHALLENGE_MODULE.
        start(context, name, knowledgeName, knowledgeId, moduleId, bookId, recordType, "", catalogName);
    }

    /**
     * @param context
     * @param name            模型名称
     * @param knowledgeName   知识点name
     * @param knowledgeId     知识点id
     * @param moduleId        模块id
     * @param bookId          书本id
     * @param recordType      记录类型
     * @param challengeModule 挑战模块，为空时不传递
     * @param catalogName     目录名称
     */
    public static void start(Context context, String name, String
            knowledgeName, String knowledgeId, String moduleId, String bookId, String recordType, String challengeModule, String catalogName) {
        Intent intent = new Intent(context, SolveMethodDetailActivity.class);
        intent.putExtra(SolveMethodDetailActivity.SOLVEMETHODDETAILNAME, name);
        intent.putExtra(SolveMethodDetailActivity.KNOWLEDGENAME, knowledgeName);
        intent.putExtra(SolveMethodDetailActivity.KNOWLEDGEID, knowledgeId);
        intent.putExtra(SolveMethodDetailActivity.MODULEID, moduleId);
        intent.putExtra(SolveMethodDetailActivity.BOOKID, bookId);
        intent.putExtra(SolveMethodDetailActivity.CATALOG_NAME, catalogName);
        intent.putExtra(SolveMethodDetailActivity.RECORD_TYPE, recordType);
        // Only a non-empty challenge module is stored; for null or "" the extra is absent.
        if(!TextUtils.isEmpty(challengeModule)){
            intent.putExtra(SolveMethodDetailActivity.CHALLENGE_MODULE, challengeModule);
        }
        context.startActivity(intent);

    }

    /**
     * Builds, but does not commit, a transaction that makes targetFragment the visible one in
     * solve_detail_framelayout; the caller must commit it.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        transaction = getSupportFragmentManager().beginTransaction();

        // On first display the fragment is added with its class name as tag and the previous one
        // is hidden; a fragment already added is shown while the previous one is hidden.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.solve_detail_framelayout, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);
        }

        // Updated before the commit, so the next switch hides this fragment.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    protected void initData() {

        setHeadGone();
        // This view model serves only the H5 link lookup here; its result is handled by
        // moduleH5Observer.
        knowledgeDetailViewModel = getViewModel(KnowledgeDetailViewModel.class);
        knowledgeDetailViewModel.getCommonAdvertisBeanMutableLivdData().observe(this, moduleH5Observer);
        mViewModel.getModuleDataByIdMutableLiveData().observe(this, solveGuideBeanObserver);
        mViewModel.getRequestMutableLivdData().observe(this, errorObserver);

        noScrollViewPager = findViewById(R.id.viewpager);
        startPractice = findViewById(R.id.start_practice);
        img_left_callback = findViewById(R.id.img_left_callback);
        tv_left_title = findViewById(R.id.tv_left_title);
        tvSummarized = findViewById(R.id.tv_summarized);
        solve_module_h5 = findViewById(R.id.solve_module_h5);
        // setOnClickListener(this) compiles only because this activity, through BaseMvvmActivity,
        // is a View.OnClickListener; every click is dispatched by view id in onClick.
        solve_module_h5.setOnClickListener(this);
        guideHeadLl = findViewById(R.id.head_ll);
        headbtn = findViewById(R.id.headbtn);
        tvVideo = findViewById(R.id.tv_video);
        tvSummarized.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        startPractice.setOnClickListener(this);
        img_left_callback.setOnClickListener(this);

        tv_left_title.setText("模型讲解");


        // Any extra that start did not write comes back as null from getStringExtra.
        Intent intent = getIntent();
        moduleName = intent.getStringExtra(SolveMethodDetailActivity.SOLVEMETHODDETAILNAME);
        knowledgeName = intent.getStringExtra(SolveMethodDetailActivity.KNOWLEDGENAME);
        knowledgeId = intent.getStringExtra(SolveMethodDetailActivity.KNOWLEDGEID);
        moduleId = intent.getStringExtra(SolveMethodDetailActivity.MODULEID);
        bookId = intent.getStringExtra(SolveMethodDetailActivity.BOOKID);
        recordType = intent.getStringExtra(SolveMethodDetailActivity.RECORD_TYPE);
        challengeModule = intent.getStringExtra(SolveMethodDetailActivity.CHALLENGE_MODULE);
        catalogName = intent.getStringExtra(SolveMethodDetailActivity.CATALOG_NAME);

        // The lists are created here and only cleared in the observer, which therefore depends on
        // initData having run first.
        solveGuideBeanVideoList = new ArrayList<>();
        solveGuideBeanSummarizedList = new ArrayList<>();

        // The video tab starts selected, matching the fragment left visible when both lists have
        // data.
        isSelectSummarized = false;
        isSelectVideo = true;
        tvVideo.setBackgroundResource(R.drawable.btn_video_select);
        tvVideo.setTextColor(Color.parseColor("#ffffff"));
        tvSummarized.setBackground(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the data again on each resume, so after coming back from practice the next
        // start-practice click uses the newer response.
        mViewModel.getSolveModuleDataById(bookId,moduleId,knowledgeId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_practice) {
            // Clicks that Utils.isFastClick flags are dropped before any work is done.
            if (Utils.isFastClick()) {
                return;
            }
            // No response has arrived yet, so there is nothing to practise and a toast is shown
            // instead.
            if(solveBean == null){
                GToast.showToast(this,"暂无数据");
                return;
            }
            // These lists are fields reused across clicks; without clearing, a second click would
            // append the same questions again.
            questionIds.clear();
            questionTypeList.clear();
            questionTitleList.clear();
            questionAnswerRecordList.clear();
            boolean isHaveAnswerRecord = false; //判断是否有作答记录
            if(!Utils.isEmpty(solveBean.getData().getQIds())){
                for (int i = 0; i <solveBean.getData().getQIds().size(); i++) {
                    KLog.e("nuasdbfusdfadf","----->  "+solveBean.getData().getQIds().get(i).getQuestionId());
                    questionIds.add(String.valueOf(solveBean.getData().getQIds().get(i).getQuestionId()));
                    questionTypeList.add(solveBean.getData().getQIds().get(i).getQuestionType());
                    questionTitleList.add(solveBean.getData().getQIds().get(i).getQuestionTitle());
                    questionAnswerRecordList.add(solveBean.getData().getQIds().get(i).getQuestionAnswer());
                    // Any non-zero answer value marks the set as answered, e.g. answers 0, 0, 3
                    // give true, while all zeros give false.
                    if(solveBean.getData().getQIds().get(i).getQuestionAnswer()!=0){
                        isHaveAnswerRecord = true;
                    }
                }
            }
            ExerciseParam exerciseParam = new ExerciseParam();
            exerciseParam.setmKnowledgeId(knowledgeId);
            exerciseParam.setQuestionIds(questionIds);
            exerciseParam.setTopicTypeNew(1);
            exerciseParam.setKnowledgeName(knowledgeName);
            exerciseParam.setModuleName(moduleName);
            exerciseParam.setModuleDescribe(solveBean.getData().getText()); // 模型描述
            // An empty or missing record type falls back to "2".
            if(!TextUtils.isEmpty(recordType)){
                exerciseParam.setRecordType(recordType);
            }else {
                exerciseParam.setRecordType(String.valueOf(2));
            }
            exerciseParam.setChallengeModule(challengeModule);
            exerciseParam.setqType(0);
            exerciseParam.setModuleId(moduleId);
            exerciseParam.setBookId(bookId);
            exerciseParam.setTopicType(String.valueOf(2));
            exerciseParam.setQuestionTitleList(questionTitleList);
            exerciseParam.setQuestionTypeList(questionTypeList);
            exerciseParam.setHaveAnswerRecord(isHaveAnswerRecord); //是否有作答记录
            exerciseParam.setQuestionAnswerRecordList(questionAnswerRecordList);
            // The topic types 1 and 2 and qType 0 are fixed values for every practice started from
            // this screen.
            ExerciseActivity.start(SolveMethodDetailActivity.this,exerciseParam);
        } else if (id == R.id.tv_summarized) {
            // A tap on the tab already selected does nothing; otherwise the colors swap and the
            // summary fragment is created or refreshed with the first summary entry before being
            // shown.
            if(!isSelectSummarized){
                isSelectSummarized = true;
                isSelectVideo = false;
                tvVideo.setBackground(null);
                tvVideo.setTextColor(Color.parseColor("#333333"));
                tvSummarized.setTextColor(Color.parseColor("#ffffff"));
                tvSummarized.setBackgroundResource(R.drawable.btn_summarized_select);
                if(solveMethodDetailSummarizeFragment == null){
                    solveMethodDetailSummarizeFragment =  SolveMethodDetailSummarizeFragment.newInstance(solveGuideBeanSummarizedList.get(0));
                }else {
                    solveMethodDetailSummarizeFragment.refrash(solveGuideBeanSummarizedList.get(0));
                }
                transaction = switchFragment(solveMethodDetailSummarizeFragment);
                transaction.commit();
            }
        } else if (id == R.id.tv_video) {
            // Mirrors the summary branch for the video tab, creating or refreshing the fragment
            // with the whole current video list.
            if(!isSelectVideo){
                isSelectVideo = true;
                isSelectSummarized =false;
                tvSummarized.setBackground(null);
                tvVideo.setTextColor(Color.parseColor("#ffffff"));
                tvSummarized.setTextColor(Color.parseColor("#333333"));
                tvVideo.setBackgroundResource(R.drawable.btn_video_select);
                if(solveMethodVideoFragment == null){
                    solveMethodVideoFragment = SolveModelDetailVideoFragment.newInstance(solveGuideBeanVideoList,challengeModule);
                }else {
                    solveMethodVideoFragment.refrash(solveGuideBeanVideoList);
                }
                transaction = switchFragment(solveMethodVideoFragment);
                transaction.commit();
            }
        } else if (id == R.id.img_left_callback) {
            finish();
        } else if (id == R.id.solve_module_h5) { // H5点击
            // The link is not opened here; the request result arrives in moduleH5Observer.
            if(knowledgeDetailViewModel != null){
                knowledgeDetailViewModel.getCommonAdvertising("题模H5");
            }
        }
    }


    private Observer<CommonAdvertisBean> moduleH5Observer = new Observer<CommonAdvertisBean>() {
        @Override
        public void onChanged(CommonAdvertisBean commonAdvertisBean) {
            // A null result or an empty value list is ignored; otherwise only the first entry's
            // html data is used.
            if(commonAdvertisBean == null || commonAdvertisBean.getValue() == null || commonAdvertisBean.getValue().size()<=0){
                return;
            }
            htmlDTO = commonAdvertisBean.getValue().get(0).getHtml();
            enterH5();
        }
    };


    /**
     * 进入H5页面
     */
    private void enterH5() {
        // An empty or null url shows a failure toast instead of opening the web page.
        String h5Address = htmlDTO.getUrl();
        if (!TextUtils.isEmpty(h5Address)) {
            String title = htmlDTO.getName();
            WebViewActivity.start(this, h5Address, title);
        } else {
            GToast.showToast(this, "获取数据失败");
        }
    }

    @Override
    protected SolveMethodDetailViewModel createViewModel() {
        return getViewModel(SolveMethodDetailViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_solve_method_detail;
    }
}
