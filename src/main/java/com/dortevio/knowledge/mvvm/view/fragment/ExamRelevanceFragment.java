/*
 * Shows, for one knowledge point, a relation graph of exam points and a knowledge-directory header
 * layout, loading both lazily the first time the fragment becomes visible. The relation list from
 * the view model rebuilds the graph in framelayout, and tapping a point requests relations for
 * that point's id. The directory comes from the static KnowledgeStaticData cache when it is
 * initialised and holds a directory, and otherwise from KnowledgeSubjectModel, which then fills
 * the cache. An introduction page link is fetched separately and opened from the header's
 * introduce button.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.view.second.KnowledgeLayoutEx;
import com.dortevio.knowledge.manager.locationrelation.LocationRelationManager;
import com.dortevio.knowledge.mvvm.bean.CommonAdvertisBean;
import com.dortevio.knowledge.mvvm.bean.ExamReletionBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeSubjectModel;
import com.dortevio.knowledge.mvvm.view.WebViewActivity;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.GetKnowledgeInfoHelper;
import com.dortevio.knowledge.util.GetRelationHelper;
import com.dortevio.knowledge.widget.relatiom.DynamicRelationCustomView;
import com.dortevio.knowledge.widget.relatiom.ExamPointView;

import java.util.List;

public class ExamRelevanceFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {


    /**
     * Container for the relation graph; emptied and refilled on every relation emission.
     */
    private FrameLayout framelayout;
    /**
     * Container for the directory layout, which is added here once and reused.
     */
    private FrameLayout framelayoutTest;
    private TextView knoeledgeNameTV;
    /**
     * Read from the arguments; used for the first relation request, the restore button and the
     * directory lookup.
     */
    private String knowledgeId;
    private String knowledgeName;
    private TextView restore_knowledge;
    /**
     * The graph currently shown; replaced with a new instance on each emission, so any earlier
     * reference goes stale.
     */
    private DynamicRelationCustomView dynamicRelationCustomView;
    /**
     * Must be set before relation data arrives, because a non-empty list is reported to it without
     * a null check.
     */
    private KnowledgeListence knowledgeListence;

    /**
     * Created on first use and kept, so repeated directory loads update it rather than stacking
     * new layouts.
     */
    private KnowledgeLayoutEx mKnowledgeLayout;
    /**
     * Key for the introduction-page request, used both on first visibility and as the retry in
     * enterH5.
     */
    private final String h5Name = "考点定位介绍";
    /**
     * Stays null until observerH5 receives a non-empty value; enterH5 treats null as "not loaded
     * yet".
     */
    private CommonAdvertisBean.ValueDTO.HtmlDTO htmlDTO;

    /**
     * The bundle keys must match the ones read back in onFragmentFirstVisible.
     */
    public static ExamRelevanceFragment newInstance(String knowledgeId,String knowledgeName) {
        ExamRelevanceFragment fragment = new ExamRelevanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("knowledgeID", knowledgeId);
        bundle.putString("knowledge_name", knowledgeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setKnowledgeListence(KnowledgeListence knowledgeListence) {
        this.knowledgeListence = knowledgeListence;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_relevance;
    }

    @Override
    protected void findViewById(View view) {
        framelayout = view.findViewById(R.id.framelayout_exam_Relevance);
        knoeledgeNameTV = view.findViewById(R.id.knoeledgeName_examrelevance);
        restore_knowledge = view.findViewById(R.id.restore_knowledge);
        // The button starts hidden, so restoring is only reachable once something makes it
        // visible.
        restore_knowledge.setOnClickListener(this);
        restore_knowledge.setVisibility(View.GONE);
        framelayoutTest = view.findViewById(R.id.framelayout_test);
    }

    @Override
    public void onFragmentFirstVisible() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");


        // Without arguments knowledgeId stays null, and the relation request below still runs with
        // it.
        if (getArguments() != null) {
            knowledgeId = getArguments().getString("knowledgeID");
            knowledgeName = getArguments().getString("knowledge_name");
            knoeledgeNameTV.setText(knowledgeName);
        }
        mViewModel.getUserKnowledgeResRelation(knowledgeId);

        // Runs between the two view-model requests; its result arrives through a callback, not
        // through the observers.
        getKnowledgeDirData();
        mViewModel.getCommonAdvertising(h5Name);
    }

    @Override
    public void onFragmentResume() {
        // Reports page type 1 with no payload, while FrequencyImformationFragment reports type 3
        // with a bean.
        LocationRelationManager.getInstance().notifyChapterImformation(1, null);
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");

    }


    @Override
    public void registViewModel() {
        mViewModel.getuserKnowledgeResRelationMutableLiveData().observe(this, examReletionObServer);
        mViewModel.getCommonAdvertisBeanMutableLivdData().observe(this,observerH5);
    }

    /**
     * Rebuilds the whole graph from scratch for each list. For a list of three items it clears the
     * old view, reports item 0's id to knowledgeListence, and adds three ExamPointViews before
     * attaching the new graph.
     */
    private Observer<List<ExamReletionBean.DataDTO>> examReletionObServer = new Observer<List<ExamReletionBean.DataDTO>>() {
        @Override
        public void onChanged(List<ExamReletionBean.DataDTO> data) {
            // Clears the old graph's balls before it is dropped, matching the cleanup done in
            // onDestroy.
            if (dynamicRelationCustomView != null) {
                dynamicRelationCustomView.clearAllBalls();
            }
            framelayout.removeAllViews();
            dynamicRelationCustomView = new DynamicRelationCustomView(mActivity);
            dynamicRelationCustomView.setOnPointChange(onPointChangeListence);


            // Only a non-empty list is reported; an empty list still produces an empty graph.
            if (!Utils.isEmpty(data)){
                knowledgeListence.getKnowledgeId(String.valueOf(data.get(0).getKnowledgeId()));
            }
            KLog.e("ExamRelevance","------"+data.size());
            // The graph receives the full list before the point views are added one by one.
            dynamicRelationCustomView.setData(data);
            for (int i = 0; i < data.size(); i++) {
                ExamPointView examPointView = new ExamPointView(mActivity);
                examPointView.setKnowledgeName(data.get(i).getKnowledgeName())
                        .setFre(data.get(i).getKnowledgeState())
                        .setMark(data.get(i).getRestrictType())
                        .setData(data.get(i))
                        .createPoint();

                dynamicRelationCustomView.createPoint(examPointView);

            }

            // The graph is attached only after every point is added.
            framelayout.addView(dynamicRelationCustomView);
        }

    };


    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment不可见");
    }

    @Override
    public void onClick(View v) {
        // Re-requests relations for the fragment's own id, bringing back the starting graph after
        // points were tapped.
        if (v.getId() == R.id.restore_knowledge && knowledgeId != null) {
            mViewModel.getUserKnowledgeResRelation(knowledgeId);
        }
    }

    /**
     * Tapping a point issues the same relation request as the first visit, but with the tapped
     * point's id; the result goes through examReletionObServer.
     */
    private DynamicRelationCustomView.OnPointChangeListence onPointChangeListence = new DynamicRelationCustomView.OnPointChangeListence() {
        @Override
        public void pointChange(ExamReletionBean.DataDTO examRelationBean) {
            if (examRelationBean != null) {
                mViewModel.getUserKnowledgeResRelation(String.valueOf(examRelationBean.getKnowledgeId()));
            }

        }

        @Override
        public void pointOnClick(String knowName) {

        }
    };

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the graph's balls when the fragment is destroyed.
        if (dynamicRelationCustomView != null) {
            dynamicRelationCustomView.clearAllBalls();
        }
    }

    /**
     * Callback through which the host receives the id of the first item in each non-empty relation
     * list.
     */
    public interface KnowledgeListence {
        void getKnowledgeId(String knowledgeId);
    }


    // 获取知识目录数据并加载布局
    public void getKnowledgeDirData() {
        // Hidden both here and after the layout is added, so the directory layout takes over the
        // visible area.
        if (framelayout != null){
            framelayout.setVisibility(View.GONE);
        }
        // Cache path: the current stage and subject are written back first, then the stored
        // directory is reused without a network call.
        if (KnowledgeStaticData.isInit()) {
            int subjectId = NetworkEnvironment.getSubjectId();
            String subject = com.dortevio.knowledge.util.Utils.getSubjectName(subjectId);
            int eduStage = KnowledgeApplication.getApplication().getXueDuan();

            KnowledgeStaticData.setCurEduStage(eduStage);
            KnowledgeStaticData.setCurSubject(subject);
            if (KnowledgeStaticData.getKnowledgeDirBean() != null) {
                // The lookup may return null; addKnowledgeView handles null only in its
                // non-science branch.
                KnowledgeDirBean.DataBean thisDataBean = KnowledgeStaticData.getDataBeanByKnowledgeId(knowledgeId);
                addKnowledgeView(thisDataBean); // 加载或更新布局
                return;
            }
        }

        // Network path, taken when the cache is uninitialised or has no directory.
        KnowledgeSubjectModel mModel = new KnowledgeSubjectModel();
        mModel.getKnowledgeDirBean(new ResultCallBack<KnowledgeDirBean>() {
            @Override
            public void successCallBack(KnowledgeDirBean data) {
                // A null result only logs, leaving no directory layout and the graph container
                // hidden.
                if (data == null) {
                    Log.e("KnowledgeDir", "getKnowledgeDir data == null ");
                    return;
                }
                initKnowledgeData(data);
                KnowledgeDirBean.DataBean thisDataBean = data.getDataBeanByKnowledgeId(knowledgeId);
                addKnowledgeView(thisDataBean); // 加载或更新布局
            }

            @Override
            public void failedCallBack(String errMsg) {
                // Failure is only logged; nothing is shown and nothing retries.
                Log.e("KnowledgeDir", "getKnowledgeDir errMsg : " + errMsg);
            }
        });

    }

    /**
     * First call initialises the static cache with the user id, stage, subject, directory and the
     * two helpers; later calls only refresh stage, subject and directory.
     */
    private void initKnowledgeData(KnowledgeDirBean dirBean) {
        int subjectId = NetworkEnvironment.getSubjectId();
        String subject = com.dortevio.knowledge.util.Utils.getSubjectName(subjectId);
        int eduStage = KnowledgeApplication.getApplication().getXueDuan();
        // 是否初始化
        if (!KnowledgeStaticData.isInit()) {
            KnowledgeStaticData.init(KnowledgeApplication.getApplication().getUserInfoId(),
                    eduStage, subject,
                    dirBean, new GetRelationHelper());
            //设置
            KnowledgeStaticData.setGetKnowledgeInfo(new GetKnowledgeInfoHelper());
        } else { // 更新
            KnowledgeStaticData.setCurEduStage(eduStage);
            KnowledgeStaticData.setCurSubject(subject);
            KnowledgeStaticData.setKnowledgeDirBean(dirBean); // 重新设置
        }
    }

    private void addKnowledgeView(KnowledgeDirBean.DataBean dataBean) {
        // Builds the layout if missing, or re-adds it if it has been detached, then wires up the
        // header once per attach.
        if (mKnowledgeLayout == null || mKnowledgeLayout.getParent() == null) {
            if (mKnowledgeLayout == null) {
                mKnowledgeLayout = new KnowledgeLayoutEx(getContext());
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = 0;
            // Leaves 20dp free below the layout.
            lp.bottomMargin = com.dortevio.knowledge.Utils.dp2px(20);

            framelayoutTest.addView(mKnowledgeLayout, lp);
            mKnowledgeLayout.showLeftTopLayout("考点定位");
            mKnowledgeLayout.showLeftTopBack();
            mKnowledgeLayout.setBackBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });

            View introduceBtn = mKnowledgeLayout.getIntroduceBtn();
            if (introduceBtn != null) {
                introduceBtn.setVisibility(View.VISIBLE);
                introduceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterH5();
                    }
                });
            }
        }
        // Science subjects take previous/next navigation from the data bean; others show siblings
        // under the bean's parent.
        if (KnowledgeStaticData.isScienceSubject()) {
            mKnowledgeLayout.setPreNext(dataBean);
        } else {
            if (dataBean == null || dataBean.getFatherBean() == null) {
                // With no bean or no parent, null hides the previous/next controls.
                mKnowledgeLayout.setSame(null, null); // 上一个、下一个不显示
            } else {
                // The first sibling name is recorded once and kept across later loads.
                if (mKnowledgeLayout.getSameFirstKnowledgeName() == null) {
                    mKnowledgeLayout.setSameFirstKnowledgeName(dataBean.getKnowledgeName());
                }

                mKnowledgeLayout.setSame(dataBean.getKnowledgeName(), dataBean.getFatherBean());
            }
        }

        if (framelayout != null){
            framelayout.setVisibility(View.GONE);
        }
    }


    /**
     * Keeps only the html entry of the first value; a null or empty response leaves htmlDTO
     * unchanged.
     */
    private Observer<CommonAdvertisBean> observerH5 = new Observer<CommonAdvertisBean>() {
        @Override
        public void onChanged(CommonAdvertisBean commonAdvertisBean) {
            // 考点定位介绍
            if (commonAdvertisBean != null && commonAdvertisBean.getValue() != null && commonAdvertisBean.getValue().size() > 0){
                htmlDTO = commonAdvertisBean.getValue().get(0).getHtml();
            }
        }
    };
    /**
     * Until htmlDTO has arrived, a tap shows a toast and retries the fetch; a later tap opens the
     * page once the data has loaded.
     */
    private void enterH5() {
        if (htmlDTO == null){
            ToastUtils.getInstance(getContext()).show("没有获取考点定位介绍信息，请稍后再试",false);
            mViewModel.getCommonAdvertising(h5Name);
            return;
        }
        String url = htmlDTO.getUrl();
        String name = htmlDTO.getName();
        WebViewActivity.start(getActivity(),url,name);
    }

}
