/*
 * Shows one chapter's knowledge points as a point-line layout and starts a knowledge push when a
 * point's mastery state changes. setDataList copies the list, gives each point a preset x/y slot
 * chosen by list size, and hands a chapter bean to the layout. If the view does not exist yet,
 * findViewById applies the stored bean once it does. setUpdateData refreshes a single point,
 * remembers which point to push and asks the view model whether that point has questions.
 * flagObserver then calls startKnowledgePush with the answer and clears the pending push, while
 * clicks on points are forwarded to a listener set from outside.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.mvvm.bean.GetKnowledgeQuesFlagBean;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.util.KnowledgePushUtils;
import com.dortevio.knowledge.util.TaskClockUtils;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.PointLineMainLayout;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeEngPageFragmentOld extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the chapter index that findViewById reads back.
     */
    public static final String TAG_POSITION = "TAG_POSITION";
    /**
     * Preset slots, one row per point: column 0 goes to setLocationX and column 1 to setLocationY.
     * initPositionData picks the table whose row count matches the number of points, and uses the
     * six-row table for any other count.
     */
    private static final double[][] POSITION_INDEX_ONE = {{0.5, 0.5}};
    private static final double[][] POSITION_INDEX_TWO = {{0.25, 0.5}, {0.75, 0.5}};
    private static final double[][] POSITION_INDEX_THREE = {{0.01f, 0.5}, {0.5, 0.5}, {0.99f, 0.5}};
    private static final double[][] POSITION_INDEX_FOUR = {{0.1f, 0.25}, {0.35f, 0.65f}, {0.65f, 0.25}, {0.9f, 0.65f}};
    private static final double[][] POSITION_INDEX_FIVE = {{0.04f, 0.25}, {0.27f, 0.65f}, {0.5f, 0.25}, {0.73f, 0.65f}, {0.96f, 0.25}};
    private static final double[][] POSITION_INDEX_SIX = {{0.00f, 0.65f}, {0.2f, 0.25}, {0.4f, 0.65f}, {0.6f, 0.25}, {0.8f, 0.65f}, {1, 0.25}};

    private PointLineMainLayout mPointLineLayout;
    private int mPosition = 0;  //章节索引
    /**
     * Owned copy of the list passed to setDataList; getKnowledgeById searches it, and
     * initPositionData writes coordinates into its entries in place.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mDataList;  //知识点节点列表
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean mChapterBean;  //章节数据
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;  //知识点节点点击事件
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mNewDataList;  //新的知识点节点列表
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mNewBean;  //更新知识点节点数据
    private GetBookIdViewModel mGetBookViewModel;  //知识点相关数据接口
    /**
     * Pending push state, set in setUpdateData and cleared by flagObserver after one push. A later
     * emission of the same LiveData then finds null here, and startKnowledgePush returns early.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPushKnowledgeList;  //知识点推送列表
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mPushKnowledge;

    public static KnowledgeEngPageFragmentOld newInstance(int pos) {
        KnowledgeEngPageFragmentOld fragment = new KnowledgeEngPageFragmentOld();
        Bundle args = new Bundle();
        args.putInt(TAG_POSITION, pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears any pending single-point update and replaces mDataList with a copy of dataList (null
     * leaves it empty). It then positions the points before wrapping them in mChapterBean, so the
     * layout receives coordinates already set. The layout is fed only if findViewById has already
     * run.
     */
    public void setDataList(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> dataList) {
        if (mNewDataList == null) {
            mNewDataList = new ArrayList<>();
        }
        mNewDataList.clear();
        mNewBean = null;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Must run after the copy above, because it reads the new size and writes into these
        // entries.
        initPositionData();
        if (mChapterBean == null) {
            mChapterBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean();
        }
        mChapterBean.setKnowledgeList(mDataList);
        if (mPointLineLayout != null) {
            mPointLineLayout.setData(mChapterBean);
        }
    }

    /**
     * Does nothing for a null list. The layout calls, the lookup of the point to push and the
     * question-flag request happen only once findViewById has created both the layout and
     * mGetBookViewModel. Before that, only mNewDataList and mNewBean are stored.
     */
    public void setUpdateData(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> dataList, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean updateBean) {
        if (dataList == null) {
            return;
        }
        // Built from updateBean before the layout calls below, then passed to isOne2One together
        // with the new list.
        MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean oldBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(updateBean);
        mNewDataList = new ArrayList<>();
        mNewDataList.addAll(dataList);
        mNewBean = updateBean;
        if (mPointLineLayout != null) {
            mPointLineLayout.setScaleKnowledgeBean(updateBean);
            mPointLineLayout.updateSinglePointView(mNewDataList);
            boolean isOne2One = TaskClockUtils.getInstance().isOne2One(mNewDataList, oldBean);
            // Looked up in mDataList, the list given to setDataList, rather than in the new list.
            // startKnowledgePush later compares its state with the matching entry of mNewDataList.
            mPushKnowledge = getKnowledgeById(updateBean.getKnowledgeId());
            mPushKnowledgeList = mNewDataList;
            //请求该知识点是否有题，结果在 flagObserver 中推送
            if (isOne2One) {
                // When isOne2One is false, no request is made here and the pending push fields
                // stay set until the next call overwrites them.
                mGetBookViewModel.getKnowledgeQuesFlagData(updateBean.getKnowledgeId());
            }
        }
    }


    /**
     * Takes the question flag from the response. The exam-frequency label is the first entry of
     * the frequency list, or "低频" when that list is empty or missing. A null response or null data
     * still pushes, with hasQuestion false and "低频".
     */
    private Observer<GetKnowledgeQuesFlagBean> flagObserver = new Observer<GetKnowledgeQuesFlagBean>() {
        @Override
        public void onChanged(GetKnowledgeQuesFlagBean beanData) {
            if (beanData != null && beanData.getData() != null) {
                if (beanData.getData().getFrequencyList() != null && beanData.getData().getFrequencyList().size() > 0) {
                    startKnowledgePush(getContext(), mPushKnowledgeList, mPushKnowledge,
                            beanData.getData().isHasQuestionFlag(),
                            beanData.getData().getFrequencyList().get(0).getExamFrequencyName());
                } else {
                    startKnowledgePush(getContext(), mPushKnowledgeList, mPushKnowledge,
                            beanData.getData().isHasQuestionFlag(), "低频");
                }
            } else {
                startKnowledgePush(getContext(), mPushKnowledgeList, mPushKnowledge, false, "低频");
            }
            // Clearing after the push keeps a single answer from triggering a second push.
            mPushKnowledgeList = null;
            mPushKnowledge = null;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_english_page;
    }

    /**
     * Reads the chapter index, then wires clicks through to mPointClickListener, which is checked
     * on each click so it can be set before or after this runs. It fixes the scale, replays any
     * chapter bean setDataList stored before the view existed, then creates the view model and
     * observes flags with this fragment as lifecycle owner.
     */
    @Override
    protected void findViewById(View view) {
        if (getArguments() != null) {
            mPosition = getArguments().getInt(TAG_POSITION, 0);
        }
        mPointLineLayout = view.findViewById(R.id.point_line);
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View view) {
                if (mPointClickListener != null) {
                    mPointClickListener.onClickCallback(bean, view);
                }
            }
        });
        // Min and max are both 1, so the layout is held at a single scale.
        mPointLineLayout.setMinMaxScale(1f, 1f);
        if (mChapterBean != null) {
            mPointLineLayout.setData(mChapterBean);
        }
        mGetBookViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(GetBookIdViewModel.class);
        mGetBookViewModel.getQuesFlagLiveData().observe(this, flagObserver);
    }




    /**
     * Example: with three points the THREE table applies, giving point 0 (0.01, 0.5), point 1
     * (0.5, 0.5) and point 2 (0.99, 0.5). With seven or more points only the first six get
     * coordinates and the rest keep whatever they had. With zero points the default table is
     * chosen, but the loop does not run.
     */
    private void initPositionData() {
        double[][] currentPosition;
        int len = mDataList.size();
        switch (len) {
            case 1:
                currentPosition = POSITION_INDEX_ONE;
                break;
            case 2:
                currentPosition = POSITION_INDEX_TWO;
                break;
            case 3:
                currentPosition = POSITION_INDEX_THREE;
                break;
            case 4:
                currentPosition = POSITION_INDEX_FOUR;
                break;
            case 5:
                currentPosition = POSITION_INDEX_FIVE;
                break;
            default:
                currentPosition = POSITION_INDEX_SIX;
                break;
        }
        int positionCount = currentPosition.length;
        for (int i = 0; i < positionCount && i < len; i++) {
            mDataList.get(i).setLocationX(currentPosition[i][0]);
            mDataList.get(i).setLocationY(currentPosition[i][1]);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> listener){
        mPointClickListener = listener;
    }

    /**
     * Linear search returning the first entry with this id, or null when the list is unset or has
     * no match.
     */
    public MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean getKnowledgeById(int knowledgeId) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (knowledgeId == mDataList.get(i).getKnowledgeId()) {
                    return mDataList.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Returns without pushing for a null or empty list or a null point. Each entry of dataList
     * that has beanList's id but a different mastery state starts one push. The push carries
     * beanList's id and name, the entry's state as a string, the question flag, a boolean that is
     * true when yztFlag equals 1, the frequency label and the entry's outline. Duplicate ids in
     * dataList each produce a push.
     */
    public void startKnowledgePush(Context context, List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> dataList, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanList, boolean hasQuestion, String examFrequency) {
        if (dataList == null || dataList.size() == 0 || beanList == null) {
            return;
        }
        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : dataList) {//ID相同，掌握状态发生变化
            if (bean.getKnowledgeId() == beanList.getKnowledgeId() && bean.getKnowledgeState() != beanList.getKnowledgeState()) {
                ArrayList<String> knowledgeIds = new ArrayList<>();
                ArrayList<String> knowledgeNames = new ArrayList<>();
                knowledgeIds.add("" + beanList.getKnowledgeId());
                knowledgeNames.add(beanList.getKnowledgeName());
                KnowledgePushUtils.startKnowledgePush(context, knowledgeIds, knowledgeNames, "" + bean.getKnowledgeState(), hasQuestion, bean.getYztFlag() == 1 ? true : false, examFrequency, bean.getExaminationOutline());
            }
        }
    }


}
