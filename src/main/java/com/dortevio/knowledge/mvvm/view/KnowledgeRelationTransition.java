/*
 * A screen with no layout of its own that routes a launch request. getParam reads the launch
 * extras into fields and fills gaps from fallback keys. If the subject is still empty it is
 * guessed from the book name or path, and if the learning period is still empty it is guessed the
 * same way and then taken from the user's stage. enterNewKnowledgeMap packs the values into a
 * KnowledgeRelationData and starts the screen registered for a fixed action. The screen then
 * finishes. onNewIntent repeats the same path with the new intent, and the fields hold only the
 * most recently parsed values.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;

/**
 * 业务逻辑入口
 */
public class KnowledgeRelationTransition extends FragmentActivity {
    /**
     * Static, so it is shared by every instance; it is used only to post the delayed close in
     * enterOldKnowledgeMap.
     */
    private static final Handler mHandler = new Handler();
    private String subjectName;
    /**
     * Of these public keys, only TAG_FROM is used in this class, as the extra key that carries the
     * source value on to the target screen.
     */
    public static final String TAG_PATH = "book_path";
    public static final String ARG_BOOK_NAME = "book_name";
    public static final String TAG_CHAPTER_NAME = "ChapterName";
    public static final String TAG_SUBJECT_NAME = "subjectName";
    public static final String TAG_FROM = "tag_from";
    private String bookName;
    /**
     * Secondary book name, passed on as the second book id; it receives the original name when an
     * index book name replaces the main one.
     */
    private String bookName2;
    private String bookPath;
    private String moduleName;
    private String chapterName;
    private String from;
    private String learnPeriod;

    private String mTaskId;
    private String catalogList;
    private int limitType;
    private boolean chooseBookIfNeed;
    private String mJumpKnowId;
    private String mJumpKnowName;
    private String mJumpKnowQuesIds;
    private String mJumpKnowModuleId;
    // 免累产品手册
    private boolean mJumpProduceBookDownload;
    private String mJumpProduceBookId;
    private boolean mJumpProduce;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getParam ends by calling finish on every path, so this screen never stays open.
        getParam(intent);
    }

    /**
     * 获取出入参数
     * @param intent
     */
    private void getParam(Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras at all, nothing is launched and the screen just closes.
        if (bundle == null) {
            finish();
            return;
        }

        // Logs every extra as key=value, so the exact input of each launch can be seen in the log.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            KLog.w(key + "=" + value);
        }

        // 学科
        subjectName = bundle.getString("subject");
        // The key "subject" wins, "ai_subject" is the fallback, and the book-based guess further
        // down is the last resort.
        if (TextUtils.isEmpty(subjectName)) {
            subjectName = bundle.getString("ai_subject");
        }
        // 学段
        learnPeriod = bundle.getString("learnPeriod");
        //书名,包括全称和简称
        bookName = bundle.getString("bookName");
        bookName2 = bundle.getString("bookName2");
        if (TextUtils.isEmpty(bookName)) {
            bookName = bundle.getString("fileName");
        }
        //课外，扫描结果
        String indexBookName = bundle.getString("indexBookName");
        // Example: bookName "A" and indexBookName "B" give bookName "B" and bookName2 "A". This
        // overwrites any bookName2 extra that was read above.
        if (!TextUtils.isEmpty(indexBookName)) {
            bookName2 = bookName;
            bookName = indexBookName;
        }
        //外部传入path路径
        bookPath = bundle.getString("pathTutorship");
        // "pathTutorship" takes priority over "path".
        if (TextUtils.isEmpty(bookPath)) {
            bookPath = bundle.getString("path");
        }
        //语文有单元，
        moduleName = bundle.getString("moduleName");
        // 学习地图章节标题
        chapterName = bundle.getString("unitName");
        // "unitName" takes priority over "chapterName".
        if (TextUtils.isEmpty(chapterName)) {
            chapterName = bundle.getString("chapterName");
        }
        // 来源
        from = bundle.getString("from");

        //==========以下仅仅对于新的学习地图==========
        mTaskId = bundle.getString("taskid");
        catalogList = bundle.getString("catalogList");
        // Missing keys give 0 from getInt and false from getBoolean.
        limitType = bundle.getInt("limitType");
        chooseBookIfNeed = bundle.getBoolean("chooseBookIfNeed");
        mJumpKnowId = bundle.getString("jump_knowledge_id");
        mJumpKnowName = bundle.getString("jump_knowledge_name");
        mJumpKnowQuesIds = bundle.getString("jump_knowledge_ques_ids");
        mJumpKnowModuleId = bundle.getString("jump_knowledge_module_id");
        mJumpProduceBookDownload = bundle.getBoolean("product_manuals_book_downloaded");
        mJumpProduceBookId = bundle.getString("product_manuals_bookid");
        mJumpProduce = bundle.getBoolean("product_manuals");

        // Read from the intent rather than the bundle; -1 when absent, and passed on unchanged as
        // "mode_type".
        int mTestMode = intent.getIntExtra("mode_type", -1);

        if (TextUtils.isEmpty(subjectName)) {
            // Example: an empty subject with bookName "…数学…" becomes "数学".
            subjectName = getSubjectNameFromBook(bookName, bookPath);
        }
        if (TextUtils.isEmpty(learnPeriod)) {
            //从书本获取一次
            learnPeriod = getLearnPeriodFromBook(bookName, bookPath);
        }
        // 仍为空则取用户学段
        if (TextUtils.isEmpty(learnPeriod)) {
            learnPeriod = Utils.getUserStage(this);
        }

        if (!"英语".equals(subjectName) &&
                !"数学".equals(subjectName) &&
                !"语文".equals(subjectName) &&
                !"物理".equals(subjectName) &&
                !"化学".equals(subjectName) &&
                !"生物".equals(subjectName) &&
                !"科学".equals(subjectName)) {

        }
        boolean isHighAge = !"高中".equals(learnPeriod);

        enterNewKnowledgeMap(subjectName, bookName, bookName2, bookPath,
                moduleName, chapterName, from, mTaskId, catalogList,
                limitType, chooseBookIfNeed, mJumpKnowId, mJumpKnowName, mJumpKnowQuesIds,
                mJumpKnowModuleId, mJumpProduceBookDownload, mJumpProduceBookId, mJumpProduce, mTestMode);
        // Closing right after the hand-off keeps this routing screen out of the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-parses using the new intent passed in, so a second launch while this instance exists
        // is routed the same way.
        getParam(intent);
    }

    /**
     * 进入旧知识树
     */
    private void enterOldKnowledgeMap(Bundle bundle) {
        String packageName = "com.dortevio.nss";
        String className = "com.dortevio.nss.danan.DanAnMap";
        Intent intent = new Intent();
        String action = bundle.getString("action");
        // With an action, the intent is implicit but limited to that package; without one, the
        // fixed component is addressed directly.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
            intent.setPackage(packageName);
        } else {
            intent.setComponent(new ComponentName(packageName, className));
        }
        intent.putExtras(bundle);
        // A failed start, such as no matching activity, is only printed, so the delayed close
        // below still runs.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After 1000 ms, background activities are cleared through the application object and this
        // screen finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KnowledgeApplication.getApplication().clearBackGroundActivity();
                finish();
            }
        }, 1000);
    }

    /**
     * 启动新知识树通用界面-代码启动
     *
     * @param subjectName     学科
     * @param bookName        书本名字
     * @param bookPath        书本路径
     * @param moduleName      单元名
     * @param chapterName     章节名
     * @param from            来源
     * @param mTaskId         任务id
     * @param catalogList     目录列表
     * @param limitType       限制类型
     * @param mJumpKnowId     跳转的id
     * @param mJumpKnowName   跳转的知识点
     * @param mJumpKnowQuesIds 跳转的习题
     * @param mJumpKnowModuleId 跳转的module
     * @param jumpProduceBookDownload 免累学，书籍是否下载
     * @param jumpProduceBookId 免累学书籍id
     * @param jumpProduce     是否为免累学习册
     * @param mTestMode
     */
    private void enterNewKnowledgeMap(String subjectName, String bookName,
                                      String bookName2, String bookPath,
                                      String moduleName, String chapterName,
                                      String from, String mTaskId,
                                      String catalogList, int limitType,
                                      boolean chooseBookIfNeed, String mJumpKnowId, String mJumpKnowName, String mJumpKnowQuesIds, String mJumpKnowModuleId, boolean mJumpProduceBookDownload, String mJumpProduceBookId,boolean jumpProduce, int mTestMode) {

        Log.d("transition", "subjectName=" + subjectName + "\nbookName=" + bookName
                + "\nbookPath=" + bookPath + "\nmoduleName=" + moduleName
                + "\nchapterName=" + chapterName + "\nfrom=" + from);

        Intent intent = new Intent();
        // The target is resolved by this action string through intent filters; startActivity
        // throws ActivityNotFoundException when nothing matches, and it is not caught here.
        intent.setAction("com.dortevio.knowledge.mvvm.view.knowledgerelationactivity");
        KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
        knowledgeRelationData.setmSubjectName(subjectName);
        // The book name itself is stored as the book id.
        knowledgeRelationData.setmBookId(bookName);
        knowledgeRelationData.setmBookId2(bookName2);
        knowledgeRelationData.setmPath(bookPath);
        knowledgeRelationData.setModuleName(moduleName);
        knowledgeRelationData.setmChapterName(chapterName);

        knowledgeRelationData.setmTaskId(mTaskId);
        knowledgeRelationData.setmCatalogList(catalogList);
        knowledgeRelationData.setmLimitType(limitType);
        knowledgeRelationData.setChooseBookIfNeed(chooseBookIfNeed);
        knowledgeRelationData.setJumpKnowId(mJumpKnowId);
        knowledgeRelationData.setJumpKnowName(mJumpKnowName);
        knowledgeRelationData.setJumpKnowQuesIds(mJumpKnowQuesIds);
        knowledgeRelationData.setJumpKnowModuleId(mJumpKnowModuleId);
        knowledgeRelationData.setJumpProduceBookDownload(mJumpProduceBookDownload);
        knowledgeRelationData.setJumpProduceBookId(mJumpProduceBookId);
        knowledgeRelationData.setJumpProduce(jumpProduce);

        // The source value and mode_type are sent as separate extras, outside the data object.
        intent.putExtra("knowledgerelationData", knowledgeRelationData);
        intent.putExtra(TAG_FROM, from);
        intent.putExtra("mode_type", mTestMode);
        startActivity(intent);
    }

    /**
     * 根据书名获取学科
     *
     * @param bookName 书名 优先获取
     * @param bookPath 路径 值位空获取
     * @return
     */
    private String getSubjectNameFromBook(String bookName, String bookPath) {
        // bookName is checked first, and the path is used only when the name is empty. The checks
        // run in the order 数学, 英语, 语文, so a name containing both 数学 and 英语 gives 数学. With no
        // match, or with both inputs empty, the result is "" and never null.
        String subjectName = "";
        if (!TextUtils.isEmpty(bookName)) {
            if (bookName.contains("数学")) {
                subjectName = "数学";
            } else if (bookName.contains("英语")) {
                subjectName = "英语";
            } else if (bookName.contains("语文")) {
                subjectName = "语文";
            } else {
                subjectName = "";
            }
        } else if (!TextUtils.isEmpty(bookPath)) {
            if (bookPath.contains("数学")) {
                subjectName = "数学";
            } else if (bookPath.contains("英语")) {
                subjectName = "英语";
            } else if (bookPath.contains("语文")) {
                subjectName = "语文";
            } else {
                subjectName = "";
            }
        }
        return subjectName;
    }

    /**
     * 名字包含高中，则为高中
     *
     * @param bookName
     * @param bookPath
     * @return
     */
    private String getLearnPeriodFromBook(String bookName, String bookPath) {
        // Same priority as the subject lookup: the path counts only when the name is empty, and
        // the result is "高中" or "".
        String learnPeriod = "";
        if (!TextUtils.isEmpty(bookName)) {
            if (bookName.contains("高中")) {
                learnPeriod = "高中";
            } else {
                learnPeriod = "";
            }
        } else if (!TextUtils.isEmpty(bookPath)) {
            if (bookPath.contains("高中")) {
                learnPeriod = "高中";
            } else {
                learnPeriod = "";
            }
        }
        return learnPeriod;
    }
}
