/*
 * Drives the knowledge home-screen widget: each start intent carries a from extra that picks one
 * handler, and most handlers build a RemoteViews for the widget layout and push it to the
 * subject's provider. A saved last-visit bean per subject supplies the book name, chapter title,
 * map image and optimal-study marker. The map and marker are filled by a chain of model callbacks,
 * book name to tutorial id to chapter id to page data, where a from argument of 1 loads only the
 * map and 0 also searches pages for an optimal flag. The chapter picker shares the static
 * sDataList with ListWidgetRemoteViewsFactory: a catalog response is built into a three-level
 * tree, flattened into that list, and the list view is told its data changed. The current
 * selection travels through static fields on KnowledgeRelationActivity and through lock() on tree
 * nodes.
 */
package com.dortevio.knowledge.seewo;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.RouteUtil;
import com.dortevio.conmonmodule.bean.OptimalStudyPartFlagBean;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.utils.FileUtil;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.model.GetBookIdModel;
import com.dortevio.knowledge.mvvm.model.KnowledgeRelationModel;
import com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.seewo.ChapterListWidgetRemoteViewService.ListWidgetRemoteViewsFactory;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppWidgetProcessService extends Service {

    /**
     * Action of every broadcast built by getFromPendingIntent; the package is also set there, so
     * the broadcast is delivered only inside this app.
     */
    private static final String APPWIDGET_UPDATE_PENDING = "com.dortevio.knowledge.action.APPWIDGET_UPDATE_PENDING";
    /**
     * Extra key whose value, one of the FROM_ constants below, chooses the handler in
     * onStartCommand; getFromPendingIntent writes the same key.
     */
    private static final String APPWIDGET_UPDATE_FROM = "from";
    /**
     * Used both as the intent extra for the subject and as the MMKV key for the current subject,
     * which handleFromOnUpdate and handleFromClickSubject write and onDestroy resets to 1.
     */
    private static final String KEY_SUBJECT_ID = "subject_id";
    /**
     * Extra carrying widget ids for an onUpdate request; only the FROM_ON_UPDATE branch reads it.
     */
    private static final String APP_WIDGET_IDS = "app_widget_ids";
    private static final String FROM_ON_UPDATE = "from_onUpdate";
    private static final String FROM_CLICK_MAP = "from_click_map";
    private static final String FROM_CLICK_DIAGNOSIS = "from_click_diagnosis";
    private static final String FROM_CLICK_OPTIMAL_STUDY_PART = "from_click_optimal_study_part";
    private static final String FROM_UPDATE_MAP = "from_update_map";
    private static final String FROM_UPDATE_OPTIMAL_PART = "from_update_optimal_part";
    private static final String FROM_CLICK_SUBJECT = "from_click_subject";
    private static final String FROM_CLICK_CHAPTER_TITLE = "from_click_chapter_title";
    private static final String FROM_UPDATE_CHAPTER = "from_update_chapter";
    private static final String FROM_CLICK_CHAPTER_LIST_ITEM = "from_click_chapter_list_item";
    private static final String FROM_CLICK_LAYOUT_OUTSIDE = "from_click_layout_outside";
    private static final String FROM_CLICK_SELECT_BOOK = "from_click_select_book";
    private static final String FROM_REFRESH_BOOK_CHAPTER_LIST = "from_refresh_book_chapter_list";

    /**
     * Refers to the service itself once onCreate has run.
     */
    private Context mContext;

    @Override
    public void onCreate() {
        KLog.i("onCreate");
        super.onCreate();
        this.mContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered: the service is driven only through start intents handled in
        // onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.w("onStartCommand :" + intent + ", flags:" + flags + ", startId:" + startId);
        // The intent can be null when the system restarts the service after its process was
        // killed; such a start runs no handler and just returns the base class's start mode.
        if (intent != null) {
            String from = intent.getStringExtra(APPWIDGET_UPDATE_FROM);
            // A missing subject extra falls back to 1, the same value onDestroy writes as the
            // default subject.
            int subjectId = intent.getIntExtra(KEY_SUBJECT_ID, 1);
            KLog.w("morgan from: " + from + ", subjectId: " + subjectId);
            // Each from value maps to one handler; equals is called on the constant, so a null or
            // unknown from matches no branch and the start does nothing.
            if (FROM_ON_UPDATE.equals(from)) {
                int[] appWidgetIds = intent.getIntArrayExtra(APP_WIDGET_IDS);
                // 初始化Widget走这里
                handleFromOnUpdateForSubject(appWidgetIds, subjectId);
            } else if (FROM_CLICK_MAP.equals(from)) {
                handleFromClickMap(subjectId);
            } else if (FROM_CLICK_DIAGNOSIS.equals(from)) {
                handleFromClickAiDiagnosis(subjectId);
            } else if (FROM_CLICK_OPTIMAL_STUDY_PART.equals(from)) {
                handleFromClickOptimalStudyPath(subjectId);
            } else if (FROM_UPDATE_MAP.equals(from)) {
                // The map, optimal-part, subject and chapter update branches require a positive
                // subject id; the other branches pass the id on without this check.
                if (subjectId > 0) {
                    handleFromUpdateKnowMapNew(subjectId);
                }
            } else if (FROM_UPDATE_OPTIMAL_PART.equals(from)) {
                if (subjectId > 0) {
                    handleFromUpdateOptimalAndMap(subjectId);
                }
            } else if (FROM_CLICK_SUBJECT.equals(from)) {
                if (subjectId > 0) {
                    handleFromClickSubject(subjectId);
                }
            } else if (FROM_CLICK_CHAPTER_TITLE.equals(from)) {
                handleFromClickSelectChapter(subjectId);
            } else if (FROM_UPDATE_CHAPTER.equals(from)) {
                if (subjectId > 0) {
                    handleFromUpdateChapter(subjectId);
                }
            } else if (FROM_CLICK_CHAPTER_LIST_ITEM.equals(from)) {
                // The position comes from the list row's fill-in extras; -1 marks it missing and
                // fails the bounds check in handleFromClickChapterListItem.
                int position = intent.getIntExtra("position", -1);
                handleFromClickChapterListItem(position, subjectId, intent);
            } else if (FROM_CLICK_LAYOUT_OUTSIDE.equals(from)) {
                handleFromClickLayoutOutside(subjectId);
            } else if (FROM_CLICK_SELECT_BOOK.equals(from)) {
                handleFromClickSelectBook(subjectId);
            } else if (FROM_REFRESH_BOOK_CHAPTER_LIST.equals(from)) {
                clearAndUpdateListView(subjectId);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Hides the chapter picker before starting the out-transition route, so the list container is
     * closed whatever the route does next.
     */
    public static void handleFromClickSelectBook(int subjectId) {
        setListViewContainerVisibility(View.GONE, subjectId);
        RouteUtil.startKnowledgeOutTransition(ApplicationGetter.get(), 8, subjectId);
    }

    /**
     * A tap on the container area outside the list only closes the picker; no data is reloaded.
     */
    public static void handleFromClickLayoutOutside(int subjectId) {
        setListViewContainerVisibility(View.GONE, subjectId);
    }

    /**
     * Handles a tap on one chapter row, using two sources: the tree node at position in sDataList
     * and the extras the row's fill-in intent carried. The selection mark moves only when both
     * agree on book and subject, the saved visit is rewritten only when the tapped book is the
     * saved book, and in every case, even for an invalid position, the picker closes and the
     * title, marker and map are refreshed.
     */
    public static void handleFromClickChapterListItem(int position, int subjectId, Intent intent) {
        String moduleName = intent.getStringExtra("ModuleName");
        String chapterName = intent.getStringExtra("ChapterName");
        String bookName = intent.getStringExtra("book_name");
        KLog.i("点击了章节 -> position:" + position + ", sDataList.size："
                + ListWidgetRemoteViewsFactory.sDataList.size()
                + ", subjectId:" + subjectId + ", moduleName:" + moduleName
                + ", chapterName:" + chapterName + ", bookName:" + bookName
        );
        // 选中点击的叶子章节
        if (!ListWidgetRemoteViewsFactory.sDataList.isEmpty()
                && (position >= 0 && position < ListWidgetRemoteViewsFactory.sDataList.size())
                && subjectId > 0) {
            // Reached only with a non-empty list, a position inside it and a positive subject, so
            // get(position) stays in range; the content is cast to ChapterItemBean because
            // setNodeData builds every node from one.
            TreeNode treeNode = ListWidgetRemoteViewsFactory.sDataList.get(position);
            ChapterItemBean bean = (ChapterItemBean) treeNode.getContent();
            KLog.w("click item sDataList :" + bean.toString());
            // Only leaves can be chosen; tapping a node that has children moves no selection mark.
            if (treeNode.isLeaf()) {
                // The book_name extra must equal the node's book and the subject must equal the
                // node's subject, both stamped by setNodeData; otherwise the mark stays where it
                // was.
                if (null != bookName && bookName.equals(bean.getBookName()) && subjectId == bean.getSubjectId()) {
                    // Every lock is cleared first so the previous selection mark is gone before
                    // the tapped leaf receives it.
                    for (TreeNode node : ListWidgetRemoteViewsFactory.sDataList) {
                        node.unlock();
                    }
                    if (!treeNode.isLocked()) {
                        treeNode.lock();
                        // Asks the list to redraw so the moved mark shows at once.
                        handleNotifyListDataChanged(subjectId);
                    }
                }
            }
        }

        // The saved bean's bookId holds a book name, as saveVisitCacheForSelectChapter stores it,
        // so it is compared with the book_name extra; a tap inside another book's list leaves the
        // saved visit unchanged.
        UserLastVisitBookBean saveBook = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        if (saveBook != null && !TextUtils.isEmpty(saveBook.getBookId()) && !TextUtils.isEmpty(bookName)) {
            if (saveBook.getBookId().equals(bookName)) {
                saveVisitCacheForSelectChapter(subjectId, bookName, moduleName, chapterName);
            }
        }

        // These three calls run whatever the checks above decided. The visit cache is written
        // before them because handleFromUpdateChapter and handleFromUpdateOptimalAndMap each fetch
        // the saved bean again through getSaveBookBean.
        setListViewContainerVisibility(View.GONE, subjectId);
        handleFromUpdateChapter(subjectId);
        handleFromUpdateOptimalAndMap(subjectId);
    }

    /**
     * Rebuilds the subject's last-visit record from the tapped row and stores it as JSON through
     * MMKVUtils under the current user, school stage, grade and subject. The path field is reset
     * to an empty string. The grade id from KnowledgeConfig must parse as an int, otherwise
     * Integer.parseInt throws NumberFormatException.
     */
    private static void saveVisitCacheForSelectChapter(int subjectId, String saveBookName,
                                                       String moduleName, String chapterName) {
        KLog.w("morgan saveBookNameForSelectChapter:" + saveBookName);
        // An empty book name stores nothing, so the previous record stays in place.
        if (TextUtils.isEmpty(saveBookName)) {
            return;
        }
        UserLastVisitBookBean cacheLastVisitBookBean = new UserLastVisitBookBean();
        cacheLastVisitBookBean.setBookId(saveBookName);
        cacheLastVisitBookBean.setPath("");
        cacheLastVisitBookBean.setMoudleName(moduleName);
        cacheLastVisitBookBean.setChapterName(chapterName);
        cacheLastVisitBookBean.setSubjectName(Utils.getSubjectName(subjectId));
        String visitCacheJson = GsonHelper.toJson(cacheLastVisitBookBean);
        MMKVUtils.setLastVisitBookBean(
                KnowledgeApplication.getApplication().getUserInfoId(),
                KnowledgeApplication.getApplication().getXueDuan(),
                Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), subjectId, visitCacheJson);
    }

    // 优学路径存入缓存层级
    private static void saveOptimalStudyPartCache(UserLastVisitBookBean saveBookBean, int curScreenNum) {
        // Records the page on which an optimal flag was found, with the book and chapter names,
        // under the single key optimal_flag_bean; the key carries no subject, so each write
        // replaces the previous one regardless of subject.
        if (null == saveBookBean) {
            return;
        }
        String bookName = saveBookBean.getBookId();
        String chapterName = saveBookBean.getChapterName();
        // Both names are needed; a bean lacking either is not cached.
        if (null != bookName && null != chapterName) {
            OptimalStudyPartFlagBean flagBean = new OptimalStudyPartFlagBean();
            flagBean.setBookName(saveBookBean.getBookId());
            flagBean.setChapterName(saveBookBean.getChapterName());
            flagBean.setPage(curScreenNum);
            String flagBeanJson = GsonHelper.toJson(flagBean);
            MMKVUtils.put("optimal_flag_bean", flagBeanJson);
        }
    }

    /**
     * Writes the saved chapter name into the title view. With no saved bean nothing is sent and
     * the title keeps what it showed. Html.fromHtml renders any markup in the name; a null name
     * becomes an empty title, not the placeholder that getChapterName would give.
     */
    private static void handleFromUpdateChapter(int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        if (saveBookBean != null) {
            Spanned spanned = Html.fromHtml(
                    (null != saveBookBean.getChapterName()) ? saveBookBean.getChapterName() : "");
            KLog.w("update chapter:" + spanned.toString());
            remoteViews.setTextViewText(R.id.tv_select_chapter_title, spanned);
            // The forced hide is applied again in this update for subjects whose marker must not
            // show.
            if (isFixedHideOptimalStudyPart(subjectId)) {
                remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Targets every widget of the provider class that AppWidgetProcessReceiver returns for
            // the subject, not a list of widget ids.
            manager.updateAppWidget(new ComponentName(
                    context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
        }
    }

    // 重新开始处理更新优学路径和图谱（预留的方法外部可以单独调用）
    public static void handleFromUpdateOptimalAndMap(int subjectId) {
        KLog.w("开始 request OptimalAndMap.");
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        handleGoUpdateOptimalAndMap(saveBookBean, subjectId);
    }

    /**
     * Fixed-hide subjects only need the map chain (from 1); the others run the optimal-study chain
     * (from 0), which also draws the map.
     */
    private static void handleGoUpdateOptimalAndMap(UserLastVisitBookBean saveBookBean, int subjectId) {
        if (isFixedHideOptimalStudyPart(subjectId)) {
            handleStartRequestMapData(saveBookBean, subjectId);
        } else {
            handleStartRequestOptimalStudyPart(saveBookBean, subjectId);
        }
    }

    /**
     * Opens the picker at once, then fills it from the list already in memory or from the network.
     * Before a network load the saved chapter and module names are copied into the static
     * selection fields of KnowledgeRelationActivity, which setNodeData reads to mark the chosen
     * node; a null name leaves that field's earlier value untouched.
     */
    public static void handleFromClickSelectChapter(int subjectId) {
        setListViewContainerVisibility(View.VISIBLE, subjectId);
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        // Returns early when sDataList already holds this book's tree for this subject, so no
        // catalog request is made.
        if (judgeUseCacheDataForNotifyListDataChanged(saveBookBean, subjectId)) {
            return;
        }
        String saveBookNameForSelectChapter = null;
        if (null != saveBookBean) {
            saveBookNameForSelectChapter = saveBookBean.getBookId();
            String chapterName = saveBookBean.getChapterName();
            if (null != chapterName) {
                KnowledgeRelationActivity.selectChapterItemPosition = chapterName;
            }
            String moduleName = saveBookBean.getMoudleName();
            if (null != moduleName) {
                KnowledgeRelationActivity.selectModuleNameItemPosition = moduleName;
            }
        }
        // Without a saved book the header shows the select-book prompt and the list is emptied, so
        // the picker opens blank.
        if (!TextUtils.isEmpty(saveBookNameForSelectChapter)) {
            updateBookNameView(saveBookNameForSelectChapter, subjectId);
            handleStartRequestChapterCatalog(subjectId, saveBookNameForSelectChapter);
        } else {
            updateBookNameView(null, subjectId);
            clearAndUpdateListView(subjectId);
        }
    }

    /**
     * Reuses the in-memory list only when its first node belongs to the saved book and subject,
     * judged from that one node. Every lock is then cleared and the first leaf whose name equals
     * the saved chapter, and whose module equals the saved module when one is saved, is locked.
     * Example: chapter Fractions with an empty module locks the first Fractions leaf; with module
     * Unit 2, a Fractions leaf under Unit 1 is skipped. Returns true even when no leaf matched,
     * leaving no mark.
     */
    private static boolean judgeUseCacheDataForNotifyListDataChanged(
            UserLastVisitBookBean saveBookBean, int subjectId) {
        if (ListWidgetRemoteViewsFactory.sDataList.isEmpty()) {
            return false;
        }
        TreeNode treeNode = ListWidgetRemoteViewsFactory.sDataList.get(0);
        ChapterItemBean bean = (ChapterItemBean) treeNode.getContent();
        KLog.w("show judge sDataList :" + bean.getBookName() + ", " + bean.getSubjectId());
        if (null == saveBookBean || null == saveBookBean.getBookId() || !saveBookBean.getBookId().equals(bean.getBookName())
                || subjectId != bean.getSubjectId()) {
            return false;
        }
        for (TreeNode node : ListWidgetRemoteViewsFactory.sDataList) {
            node.unlock();
        }
        for (TreeNode node : ListWidgetRemoteViewsFactory.sDataList) {
            // 只匹配叶子节点
            if (!node.isLeaf()) {
                continue;
            }
            ChapterItemBean chapterItemBean = (ChapterItemBean) node.getContent();
            if (null == saveBookBean.getChapterName()
                    || !saveBookBean.getChapterName().equals(chapterItemBean.getName())) {
                continue;
            }
            if (TextUtils.isEmpty(saveBookBean.getMoudleName())) {
                node.lock();
                break;
            }
            if (saveBookBean.getMoudleName().equals(chapterItemBean.getMoudleName())) {
                node.lock();
                break;
            }
        }
        handleNotifyListDataChanged(subjectId);
        return true;
    }

    /**
     * Empties the shared list and notifies the list view so the picker shows no rows; used after
     * every failed or empty catalog load and on subject changes.
     */
    private static void clearAndUpdateListView(int subjectId) {
        ListWidgetRemoteViewsFactory.sDataList.clear();
        handleNotifyListDataChanged(subjectId);
    }

    /**
     * A null name shows the select-book prompt string; any other name passes through
     * replaceBookName before display.
     */
    private static void updateBookNameView(String bookName, int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        remoteViews.setTextViewText(R.id.tv_book_name,
                null != bookName ? com.dortevio.conmonmodule.utils.Utils.replaceBookName(bookName) :
                        context.getResources().getString(R.string.widget_select_book_text));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
    }

    /**
     * Only the container's visibility changes in this update; the rows themselves stay in
     * sDataList.
     */
    private static void setListViewContainerVisibility(int visibility, int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        remoteViews.setViewVisibility(R.id.rl_list_view_container, visibility);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
    }

    /**
     * Looks up all widget ids of the subject's provider and asks the host to refresh the
     * list_view_chapter collection, which makes the list's RemoteViewsFactory reload its data.
     */
    private static void handleNotifyListDataChanged(int subjectId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(ApplicationGetter.get());
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(
                ApplicationGetter.get(), AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)));
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view_chapter);
    }

    /** The map opens the subject's learning map, through the entry's check like the other taps. */
    public static void handleFromClickMap(int subjectId) {
        RouteUtil.startKnowledgeOutTransition(ApplicationGetter.get(), 6, subjectId);
    }

    public static void handleFromClickAiDiagnosis(int subjectId) {
        RouteUtil.startKnowledgeOutTransition(ApplicationGetter.get(), 4, subjectId);
    }

    /** The optimal-study marker is drawn on the map: it opens the same learning map. */
    public static void handleFromClickOptimalStudyPath(int subjectId) {
        RouteUtil.startKnowledgeOutTransition(ApplicationGetter.get(), 6, subjectId);
    }

    /**
     * Switches the widget to another subject, storing the id in NetworkEnvironment and under
     * KEY_SUBJECT_ID in MMKV. The view is reset first: map to the no-book image, title to the
     * saved chapter or the select-chapter prompt, marker hidden, picker closed and its list
     * emptied; the map and marker chains then fill in whatever their callbacks find.
     */
    public static void handleFromClickSubject(int subjectId) {
        // A public entry point, so it repeats the positive-id check that onStartCommand also
        // makes.
        if (subjectId <= 0) {
            return;
        }
        Context context = ApplicationGetter.get();
        NetworkEnvironment.setSubjectId(subjectId);
        MMKVUtils.put(KEY_SUBJECT_ID, subjectId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        // 默认设置无图谱
        remoteViews.setImageViewResource(R.id.iv_know_map, R.drawable.primary_knowledge_no_book);
        remoteViews.setTextViewText(R.id.tv_select_chapter_title, Html.fromHtml(
                getChapterName((null == saveBookBean) ? null : saveBookBean.getChapterName())));
        // Both branches hide the marker: fixed-hide subjects keep it hidden, and the others show
        // it again only if the optimal-study chain finds a flagged page.
        if (isFixedHideOptimalStudyPart(subjectId)) {
            remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
            handleStartRequestMapData(saveBookBean, subjectId);
        } else {
            // 点击请求数据 刚开始先隐藏优学路径，请求完之后再展示出来
            remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
            handleStartRequestOptimalStudyPart(saveBookBean, subjectId);
        }
        remoteViews.setViewVisibility(R.id.rl_list_view_container, View.GONE);
        clearAndUpdateListView(subjectId);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
    }

    /**
     * Subject 4 gets the separate politics layout, which wires only the map tap; every other
     * subject gets the full layout.
     */
    public static void handleFromOnUpdateForSubject(int[] appWidgetIds, int subjectId) {
        if (subjectId == 4) {
            handleFromOnUpdateSub(appWidgetIds, subjectId);
        } else {
            handleFromOnUpdate(appWidgetIds, subjectId);
        }
    }

    /**
     * The request code is subjectId + 1200, so 1204 for subject 4; for subject ids below 100 it
     * differs from every code the full layout uses, so the two taps never share one PendingIntent.
     */
    private static void handleFromOnUpdateSub(int[] appWidgetIds, int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_politics_app_widget);
        remoteViews.setOnClickPendingIntent(R.id.iv_know_map_politics,
                getFromPendingIntent(context, subjectId + 1200, FROM_CLICK_MAP, subjectId));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Only the given widget ids are updated here, not the whole provider.
        manager.updateAppWidget(appWidgetIds, remoteViews);
    }

    /**
     * Sets up a newly placed or refreshed full widget: stores the subject, wires every tap to a
     * broadcast, binds the chapter list to ChapterListWidgetRemoteViewService, resets map, title
     * and marker, starts the map or optimal-study chain, empties the list, and sends it all in one
     * update to the given ids.
     */
    private static void handleFromOnUpdate(int[] appWidgetIds, int subjectId) {
        Context context = ApplicationGetter.get();
        KLog.e("start handleFromOnUpdate.");
        // 设置subjectId
        NetworkEnvironment.setSubjectId(subjectId);
        MMKVUtils.put(KEY_SUBJECT_ID, subjectId);
        // 获取 layout_knowledge_app_widget
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        // 设置各组件监听器
        remoteViews.setOnClickPendingIntent(R.id.iv_know_map,
                getFromPendingIntent(context, subjectId + 600, FROM_CLICK_MAP, subjectId));
        // Request codes are subjectId plus a fixed offset per button, 600 to 1100, and 10000 for
        // the list template. The broadcasts differ only in extras, which PendingIntent matching
        // ignores, so distinct codes keep one PendingIntent per button and subject: for subject 2
        // the map is 602 and diagnosis 702. The offsets are 100 apart, so codes stay distinct
        // while subject ids stay below 100.
        remoteViews.setOnClickPendingIntent(R.id.iv_diagnosis,
                getFromPendingIntent(context, subjectId + 700, FROM_CLICK_DIAGNOSIS, subjectId));
        remoteViews.setOnClickPendingIntent(R.id.iv_optimal_study_part,
                getFromPendingIntent(context, subjectId + 800, FROM_CLICK_OPTIMAL_STUDY_PART, subjectId));
        remoteViews.setOnClickPendingIntent(R.id.tv_select_chapter_title,
                getFromPendingIntent(context, subjectId + 900, FROM_CLICK_CHAPTER_TITLE, subjectId));
        // 设置选择区域容器外部监听，用于控制区域显示和隐藏
        remoteViews.setOnClickPendingIntent(R.id.rl_list_view_container,
                getFromPendingIntent(context, subjectId + 1000, FROM_CLICK_LAYOUT_OUTSIDE, subjectId));

        // Passes the widget ids to ChapterListWidgetRemoteViewService through the adapter intent.
        Intent lvIntent = new Intent(context, ChapterListWidgetRemoteViewService.class);
        lvIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        remoteViews.setRemoteAdapter(R.id.list_view_chapter, lvIntent);
        // 设置监听事件列表点击事件
        PendingIntent listViewPendingIntent = getFromPendingIntent(context, subjectId + 10000, FROM_CLICK_CHAPTER_LIST_ITEM, subjectId);
        // Each row's fill-in extras are merged into this template's intent;
        // handleFromClickChapterListItem reads position, ModuleName, ChapterName and book_name
        // from the result.
        remoteViews.setPendingIntentTemplate(R.id.list_view_chapter, listViewPendingIntent);
        // 点击打开 选择教材页面
        remoteViews.setOnClickPendingIntent(R.id.ll_book_container,
                getFromPendingIntent(context, subjectId + 1100, FROM_CLICK_SELECT_BOOK, subjectId));
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        // 默认设置无图谱
        remoteViews.setImageViewResource(R.id.iv_know_map, R.drawable.primary_knowledge_no_book);
        remoteViews.setTextViewText(R.id.tv_select_chapter_title, Html.fromHtml(
                getChapterName((null == saveBookBean) ? null : saveBookBean.getChapterName())));
        if (isFixedHideOptimalStudyPart(subjectId)) {
            remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
            handleStartRequestMapData(saveBookBean, subjectId);
        } else {
            // 点击请求数据 刚开始先隐藏优学路径，请求完之后再展示出来
            remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
            handleStartRequestOptimalStudyPart(saveBookBean, subjectId);
        }

        // The list starts empty on every update; only the chapter-title tap path, through
        // getBookCatalog and setNodeData, fills it.
        clearAndUpdateListView(subjectId);

        // 最后更新
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidgetIds, remoteViews);
        KLog.e("end handleFromOnUpdate.");
    }

    /**
     * Every path that shows the marker checks this first, so a later response cannot make it
     * visible for these subjects.
     */
    private static boolean isFixedHideOptimalStudyPart(int subjectId) {
        // 学段 3 下学科 1 和 3 固定隐藏优学路径
        if (KnowledgeApplication.getApplication().getXueDuan() == 3) {
            if (subjectId == 1 || subjectId == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * These marker and map helpers each send a one-view update to all widgets of the subject's
     * provider; the network callbacks call them as results arrive.
     */
    private static void handleShowOptimalStudyPart(int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.VISIBLE);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
    }

    private static void handleHideOptimalStudyPart(int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
    }

    private static void handleSetNoKnowMap(int subjectId) {
        Context context = ApplicationGetter.get();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        remoteViews.setImageViewResource(R.id.iv_know_map, R.drawable.primary_knowledge_no_book);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
    }

    /**
     * Runs only the map chain (from 1) for the subject's saved book.
     */
    private void handleFromUpdateKnowMapNew(int subjectId) {
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        handleStartRequestMapData(saveBookBean, subjectId);
    }

    /**
     * Loads the map from a fixed local jpg path, and only when that file exists.
     */
    private void handleFromUpdateKnowMapDraw(int subjectId) {
        String imagePath = getKnowMapImagePathDraw();
        if (isKnowMapImagePathExist(imagePath)) {
            asyncUpdateKnowMap(imagePath, subjectId);
        }
    }

    /**
     * Decodes the image with Glide at full size and pushes it into the widget. The timestamp
     * signature gives each load a new cache key and disk caching is off, so a file redrawn at the
     * same path is read afresh rather than served from a cache.
     */
    private void asyncUpdateKnowMap(String url, int subjectId) {
        if (null == url) {
            return;
        }
        Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        KLog.w("bitmap:" + resource);
                        if (null != resource) {
                            updateKnowMapImg(AppWidgetProcessService.this, resource, subjectId);
                        }
                    }
                });
    }

    /**
     * Public so a finished map bitmap can be sent in from outside; a null bitmap restores the
     * no-book image. The same update rewrites the chapter title from the saved bean and re-hides
     * the marker for fixed-hide subjects.
     */
    public static void updateKnowMapImg(Context context, Bitmap bitmap, int subjectId) {
        KLog.e("start updateAppWidget map");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_knowledge_app_widget);
        if (null != bitmap) {
            remoteViews.setImageViewBitmap(R.id.iv_know_map, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.iv_know_map, R.drawable.primary_knowledge_no_book);
        }
        UserLastVisitBookBean saveBookBean = KnowledgeOutTransitionActivity.getSaveBookBean(subjectId);
        if (null != saveBookBean) {
            Spanned spanned = Html.fromHtml(
                    (null != saveBookBean.getChapterName()) ? saveBookBean.getChapterName() : "");
            KLog.w("update chapter:" + spanned.toString());
            remoteViews.setTextViewText(R.id.tv_select_chapter_title, spanned);
            if (isFixedHideOptimalStudyPart(subjectId)) {
                remoteViews.setViewVisibility(R.id.iv_optimal_study_part, View.GONE);
            }
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(new ComponentName(
                context, AppWidgetProcessReceiver.getAppWidgetProviderBySubjectId(subjectId)), remoteViews);
        KLog.e("end updateAppWidget map");
    }

    /**
     * An empty or null saved name falls back to the select-chapter prompt string.
     */
    private static String getChapterName(String saveChapterName) {
        if (TextUtils.isEmpty(saveChapterName)) {
            return ApplicationGetter.get().getResources().getString(R.string.widget_select_chapter_text);
        }
        return saveChapterName;
    }

    @Override
    public void onDestroy() {
        KLog.i("onDestroy");
        super.onDestroy();
        // 销毁置为默认值
        MMKVUtils.put(KEY_SUBJECT_ID, 1);
    }

    /**
     * Builds the broadcast for one tap. FLAG_UPDATE_CURRENT makes a later call with the same
     * request code replace the extras of the existing PendingIntent instead of keeping the old
     * ones.
     */
    public static PendingIntent getFromPendingIntent(
            Context context, int requestCode, String fromClick, int subjectId) {
        Intent intent = new Intent();
        intent.setAction(APPWIDGET_UPDATE_PENDING);
        // Restricts delivery to this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(APPWIDGET_UPDATE_FROM, fromClick);
        intent.putExtra(KEY_SUBJECT_ID, subjectId);
        // Mutable, because the chapter list uses one of these as its fill-in template.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Path of a fixed jpg name that FileUtil resolves for this service.
     */
    private String getKnowMapImagePathDraw() {
        String path = FileUtil.getJpgImagePath(AppWidgetProcessService.this, "map_20240619");
        KLog.w("imagePath:" + path);
        return path;
    }

    /**
     * Returns false both for a missing file and when building the File throws, as new File(null)
     * does with a NullPointerException.
     */
    private boolean isKnowMapImagePathExist(String imagePath) {
        boolean isExist = false;
        try {
            File file = new File(imagePath);
            if (file.exists()) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.w("isExist:" + isExist);
        return isExist;
    }

    /**
     * Needs a book name; an empty one starts no request and leaves the list as it is.
     */
    private static void handleStartRequestChapterCatalog(int subjectId,
                                                         String saveBookNameForSelectChapter) {
        if (TextUtils.isEmpty(saveBookNameForSelectChapter)) {
            return;
        }
        getBookId(saveBookNameForSelectChapter, subjectId);
    }

    /**
     * Map-only chain: needs book, chapter and subject names, otherwise the map shows the no-book
     * image and no request is made; the marker is not touched here.
     */
    private static void handleStartRequestMapData(
            UserLastVisitBookBean saveBookBean, int subjectId) {
        if (null == saveBookBean || null == saveBookBean.getBookId() ||
                null == saveBookBean.getChapterName() || null == saveBookBean.getSubjectName()) {
            // 默认设置无图谱
            handleSetNoKnowMap(subjectId);
            return;
        }
        getBookId2(saveBookBean, 1, subjectId);
    }

    /**
     * Marker-and-map chain: needs book and chapter names but not the subject name; without them
     * the map is reset and the marker hidden.
     */
    private static void handleStartRequestOptimalStudyPart(
            UserLastVisitBookBean saveBookBean, int subjectId) {
        if (null == saveBookBean || null == saveBookBean.getBookId() ||
                null == saveBookBean.getChapterName()) {
            // 默认设置无图谱
            handleSetNoKnowMap(subjectId);
            // 默认隐藏优学路径标记
            handleHideOptimalStudyPart(subjectId);
            return;
        }
        getBookId2(saveBookBean, 0, subjectId);
    }

    /**
     * First step of both chains: resolves the saved book name, held in bookId, to a tutorial id
     * and then looks up the chapter. The from argument is carried through every step, 1 for map
     * only and 0 for marker and map. An empty response resets by mode; a failed request in either
     * mode only hides the marker and leaves the map image as it was.
     */
    private static void getBookId2(UserLastVisitBookBean saveBookBean,
                                   final int from, final int subjectId) {
        GetBookIdModel model = new GetBookIdModel();
        model.getBookIdData(saveBookBean.getBookId(), new ResultCallBack<GetBookIdBean>() {
            @Override
            public void successCallBack(GetBookIdBean getBookIdBean) {
                if (null != getBookIdBean && null != getBookIdBean.getData()) {
                    int tutorialId = getBookIdBean.getData().getId();
                    getChapterIdByChapterName(saveBookBean, tutorialId, from, subjectId);
                } else {
                    if (from == 1) {
                        // 默认设置无图谱
                        handleSetNoKnowMap(subjectId);
                    } else if (from == 0) {
                        // 默认隐藏优学路径标记
                        handleHideOptimalStudyPart(subjectId);
                        // 默认设置无图谱
                        handleSetNoKnowMap(subjectId);
                    }
                }
            }

            @Override
            public void failedCallBack(String errorMsg) {
                handleHideOptimalStudyPart(subjectId);
            }
        });
    }

    /**
     * Second step: resolves the module and chapter names under the tutorial to a chapter id. From
     * 1 goes straight to page 1 of the knowledge data; from 0 first asks for the chapter's page
     * count.
     */
    private static void getChapterIdByChapterName(UserLastVisitBookBean saveBookBean,
                                                  final int tutorialId, final int from, final int subjectId) {
        GetBookIdModel model = new GetBookIdModel();
        model.getChapterIdByChapterName("" + tutorialId, saveBookBean.getMoudleName(), saveBookBean.getChapterName(), new ResultCallBack<ChapterIDBean>() {
            @Override
            public void successCallBack(ChapterIDBean chapterIDBean) {
                if (null != chapterIDBean && null != chapterIDBean.getData()) {
                    int chapterId = chapterIDBean.getData().getId();
                    if (from == 1) {
                        getPageMainKnowledgeData(saveBookBean, tutorialId, chapterId, 1, from, subjectId);
                    } else if (from == 0) {
                        getBookChapterBaseInfo(saveBookBean, tutorialId, chapterId, from, subjectId);
                    }
                } else {
                    if (from == 1) {
                        // 默认设置无图谱
                        handleSetNoKnowMap(subjectId);
                    } else if (from == 0) {
                        // 默认隐藏优学路径标记
                        handleHideOptimalStudyPart(subjectId);
                        // 默认设置无图谱
                        handleSetNoKnowMap(subjectId);
                    }
                }
            }

            @Override
            public void failedCallBack(String errorMsg) {
                handleHideOptimalStudyPart(subjectId);
            }
        });
    }

    /**
     * Reached only with from 0: reads the chapter's screen count and passes it on, so
     * getPageMainKnowledgeData can choose between one page and a page-by-page search.
     */
    private static void getBookChapterBaseInfo(UserLastVisitBookBean saveBookBean,
                                               final int tutorialId, final int chapterId, final int from, final int subjectId) {
        KnowledgeRelationModel model = new KnowledgeRelationModel();
        model.getBookChapterBaseInfo(tutorialId, chapterId, new ResultCallBack<BookChapterBaseInfoBean>() {
            @Override
            public void successCallBack(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
                if (null != bookChapterBaseInfoBean && null != bookChapterBaseInfoBean.getData()) {
                    int screenNum = bookChapterBaseInfoBean.getData().getScreenNum();
                    getPageMainKnowledgeData(saveBookBean, tutorialId, chapterId, screenNum, from, subjectId);
                } else {
                    if (from == 0) {
                        // 默认设置无图谱
                        handleSetNoKnowMap(subjectId);
                        // 默认隐藏优学路径标记
                        handleHideOptimalStudyPart(subjectId);
                    }
                }
            }

            @Override
            public void failedCallBack(String errorMsg) {
                handleHideOptimalStudyPart(subjectId);
            }
        });
    }

    /**
     * Chooses by page count: zero or less means no data, so the map is reset and the marker
     * hidden; one page is fetched once; more pages go to the page walk in
     * getPageMainKnowledgeData2. The map-only chain always arrives here with screenNum 1.
     */
    public static void getPageMainKnowledgeData(UserLastVisitBookBean saveBookBean,
                                                final int tutorialId, final int chapterId, final int screenNum,
                                                final int from, final int subjectId) {
        if (screenNum <= 0) {
            // 默认设置无图谱
            handleSetNoKnowMap(subjectId);
            // 默认隐藏优学路径标记
            handleHideOptimalStudyPart(subjectId);
        } else if (screenNum == 1) {
            KnowledgeRelationModel model = new KnowledgeRelationModel();
            model.getPageMainKnowledgeData(tutorialId, chapterId, 1, 0, new ResultCallBack<MainKnowledgeBean>() {
                @Override
                public void successCallBack(MainKnowledgeBean bean) {
                    // A usable response needs data, chapter data and a knowledge list all
                    // non-null; anything less counts as no map.
                    if (null != bean && null != bean.getData() && null != bean.getData().getChapterKnowledgeData() && null != bean.getData().getChapterKnowledgeData().getKnowledgeList()) {
                        if (from == 1) {
                            new KnowledgeMapDrawManager().startDrawMap(ApplicationGetter.get(), bean, subjectId);
                        } else if (from == 0) {
                            // A non-zero optimal flag on the single page shows the marker unless
                            // the subject is fixed-hide, and the map is drawn whether or not the
                            // flag is set.
                            if (bean.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                                if (!isFixedHideOptimalStudyPart(subjectId)) {
                                    handleShowOptimalStudyPart(subjectId);
                                }
                            } else {
                                // 默认隐藏优学路径标记
                                handleHideOptimalStudyPart(subjectId);
                            }
                            new KnowledgeMapDrawManager().startDrawMap(ApplicationGetter.get(), bean, subjectId);
                        }
                    } else {
                        if (from == 1) {
                            // 默认设置无图谱
                            handleSetNoKnowMap(subjectId);
                        } else if (from == 0) {
                            // 默认设置无图谱
                            handleSetNoKnowMap(subjectId);
                            // 默认隐藏优学路径标记
                            handleHideOptimalStudyPart(subjectId);
                        }
                    }
                }

                @Override
                public void failedCallBack(String errorMsg) {
                    handleHideOptimalStudyPart(subjectId);
                }
            });
        } else {
            // The counter lives in a one-element array so every nested callback in the page walk
            // reads and updates the same value.
            int[] curScreenNum = {1};
            getPageMainKnowledgeData2(saveBookBean, tutorialId, chapterId, screenNum, curScreenNum, subjectId);
        }
    }

    /**
     * Walks pages from curScreenNum[0] up to screenNum, one request at a time, stopping at the
     * first page with a non-zero optimal flag; the map is drawn from page 1's response only.
     * Example with screenNum 3: page 1 has flag 0, so the counter moves to 2; page 2 has flag 1,
     * so the marker shows and page 2 is cached. Had page 3 also been 0, the counter would reach 4,
     * pass 3, and the marker would be hidden.
     */
    public static void getPageMainKnowledgeData2(UserLastVisitBookBean saveBookBean,
                                                 final int tutorialId, final int chapterId, final int screenNum,
                                                 final int[] curScreenNum, int subjectId) {
        KLog.w("curScreenNum: " + curScreenNum[0]);
        KnowledgeRelationModel model = new KnowledgeRelationModel();
        model.getPageMainKnowledgeData(tutorialId, chapterId, curScreenNum[0], 0, new ResultCallBack<MainKnowledgeBean>() {
            @Override
            public void successCallBack(MainKnowledgeBean bean) {
                if (null != bean && null != bean.getData() && null != bean.getData().getChapterKnowledgeData() && null != bean.getData().getChapterKnowledgeData().getKnowledgeList()) {
                    if (curScreenNum[0] == 1) {
                        new KnowledgeMapDrawManager().startDrawMap(ApplicationGetter.get(), bean, subjectId);
                    }
                    if (bean.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                        if (!isFixedHideOptimalStudyPart(subjectId)) {
                            handleShowOptimalStudyPart(subjectId);
                            // 缓存标记优学路径页数信息
                            if (curScreenNum[0] > 1) {
                                // A flag found on page 1 is not cached; only a later page records
                                // its number.
                                saveOptimalStudyPartCache(saveBookBean, curScreenNum[0]);
                            }
                        }
                    } else {
                        curScreenNum[0]++;
                        // The next request is issued from inside the previous callback, so pages
                        // are fetched strictly in order.
                        if (curScreenNum[0] <= screenNum) {
                            getPageMainKnowledgeData2(saveBookBean, tutorialId, chapterId, screenNum, curScreenNum, subjectId);
                        } else {
                            // 默认隐藏优学路径标记
                            handleHideOptimalStudyPart(subjectId);
                        }
                    }
                } else {
                    // An unusable page ends the walk and hides the marker without trying later
                    // pages.
                    handleHideOptimalStudyPart(subjectId);
                }
            }

            @Override
            public void failedCallBack(String errorMsg) {
                handleHideOptimalStudyPart(subjectId);
            }
        });
    }

    // 根据 bookName 获取教程ID，再请求章节目录
    private static void getBookId(final String saveBookName, final int subjectId) {
        // Picker chain: book name to tutorial id, then the catalog. An empty response or a failure
        // at either step empties the list, so the picker does not keep rows from an earlier load.
        GetBookIdModel model = new GetBookIdModel();
        model.getBookIdData(saveBookName, new ResultCallBack<GetBookIdBean>() {
            @Override
            public void successCallBack(GetBookIdBean getBookIdBean) {
                if (null != getBookIdBean && null != getBookIdBean.getData()) {
                    int tutorialId = getBookIdBean.getData().getId();
                    getBookCatalog(tutorialId, subjectId, saveBookName);
                } else {
                    // 处理请求结果为空的情况
                    clearAndUpdateListView(subjectId);
                }
            }

            @Override
            public void failedCallBack(String errorMsg) {
                // 处理请求失败的情况
                clearAndUpdateListView(subjectId);
            }
        });
    }

    private static void getBookCatalog(final int tutorialId, final int subjectId, final String bookName) {
        KnowledgeRelationModel model = new KnowledgeRelationModel();
        // The tutorial id is sent as a string; a non-null data list goes to setNodeData with
        // first-match selection turned on.
        model.getUserBookCataKnowledgeInfo(tutorialId + "", new ResultCallBack<ChapterBean>() {
            @Override
            public void successCallBack(ChapterBean chapterBean) {
                if (null != chapterBean && null != chapterBean.getData()) {
                    setNodeData(chapterBean.getData(), subjectId, bookName, true);
                } else {
                    clearAndUpdateListView(subjectId);
                }
            }

            @Override
            public void failedCallBack(String errorMsg) {
                // 处理请求失败的情况
                clearAndUpdateListView(subjectId);
            }
        });
    }

    /**
     * Builds the picker tree from the flat catalog and replaces sDataList with its flattened rows.
     * Every item is stamped with the subject and book name, which the row-click handler later
     * compares, and items with a non-zero create value are dropped. Nodes whose names match the
     * static selection fields are locked to mark the current chapter.
     */
    private static void setNodeData(List<ChapterItemBean> chapterItemBeans, int subjectId,
                                    String bookName, boolean isSelectFirstChapterItemPosition) {
        // 按编号长度 3/6/9 构建三级章节树
        for (Iterator<ChapterItemBean> iterator = chapterItemBeans.iterator(); iterator.hasNext(); ) {
            ChapterItemBean chapterItem = iterator.next();
            chapterItem.setSubjectId(subjectId);
            chapterItem.setBookName(bookName);
            if (chapterItem.getCreate() != 0) {
                iterator.remove();
            }
        }
        List<TreeNode> tnList = new ArrayList<>();
        if (!com.dortevio.conmonmodule.utils.Utils.isEmpty(chapterItemBeans)) {
            for (int i = 0; i < chapterItemBeans.size(); i++) {
                // A root needs pid 0 and a three-character number; children are matched by number
                // prefix, not by pid. Example: 001 is a root, 001002 its child and 001002003 that
                // child's child; an item with a number of another length, or whose prefix matches
                // no parent, appears nowhere.
                if (chapterItemBeans.get(i).getPid() == 0 && chapterItemBeans.get(i).getNo().length() == 3) {
                    TreeNode<ChapterItemBean> treeNode = new TreeNode<>(chapterItemBeans.get(i));
                    treeNode.expandAll();
                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && treeNode.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                        // A root is locked on chapter name alone, with no module check.
                        treeNode.lock();
                    }
                    tnList.add(treeNode);

                    for (int j = 0; j < chapterItemBeans.size(); j++) {
                        if (chapterItemBeans.get(j).getNo().length() == 6
                                && chapterItemBeans.get(j).getNo().substring(0, 3)
                                .equals(chapterItemBeans.get(i).getNo())) {
                            TreeNode<ChapterItemBean> treeNode2 = new TreeNode<>(chapterItemBeans.get(j));
                            treeNode2.expandAll();
                            KLog.e("morgan", "--------第一级--------->  " + treeNode.getContent().getName());
                            KLog.e("morgan", "---第二级----->  " + treeNode2.getContent().getName());

                            // With a saved module, a second-level node is locked only when its
                            // root's name equals the module and its own name equals the chapter.
                            // Without one, only the first second-level node matching the chapter
                            // is locked, tracked by isSelectFirstChapterItemPosition, which
                            // getBookCatalog passes in as true.
                            if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectModuleNameItemPosition)) {
                                if (KnowledgeRelationActivity.selectModuleNameItemPosition.equals(treeNode.getContent().getName())) {
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && treeNode2.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                        treeNode2.lock();
                                    }
                                }
                            } else if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition) && treeNode2.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition) && isSelectFirstChapterItemPosition) {
                                // 只选中第一个匹配的二级章节
                                isSelectFirstChapterItemPosition = false;
                                treeNode2.lock();
                            }

                            treeNode.addChild(treeNode2);
                            for (int z = 0; z < chapterItemBeans.size(); z++) {
                                if (chapterItemBeans.get(z).getNo().length() == 9
                                        && chapterItemBeans.get(z).getNo().substring(0, 6)
                                        .equals(chapterItemBeans.get(j).getNo())) {
                                    TreeNode<ChapterItemBean> treeNode3 = new TreeNode<>(chapterItemBeans.get(z));
                                    treeNode3.expandAll();

                                    // Third-level nodes are locked on chapter name alone, so more
                                    // than one can be marked when names repeat.
                                    if (!TextUtils.isEmpty(KnowledgeRelationActivity.selectChapterItemPosition)
                                            && treeNode3.getContent().getName().equals(KnowledgeRelationActivity.selectChapterItemPosition)) {
                                        treeNode3.lock();
                                    }

                                    treeNode2.addChild(treeNode3);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The shared list is cleared only after the new tree is built, then refilled and the list
        // view notified.
        ListWidgetRemoteViewsFactory.sDataList.clear();
        // Flattened depth-first with parents before children; every node was expanded above, so
        // every kept item becomes a row.
        findDisplayNodes(tnList);
        tnList.clear();

        handleNotifyListDataChanged(subjectId);
    }

    private static void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            ListWidgetRemoteViewsFactory.sDataList.add(node);
            // Recurses only into expanded nodes with children, so a collapsed branch adds its own
            // row but none of its descendants.
            if (!node.isLeaf() && node.isExpand()){
                findDisplayNodes(node.getChildList());
            }
        }
    }
}
