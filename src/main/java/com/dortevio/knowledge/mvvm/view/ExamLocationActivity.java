/*
 * Shows the exam-point location view for one knowledge point. initData reads the extras and may
 * set the global subject id. It then observes two LiveData values from the view model and loads
 * the knowledge directory. The directory comes from KnowledgeStaticData when it is cached there,
 * and otherwise from the view model. When a directory is available, addKnowledgeView attaches a
 * single KnowledgeLayoutExNew to the container and opens one of four modes chosen by goWhere. A
 * separate request fetches the intro page info used by enterH5. The onStop and onResume pair
 * refreshes the layout after the activity comes back into view.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.view.new_layout.KnowledgeLayoutExNew;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.viewmodel.ExamLocationViewModelNew;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.GetKnowledgeInfoHelper;
import com.dortevio.knowledge.util.GetKnowledgeValueHelper;
import com.dortevio.knowledge.util.GetRelationHelper;
import com.dortevio.knowledge.util.SaveKnowledgeHelper;
import com.dortevio.knowledge.util.Utils;

/**
 * 考点定位：加载知识点目录后，按跳转类型显示知识点值、找相同、查错或精准定位界面。
 */
public class ExamLocationActivity extends BaseMvvmActivity<ExamLocationViewModelNew> {

    /**
     * 跳转的是那个界面0代表默认
     */
    public static final int GO_DEFAULT = 0;
    /**
     * 跳转的是那个界面1代表找相同
     */
    public static final int GO_FIND_SAME = 1;
    /**
     * 跳转的是那个界面2代表查错
     */
    public static final int GO_FIND_ERROR = 2;
    /**
     * 跳转的是那个界面3代表直接查看知识点
     */
    public static final int GO_SEE_VALUE = 3;
    /**
     * 跳转至知识点精准定位界面
     */
    public static final int GO_PRE_NEXT_LOCATION = 4;

    /**
     * Passing this value leaves the global subject id unchanged, because initData applies only ids
     * greater than 0.
     */
    public static final int NO_SUBJECT_ID = -1;

    private KnowledgeLayoutExNew mKnowledgeLayout;
    /**
     * Set in onStop and checked, then cleared, in onResume. It separates a return from the
     * background from the first resume.
     */
    private boolean mOnStopFlag = false;
    private RelativeLayout knowledgeContainer;
    private String knowledgeId, bookId, chapterId, mFrom;
    private String knowledgeName;
    private int goWhere;
    /**
     * This name is sent to getCommonAdvertising both at start and when enterH5 retries.
     */
    private final String h5Name = "考点定位介绍";

    private CommonAdvertisBean.ValueDTO.HtmlDTO htmlDTO;


    /**
     * Opens the default mode and keeps the current subject.
     */
    public static void start(Context context, String knowledgeId, String knowledgeName) {
        start(context, knowledgeId, knowledgeName, GO_DEFAULT, NO_SUBJECT_ID);
    }

    public static void start(Context context, String knowledgeId, String knowledgeName, int goWhere, int subject_id) {
        // Passes an empty string as the from value.
        start(context, knowledgeId, knowledgeName, goWhere, subject_id, "");
    }

    /**
     * The extra keys written here must match those read in initData.
     */
    public static void start(Context context, String knowledgeId, String knowledgeName, int goWhere, int subject_id, String from) {
        Intent intent = new Intent(context, ExamLocationActivity.class);
        intent.putExtra("knowledgeID", knowledgeId);
        intent.putExtra("knowledge_name", knowledgeName);
        intent.putExtra("locationWhere", goWhere);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("app_from", from);
        context.startActivity(intent);
    }

    /**
     * Puts the same five extras as the six-argument start and starts the activity in the same way.
     */
    public static void startNotClear(Context context, String knowledgeId, String knowledgeName, int goWhere, int subject_id, String from) {
        Intent intent = new Intent(context, ExamLocationActivity.class);
        intent.putExtra("knowledgeID", knowledgeId);
        intent.putExtra("knowledge_name", knowledgeName);
        intent.putExtra("locationWhere", goWhere);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("app_from", from);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exam_location_new;
    }

    @Override
    protected void initData() {

        KnowledgeApplication.getApplication().initStage();
        setHeadGone();
        knowledgeContainer = findViewById(R.id.layout);

        knowledgeId = getIntent().getStringExtra("knowledgeID");
        bookId = getIntent().getStringExtra("bookId");
        chapterId = getIntent().getStringExtra("chapterID");
        knowledgeName = getIntent().getStringExtra("knowledge_name");
        mFrom = getIntent().getStringExtra("app_from");
        // Defaults to GO_DEFAULT, which addKnowledgeView handles in its last branch, the error
        // check.
        goWhere = getIntent().getIntExtra("locationWhere", GO_DEFAULT);
        int newSubjectId = getIntent().getIntExtra("subject_id", NO_SUBJECT_ID);
        // Only positive ids overwrite the global subject. For example, 3 is applied, while -1 or a
        // missing extra keeps the current one.
        if (newSubjectId > 0) {
            NetworkEnvironment.setSubjectId(newSubjectId);
        }

        // Both observers are registered before the requests on the next lines, so their results
        // reach this activity.
        mViewModel.getKnowledgeDirLiveData().observe(this, knowledgeDirBeanObservable);
        mViewModel.getCommonAdvertisBeanMutableLivdData().observe(this, observerH5);
        getKnowledgeDirData();
        mViewModel.getCommonAdvertising(h5Name);
    }


    public void getKnowledgeDirData() {
        // If the static data is already initialized, the current stage and subject are written
        // into it first, so the cached directory lookup matches them.
        if (KnowledgeStaticData.isInit()) {
            int subjectId = NetworkEnvironment.getSubjectId();
            String subject = Utils.getSubjectName(subjectId);
            int xueDuan = KnowledgeApplication.getApplication().getXueDuan();
            KnowledgeStaticData.setCurEduStage(xueDuan);
            KnowledgeStaticData.setCurSubject(subject);
            KnowledgeDirBean knowledgeDirBean = KnowledgeStaticData.getKnowledgeDirBean();
            // If no directory is cached yet, it is fetched. The wait dialog opened here is closed
            // by knowledgeDirBeanObservable.
            if (knowledgeDirBean == null) {
                showWaitingDialog();
                mViewModel.getKnowledgeDirData();
            } else {
                KnowledgeDirBean.DataBean thisDataBean = KnowledgeStaticData.getDataBeanByKnowledgeId(knowledgeId);
                addKnowledgeView(thisDataBean);
            }
        } else {
            showWaitingDialog();
            mViewModel.getKnowledgeDirData();
        }
    }


    private Observer<KnowledgeDirBean> knowledgeDirBeanObservable = new Observer<KnowledgeDirBean>() {
        @Override
        public void onChanged(KnowledgeDirBean knowledgeDirBean) {
            // The dialog is closed whether or not data arrived.
            cancelWaitingDialog();
            // Without a directory the screen cannot be built, so a toast is shown and the activity
            // closes.
            if (knowledgeDirBean == null) {
                //没有数据回去重新打开吧。给提示
                Log.e("devuser", "getKnowledgeDir data == null ");
                ToastUtils.getInstance(getBaseContext()).show("没有获取到知识点信息，请稍后再试", false);
                finish();
                return;
            }

            // The directory is stored in KnowledgeStaticData before the lookup, so later visits
            // can take the cached path in getKnowledgeDirData.
            initKnowledgeData(knowledgeDirBean);
            KnowledgeDirBean.DataBean thisDataBean = knowledgeDirBean.getDataBeanByKnowledgeId(knowledgeId);
            addKnowledgeView(thisDataBean);
        }
    };


    private void initKnowledgeData(KnowledgeDirBean knowledgeDirBean) {
        int subjectId = NetworkEnvironment.getSubjectId();
        String subject = Utils.getSubjectName(subjectId);
        int xueDuan = KnowledgeApplication.getApplication().getXueDuan();

        // The first load initializes the static data and registers all helpers. Later loads only
        // replace the stage, the subject and the directory.
        if (!KnowledgeStaticData.isInit()) {
            //首次初始化。
            KnowledgeStaticData.init(KnowledgeApplication.getApplication().getUserInfoId(),
                    xueDuan, subject, knowledgeDirBean, new GetRelationHelper());
            KnowledgeStaticData.setGetKnowledgeInfo(new GetKnowledgeInfoHelper());
            KnowledgeStaticData.setSaveKnowledgeInfo(new SaveKnowledgeHelper());
            KnowledgeStaticData.setGetRelationInfoV3(new GetRelationHelper());
            KnowledgeStaticData.setGetKnowledgeValue(new GetKnowledgeValueHelper());
        } else {
            KnowledgeStaticData.setCurEduStage(xueDuan);
            KnowledgeStaticData.setCurSubject(subject);
            KnowledgeStaticData.setKnowledgeDirBean(knowledgeDirBean);
        }
    }


    private void addKnowledgeView(KnowledgeDirBean.DataBean dataBean) {
        // The layout is created once and added only while it is detached. A second directory
        // result reuses it and only opens the mode again.
        if (mKnowledgeLayout == null || mKnowledgeLayout.getParent() == null) {
            if (null == mKnowledgeLayout) {
                mKnowledgeLayout = new KnowledgeLayoutExNew(this);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = 0;
            // The bottom margin is 20 dp, converted to pixels.
            layoutParams.bottomMargin = com.dortevio.knowledge.Utils.dp2px(20);
            knowledgeContainer.addView(mKnowledgeLayout, layoutParams);
            mKnowledgeLayout.showLeftTopLayout("考点定位");
            mKnowledgeLayout.showLeftTopBack();
            mKnowledgeLayout.setBackBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            View introduceBtn = mKnowledgeLayout.getIntroduceBtn();
            if (introduceBtn != null) {
                // The intro button is hidden here. Its click handler opens the intro page through
                // enterH5.
                introduceBtn.setVisibility(View.GONE);
                introduceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterH5();
                    }
                });
            }
        }
        // The mode comes from goWhere: 3 shows the value, 1 finds the same points and 4 opens
        // precise location. Any other value, such as 0 or 2, runs the error check.
        if (goWhere == GO_SEE_VALUE) {
            //找值
            goSeeValue(dataBean);
        } else if (goWhere == GO_FIND_SAME) {
            //找相同
            goFindSame(dataBean);
        } else if (goWhere == GO_PRE_NEXT_LOCATION) {
            //考点定位界面
            goPreNextLocation(dataBean);
        } else {
            //查错
            goFindError(dataBean);
        }
    }


    private void goFindSame(KnowledgeDirBean.DataBean dataBean) {
        // With no node, or a node without a parent, a node is built from the extras' id and name.
        // That node is shown through seeValue instead of the same-points view.
        if (dataBean == null || dataBean.getFatherBean() == null) {
            //没有可用的目录节点时，用当前知识点重新创建一个
            KnowledgeDirBean.DataBean newDataBean = new KnowledgeDirBean.DataBean();
            newDataBean.setKnowledgeId(knowledgeId);
            newDataBean.setKnowledgeName(knowledgeName);
            mKnowledgeLayout.seeValue(newDataBean);
        } else {
            // The first name is set only once, so later calls keep the name from the first node.
            if (mKnowledgeLayout.getSameFirstKnowledgeName() == null) {
                mKnowledgeLayout.setSameFirstKnowledgeName(dataBean.getKnowledgeName());
            }
            mKnowledgeLayout.setCheckErrorDirBeanFirst(dataBean);
            mKnowledgeLayout.setSame(dataBean.getKnowledgeName(), dataBean.getFatherBean(), true);
        }
    }

    private void goFindError(final KnowledgeDirBean.DataBean dataBean) {
        // setPreNext runs 100 ms later on a Handler bound to the current thread's looper. dataBean
        // is passed on as it is, even when it is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mKnowledgeLayout.setPreNext(dataBean);
            }
        }, 100);
    }

    private void goPreNextLocation(final KnowledgeDirBean.DataBean dataBean) {
        // This uses the same 100 ms deferral as goFindError, with setPreNextLocation as the
        // target.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mKnowledgeLayout.setPreNextLocation(dataBean);
            }
        }, 100);
    }

    private void goSeeValue(KnowledgeDirBean.DataBean dataBean) {
        // A null node falls back to one built from the extras' id and name.
        if (dataBean != null) {
            mKnowledgeLayout.seeValue(dataBean);
        } else {
            //为空时用当前知识点重新创建一个
            KnowledgeDirBean.DataBean newDataBean = new KnowledgeDirBean.DataBean();
            newDataBean.setKnowledgeId(knowledgeId);
            newDataBean.setKnowledgeName(knowledgeName);
            mKnowledgeLayout.seeValue(newDataBean);
        }
    }


    @Override
    protected ExamLocationViewModelNew createViewModel() {
        return getViewModel(ExamLocationViewModelNew.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the flag starts false, the first resume after creation does not refresh. Only a
        // resume that follows onStop does.
        if (mOnStopFlag && mKnowledgeLayout != null) {
            mKnowledgeLayout.refresh();
        }
        mOnStopFlag = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnStopFlag = true;
    }


    private Observer<CommonAdvertisBean> observerH5 = new Observer<CommonAdvertisBean>() {
        @Override
        public void onChanged(CommonAdvertisBean commonAdvertisBean) {
            // Only the first entry's html info is kept. A null or empty result leaves any earlier
            // htmlDTO in place.
            if (commonAdvertisBean != null && commonAdvertisBean.getValue() != null && commonAdvertisBean.getValue().size() > 0) {
                htmlDTO = commonAdvertisBean.getValue().get(0).getHtml();
            }
        }
    };

    private void enterH5() {
        // With no intro info yet, a toast is shown and the request is sent again. The user must
        // tap again once the result has arrived.
        if (htmlDTO == null) {
            ToastUtils.getInstance(getBaseContext()).show("没有获取考点定位介绍信息，请稍后再试", false);
            mViewModel.getCommonAdvertising(h5Name);
        } else {
            String webUrl = htmlDTO.getUrl();
            String webTitle = htmlDTO.getName();
            WebViewActivity.start(this, webUrl, webTitle);
        }

    }
}
