/*
 * Shows a chapter's knowledge points as a zoomable point-and-line graph with a mastery summary
 * line, or an empty/error view when the data or its payload is missing. Data comes from the
 * fragment arguments on first visibility, or later through setData, which compares the new bean
 * with the previous one by index and marks changed points and relations before handing it to the
 * layout. When setData also receives a clicked point, the fragment starts UpLoadService for that
 * point and may request a question flag from GetBookIdViewModel. flagObserver then pushes a notice
 * through KnowledgePushUtils, using the list and old point that setData stored in shared fields,
 * and clears them. Point clicks and zoom ends are forwarded to listeners the host sets, and the
 * chapter callback is registered with ChapterManager only between resume and pause.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeQuesFlagBean;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.util.KnowledgePushUtils;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.PointLineMainLayout;
import com.dortevio.pointline.view.ZoomLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点首页
 */
public class MainKnowledgeFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the bean and onFragmentFirstVisible reads it back.
     */
    public static final String DATA_TAG = "DATA_TAG";

    private Context mContext;
    private PointLineMainLayout mPointLineLayout;
    //知识点掌握情况
    private TextView mTvKnowledgeHold;
    /**
     * Shown in place of the graph and summary text when the bean is null (type 2, with reload) or
     * its payload is null (type 1, with the server message).
     */
    private EmptyView mEmptyKnowledge;

    //设置数据
    private MainKnowledgeBean mMainData;
    //点击监听
    private BasePointLineLayout.IOnPointClickListener<KnowledgeBean> mPointClickListener;
    // 缩放监听
    private ZoomLayout.IZoomScaleEndListener mScaleListener;

    /**
     * Only called from the empty view's reload button, which is wired up only in the null-bean
     * case.
     */
    private View.OnClickListener mOnReloadDataListener;
    /**
     * Emptied at the start of each setData call and refilled with the points whose state changed
     * to 1 or 3.
     */
    private List<KnowledgeBean> mTaskClockKnowledgeList = new ArrayList<>();//任务打卡知识点

    /**
     * Assigned in createViewModel; setData sends flag requests through it and
     * onFragmentFirstVisible observes its flag LiveData.
     */
    private GetBookIdViewModel mGetBookViewModel;
    /**
     * Pending push state written by setData when a click is passed: the new list and the clicked
     * point as it was in the old data; flagObserver consumes both and nulls them.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPushKnowledgeList;
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mPushKnowledge;
    private Observer<GetKnowledgeQuesFlagBean> flagObserver = new Observer<GetKnowledgeQuesFlagBean>() {
        @Override
        public void onChanged(GetKnowledgeQuesFlagBean getKnowledgeQuesFlagBean) {
            // A null answer or null payload still pushes, with no question flag and the fallback
            // frequency label.
            if (getKnowledgeQuesFlagBean != null && getKnowledgeQuesFlagBean.getData() != null) {
                // Only the first frequency entry's name is used when the list is non-empty.
                if (getKnowledgeQuesFlagBean.getData().getFrequencyList() != null && getKnowledgeQuesFlagBean.getData().getFrequencyList().size() > 0) {
                    startKnowledgePush(getContext(), mPushKnowledgeList, mPushKnowledge, getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(), getKnowledgeQuesFlagBean.getData().getFrequencyList().get(0).getExamFrequencyName());
                } else {
                    startKnowledgePush(getContext(), mPushKnowledgeList, mPushKnowledge, getKnowledgeQuesFlagBean.getData().isHasQuestionFlag(), "低频");
                }
            } else {
                startKnowledgePush(getContext(), mPushKnowledgeList, mPushKnowledge, false, "低频");
            }
            // Once cleared, a redelivered LiveData value reaches startKnowledgePush with a null
            // point and returns without pushing again.
            mPushKnowledgeList = null;
            mPushKnowledge = null;
        }
    };

    /**
     * The bean is stored as Serializable; onFragmentFirstVisible only reads it if setData has not
     * already supplied data.
     */
    public static MainKnowledgeFragment newInstance(MainKnowledgeBean mainKnowledgeBean) {
        MainKnowledgeFragment fragment = new MainKnowledgeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_TAG, mainKnowledgeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置数据
     *
     * @param beanData
     */
    public void setData(MainKnowledgeBean beanData) {
        setData(beanData, null);
    }

    /**
     * The clicked point is looked up before mMainData is replaced, so beforClickKnowledge holds
     * the old state; getKnowledgeById assumes mMainData and its chapter data are non-null here.
     */
    public void setData(MainKnowledgeBean beanData, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean click) {
        MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beforClickKnowledge = null;
        if (click != null) {
            beforClickKnowledge = getKnowledgeById(click.getKnowledgeId());
        }

        // Cleared on every call, so the list only reflects the latest comparison.
        mTaskClockKnowledgeList.clear();

        //发生知识点状态变化
        if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null &&
                beanData != null && beanData.getData() != null && beanData.getData().getChapterKnowledgeData() != null && beanData.getData().getChapterKnowledgeData().getKnowledgeList() != null &&
                beanData.getData().getChapterKnowledgeData().getKnowledgeList().size() == mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()) {
            //遍历知识点，找到是否为发生变化的知识点
            for (int i = 0; i < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                // Points are compared by index and must share an id at that index. Example: old
                // [id 5 state 0, id 6 state 2] and new [id 5 state 3, id 6 state 2] mark index 0
                // changed and add it to mTaskClockKnowledgeList, while index 1 is marked
                // unchanged.
                if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() != beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() &&
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId() == beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()) {
                    beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);

                    // Only a change into state 3 or 1 counts as a task check-in point.
                    if ((beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 3 || beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 1)) {
                        mTaskClockKnowledgeList.add(beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                    }

                } else {
                    // Also reached when ids differ at the same index, so a reordered list clears
                    // the flag instead of marking it.
                    beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(false);
                }
                // Relations are compared only when both lists exist and match in size; otherwise
                // their change flags are left as they arrived.
                if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null && beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList() != null &&
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size() == beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size()) {
                    for (int j = 0; j < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().size(); j++) {
                        if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeState() != beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeState() &&
                                mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId() == beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).getKnowledgeId()) {
                            beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setChange(true);
                        } else {
                            beanData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().get(j).setChange(false);
                        }
                    }
                }
            }
        }

        // Stored before the view check, so a call made before findViewById only keeps the data and
        // onFragmentFirstVisible renders it later.
        this.mMainData = beanData;
        if (mPointLineLayout != null) {
            if (beanData == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                mTvKnowledgeHold.setVisibility(View.GONE);
                mEmptyKnowledge.setErrorUI(2, getString(R.string.empty_server_fail_text));
                mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnReloadDataListener != null) {
                            mOnReloadDataListener.onClick(v);
                        }
                    }
                });
                return;
            }
            // A bean with no payload shows the server message and sets no reload listener here.
            if (beanData.getData() == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                mTvKnowledgeHold.setVisibility(View.GONE);
                mEmptyKnowledge.setErrorUI(1, beanData.getMsg());
                return;
            }
            mEmptyKnowledge.setVisibility(View.GONE);
            mPointLineLayout.setVisibility(View.VISIBLE);
            mTvKnowledgeHold.setVisibility(View.VISIBLE);
            // The zoom is reset before the new data is drawn, so the graph starts at full view.
            mPointLineLayout.resetZoomScale();
            mPointLineLayout.setVisibility(View.VISIBLE);

            // The push only fires if the same id's state differs between beforClickKnowledge (old)
            // and the new list. Example: old state 0, new state 3 sends a push with state "3".
            if (click != null) {
                List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> list = beanData.getData().getChapterKnowledgeData().getKnowledgeList();
                boolean isOne2One = TaskClockUtils.getInstance().isOne2One(list, beforClickKnowledge);
                mPushKnowledge = beforClickKnowledge;
                mPushKnowledgeList = list;
                // The flag is requested only for a one-to-one case; otherwise the pending fields
                // stay set and no push follows from this click.
                if (isOne2One) {
                    mGetBookViewModel.getKnowledgeQuesFlagData(click.getKnowledgeId());
                }
                // Runs for every click, whether or not the flag is requested, and reports the
                // state values from the new list.
                upLoadData(list, click);
            }

            mPointLineLayout.setScaleKnowledgeBean(null);
            mPointLineLayout.setData(mMainData);

            if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
                // Summary text comes from the chapter data's state-count string inserted into the
                // format resource.
                mTvKnowledgeHold.setText(String.format(getString(R.string.knowledge_hold_text), mMainData.getData().getChapterKnowledgeData().getKnowledgeStateNumStr()));
            }
        }
    }

    /**
     * 设置重新加载监听
     *
     * @param listener
     */
    public void setOnReloadData(View.OnClickListener listener) {
        mOnReloadDataListener = listener;
    }

    /**
     * 埋点上传当前点击知识点信息
     */
    private void upLoadData(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> list, KnowledgeBean knowledge) {
        // Null input sends nothing.
        if (list == null || knowledge == null) return;
        // Only the first point whose id matches is reported; the loop stops after starting one
        // service.
        for (KnowledgeBean bean : list) {
            if (bean.getKnowledgeId() == knowledge.getKnowledgeId()) {
                Intent uploadService = new Intent(mActivity, UpLoadService.class);
                uploadService.putExtra("tag", "NH_State_Event");
                uploadService.putExtra("knowledgename", bean.getKnowledgeName());
                uploadService.putExtra("knowledgeid", String.valueOf(bean.getKnowledgeId()));
                uploadService.putExtra("knowledgestate", String.valueOf(bean.getKnowledgeState()));
                uploadService.putExtra("knowledgeyztstate", String.valueOf(bean.getKnowledgeYztState()));
                // Limits the intent to this app's package before the service is started.
                uploadService.setPackage(mActivity.getPackageName());
                mActivity.startService(uploadService);
                break;
            }
        }
        return;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_knowledge;
    }

    @Override
    protected void findViewById(View view) {
        mPointLineLayout = view.findViewById(R.id.point_line);
        mTvKnowledgeHold = view.findViewById(R.id.tv_knowledge_hold);
        mEmptyKnowledge = view.findViewById(R.id.empty_knowledge);
    }

    @Override
    public void onFragmentFirstVisible() {
        // Runs once on first visibility; before this the layout has no click or zoom listeners.
        mContext = getContext();
        // Data passed through setData before this point takes precedence over the arguments.
        if ((getArguments() != null) && mMainData == null) {
            mMainData = (MainKnowledgeBean) getArguments().getSerializable(DATA_TAG);
        }

        // The wrapper reads mPointClickListener at click time, so setPointClickListener works
        // before or after this call.
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<KnowledgeBean>() {
            @Override
            public void onClickCallback(KnowledgeBean knowledgeBean, View view) {
                if (mPointClickListener != null) {
                    mPointClickListener.onClickCallback(knowledgeBean, view);
                }
            }
        });
        // Scale ends are forwarded the same way, so setScaleListener may be called at any time.
        mPointLineLayout.setZoomScaleMaxListener(2, new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float scale) {
                if (mScaleListener != null) {
                    mScaleListener.onScaleEnd(scale);
                }
            }
        });

        // The observer is bound to this fragment's lifecycle and is registered before the empty
        // branches return, so a click after a later successful reload still gets its flag answer.
        mGetBookViewModel.getQuesFlagLiveData().observe(this, flagObserver);

        // Same empty handling as setData: a null bean gets the retry UI, a null payload gets the
        // server message.
        if (mMainData == null) {
            mEmptyKnowledge.setVisibility(View.VISIBLE);
            mPointLineLayout.setVisibility(View.GONE);
            mTvKnowledgeHold.setVisibility(View.GONE);
            mEmptyKnowledge.setErrorUI(2, getString(R.string.empty_server_fail_text));
            mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnReloadDataListener != null) {
                        mOnReloadDataListener.onClick(v);
                    }
                }
            });
            return;
        }
        if (mMainData.getData() == null) {
            mEmptyKnowledge.setVisibility(View.VISIBLE);
            mPointLineLayout.setVisibility(View.GONE);
            mTvKnowledgeHold.setVisibility(View.GONE);
            mEmptyKnowledge.setErrorUI(1, mMainData.getMsg());
            return;
        }

        mEmptyKnowledge.setVisibility(View.GONE);
        mPointLineLayout.setVisibility(View.VISIBLE);
        mTvKnowledgeHold.setVisibility(View.VISIBLE);
        // Unlike setData, no zoom reset or change marking happens on this first render.
        mPointLineLayout.setData(mMainData);
        if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
            mTvKnowledgeHold.setText(String.format(getString(R.string.knowledge_hold_text), mMainData.getData().getChapterKnowledgeData().getKnowledgeStateNumStr()));
        }
    }

    /**
     * 重置到全局
     */
    public void resetScale() {
        // Needs findViewById to have run first, since it calls the layout directly.
        mPointLineLayout.resetZoomScale();
    }


    /**
     * 设置缩放回调监听
     *
     * @param listener
     */
    public void setScaleListener(ZoomLayout.IZoomScaleEndListener listener) {
        mScaleListener = listener;
    }

    /**
     * 设置点击回调监听
     *
     * @param listener
     */
    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<KnowledgeBean> listener) {
        mPointClickListener = listener;
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        // mGetBookViewModel is assigned only here, and setData and onFragmentFirstVisible both use
        // it.
        mGetBookViewModel = getViewModel(GetBookIdViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void registViewModel() {

    }

    @Override
    public void onFragmentResume() {
        // Registered on resume and removed on pause, so chapter callbacks arrive only while the
        // fragment is in the foreground.
        ChapterManager.getInstance().regist(iChapterInterface);
    }

    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
    }

    /**
     * 章节内容变更接口
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void selectSubject(int subjectId) {

        }

        @Override
        public void selectBook(int bookId) {

        }

        @Override
        public void chapterInformation(ChapterItemBean bean) {
            // Only logs the chapter name; no view state changes.
            if (bean != null) {
                String s = bean.getName();
                KLog.e("tester", "----> " + s);
            }
        }
    };

    /**
     * Linear search of the current mMainData by id; returns the first match, or null when the list
     * is null or no id matches.
     */
    public KnowledgeBean getKnowledgeById(int id) {
        if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList() == null)
            return null;
        for (int i = 0; i < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
            if (id == mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()) {
                return mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i);
            }
        }
        return null;
    }

    /**
     * Sends one push for each entry whose id matches knowledgeBean and whose state differs, using
     * the entry's new state, its yzt flag (true only when 1) and its outline; nothing is sent for
     * a null or empty list or a null point.
     */
    public void startKnowledgePush(Context context, List<KnowledgeBean> knowledgeList, KnowledgeBean knowledgeBean, boolean quesFlag, String frequency) {
        if (knowledgeList == null || knowledgeList.size() == 0 || knowledgeBean == null)
            return;
        for (KnowledgeBean itemData : knowledgeList) {
            if (itemData.getKnowledgeId() == knowledgeBean.getKnowledgeId() && itemData.getKnowledgeState() != knowledgeBean.getKnowledgeState()) {
                ArrayList<String> kids = new ArrayList<>();
                ArrayList<String> knames = new ArrayList<>();
                kids.add(knowledgeBean.getKnowledgeId() + "");
                knames.add(knowledgeBean.getKnowledgeName());
                KnowledgePushUtils.startKnowledgePush(context, kids, knames, itemData.getKnowledgeState() + "", quesFlag, itemData.getYztFlag() == 1, frequency, itemData.getExaminationOutline());
            }
        }
    }
}
