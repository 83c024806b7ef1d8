/*
 * Shows a knowledge point's summary inside root_layout. On first visibility it reads the id and
 * name arguments and asks the view model for a summary page URL. The first returned HTML URL, with
 * the knowledge id added as a query parameter, loads into the WebView built in findViewById. A
 * second observer replaces everything in root_layout with a TextSoundPageView built from each
 * summary item; upDateType, the UIObserver callback, requests that list. A static Handler fires
 * the end event ten seconds after first visibility, and onDestroyView cancels it, unregisters the
 * observer, dismisses the dialog and destroys the WebView.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.SummarizeBean;
import com.dortevio.knowledge.mvvm.bean.SummarizeUrlBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.event.IVideoPlayEndEvent;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.util.StageUtils;
import com.dortevio.knowledge.view.textsoundview.SoundText;
import com.dortevio.knowledge.view.textsoundview.TextSoundPageView;
import com.dortevio.knowledge.view.textsoundview.UIObserver;
import com.dortevio.knowledge.view.textsoundview.UIUpdateFactory;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.URLSpan;

import java.util.LinkedList;
import java.util.List;

/**
 * 简介 fragment
 */
public class SummarizeFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> implements UIObserver {

    private AlertDialog mKnowledgeDialog;
    private IVideoPlayEndEvent mEndEvent;
    private RelativeLayout rootLayout;
    private String knowledgeId;
    private String knowledgeName;

    /**
     * Stores the arguments under "knowledgeID" and "knowledge_name", the same keys
     * onFragmentFirstVisible reads back, so both sides must change together.
     */
    public static SummarizeFragment newInstance(String knowledgeId,String knowledgeName) {
        SummarizeFragment fragment = new SummarizeFragment();
        Bundle args = new Bundle();
        args.putString("knowledgeID", knowledgeId);
        args.putString("knowledge_name", knowledgeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_summarize;
    }

    /**
     * Labels and the selected index for the knowledge choice dialog. mChoiceNo starts at 0 to
     * match the item the dialog preselects, and the positive button indexes mKnowChoiceList with
     * it.
     */
    private String[] mKnowChoiceList = null;
    private int mChoiceNo = 0;

    @Override
    protected void findViewById(View view) {
        rootLayout = view.findViewById(R.id.root_layout);

        // initVebView does nothing while rootLayout is null, so it must run after rootLayout is
        // assigned, and the WebView exists only when the layout contains root_layout.
        initVebView();
    }

    @Override
    public void onFragmentFirstVisible() {
        // Registration happens before the arguments check, so upDateType can arrive even when no
        // arguments were set; onDestroyView undoes it.
        UIUpdateFactory.getInstance().regist(this);
        if (getArguments() != null) {
            knowledgeId = getArguments().getString("knowledgeID");
            knowledgeName = getArguments().getString("knowledge_name");
            KLog.w("summarize knowledgeId:"+knowledgeId+", knowledgeName:"+knowledgeName);
            // The request passes a fixed label rather than the knowledge id; the reply arrives in
            // mObserverSummarizeUrl, which reads knowledgeId set just above.
            mViewModel.getKnowledgeSummarizeUrl("知识图谱概述");
        }
        // 延时10秒通知播放结束
        mHandler.postDelayed(mEndRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != mEndEvent) {
                    mEndEvent.onEnd();
                }
            }
        }, 10000);
    }

    private TextSoundPageView tsp;
    private static final String IMG_KNOW = "img_";
    private static final String LINK_KNOW = "zsdlink_";
    private static final String MARGIN_KNOW = "margin_";

    RelativeLayout.LayoutParams rl_textsound;
    List<SoundText> soundTextList;
    protected String mStage;

    /**
     * Runs on every summary list the view model emits. removeAllViews also detaches the WebView,
     * which stays alive until releaseWebView. An empty list still builds a page view with no
     * items; a null list throws in the loop.
     */
    private void initData(List<SummarizeBean.DataDTO> summarizeList) {
        if (rootLayout == null) {
            // Falls back to the fragment's view when findViewById left rootLayout unset.
            rootLayout = getView().findViewById(R.id.root_layout);
        }
        rootLayout.removeAllViews();

        rl_textsound = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_textsound.rightMargin = 0;
        rl_textsound.bottomMargin = getResources().getDimensionPixelSize(R.dimen.gs_bottommargin);

        // The user stage is read again on each rebuild, so the page view follows the current
        // stage.
        mStage = StageUtils.getUserStage(KnowledgeApplication.getContext());

        soundTextList = new LinkedList<SoundText>();
        // Each summary item becomes one SoundText pairing its media URL with its summary text,
        // kept in the same order.
        for (SummarizeBean.DataDTO summarize : summarizeList) {
            soundTextList.add(new SoundText(summarize.getMediaUrl(), summarize.getSummary()));
        }

        tsp = new TextSoundPageView(getContext(), soundTextList, mStage);

        rootLayout.addView(tsp, rl_textsound);
        // createUI runs only when the view reports it was not built yet, so the UI is never
        // created twice.
        if (!tsp.hasCreated())
            tsp.createUI();
        tsp.setCallBack(callback);
    }

    /**
     * Static, so one Handler is shared by every instance; each instance must remove its own
     * mEndRunnable on teardown.
     */
    private static Handler mHandler = new Handler();
    private Runnable mEndRunnable;
    private WebView mSummarizeWebView;
    private void initVebView() {
        if (rootLayout != null) {
            mSummarizeWebView = new WebView(mActivity);
            mSummarizeWebView.setHorizontalFadingEdgeEnabled(false);
            mSummarizeWebView.setVerticalScrollBarEnabled(false);//设置没有右变滚动条
            mSummarizeWebView.getSettings().setJavaScriptEnabled(true);
            rootLayout.addView(mSummarizeWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void performWebView(SummarizeUrlBean.ValueBean.HtmlBean html) {
        if (mSummarizeWebView != null) {
            mSummarizeWebView.loadUrl(html.getUrl()+"?knowledgeId=" + knowledgeId);
        }
    }

    /**
     * Word selections are only logged and link clicks are ignored, so taps on the text have no
     * other effect.
     */
    private WordMovementMethod.Callback callback = new WordMovementMethod.Callback() {
        @Override
        public void onSelectWord(CharSequence text, CharSequence srcText, int start, int end) {
            KLog.e("huadfsdnf", "---text-> " + text + "   srcText: " + srcText + "  start: " + start + "  end: " + end);
        }

        @Override
        public void onLinkClicked(TextPage widget, URLSpan span) {
        }
    };

    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment可见");
    }

    @Override
    public void registViewModel() {
        mViewModel.getSummarizeMutableLiveData().observe(this, observerSummarize);
        mViewModel.getSummarizeUrlMutableLiveData().observe(this, mObserverSummarizeUrl);
    }

    private Observer<List<SummarizeBean.DataDTO>> observerSummarize = new Observer<List<SummarizeBean.DataDTO>>() {
        @Override
        public void onChanged(List<SummarizeBean.DataDTO> summarizeBeans) {
            initData(summarizeBeans);
        }
    };
    private Observer<SummarizeUrlBean> mObserverSummarizeUrl = new Observer<SummarizeUrlBean>() {
        @Override
        public void onChanged(SummarizeUrlBean summarizeBeans) {
            // Only the first value is used. A null reply, a null or empty value list, or a missing
            // html entry leaves the WebView as it is.
            if (null != summarizeBeans && null != summarizeBeans.getValue() && summarizeBeans.getValue().size() > 0) {
                if (null != summarizeBeans.getValue().get(0).getHtml()) {
                    performWebView(summarizeBeans.getValue().get(0).getHtml());
                }
            }
        }
    };

    @Override
    public void onFragmentPause() {
        KLog.i("knowledgeRelation",getClass().getSimpleName()+"  fragment不可见");
        // Stops playback whenever the fragment is hidden; tsp stays null until the first summary
        // list has arrived.
        if (tsp != null) {
            tsp.stopAudio();
        }
    }

    /**
     * 跳转至知识点详情
     *
     * @param strKnowledge
     */
    private void jumpKnowledgeDetail(String strKnowledge) {
        // Navigation happens only when the host is KnowledgeDetailActivity; the detail data
        // carries just the chosen name.
        KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
        knowledgeDetailData.setmKnowledgeName(strKnowledge);
        if (getActivity() instanceof KnowledgeDetailActivity) {
            KnowledgeDetailActivity.start(mActivity, knowledgeDetailData);
        }
    }

    public void setVideoPlayEndEvent(IVideoPlayEndEvent event) {
        mEndEvent = event;
    }

    /**
     * The dialog is built once and cached. Later changes to mKnowChoiceList do not reach it, and
     * the positive button reads mKnowChoiceList[mChoiceNo] at click time.
     */
    private AlertDialog createShowKnowledgeDialog() {
        if (mKnowledgeDialog == null) {
            mKnowledgeDialog = new AlertDialog.Builder(getActivity(),R.style.BaseCustomDialog)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(R.string.knowledgelist_title)
                    .setSingleChoiceItems(mKnowChoiceList, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mChoiceNo = whichButton;
                        }
                    })
                    .setPositiveButton(R.string.knowledgelist_makesure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            jumpKnowledgeDetail(mKnowChoiceList[mChoiceNo]);
                        }
                    })
                    .setNegativeButton(R.string.knowledgelist_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
        }
        return mKnowledgeDialog;
    }
    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        return getViewModel(KnowledgeDetailViewModel.class);
    }

    private void releaseWebView() {
        if (mSummarizeWebView != null) {
            mSummarizeWebView.stopLoading();
            mSummarizeWebView.clearHistory();
            mSummarizeWebView.clearCache(true);
            mSummarizeWebView.removeAllViews();
            mSummarizeWebView.destroy();
            mSummarizeWebView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed only if it is showing, so it does not outlive the view.
        if (mKnowledgeDialog != null && mKnowledgeDialog.isShowing()) {
            mKnowledgeDialog.dismiss();
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        UIUpdateFactory.getInstance().unRegist(this);
        if (mEndRunnable != null) {
            mHandler.removeCallbacks(mEndRunnable);
        }
        // Stops, clears and destroys the WebView, then nulls the field, so a second call does
        // nothing.
        releaseWebView();
    }


    @Override
    protected String getFragmentTitle() {
        // Null until onFragmentFirstVisible has read the arguments.
        return knowledgeName;
    }

    @Override
    public void upDateUi() {

    }

    @Override
    public void upDateType() {
        // Requests the summary list for the current id; the result reaches initData through
        // observerSummarize.
        mViewModel.getKnowledgeSummary(this.knowledgeId);
    }
}
