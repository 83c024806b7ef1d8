/*
 * Shows one page of a diagnosis result as up to seven knowledge points on a PointLineMainLayout.
 * newInstance stores a DiagnosePagerPargm in the arguments, and findViewById reads it back, sizes
 * the points for the screen class, installs the click handler and then calls showData when the
 * result list has entries. showData cuts this page's slice out of the result list using the page
 * index, turns each entry into a KnowledgeBean and places it at a preset coordinate. The
 * coordinate set is chosen by how many entries the page holds. A click opens the knowledge detail
 * screen unless self-room mode has been switched on through setSelfRoomMode.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dortevio.conmonmodule.utils.DeviceUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.mvvm.bean.DiagnosePagerPargm;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.pointline.bean.DiagnoseResultBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.PointLineMainLayout;

import java.util.ArrayList;
import java.util.List;

public class DiagnosePageFragment extends BaseFragment {


    /**
     * Argument key under which newInstance stores the page parameters and findViewById reads them
     * back.
     */
    public static final String DIAGNOSEPAGER = "diagnosePagerPargm";
    private DiagnosePagerPargm diagnosePagerPargm;
    private String pagerId;
    private String mfrom;
    private String bookId;
    private String checkId;

    /**
     * Full result list across all pages; showData cuts this page's part out of it.
     */
    private List<DiagnoseResultBean.DataDTO> dataDTOArrayList;
    private MainKnowledgeBean mMainData;

    private
    PointLineMainLayout mPointLineLayout;  //结果显示

    private boolean isRefresh = true; //是否是刷新
    /**
     * Holds a copy of only the current page's entries and is refilled by each showData call.
     */
    private List<DiagnoseResultBean.DataDTO> dataDTOList = new ArrayList<>();
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> knowledgeBeanList;
    /**
     * Preset point layouts, one table for each entry count from one to seven. Row i is the (x, y)
     * pair given to the i-th entry of the page, with values between 0 and 1. The tables after the
     * first are written as float literals, so they are widened to double and differ slightly from
     * the decimals shown.
     */
    private static final double[][] POSITION_INDEX_ONE = {{0.5d, 0.5d}};
    private static final double[][] POSITION_INDEX_TWO = {{0.3f, 0.65f}, {0.7f, 0.25f}};
    private static final double[][] POSITION_INDEX_THREE = {{0.2f, 0.65f}, {0.5f, 0.25f}, {0.8f, 0.65f}};
    private static final double[][] POSITION_INDEX_FOUR = {{0.38f, 0.25f}, {0.85f, 0.25f}, {0.15f, 0.65f}, {0.61f, 0.65f}};
    private static final double[][] POSITION_INDEX_FIVE = {{0.31f, 0.25f}, {0.69f, 0.25f}, {0.12f, 0.65f}, {0.5f, 0.65f}, {0.88f, 0.65f}};
    private static final double[][] POSITION_INDEX_SIX = {{0.27f, 0.25f}, {0.57f, 0.25f}, {0.87f, 0.25f}, {0.12f, 0.65f}, {0.42f, 0.65f}, {0.72f, 0.65f},};
    private static final double[][] POSITION_INDEX_SEVEN = {{0.31f, 0.15f}, {0.69f, 0.15f}, {0.12f, 0.5f}, {0.5f, 0.5f}, {0.88f, 0.5f}, {0.31f, 0.85f}, {0.69f, 0.85f},};
    /**
     * Read at click time, so setSelfRoomMode affects later clicks without the page being rebuilt.
     */
    private boolean isSelfRoomMode;

    /**
     * The parameters are read back only when findViewById runs, so they have to be supplied here
     * before the fragment is shown.
     */
    public static DiagnosePageFragment newInstance(DiagnosePagerPargm diagnosePagerPargm) {
        DiagnosePageFragment fragment = new DiagnosePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(DIAGNOSEPAGER, diagnosePagerPargm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示数据
     *
     * @param dataDTOS
     */
    private void showData(List<DiagnoseResultBean.DataDTO> dataDTOS) {
        //计算当前页的索引范围，每页 7 个
        int fromIndex = (int) (diagnosePagerPargm.getIndex() * 7f);
        // Page size is fixed at seven and the end is clamped to the list size, so a page never
        // holds more than seven entries. For example, index 2 with 17 results gives fromIndex 14
        // and toIndex min(17, 21) = 17, which is three entries.
        int toIndex = Math.min(diagnosePagerPargm.getDiagnoseResultList().size(), (int) ((diagnosePagerPargm.getIndex() + 1) * 7f));

        // subList is a view of the source list, so its entries are copied into dataDTOList.
        // Clearing first keeps a repeated call from stacking entries.
        List<DiagnoseResultBean.DataDTO> dtos = dataDTOS.subList(fromIndex, toIndex);
        dataDTOList.clear();
        dataDTOList.addAll(dtos);

        // A new MainKnowledgeBean with fresh data and chapter objects is built on every call, so
        // the layout never receives the previous page's beans.
        knowledgeBeanList = new ArrayList<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>();
        mMainData = new MainKnowledgeBean();
        mMainData.setData(new MainKnowledgeBean.DataBean());
        mMainData.getData().setChapterKnowledgeData(new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean());

        if (!Utils.isEmpty(dataDTOList)) {
            knowledgeBeanList.clear();
            for (int i = 0; i < dataDTOList.size(); i++) {
                MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean();
                knowledgeBean.setKnowledgeId(dataDTOList.get(i).getKnowledgeId());
                knowledgeBean.setKnowledgeName(dataDTOList.get(i).getKnowledgeName());
                // The entry's master level becomes the point's knowledge state.
                knowledgeBean.setKnowledgeState(dataDTOList.get(i).getMasterLevel());
                knowledgeBeanList.add(knowledgeBean);
            }
        }
        mMainData.getData().getChapterKnowledgeData().setKnowledgeList(knowledgeBeanList);

        double[][] position;
        // The entry count picks the table, so the number of rows matches the number of beans. For
        // example, three entries select POSITION_INDEX_THREE and get (0.2, 0.65), (0.5, 0.25) and
        // (0.8, 0.65).
        switch (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()) {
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
            default: // 7个
                position = POSITION_INDEX_SEVEN;
                break;
        }

        // Coordinates are written only after the table is chosen. Beans are indexed by table row,
        // which relies on the row count equalling the bean count.
        for (int i = 0; i < position.length; i++) { // 重新设置坐标点位置
            mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationX(position[i][0]);
            mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationY(position[i][1]);
        }
        // Hands the filled bean to the layout, which then holds the points for this page.
        mPointLineLayout.setData(mMainData);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_diagnosepager;
    }

    /**
     * The arguments must carry a DiagnosePagerPargm, because its getters are called here without a
     * null check.
     */
    @Override
    protected void findViewById(View view) {
        if (getArguments() != null) {
            diagnosePagerPargm = getArguments().getParcelable(DIAGNOSEPAGER);
            mfrom = diagnosePagerPargm.getFrom();
            pagerId = diagnosePagerPargm.getPagerId();
            bookId = diagnosePagerPargm.getBookId();
            checkId = diagnosePagerPargm.getCheckId();
            dataDTOArrayList = diagnosePagerPargm.getDiagnoseResultList();
        }

        mPointLineLayout = view.findViewById(R.id.point_line);
        mPointLineLayout.setIsNeedScale(false);
        // Point size and text size depend on the screen class. Big screens get 65dp points with
        // 10dp text, middle screens get 75dp with 10dp, and all others get 90dp with 12dp.
        if (!DeviceUtils.isDeviceBigScreen(getActivity())) {
            if (DeviceUtils.isDeviceMiddleScreen(getActivity())) {
                mPointLineLayout.setPointWidth((int) getResources().getDimension(R.dimen.dp75));
                mPointLineLayout.setPointHeight((int) getResources().getDimension(R.dimen.dp75));
                mPointLineLayout.setPointTextSize((int) getResources().getDimension(R.dimen.dp10));
            } else {
                mPointLineLayout.setPointWidth((int) getResources().getDimension(R.dimen.dp90));
                mPointLineLayout.setPointHeight((int) getResources().getDimension(R.dimen.dp90));
                mPointLineLayout.setPointTextSize((int) getResources().getDimension(R.dimen.dp12));
            }
        } else {
            mPointLineLayout.setPointWidth((int) getResources().getDimension(R.dimen.dp65));
            mPointLineLayout.setPointHeight((int) getResources().getDimension(R.dimen.dp65));
            mPointLineLayout.setPointTextSize((int) getResources().getDimension(R.dimen.dp10));
        }
        mPointLineLayout.setPointClick(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean item, View view) {
                if (item != null) {
                    // In self-room mode a click only shows a toast, and navigation is skipped.
                    if (isSelfRoomMode) {  //如果是自学习模式下不允许跳转
                        Log.d("zcl--test", "onClickCallback  isSelfRoomMode == true");
                        ToastUtils.getInstance(mActivity).show("点击下一步继续学习吧", false);
                        return;
                    }

                    // Clears the shared jump source before the detail screen is opened.
                    Constants.jumpFrom = "";

                    Intent intent = new Intent();
                    // The detail screen is started through an implicit intent with this action
                    // string. The intent carries the knowledge name and id in a
                    // KnowledgeDetailData extra.
                    intent.setAction("com.dortevio.knowledge.mvvm.view.knowledgedetailactivity");
                    KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                    knowledgeDetailData.setmKnowledgeName(item.getKnowledgeName());
                    // The id is concatenated with an empty string to turn it into text.
                    knowledgeDetailData.setmKnowledgeId(item.getKnowledgeId() + "");
                    intent.putExtra("knowledgeDetailData", knowledgeDetailData);
                    startActivity(intent);
                }
            }
        });
        // Drawing is skipped when Utils.isEmpty reports no results, so showData only runs with a
        // list to slice.
        if (!Utils.isEmpty(dataDTOArrayList)) {
            showData(dataDTOArrayList);
        }


    }


    /**
     * Can be called before or after the view is created, because the flag is only consulted when a
     * point is clicked.
     */
    public void setSelfRoomMode(boolean selfRoomMode) {
        isSelfRoomMode = selfRoomMode;
    }


}
