/*
 * Builds the answer area of a reading set. For each child entry of the given data, it asks an
 * AssemblyManage, sized to the parent's width, for a sub-view, links that sub-view to the parent's
 * scroll view, stacks its content vertically and keeps it in mChildSubViews. The parent then
 * drives all children through this class, which passes edit state, self-evaluation, the
 * choose-area view and listeners to each child in list order. The parent's mPaperView, width,
 * resource flag and scroll view must be ready before construction, because all of them are read
 * while the children are built.
 */
package com.dortevio.noah_exam.vert.readcomprehensive;

import android.content.Context;
import android.widget.LinearLayout;

import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.wordlattice.WordLatticeSubView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.primaryexam.IExerSubView;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读综合小题子项底部答案区
 */
public class VertReadComprehensiveBottomView extends LinearLayout {

    /**
     * Source of the paper view, width, resource-downloaded flag and scroll view that are read
     * while the children are built.
     */
    private VertReadcomprehensiveView mSubview;//自己所在的阅读综合父套题
    private PaperDoInfo.SubDoInfo subDoInfo;
    private boolean isSample;
    //子题视图创建管理
    private AssemblyManage mAssemblyManage;
    private PaperView mPaperView;
    /**
     * Filled once in creation order, so index i matches the i-th entry of childSubDoInfos; the
     * parent reads this list directly.
     */
    public List<IBaseSubView> mChildSubViews = new ArrayList<IBaseSubView>();//答案区子项列表


    /**
     * 答案区构造函数
     *
     * @param context
     * @param vertReadcomprehensiveView 自己所在的阅读综合父套题
     * @param subDoInfo            阅读综合套题的数据实体
     */
    public VertReadComprehensiveBottomView(Context context, VertReadcomprehensiveView vertReadcomprehensiveView, PaperDoInfo.SubDoInfo subDoInfo, boolean isSample) {
        super(context);
        mSubview = vertReadcomprehensiveView;
        this.subDoInfo = subDoInfo;
        this.isSample = isSample;
        // Copied before intView because the AssemblyManage built there takes the paper view.
        mPaperView = vertReadcomprehensiveView.mPaperView;
        intView();
    }


    /**
     * 初始化答案区子项
     */
    private void intView() {
        setOrientation(VERTICAL);

        mAssemblyManage = new AssemblyManage(getContext(), mPaperView);
        mAssemblyManage.setWidth(mSubview.width);
        boolean hasWordLattice = false;
        for (PaperDoInfo.SubDoInfo childSubDoInfo : subDoInfo.childSubDoInfos) {
            final IBaseSubView subView = mAssemblyManage
                    .createSubViewByInfo(childSubDoInfo, mSubview.isResDownloaded, isSample, true);
            // Each child gets the parent's scroll view and is marked as a child before its content
            // view is added to this layout.
            subView.setMainScrollView(mSubview.getScrollView());
            subView.setIsChild();
            addView(subView.getContentView());
            mChildSubViews.add(subView);
            // Tracked so that the scroll callback below is installed only when at least one
            // word-lattice child exists.
            if(subView instanceof WordLatticeSubView) {
                hasWordLattice = true;
            }
        }

        // On each scroll of the parent's scroll view, every word-lattice child is asked to
        // reposition.
        if(hasWordLattice) {
            mSubview.getScrollView().setScrollCallback((scrollview, scrollY)-> {
                for (IBaseSubView child : mChildSubViews) {
                    if (child instanceof WordLatticeSubView) {
                        ((WordLatticeSubView) child).requestVertChildMove();
                    }
                }
            });
        }

    }

    /**
     * 手动评估
     */
    public void handSelfEvaluate() {

        if (mChildSubViews == null) {
            return;
        }
        for (IBaseSubView subViewInf : mChildSubViews) {
            subViewInf.handSelfEvaluate();
        }

    }


    /**
     * 设置答案区子项是否可编辑
     * @param editEnable   是否可编辑
     */
    public void setEditEnable(boolean editEnable) {
        for(IBaseSubView subViewInf : mChildSubViews) {
            subViewInf.setEditEnable(editEnable);
        }
    }

    public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
        for(IBaseSubView cView : mChildSubViews) {
            if(cView != null) {
                cView.setChooseAreaView(chooseAreaView);
            }
        }

    }

    /**
     * 设置子项是否为无答案的手动评估
     * @param is 是否为无答案手动评估
     */
    public void setSelfEvaluateNoAns(boolean is) {
        for (IBaseSubView subViewInf : mChildSubViews) {
            subViewInf.setSelfEvaluateNoAns(is);
        }
    }

    public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener onSelfEvalListener) {
        for(IBaseSubView cView : mChildSubViews) {
            if(cView != null) {
                cView.setSelfEvalResultChangeListener(onSelfEvalListener);
            }
        }

    }

    /**
     * The index follows child creation order and must be in range, and the child at that index
     * must be a BaseSubView, or the cast throws ClassCastException.
     */
    public int getSelfEvaluateViewOffSet(int index) {

        return ((BaseSubView)mChildSubViews.get(index)).getSelfEvaluateViewOffset();
    }

}
