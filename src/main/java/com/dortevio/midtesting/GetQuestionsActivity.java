/*
 * Shows a loading screen while question data is fetched over HTTP, turned into a paper JSON string
 * and handed to the exercise screen through an implicit Intent. Intent extras choose one of two
 * paths. With a single url, QsTask GETs it, checks msgCode 309, passes the body through
 * QuestionContent and converts it in downloadEnd before enterDiagnostic launches. With a
 * whole-class bean, AsyncTasks chain on one shared executor and add their results to
 * mEnglishMapList or mChineseMapList; buildJsonData then merges these, and startActivity(String)
 * launches. Failures go through doFailed to the Handler, and finish sends one broadcast carrying
 * isSuccess.
 */
package com.dortevio.midtesting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dortevio.Config;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.data.BeanGetQuesWholeClass;
import com.dortevio.midtesting.net.DiagnosisNetQuestion;
import com.dortevio.midtesting.net.HttpGetUtil;
import com.dortevio.midtesting.net.HttpPostUtil;
import com.dortevio.midtesting.net.PaperContentQuestionUtil;
import com.dortevio.midtesting.reciteword.BeanWholeClass;
import com.dortevio.midtesting.utils.GetQuestionExecutor;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.midtesting.utils.QuestionRule;
import com.dortevio.questionpush.good.QuestionContent;
import com.dortevio.user.UserInfo;
import com.dortevio.util.ContextUtil;
import com.dortevio.util.EmptyUtil;
import com.dortevio.util.FileUtil;
import com.dortevio.util.NetUtil;
import com.dortevio.util.SubjectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从互联网获取题目
 */
public class GetQuestionsActivity extends BaseActivity {
    /**
     * Sent only from onCreate, when a single-url launch has no url; the handler shows a toast and
     * finishes.
     */
    private static final int MSG_EXIT = 100; // 退出

    /**
     * Starts fetching; onCreate posts it, so the fetch begins after onCreate returns and the
     * loading layout is in place.
     */
    private static final int MSG_GETQUESTION = 101;

    /**
     * msg.obj may carry a message to show; this outcome opens the network-settings dialog and does
     * not finish the activity itself.
     */
    private static final int MSG_GET_FAIL_NET_DLG = 102;

    /**
     * msg.obj may carry a hint; this outcome shows a toast and then finishes, which broadcasts a
     * failed result.
     */
    private static final int MSG_GET_FAIL_TOAST = 103;

    /**
     * Default value for the "identity" extra; while identity still equals it, enterDiagnostic
     * leaves the "identity" extra out.
     */
    protected static final int sErrorIndentity = -1;

    /**
     * Base for every English endpoint; the trailing slash lets request paths be appended directly.
     */
    private static final String ENGLISH_ENV = Config.HOST_EN + "/";

    /**
     * Base for the Chinese endpoints; GetEnglishLessonContent53 also builds its URL from it.
     */
    private static final String CHINESE_ENV = Config.HOST_CN + "/";


    /**
     * Spinning loading image; stopAnim cancels its animation before the next screen is launched.
     */
    private ImageView imageView;
    /**
     * Text under the spinner, set to the waiting message in onCreate.
     */
    private TextView tipView;
    /**
     * 互联网题目数据地址
     */
    private String url;

    /**
     * 从哪启动
     */
    private int from;

    /**
     * 用户身份
     */
    private int identity;

    /**
     * 题目数据
     */
    private String questionJsonData;

    /**
     * 学科ID
     */
    private int subjectId;

    /**
     * 单元索引
     */
    private int unitIndex;
    /**
     * 试卷编码(请求题目用到)
     */
    private String pcKey;

    /**
     * 知识点id列表
     */
    private ArrayList<String> knowIdList;

    /**
     * 知识点名称列表
     */
    private ArrayList<String> knowNameList;

    /**
     * Holds the latest response, replaced by each toAssemblyData call; onPause stops it and
     * handleDownResIntent reads its resource map.
     */
    private QuestionContent qc;

    /**
     * 取题是否成功，关闭时随广播发出
     */
    private boolean isSuccess = false;

    /**
     * 是否已经退出
     */
    protected boolean isQuit;

    /**
     * 试卷名字
     */
    private String paper_name;

    /**
     * 套题个数
     */
    private String paper;
    /**
     * 年级
     */
    private String grade;
    /**
     * Read from the "isPush" extra (default false) and forwarded unchanged by enterDiagnostic.
     */
    private boolean isPush;

    /**
     * Set once in onCreate; it picks the task chain and stops onPause from finishing the activity
     * while whole-class tasks run.
     */
    private boolean isWholeClass;
    /**
     * Value of the "file_id" extra; buildJsonData stores it as the whole-class catalog in
     * mBeanWholeClass.
     */
    private String mFiledId;
    /**
     * Parsed from the "beanGetQuesWholeClass" JSON extra; its type and catalog tree decide which
     * tasks run and which catalog ids go into each request.
     */
    private BeanGetQuesWholeClass beanGetQuesWholeClass;
    /**
     * Read in both modes but passed on only by enterDiagnostic, the single-url launch.
     */
    private boolean autoJumpToKnowledgePointVideo;
    /**
     * Taken from "learnPeriod" or, when that is absent, from "eduStage"; forwarded under the
     * "eduStage" key.
     */
    private String learnPeriod = null;// 学段信息


    /**
     * 拿全班答案时候生存json字符
     */
    private BeanWholeClass mBeanWholeClass = new BeanWholeClass();

    /**
     * 英文题库，放入题目信息的map，为针对数据处理准备
     */
    private List<Map<String, Object>> mEnglishMapList = new ArrayList<>();

    /**
     * 语文题库，放入题目信息的map，为针对数据处理准备
     */
    private List<Map<String, Object>> mChineseMapList = new ArrayList<>();
    /**
     * Built by GetChineseList through QuestionRule.setMapValue; handleWholeClassChnData looks up
     * each returned question id here to fill in its "typeId".
     */
    private Map<String, Object> mPopoMap;
    /**
     * Read from the "popo_ids" extra; printPopoList logs its entries.
     */
    private ArrayList<String> mPopoIdList;
    /**
     * 英文取单词时存放的单词集合
     */
    private ArrayList<String> mWordsList = new ArrayList<>();
    /**
     * 全班英语取单词时的全部单词集合
     */
    private List<String> wholeClassAllWords = new ArrayList<>();


    /**
     * 用于执行所有异步任务的线程池
     */
    private GetQuestionExecutor getQuestionExecutor;

    /**
     * When true, toAssemblyData calls qc.start() and handleDownResIntent adds no resource map;
     * when false, only qc.getContent() is read and the resource map goes to the next screen.
     */
    private boolean isDownloadResNow = false;

    /**
     * Created during field initialisation, so it delivers on the thread that builds the activity;
     * every toast, dialog and finish for a start or failure is run here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case is a MSG_ constant; doFailed sets what and obj, and onCreate sends the
            // empty messages.
            switch (msg.what) {
                case MSG_EXIT:
                    Toast.makeText(GetQuestionsActivity.this, "未获取到知识点参数", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case MSG_GETQUESTION:
                    // Whole-class routing: subject 3 is English and subject 1 is Chinese; any
                    // other subject uses the single-url fetch.
                    if (isWholeClass) {
                        if (subjectId == 3) {
                            UserInfo userInfo = new UserInfo(GetQuestionsActivity.this);
                            if (userInfo.isPrimarySchool()) {
                                int type = beanGetQuesWholeClass.getType();
                                // Types 1 and 3 begin with the word list (GetWordDetailByIds later
                                // chains lessons for 3), type 2 fetches lesson questions only.
                                if (type == 1 || type == 3) {
                                    new GetWordList(GetQuestionsActivity.this).executeOnExecutor(getQuestionExecutor);
                                } else if (type == 2) {
                                    new GetEnglishLesson(GetQuestionsActivity.this).executeOnExecutor(getQuestionExecutor);
                                }
                            } else {
                                // Users outside primary school take the single-url fetch, even for
                                // English.
                                getQuestions();
                            }
                        } else if (subjectId == 1) {
                            new GetChineseList(GetQuestionsActivity.this).executeOnExecutor(getQuestionExecutor);
                        } else {
                            getQuestions();
                        }
                    } else {
                        getQuestions();
                    }
                    break;

                case MSG_GET_FAIL_NET_DLG:
                    // obj is null when doFailedNetDlg was given null, which every caller in this
                    // class does, so the resource-string message is shown.
                    String errMsg = (String) msg.obj;
                    if (!EmptyUtil.isEmpty(errMsg)) {
                        NetUtil.startDialogNetSetting(GetQuestionsActivity.this, errMsg, true, true);
                    } else {
                        NetUtil.startDialogNetSetting(GetQuestionsActivity.this, R.string.net_mistake, true, true);
                    }
                    break;
                case MSG_GET_FAIL_TOAST:
                    String msgHint = (String) msg.obj;
                    // A null or empty hint is replaced with the bad-network string before the
                    // toast.
                    if (msgHint == null || msgHint.isEmpty()) {
                        msgHint = getResources().getString(R.string.tip_badnet);
                    }
                    Toast.makeText(GetQuestionsActivity.this, msgHint, Toast.LENGTH_SHORT).show();
                    // doFailed has already cleared isSuccess, so the broadcast sent from finish
                    // reports false.
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any branch below can queue a task on it; onDestroy shuts it down.
        getQuestionExecutor = new GetQuestionExecutor();
        LogUtil.d("~");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing "isWholeClass" reads as false, which selects the single-url set of extras.
            isWholeClass = bundle.getBoolean("isWholeClass");
            if (isWholeClass) {
                // from defaults to 1 in both modes; values 3 and 6 change which extras are sent
                // and how the next screen is started.
                from = bundle.getInt("from", 1);
                subjectId = bundle.getInt("subjectId");
                grade = bundle.getString("grade");
                mFiledId = bundle.getString("file_id");
                mPopoIdList = bundle.getStringArrayList("popo_ids");
                printPopoList(mPopoIdList);
                String temp = bundle.getString("beanGetQuesWholeClass");
                // Gson returns null for a null JSON string, so the null check below substitutes an
                // empty bean rather than leaving the field null.
                beanGetQuesWholeClass = new Gson().fromJson(temp, BeanGetQuesWholeClass.class);
                if (null == temp) {
                    beanGetQuesWholeClass = new BeanGetQuesWholeClass();
                }
                // Whole-class tasks start here directly instead of through MSG_GETQUESTION;
                // subjects other than 1 and 3 start nothing in this branch.
                if (subjectId == 1) {
                    gotoChinese();
                } else if (subjectId == 3) {
                    gotoPrimaryEnglish();
                }
            } else {
                url = bundle.getString("url");
                from = bundle.getInt("from", 1);
                // Missing "identity" leaves the sentinel, which later keeps the extra off the
                // outgoing Intent.
                identity = bundle.getInt("identity", sErrorIndentity);
                subjectId = bundle.getInt("subjectId");
                learnPeriod = bundle.getString("learnPeriod");
                // Fallback key: a caller that sends only "eduStage" still fills learnPeriod.
                if (null == learnPeriod) {
                    learnPeriod = bundle.getString("eduStage");
                }
                grade = bundle.getString("grade");
                // Only launches with from == 3 carry a module index and paper key; enterDiagnostic
                // forwards them under the same condition.
                if (from == 3) {
                    unitIndex = bundle.getInt("moduleIndex", 0);
                    pcKey = bundle.getString("key", null);
                }
                knowIdList = bundle.getStringArrayList("knowIdList");
                knowNameList = bundle.getStringArrayList("knowNameList");
                paper_name = bundle.getString("paper_name");
                paper = bundle.getString("paper");
                isPush = bundle.getBoolean("isPush", false);
                // Without a url there is nothing to fetch, so MSG_EXIT shows "未获取到知识点参数" and
                // closes.
                if (url != null) {
                    handler.sendEmptyMessage(MSG_GETQUESTION);
                } else {
                    handler.sendEmptyMessage(MSG_EXIT);
                }
            }

            // Read after the mode branches so both modes pick it up.
            autoJumpToKnowledgePointVideo = bundle.getBoolean("autoJumpToKnowledgePointVideo", false);
            log(" url = " + url);
            log(" from = " + from);
        }
        // Task results reach onPostExecute on this same thread only after onCreate returns, so the
        // views below exist before any callback uses them.
        setContentView(R.layout.ce_loading_dialog);
        imageView = (ImageView) findViewById(R.id.loading_img);
        // Loading animation runs until stopAnim cancels it or the activity closes.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.ce_loading_animation);
        imageView.startAnimation(operatingAnim);
        tipView = (TextView) findViewById(R.id.loading_tip);
        tipView.setText(R.string.wait_getquestions_net);
    }

    /**
     * Logs each id at level 2; a missing "popo_ids" extra gives null, which is skipped.
     */
    private void printPopoList(List<String> mPopoList) {
        if (null == mPopoList) {
            return;
        }
        for (int i = 0; i < mPopoList.size(); i++) {
            log(2, "popId = " + mPopoList.get(i));
        }
    }

    /**
     * Primary-school users with type 1, 3 or 4 start from the word list, and GetWordDetailByIds
     * goes on to lessons for 3 and 4; type 2 fetches lessons only; other types start nothing.
     * Other users fall back to getQuestions.
     */
    private void gotoPrimaryEnglish() {
        UserInfo userInfo = new UserInfo(GetQuestionsActivity.this);
        if (userInfo.isPrimarySchool()) {
            int type = beanGetQuesWholeClass.getType();
            if (type == 1
                    || type == 3
                    || type == 4) {
                new GetWordList(GetQuestionsActivity.this).executeOnExecutor(getQuestionExecutor);
            } else if (type == 2) {
                new GetEnglishLesson(GetQuestionsActivity.this).executeOnExecutor(getQuestionExecutor);
            }
        } else {
            getQuestions();
        }
    }

    /**
     * Starts the Chinese chain: GetChineseList POSTs the catalogs, then GetChineseQuestion fetches
     * the questions.
     */
    private void gotoChinese() {
        new GetChineseList(this).executeOnExecutor(getQuestionExecutor);
    }

    /**
     * Passes the url field as the task's only parameter; QsTask reads params[0].
     */
    private void getQuestions() {
        QsTask task = new QsTask();
        task.executeOnExecutor(getQuestionExecutor, url);
    }

    /**
     * finish can run several times (back key, onPause, failures, after launching), so isQuit
     * limits the broadcast to one per instance; enterDiagnostic also checks isQuit.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isQuit) {
            sendBroadcast();
            isQuit = true;
        }
    }

    /**
     * Request code 100 is the exercise screen started for a result when from == 6; result 100 or
     * 101 is passed on to this activity's caller, and any result for 100 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == 100) {
            if (resultCode == 100 || resultCode == 101) {
                log(0, " resultCode = " + resultCode);
                setResult(resultCode);
            }
            finish();
        }
    }

    /**
     * Builds the exercise Intent from questionJsonData and the launch extras. If isQuit is already
     * set, for example because onPause finished the activity while data was being prepared,
     * nothing is launched.
     */
    protected void enterDiagnostic() {
        log("enterDiagnostic isQuit = " + isQuit);
        // Cache directory is created even when the isQuit check below returns early.
        FileUtil.createDir(Define.CACHE_PATH);
        if (isQuit) {
            log(2, "Warn: isQuit = " + isQuit);
            return;
        }
        stopAnim();
        Intent it = new Intent();
        it.putExtra("from", from);
        it.putExtra("data", questionJsonData);
        it.putExtra("subject", SubjectUtil.getSubjectNameById(subjectId));
        // Mirrors onCreate: moduleIndex and key exist only for from == 3.
        if (from == 3) {
            it.putExtra("moduleIndex", unitIndex);
            it.putExtra("key", pcKey);
        }
        if (identity != sErrorIndentity) {
            it.putExtra("identity", identity);
        }
        it.putStringArrayListExtra("knowIdList", knowIdList);
        it.putStringArrayListExtra("knowNameList", knowNameList);
        it.putExtra("paper_name", paper_name);
        it.putExtra("paper", paper);
        it.putExtra("grade", grade);
        it.putExtra("isPush", isPush);
        it.putExtra("eduStage", learnPeriod);
        it.putExtra("autoJumpToKnowledgePointVideo", autoJumpToKnowledgePointVideo);
        handleDownResIntent(it);
        // Default action; for primary-school users it is replaced below, so only one action is
        // ever set.
        it.setAction("com.dortevio.midtesting.action.exercise");
        UserInfo userInfo = new UserInfo(GetQuestionsActivity.this);
        if (userInfo.isPrimarySchool()) {
            it.setAction("dortevio.action.diagnosis.primary.school");//小学APP 点读机进入需要特殊处理
        }
        // from == 6 waits in onActivityResult; otherwise finish runs right away, and because
        // isSuccess was set before this call the broadcast reports true.
        if (from == 6) {
            startActivityForResult(it, 100);
        } else {
            startActivity(it);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log(" keyCode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Broadcasts the outcome as boolean extra "result"; finish guards the call with isQuit so each
     * instance sends it at most once.
     */
    protected void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.dortevio.midtesting.getquestion.net");
        intent.putExtra("result", isSuccess);
        sendBroadcast(intent);
        log(2, hashCode() + " sendBroadcast  isSuccess = " + isSuccess);
    }

    /**
     * Tag is the class's simple name; level is passed to PrintLog unchanged.
     */
    protected static void log(int level, String msg) {
        String tag = GetQuestionsActivity.class.getSimpleName();
        PrintLog.printLog(tag, msg, level);
    }

    /**
     * Default level 1.
     */
    protected static void log(String msg) {
        log(1, msg);
    }

    /**
     * Both null checks allow a call before the view exists or after the animation has already been
     * cleared.
     */
    protected void stopAnim() {
        if (imageView != null) {
            Animation ani = imageView.getAnimation();
            if (ani != null) {
                ani.cancel();
            }
        }

    }

    /**
     * In single-url mode, losing the foreground finishes the activity, so a later enterDiagnostic
     * sees isQuit and does not launch; whole-class mode keeps waiting. qc.stop halts whatever
     * QuestionContent is doing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
        if (!isWholeClass) {
            finish();
        }
        if (qc != null) {
            qc.stop();
        }
    }

    /**
     * shutdownNow stops the shared executor so no queued task starts after destruction; tasks
     * still in flight meet a cleared WeakReference or a dead context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getQuestionExecutor.shutdownNow();
        log("onPause");
    }

    /**
     * Fetches the url off the main thread; onPostExecute decides on the main thread whether the
     * body is usable.
     */
    class QsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            log(" url = " + url);
            String response = HttpGetUtil.sendGet(url);
            log(" response = " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            boolean isOk = false;
            // A null body, an empty body, text that is not JSON, a missing msgCode (getInt throws)
            // or any code other than 309 all leave isOk false; for example {"msgCode":200} opens
            // the retry dialog.
            if (null != result && !result.isEmpty()) {
                try {
                    JSONObject obj = new JSONObject(result);
                    isOk = obj.getInt("msgCode") == 309;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (isOk) {
                // A failed resource download ends in the retry dialog.
                toAssemblyData(result, (downloadContent, success) -> {
                    downloadEnd(downloadContent, success);
                });
            } else {
                // 提示取题失败，重试
                doFailedNetDlg(null);
            }
        }
    }

    /**
     * 组装数据
     *
     * @param content
     * @param onAllDownloadFinishedListener
     */
    private void toAssemblyData(String content,
            QuestionContent.OnAllDownloadFinishedListener onAllDownloadFinishedListener) {
        // Creates the cache directory, wraps the response in a new QuestionContent and registers
        // the listener. Whether the listener is called inside this method depends on
        // isDownloadResNow.
        String dir = Define.CACHE_PATH;
        com.dortevio.middleschoolsync.index.Util.createDir(dir);
        // Replacing qc on every call means onPause and handleDownResIntent act on the most recent
        // response.
        qc = new QuestionContent(dir, content);
        qc.setOnAllDownloadFinishedListener(onAllDownloadFinishedListener);
        //立即下载资源时执行start方法，否则只取内容
        if (isDownloadResNow) {
            // A non-null return triggers the callback at once with success true; a null return
            // makes no callback here and leaves the registered listener to qc.
            String returnContent = qc.start();
            if (returnContent != null) {
                onAllDownloadFinishedListener.OnAllDownloadFinished(returnContent, true);
            }
        } else {
            // On this branch the listener always receives success true, with whatever text
            // getContent returns.
            String returnContent = qc.getContent();
            onAllDownloadFinishedListener.OnAllDownloadFinished(returnContent, true);
        }
    }

    /**
     * Opens the network dialog and leaves the activity open.
     */
    private void doFailedNetDlg(String msg) {
        doFailed(MSG_GET_FAIL_NET_DLG, msg);
    }

    /**
     * Shows a toast and then finishes the activity.
     */
    private void doFailedToast(String msg) {
        doFailed(MSG_GET_FAIL_TOAST, msg);
    }

    /**
     * Clears isSuccess first so any later finish broadcasts false; Message.obtain takes a pooled
     * message, and the handler shows the UI outcome on its own thread.
     */
    private void doFailed(int what, String msg) {
        isSuccess = false;
        Message message = Message.obtain();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Wraps questions in a PaperContent with type 1 and score and time -1, the same header values
     * buildJsonData writes by hand for whole-class data.
     */
    public String getJsonData(PaperContent.Question[] questions) {
        PaperContent.Quiz quiz = new PaperContent.Quiz();
        quiz.questions = questions;
        PaperContent paperContent = new PaperContent();
        paperContent.quiz = quiz;
        paperContent.type = 1;
        paperContent.score = -1;
        paperContent.time = -1;
        String jsonString = paperContent.writeToJsonString();
        return jsonString;
    }

    /**
     * On success, DiagnosisNetQuestion parses the content and its questions are serialised into
     * questionJsonData. With a count of 0 the field keeps its previous value, yet isSuccess is
     * still set and enterDiagnostic still runs.
     */
    private void downloadEnd(String result, boolean isSuccess) {
        if (isSuccess) {
            DiagnosisNetQuestion net = new DiagnosisNetQuestion(result);
            int qcount = net.getCount();
            if (qcount > 0) {
                // 构造提交数据
                PaperContent.Question[] questions = new PaperContent.Question[qcount];
                for (int i = 0; i < qcount; i++) {
                    questions[i] = net.getQuestion(i);
                }
                questionJsonData = getJsonData(questions);
            }
            // Set before enterDiagnostic because that method may call finish, whose broadcast must
            // report true.
            this.isSuccess = true;
            enterDiagnostic();
        } else {
            //资源下载不成功
            doFailedNetDlg(null);
        }
    }

    /**
     * 获取机器唯一标识
     *
     * @return 机器号
     */
    private static String getMachineId() {
        // Starts as "0" so a device-id lookup that throws still yields a value for the machine_no
        // parameter sent with every whole-class request.
        String machineId = "0";
        try {
            machineId = TestConstantUtil.getDevicesId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return machineId;
    }

    /**
     * 获取子目录Id为fatherId的英语全班目录Id，以逗号分隔
     *
     * @return
     */
    private static String getWholeClassEngCataIdsStr(BeanGetQuesWholeClass bean, String fatherId) {
        // Walks two levels and collects the id of each top catalog that has a child whose id
        // equals fatherId, joined by commas. For example, A with children [X,Y] and B with [Y]:
        // fatherId Y gives "A,B" and X gives "A". No match gives "". isFirst keeps a leading comma
        // out.
        StringBuilder catalogIds = new StringBuilder();
        List<BeanGetQuesWholeClass.Catalog> catalogs = bean.getCatalogs();
        boolean isFirst = false;
        for (BeanGetQuesWholeClass.Catalog catalog1 : catalogs) {
            // 最小的父父亲Id
            List<BeanGetQuesWholeClass.Catalog> catalogs1 = catalog1.getChilds();
            for (BeanGetQuesWholeClass.Catalog catalog2 : catalogs1) {
                // 父亲id
                if (fatherId.equals(catalog2.getId())) {
                    if (!isFirst) {
                        isFirst = true;
                    } else {
                        catalogIds.append(",");
                    }
                    catalogIds.append(catalog1.getId());
                }
            }
        }
        return catalogIds.toString();
    }

    /**
     * 获取英语全班第一个目录的名称
     *
     * @return
     */
    private static String getWholeClassEngCatalogName(BeanGetQuesWholeClass bean) {
        // The loop breaks after one pass, so the result is the first catalog's name, or "" when
        // the list is empty.
        String catalogName = "";
        List<BeanGetQuesWholeClass.Catalog> catalogs = bean.getCatalogs();
        for (BeanGetQuesWholeClass.Catalog catalog : catalogs) {
            catalogName = catalog.getName();
            break;
        }
        return catalogName;
    }

    //反转map
    private Map<String, List<String>> getReflectMap(List<Map<String, Object>> list) {
        // Groups question ids by typeId and keeps list order:
        // [{id:a,typeId:t1},{id:b,typeId:t1},{id:c,typeId:t2}] becomes {t1:[a,b], t2:[c]}. Entries
        // without a typeId share the null key of the HashMap.
        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> tempMap = list.get(i);
            String id = (String) tempMap.get("id");
            String typeId = (String) tempMap.get("typeId");
            if (!map.containsKey(typeId)) {
                List<String> temp = new ArrayList<>();
                temp.add(id);
                map.put(typeId, temp);
            } else {
                List<String> temp = map.get(typeId);
                temp.add(id);
                map.put(typeId, temp);
            }
        }
        return map;
    }

    /**
     * 获取目录ID
     *
     * @return
     */
    private String getCatalogId() {
        // Returns the first catalog's id, or "" when there are none; buildJsonData appends "_1" or
        // "_2" to it.
        String catalogId = "";
        if (beanGetQuesWholeClass.getCatalogs() != null && beanGetQuesWholeClass.getCatalogs().size() > 0) {
            BeanGetQuesWholeClass.Catalog catalog = beanGetQuesWholeClass.getCatalogs().get(0);
            catalogId = catalog.getId();
        }
        return catalogId;
    }

    /**
     * 根据条件获取目录名称
     *
     * @return
     */
    private String getCatalogName() {
        // Returns "" when there are no catalogs. For subject 1 it uses the first child's name, or
        // the top name if the child name is empty; with from == 6 and exactly one grandchild it
        // gives "Lesson2 - Part A". Other subjects use the top name, and with from == 6 append
        // "字词" when the first child's id is "1" and "课文" otherwise, as in "Unit1 - 字词".
        String catalogName = "";
        if (beanGetQuesWholeClass.getCatalogs() != null && beanGetQuesWholeClass.getCatalogs().size() > 0) {
            BeanGetQuesWholeClass.Catalog catalog = beanGetQuesWholeClass.getCatalogs().get(0);
            if (subjectId == 1) {
                String catalogName1 = catalog.getName();
                String catalogName2 = null;
                String catalogName3 = null;
                if (!EmptyUtil.isEmpty(catalog.getChilds())) {
                    BeanGetQuesWholeClass.Catalog c2 = catalog.getChilds().get(0);
                    catalogName2 = c2.getName();
                    if (from == 6) {
                        if (!EmptyUtil.isEmpty(c2.getChilds()) && c2.getChilds().size() == 1) {
                            BeanGetQuesWholeClass.Catalog c3 = c2.getChilds().get(0);
                            catalogName3 = c3.getName();
                        }
                    }
                }
                if (EmptyUtil.isEmpty(catalogName2)) {
                    catalogName = catalogName1;
                } else if (EmptyUtil.isEmpty(catalogName3)) {
                    catalogName = catalogName2;
                } else {
                    catalogName = catalogName2 + " - " + catalogName3;
                }
            } else {
                String catalogName1 = catalog.getName();
                String catalogName2 = null;
                if (from == 6 && !EmptyUtil.isEmpty(catalog.getChilds())) {
                    BeanGetQuesWholeClass.Catalog c2 = catalog.getChilds().get(0);
                    String id = c2.getId();
                    if ("1".equals(id)) {
                        catalogName2 = "字词";
                    } else {
                        catalogName2 = "课文";
                    }
                }
                if (EmptyUtil.isEmpty(catalogName2)) {
                    catalogName = catalogName1;
                } else {
                    catalogName = catalogName1 + " - " + catalogName2;
                }
            }
        }
        return catalogName;
    }

    /**
     * 构建合并后的JsonData, 用于分发题目
     *
     * @param list
     */
    private String buildJsonData(List<Map<String, Object>> list) {
        // Merges word maps and question maps into one paper JSON and records which ids are words
        // and which are questions in mBeanWholeClass. Returns null when no entry yields JSON.
        JSONArray allJsonArray = new JSONArray();
        List<BeanWholeClass.Item> items = new ArrayList<>();
        BeanWholeClass.Item item = new BeanWholeClass.Item();//单词
        BeanWholeClass.Item item1 = new BeanWholeClass.Item();// 题目
        List<String> wordIds = new ArrayList<>();
        List<String> questionIds = new ArrayList<>();

        String catalogId = getCatalogId();
        String catalogName = getCatalogName();
        // Input order is kept, so words fetched before lessons come first in the paper.
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            // Word entries are the maps with a "word" key; each word becomes its own ID and
            // answer, with the fixed type 1048577.
            if (map.containsKey("word")) {
                PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
                String word = (String) map.get("word");
                question.ID = word;
                question.answer = word;
                question.type = 1048577;
                // 内容
                JSONObject contentJson = new JSONObject();
                try {
                    contentJson.put("word", word);
                    // For words, "content" holds the sound URL stored by GetWordDetailByIds.
                    contentJson.put("explain", (String) map.get("explain"));
                    contentJson.put("content", (String) map.get("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                question.question = contentJson.toString();
                // Both word-item fields are written on every word with the same values, so the
                // item gets them as soon as at least one word is seen.
                item.setWholeClassId(catalogId + "_1");
                item.setWholeClassName(catalogName);
                wordIds.add(question.ID);
                // Parsing the question JSON back into a JSONObject makes it nest as an object in
                // the array instead of as an escaped string.
                String jsonObj = question.writeToJson().toString();
                try {
                    JSONObject json = new JSONObject(jsonObj);
                    allJsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Question entries carry ready-made question JSON under "content"; an entry that
                // fails to parse is skipped before its id is recorded, so questionIds matches what
                // entered the array.
                String resultContent = (String) map.get("content");
                try {
                    JSONObject json = new JSONObject(resultContent);
                    String id = (String) map.get("id");
                    questionIds.add(id);
                    // With catalogId "c9", words are tagged "c9_1" and questions "c9_2";
                    // buildChineseWholeClassJson uses the "_3" suffix instead.
                    item1.setWholeClassId(catalogId + "_2");
                    item1.setWholeClassName(catalogName);
                    allJsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null return makes startActivity(String) show "无试题数据！" and finish.
        if (allJsonArray.length() == 0) {
            return null;
        }

        item.setWordIds(wordIds);
        item1.setQuestionIds(questionIds);
        // Both items are added even when one of the id lists is empty.
        items.add(item);
        items.add(item1);
        // mBeanWholeClass is shared state that startActivity(String) serialises for subject 3
        // only; Chinese uses buildChineseWholeClassJson instead.
        mBeanWholeClass.setAllWords(wholeClassAllWords);
        mBeanWholeClass.setData(items);
        mBeanWholeClass.setWholeClassCatalog(mFiledId);

        // Paper header: type 1, time -1, score -1, paperID 0, with every question under
        // quiz.questions.
        JSONObject allJsonObj = new JSONObject();
        try {
            allJsonObj.put("type", 1);
            allJsonObj.put("time", -1);
            allJsonObj.put("score", -1);
            allJsonObj.put("paperID", 0);

            JSONObject jsonContentTemp = new JSONObject();
            jsonContentTemp.put("questions", allJsonArray);// 放入包含所有题目的JsonArray
            allJsonObj.put("quiz", jsonContentTemp);// 放入QuizJson
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        log(2, "合并后的json:" + allJsonObj);
        return allJsonObj.toString();
    }

    /**
     * Rebuilds the id-to-group map from mChineseMapList and makes one item per distinct group
     * value, in the map's iteration order. Each item's id is the value plus "_3", it has no word
     * ids, and it shares the catalog name. A fresh BeanWholeClass is used, not mBeanWholeClass.
     */
    private String buildChineseWholeClassJson() {
        Map<String, Object> map = QuestionRule.setMapValue(mChineseMapList);
        BeanWholeClass wholeClass = new BeanWholeClass();
        List<BeanWholeClass.Item> items = new ArrayList<>();
        List<String> popoIds = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The map's values must be Strings here; each distinct value is kept once.
            String popo = (String) entry.getValue();
            if (!popoIds.contains(popo)) {
                popoIds.add((String) entry.getValue());
            }
        }
        for (int i = 0; i < popoIds.size(); i++) {
            String tempID = popoIds.get(i);
            // QuestionRule.getKey returns the keys that map to tempID; they become the item's
            // question ids.
            List<String> ids = (List<String>) QuestionRule.getKey(map, tempID);
            BeanWholeClass.Item item = new BeanWholeClass.Item();
            item.setWholeClassId(tempID + "_3");
            item.setWholeClassName(getCatalogName());
            item.setQuestionIds(ids);
            item.setWordIds(null);
            items.add(item);
        }
        wholeClass.setData(items);
        String wholeClassJson = new Gson().toJson(wholeClass);
        return wholeClassJson;
    }

    /**
     * 分发题目
     */
    private void startActivity(String data) {
        // This overload takes a String; calls with an Intent further down go to the platform's
        // startActivity. Null data shows a toast and finishes.
        if (data == null) {
            doFailedToast("无试题数据！");
            return;
        }
        stopAnim();
        Intent it = new Intent();
        it.putExtra("from", from);
        it.putExtra("data", data);
        it.putExtra("subject", SubjectUtil.getSubjectNameById(subjectId));
        // Chinese whole-class data is rebuilt from mChineseMapList; English reuses mBeanWholeClass
        // as buildJsonData left it.
        if (subjectId == 1) {
            String wholeClassJson = buildChineseWholeClassJson();
            it.putExtra("wholeClassData", wholeClassJson);
            log(2, "wholeClassJson = " + wholeClassJson);
        } else if (subjectId == 3) {
            String wholeClassJson = new Gson().toJson(mBeanWholeClass);
            it.putExtra("wholeClassData", wholeClassJson);
            log(2, "wholeClassJson = " + wholeClassJson);
        }
        handleDownResIntent(it);
        it.setAction("com.dortevio.midtesting.action.exercise");
        UserInfo userInfo = new UserInfo(GetQuestionsActivity.this);
        if (userInfo.isPrimarySchool()) {
            it.setAction("dortevio.action.diagnosis.primary.school");//小学APP 点读机进入需要特殊处理
        }
        // Same start rule as enterDiagnostic: from == 6 waits in onActivityResult, other values
        // finish at once.
        if (from == 6) {
            startActivityForResult(it, 100);
        } else {
            startActivity(it);
            finish();
        }
    }


    /**
     * When resources were not downloaded here, qc's encoded URL map is wrapped in a BatchDownload
     * bean and sent as JSON under "beanBatchDownload"; with no qc nothing is added.
     */
    private void handleDownResIntent(Intent it) {
        if (!isDownloadResNow && qc != null) {// 在这里下载资源时就不传资源列表了
            Map<String, String> encodeUrlMap = qc.getEncodeUrlMap();
            BatchDownload.BeanBatchDownloads beanBatchDownloads = new BatchDownload.BeanBatchDownloads(encodeUrlMap);
            String value = new Gson().toJson(beanBatchDownloads);
            it.putExtra("beanBatchDownload", value);
        }
    }

    /**
     * Gets the word list for the word catalogs of the book. Holding only a WeakReference lets a
     * closed activity be collected while the request runs.
     */
    static class GetWordList extends AsyncTask<String, Void, String> {
        WeakReference<GetQuestionsActivity> mReference;

        private GetWordList(GetQuestionsActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }


        @Override
        protected String doInBackground(String... params) {

            // With the activity gone the task returns "", and onPostExecute stops at its own null
            // check.
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            String url = ENGLISH_ENV + "rsi/svc/pointstudy/getWordByCatalogId?";
            StringBuilder stringBuilder = new StringBuilder(url);
            stringBuilder.append("relTutCode=");
            stringBuilder.append(activity.beanGetQuesWholeClass.getBookId());
            stringBuilder.append("&catalogId=");
            String ids = getWholeClassEngCataIdsStr(activity.beanGetQuesWholeClass, BeanGetQuesWholeClass.ID_ENG_WORD);
            // null means no catalog had a word child; onPostExecute treats it like an empty
            // response.
            if (ids.isEmpty()) {
                return null;
            }
            stringBuilder.append(ids);
            stringBuilder.append("&machine_no=" + getMachineId());// 机器码
            // 机器型号
            stringBuilder.append("&modelCode=" + android.os.Build.MODEL);
            stringBuilder.append("&userid=" + new UserInfo(activity).getUserId());
            log(2, "url:" + stringBuilder);
            String response = HttpGetUtil.sendGet(stringBuilder.toString());
            log("response = " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return;
            }
            // With no word data, types 3 and 4 still try the lesson questions while the activity
            // is alive; any other case opens the retry dialog.
            if (EmptyUtil.isEmpty(data)) {
                int type = activity.beanGetQuesWholeClass.getType();
                if (ContextUtil.isContextAlive(activity)
                        && (type == 3
                        || type == 4)) {
                    new GetEnglishLesson(activity).executeOnExecutor(activity.getQuestionExecutor);
                } else {
                    activity.doFailedNetDlg(null);
                }
                return;
            }
            JSONObject obj;
            try {
                obj = new JSONObject(data);
                // getString throws when "value" is missing, which the catch turns into the retry
                // dialog.
                String value = obj.getString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }
                JSONArray jsonArray = new JSONArray(value);
                log(1, "1-------------------" + jsonArray.length());
                List<Map<String, Object>> list = new ArrayList<>();

                // Cleared before refilling so this list holds only the words from this response.
                activity.wholeClassAllWords.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.optString("id");
                    String word = jsonObject.optString("word");
                    String catalogId = jsonObject.optString("catalogId");
                    // Each word becomes a map of id, word and catalogId, collected for
                    // QuestionRule.handleEnglishWords.
                    Map<String, Object> wordMap = QuestionRule.getDifferentMap();
                    wordMap.put("id", id);
                    wordMap.put("word", word);
                    wordMap.put("catalogId", catalogId);
                    list.add(wordMap);
                    activity.mWordsList.add(word);
                    activity.wholeClassAllWords.add(word);//用于统计提交答案

                }
                String wholeClassEngCatalogName = getWholeClassEngCatalogName(activity.beanGetQuesWholeClass);
                // The list is reworked with the collected words, the file id and the first
                // catalog's name; the details task receives the reworked list.
                list = QuestionRule.handleEnglishWords(list, activity.mWordsList, activity, activity.mFiledId, wholeClassEngCatalogName);
                new GetWordDetailByIds(activity).executeOnExecutor(activity.getQuestionExecutor, list);
            } catch (JSONException e) {
                e.printStackTrace();
                activity.doFailedNetDlg(null);
            }

        }
    }

    /**
     * Gets the question ids for the lesson catalogs; a second task then fetches their content.
     */
    static class GetEnglishLesson extends AsyncTask<String, Void, String> {
        WeakReference<GetQuestionsActivity> mReference;

        private GetEnglishLesson(GetQuestionsActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            String url = ENGLISH_ENV + "rsi/svc/pointstudy/getQuestionIdByCatalogId?";
            StringBuilder stringBuilder = new StringBuilder(url);
            // 剥离全班 拼接参数;
            stringBuilder.append("catalogId=");
            String ids = getWholeClassEngCataIdsStr(activity.beanGetQuesWholeClass, BeanGetQuesWholeClass.ID_ENG_CLASS);
            // Returns "" when no catalog has a lesson child, which makes onPostExecute fall back
            // to any words already collected.
            if (EmptyUtil.isEmpty(ids)) {
                return "";
            }
            stringBuilder.append(ids);
            stringBuilder.append("&machine_no=" + getMachineId());// 机器码
            stringBuilder.append("&modelCode=" + android.os.Build.MODEL);
            String userId = new UserInfo(activity).getUserId();
            stringBuilder.append("&userid=" + userId);

            String data = HttpGetUtil.sendGet(stringBuilder.toString());
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            JSONObject obj;
            GetQuestionsActivity activity = mReference.get();
            if (EmptyUtil.isEmpty(data)) {
                if (ContextUtil.isContextAlive(activity)) {
                    // With no new lesson data, words already gathered by GetWordDetailByIds (types
                    // 3 and 4) are launched alone; with none, the retry dialog opens.
                    if (activity.mEnglishMapList.isEmpty()) {
                        activity.doFailedNetDlg(null);
                    } else {
                        String jsonData = activity.buildJsonData(activity.mEnglishMapList);
                        activity.startActivity(jsonData);
                    }
                }
                return;
            }
            try {
                obj = new JSONObject(data);
                String value = obj.getString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }
                JSONArray jsonArray = new JSONArray(value);
                log(1, "1-------------------" + jsonArray.length());
                List<Map<String, Object>> list = new ArrayList<>();
                // type is overwritten on every element, so the last element's type picks the
                // content endpoint.
                int type = 0;
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.optString("id");
                    type = jsonObject.optInt("type");
                    String questionType = jsonObject.optString("questionType");
                    Map<String, Object> map = QuestionRule.getDifferentMap();
                    map.put("id", id);
                    map.put("type", type);
                    map.put("questionType", questionType);
                    list.add(map);
                }

                // 打乱顺序
                QuestionRule.shuffleList(list);
                List<Map<String, Object>> resultList = QuestionRule.handleEnglishList(list);
                QuestionRule.printMapList(resultList);
                // A last type of 1 uses GetEnglishLessonContent53 on the Chinese host; any other
                // value uses GetEnglishLessonContentGen on the English host; both receive the
                // shuffled list.
                if (type == 1) {//53课
                    new GetEnglishLessonContent53(activity).executeOnExecutor(activity.getQuestionExecutor, list);
                } else {
                    new GetEnglishLessonContentGen(activity).executeOnExecutor(activity.getQuestionExecutor, list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.doFailedNetDlg(null);
            }
        }
    }

    /**
     * POSTs the flattened catalog tree for the book and type, and gets back question ids with
     * their levels and typeId.
     */
    static class GetChineseList extends AsyncTask<String, Void, String> {
        WeakReference<GetQuestionsActivity> mReference;

        private GetChineseList(GetQuestionsActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... params) {
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            // URL and body are built on the worker thread from the activity's bean.
            String url = getUrl(activity);
            String parmString = getPostStr(activity);
            String response = HttpPostUtil.getPostData(url, parmString);
            return response;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            JSONObject obj;
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                activity.doFailedNetDlg(null);
                return;
            }
            try {
                obj = new JSONObject(data);
                String value = obj.getString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }
                JSONArray jsonArray = new JSONArray(value);
                log(1, "1-------------------" + jsonArray.length());
                int length = jsonArray.length();
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String type = jsonObject.optString("type");
                    String id = jsonObject.optString("questionid");
                    String firstLevel = jsonObject.optString("firstLevel");
                    String secondLevel = jsonObject.optString("secondLevel");
                    String typeId = jsonObject.optString("typeId");
                    Map<String, Object> map = QuestionRule.getDifferentMap();
                    map.put("type", type);
                    map.put("id", id);
                    map.put("firstLevel", firstLevel);
                    map.put("secondLevel", secondLevel);
                    map.put("typeId", typeId);
                    list.add(map);

                }
                log(1, "取语文-------------------" + list.size());
                // Set here, before GetChineseQuestion starts, because its result handler looks up
                // typeIds in this map.
                activity.mPopoMap = QuestionRule.setMapValue(list);
                new GetChineseQuestion(activity).executeOnExecutor(activity.getQuestionExecutor, list);
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON ends with a toast and finish, while an empty body or empty "value"
                // opens the retry dialog instead.
                activity.doFailedToast("数据解析失败！");
            }
        }

        /**
         * Query carries the bean's book id as bookName, its type, the device id, the model and the
         * user id.
         */
        private static String getUrl(GetQuestionsActivity activity) {
            String url = CHINESE_ENV + "ures/differentCourse/getYuwenQuestion?";
            StringBuilder builder = new StringBuilder(url);
            BeanGetQuesWholeClass bean = activity.beanGetQuesWholeClass;
            int type = bean.getType();
            builder.append("bookName=").append(bean.getBookId());
            builder.append("&type=").append(type);
            builder.append("&machine_no=" + getMachineId());// 机器码
            builder.append("&modelCode=" + android.os.Build.MODEL);// 机器型号
            String userId = new UserInfo(activity).getUserId();
            builder.append("&userid=" + userId);
            return builder.toString();
        }

        /**
         * Flattens the catalog tree into nameList entries. For top T with non-leaf child S holding
         * leaves L1 and L2, plus leaf child M, the result is {name:L1,firstLevel:T,secondLevel:S},
         * {L2,T,S} and {name:M,firstLevel:T}. org.json drops a key whose put value is null, so
         * leaf entries carry no secondLevel.
         */
        private static String getPostStr(GetQuestionsActivity activity) {
            JSONObject postObject = new JSONObject();
            JSONArray postArray = new JSONArray();

            BeanGetQuesWholeClass bean = activity.beanGetQuesWholeClass;
            List<BeanGetQuesWholeClass.Catalog> catalogs = bean.getCatalogs();
            // No catalogs gives an empty body.
            if (EmptyUtil.isEmpty(catalogs)) {
                return "";
            }
            try {
                // 最底部父父亲
                for (int i = 0; i < catalogs.size(); i++) {
                    BeanGetQuesWholeClass.Catalog catalog = catalogs.get(i);
                    String firstLevel = catalog.getId();
                    List<BeanGetQuesWholeClass.Catalog> catalogs1 = catalog.getChilds();
                    // 父亲
                    for (int j = 0; j < catalogs1.size(); j++) {
                        BeanGetQuesWholeClass.Catalog catalog1 = catalogs1.get(j);

                        String secondLevel;

                        if (!catalog1.isLeaf()) {
                            secondLevel = catalog1.getId();
                            // 叶子
                            List<BeanGetQuesWholeClass.Catalog> catalogs2 = catalog1.getChilds();
                            for (int k = 0; k < catalogs2.size(); k++) {
                                BeanGetQuesWholeClass.Catalog catalog2 = catalogs2.get(k);
                                JSONObject json = new JSONObject();
                                json.put("name", catalog2.getId());
                                json.put("firstLevel", firstLevel);
                                json.put("secondLevel", secondLevel);
                                postArray.put(json);
                            }
                        } else {
                            secondLevel = null;
                            JSONObject json = new JSONObject();
                            json.put("name", catalog1.getId());
                            json.put("firstLevel", firstLevel);
                            json.put("secondLevel", secondLevel);
                            postArray.put(json);
                        }
                    }

                }
                postObject.put("nameList", postArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return postObject.toString();
        }
    }

    /**
     * Requests the content of the listed Chinese questions. In debug builds every id is joined
     * with commas; otherwise ids are grouped by typeId and QuestionRule.buildChineseUrlByRule
     * builds the id string.
     */
    static class GetChineseQuestion extends AsyncTask<List<Map<String, Object>>, Void, String> {
        WeakReference<GetQuestionsActivity> mReference;

        private GetChineseQuestion(GetQuestionsActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }


        @Override
        protected String doInBackground(List<Map<String, Object>>... params) {
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            String url = CHINESE_ENV + "ures/svc/famouseCource/getQuestionByIds?ids=";
            StringBuilder builder = new StringBuilder(url);
            List<Map<String, Object>> list = params[0];
            if (Config.debug) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Map<String, Object> map = list.get(i);
                    // Comma goes after every id except the last: ids a, b, c give "a,b,c".
                    if (i == size - 1) {
                        builder.append(map.get("id"));
                    } else {
                        builder.append(map.get("id") + ",");
                    }
                }
            } else {
                Map<String, List<String>> reflectMap = activity.getReflectMap(list);
                String value = QuestionRule.buildChineseUrlByRule(reflectMap);

                log(2, "构造语文取题ids = " + value);
                builder.append(value);
            }
            builder.append("&machine_no=" + getMachineId());// 机器码
            builder.append("&modelCode=" + Build.MODEL);// 机器型号
            String userId = new UserInfo(mReference.get()).getUserId();
            builder.append("&userid=" + userId);
            String data = HttpGetUtil.sendGet(builder.toString());
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                activity.doFailedNetDlg(null);
                return;
            }
            JSONObject obj;
            try {
                obj = new JSONObject(data);
                String value = obj.optString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }

                // The whole response goes through toAssemblyData; the callback turns its content
                // into question maps.
                activity.toAssemblyData(data, (downloadContent, success) -> {
                    handleWholeClassChnData(activity, downloadContent);
                });
            } catch (JSONException e) {
                activity.doFailedToast("数据解析失败！");
                e.printStackTrace();
            }
        }

        /**
         * Builds one question per "value" element, tags it with the typeId from mPopoMap and
         * appends it to mChineseMapList. A JSON error stops the loop, but maps already added are
         * still used.
         */
        private void handleWholeClassChnData(GetQuestionsActivity activity, String downloadContent) {
            if (!ContextUtil.isContextAlive(activity)) {
                return;
            }
            JSONObject downloadJson;
            try {
                downloadJson = new JSONObject(downloadContent);
                String value = downloadJson.optString("value");

                JSONArray jsonArray = new JSONArray(value);
                int arrayLength = jsonArray.length();
                for (int index = 0; index < arrayLength; index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    PaperContent.Question question = PaperContentQuestionUtil.buildQuestion(jsonObject);
                    String id = jsonObject.optString("id");
                    Map<String, Object> map = QuestionRule.getDifferentMap();
                    map.put("id", id);
                    map.put("content", question.writeToJson().toString());
                    // An id that GetChineseList did not return gets a null typeId.
                    map.put("typeId", activity.mPopoMap.get(id));
                    activity.mChineseMapList.add(map);

                }
                log(2, "activity.mChineseMapList.size():" + activity.mChineseMapList.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Launches only when at least one question was built; otherwise the "无试题数据！" toast
            // closes the screen.
            if (activity.mChineseMapList.size() > 0) {
                String jsonData = activity.buildJsonData(activity.mChineseMapList);
                activity.startActivity(jsonData);
            } else {
                activity.doFailedToast("无试题数据！");
            }
        }
    }

    /**
     * Fetches English lesson content on the English host, then reshapes each element before
     * assembly.
     */
    static class GetEnglishLessonContentGen extends AsyncTask<List<Map<String, Object>>, Void, String> {
        WeakReference<GetQuestionsActivity> mReference;

        private GetEnglishLessonContentGen(GetQuestionsActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }


        @Override
        protected String doInBackground(List<Map<String, Object>>... params) {
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            String url = ENGLISH_ENV + "rsi/svc/pointstudy/getQuestionContentById?id=";
            StringBuilder builder = new StringBuilder(url);
            List<Map<String, Object>> list = params[0];
            int j;
            if (Config.debug) {
                j = list.size();
            } else {
                // Release builds send at most 5 ids: 8 shuffled ids give the first 5, and 3 ids
                // give all 3.
                j = list.size() > 5 ? 5 : list.size();
            }
            for (int i = 0; i < j; i++) {
                Map<String, Object> map = list.get(i);
                // Comma before every id except the last; with no ids, only the id= prefix and the
                // other parameters are sent.
                if (i == j - 1) {
                    builder.append(map.get("id"));
                } else {
                    builder.append(map.get("id") + ",");
                }
            }
            builder.append("&machine_no=" + getMachineId());// 机器码
            builder.append("&modelCode=" + android.os.Build.MODEL);
            String userId = new UserInfo(mReference.get()).getUserId();
            builder.append("&userid=" + userId);

            String data = HttpGetUtil.sendGet(builder.toString());
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                activity.doFailedNetDlg(null);
                return;
            }
            JSONObject obj;
            try {
                obj = new JSONObject(data);
                String value = obj.optString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }
                // Replaces the "value" string with the reshaped array so toAssemblyData gets
                // nested objects.
                JSONArray jsonArray = transToNeedJson(value);
                obj.put("value", jsonArray);
                activity.toAssemblyData(obj.toString(), (downloadContent, success) -> {
                    handleWholeClassEngData(activity, downloadContent);
                });
            } catch (JSONException e) {
                e.printStackTrace();
                activity.doFailedToast("解析数据错误。");
            }
        }

        /**
         * Turns each {id, content:"<json text>"} into {id, content:{..., id}}, copying the id
         * inside. The first element that fails to parse ends the loop, and earlier elements are
         * kept.
         */
        private JSONArray transToNeedJson(String value) {
            JSONArray returnJson = new JSONArray();
            try {
                JSONArray jsonArr = new JSONArray(value);
                int count = jsonArr.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = jsonArr.getJSONObject(i);
                    String content = itemJson.getString("content");
                    JSONObject contentJson = new JSONObject(content);
                    contentJson.put("id", itemJson.getString("id"));
                    JSONObject returnItem = new JSONObject();
                    returnItem.put("id", itemJson.getString("id"));
                    returnItem.put("content", contentJson);
                    returnJson.put(returnItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnJson;
        }


        /**
         * optString on the nested content object returns its JSON text, which is parsed again for
         * PaperContentQuestionUtil. New maps follow any word maps already in mEnglishMapList.
         */
        private void handleWholeClassEngData(GetQuestionsActivity activity, String downloadContent) {
            if (!ContextUtil.isContextAlive(activity)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(downloadContent);
                String value = obj.optString("value");
                List<Map<String, Object>> responseMaps = new ArrayList<>();
                JSONArray jsonArray1 = new JSONArray(value);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    String id = jsonObject1.optString("id");
                    String conteng = jsonObject1.optString("content");
                    JSONObject jsonObject2 = new JSONObject(conteng);
                    PaperContent.Question question = PaperContentQuestionUtil.buildQuestion(jsonObject2);
                    Map<String, Object> map = QuestionRule.getDifferentMap();
                    map.put("id", id);
                    map.put("content", question.writeToJson().toString());
                    responseMaps.add(map);
                    activity.mEnglishMapList.add(map);
                }
                log(2, "activity.mEnglishMapList.size():" + activity.mEnglishMapList.size());
                // Launches even when this response added nothing, because earlier word maps may
                // still fill the paper; if the list is empty, buildJsonData returns null and the
                // toast path closes the screen.
                String jsonData = activity.buildJsonData(activity.mEnglishMapList);
                activity.startActivity(jsonData);
            } catch (JSONException e) {
                activity.doFailedToast("解析数据错误。");
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches lesson content from the Chinese host's AI-study endpoint, using the same 5-id
     * release cap. The raw response is assembled without reshaping because its elements are
     * already question JSON.
     */
    static class GetEnglishLessonContent53 extends AsyncTask<List<Map<String, Object>>, Void, String> {
        WeakReference<GetQuestionsActivity> mReference;

        private GetEnglishLessonContent53(GetQuestionsActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }


        @Override
        protected String doInBackground(List<Map<String, Object>>... params) {
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            String url = CHINESE_ENV + "ures/svc/famouseCource/getQuestionByIdsForAiStudy?ids=";
            StringBuilder builder = new StringBuilder(url);
            List<Map<String, Object>> list = params[0];
            int j;
            if (Config.debug) {
                j = list.size();
            } else {
                j = list.size() > 5 ? 5 : list.size();
            }

            for (int i = 0; i < j; i++) {
                Map<String, Object> map = list.get(i);
                if (i == j - 1) {
                    builder.append(map.get("id"));
                } else {
                    builder.append(map.get("id") + ",");
                }
            }
            builder.append("&machine_no=" + getMachineId());// 机器码
            builder.append("&modelCode=" + android.os.Build.MODEL);
            String userId = new UserInfo(mReference.get()).getUserId();
            builder.append("&userid=" + userId);

            String dataT = HttpGetUtil.sendGet(builder.toString());
            return dataT;
        }

        @Override
        protected void onPostExecute(String dataT) {
            super.onPostExecute(dataT);
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return;
            }
            JSONObject obj;
            if (TextUtils.isEmpty(dataT)) {
                activity.doFailedNetDlg(null);
                return;
            }
            try {
                obj = new JSONObject(dataT);
                String value = obj.optString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }
                activity.toAssemblyData(dataT, (downloadContent, success) -> {
                    handleWholeClassEngData(activity, downloadContent);
                });
            } catch (JSONException e) {
                e.printStackTrace();
                activity.doFailedToast("解析数据错误。");
            }
        }

        private void handleWholeClassEngData(GetQuestionsActivity activity, String downloadContent) {
            if (!ContextUtil.isContextAlive(activity)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(downloadContent);
                String value = obj.optString("value");

                List<Map<String, Object>> responseMaps = new ArrayList<>();
                JSONArray jsonArray1 = new JSONArray(value);
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    String id = jsonObject1.optString("id");
                    PaperContent.Question question = PaperContentQuestionUtil.buildQuestion(jsonObject1);
                    Map<String, Object> map = QuestionRule.getDifferentMap();
                    map.put("id", id);
                    map.put("content", question.writeToJson().toString());
                    responseMaps.add(map);
                    activity.mEnglishMapList.add(map);
                }
                log(2, "activity.mEnglishMapList.size():" + activity.mEnglishMapList.size());
                // Launches only when this response produced at least one question.
                if (responseMaps.size() > 0) {
                    String jsonData = activity.buildJsonData(activity.mEnglishMapList);
                    activity.startActivity(jsonData);
                }
            } catch (JSONException e) {
                activity.doFailedToast("解析数据错误。");
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取单词详情
     */

    static class GetWordDetailByIds extends AsyncTask<List<Map<String, Object>>, Void, String> {
        /**
         * Fetches details for the listed words; release builds send at most 10 ids.
         */
        WeakReference<GetQuestionsActivity> mReference;

        public GetWordDetailByIds(GetQuestionsActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(List<Map<String, Object>>... params) {
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return "";
            }
            String url = ENGLISH_ENV + "rsi/svc/pointstudy/getWordContentById?id=";
            StringBuilder builder = new StringBuilder(url);
            List<Map<String, Object>> list = params[0];
            // An empty list returns "" without a request, which opens the retry dialog.
            if (EmptyUtil.isEmpty(list)) {
                return "";
            }
            int j;
            if (Config.debug) {
                j = list.size();
            } else {
                // 12 words give the first 10; 7 give all 7.
                j = list.size() >= 10 ? 10 : list.size();
            }

            for (int i = 0; i < j; i++) {
                Map<String, Object> map = list.get(i);
                if (i == j - 1) {
                    builder.append(map.get("id"));
                } else {
                    builder.append(map.get("id") + ",");
                }
            }
            builder.append("&machine_no=" + getMachineId());// 机器码
            builder.append("&modelCode=" + android.os.Build.MODEL);
            String userId = new UserInfo(mReference.get()).getUserId();
            builder.append("&userid=" + userId);
            String dataT = HttpGetUtil.sendGet(builder.toString());
            return dataT;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            JSONObject obj;
            GetQuestionsActivity activity = mReference.get();
            if (null == activity) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                activity.doFailedNetDlg(null);
                return;
            }
            try {
                obj = new JSONObject(data);
                String value = obj.getString("value");
                if (TextUtils.isEmpty(value)) {
                    activity.doFailedNetDlg(null);
                    return;
                }
                JSONArray jsonArray1 = new JSONArray(value);
                List<Map<String, Object>> responseMaps = new ArrayList<>();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    String word = jsonObject1.optString("word");
                    String wordSoundUrl = jsonObject1.optString("wordSoundUrl");
                    String catalogId = jsonObject1.optString("catalogId");
                    String explain = jsonObject1.optString("explain");
                    Map<String, Object> map = QuestionRule.getDifferentMap();
                    map.put("word", word);
                    // The sound URL is stored under "content", the key buildJsonData copies into
                    // the word question's content JSON.
                    map.put("content", wordSoundUrl);
                    map.put("catalogId", catalogId);
                    map.put("explain", explain);
                    responseMaps.add(map);
                    activity.mEnglishMapList.add(map);
                }
                log(2, "list1.size():" + responseMaps.size());
                if (responseMaps.size() > 0) {
                    // Type 1 launches with words only; types 3 and 4 fetch lessons next, which
                    // append to the same list after the words; other types launch nothing.
                    int type = activity.beanGetQuesWholeClass.getType();
                    if (type == 1) {
                        String jsonData = activity.buildJsonData(activity.mEnglishMapList);
                        activity.startActivity(jsonData);
                    } else if (type == 3
                            || type == 4) {//两种题型一起做
                        new GetEnglishLesson(activity).executeOnExecutor(activity.getQuestionExecutor);
                    }
                } else {
                    // A response with no words opens the retry dialog.
                    activity.doFailedNetDlg(null);
                }
            } catch (JSONException e) {
                activity.doFailedNetDlg(null);
                e.printStackTrace();
            }
        }

    }

}
