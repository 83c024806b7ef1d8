/*
 * Gates entry into the knowledge features behind a permission request, a license check and a user
 * id conversion, then opens a screen chosen by the launch source and closes itself. initData asks
 * for permissions, and on success the intent extras are copied into shared config.
 * dealAuthorizeVerify then decides whether to fetch a license, re-verify a cached one, or reuse
 * the cached verify result. Network results come back through three LiveData observers registered
 * in registerViewModel, which chain license, then verify, then user id generation, then
 * handleVerifySuccess. State shared across launches lives in MMKV keys ("license",
 * "verify_status", "time_millis") and in the two origin-user-id fields, and each failure path
 * shows a toast and finishes.
 */
package com.dortevio.knowledge.mvvm.view;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.baselib.RouteUtil;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseKnowledgePermissionActivity;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.AuthorizeVerifyNetBean;
import com.dortevio.knowledge.mvvm.bean.GenerateUserIdNetBean;
import com.dortevio.knowledge.mvvm.bean.LicenseNetBean;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeOutViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.network.http.GsonHelper;

/**
 * Transparent transition screen; it opens its next screen and then finishes.
 */
public class KnowledgeOutTransitionActivity extends BaseMvvmActivity<KnowledgeOutViewModel> {
    /**
     * Launch-source codes read from the "initiator" extra and matched in handleVerifySuccess; the
     * values are not contiguous, and a value matching none of them opens nothing and only
     * finishes.
     */
    public static final int INITIATOR_MAIN_LAUNCHER = 0;//主界面启动
    public static final int INITIATOR_PERSONAL_REVIEW = 1;//个人复习启动
    public static final int INITIATOR_COLLECT = 2; //收藏知识点入口
    public static final int INITIATOR_SELECT_AI_DIAGNOSIS = 4;//智能诊断选择入口
    public static final int INITIATOR_KNOWLEDGE_ENTRY = 6;//知识启动器通用入口
    public static final int INITIATOR_WIDGET_SELECT_BOOK = 8;//小组件（课本选择）入口
    public static final int INITIATOR_MISTAKE_NOTE = 9;//错题笔记入口
    //验证时长 6小时
    public static final long VERIFY_TIME = 6 * 60 * 60 * 1000L;
    /**
     * Launch source from the intent, 0 (main launcher) when the extra is absent.
     */
    private int mInitiator;
    //科目id
    private int mSubjectId;
    /**
     * Origin user id read in onPermissionSuccess and sent with the license, verify and generate
     * requests; the flow stops before any request if it is empty.
     */
    private String mCurrentOriginUserId;
    /**
     * Origin id recorded by the last successful user id conversion; a mismatch with the current
     * one forces a new license and a new converted user id.
     */
    private String mSaveOriginUserId;

    /**
     * Last step of the chain: a non-null result stores the converted id and marks the current
     * origin as saved, so a later launch with the same origin skips generation; null ends the
     * flow.
     */
    private Observer<GenerateUserIdNetBean> mGenerateUserIdObserve = new Observer<GenerateUserIdNetBean>() {
        @Override
        public void onChanged(GenerateUserIdNetBean dataBean) {
            if (dataBean != null) {
                String userId = String.valueOf(dataBean.getUserId());
                KnowledgeConfig.getInstance().setUserId(userId);
                KnowledgeConfig.getInstance().setSaveOriginUserId(mCurrentOriginUserId);
                // The id pair is also written under separate MMKV keys, in addition to
                // KnowledgeConfig.
                saveConvertUserId(userId, mCurrentOriginUserId);
                handleVerifySuccess();
            } else {
                handleConvertUserIdFail();
            }
        }
    };

    /**
     * A received license is cached and immediately verified; the verify result arrives in
     * mAuthorizeVerifyObserve.
     */
    private Observer<LicenseNetBean> mLicenseObserve = new Observer<LicenseNetBean>() {
        @Override
        public void onChanged(LicenseNetBean dataBean) {
            if (dataBean != null && dataBean.getLicense() != null) {
                // Cached before verifying so later launches can reuse it inside the six-hour
                // window instead of fetching again.
                MMKVUtils.put("license", dataBean.getLicense());
                ((KnowledgeOutViewModel) mViewModel).authorizeVerify(mCurrentOriginUserId, dataBean.getLicense());
            } else {
                handleVerifyFail();
            }
        }
    };

    /**
     * Three outcomes: success caches status 1 with a timestamp and moves on to user id generation;
     * a time-limited license is also discarded; any other result (including null) only caches
     * status 0.
     */
    private Observer<AuthorizeVerifyNetBean> mAuthorizeVerifyObserve = new Observer<AuthorizeVerifyNetBean>() {
        @Override
        public void onChanged(AuthorizeVerifyNetBean dataBean) {
            if (dataBean != null && dataBean.isVerifySuccess()) {
                MMKVUtils.put("verify_status", 1);
                // Only a successful verification updates this timestamp, so the six-hour window is
                // measured from the last success.
                MMKVUtils.put("time_millis", System.currentTimeMillis());
                dealGenerateUserId();
            } else if (dataBean != null && dataBean.isVerifyLicenseTimeLimit()) {
                MMKVUtils.put("verify_status", 0);
                // Clearing the license makes the next launch take the getLicense branch instead of
                // re-verifying a license that has run out.
                MMKVUtils.put("license", "");
                handleVerifyFail();
            } else {
                MMKVUtils.put("verify_status", 0);
                handleVerifyFail();
            }
        }
    };

    @Override
    protected void initData() {
        // Any denied permission finishes the screen, so the rest of the flow runs only after all
        // three are granted.
        requestPermissions(68, new BaseKnowledgePermissionActivity.IBasePermissionsCallBack() {
            @Override
            public void onSuccess(int reqCode) {
                onPermissionSuccess();
            }

            @Override
            public void onFail(int reqCode) {
                finishSelf();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * getParam runs first so the intent extras are applied to shared config before the origin id
     * is read and any request is made.
     */
    private void onPermissionSuccess() {
        //获取参数
        getParam(getIntent());
        mViewModel.getConfigItem();

        //根据userId【originId】判断是否需要重新获取秘钥
        mCurrentOriginUserId = TestConstantUtil.getCurrentOriginUserId();
        mSaveOriginUserId = KnowledgeConfig.getInstance().getSaveOriginUserId();
        KLog.d("mSaveOriginUserId:" + mSaveOriginUserId + ", mCurrentOriginUserId:" + mCurrentOriginUserId);
        // Without an origin id no license or user id request can be made, so the screen finishes
        // with a toast.
        if (TextUtils.isEmpty(mCurrentOriginUserId)) {
            handleGetOriginUserIdFail();
            return;
        }

        dealAuthorizeVerify();
    }

    /**
     * 处理授权验证
     */
    private void dealAuthorizeVerify() {
        // A new license is requested when none is cached or the origin user changed. Otherwise the
        // cached license is re-verified if the last success is at least six hours old, or the
        // cached status decides. Example: same user, verified 2 hours ago with status 1 →
        // dealGenerateUserId with no network call.
        String lisence = (String) MMKVUtils.get("license", "");
        if (TextUtils.isEmpty(lisence) || !mCurrentOriginUserId.equals(mSaveOriginUserId)) {
            mViewModel.getLicense(mCurrentOriginUserId);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            long lastTimeMillis = (long) MMKVUtils.get("time_millis", 0L);
            // Elapsed milliseconds since the last successful verify; with no stored timestamp the
            // default 0 makes this huge, forcing re-verification.
            long of = currentTimeMillis - lastTimeMillis;
            KLog.w("currentTimeMillis:" + currentTimeMillis + ", lastTimeMillis:" + lastTimeMillis + ", -=:" + of);

            // VERIFY_TIME is 6 × 60 × 60 × 1000 = 21,600,000 ms; a 7-hour gap (25,200,000 ms)
            // triggers a new verify request.
            if (of >= VERIFY_TIME) {
                //距上次验证已达6小时，重新发起验证
                mViewModel.authorizeVerify(mCurrentOriginUserId, lisence);
            } else {
                int verifyStatus = (int) MMKVUtils.get("verify_status", 0);
                KLog.w("verifyStatus:" + verifyStatus);
                if (verifyStatus == 1) {
                    dealGenerateUserId();
                } else {
                    handleVerifyFail();
                }
            }
        }
    }

    /**
     * 处理获取用户id
     */
    private void dealGenerateUserId() {
        // A stored converted id is reused only when the origin user is unchanged; otherwise a new
        // one is requested and handled by mGenerateUserIdObserve.
        String userId = KnowledgeConfig.getInstance().getUserId();
        KLog.d("deal userId:" + userId + ", mSaveOriginUserId:" + mSaveOriginUserId + ", mCurrentOriginUserId:" + mCurrentOriginUserId);
        //已经生成过userID且originId没有变化时直接进入
        if (TextUtils.isEmpty(userId)) {
            mViewModel.generateUserId(mCurrentOriginUserId);
        } else {
            if (TextUtils.isEmpty(mCurrentOriginUserId) || mCurrentOriginUserId.equals(mSaveOriginUserId)) {
                handleVerifySuccess();
            } else {
                mViewModel.generateUserId(mCurrentOriginUserId);
            }
        }
    }

    /**
     * 获取参数
     *
     * @param intent
     */
    private void getParam(Intent intent) {

        if (intent == null) {
            finishSelf();
            return;
        }
        //启动器的类型:是主启动器 还是个人复习
        mInitiator = intent.getIntExtra("initiator", INITIATOR_MAIN_LAUNCHER);
        //科目id
        mSubjectId = intent.getIntExtra("subject_id", 2);

        // String extras are applied below only when non-empty, so absent extras leave previously
        // stored values in place.
        String eduStageId = intent.getStringExtra("edu_stage_id");
        String gradeId = intent.getStringExtra("grade_id");
        String originUserId = intent.getStringExtra("origin_user_id");
        String deviceId = intent.getStringExtra("sn");
        String channel = intent.getStringExtra("channel");
        // Defaults to true and, unlike the string extras, is always written to config.
        boolean enableMistakeBook = intent.getBooleanExtra("enable_mistake_book", true);
        //修改网络环境的参数
        int modeType = intent.getIntExtra("mode_type", -1);

        if (!TextUtils.isEmpty(eduStageId)) {//获取学段
            KnowledgeWrap.setEduStageId(eduStageId);
        }
        if (!TextUtils.isEmpty(gradeId)) {//获取年级
            KnowledgeWrap.setGradeId(gradeId);
        }
        // The origin id from the intent becomes the KnowledgeWrap user id.
        if (!TextUtils.isEmpty(originUserId)) {//获取用户id
            KnowledgeWrap.setUserId(originUserId);
        }
        // When the company name equals a fixed value, a non-empty device id ("sn") replaces the
        // origin id as the KnowledgeWrap user id; in every case a non-empty device id is stored as
        // the device id.
        if (TestConstantUtil.getCompanyName().equals("示例科技")) {
            if (!TextUtils.isEmpty(deviceId)) {//设备id作为用户id
                KnowledgeWrap.setUserId(deviceId);
                KnowledgeConfig.getInstance().setDeviceId(deviceId);
            }
        } else {
            if (!TextUtils.isEmpty(deviceId)) {
                KnowledgeConfig.getInstance().setDeviceId(deviceId);//设备id
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            KnowledgeConfig.getInstance().setChannel(channel);
        }

        KnowledgeConfig.getInstance().setEnableMistakeBook(enableMistakeBook);
        // The default -1 means the network mode is left unchanged.
        if (modeType > -1) {
            NetworkEnvironment.setKnowledgeMode(modeType);
        }

        KLog.w("mInitiator: " + mInitiator + ", mSubjectId: " + mSubjectId + ", eduStageId: " + eduStageId + ", gradeId: " + gradeId + ", originUserId: " + originUserId + ", deviceId: " + deviceId + ", channel: " + channel
                + ", enableMistakeBook: " + enableMistakeBook + ", modeType: " + modeType);
    }


    /**
     * 保存originUserId与userId的关系
     *
     * @param userId
     * @param originUserId
     */

    private void saveConvertUserId(String userId, String originUserId) {
        // Persists the pair under "key_user_id" and "key_origin_user_id".
        MMKVUtils.put("key_user_id", userId);
        MMKVUtils.put("key_origin_user_id", originUserId);
    }

    /**
     * 处理验证成功
     */
    private void handleVerifySuccess() {
        //bookBean 保存的历史进度对象   bookName 课本名称  chapterName 章节名称   moduleName 单元名称
        UserLastVisitBookBean saveBookBean = getSaveBookBean(mSubjectId > 0 ? mSubjectId : (int) MMKVUtils.get("subject_id", 1));
        // bookName is filled from getBookId, and is later passed as the book to personal review
        // and diagnosis.
        String bookName = null;
        String chapterName = null;
        String moduleName = null;
        if (saveBookBean != null) {
            bookName = saveBookBean.getBookId();
            chapterName = saveBookBean.getChapterName();
            moduleName = saveBookBean.getMoudleName();
        }

        // The intent default for subject_id is 2, so the stored subject is used only when a value
        // of 0 or less is passed. Example: subject_id 0 → MMKV "subject_id", or 1 if none is
        // stored.
        if (mSubjectId > 0) {
            NetworkEnvironment.setSubjectId(mSubjectId);
        } else {//使用本地存储的科目id
            mSubjectId = (int) MMKVUtils.get("subject_id", 1);
            KLog.w("save saveSubjectId:" + mSubjectId);
            NetworkEnvironment.setSubjectId(mSubjectId);
        }
        //获取科目名称
        String subjectName = Utils.getSubjectName(mSubjectId);

        // Opens the screen matching the launch source; the last-visit book data is used only by
        // personal review and diagnosis.
        if (mInitiator == INITIATOR_MAIN_LAUNCHER) {//从主界面来的
            KnowledgeLandActivity.startActivityLand(this, mInitiator);
        } else if (mInitiator == INITIATOR_KNOWLEDGE_ENTRY) {//来自知识启动器通用入口
            //各科目暂无额外处理
            if (mSubjectId == 1) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                }
            } else if (mSubjectId == 2) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                }
            } else if (mSubjectId == 3) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                }
            } else if (mSubjectId == 8) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                }
            } else if (mSubjectId == 9) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                }
            } else if (mSubjectId == 7) {
                if (KnowledgeApplication.getApplication().getXueDuan() == 4) {
                }
            } else if (mSubjectId == 4) {
                if (KnowledgeApplication.getApplication().getXueDuan() >= 3) {
                }
            } else if (mSubjectId == 5) {
                if (KnowledgeApplication.getApplication().getXueDuan() >= 3) {
                }
            } else if (mSubjectId == 6) {
                if (KnowledgeApplication.getApplication().getXueDuan() >= 3) {
                }
            }
            // The generic entry always opens the knowledge relation transition with the subject
            // name, whatever the stage check above.
            RouteUtil.startKnowledgeRelationTransition(this, subjectName, null);

        } else if (mInitiator == INITIATOR_PERSONAL_REVIEW) {//来自个人复习按钮
            RouteUtil.startPersonalReviewActivity(this, subjectName, bookName, 1);
        } else if (mInitiator == INITIATOR_COLLECT) {//来自收藏
            Intent intent = new Intent("com.dortevio.knowledge.collect_knowledge");
            intent.putExtra("subject_id", mSubjectId);
            startActivity(intent);
        } else if (mInitiator == INITIATOR_SELECT_AI_DIAGNOSIS) {//来自智能诊断
            // Diagnosis needs both book and chapter from the last-visit record; without them it
            // falls back to the same route as the generic entry.
            if (bookName != null && chapterName != null) {//有智能诊断记录的情况下
                IntellDiagnosisActivity.start(this, bookName, chapterName, moduleName, mSubjectId, mInitiator);
            } else {//没有智能诊断
                RouteUtil.startKnowledgeRelationTransition(this, subjectName, null);
            }
        } else if (mInitiator == INITIATOR_WIDGET_SELECT_BOOK) {//来自微件【课本选择】
            Intent intent = new Intent(this, SelectBookActivity.class);
            //科目名称
            intent.putExtra("subject", subjectName);
            intent.putExtra("initiator", mInitiator);
            startActivity(intent);
        } else if (mInitiator == INITIATOR_MISTAKE_NOTE) {//来自错题笔记
            RouteUtil.startMistakeNoteActivity(this);
        }
        // These two sources keep the transition screen for 500 ms before closing; all others close
        // at once.
        if (mInitiator == INITIATOR_PERSONAL_REVIEW || mInitiator == INITIATOR_KNOWLEDGE_ENTRY) {//延迟关闭过渡页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishSelf();
                }
            }, 500);
        } else {
            //处理完成，退出界面
            finishSelf();
        }

    }

    /**
     * Failure handlers show a toast and close, ending the flow with no retry.
     */
    private void handleVerifyFail() {
        Toast.makeText(this, getResources().getString(R.string.authorize_verify_fail_text), Toast.LENGTH_SHORT).show();
        finishSelf();
    }

    private void handleConvertUserIdFail() {
        Toast.makeText(this, "生成用户ID失败", Toast.LENGTH_SHORT).show();
        finishSelf();
    }

    private void handleGetOriginUserIdFail() {
        Toast.makeText(this, "读取用户ID失败", Toast.LENGTH_SHORT).show();
        finishSelf();
    }

    /**
     * Single exit point for every path in the flow.
     */
    private void finishSelf() {
        finish();
    }

    @Override
    protected KnowledgeOutViewModel createViewModel() {
        return getViewModel(KnowledgeOutViewModel.class);
    }

    /**
     * Observers are bound to this activity's lifecycle, so results are delivered only while it is
     * active.
     */
    @Override
    protected void registerViewModel() {
        //注册监听
        mViewModel.getGenerateUserIdLiveData().observe(this, mGenerateUserIdObserve);
        mViewModel.getLicenseMutableLiveData().observe(this, mLicenseObserve);
        mViewModel.getAuthorizeVerifyMutableLiveData().observe(this, mAuthorizeVerifyObserve);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_out;
    }


    /**
     * The shared header is hidden on this transition screen.
     */
    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
    }

    /**
     * @return 保存的课本名称
     */
    public static String getSaveBookName() {
        // Looks up the record with the subject currently set in NetworkEnvironment, which
        // handleVerifySuccess sets; returns null when no record is stored.
        UserLastVisitBookBean lastVisitBookBean = getSaveBookBean();
        String bookName = null;
        if (lastVisitBookBean != null) {
            bookName = lastVisitBookBean.getBookId();
        }
        return bookName;
    }

    /**
     * @return 保存课本的章节名称
     */
    public static String getSaveChapterName() {
        UserLastVisitBookBean lastVisitBookBean = getSaveBookBean();
        String chapterName = null;
        if (lastVisitBookBean != null) {
            chapterName = lastVisitBookBean.getChapterName();
        }
        return chapterName;
    }

    /**
     * Reads the last-visit JSON keyed by user info id, school stage, grade and subject. A grade id
     * that is not a decimal integer makes parseInt throw NumberFormatException.
     */
    public static UserLastVisitBookBean getSaveBookBean() {
        String bookJson = MMKVUtils.getLastVisitBookBean(
                KnowledgeApplication.getApplication().getUserInfoId(),
                KnowledgeApplication.getApplication().getXueDuan(),
                Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()),
                NetworkEnvironment.getSubjectId());
        KLog.i("bookJson:" + bookJson);
        UserLastVisitBookBean lastVisitBookBean = GsonHelper.fromJson(bookJson, UserLastVisitBookBean.class);
        return lastVisitBookBean;
    }

    /**
     * Same lookup with an explicit subject. handleVerifySuccess uses it because it reads the
     * record before it sets the NetworkEnvironment subject.
     */
    public static UserLastVisitBookBean getSaveBookBean(int subjectID) {
        String bookJson = MMKVUtils.getLastVisitBookBean(
                KnowledgeApplication.getApplication().getUserInfoId(),
                KnowledgeApplication.getApplication().getXueDuan(),
                Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()),
                subjectID);
        KLog.i("bookJson:" + bookJson);
        UserLastVisitBookBean lastVisitBookBean = GsonHelper.fromJson(bookJson, UserLastVisitBookBean.class);
        return lastVisitBookBean;
    }
}
