/*
 * Hosts the recite controls for one Chinese text chapter and launches external recite or result
 * screens through implicit intents. The chapter context lives in the path, book, module and
 * chapter fields, which are set by refresh and by ChapterManager callbacks received while the
 * fragment is resumed. Both launch methods read these fields. For the "单元学习" chapter, the name is
 * replaced by the first child that supports reciting. When two or more children qualify, a tab bar
 * appears, and tapping a tab swaps the chapter name that later launches send.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.IndicatorBean;
import com.dortevio.knowledge.mvvm.viewmodel.ChineseTextViewModel;
import com.dortevio.knowledge.widget.IndicatorRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChineseTextFragment extends LazyLoadBaseFragment<ChineseTextViewModel> {

    /**
     * Sent unchanged as the "sourcepath" extra by both launch methods.
     */
    private String mPath;

    private String bookName;
    private String chapterName;
    private String moduleName;
    private ImageView imgReciteResult;
    private ImageView imgStartRecite;

    private IndicatorRecyclerView indicator_recycler;
    /**
     * Shared by updataIndicator and the chapter callback, which clear it before refilling, so it
     * only ever holds the tabs of the latest chapter.
     */
    private List<IndicatorBean> indicatorBeanList = new ArrayList<>();

    /**
     * Both actions are resolved by whatever app registers them; neither intent names a component.
     */
    public static final String ACTION_CN_RECITE = "com.dortevio.recite.action.cn_sync_recite";
    public static final String ACTION_CN_RECITE_RESULT = "com.dortevio.knowledge.poem.recite.check.result";

    /**
     * When views are not bound yet, the null check skips the tab rebuild. The name then stays
     * "单元学习", so onFragmentFirstVisible can rebuild the tabs later.
     */
    public void refresh(String path, String bookName, String moduleName, String chapterName) {
        KLog.e("tagnsndfasdf", "path:  " + path + "   bookName:  " + bookName + "   moduleName:  " + moduleName + "   chapterName:  " + chapterName);
        mPath = path;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.moduleName = moduleName;

        if ("单元学习".equals(chapterName) && indicator_recycler != null) {
            ChapterItemBean itemBean = ChineseChapterFragment.getDYXXItem(chapterName, moduleName);
            updataIndicator(itemBean);
        }
    }

    /**
     * Keeps only children whose isSuppotRecite is true, then sets chapterName to the first kept
     * child's name. For example, children A (recitable), B (not) and C (recitable) give tabs [A,
     * C], chapterName A, a visible bar and selection 0. If only A qualified, chapterName would be
     * A and the bar hidden.
     */
    private void updataIndicator(ChapterItemBean chapterItemBean) {
        if (null == chapterItemBean) return;
        // An empty child array returns before the list is cleared or the bar's visibility changes.
        if (chapterItemBean.getUnitStudyChildren().length <= 0) return;
        indicatorBeanList.clear();
        for (int i = 0; i < chapterItemBean.getUnitStudyChildren().length; i++) {
            ChapterItemBean[] childs = chapterItemBean.getUnitStudyChildren();
            if (childs[i].isSuppotRecite()) {
                IndicatorBean indicatorBean = new IndicatorBean();
                indicatorBean.setIndicatorName(childs[i].getName());
                indicatorBeanList.add(indicatorBean);
            }
        }
        if (!Utils.isEmpty(indicatorBeanList)) {
            chapterName = indicatorBeanList.get(0).getIndicatorName();
            if (indicatorBeanList.size() >= 2) {
                indicator_recycler.setVisibility(View.VISIBLE);
                // The selection is reset before setData so the highlighted tab matches the name
                // just copied into chapterName.
                indicator_recycler.getIndicatorAdapter().selectedPosition = 0;
                indicator_recycler.setData(indicatorBeanList);
            } else {
                indicator_recycler.setVisibility(View.GONE);
            }
        } else {
            indicator_recycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected ChineseTextViewModel createViewModel() {
        return getViewModel(ChineseTextViewModel.class);
    }

    @Override
    public void registViewModel() {
    }

    @Override
    public void onFragmentFirstVisible() {
        // The listener is attached here rather than in findViewById. The tab rebuild is repeated
        // for the case where refresh ran before the bar existed.
        indicator_recycler.getIndicatorAdapter().setOnItemClickListener(onItemClickListener);
        if ("单元学习".equals(chapterName)) {
            ChapterItemBean chapterItemBean = ChineseChapterFragment.getDYXXItem(chapterName, moduleName);
            updataIndicator(chapterItemBean);
        }
    }

    @Override
    public void onFragmentResume() {
        // Registration is paired with onFragmentPause, so chapter changes arrive only while this
        // fragment is resumed.
        ChapterManager.getInstance().regist(iChapterInterface);
    }

    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chinese_text;
    }

    @Override
    protected void findViewById(View view) {
        imgReciteResult = (ImageView) view.findViewById(R.id.img_recite_result);
        imgStartRecite = (ImageView) view.findViewById(R.id.img_start_recite);
        indicator_recycler = (IndicatorRecyclerView) view.findViewById(R.id.indicator_recycler);

        // Clicks reach onClick on this fragment. Both buttons pass type 0, so this screen always
        // requests reciting rather than reading.
        imgReciteResult.setOnClickListener(this);
        imgStartRecite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_recite_result) {
            reciteResult(0);
        } else if (id == R.id.img_start_recite) {
            startRecite(0);
        }
    }

    //开始背诵
    //type=0为背诵，1为读课文
    public void startRecite(int type) {
        try {
            // With module "U1", chapter "C2" and type 0, this gives content_id "背课文-U1-C2",
            // task_id "语文-背课文-U1-C2" and priCatalogTag "U1|C2". A null module or chapter is
            // appended as the text "null".
            StringBuilder contentId = new StringBuilder();
            contentId.append(type == 0 ? "背课文" : "读课文").append("-").append(moduleName).append("-").append(chapterName);
            StringBuilder taskId = new StringBuilder();
            taskId.append("语文").append("-").append(type == 0 ? "背课文" : "读课文").append("-").append(moduleName).append("-").append(chapterName);
            StringBuilder priCatalogTag = new StringBuilder();
            priCatalogTag.append(moduleName).append("|").append(chapterName);

            Intent intent = new Intent(ACTION_CN_RECITE);
            intent.putExtra("subject", "chinese");
            intent.putExtra("book_id", bookName);
            intent.putExtra("from", mActivity.getPackageName());
            intent.putExtra("content_id", contentId.toString());//"背课文-(left_info)-(right_info)"
            intent.putExtra("task_id", taskId.toString());//"语文-背课文-(left_info)-(right_info)"
            intent.putExtra("sourcepath", mPath);
            KLog.e("tagjsdmfsdf", "------> " + priCatalogTag.toString());
            intent.putExtra("priCatalogTag", priCatalogTag.toString());//目录id
            intent.putExtra("recite_type", type);//0表示背诵，1表示读课文
            // With no activity registered for the action, startActivity throws
            // ActivityNotFoundException. The catch below turns that into a toast.
            startActivity(intent);
        } catch (Exception e) {
            GToast.showToast(getContext(), "没有找到相应页面");
            e.printStackTrace();
        }
    }

    //查看背诵结果
    public void reciteResult(int type) {
        try {
            // Builds the same three keys as startRecite, so a result lookup matches the task that
            // a recite launch with the same chapter and type created.
            StringBuilder contentId = new StringBuilder();
            contentId.append(type == 0 ? "背课文" : "读课文").append("-").append(moduleName).append("-").append(chapterName);
            StringBuilder taskId = new StringBuilder();
            taskId.append("语文").append("-").append(type == 0 ? "背课文" : "读课文").append("-").append(moduleName).append("-").append(chapterName);
            StringBuilder priCatalogTag = new StringBuilder();
            priCatalogTag.append(moduleName).append("|").append(chapterName);

            // Unlike startRecite, this intent uses the result action and logs nothing, but it
            // carries the same extras.
            Intent intent = new Intent(ACTION_CN_RECITE_RESULT);
            intent.putExtra("subject", "chinese");
            intent.putExtra("from", mActivity.getPackageName());
            intent.putExtra("book_id", bookName);
            intent.putExtra("content_id", contentId.toString());//"背课文-(left_info)-(right_info)"
            intent.putExtra("task_id", taskId.toString());//"语文-背课文-(left_info)-(right_info)"
            intent.putExtra("sourcepath", mPath);
            intent.putExtra("priCatalogTag", priCatalogTag.toString());//目录id
            intent.putExtra("recite_type", type);//0表示背诵，1表示读课文
            startActivity(intent);
        } catch (Exception e) {
            GToast.showToast(getContext(), "没有找到相应页面");
            e.printStackTrace();
        }
    }

    /**
     * Tapping a tab makes its name the chapter sent by the next launch. notifyDataSetChanged
     * redraws the bar so the highlight follows selectedPosition.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder viewHolder, int position) {
            IndicatorBean indicatorBean = indicator_recycler.getIndicatorAdapter().getItem(position);
            indicator_recycler.getIndicatorAdapter().selectedPosition = position;
            chapterName = indicatorBean.getIndicatorName();
            indicator_recycler.getIndicatorAdapter().notifyDataSetChanged();
        }
    };

    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean chapterItemBean) {
            if (null != chapterItemBean) {
                chapterName = chapterItemBean.getName();
                moduleName = chapterItemBean.getMoudleName();
                // The list and bar are reset first, so any chapter other than "单元学習" leaves no
                // stale tabs from the previous chapter.
                indicatorBeanList.clear();
                indicator_recycler.setVisibility(View.GONE);
                if ("单元学习".equals(chapterName)) {
                    // updataIndicator shows the bar again when two or more tabs qualify.
                    updataIndicator(chapterItemBean);
                }
            }
        }

        @Override
        public void selectSubject(int subject) {

        }

        @Override
        public void selectBook(int subject) {

        }
    };
}
