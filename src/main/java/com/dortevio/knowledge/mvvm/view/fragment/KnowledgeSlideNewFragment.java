/*
 * Lays out one page of knowledge points as placed points in a PointLineSimpleLayout, or shows an
 * empty or error view when loading fails. findViewById reads the page index and size from the
 * arguments, installs a point-click handler that opens the detail screen, and requests the page
 * from KnowledgeSubjectViewModel; registViewModel attaches mDataCallBack to receive the result.
 * The callback compares each new item with the data shown before to flag state changes, assigns
 * relative coordinates from a fixed table chosen by the item count, and passes the data to the
 * layout. Clicking a point sets a need-update flag, so onFragmentResume fetches the page again
 * afterwards.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.PointLineSimpleLayout;

public class KnowledgeSlideNewFragment extends LazyLoadBaseFragment<KnowledgeSubjectViewModel> {

    public static final String TAG_POSITION = "TAG_POSITION";
    public static final String TAG_PAGE_SIZE = "TAG_PAGE_SIZE";

    /**
     * 各数量知识点的相对位置 (x, y)
     */
    private static final double[][] POSITION_INDEX_ONE = {{0.5, 0.5}};
    /**
     * Each table holds one (x, y) pair per item for a page with that many items, and the float
     * literals are widened to double. The six and seven tables share their first six entries, and
     * the seven table adds (0.69, 0.95).
     */
    private static final double[][] POSITION_INDEX_TWO = {{0.3f, 0.65f}, {0.7f, 0.25f}};
    private static final double[][] POSITION_INDEX_THREE = {{0.2f, 0.7f}, {0.5f, 0.3f}, {0.8f, 0.7f}};
    private static final double[][] POSITION_INDEX_FOUR = {{0.38f, 0.25f}, {0.85f, 0.25f}, {0.15f, 0.65f}, {0.61f, 0.65f}};
    private static final double[][] POSITION_INDEX_FIVE = {{0.31f, 0.2f}, {0.69f, 0.2f}, {0.12f, 0.8f}, {0.5f, 0.8f},
            {0.88f, 0.8f}};
    private static final double[][] POSITION_INDEX_SIX = {{0.31f, 0.05f}, {0.69f, 0.05f}, {0.12f, 0.5f}, {0.5f, 0.5f},
            {0.88f, 0.5f}, {0.31f, 0.95f}};
    private static final double[][] POSITION_INDEX_SEVEN = {{0.31f, 0.05f}, {0.69f, 0.05f}, {0.12f, 0.5f}, {0.5f, 0.5f}
            , {0.88f, 0.5f}, {0.31f, 0.95f}, {0.69f, 0.95f}};
    private EmptyView mEmptyKnowledge;
    private PointLineSimpleLayout mPointLineLayout;
    /**
     * The last data passed to the layout, kept so that the next result can be compared with it
     * item by item.
     */
    private SimpleKnowledgeBean mMainData;
    private int mPosition = 0;
    private int mPageSize = 7;

    public static KnowledgeSlideNewFragment newInstance(int position, int pageSize) {
        final KnowledgeSlideNewFragment knowledgeSlideNewFragment = new KnowledgeSlideNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_POSITION, position);
        bundle.putInt(TAG_PAGE_SIZE, pageSize);
        knowledgeSlideNewFragment.setArguments(bundle);
        return knowledgeSlideNewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_slide_new;
    }

    @Override
    protected void findViewById(View view) {
        if (getArguments() != null) {
            mPosition = getArguments().getInt(TAG_POSITION, 0);
            mPageSize = getArguments().getInt(TAG_PAGE_SIZE, 7);
        }

        mEmptyKnowledge = view.findViewById(R.id.empty_knowledge);
        mPointLineLayout = view.findViewById(R.id.point_line);
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<SimpleKnowledgeBean.DataBean.DataListBean>() {
            @Override
            public void onClickCallback(SimpleKnowledgeBean.DataBean.DataListBean data, View view) {
                // Set before leaving for the detail screen so that onFragmentResume reloads the
                // page, which lets mDataCallBack mark the states that changed.
                setNeedUpdateData(true);
                KnowledgeDetailData bean = new KnowledgeDetailData();
                bean.setmBookId(data.getBookId());
                bean.setmKnowledgeId(data.getId());
                bean.setChapterId(data.getChapterId());
                KnowledgeDetailActivity.start(getContext(), bean);
            }
        });
        mPointLineLayout.setMinMaxScale(1, 1);
        mViewModel.getPhaseKnowledgeData(mPosition, mPageSize);
    }

    private KnowledgeSubjectViewModel.IOnDataCallBack<SimpleKnowledgeBean> mDataCallBack = new KnowledgeSubjectViewModel.IOnDataCallBack<SimpleKnowledgeBean>() {
        @Override
        public void onDataCallBack(SimpleKnowledgeBean value) {
            // Cleared for every outcome, failures included, so resuming alone does not retry; only
            // the reload listener below does.
            setNeedUpdateData(false);
            if (value == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                // No response at all: shows the server-failure text and a reload action that
                // repeats the same request.
                mEmptyKnowledge.setErrorUI(2, getString(R.string.empty_server_fail_text));
                mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewModel.getPhaseKnowledgeData(mPosition, mPageSize);
                    }
                });
                return;
            }

            if (value.getData() == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mPointLineLayout.setVisibility(View.GONE);
                // A response without data shows the message that came with it, and no reload
                // listener is set on this path.
                mEmptyKnowledge.setErrorUI(1, value.getMsg());
                return;
            }

            mEmptyKnowledge.setVisibility(View.GONE);
            mPointLineLayout.setVisibility(View.VISIBLE);
            // Change detection runs only when a previous result exists and both lists have the
            // same length, matching items by index. Example: if item 3 had state A before and has
            // state B now with the same id, it is flagged as changed and keeps A as its old state;
            // a different id at that index gives no flag, even when the states differ.
            if (mMainData != null && mMainData.getData() != null && mMainData.getData().getDataList() != null
                    && value.getData() != null && value.getData().getDataList()
                    != null && value.getData().getDataList().size() == mMainData.getData().getDataList().size()) {
                for (int i = 0; i < mMainData.getData().getDataList().size(); i++) {
                    // The old state is copied for every index, whether or not the item counts as
                    // changed.
                    value.getData().getDataList().get(i).setKnowledgeStateOld(mMainData.getData().getDataList().get(i).getKnowledgeState());
                    if (mMainData.getData().getDataList().get(i).getKnowledgeState() != value.getData().getDataList().get(i).getKnowledgeState()
                            && mMainData.getData().getDataList().get(i).getId().equals(value.getData().getDataList().get(i).getId())) {
                        value.getData().getDataList().get(i).setChange(true);
                    } else {
                        value.getData().getDataList().get(i).setChange(false);
                    }
                }
            }
            // On the first load or after a change in list length, items keep whatever change flags
            // they arrived with.
            mMainData = value;
            if (mMainData.getData() != null && mMainData.getData().getDataList() != null) {
                double[][] position;
                int len = mMainData.getData().getDataList().size();
                // The default case covers both zero items, where the loop below does nothing, and
                // more than seven, where only the first seven items get coordinates.
                switch (len) {
                    case 1:
                        position = POSITION_INDEX_ONE;
                        break;
                    case 2:
                        position = POSITION_INDEX_TWO;
                        break;
                    case 3:
                        position = POSITION_INDEX_THREE;
                        break;
                    case 4:
                        position = POSITION_INDEX_FOUR;
                        break;
                    case 5:
                        position = POSITION_INDEX_FIVE;
                        break;
                    case 6:
                        position = POSITION_INDEX_SIX;
                        break;
                    default:
                        position = POSITION_INDEX_SEVEN;
                        break;
                }
                // Bounding by both lengths keeps the index inside the table and inside the list.
                for (int i = 0; i < position.length && i < len; i++) {
                    mMainData.getData().getDataList().get(i).setLocationX(position[i][0]);
                    mMainData.getData().getDataList().get(i).setLocationY(position[i][1]);
                }
            }
            // Reached for any response that has data, even when its list is null or empty and no
            // coordinates were set.
            mPointLineLayout.setData(mMainData);
        }
    };

    @Override
    protected KnowledgeSubjectViewModel createViewModel() {
        return getViewModel(KnowledgeSubjectViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // findViewById has already made the first request, so first visibility only clears the
        // flag.
        setNeedUpdateData(false);
    }

    @Override
    public void onFragmentResume() {
        if (isNeedUpdateData()) {
            mViewModel.getPhaseKnowledgeData(mPosition, mPageSize);
        }
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void registViewModel() {
        mViewModel.setPhaseKnowledgeDataCallBack(mDataCallBack);
    }
}
