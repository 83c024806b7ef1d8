/*
 * Shows a solving method's description text as one paged text-and-sound page inside the root
 * layout. Whenever the description is non-empty, setShowData wraps it in a single summary entry
 * and initData rebuilds the page view from scratch. The text callback handles two kinds of touch.
 * A link whose URL starts with the knowledge prefix opens a knowledge detail, going straight there
 * for one name or through a single-choice dialog for several. A word selection hands the selected
 * text and its position to a display view placed over the root layout.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.SolveMethodDetailBean;
import com.dortevio.knowledge.mvvm.bean.SummarizeBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.viewmodel.SolveMethodDetailViewModel;
import com.dortevio.knowledge.util.StageUtils;
import com.dortevio.knowledge.view.textsoundview.SoundText;
import com.dortevio.knowledge.view.textsoundview.TextSoundPageView;
import com.dortevio.movement.sync.NoahMovement_Sync;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.URLSpan;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 模型详情 内容 内容概括
 */
public class SolveMethodDetailSummarizeFragment extends LazyLoadBaseFragment<SolveMethodDetailViewModel> {

    /**
     * Refilled by setShowData with exactly one entry, the description text, before each rebuild.
     */
    private List<SummarizeBean.DataDTO> dataDTOS = new ArrayList<>();
    public static final String SOLVEMETHODDETAILBEAN = "solveMethodDetailBean";
    private RelativeLayout rootLayout;
    protected String mStage;
    private RelativeLayout.LayoutParams rl_textsound;
    private TextSoundPageView tsp;

    /**
     * Comes from the fragment arguments on first visibility, or from refrash later.
     */
    private SolveMethodDetailBean solveMethodDetailBean;
    private static final String IMG_KNOW = "img_";
    private static final String MARGIN_KNOW = "margin_";
    private static final String LINK_KNOW = "zsdlink_";
    /**
     * Rebuilt for each multi-name link, because its list items are fixed when it is built.
     */
    private AlertDialog mKnowledgeDialog;
    /**
     * Knowledge names taken from the last clicked link. The dialog's confirm button reads it by
     * index.
     */
    private String[] mKnowChoiceList = null;
    /**
     * Index of the checked dialog item. It starts at 0 to match the item checked by default.
     */
    private int mChoiceNo = 0;
    private List<SoundText> soundTextList;

    /**
     * The bean travels as a Parcelable argument and is only read back once the fragment first
     * becomes visible.
     */
    public static SolveMethodDetailSummarizeFragment newInstance(SolveMethodDetailBean solveMethodDetailBean) {
        SolveMethodDetailSummarizeFragment solveMethodDetailSummarizeFragment = new SolveMethodDetailSummarizeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SOLVEMETHODDETAILBEAN, solveMethodDetailBean);
        solveMethodDetailSummarizeFragment.setArguments(bundle);
        return solveMethodDetailSummarizeFragment;
    }

    /**
     * 刷新数据
     *
     * @param solveMethodDetailBean
     */
    public void refrash(SolveMethodDetailBean solveMethodDetailBean) {
        this.solveMethodDetailBean = solveMethodDetailBean;
        setShowData();
    }

    /**
     * With a null bean or empty description nothing happens, so the page from the last successful
     * call stays on screen.
     */
    private void setShowData() {
        if (solveMethodDetailBean != null && !TextUtils.isEmpty(solveMethodDetailBean.getDescribeText())) {
            dataDTOS.clear();
            SummarizeBean.DataDTO model = new SummarizeBean.DataDTO();
            model.setSummary(solveMethodDetailBean.getDescribeText());
            dataDTOS.add(model);
            initData(dataDTOS);
        }
    }

    /**
     * Falls back to getView() when findViewById has not set the layout yet, which needs the
     * fragment's view to exist.
     */
    private void initData(List<SummarizeBean.DataDTO> dataDTOS) {
        if (rootLayout == null) {
            rootLayout = getView().findViewById(R.id.root_layout);
        }
        // Clears the old page view so that a refresh never stacks a second one on top.
        rootLayout.removeAllViews();
        rl_textsound = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_textsound.rightMargin = 0;
        // The page fills the parent except for a bottom margin taken from a dimension resource.
        rl_textsound.bottomMargin = getResources().getDimensionPixelSize(R.dimen.gs_bottommargin);

        //需要传入年级阶段
        mStage = StageUtils.getUserStage(KnowledgeApplication.getContext());
        //需要传入List<SoundText>
        soundTextList = new LinkedList<>();
        //添加页
        for (SummarizeBean.DataDTO model : dataDTOS) {
            // The summary entries built here only set the summary, so the page gets just the
            // description text.
            SoundText soundtext = new SoundText(model.getMediaUrl(), model.getSummary());
            soundTextList.add(soundtext);
        }
        tsp = new TextSoundPageView(getContext(), soundTextList, mStage);
        rootLayout.addView(tsp, rl_textsound);
        // createUI runs only when the view has not built its UI yet.
        if (!tsp.hasCreated()) tsp.createUI();

        // Set after the UI is created, so the link and selection handlers act on the new page.
        tsp.setCallBack(callback);
    }

    private WordMovementMethod.Callback callback = new WordMovementMethod.Callback() {
        //点击后调用的方法
        @Override
        public void onLinkClicked(TextPage widget, URLSpan span) {
            String source = span.getURL();
            if (TextUtils.isEmpty(source)) {
                return;
            }
            // Example: "zsdlink_A;B" loses the prefix to become "A;B" and splits into two names,
            // so the dialog opens. "zsdlink_A" gives one name and opens its detail directly. Links
            // without the prefix are ignored.
            if (source.startsWith(LINK_KNOW)) {
                String strLink = source.substring(LINK_KNOW.length());
                mKnowChoiceList = com.dortevio.textpage.text.TextUtils.split(strLink, ";");
                if (mKnowChoiceList.length == 1) {
                    //只有一个知识点时，未弹出dialog，直接点击后跳转
                    jumpKnowledgeDetail(mKnowChoiceList[0]);

                } else {
                    //每个链接的知识点列表不同，需重新创建对话框
                    mKnowledgeDialog = null;
                    // Resetting the index keeps the confirm button in step with item 0, which the
                    // new dialog checks by default.
                    mChoiceNo = 0;
                    mKnowledgeDialog = createShowKnowledgeDialog();
                    //判断Dialog是否可见
                    if (mKnowledgeDialog != null && !mKnowledgeDialog.isShowing()) {
                        mKnowledgeDialog.show();
                    }
                }

            }
        }

        //此方法意思是：当依据Callback生成的TextView中的内容被选择后，执行此方法。其中text是被选择的文本，srcText就是生成的TextView的text
        @Override
        public void onSelectWord(CharSequence text, CharSequence srcText, int start, int end) {
            KLog.e("huadfsdnf", "---text-> " + text + "   srcText: " + srcText + "  start: " + start + "  end: " + end);

            // Passes the selected text, the full source text and the start and end offsets, so the
            // display view is placed over the root layout.
            NoahMovement_Sync nmm = new NoahMovement_Sync(mActivity);
            nmm.CreateDispView(mActivity, rootLayout, text.toString(), srcText, start, end);

        }
    };

    /**
     * Builds only when the field is null. The link handler clears it first, so every multi-name
     * link gets a dialog listing its own names.
     */
    private AlertDialog createShowKnowledgeDialog() {
        if (mKnowledgeDialog == null) {
            mKnowledgeDialog = new AlertDialog.Builder(getActivity(), R.style.BaseCustomDialog)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle(R.string.knowledgelist_title)
                    .setSingleChoiceItems(mKnowChoiceList, 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Only records the checked index; the jump waits for the
                                    // confirm button.
                                    mChoiceNo = whichButton;
                                }
                            })
                    .setPositiveButton(R.string.knowledgelist_makesure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Opens the name at the last checked index, or index 0 if the
                                    // user confirmed without changing the choice.
                                    jumpKnowledgeDetail(mKnowChoiceList[mChoiceNo]);
                                }
                            })
                    .setNegativeButton(R.string.knowledgelist_cancel,
                            new DialogInterface.OnClickListener() {
                                // Empty on purpose. The cancel button just closes the dialog,
                                // which AlertDialog does on any button press.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
        }
        return mKnowledgeDialog;
    }

    private void jumpKnowledgeDetail(String strKnowledge) {
        KnowledgeDetailData data = new KnowledgeDetailData();
        data.setmKnowledgeName(strKnowledge);
        // Starts the detail screen only when this fragment sits inside KnowledgeDetailActivity.
        // Under any other host a click does nothing.
        if (getActivity() instanceof KnowledgeDetailActivity) {
            KnowledgeDetailActivity.start(mActivity, data);
        }
    }

    @Override
    protected SolveMethodDetailViewModel createViewModel() {
        return getViewModel(SolveMethodDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            // Reads the bean passed to newInstance. A later refrash call replaces it.
            solveMethodDetailBean = getArguments().getParcelable(SOLVEMETHODDETAILBEAN);
            setShowData();
        }
    }

    @Override
    public void registViewModel() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solvemethod_summarize;
    }

    @Override
    protected void findViewById(View view) {
        rootLayout = view.findViewById(R.id.root_layout);
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }
}
