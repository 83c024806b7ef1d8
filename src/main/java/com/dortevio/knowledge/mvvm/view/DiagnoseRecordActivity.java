/*
 * Shows the result of a knowledge diagnosis. On each resume the activity asks
 * DiagnoseResultViewModel for results, picking the query from the caller's "from" value. The list
 * observer splits the items into pages of seven and counts mastery levels 1, 2 and 3 as red,
 * yellow and green. It then shows those counts and the green percentage. The launch parameter read
 * in initData supplies the ids for the queries and decides whether the homework buttons appear. In
 * self-study room mode the counts feed a room task, whose callback reveals a next button that
 * leads to either a finish dialog or a guide room.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.ContextUtils;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.DiagnoseIconShowBean;
import com.dortevio.knowledge.mvvm.bean.DiagnosePagerPargm;
import com.dortevio.knowledge.mvvm.bean.DiagnoseResultParam;
import com.dortevio.knowledge.mvvm.bean.SelfRoomReportBean;
import com.dortevio.knowledge.mvvm.view.adapter.DiagnoseFragmentPagerAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.DiagnosePageFragment;
import com.dortevio.knowledge.mvvm.viewmodel.DiagnoseResultViewModel;
import com.dortevio.knowledge.network.GsonUtils;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.selfroom.SelfStudyRoomTask;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.knowledge.util.UploadDataUtils;
import com.dortevio.knowledge.widget.NoScrollViewPager;
import com.dortevio.pointline.bean.DiagnoseResultBean;
import com.dortevio.selfstudylib.job.BaseJobKnowledge;
import com.dortevio.selfstudylib.job.BaseSelfJob;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The views registered with setOnClickListener(this) in initData are handled by onClick at the end
 * of the class. The pager callbacks keep the "current / total" page counter in step with the
 * visible page.
 */
public class DiagnoseRecordActivity extends BaseMvvmActivity<DiagnoseResultViewModel> implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra key under which start stores the DiagnoseResultParam and initData reads it
     * back.
     */
    public static final String DIAGNOSERESULT = "diagnoseResultParam";
    /**
     * Items per page. It is a float so that dataDTOS.size() / PAGERNUMBER is not truncated before
     * Math.ceil: 15 items give ceil(2.14) = 3 pages.
     */
    public static final float PAGERNUMBER = 7;
    private TextView mTvSyncKnowledge;
    private TextView mTvNext;
    private String bookId,checkId;
    private NoScrollViewPager noScrollViewPager;
    private List<DiagnosePageFragment> diagnosePageFragmentList = new ArrayList<>();
    private TextView tv_red_num,tv_yellow_num,tv_greed_num,diagnoseReport,mTvDiagnoseReportNew,grasp_percentage;
    /**
     * Per-level item counts from the latest result. They are reset and recounted each time
     * diagnoseResultObserver fires, and selfStudyRoomFinish reads them.
     */
    private int redGrasp=0,ywllowGrasp=0,greedGrasp=0;
    /**
     * mUrl holds the first result item's report URL. from selects the query in onResume and also
     * sets the package of the homework intent.
     */
    private String mUrl="", pagerId,from,newFrom, mReportIds;
    private String mUrlNew="";
    private RelativeLayout fitter_root;
    private TextView pagerCount;
    /**
     * Page count from Math.ceil, kept as a double and cast to int wherever it is shown.
     */
    private double pagernum;
    /**
     * Copy of the latest result list, read by getKids when the next button is tapped.
     */
    private List<DiagnoseResultBean.DataDTO> mData=new ArrayList<>();
    private EmptyView emptyView;
    private boolean mIsSelfRoomMode = false;
    private boolean isSyncKnowledge;
    /**
     * Set on the first run of selfStudyRoomFinish so that results delivered again by later
     * onResume queries do not start a second room task.
     */
    private boolean mIsDealSelfRoomTask = false;
    private String mAppFrom = "";
    private BaseJobKnowledge mJob;
    private DiagnoseResultParam diagnoseResultParam;

    /**
     * Value 1 makes dealRightTitle show the new-report button; any other value hides it.
     */
    private int mIsShowReportBtn;
    /**
     * Report bean from the launch parameter. initRoomReportData replaces its knowledge list with
     * the stored one, and updateRoomReportData writes each knowledge's mastery state into it.
     */
    private SelfRoomReportBean mSelfRoomReportBean;
    private SelfRoomReportBean mOldSelfRoomReportBean;
    /**
     * Set by the room job callback; it decides whether tv_next opens the finish dialog or the
     * guide-room dialog.
     */
    private boolean mIsPass;
    private SpecialDialog mStudyRoomDialog, mStudyRoomFinishDialog;
    private SpecialDialog mSyncTipsDialog;

    /**
     * Convenience overload that passes true for learningTest.
     */
    public static void start(Context context, DiagnoseResultParam param) {
        start(context, param, true);
    }

    public static void start(Context context, DiagnoseResultParam param, boolean learningTest) {
        Intent intent = new Intent(context, DiagnoseRecordActivity.class);
        // The param travels as an extra that initData reads with getSerializableExtra.
        intent.putExtra(DIAGNOSERESULT, param);
        context.startActivity(intent);
    }

    /**
     * Does nothing after its first run or when no item had level 1 to 3. The guard flag is set
     * before the asynchronous calls, so a repeat call made while they are pending also returns
     * early.
     */
    private void selfStudyRoomFinish() {
        int allKnow = redGrasp + ywllowGrasp + greedGrasp;
        if (mIsDealSelfRoomTask || allKnow <= 0) {
            return;
        }
        mIsDealSelfRoomTask = true;
        // A stored positive knowledge count replaces the counted total. The green figure passed on is
        // derived as stored total minus red minus yellow, so a stored 10 with 3 red and 2 yellow
        // passes 5, whatever greedGrasp is.
        Integer num = (Integer) MMKVUtils.get("STUDY_ROOM_KNOWLEDGE_NUM", 0);

        if (num != null && num > 0) {
            allKnow = num;
        }

        // Subject id 2 maps to room task type 2; every other subject maps to type 1.
        final int roomTaskType = NetworkEnvironment.getSubjectId() == 2 ? 2 : 1;
        // Two chained steps: first a star rating is computed from the red, yellow and derived
        // green counts, then the room task is finished with that star and the report bean. The
        // returned job is kept in mJob so the finish dialog can call showReport.
        SelfStudyRoomTask.getStudyRoomTaskStar(mAppFrom, roomTaskType, redGrasp,
                ywllowGrasp, allKnow - redGrasp - ywllowGrasp, new IBaseEventCallback<Integer>() {
                    @Override
                    public void onEvent(Integer star) {
                        mJob = SelfStudyRoomTask.finishTestRoomTask(mAppFrom, roomTaskType, star,
                                mSelfRoomReportBean, new BaseSelfJob.OnSelfJobDoneCallback() {
                                    @Override
                                    public void onSelfJobDone(final String jobId, boolean status, boolean pass) {
                                        mIsPass = pass;
                                        mTvNext.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });
    }

    /**
     * Sorts knowledge names by mastery level: 1 is unknown, 2 half-known and 3 known, and any
     * other level is dropped. A null or empty list, as passed for error code 10, yields three
     * empty lists that are still pushed.
     */
    private void taskClock(List<DiagnoseResultBean.DataDTO> data) {
        List<String> knownList = new ArrayList<>();
        List<String> halfKnownList = new ArrayList<>();
        List<String> unknownList = new ArrayList<>();
        if (!Utils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                if(data.get(i).getMasterLevel() == 1){
                    unknownList.add(data.get(i).getKnowledgeName());
                }else if(data.get(i).getMasterLevel() == 2){
                    halfKnownList.add(data.get(i).getKnowledgeName());
                }else if(data.get(i).getMasterLevel() == 3){
                    knownList.add(data.get(i).getKnowledgeName());
                }
            }
        }

        // Room mode pushes the lists without looking at the launch parameter. Otherwise a clock-in
        // happens only when the parameter asks for punching and the test is newly finished.
        if (mIsSelfRoomMode) {
            TaskClockUtils.getInstance().pushTaskWithStudyRoom(mAppFrom, knownList, halfKnownList, unknownList);
        }else{
            DiagnoseResultParam param = diagnoseResultParam;
            if (param == null) return;
            if (param.isNeedPunch() && diagnoseResultParam.isNewFinish()) {
                String paperName = TextUtils.isEmpty(param.getPaperName()) ? "" : param.getPaperName();
                // A negative rate in the parameter means the rate is derived from the share of
                // known items with integer division: 3 known of 7 gives 300 / 7 = 42. An empty
                // list gives 0, which avoids dividing by zero.
                int correctRate = param.getCorrRate() < 0
                        ? (Utils.isEmpty(data) ? 0 : knownList.size() * 100 / data.size())
                        : param.getCorrRate();
                TaskClockUtils.getInstance().taskClock(paperName, correctRate, knownList, halfKnownList, unknownList);
            }else{
                // The skipped case is only logged.
                Log.e("StudyPlan","个性化复习 needPunch " + diagnoseResultParam.isNeedPunch() + "  newFinish " + diagnoseResultParam.isNewFinish());
            }
        }
    }


    /**
     * Code 10 means no diagnosis result. It shows empty UI type 1 and still calls taskClock with
     * null, so the clock-in goes out with empty lists. Code 11 shows the server-error UI type 2
     * with no clock-in. Any other code makes the empty view visible and leaves its error UI
     * unchanged.
     */
    private Observer<Integer> errorString = new Observer<Integer>() {
        @Override
        public void onChanged(Integer errorCode) {
            emptyView.setVisibility(View.VISIBLE);
            switch (errorCode) {
                case 10:
                    emptyView.setErrorUI(1, "没有诊断结果哦");
                    taskClock(null);
                    break;
                case 11:
                    emptyView.setErrorUI(2, "服务器异常");
                    break;
            }
        }
    };



    /**
     * The sync button is shown only when a successful response has a positive syncIcon. Nothing
     * here hides it again; initData starts it as GONE.
     */
    private final Observer<DiagnoseIconShowBean> mIconShowObserver = new Observer<DiagnoseIconShowBean>() {
        @Override
        public void onChanged(DiagnoseIconShowBean diagnoseIconShowBean) {
            if (diagnoseIconShowBean == null || !diagnoseIconShowBean.isSuccess() || diagnoseIconShowBean.getData() == null)
                return;
            if (diagnoseIconShowBean.getData().getSyncIcon() > 0) {
                mTvSyncKnowledge.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The data is taken to be a non-empty string holding the report URL, and the cast relies on
     * that. Any failure shows a toast instead of opening the web view.
     */
    private final Observer<BaseBean> mReportUrlObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if (baseBean == null || !baseBean.isSuccess() || baseBean.getData() == null || TextUtils.isEmpty((CharSequence) baseBean.getData())) {
                ToastUtils.getInstance(DiagnoseRecordActivity.this).show(getResources().getString(R.string.diagnose_get_report_url_failed_tips), false);
                return;
            }
            mUrlNew = (String) baseBean.getData();
            WebViewActivity.start(DiagnoseRecordActivity.this, mUrlNew, "详细诊断报告");
        }
    };

    /**
     * On success isSyncKnowledge makes onClick ignore further taps on tv_sync_knowledge. On
     * failure the flag and label are reset, so the user can start the sync again.
     */
    private final Observer<BaseBean> mSyncKnowledgeObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            if (baseBean == null || !baseBean.isSuccess()) {
                isSyncKnowledge = false;
                mTvSyncKnowledge.setText(R.string.diagnose_sync_knowledge);
                ToastUtils.getInstance(DiagnoseRecordActivity.this).show(getResources().getString(R.string.diagnose_sync_knowledge_finish_failed_tips), false);
                return;
            }
            isSyncKnowledge = true;
            mTvSyncKnowledge.setText(R.string.diagnose_sync_knowledge_finish);
            ToastUtils.getInstance(DiagnoseRecordActivity.this).show(getResources().getString(R.string.diagnose_sync_knowledge_finish_tips), false);
        }
    };

    private Observer<List<DiagnoseResultBean.DataDTO>> diagnoseResultObserver=new Observer<List<DiagnoseResultBean.DataDTO>>() {
        @Override
        public void onChanged(List<DiagnoseResultBean.DataDTO> dataDTOS) {
            // The empty view is hidden even when the list is empty; in that case the previous
            // pages and counts stay as they were.
            emptyView.setVisibility(View.GONE);
            if(Utils.isEmpty(dataDTOS)){
                return;
            }

            // Copies mastery levels into the room report bean before anything else, so the bean is
            // up to date when selfStudyRoomFinish and showStudyRoomDialog use it.
            updateRoomReportData(dataDTOS);
            // Only the first item's report URL is read; the report button is shown only when that
            // URL is non-empty.
            if(!TextUtils.isEmpty(dataDTOS.get(0).getDiagnoseReportUrl())){
                mUrl=dataDTOS.get(0).getDiagnoseReportUrl();
                diagnoseReport.setVisibility(View.VISIBLE);
            }else{
                diagnoseReport.setVisibility(View.GONE);
            }
            // The fragment list and the fragment manager's state are both emptied before the pages
            // are rebuilt. Without this, each onResume query would stack new fragments on top of
            // the old ones.
            diagnosePageFragmentList.clear();
            pagernum = Math.ceil(dataDTOS.size() / PAGERNUMBER);
            clear();
            // Each page gets the whole result list plus its page index and the query ids.
            for(int i = 0;i<pagernum;i++){
                DiagnosePagerPargm pagerPargm=new DiagnosePagerPargm();
                pagerPargm.setDiagnoseResultList(dataDTOS);
                pagerPargm.setIndex(i);
                pagerPargm.setFrom(from);
                pagerPargm.setPagerId(pagerId);
                pagerPargm.setBookId(bookId);
                pagerPargm.setCheckId(checkId);
                DiagnosePageFragment diagnosePageFragment= DiagnosePageFragment.newInstance(pagerPargm);
                diagnosePageFragment.setSelfRoomMode(mIsSelfRoomMode);
                diagnosePageFragmentList.add(diagnosePageFragment);
            }
            // A new adapter is set each time, which puts the pager back on page 0.
            DiagnoseFragmentPagerAdapter fragmentPagerAdapter=new DiagnoseFragmentPagerAdapter(getSupportFragmentManager(),diagnosePageFragmentList);
            noScrollViewPager.setAdapter(fragmentPagerAdapter);

            // Counts are reset before recounting because this observer runs again on every resume
            // query.
            redGrasp = ywllowGrasp = greedGrasp = 0;
            for(int i = 0;i<dataDTOS.size();i++){
                if(dataDTOS.get(i).getMasterLevel()==1){
                    redGrasp++;
                }else if(dataDTOS.get(i).getMasterLevel()==2){
                    ywllowGrasp++;
                }else if(dataDTOS.get(i).getMasterLevel()==3){
                    greedGrasp++;
                }
            }

            // Runs after the counts are set, because selfStudyRoomFinish reads them.
            if (mIsSelfRoomMode) {
                selfStudyRoomFinish();
            }

            mData.clear();
            mData.addAll(dataDTOS);
            // The counter is shown only with more than one page and starts at "1 / n" because the
            // new adapter opens on page 0; 15 items show "1 / 3".
            if(pagernum> 1){
                pagerCount.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                builder.append(1).append(" / ").append((int) pagernum);
                pagerCount.setText(builder.toString());
            }else{
                pagerCount.setVisibility(View.GONE);
            }
            tv_red_num.setText((redGrasp==0)?"0": String.valueOf(redGrasp));
            tv_yellow_num.setText((ywllowGrasp==0)?"0": String.valueOf(ywllowGrasp));
            tv_greed_num.setText((greedGrasp==0)?"0": String.valueOf(greedGrasp));
            // Float division, then truncated for display: 4 green of 15 gives 26.66 and shows
            // "26". The earlier empty-list return keeps the size from being zero.
            float percentage = (float) greedGrasp / dataDTOS.size() * 100;
            grasp_percentage.setText(String.valueOf((int) percentage)) ;


            // Clock-in is pushed each time results are delivered, after the counts and pages are
            // updated.
            taskClock(dataDTOS);

        }
    };

    /**
     * Loads the report bean JSON that the guide-room dialog saved. If it parses and has a
     * knowledge list, that list replaces the current bean's list, so states from an earlier room
     * visit carry over. It must run after mSelfRoomReportBean is taken from the launch parameter.
     */
    private void initRoomReportData() {
        String jsonStr = (String) MMKVUtils.get("STUDY_ROOM_REPORT_BEAN", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            mOldSelfRoomReportBean = GsonUtils.fromJson(jsonStr, SelfRoomReportBean.class);
            if (mOldSelfRoomReportBean != null && mOldSelfRoomReportBean.getKnowledges() != null) {
                if (mSelfRoomReportBean != null) {
                    mSelfRoomReportBean.setKnowledges(mOldSelfRoomReportBean.getKnowledges());
                }
            }
        }

    }

    /**
     * Matches result items to report knowledges by name and sets each match's state to the item's
     * mastery level. When several items share a name, the last one wins.
     */
    private void updateRoomReportData(List<DiagnoseResultBean.DataDTO> dataDTOS) {
        if (mSelfRoomReportBean != null)
            for (int i = 0; i < mSelfRoomReportBean.getKnowledges().size(); i++) {
                for (DiagnoseResultBean.DataDTO data : dataDTOS) {
                    if (data.getKnowledgeName().equals(mSelfRoomReportBean.getKnowledges().get(i).getName())) {
                        mSelfRoomReportBean.getKnowledges().get(i).setState(data.getMasterLevel());
                    }
                }
            }
    }

    /**
     * Toggles the rule panel: it slides in when hidden and slides out otherwise.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSubjectMenu(fitter_root.getVisibility()==View.GONE, fitter_root);
        }
    };

    /**
     * Opens the homework screen by intent action, limited to the "from" package when that is set.
     * The click upload comes after startActivity inside the try, so it is sent only when the
     * launch did not throw; a thrown exception shows a "page not found" toast.
     */
    private View.OnClickListener startExamPagerDiagnoseOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent("com.dortevio.noah_hw_diagn_print.mvp.view.HwDiagnPrintActivity");
                if (!TextUtils.isEmpty(from)) {
                    intent.setPackage(from);
                }
                intent.putExtra("from", "com.dortevio.knowledge");
                intent.putExtra("diagnoseId", checkId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                UploadDataUtils.getInstance().uploadPaperButtonClick(DiagnoseRecordActivity.this, checkId);
            } catch (Exception e) {
                GToast.showToast(DiagnoseRecordActivity.this, "没有找到相应页面");
            }
        }
    };


    /**
     * The answer arrives in mIconShowObserver, which may reveal the sync button.
     */
    private void checkNewFunction() {
        mViewModel.getShowIconSwitch();
    }

    /**
     * Works only when an adapter already exists, that is, from the second result on. It empties
     * the fragment manager's mAdded list and mActive SparseArray by reflection so the previous
     * adapter's fragments are dropped. getDeclaredField looks only at the manager's runtime class;
     * if either field is not found there, the exception is printed and the old fragments stay
     * registered.
     */
    public void clear() {
        if (noScrollViewPager.getAdapter() != null) {
            Class<? extends FragmentManager> fragmentMangerClass = getSupportFragmentManager().getClass();
            try {
                Field mAddedFlied = fragmentMangerClass.getDeclaredField("mAdded");
                mAddedFlied.setAccessible(true);
                List<Fragment> mAdded = (ArrayList<Fragment>) mAddedFlied.get(getSupportFragmentManager());
                mAdded.clear();
                Field mActiveField = fragmentMangerClass.getDeclaredField("mActive");
                mActiveField.setAccessible(true);
                SparseArray<Fragment> mActive = (SparseArray<Fragment>) mActiveField.get(getSupportFragmentManager());
                mActive.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one sync dialog is open at a time. Confirm reads the sync book id stored for this user
     * and subject, sends it (an empty string if none is stored) with checkId, and shows the
     * in-progress label until mSyncKnowledgeObserver replaces it.
     */
    public void showSyncTipsDialog() {
        if (mSyncTipsDialog != null && mSyncTipsDialog.isShowing()) return;

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(DiagnoseRecordActivity.this).inflate(R.layout.dialog_sync_knowledge_tips, null);
        TextView confirm = view.findViewById(R.id.btn_confirm);
        TextView cancel = view.findViewById(R.id.btn_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSyncTipsDialog.dismiss();
                String syncBookId = MMKVUtils.getSyncKnowledgeBookId(KnowledgeApplication.getApplication().getUserInfoId(), NetworkEnvironment.getSubjectId());
                if (TextUtils.isEmpty(syncBookId)) syncBookId = "";
                mViewModel.syncToPreciseLearning(checkId, syncBookId);

                mTvSyncKnowledge.setText(R.string.diagnose_sync_knowledge_ing);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSyncTipsDialog.dismiss();
            }
        });
        // The dialog can be cancelled; onKeyDown also closes it on back.
        mSyncTipsDialog=builder.setView(view).setCancelable(true).create();
        mSyncTipsDialog.show();

    }


    @Override
    protected void initData() {
        KnowledgeApplication.getApplication().initStage();
        setTvLeftTitle("诊断结果", null);
        getImgRightRight().setVisibility(View.VISIBLE);
        getImgRightRight().setBackgroundResource(R.drawable.guile_rule);
        getImgRightRight().setOnClickListener(onClickListener);

        mViewModel.getDiagnoseResultLiveData().observe(this, diagnoseResultObserver);
        mViewModel.getDiagnoseIconShowLiveData().observe(this, mIconShowObserver);
        mViewModel.getReportUrlLiveData().observe(this, mReportUrlObserver);
        mViewModel.getSyncKnowledgeLiveData().observe(this, mSyncKnowledgeObserver);
        mViewModel.showEmpty().observe(this, errorString);


        noScrollViewPager=findViewById(R.id.vpKnowledge);
        diagnoseReport=findViewById(R.id.diagnose_report);
        // These views route to this activity's onClick.
        diagnoseReport.setOnClickListener(this);

        mTvDiagnoseReportNew = findViewById(R.id.diagnose_report_new);
        mTvDiagnoseReportNew.setOnClickListener(this);

        mTvSyncKnowledge = findViewById(R.id.tv_sync_knowledge);
        mTvSyncKnowledge.setOnClickListener(this);

        mTvNext = findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(this);
        // Hidden until the room job callback in selfStudyRoomFinish shows it.
        mTvNext.setVisibility(View.GONE);

        // Both homework buttons start hidden; dealRightTitle or mIconShowObserver may reveal them.
        mTvDiagnoseReportNew.setVisibility(View.GONE);
        mTvSyncKnowledge.setVisibility(View.GONE);

        emptyView=findViewById(R.id.empty_view);
        tv_red_num=findViewById(R.id.tv_red_num);
        tv_yellow_num=findViewById(R.id.tv_yellow_num);
        tv_greed_num=findViewById(R.id.tv_greed_num);
        fitter_root=findViewById(R.id.fitter_root);
        pagerCount=findViewById(R.id.pager_count);
        grasp_percentage = findViewById(R.id.grasp_percentage);
        findViewById(R.id.dialog_rule_cancel_last).setOnClickListener(this);
        noScrollViewPager.addOnPageChangeListener(this);
        // Keeps up to five pages on each side of the current one alive.
        noScrollViewPager.setOffscreenPageLimit(5);
        Intent intent=getIntent();
        DiagnoseResultParam diagnoseResultParam= (DiagnoseResultParam) intent.getSerializableExtra(DIAGNOSERESULT);
        this.diagnoseResultParam = diagnoseResultParam;
        if(diagnoseResultParam != null){

            pagerId=diagnoseResultParam.getPaperId();
            from=diagnoseResultParam.getFrom();
            newFrom=diagnoseResultParam.getNewFrom();
            bookId=diagnoseResultParam.getBookId();
            checkId=diagnoseResultParam.getCheckId();
            mIsShowReportBtn=diagnoseResultParam.getIsShowReportBtn();
            mReportIds=diagnoseResultParam.getReportIds();

            mSelfRoomReportBean = diagnoseResultParam.getRoomReportBean();
            // Room mode only when the parameter's self-room flag equals 1.
            mIsSelfRoomMode = diagnoseResultParam.getFromSelfRoom() == 1;
            mAppFrom = diagnoseResultParam.getAppFrom();
            // Needs mSelfRoomReportBean set on the line above it.
            initRoomReportData();
            mIsPass = false;
            int subjectId = diagnoseResultParam.getSubjectId();
            // A positive subject id overrides the global subject. For the two homework sources, a
            // missing id defaults the subject to 2.
            if (subjectId > 0) {
                NetworkEnvironment.setSubjectId(subjectId);
            }
            if ("com.dortevio.mistakenote".equals(from) || "com.dortevio.homeworkdiagnose".equals(from)) {
                if (subjectId <= 0) {
                    NetworkEnvironment.setSubjectId(2);
                }
                // The homework buttons are set up only when newFrom is also one of the two
                // homework packages.
                boolean isNew = !TextUtils.isEmpty(newFrom) && (newFrom.equals("com.dortevio.mistakenote") || newFrom.equals("com.dortevio.homeworkdiagnose"));
                dealRightTitle(isNew);
            } else {
                // Any other source hides the right image and both homework buttons.
                getImgRightLeft().setVisibility(View.GONE);
                mTvSyncKnowledge.setVisibility(View.GONE);
                mTvDiagnoseReportNew.setVisibility(View.GONE);
            }
        }
    }


    /**
     * When isNew, the icon switch is queried, the new-report button follows mIsShowReportBtn, and
     * the right title becomes a styled "my homework" button that opens the homework screen.
     * Otherwise the title and both homework buttons are hidden.
     */
    private void dealRightTitle(boolean isNew) {
        if (isNew) {
            checkNewFunction();
            if (mIsShowReportBtn == 1) {
                mTvDiagnoseReportNew.setVisibility(View.VISIBLE);
            } else {
                mTvDiagnoseReportNew.setVisibility(View.GONE);
            }

            getTvRightTitle().setVisibility(View.VISIBLE);
            getTvRightTitle().setText("我的作业");
            getTvRightTitle().setTextSize(20);
            getTvRightTitle().setTextColor(getResources().getColor(R.color.diagnose_sync_btn_text));
            getTvRightTitle().setBackgroundResource(R.drawable.bg_diagnose_sync_btn);
            getTvRightTitle().setOnClickListener(startExamPagerDiagnoseOnClick);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getTvRightTitle().getLayoutParams();
            // The button is sized 130 x 50 dp, converted to pixels for this screen's density.
            layoutParams.width = DensityUtil.dipTopx(DiagnoseRecordActivity.this, 130);
            layoutParams.height = DensityUtil.dipTopx(DiagnoseRecordActivity.this, 50);
            getTvRightTitle().setLayoutParams(layoutParams);
        } else {
            getTvRightTitle().setVisibility(View.GONE);
            mTvSyncKnowledge.setVisibility(View.GONE);
            mTvDiagnoseReportNew.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Turns the 0-based page index into 1-based text: index 2 of 3 pages shows "3 / 3".
     */
    @Override
    public void onPageSelected(int i) {
        StringBuilder builder = new StringBuilder();
        builder.append(i+1).append(" / ").append((int) pagernum);
        pagerCount.setText(builder.toString());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Back first closes whichever dialog is open, checked in order sync, guide room, finish.
     * Closing either room dialog shows the next button again, and the key is consumed. With no
     * dialog open the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSyncTipsDialog != null && mSyncTipsDialog.isShowing()) {
                mSyncTipsDialog.dismiss();
                return true;
            } else if (mStudyRoomDialog != null && mStudyRoomDialog.isShowing()) {
                mStudyRoomDialog.dismiss();
                mTvNext.setVisibility(View.VISIBLE);
                return true;
            } else if (mStudyRoomFinishDialog != null && mStudyRoomFinishDialog.isShowing()) {
                mStudyRoomFinishDialog.dismiss();
                mTvNext.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();


        if(!TextUtils.isEmpty(from)) {
            if (from.equals("PersonalRemarkActivity")) {
                if(!TextUtils.isEmpty(bookId)) {
                    mViewModel.queryPersonalizedTestResult(bookId);
                }
            } else if ("com.dortevio.exam".equals(from)) {
                if(!TextUtils.isEmpty(pagerId)) {
                    mViewModel.getQueryDiagnoseResultByPaperId(pagerId);
                }
            } else if ("com.dortevio.mistakenote".equals(from) || from.equals("com.dortevio.homeworkdiagnose")) {
                if(!TextUtils.isEmpty(checkId)) {
                    mViewModel.getQueryTestPaperResult(checkId);
                }
            } else if ("IntellDiagnosisRoomActivity-Important".equals(from) || "IntellDiagnosisRoomActivity-Personal".equals(from)) {
                if(!TextUtils.isEmpty(bookId)) {
                    mViewModel.queryPersonalizedTestResult(bookId);
                }
            }
        }

    }


    /**
     * Only one dialog at a time, and only for non-empty ids. Confirm saves the report bean as JSON
     * for initRoomReportData of a later screen, reads the stored book, unit and chapter names,
     * opens the guide room with bookId parsed as an int, and closes this activity. An empty bookId
     * only dismisses the dialog.
     */
    private void showStudyRoomDialog(final String ids) {
        if (TextUtils.isEmpty(ids)) return;
        if (mStudyRoomDialog != null && mStudyRoomDialog.isShowing()) return;

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(DiagnoseRecordActivity.this).inflate(R.layout.dialog_study_room_go, null);
        ImageView sure = view.findViewById(R.id.ll_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomDialog.dismiss();
                if (TextUtils.isEmpty(bookId)) return;
                String json = GsonUtils.getInstance().toJson(mSelfRoomReportBean);
                if (!TextUtils.isEmpty(json)) {
                    MMKVUtils.put("STUDY_ROOM_REPORT_BEAN", json);
                }
                String bookName = (String) MMKVUtils.get("STUDY_ROOM_BOOK_NAME", "");
                String unitName = (String) MMKVUtils.get("STUDY_ROOM_UNIT_NAME", "");
                String chapterName = (String) MMKVUtils.get("STUDY_ROOM_CHAPTER_NAME", "");
                LearningGuideRoomActivity.start(mContext, ids, Integer.parseInt(bookId), -1, bookName, chapterName, unitName,
                        1, 1, 1, mAppFrom);
                finish();
            }
        });
        mStudyRoomDialog = builder.setView(view).setCancelable(true).create();
        mStudyRoomDialog.show();

    }

    /**
     * Confirm opens the finished job's report when a job exists, then closes this activity.
     */
    private void showStudyRoomFinishDialog() {
        if (mStudyRoomFinishDialog != null && mStudyRoomFinishDialog.isShowing()) return;

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(DiagnoseRecordActivity.this).inflate(R.layout.dialog_study_room_finish, null);
        final View sure = view.findViewById(R.id.tv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJob != null) {
                    mJob.showReport(DiagnoseRecordActivity.this);
                }
                mStudyRoomFinishDialog.dismiss();
                finish();
            }
        });
        mStudyRoomFinishDialog = builder.setView(view).setCancelable(true).create();
        mStudyRoomFinishDialog.show();

    }

    /**
     * op true shows the view and plays the slide-in animation. Otherwise the slide-out animation
     * plays and the view becomes GONE when it ends, so the animation stays visible until then.
     */
    private void showSubjectMenu(boolean op, final View view) {
        if (op == true) {
            view.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_in);
            am.setAnimationListener(null);
            view.startAnimation(am);
        } else {
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_out);
            view.startAnimation(am);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Taps that come too fast after the previous one are ignored.
     */
    @Override
    public void onClick(View v) {
        if(Utils.isFastClick()){
            return;
        }
        if (v.getId() == R.id.dialog_rule_cancel_last) {
            showSubjectMenu(fitter_root.getVisibility() == View.GONE, fitter_root);
        }
        else if(v.getId() == R.id.diagnose_report){
            // Opens the old report in the web view with header flag 1; does nothing until a report
            // URL has arrived.
            if(TextUtils.isEmpty(mUrl)){
                return;
            }
            Bundle bundle=new Bundle();
            bundle.putString("webviewurl",mUrl);
            bundle.putInt("webviewhead",1);
            ContextUtils.startActivityForResult(this, WebViewActivity.class,bundle,1);
        } else if (v.getId() == R.id.diagnose_report_new) {
            // Sends the report ids to an external report screen by action. When no screen handles
            // it, a toast is shown.
            Intent intent = new Intent();
            intent.setAction("com.dortevio.hw_chk_detc.mvp.view.ReportWebviewActivity");
            intent.putExtra("ids", mReportIds);
            try {
                startActivity(intent);
            } catch (Exception e) {
                GToast.showToast(DiagnoseRecordActivity.this, "没有找到相应页面");
            }
        } else if (v.getId() == R.id.tv_sync_knowledge) {
            // Ignored after a successful sync.
            if (isSyncKnowledge)
                return;
            showSyncTipsDialog();
        } else if (v.getId() == R.id.tv_next) {
            // A passed room task leads to the finish dialog. Otherwise the not-yet-mastered ids
            // lead to the guide-room dialog, and nothing happens when every item is mastered.
            if (mIsPass) {
                showStudyRoomFinishDialog();
            } else {
                String ids = getKids(mData);
                if (!TextUtils.isEmpty(ids)) {
                    showStudyRoomDialog(ids);
                }
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected DiagnoseResultViewModel createViewModel() {
        return getViewModel(DiagnoseResultViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_diagnose_record;
    }

    /**
     * Joins the knowledge ids of items below mastery level 3 with commas: levels 1, 3, 2 with ids
     * 5, 6, 7 give "5,7". It returns an empty string when all items are mastered.
     */
    private String getKids(List<DiagnoseResultBean.DataDTO> mData) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getMasterLevel() < 3) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(mData.get(i).getKnowledgeId());
            }
        }
        return ids.toString();
    }
}
