/*
 * Builds the right half of a horizontal reading-comprehension question, showing the answer area of
 * whichever child the left view selects through updateChildUI. The right area of each
 * BaseHoriSubView is cached by child index, so getRightArea is called once per child and the same
 * view is moved back in on later selections. A separate container for the search-more-explain view
 * is always re-added as the last child of the main area. The remaining methods pass settings such
 * as edit mode, self-evaluation and listeners on to every child sub view held by the parent.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.hori.connectline.HoriConnectLineSubView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.primaryexam.IExerSubView;

import java.util.HashMap;
import java.util.Map;

public class HoriReadComprehensiveRightView extends LinearLayout {
    private static final String TAG = "HoriReadComRightView";

    private Context mContext;

    /**
     * Cached right areas keyed by child index.
     */
    private Map<Integer, View> mChildViews = new HashMap<>();
    private HoriReadcomprehensiveSubView mSubView;

    private PaperDoInfo.SubDoInfo subDoInfo;

    private RelativeLayout entryRL;
    private LinearLayout mainLL;
    private LinearLayout llSearchMoreExplain;
    private boolean isSample;

    private SingleQuestionManage mAssemblyManage;

    public HoriReadComprehensiveRightView(Context context, HoriReadcomprehensiveSubView readcomprehensiveView, PaperDoInfo.SubDoInfo subDoInfo,boolean isSample) {
        super(context);
        mContext = context;
        mSubView = readcomprehensiveView;
        this.subDoInfo = subDoInfo;
        this.isSample=isSample;
        intView();
    }

    private void intView() {
        setOrientation(LinearLayout.VERTICAL);
        // Created before inflation and kept across updates; updateChildUI re-adds it at the end
        // every time.
        llSearchMoreExplain = new LinearLayout(mContext);
        LayoutInflater.from(mContext).inflate(R.layout.hori_read_comprehensive_right_view,this);
        entryRL = (RelativeLayout) findViewById(R.id.hori_read_comprehensive_right_entry_rl);
        mainLL = (LinearLayout) findViewById(R.id.hori_read_comprehensive_right_main_ll);
        // The main area starts visible and the entry area hidden; the entry button applies the
        // same state.
        mainLL.setVisibility(VISIBLE);
        entryRL.setVisibility(GONE);
        mAssemblyManage = new SingleQuestionManage(getContext());
        mAssemblyManage.setMediaListen(mSubView.getMediaListen());
        mAssemblyManage.setSoundPlayController(mSubView.getSoundCtrl());
        mAssemblyManage.seHandWrite(mSubView.rlWordLattice, mSubView.llWordLattice);
        mAssemblyManage.setIsLeftRightLayout(true);
        mainLL.addView(llSearchMoreExplain);
        findViewById(R.id.hori_read_comprehensive_right_entry_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLL.setVisibility(VISIBLE);
                entryRL.setVisibility(GONE);
            }
        });
    }

    /**
     * Clears the main area, including the explain container, then adds the child's area and
     * re-adds the container last. A sub view that is neither BaseHoriSubView nor
     * HoriConnectLineSubView adds nothing here, since the left view shows its content instead.
     */
    public void updateChildUI (int index, IBaseSubView subView){
        mainLL.removeAllViews();
        boolean flag = subView instanceof BaseHoriSubView;
        // Set before the type checks so every child type gets the parent's scroll view.
        subView.setMainScrollView(mSubView.getScrollView());
        if (flag) {
            BaseHoriSubView baseHoriSubView = (BaseHoriSubView) subView;
            View targetView;
            if (mChildViews.containsKey(index)) {
                targetView = mChildViews.get(index);
            } else {
                targetView = baseHoriSubView.getRightArea();
                mChildViews.put(index, targetView);
            }
            // Detaches the cached view from its earlier parent; addView would fail on a view that
            // still has one.
            ViewGroup viewGroup = (ViewGroup) targetView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(targetView);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) targetView.getLayoutParams();
            lp.width = mSubView.getRightWidth();
            mainLL.addView(targetView, lp);
        } else if (subView instanceof HoriConnectLineSubView) {
            // A connect-line child moves its whole content view here, while the left side shows
            // only a hint text.
            View targetView = subView.getContentView();
            ViewGroup viewGroup = (ViewGroup) targetView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(targetView);
            }
            mainLL.addView(targetView);
        }
        mainLL.addView(llSearchMoreExplain);
    }

    public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
        for (IBaseSubView cView : mSubView.mChildSubViews.values()){
            if(cView!=null){
                cView.setChooseAreaView(chooseAreaView);
            }
        }
    }

    public void setSelfEvalResultChangeListener(IExerSubView.SelfEvalResultChangeListener onSelfEvalListener) {
        for (IBaseSubView cView : mSubView.mChildSubViews.values()){
            if(cView!=null){
                cView.setSelfEvalResultChangeListener(onSelfEvalListener);
            }
        }
    }

    public void handSelfEvaluate(){
        // Nothing happens when the parent has no child map.
        if (mSubView.mChildSubViews == null) {
            return;
        }
        for (IBaseSubView subViewInf : mSubView.mChildSubViews.values()) {
            subViewInf.handSelfEvaluate();
        }
    }

    public void setEditEnable(boolean b) {
        for (IBaseSubView subViewInf : mSubView.mChildSubViews.values()) {
            subViewInf.setEditEnable(b);
        }
    }

    public void setSelfEvaluateNoAns(boolean isSelfEvaluate) {

        for (IBaseSubView subViewInf : mSubView.mChildSubViews.values()) {
            subViewInf.setSelfEvaluateNoAns(isSelfEvaluate);
        }
    }

    public int getSelfEvaluateViewOffSet(int childIndex) {
        // Returns -1 when no child exists at that index; otherwise the child is read as a
        // BaseSubView for its offset.
        if(!mSubView.mChildSubViews.containsKey(childIndex)) return -1;
        return  ((BaseSubView)mSubView.mChildSubViews.get(childIndex)).getSelfEvaluateViewOffset();
    }

    public void showSearchMoreExplainView(View view, boolean show) {
        // Cleared first so the container holds at most one view; a null view just leaves it empty,
        // and the show flag only switches the view between visible and gone.
        llSearchMoreExplain.removeAllViews();
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup vg = (ViewGroup) view.getParent();
                vg.removeView(view);
            }
            llSearchMoreExplain.addView(view);
            if (show) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

}
