/*
 * Shows the English lessons of the current textbook chapter in a two-column grid and opens a
 * recite screen for the lesson a user taps. Lesson data comes from the view model, which queries a
 * listening service in another package that this fragment binds to. A load can start from several
 * places: the service connection, a resume, a chapter selection, a resource-path broadcast,
 * resolution of stage 3/4 resource packages, or refresh. Each of these works out a page range from
 * page JSON kept in MMKV and passes it, with the path, to getEnglishTextInfo. Results return
 * through LiveData, where the new list is compared with the shown one to mark changed lessons
 * before the adapter and hint text update.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.clickstudy.talk.ClickStudyTalkTitleContent;
import com.dortevio.conmonmodule.frameanimation.FrameAnimViewCustomView;
import com.dortevio.conmonmodule.manager.IDdsCallBack;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.DDSListence;
import com.dortevio.knowledge.manager.DDsReceiverManager;
import com.dortevio.knowledge.manager.EnglishTextDDsServiceManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.EnglishTextBean;
import com.dortevio.knowledge.mvvm.bean.PagerNumberBean;
import com.dortevio.knowledge.mvvm.view.adapter.EnglishTextAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.EnglishTextViewModel;
import com.dortevio.knowledge.widget.SpacesItemDecoration2;
import com.dortevio.listen.server.ClickListenServer;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课文
 */

public class EnglishTextFragment extends LazyLoadBaseFragment<EnglishTextViewModel> {

    /**
     * Argument keys that newInstance writes and onFragmentFirstVisible reads back; the page JSON
     * key is private because only this class reads it.
     */
    public static final String BOOK_PATH = "BOOK_PATH";
    public static final String BOOK_NAME = "BOOK_NAME";
    public static final String CHAPTER_NAME = "CHAPTER_NAME";
    private static final String PAGERJSONSTR = "pagerjsonstr";

    private String mParam1;
    private RecyclerView englishText;
    private FrameAnimViewCustomView frameAnimViewCustomView;

    /**
     * Backs the adapter and is only cleared and refilled in place, so the adapter keeps the same
     * list; between loads it also holds the previous result that the observer compares against.
     */
    private List<EnglishTextBean> englishTextBeanList = new ArrayList<>();
    private EnglishTextAdapter mAdapter;
    private int totalCount = 0;
    private List<String> tempString = new ArrayList<>();
    private TextView hintView;
    private ClickListenServer clickListenServer;
    private String mPath;
    /**
     * Holds the result of bindService, so onDestroyView only unbinds a connection that was
     * actually made.
     */
    private boolean flag = false;
    // 是否已经请求过数据
    private boolean reQuest = false;
    private String mBookName;
    private String mChapterName;
    // 第几页的json数据
    private String pageJsonStr;
    /**
     * Shared by every path that reports empty, downloading or error states; each loader shows or
     * hides it itself.
     */
    private EmptyView emptyView;
    // 学段
    private int xueduan;
    private boolean isResume = false;
    /**
     * Title keys of lessons opened since the last data delivery, built as title name plus page
     * numbers; cleared after each delivery.
     */
    private List<String> tempSelectList = new ArrayList<>();

    // 最近一次打开的 recite_type，-1 表示没有
    private int openType = -1;
    /**
     * Book ids from the last resource lookup in isDownDDsResour, reused by chapterInformation to
     * rebuild the path list without asking the manager again.
     */
    private String[] tempHaveDianDuBook;

    /**
     * Chapter of the list now on screen, so the observer can tell a reload of the same chapter
     * from a chapter switch.
     */
    private String tempChapterName = "";

    public EnglishTextFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with empty arguments.
     *
     * @return A new instance of EnglishTextFragment.
     */
    public static EnglishTextFragment newInstance() {
        EnglishTextFragment fragment = new EnglishTextFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs path, book, chapter and page JSON into arguments, to be read when the fragment first
     * becomes visible.
     */
    public static EnglishTextFragment newInstance(String path, String bookName, String chapterName, String pagerjsonstr) {
        EnglishTextFragment fragment = new EnglishTextFragment();
        Bundle args = new Bundle();
        args.putString(BOOK_PATH, path);
        args.putString(BOOK_NAME, bookName);
        args.putString(CHAPTER_NAME, chapterName);
        args.putString(PAGERJSONSTR, pagerjsonstr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has no effect; refresh is the method that switches the shown chapter.
     */
    public void setTextData(String path, String bookName, String chapterName) {
    }

    @Override
    protected EnglishTextViewModel createViewModel() {
        return getViewModel(EnglishTextViewModel.class);
    }

    @Override
    public void registViewModel() {

    }

    /**
     * Reads arguments, sets up the grid and observers, then binds the listening service. The
     * binding is asynchronous, so the first load usually starts in onServiceConnected rather than
     * here.
     */
    @Override
    public void onFragmentFirstVisible() {
        if (getArguments() != null) {
            mPath = getArguments().getString(BOOK_PATH);
            mBookName = getArguments().getString(BOOK_NAME);
            mChapterName = getArguments().getString(CHAPTER_NAME);
            pageJsonStr = getArguments().getString(PAGERJSONSTR);
        }
        // The page JSON stored in MMKV replaces any value taken from the arguments, so the page
        // range follows the last chapter selection that was saved.
        pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
        xueduan = KnowledgeApplication.getApplication().getXueDuan();
        // Observers are tied to this fragment's lifecycle, so they only fire while it is started
        // and are removed when it is destroyed.
        mViewModel.showEmpty().observe(this, stringObserver);

        mAdapter = new EnglishTextAdapter(mActivity, englishTextBeanList);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        // A spacing decoration of 25dp (converted to pixels) is added only when no decoration is
        // present, so repeating this setup does not stack extra spacing between grid cells.
        if (englishText.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = englishText.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                englishText.addItemDecoration(new SpacesItemDecoration2(DensityUtil.dipTopx(mActivity, 25)));
            }
        } else {
            englishText.addItemDecoration(new SpacesItemDecoration2(DensityUtil.dipTopx(mActivity, 25)));
        }
        //如果是中学就去获取dds资源包
        isDownDDsResour();
        englishText.setLayoutManager(layoutManager);
        englishText.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.setEnglishReadListence(englishReadListence);
        mViewModel.getEnglishTextMutableLiveData().observe(this, observerEnglishText);
        // Binds through the application context with BIND_AUTO_CREATE, so the service is started
        // if it is not running; connection receives the binder later.
        Intent intent = new Intent("com.dortevio.listen.server.ClickListenServer");
        intent.setPackage("com.dortevio.synclearning");
        flag = mActivity.getApplicationContext().bindService(intent, connection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Delivers the service binder; until it arrives clickListenServer is null and every loader
     * skips its request.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            clickListenServer = ClickListenServer.Stub.asInterface(iBinder);
            // reQuest is set when onFragmentResume has already issued a load, which stops a second
            // identical request when the connection arrives afterwards.
            if (reQuest) {
                return;
            }
            reQuest = true;
            // For stages 3 and 4 the path is not a single book path but the JSON list of resolved
            // resource paths kept in MMKV.
            if (xueduan == 3 || xueduan == 4) {
                mPath = (String) MMKVUtils.get("diandukejianpathlist", "");
            }
            if (TextUtils.isEmpty(pageJsonStr)) {
                pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
            }
            int startPage = 0;
            int endPage = 0;
            // The range runs from the first entry's start page to the last entry's end page; for
            // example, entries {3..5} and {6..9} give startPage 3 and endPage 9. Empty or
            // unparsable JSON leaves both at 0.
            ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(pageJsonStr, PagerNumberBean[].class);
            if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                startPage = pagerNumberBeanArrayList.get(0).getStartPage();
                endPage = pagerNumberBeanArrayList.get(pagerNumberBeanArrayList.size() - 1).getEndPage();
            }
            if (clickListenServer != null && !TextUtils.isEmpty(mPath)) {
                mViewModel.getEnglishTextInfo(clickListenServer,
                        mActivity, mPath, mBookName, mChapterName, startPage, endPage);
            }
        }

        // Clears the binder so loaders stop calling it, then binds again so a restarted service
        // reconnects through the same callback.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            clickListenServer = null;
            Intent intent = new Intent("com.dortevio.listen.server.ClickListenServer");
            intent.setPackage("com.dortevio.synclearning");
            flag = mActivity.getApplicationContext().bindService(intent, connection,
                    Service.BIND_AUTO_CREATE);
        }
    };

    /**
     * Receives a resolved resource path broadcast while the fragment is resumed, since it is
     * registered in onFragmentResume and unregistered in onFragmentPause. Only stages 3 and 4
     * react.
     */
    private DDSListence ddsListence = new DDSListence() {
        @Override
        public void getDDsPath(String path) {
            int xueduan = KnowledgeApplication.getApplication().getXueDuan();
            if (xueduan == 3 || xueduan == 4) {
                KLog.e("dev-test", "-------接收到路径-------");
                mPath = path;
                if (TextUtils.isEmpty(pageJsonStr)) {
                    pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
                }
                KLog.e("fisndfklandfnbdfnbdf", "------2------> " + pageJsonStr);
                int startPage = 0;
                int endPage = 0;
                ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(pageJsonStr, PagerNumberBean[].class);
                if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                    startPage = pagerNumberBeanArrayList.get(0).getStartPage();
                    endPage = pagerNumberBeanArrayList.get(pagerNumberBeanArrayList.size() - 1).getEndPage();
                }
                // Moving curentState away from 1 means a later empty result shows the no-content
                // message instead of the downloading one.
                EnglishTextDDsServiceManager.getInstance().curentState = 2;
                emptyView.setVisibility(View.GONE);
                if (clickListenServer != null && !TextUtils.isEmpty(mPath)) {
                    mViewModel.getEnglishTextInfo(clickListenServer,
                            mActivity, mPath, mBookName, mChapterName, startPage, endPage);
                }
            }
        }
    };


    /**
     * Only the value 100 from showEmpty is handled; it hides the grid and shows the empty view
     * with a message that depends on the download state.
     */
    private Observer<Integer> stringObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer s) {
            switch (s) {
                case 100:
                    englishText.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (EnglishTextDDsServiceManager.getInstance().curentState == 1) {
                        emptyView.setErrorUI(1, "资源下载中...");
                    } else {
                        emptyView.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
                    }
                    break;
            }
        }
    };


    /**
     * Replaces the shown lessons with a new result. When the old and new lists are the same size,
     * items at the same index are compared to set the change flags and old grasp values the
     * adapter uses; otherwise the new items keep whatever flags they arrived with.
     */
    private Observer<List<EnglishTextBean>> observerEnglishText = new Observer<List<EnglishTextBean>>() {
        @Override
        public void onChanged(List<EnglishTextBean> englishTextBeans) {
            cancelWaitingDialog();
            englishText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (englishTextBeanList != null && englishTextBeans != null && englishTextBeanList.size() == englishTextBeans.size()) {
                for (int i = 0; i < englishTextBeanList.size(); i++) {
                    String tempTitleName = "";
                    // Builds the same title key as englishOnClick: with title "Unit1", start and
                    // end page both 12 and pageNo 12 the key is "Unit112"; with pages 4 to 7 it is
                    // "Unit147".
                    if (englishTextBeans.get(i).getClickStudyTalkTitleContent().getStartPageNo() == englishTextBeans.get(i).getClickStudyTalkTitleContent().getEndPageNo()) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName()).append(englishTextBeans.get(i).getClickStudyTalkTitleContent().getPageNo());
                        tempTitleName = builder.toString();
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName()).append(englishTextBeans.get(i).getClickStudyTalkTitleContent().getStartPageNo()).append(englishTextBeans.get(i).getClickStudyTalkTitleContent().getEndPageNo());
                        tempTitleName = stringBuilder.toString();
                    }
                    // Same title at the same position with a different grasp: marked as changed
                    // only when the chapter has not switched since the last delivery, and the
                    // previous grasp is kept as the old value either way.
                    if (!TextUtils.isEmpty(englishTextBeanList.get(i).getClickStudyTalkTitleContent().getTitleName())
                            && !TextUtils.isEmpty(englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName())
                            && englishTextBeanList.get(i).getClickStudyTalkTitleContent().getTitleName().equals(englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName())
                            && englishTextBeanList.get(i).getGrasp() != englishTextBeans.get(i).getGrasp()) {
                        if (tempChapterName.equals(mChapterName)) {
                            englishTextBeans.get(i).setChange(true);
                        } else {
                            englishTextBeans.get(i).setChange(false);
                        }
                        englishTextBeans.get(i).setOldGrasp(englishTextBeanList.get(i).getGrasp());
                    } else {
                        englishTextBeans.get(i).setOldGrasp(englishTextBeanList.get(i).getGrasp());
                        // If the user last opened a lesson with recite type 0, an item whose key
                        // is in tempSelectList is marked changed; the loop stops at the first
                        // match and marks the item unchanged for each entry that does not match
                        // before it.
                        if (!Utils.isEmpty(tempSelectList) && openType == 0) {
                            for (int j = 0; j < tempSelectList.size(); j++) {
                                if (tempSelectList.get(j).equals(tempTitleName)) {
                                    englishTextBeans.get(i).setChange(true);
                                    break;
                                } else {
                                    englishTextBeans.get(i).setChange(false);
                                    englishTextBeans.get(i).setOldGrasp(englishTextBeans.get(i).getGrasp());
                                }
                            }
                        } else {
                            englishTextBeans.get(i).setChange(false);
                            englishTextBeans.get(i).setOldGrasp(englishTextBeans.get(i).getGrasp());
                        }
                    }
                    // 只打印第3条记录
                    if (i == 2) {
                        KLog.e("huadfusdnf", "---旧--> " + englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName() + "     " + englishTextBeanList.get(i).getReadGrasp() + "  新： " + englishTextBeans.get(i).getReadGrasp());
                    }
                    // Repeats the grasp comparison for the read grasp, with recite type 1
                    // selecting which opened lessons are marked.
                    if (!TextUtils.isEmpty(englishTextBeanList.get(i).getClickStudyTalkTitleContent().getTitleName())
                            && !TextUtils.isEmpty(englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName())
                            && englishTextBeanList.get(i).getClickStudyTalkTitleContent().getTitleName().equals(englishTextBeans.get(i).getClickStudyTalkTitleContent().getTitleName())
                            && englishTextBeanList.get(i).getReadGrasp() != englishTextBeans.get(i).getReadGrasp()) {
                        if (tempChapterName.equals(mChapterName)) {
                            englishTextBeans.get(i).setBookReadChange(true);
                        } else {
                            englishTextBeans.get(i).setBookReadChange(false);
                        }
                        englishTextBeans.get(i).setOldReadGrasp(englishTextBeanList.get(i).getReadGrasp());
                    } else {
                        englishTextBeans.get(i).setOldReadGrasp(englishTextBeanList.get(i).getReadGrasp());
                        if (!Utils.isEmpty(tempSelectList) && openType == 1) {
                            for (int j = 0; j < tempSelectList.size(); j++) {
                                if (tempSelectList.get(j).equals(tempTitleName)) {
                                    englishTextBeans.get(i).setBookReadChange(true);
                                    break;
                                } else {
                                    englishTextBeans.get(i).setBookReadChange(false);
                                }
                            }
                        } else {
                            englishTextBeans.get(i).setBookReadChange(false);
                        }
                    }

                }
            }
            // The selection and open type only apply to the first delivery after a lesson is
            // opened; they are reset here before the list is swapped and the chapter remembered.
            openType = -1;
            tempSelectList.clear();
            englishTextBeanList.clear();
            tempChapterName = mChapterName;
            englishTextBeanList.addAll(englishTextBeans);
            mAdapter.notifyDataUpdate(mActivity);
            setHintText(englishTextBeans);
        }
    };


    /**
     * After a bounds check on the position, a click only refreshes the adapter; opening a lesson
     * goes through englishReadListence.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            if (position >= 0 && position < mAdapter.getData().size()) {
                mAdapter.notifyDataUpdate(mActivity);
            }
        }
    };

    /**
     * Opens the recite screen for the lesson at position with the chosen recite type. It first
     * records the lesson's title key and the type, which the observer uses on the next delivery to
     * mark that lesson.
     */
    private EnglishTextAdapter.EnglishReadListence englishReadListence = new EnglishTextAdapter.EnglishReadListence() {
        @Override
        public void englishOnClick(int position, int typeIndex) {
            ClickStudyTalkTitleContent clickStudyTalkTitleContent = englishTextBeanList.get(position).getClickStudyTalkTitleContent();
            if (clickStudyTalkTitleContent == null) {
                GToast.showToast(mActivity, "请选择对应课文");
                return;
            }
            // midCatalogTag keeps the title name and is only sent for stages 3 and 4.
            midCatalogTag = clickStudyTalkTitleContent.getTitleName();
            String tempTitleName = "";
            if (clickStudyTalkTitleContent.getStartPageNo() == clickStudyTalkTitleContent.getEndPageNo()) {
                StringBuilder builder = new StringBuilder();
                builder.append(clickStudyTalkTitleContent.getTitleName()).append(clickStudyTalkTitleContent.getPageNo());
                tempTitleName = builder.toString();
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(clickStudyTalkTitleContent.getTitleName()).append(clickStudyTalkTitleContent.getStartPageNo()).append(clickStudyTalkTitleContent.getEndPageNo());
                tempTitleName = stringBuilder.toString();
            }
            // The key is added once, so opening the same lesson twice leaves one entry.
            if (!tempSelectList.contains(tempTitleName)) {
                tempSelectList.add(tempTitleName);
            }
            openType = typeIndex;
            try {
                Intent intent;
                // Stages 3 and 4 pass one entry of the stored resource path list, chosen by
                // Constants.HAVEDDSDATAPOSITION, and the lesson's own page span. Other stages pass
                // mPath and the chapter name.
                if (xueduan == 3 || xueduan == 4) {
                    intent = new Intent("com.dortevio.recite.action.en_sync_recite_middle_school");
                    String dainDuPathList = (String) MMKVUtils.get("diandukejianpathlist", "");
                    List<String> dianDuPathList = (ArrayList<String>) GsonHelper.fromJsonToList(dainDuPathList, String[].class);
                    intent.putExtra("sourcepath", dianDuPathList.get(Constants.HAVEDDSDATAPOSITION));
                    if (TextUtils.isEmpty(pageJsonStr)) {
                        pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
                    }
                    ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(pageJsonStr, PagerNumberBean[].class);
                    int startPager = clickStudyTalkTitleContent.getStartPageNo();
                    int endPager = clickStudyTalkTitleContent.getEndPageNo();
                    intent.putExtra("startPager", startPager);
                    intent.putExtra("endPager", endPager);
                    intent.putExtra("midCatalogTag", midCatalogTag);
                } else {
                    intent = new Intent("com.dortevio.recite.action.en_sync_recite");
                    intent.putExtra("sourcepath", mPath);
                    intent.putExtra("priCatalogTag", mChapterName);
                }
                // Extras common to both intent forms identify the caller, the lesson's box, page
                // and title, the subject, the book, and the recite type the adapter reported.
                intent.putExtra("from", mActivity.getPackageName());
                intent.putExtra("boxNo", clickStudyTalkTitleContent.getBoxNo());
                intent.putExtra("pageNo", clickStudyTalkTitleContent.getPageNo());
                KLog.d("dev-test", "----> " + mChapterName);

                intent.putExtra("textName", clickStudyTalkTitleContent.getTitleName());
                intent.putExtra("subject", "english");
                intent.putExtra("book_id", mBookName);
                intent.putExtra("recite_type", typeIndex);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * For stages 3 and 4, asks the resource manager which resource books belong to mPath. The
     * callback turns them into the list of local paths that match the current page JSON, stores it
     * as mPath and in MMKV, and loads lessons if the service is connected.
     */
    private void isDownDDsResour() {
        if (xueduan == 3 || xueduan == 4) {
            KLog.e("dev--test", "-----> " + mPath);
            EnglishTextDDsServiceManager.getInstance().getDianDuDdsBookId(mPath, new IDdsCallBack() {
                @Override
                public void onSucess(String haveDianDuBook) {
                    KLog.d("dev--test", "---haveDianDuBook--> " + haveDianDuBook);
                    if (!TextUtils.isEmpty(haveDianDuBook)) {
                        // The manager answers with ids joined by ";", so "a;b" yields two lookups
                        // below.
                        String[] dianduBookPath = haveDianDuBook.split(";");
                        tempHaveDianDuBook = dianduBookPath;
                        String ddsListJson = (String) MMKVUtils.get("diandukejianpathlist", "");
                        List<String> dianDuPathList = (ArrayList<String>) GsonHelper.fromJsonToList(ddsListJson, String[].class);
                        pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
                        KLog.e("dev--test", "-----> " + pageJsonStr);
                        ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(pageJsonStr, PagerNumberBean[].class);
                        int startPager = 0;
                        int endPager = 0;
                        if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                            startPager = pagerNumberBeanArrayList.get(0).getStartPage();
                            endPager = pagerNumberBeanArrayList.get(pagerNumberBeanArrayList.size() - 1).getEndPage();
                        }
                        // The stored list is only rebuilt when page entries exist; with no entries
                        // the old stored list is written back unchanged.
                        if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                            dianDuPathList.clear();
                        }
                        for (int i = 0; i < dianduBookPath.length; i++) {
                            String dianduPath = EnglishTextDDsServiceManager.getInstance().searchDianDuDdsPath(dianduBookPath[i]);
                            if (!TextUtils.isEmpty(dianduPath)) {
                                // A local path is kept only if it contains the first page entry's
                                // resource id, compared in lower case, so an id of "AbC" matches a
                                // path containing "abc".
                                if (!Utils.isEmpty(pagerNumberBeanArrayList) && dianduPath.toLowerCase().contains(pagerNumberBeanArrayList.get(0).getDdsId().toLowerCase())) {
                                    dianDuPathList.add(dianduPath);
                                }
                            } else {
                                // An id without a local path triggers a download and shows the
                                // downloading state; a later broadcast to ddsListence supplies the
                                // path.
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setErrorUI(1, "资源下载中...");
                                EnglishTextDDsServiceManager.getInstance().downLoadDianDuDds(dianduBookPath[i]);
                            }
                        }
                        mPath = GsonHelper.toJson(dianDuPathList);
                        MMKVUtils.put("diandukejianpathlist", mPath);
                        if (clickListenServer != null && !TextUtils.isEmpty(mPath)) {
                            mViewModel.getEnglishTextInfo(clickListenServer,
                                    mActivity, mPath, mBookName, mChapterName, startPager, endPager);
                        }
                    }
                }
            });
        }
    }

    /**
     * Registers the resource and chapter listeners for the visible period, restores book, chapter
     * and page JSON from MMKV when no path is known yet, and reloads when connected. Because
     * onFragmentPause clears reQuest, every resume after a pause loads again.
     */
    @Override
    public void onFragmentResume() {
        isResume = true;
        DDsReceiverManager.getInstance().regist(ddsListence);
        ChapterManager.getInstance().regist(iChapterInterface);
        if (TextUtils.isEmpty(mPath)) {
            mPath = (String) MMKVUtils.get("book_path", "");
            mChapterName = (String) MMKVUtils.get("book_chapter_name", "");
            mBookName = (String) MMKVUtils.get("book_name", "");
            pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
        }
        // A stage of 0 means it was not read yet, so it is read from the application here.
        if (xueduan == 0) {
            xueduan = KnowledgeApplication.getApplication().getXueDuan();
        }
        if (clickListenServer != null) {
            // Skips the load when one was already issued in this visible period and no update has
            // been flagged.
            if (reQuest && (!isNeedUpdateData())) {
                return;
            }
            reQuest = true;
            setNeedUpdateData(false);
            if (xueduan == 3 || xueduan == 4) {
                // Stages 3 and 4 need the resolved path list; while it is still empty the
                // downloading message is shown and no request is made.
                mPath = (String) MMKVUtils.get("diandukejianpathlist", "");
                if (TextUtils.isEmpty(mPath)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setErrorUI(1, "资源下载中…");
                    return;
                }
                emptyView.setVisibility(View.GONE);
            }
            KLog.e("fisndfklandfnbdfnbdf", "-----3-------> " + pageJsonStr);
            // The page range always comes from the value stored in MMKV, which chapterInformation
            // keeps current.
            pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
            int startPager = 0;
            int endPager = 0;
            ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(pageJsonStr, PagerNumberBean[].class);
            if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                startPager = pagerNumberBeanArrayList.get(0).getStartPage();
                endPager = pagerNumberBeanArrayList.get(pagerNumberBeanArrayList.size() - 1).getEndPage();
            }
            if (clickListenServer != null && !TextUtils.isEmpty(mPath)) {
                mViewModel.getEnglishTextInfo(clickListenServer,
                        mActivity, mPath, mBookName, mChapterName, startPager, endPager);
            }
        }
    }


    /**
     * Reacts only to chapter selection; subject and book selections are ignored here.
     */
    private IChapterInterface iChapterInterface = new IChapterInterface() {
        @Override
        public void selectSubject(int subjectPostion) {

        }

        @Override
        public void selectBook(int subjectPostion) {

        }

        @Override
        public void chapterInformation(ChapterItemBean chapterItemBean) {
            // Saves the chapter name and its page JSON to MMKV, so later resumes and refreshes use
            // the same range. Clearing the in-memory page JSON makes the other loaders read it
            // back from MMKV.
            if (chapterItemBean != null) {
                String chapterName = chapterItemBean.getName();
                mChapterName = chapterName;
                pageJsonStr = "";
                MMKVUtils.put("book_chapter_name", chapterName);
                if (TextUtils.isEmpty(chapterItemBean.getPageJsonStr())) {
                    MMKVUtils.put("book_path_pagerjson", "");
                } else {
                    MMKVUtils.put("book_path_pagerjson", chapterItemBean.getPageJsonStr());
                }
                // The path list is rebuilt only for stages 3 and 4, when the service is connected
                // and the chapter has page entries. Otherwise mPath keeps its previous value.
                if (clickListenServer != null) {
                    int startPage = 0;
                    int endPage = 0;
                    // The range comes from the selected chapter's own page JSON, not from the
                    // stored value.
                    ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(chapterItemBean.getPageJsonStr(), PagerNumberBean[].class);
                    if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                        startPage = pagerNumberBeanArrayList.get(0).getStartPage();
                        endPage = pagerNumberBeanArrayList.get(pagerNumberBeanArrayList.size() - 1).getEndPage();
                        String ddsListJson = (String) MMKVUtils.get("diandukejianpathlist", "");
                        List<String> dianDuPathList = (ArrayList<String>) GsonHelper.fromJsonToList(ddsListJson, String[].class);
                        if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
                            dianDuPathList.clear();
                        }
                        if (tempHaveDianDuBook != null && tempHaveDianDuBook.length > 0) {
                            for (int i = 0; i < tempHaveDianDuBook.length; i++) {
                                String dianduPath = EnglishTextDDsServiceManager.getInstance().searchDianDuDdsPath(tempHaveDianDuBook[i]);
                                if (!TextUtils.isEmpty(dianduPath)) {
                                    if (!Utils.isEmpty(pagerNumberBeanArrayList) && dianduPath.toLowerCase().contains(pagerNumberBeanArrayList.get(0).getDdsId().toLowerCase())) {
                                        dianDuPathList.add(dianduPath);
                                    }
                                }
                            }
                        }
                        if (xueduan == 3 || xueduan == 4) {
                            mPath = GsonHelper.toJson(dianDuPathList);
                            MMKVUtils.put("diandukejianpathlist", mPath);
                        }
                    }


                    // Requests with the newly selected chapter name, using either the rebuilt path
                    // list or the previous mPath.
                    if (clickListenServer != null && !TextUtils.isEmpty(mPath)) {
                        mViewModel.getEnglishTextInfo(clickListenServer,
                                mActivity, mPath, mBookName, chapterName, startPage, endPage);
                    }
                }

            }
        }

    };

    /**
     * Undoes the registrations made in onFragmentResume and clears reQuest, so the next resume
     * loads again.
     */
    @Override
    public void onFragmentPause() {
        ChapterManager.getInstance().unRegist(iChapterInterface);
        DDsReceiverManager.getInstance().unRegist(ddsListence);
        reQuest = false;
        isResume = false;
    }

    /**
     * Unbinds only when bindService succeeded, using the same application context and connection
     * object that were used for binding.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (flag) {
            pageJsonStr = "";
            mActivity.getApplicationContext().unbindService(connection);
        }
    }


    /**
     * Fast repeated clicks are ignored; no view id is acted on.
     */
    @Override
    public void onClick(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        view.getId();
    }

    /**
     * Always returns null, so callers must handle a null result.
     */
    public ClickStudyTalkTitleContent getSelectListItem() {
        return null;
    }

    /**
     * Title of the last opened lesson, sent to the stage 3/4 recite screen.
     */
    private String midCatalogTag;

    /**
     * Shows how many lessons have a grasp value of 4 out of all lessons, and hides the hint for a
     * null or empty list.
     */
    private void setHintText(List<EnglishTextBean> englishTextBeans) {
        if (englishTextBeans == null || englishTextBeans.size() <= 0) {
            hintView.setVisibility(View.GONE);
            return;
        }

        int counts = 0;
        for (EnglishTextBean item : englishTextBeans) {
            if (item.getGrasp() == 4) {
                counts++;
            }
            Log.d("devlog", "grasp = " + item.getGrasp());
        }

        // For example, 3 of 8 items with grasp 4 gives "3/8", which is placed into the
        // english_text_hint format string.
        String count = counts + "/" + englishTextBeans.size();
        hintView.setText(String.format(getString(R.string.english_text_hint), count));
        hintView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_text;
    }

    /**
     * Finds the views the rest of the class uses; it needs to run before onFragmentFirstVisible,
     * which uses englishText right away.
     */
    @Override
    protected void findViewById(View rootView) {
        hintView = rootView.findViewById(R.id.tv_hint);
        englishText = rootView.findViewById(R.id.english_text);
        frameAnimViewCustomView = rootView.findViewById(R.id.loading);
        emptyView = rootView.findViewById(R.id.emptyview);
    }

    /**
     * Switches the fragment to another book or chapter. It ignores calls with any empty value, and
     * calls that name the path, book and chapter already shown.
     */
    public void refresh(String path, String bookName, String chapterName, String currentPageJsonStr) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bookName)
                || TextUtils.isEmpty(chapterName)) {
            return;
        }

        if (path.equals(mPath) && bookName.equals(mBookName)
                && chapterName.equals(mChapterName)) {
            return;
        }

        // The arguments are rewritten without page JSON, so a later first-visible setup takes the
        // range from MMKV.
        Bundle args = new Bundle();
        args.putString(BOOK_PATH, path);
        args.putString(BOOK_NAME, bookName);
        args.putString(CHAPTER_NAME, chapterName);
        setArguments(args);

        mPath = path;
        mBookName = bookName;
        mChapterName = chapterName;
        // The current page JSON parameter is not read; the range is taken from the value stored in
        // MMKV.
        pageJsonStr = (String) MMKVUtils.get("book_path_pagerjson", "");
        int startPage = 0;
        int endPage = 0;
        ArrayList<PagerNumberBean> pagerNumberBeanArrayList = (ArrayList<PagerNumberBean>) GsonHelper.fromJsonToList(pageJsonStr, PagerNumberBean[].class);
        if (!Utils.isEmpty(pagerNumberBeanArrayList)) {
            startPage = pagerNumberBeanArrayList.get(0).getStartPage();
            endPage = pagerNumberBeanArrayList.get(pagerNumberBeanArrayList.size() - 1).getEndPage();
        }
        if (clickListenServer != null && !TextUtils.isEmpty(path)) {
            mViewModel.getEnglishTextInfo(clickListenServer,
                    mActivity, path, bookName, chapterName, startPage, endPage);
        }
        // Stages 3 and 4 also resolve resource paths again, which loads a second time once the
        // paths are known; other stages issue the request again with the same values.
        if (xueduan == 3 || xueduan == 4) {
            isDownDDsResour();
        } else {
            if (clickListenServer != null && !TextUtils.isEmpty(path)) {
                mViewModel.getEnglishTextInfo(clickListenServer,
                        mActivity, path, bookName, chapterName, startPage, endPage);
            }
        }
    }

}
