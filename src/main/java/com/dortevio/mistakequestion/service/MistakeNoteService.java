/*
 * Accepts mistake-question requests from bound clients over a binder and reports each outcome
 * through a MistakeNoteStateListener, mainly as onStart, then onSuccess2/onSuccess or
 * onFail/onFail2, then onFinish. Online requests identify a question by its server id: single and
 * batch adds POST a JSON array of question records to the online wrong-question endpoint through
 * the Volley queue, while query and delete go through API calls. The listener add path builds a
 * NoteItemData from the bean instead. It keys the item by an MD5 digest of the bean plus a
 * timestamp, uploads or embeds its picture with up to three attempts, POSTs the content to the
 * offline-question endpoint and then marks the local row uploaded. Removal and existence checks
 * for that path use the generated question code. The Volley queue and context are created in
 * onCreate and shared by all requests, and most Volley handlers call stopSelf once their request
 * completes.
 */
package com.dortevio.mistakequestion.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.dbrelated.mistakenote.onlinedata.OnlineQuestionsData;
import com.dortevio.dbrelated.mistakenote.onlinedata.QuestionsData;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultQuestionInfo;
import com.dortevio.mistakenote.entity.ResultUploadImage;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakequestion.utils.KnowledgeNameUtil;
import com.dortevio.network.ParamterEntity;
import com.dortevio.network.PostUploadRequest;
import com.dortevio.tool.DatabaseUtils;
import com.dortevio.tool.MisDefine;
import com.dortevio.tools.CalendarTool;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.Tool;

import java.util.List;

import org.json.JSONObject;

/**
 * Service for mistake note
 */
public class MistakeNoteService extends Service {
    private static final String TAG = "dortevio.MistakeNoteService";
    /**
     * Set to the service itself in onCreate; used to read string resources, translate old
     * knowledge-point names and reach the counter URIs and the question table.
     */
    private Context mContext;

    /**
     * Operation kinds passed to operateWhenSuccess to pick the success code; only ADD and REMOVE
     * have branches there, so QUERY keeps the default 201.
     */
    private static final int OPERATE_TYPE_ADD = 1; //add
    private static final int OPERATE_TYPE_REMOVE = 2; //delete
    private static final int OPERATE_TYPE_QUERY = 3; //query

    /**
     * Upper bound on picture-upload attempts: the uploadImage failure handler increments
     * mRetryCount and stops retrying once it reaches this value, giving at most three attempts per
     * add.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Created in onCreate; the direct POST requests for online uploads and offline question
     * uploads are queued here, while the other network calls go through API.
     */
    private RequestQueue mRequestQueue;
    /**
     * A single counter for the whole service instance. addMistakeNoteByListener resets it to zero,
     * a successful picture upload resets it again, and each failed picture upload increments it.
     */
    private int mRetryCount;

    /**
     * Question sub-type values compared with bean.getType(); the online add paths refuse beans
     * whose type is 96, 112 or 144 with code -2. SUB_TYPE_SJANS has the same value, 128, that
     * generateObj writes into the question type.
     */
    public static final int SUB_TYPE_LISTEN_COMPOSITE = 96;
    public static final int SUB_TYPE_READ = 112;
    public static final int SUB_TYPE_DRAG_SORT_COMPOSITE = 144;
    public static final int SUB_TYPE_SJANS = 128;


    /**
     * Binder implementation returned from onBind. The three boolean methods return false without
     * acting. The listener methods hand off to private helpers and return at once, and their
     * results arrive later on the listener from network callbacks.
     */
    private MistakeNoteManager.Stub mMistakeNoteManager = new MistakeNoteManager.Stub() {
        @Override
        public boolean addMistakeNote(MistakeNoteBean bean) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeMistakeNote(MistakeNoteBean bean) throws RemoteException {
            return false;
        }

        @Override
        public boolean isQuestionExist(MistakeNoteBean bean) throws RemoteException {
            return false;
        }

        // Adds a question that has no server id. It fires onStart synchronously, builds the
        // NoteItemData (which also gives the bean its generated key) and tags it "type_not_id". It
        // then resets the retry counter and starts the picture and upload chain that ends in
        // uploadSingleQuestionData. With a null bean only onStart is sent.
        @Override
        public void addMistakeNoteByListener(final MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
            Log.v(TAG, "addMistakeNoteByListener listener=" + listener);
            operateWhenStart(listener);
            if (bean != null) {
                NoteItemData noteItemData = generateObj(bean);
                noteItemData.addType = "type_not_id";
                Log.v("LEM", "addMistakeNoteByListener noteItemData.key=" + noteItemData.key);
                // Keeps the generated key on the bean, so the bean passed back through the
                // listener callbacks carries the same code that uploadSingleQuestionData sends as
                // the record code.
                bean.setQuestionCode(noteItemData.key);
                if (noteItemData != null) {
                    // Each add starts its picture-upload retries from zero; without this, failures
                    // left over from an earlier add would shorten this add's retries.
                    mRetryCount = 0;
                    uploadImages(noteItemData, bean, listener);
                }
            }
        }

        // Removes by the bean's generated question code through deleteMistakeNoteBean; a null bean
        // or an empty code returns without any listener call.
        @Override
        public void removeMistakeNoteByListener(final MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
            Log.v("LEM", "removeMistakeNoteByListener listener=" + listener);
            deleteMistakeNoteBean(bean,listener);
        }

        // Existence check by question code; a found record is reported with code 201 and absence
        // with the type-based failure code.
        @Override
        public void isQuestionExistByListener(final MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
            judgeQuestionExists(bean, listener);
        }

        // This and the next two online methods identify questions by their numeric server id
        // rather than by the generated code.
        @Override
        public void addOnlineMistakeNoteByListener(final MistakeNoteStateListener listener, final MistakeNoteBean bean) throws RemoteException {
            addOnlineMistakeNoteBean(listener, bean);
        }

        @Override
        public void removeOnlineMistakeNoteByListener(final MistakeNoteStateListener listener, final MistakeNoteBean bean) throws RemoteException {
            deleteOnlineMistakeNoteBean(listener,bean);
        }

        @Override
        public void queryOnlineMistakeNoteByListener(final MistakeNoteStateListener listener, final MistakeNoteBean bean) throws RemoteException {
            queryOnlineMistakeNoteBean(listener,bean);
        }

        // Batch variant. It reports through onSuccess and onFail2, which carry no bean, except
        // when an entry fails validation.
        @Override
        public void addOnlineMistakeNoteListByListener(MistakeNoteStateListener listener, List<MistakeNoteBean> beanList) throws RemoteException {
            addOnlineMistakeNoteBeanList(listener, beanList);
        }
    };

    /**
     * Android runs this before serving any binding, so mContext and mRequestQueue are set before
     * the binder methods can use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mRequestQueue = Volley.newRequestQueue(this);
        Log.v(TAG, "onCreate, this = " + mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every bind receives the same stub instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMistakeNoteManager;
    }


    /**
     * Looks up the server record for the bean's question id. A non-empty record list gives
     * onSuccess2(1); an empty list, a null response or a failed call gives onFail(-1). Each
     * outcome is followed by onFinish when a listener is given, and no onStart is sent on this
     * path.
     */
    private void queryOnlineMistakeNoteBean(final MistakeNoteStateListener listener, final MistakeNoteBean bean)
            throws RemoteException {
        // Rejected synchronously, before any request is made; onFail receives the bean as given,
        // which may be null.
        if (bean == null || bean.getQuestionId() == 0) {
            if (listener != null) {
                listener.onFail(-1, "bean为空或者questionid为0", bean);
                listener.onFinish();
            }
            return;
        }

        API.getQuestionRecordByQuestionid(bean.getQuestionId(), new CallBack<ResultQuestionInfo>() {

            @Override
            public void prepare() {
            }

            @Override
            public void success(ResultQuestionInfo t) throws RemoteException {
                if (t != null && t.getValue() != null) {
                    Log.v(TAG, "getQuestionRecordByQuestionid success");
                    List<ResultQuestionInfo.QuestionInfo> questionInfos = t.getValue();
                    // Only the list size is checked; the record contents are not examined.
                    if (questionInfos.size() != 0) {
                        if (listener != null) {
                            listener.onSuccess2(1, "错题记录存在", bean);
                            listener.onFinish();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-1, "错题记录不存在", bean);
                            listener.onFinish();
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onFail(-1, "返回数据为空", bean);
                        listener.onFinish();
                    }
                }
            }

            @Override
            public void failure(AppException e) {
                Log.e(TAG, "getQuestionRecordByQuestionid fail, code = " + e.getCode() +
                        "; errormsg = " + Utils.isNullOrNil(e.getMessage()));
                // This failure override declares no RemoteException, so the listener calls are
                // wrapped and their exceptions are only printed.
                try {
                    if (listener != null) {
                        listener.onFail(-1, "错题记录不存在", bean);
                        listener.onFinish();
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void end() {
            }
        });
    }

    /**
     * 在线错题模式上传错题
     * @param listener
     * @param bean
     */
    private void addOnlineMistakeNoteBean(final MistakeNoteStateListener listener, final MistakeNoteBean bean)
            throws RemoteException {
        // Validates the bean, builds a one-element OnlineQuestionsData from it and POSTs it.
        // Response status 1 yields onSuccess2(1), any other status yields onFail with that status,
        // and a Volley error gives onFail(-1); each is followed by onFinish and stopSelf.
        if (bean == null || bean.getQuestionId() == 0) {
            if (listener != null) {
                listener.onFail(-1, "bean为空或者questionid为0", bean);
                listener.onFinish();
            }
            return;
        }

        // Composite sub-types are turned away with code -2 before any payload is built, so nothing
        // is sent for them.
        if (bean.getType() == SUB_TYPE_LISTEN_COMPOSITE
                || bean.getType() == SUB_TYPE_READ
                || bean.getType() == SUB_TYPE_DRAG_SORT_COMPOSITE) { //暂时不支持听力、阅读、拖动句子套题
            if (listener != null) {
                listener.onFail(-2, "暂时不支持添加套题哦", bean);
                listener.onFinish();
            }
            return;
        }
        Log.v(TAG, "listener = " + listener);
        OnlineQuestionsData questionsData = new OnlineQuestionsData();

        // Exactly one slot; it is filled at the end, once every field is set.
        questionsData.json = new OnlineQuestionsData.OnlineQuesion[1];
        OnlineQuestionsData.OnlineQuesion onlineQuesion = new OnlineQuestionsData.OnlineQuesion();

        onlineQuesion.userid = KnowledgeConfig.getInstance().getUserId();

        onlineQuesion.questionid = "" + bean.getQuestionId();//试题id
        onlineQuesion.source = Utils.getNullOrNil(bean.getFrom());
        onlineQuesion.ismaster = "0";//是否掌握改题
        onlineQuesion.isright = "0";//用户答案对错   0 错误  1  正确

        // The bean's stage wins when non-empty, otherwise the configured stage is used;
        // Utils.getInt later parses this value for the name lookup.
        onlineQuesion.phaseid = !Utils.isNullOrNil(bean.getEdu_stage()) ? bean.getEdu_stage() : KnowledgeConfig.getInstance().getEduStageId();//当前阶段

        String packageName = Utils.getNullOrNil(bean.getPackageName());
        // Beans from these two package names get their knowledge-point name translated through
        // KnowledgeNameUtil. If no translation is found, only the part before the first ";" is
        // kept: kpName "A;B" with kpId "7;8" becomes name "A" and id "7", while a kpId of "7"
        // stays "7". When kpName is empty for these packages, the kpoint fields are not assigned
        // here.
        if (packageName.equals("com.dortevio.knowledge") || packageName
                .equals("com.dortevio.maththinking")) {
            //App是两个老App
            if (!Utils.isNullOrNil(bean.getKpName())) {
                // The lookup takes the phase as an int, the subject id derived from the Chinese
                // subject name and the raw knowledge-point name; a non-empty result replaces the
                // name, and the bean's kpId is kept unchanged.
                String ss = KnowledgeNameUtil.toOldKnowss(mContext, Utils.getInt(onlineQuesion.phaseid),
                        SubjectUtils.chineseSubjecToId(Utils.getNullOrNil(bean.getSubject())),
                        Utils.getNullOrNil(bean.getKpName()));
                if (!Utils.isNullOrNil(ss)) {
                    onlineQuesion.kpointname = ss;
                    onlineQuesion.kpointid = bean.getKpId();
                } else {
                    //没有找到对应的专项，则所有包含（；）的知识点都只添加到第一个知识点里；
                    if (bean.getKpName().contains(";")) {
                        onlineQuesion.kpointname = bean.getKpName()
                                .substring(0, bean.getKpName().indexOf(";"));
                        if (Utils.getNullOrNil(bean.getKpId()).contains(";")) {
                            onlineQuesion.kpointid = bean.getKpId()
                                    .substring(0, bean.getKpId().indexOf(";"));
                        } else {
                            onlineQuesion.kpointid = bean.getKpId();
                        }

                    } else {
                        onlineQuesion.kpointname = bean.getKpName();
                        onlineQuesion.kpointid = bean.getKpId();
                    }
                }
            }
        } else {
            //其他
            onlineQuesion.kpointname = Utils.getNullOrNil(bean.getKpName());
            onlineQuesion.kpointid = bean.getKpId();
        }

        // Epoch milliseconds as decimal text.
        onlineQuesion.finishtime = "" + System.currentTimeMillis();//最后一次完成时间
        onlineQuesion.answer = bean.getAnswer();//答案
        onlineQuesion.subjectid = "" + SubjectUtils.chineseSubjecToId(
                Utils.getNullOrNil(bean.getSubject()));
        onlineQuesion.pattern = 2;//答题模式  1 拍照  2 手工输入
        if (Utils.getNullOrNil(bean.getSubject()).equals("数学")) {
        } else if (Utils.getNullOrNil(bean.getSubject()).equals("语文")) {

        } else if (Utils.getNullOrNil(bean.getSubject()).equals("英语")) {

        } else if (Utils.getNullOrNil(bean.getSubject()).equals("科学")) {

        }
        // Falls back to "人教" whenever bookName is still null or empty at this point.
        if (Utils.isNullOrNil(onlineQuesion.bookName)) {
            onlineQuesion.bookName = "人教";
        }


        // Grade comes from the current configuration, not from the bean.
        onlineQuesion.grade = KnowledgeConfig.getInstance().getGradeId();

        questionsData.json[0] = onlineQuesion;

        String url = Resource.API_UPLOAD_ONLINE_WRONG_QUESTIONS;
        // The user id is sent both as this query parameter and inside each record.
        url = url + "?userid=" + KnowledgeConfig.getInstance().getUserId();//拼接 userid 参数
        Log.v(TAG, "uploadOnlineSingleQuestionData url = " + url + "; questionsData.writeToJson() = "
                + questionsData.writeToJson());

        // No parameter entities are passed; PostUploadRequest receives the JSON text from
        // writeToJson together with the "json" tag.
        ParamterEntity[] entity = null;
        PostUploadRequest request = new PostUploadRequest(
                Request.Method.POST,
                url, entity, questionsData.writeToJson(), "json",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(TAG, "uploadOnlineSingleQuestionData failuire, msg = " + error.getMessage());
                        error.printStackTrace();
                        if (listener != null) {
                            try {
                                listener.onFail(-1, "VolleyError: " + Utils.getNullOrNil(error.getMessage()), bean);
                                listener.onFinish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        stopSelf();
                    }
                }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // optInt yields 0 when "status" is missing, so a response without it counts as a
                // failure and its code 0 is passed to onFail.
                int code = jsonObject.optInt("status");
                String message = jsonObject.optString("msg");

                Log.v(TAG, "uploadOnlineSingleQuestionData success, code = " + code + "; messag = " + message);

                // Only status 1 counts as success here.
                if (code == 1) {
                    Log.v(TAG, "addOnlineMistakeNoteBean success, subject = " + bean.getSubject());
                    if (listener != null) {
                        try {
                            listener.onSuccess2(1, "upload success", bean);
                            listener.onFinish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    NoteItemData noteItemData = generateObj2(bean);
                    noteItemData.addType = "type_have_id";

                } else {
                    if (listener != null) {
                        try {
                            listener.onFail(code, "VolleyError: " + Utils.getNullOrNil(message), bean);
                            listener.onFinish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs after either outcome of the response.
                stopSelf();
            }
        }
        );
        mRequestQueue.add(request);
    }


    /**
     * Maps a bean that has a server question id to a NoteItemData, and returns null for a null
     * bean. The id is narrowed by an int cast. The knowledge-point rules follow the online add,
     * except that the lookup runs even when kpName is empty and the ";" check tolerates a null
     * name.
     */
    private NoteItemData generateObj2(MistakeNoteBean bean) {
        if (bean == null) {
            return null;
        }
        NoteItemData noteItemData = new NoteItemData();
        noteItemData.uid = KnowledgeConfig.getInstance().getUserId();
        noteItemData.questionid = (int) bean.getQuestionId();
        noteItemData.source = Utils.getNullOrNil(bean.getFrom());
        noteItemData.isMaster = "0";
        noteItemData.isRight = "0";
        noteItemData.answer = Utils.getNullOrNil(bean.getAnswer());
        if (!Utils.isNullOrNil(bean.getEdu_stage())) {
            noteItemData.phaseid = bean.getEdu_stage();
        } else {
            noteItemData.phaseid = KnowledgeConfig.getInstance().getEduStageId();
        }

        String packageName = Utils.getNullOrNil(bean.getPackageName());
        if (packageName.equals("com.dortevio.knowledge") || packageName
                .equals("com.dortevio.maththinking")) {
            //App是两个老App
            String ss = KnowledgeNameUtil.toOldKnowss(mContext, Utils.getInt(noteItemData.phaseid),
                    SubjectUtils.chineseSubjecToId(Utils.getNullOrNil(bean.getSubject())),
                    Utils.getNullOrNil(bean.getKpName()));
            if (!Utils.isNullOrNil(ss)) {
                noteItemData.kpointname = ss;
                noteItemData.kpointid = bean.getKpId();
            } else {
                //没有找到对应的专项，则所有包含（；）的知识点都只添加到第一个知识点里；
                if (Utils.getNullOrNil(bean.getKpName()).contains(";")) {
                    noteItemData.kpointname = bean.getKpName()
                            .substring(0, bean.getKpName().indexOf(";"));
                    if (Utils.getNullOrNil(bean.getKpId()).contains(";")) {
                        noteItemData.kpointid = bean.getKpId()
                                .substring(0, bean.getKpId().indexOf(";"));
                    } else {
                        noteItemData.kpointid = bean.getKpId();
                    }

                } else {
                    noteItemData.kpointname = bean.getKpName();
                    noteItemData.kpointid = bean.getKpId();
                }
            }
        } else {
            //其他
            noteItemData.kpointname = Utils.getNullOrNil(bean.getKpName());
            noteItemData.kpointid = bean.getKpId();
        }

        // updateTime is epoch milliseconds as text; yourAns keeps the raw answer, while answer
        // above is null-normalised.
        noteItemData.updateTime = "" + System.currentTimeMillis();//最后一次完成时间
        noteItemData.yourAns = bean.getAnswer();
        noteItemData.subjectid = SubjectUtils.chineseSubjecToId(
                Utils.getNullOrNil(bean.getSubject()));
        noteItemData.subject = bean.getSubject();
        return noteItemData;
    }

    /**
     * Uploads several beans in one POST, and a null or empty list returns with no listener call.
     * Entries are checked in order, and the first null, zero-id or composite entry aborts the
     * whole batch. For a list of three where entry 1 has id 0, entry 0 is built, onFail(-1) is
     * sent for entry 1 and no request is made. Server results use onSuccess or onFail2, neither
     * carrying a bean.
     */
    private void addOnlineMistakeNoteBeanList(final MistakeNoteStateListener listener, final List<MistakeNoteBean> beanList)
    {
        if (beanList == null || beanList.size() == 0) {

            return;
        }

        OnlineQuestionsData questionsData = new OnlineQuestionsData();
        // Sized to the list so that slot i holds the record for list entry i.
        questionsData.json = new OnlineQuestionsData.OnlineQuesion[beanList.size()];

        for (int i = 0; i < beanList.size(); i++) {
            MistakeNoteBean bean = beanList.get(i);
            if (bean == null || bean.getQuestionId() == 0) {
                if (listener != null) {
                    try {
                        listener.onFail(-1, "含有bean为空或者questionid为0的元素", bean);
                        listener.onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.v(TAG, "i = " + i+", bean为空或者questionid为0的元素");
                return;
            }

            if (bean.getType() == SUB_TYPE_LISTEN_COMPOSITE
                    || bean.getType() == SUB_TYPE_READ
                    || bean.getType() == SUB_TYPE_DRAG_SORT_COMPOSITE) { //暂时不支持听力、阅读、拖动句子套题
                if (listener != null) {
                    try {
                        listener.onFail(-2, "列表中有套题类型，不支持添加套题哦", bean);
                        listener.onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            OnlineQuestionsData.OnlineQuesion onlineQuesion = new OnlineQuestionsData.OnlineQuesion();

            onlineQuesion.userid = KnowledgeConfig.getInstance().getUserId();

            onlineQuesion.questionid = "" + bean.getQuestionId();//试题id
            onlineQuesion.source = Utils.getNullOrNil(bean.getFrom());
            onlineQuesion.ismaster = "0";//是否掌握改题
            onlineQuesion.isright = "0";//用户答案对错   0 错误  1  正确

            // Applies the same per-record field rules as addOnlineMistakeNoteBean to each entry.
            if (!Utils.isNullOrNil(bean.getEdu_stage())) {
                onlineQuesion.phaseid = bean.getEdu_stage();
            } else {
                onlineQuesion.phaseid = KnowledgeConfig.getInstance().getEduStageId();
            }

            String packageName = Utils.getNullOrNil(bean.getPackageName());
            if (packageName.equals("com.dortevio.knowledge") || packageName
                    .equals("com.dortevio.maththinking")) {
                //App是两个老App
                if (!Utils.isNullOrNil(bean.getKpName())) {
                    String ss = KnowledgeNameUtil.toOldKnowss(mContext,
                            Utils.getInt(onlineQuesion.phaseid),
                            SubjectUtils.chineseSubjecToId(Utils.getNullOrNil(bean.getSubject())),
                            Utils.getNullOrNil(bean.getKpName()));
                    if (!Utils.isNullOrNil(ss)) {
                        onlineQuesion.kpointname = ss;
                        onlineQuesion.kpointid = bean.getKpId();
                    } else {
                        //没有找到对应的专项，则所有包含（；）的知识点都只添加到第一个知识点里；
                        if (bean.getKpName().contains(";")) {
                            onlineQuesion.kpointname = bean.getKpName()
                                    .substring(0, bean.getKpName().indexOf(";"));
                            if (Utils.getNullOrNil(bean.getKpId()).contains(";")) {
                                onlineQuesion.kpointid = bean.getKpId()
                                        .substring(0, bean.getKpId().indexOf(";"));
                            } else {
                                onlineQuesion.kpointid = bean.getKpId();
                            }

                        } else {
                            onlineQuesion.kpointname = bean.getKpName();
                            onlineQuesion.kpointid = bean.getKpId();
                        }
                    }
                }
            } else {
                //其他
                onlineQuesion.kpointname = Utils.getNullOrNil(bean.getKpName());
                onlineQuesion.kpointid = bean.getKpId();
            }

            // Each record gets its own timestamp, taken while the loop runs.
            onlineQuesion.finishtime = "" + System.currentTimeMillis();//最后一次完成时间
            onlineQuesion.answer = bean.getAnswer();//答案
            onlineQuesion.subjectid = "" + SubjectUtils.chineseSubjecToId(
                    Utils.getNullOrNil(bean.getSubject()));
            onlineQuesion.pattern = 2;//答题模式  1 拍照  2 手工输入
            if (Utils.getNullOrNil(bean.getSubject()).equals("数学")) {
            } else if (Utils.getNullOrNil(bean.getSubject()).equals("语文")) {

            } else if (Utils.getNullOrNil(bean.getSubject()).equals("英语")) {

            } else if (Utils.getNullOrNil(bean.getSubject()).equals("科学")) {

            }
            if (Utils.isNullOrNil(onlineQuesion.bookName)) {
                onlineQuesion.bookName = "人教";
            }


            onlineQuesion.grade = KnowledgeConfig.getInstance().getGradeId();

            questionsData.json[i] = onlineQuesion;
        }

        // One request carries all records; the user id again goes in the query string.
        String url = Resource.API_UPLOAD_ONLINE_WRONG_QUESTIONS;
        url = url + "?userid=" + KnowledgeConfig.getInstance().getUserId();//拼接 userid 参数
        Log.v(TAG, "uploadOnlineSingleQuestionData url = " + url
                + "; questionsData.writeToJson() = " + questionsData.writeToJson());

        ParamterEntity[] entity = null;
        PostUploadRequest request = new PostUploadRequest(Request.Method.POST, url,
                entity, questionsData.writeToJson(), "json",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(TAG, "uploadOnlineSingleQuestionData failuire, msg = " + error.getMessage());
                        error.printStackTrace();
                        if (listener != null) {
                            try {
                                // onFail2 carries only a code and a message, since no single bean
                                // is at fault.
                                listener.onFail2(-1,
                                        "VolleyError: " + Utils.getNullOrNil(error.getMessage()));
                                listener.onFinish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        stopSelf();
                    }
                }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int code = jsonObject.optInt("status");
                String message = jsonObject.optString("msg");

                Log.v(TAG, "uploadOnlineSingleQuestionData success, code = " + code + "; messag = " + message);

                // Status 1 means the whole batch succeeded; there is no per-record result.
                if (code == 1) {
                    if (listener != null) {
                        try {
                            listener.onSuccess();
                            listener.onFinish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    for (int i = 0; i < beanList.size(); i++) {
                        MistakeNoteBean bean = beanList.get(i);
                        NoteItemData noteItemData = generateObj2(bean);
                        noteItemData.addType = "type_have_id";
                        if (noteItemData != null) {
                            Log.v(TAG, "addOnlineMistakeNoteBeanList success, subject = " + bean.getSubject());
                        }
                    }
                } else {
                    if (listener != null) {
                        try {
                            // The server status is passed as the failure code, and a missing
                            // status gives 0.
                            listener.onFail2(code, "VolleyError: " + Utils.getNullOrNil(message));
                            listener.onFinish();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                stopSelf();
            }
        });
        mRequestQueue.add(request);

    }

    /**
     * 在线删除错题用的
     * @param listener
     * @param bean
     */
    private void deleteOnlineMistakeNoteBean(final MistakeNoteStateListener listener,
            final MistakeNoteBean bean) throws RemoteException {
        // Deletes by server question id. The API call receives the configured stage id, the id as
        // text and an empty code. Success gives onSuccess2(1) and failure gives onFail with the
        // AppException code; each is followed by onFinish, and none sends onStart.
        Log.v("LEM","deleteOnlineMistakeNoteBean bean.getQuestionId()="+(bean == null ? 0 : bean.getQuestionId()));
        if (bean == null || bean.getQuestionId() == 0) {
            if (listener != null) {
                listener.onFail(-1, "bean为空或者questionid为0", bean);
                listener.onFinish();
            }
            return;
        }

        // The stage comes from configuration, not from the bean. deleteMistakeNoteBean calls the
        // same API with an empty id and the question code instead, so each caller fills exactly
        // one of the two identifiers.
        API.deleteWrongTopic(Utils.getInt(KnowledgeConfig.getInstance().getEduStageId()),
                "" + bean.getQuestionId(), "", new CallBack<ResultBase>() {
                    @Override
                    public void prepare() {

                    }

                    @Override
                    public void success(ResultBase resultBase) throws RemoteException {
                        Log.v(TAG, "deleteOnlineMistake success");
                        if (listener != null) {
                            listener.onSuccess2(1, "deleteOnlineMistake success", bean);
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void failure(AppException e) throws RemoteException {
                        Log.e(TAG, "deleteOnlineMistake failure, code = " + e.getCode() +
                                "; errormsg = " + Utils.getNullOrNil(e.getMessage()));

                        if (listener != null) {
                            listener.onFail(e.getCode(),
                                    "deleteOnlineMistake fail, msg = " + Utils.getNullOrNil(e.getMessage()),
                                    bean);
                            listener.onFinish();
                        }

                    }

                    @Override
                    public void end() {

                    }
                });
    }


    /**
     * Checks whether a record exists for the bean's generated question code. A null bean or an
     * empty code returns with no listener call at all. Otherwise onStart is sent from prepare, the
     * first record decides the result, and a failed call reports the type-based failure code.
     */
    private void judgeQuestionExists(final MistakeNoteBean bean, final MistakeNoteStateListener listener){
        if(bean == null || Utils.isNullOrNil(bean.getQuestionCode())){
            return;
        }

        API.getQuestionRecordByQuestionCode(bean.getQuestionCode(), new CallBack<ResultQuestionInfo>() {
            @Override
            public void prepare() {
                operateWhenStart(listener);
            }

            @Override
            public void success(ResultQuestionInfo t) {
                Log.v(TAG, "getQuestionRecordByQuestionCode success");
                if(t == null || t.getValue() == null || t.getValue().size() == 0){
                    operateWhenFailure(bean, listener, 1000);
                    return;
                }

                // Only the first record is looked at.
                ResultQuestionInfo.QuestionInfo info = t.getValue().get(0);
                if(info != null){
                    // QUERY has no branch in operateWhenSuccess, so the listener receives 201
                    // whatever the bean type is.
                    operateWhenSuccess(bean, listener, OPERATE_TYPE_QUERY);
                }else {
                    operateWhenFailure(bean, listener, 1000);
                }
            }

            @Override
            public void failure(AppException e) {
                Log.e(TAG, "getQuestionRecordByQuestionCode failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                operateWhenFailure(bean, listener, 1000);
            }

            @Override
            public void end() {

            }
        });
    }


    /**
     * Deletes the record keyed by the generated question code and sends onStart from prepare.
     * Success reports 211, 212 or 213 for types 1, 2 or 3 (201 for other types), and failure
     * reports the type-based failure code. A null bean or an empty code returns silently.
     */
    private void deleteMistakeNoteBean(final MistakeNoteBean bean, final MistakeNoteStateListener listener){
        Log.v("LEM","removeMistakeNoteByListener bean.getQuestionCode()="+(bean == null ? null : bean.getQuestionCode()));
        if(bean == null || Utils.isNullOrNil(bean.getQuestionCode())){
            return;
        }

        API.deleteWrongTopic(Utils.getInt(KnowledgeConfig.getInstance().getEduStageId()), "", bean.getQuestionCode(), new CallBack<ResultBase>() {
            @Override
            public void prepare() {
                operateWhenStart(listener);
            }

            @Override
            public void success(ResultBase resultBase) {
                Log.v(TAG, "deleteWrongTopic success");
                operateWhenSuccess(bean, listener, OPERATE_TYPE_REMOVE);
            }

            @Override
            public void failure(AppException e) {
                Log.e(TAG, "deleteWrongTopic failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                operateWhenFailure(bean, listener, 1000);
            }

            @Override
            public void end() {

            }
        });
    }


    /**
     * Generate Object
     *
     * @param bean
     * @return
     */
    private NoteItemData generateObj(MistakeNoteBean bean) {
        // Builds the locally keyed item for the listener add path. The mode value 1 leaves bits 2
        // and 4 clear for the counter updates in uploadSingleQuestionData. For a null bean only
        // mode is set, and data stays unassigned.
        NoteItemData noteItemData = new NoteItemData();
        noteItemData.mode = 1;
        PaperContent.SingleQuestion singleQuestion = new PaperContent.SingleQuestion();

        if (bean != null) {
            if (!Utils.isNullOrNil(bean.getQuestion())) {
                noteItemData.intro = bean.getQuestion();
                singleQuestion.intro = bean.getQuestion();
            }

            // Same stage fallback as the online paths. stage then mirrors phaseid because the
            // upload sends both.
            if (!Utils.isNullOrNil(bean.getEdu_stage())) {
                noteItemData.phaseid = bean.getEdu_stage();
            } else {
                noteItemData.phaseid = "" + KnowledgeConfig.getInstance().getEduStageId();
            }

            noteItemData.stage = noteItemData.phaseid;

            noteItemData.source = Utils.getNullOrNil(bean.getFrom());

            // The add date and the exercise date share today's value from CalendarTool; updateTime
            // is epoch milliseconds.
            noteItemData.addDate = CalendarTool.getTodayDate();
            noteItemData.doExerciseDate = noteItemData.addDate;
            noteItemData.updateTime = String.valueOf(System.currentTimeMillis());

            noteItemData.isMaster = "0";
            noteItemData.isRight = "0";
            noteItemData.uid = KnowledgeConfig.getInstance().getUserId();
            noteItemData.state = "state_normal";

            if (!Utils.isNullOrNil(bean.getKpId())) {
                noteItemData.kpointid = bean.getKpId();
            }

            if (!Utils.isNullOrNil(bean.getSubject())) {
                noteItemData.subject = bean.getSubject();
                noteItemData.subjectid = SubjectUtils.chineseSubjecToId(bean.getSubject());
            }

            // Overrides the subject set above: a subject that isSubjectInStageSubjects rejects for
            // this phase is recorded as "综合" with that subject's id.
            if(!com.dortevio.tool.Utils.isSubjectInStageSubjects(bean.getSubject(), noteItemData.phaseid)){
                noteItemData.subject = "综合";
                noteItemData.subjectid = SubjectUtils.chineseSubjecToId(noteItemData.subject);
            }

            // A zero id leaves originalQuestionid at its default.
            if (bean.getQuestionId() != 0) {
                noteItemData.originalQuestionid = bean.getQuestionId();
            }

            if (!Utils.isNullOrNil(bean.getKpName())) {
                noteItemData.kpointname = bean.getKpName();
            }

            // The digest input is the bean's JSON at this moment.
            String digestStr = bean.writeToJson().toString();


            String md5 = Tool.generateDigestStr(digestStr);
            Log.v("LEM","generateObj md5="+md5);
            // Appending the current milliseconds makes the key differ between two adds of an
            // identical bean: digest "d" at 1234 ms gives "d1234". The same string serves as md5,
            // as key and as the bean's question code.
            md5 = md5 + System.currentTimeMillis();
            noteItemData.md5 = md5;
            noteItemData.key = md5;
            bean.setQuestionCode(md5);

            // Fixed question type, equal to SUB_TYPE_SJANS.
            singleQuestion.type = 128;

            if (!Utils.isNullOrNil(bean.getAnswer())) {
                singleQuestion.answer = bean.getAnswer();
                singleQuestion.dispAnswer = bean.getAnswer();
            }

            if(!Utils.isNullOrNil(bean.getAnalyse())){
                singleQuestion.analyse = bean.getAnalyse();
            }

            // data holds the serialized question; uploadImages later parses it back and rewrites
            // its question field with image tags.
            noteItemData.data = singleQuestion.writeToJson().toString();
        }

        return noteItemData;
    }



    /**
     * Chooses how the picture reaches the upload, and a null bean returns with no callback. With
     * no path, the text-only data is posted in manual-input pattern. An http or https path is
     * embedded directly as an img tag and posted in camera pattern. Any other path goes to
     * API.uploadImage, and its returned URLs are embedded before posting. Failed uploads retry by
     * calling this method again until mRetryCount reaches MAX_RETRY_COUNT.
     */
    private void uploadImages(final NoteItemData noteItem, final MistakeNoteBean bean, final MistakeNoteStateListener listener) {
        if (bean == null) {
            return;
        }

        if (Utils.isNullOrNil(bean.getPicPath())) {
            uploadSingleQuestionData(bean, noteItem.uid, noteItem.key, noteItem.data,
                    noteItem.dataProcess, noteItem.dataEraseUserHandwriting, noteItem, false, listener);
            return;
        }
        // Remote images are not re-uploaded, so no processed or erased variants exist; empty
        // strings are passed, and the upload then reuses data as the erased variant.
        if (bean.getPicPath().startsWith("http://") || bean.getPicPath().startsWith("https://")) {
            try {
                PaperContent.SingleQuestion question = JSON.parseObject(noteItem.data, PaperContent.SingleQuestion.class);
                Log.v("dortevio.MistakeNoteService", "noteItem.data = " + noteItem.data + "； " + question.answer);
                // The question field becomes an img tag pointing at the picture; the answer is
                // overwritten only when the bean has one.
                question.question = "<img src=\"" + bean.getPicPath() + "\"/>";
                if (!Utils.isNullOrNil(bean.getAnswer())) {
                    question.answer = bean.getAnswer();
                }

                noteItem.data = JSON.toJSONString(question);

                Log.v("dortevio.MistakeNoteService", "data = " + noteItem.data +
                        "; dataProcess = " + noteItem.dataProcess

                );

                uploadSingleQuestionData(bean, noteItem.uid, noteItem.key, noteItem.data, "", "", noteItem, true,
                        listener);
            } catch (Exception e) {
                // A parse or serialisation error ends the add with the type-based failure code.
                e.printStackTrace();
                operateWhenFailure(bean, listener, 1000);
            }
        }else{
            API.uploadImage(bean.getPicPath(), new CallBack<ResultUploadImage>() {
                @Override
                public void prepare() {

                }

                @Override
                public void success(ResultUploadImage t) throws RemoteException {
                    Log.v(TAG, "uploadImagesBaseStr success");

                    // A response without data returns without notifying the listener again, so the
                    // caller has received onStart but no onFinish.
                    if (t == null || t.getValue() == null || t.getValue().getData() == null) {
                        //除非服务器数据错误，一般不会执行到这里
                        return;
                    }

                    // A successful upload clears the counter.
                    mRetryCount = 0;

                    ResultUploadImage.UploadImage uploadImage = t.getValue().getData();
                    try {
                        // One question object is reused for three serialisations, so the order
                        // matters. The question field is overwritten before each toJSONString,
                        // producing the erased-handwriting, processed and original versions in
                        // that order, and only the original goes into data.
                        PaperContent.SingleQuestion question = JSON.parseObject(noteItem.data, PaperContent.SingleQuestion.class);
                        question.question = "<img src=\"" + Utils.getNullOrNil(uploadImage.getEraseUserHandwritingUrl()) + "\"/>";
                        noteItem.dataEraseUserHandwriting = JSON.toJSONString(question);
                        question.question = "<img src=\"" + Utils.getNullOrNil(uploadImage.getProcessUrl()) + "\"/>";
                        noteItem.dataProcess = JSON.toJSONString(question);
                        Log.v(TAG, "noteItem.data = " + noteItem.data + "； " + question.answer);

                        question.question = "<img src=\"" + Utils.getNullOrNil(uploadImage.getOriginUrl()) + "\"/>";
                        if (!Utils.isNullOrNil(bean.getAnswer())) {
                            question.answer = bean.getAnswer();
                        }

                        noteItem.data = JSON.toJSONString(question);

                        Log.v(TAG, "data = " + noteItem.data +
                                "; dataProcess = " + noteItem.dataProcess +
                                "; dataEraseUserHandwriting = " + noteItem.dataEraseUserHandwriting);

                        uploadSingleQuestionData(bean, noteItem.uid, noteItem.key, noteItem.data, noteItem.dataProcess, noteItem.dataEraseUserHandwriting, noteItem, true,
                                listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        operateWhenFailure(bean, listener, 1000);
                    }
                }

                @Override
                public void failure(AppException e) throws RemoteException {
                    Log.v(TAG, "uploadImage failure, code = " + e.getCode() + "; errrmsg = " + e.getErrorMessage());
                    // Counting example: the first and second failures bring the counter to 1 and 2
                    // and retry. The third brings it to 3, which meets MAX_RETRY_COUNT, so the
                    // failure is reported instead. The listener's code still comes from the bean
                    // type, not from e.getCode().
                    mRetryCount++;
                    if (mRetryCount >= MAX_RETRY_COUNT) {
                        operateWhenFailure(bean, listener, e.getCode());
                        return;
                    }

                    // The retry re-enters uploadImages with the same item and bean, so the branch
                    // choice is made again.
                    uploadImages(noteItem, bean, listener);
                }

                @Override
                public void end() {

                }
            });
        }
    }

    /**
     * Sends onFail followed by onFinish with a code chosen only by bean type: 402 for type 2, 403
     * for type 3, and 401 for type 1 and any other type. The message is the code as text, such as
     * "402". Does nothing when bean or listener is null, and listener exceptions are printed and
     * swallowed.
     */
    private void operateWhenFailure(MistakeNoteBean bean,
                                    MistakeNoteStateListener listener, int errorCode) {
        if (bean == null || listener == null) {
            return;
        }

        int code = 401;

        if (bean.getType() == 1) {
            code = 401;
        } else if (bean.getType() == 2) {
            code = 402;
        } else if (bean.getType() == 3) {
            code = 403;
        }

        try {
            listener.onFail(code, "" + code, bean);
            listener.onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends onSuccess2 and onFinish with a code chosen by bean type and operation. ADD gives 201,
     * 202 or 203 and REMOVE gives 211, 212 or 213 for types 1, 2 and 3. Any other combination,
     * such as QUERY or type 5, keeps 201. The message is the code as text.
     */
    private void operateWhenSuccess(MistakeNoteBean bean,
                                    MistakeNoteStateListener listener, int operateType) {
        Log.v("LEM","operateWhenSuccess bean.getType()="+bean.getType()+"----operateType="+operateType);
        if (bean == null || listener == null) {
            return;
        }

        int code = 201;

        if (bean.getType() == 1) {
            if (operateType == OPERATE_TYPE_ADD) {
                code = 201;
            } else if (operateType == OPERATE_TYPE_REMOVE) {
                code = 211;
            }
        } else if (bean.getType() == 2) {
            if (operateType == OPERATE_TYPE_ADD) {
                code = 202;
            } else if (operateType == OPERATE_TYPE_REMOVE) {
                code = 212;
            }
        } else if (bean.getType() == 3) {
            if (operateType == OPERATE_TYPE_ADD) {
                code = 203;
            } else if (operateType == OPERATE_TYPE_REMOVE) {
                code = 213;
            }
        }

        try {
            listener.onSuccess2(code, "" + code, bean);
            listener.onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends onStart when a listener is given; any exception is printed so the calling path
     * continues.
     */
    private void operateWhenStart(MistakeNoteStateListener listener) {
        if (listener != null) {
            try {
                listener.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Upload single question data
     * 上传一个题目
     */
    private void uploadSingleQuestionData(final MistakeNoteBean bean, final String userId, final String key, final String data,
                                          final String processData, final String eraseHandwritingData, final NoteItemData noteItem,
                                          final boolean isCameraPattern, final MistakeNoteStateListener listener) {
        // Posts one offline record keyed by the generated key. Acceptance means status 1 or a
        // message containing the R.string.question_exit text. After the response, per-subject
        // counters may be bumped, an accepted record's local row is marked "state_upload", and
        // stopSelf is called. Network errors report the type-based failure code.
        QuestionsData upLoadData = new QuestionsData();
        upLoadData.json = new QuestionsData.OffLineQuesion[1];

        QuestionsData.OffLineQuesion offLineQuesion = new QuestionsData.OffLineQuesion();
        Log.v("LEM","uploadSingleQuestionData key="+key);
        offLineQuesion.code = key;
        offLineQuesion.content = data;
        // The processed content is set only when non-empty.
        if (!Utils.isNullOrNil(processData)) {
            offLineQuesion.contentProcess = processData;
        }

        // Without an erased-handwriting version the main content is sent in its place, so that
        // field is non-empty whenever data is.
        if (!Utils.isNullOrNil(eraseHandwritingData)) {
            offLineQuesion.contentEraseUserHandwriting = eraseHandwritingData;
        } else {
            offLineQuesion.contentEraseUserHandwriting = data;
        }
        offLineQuesion.status = "1";

        offLineQuesion.subjectid = SubjectUtils.chineseSubjecToId(noteItem.subject);
        offLineQuesion.stage = noteItem.stage;

        // An integer phase is used as is; otherwise the first ";"-separated part is parsed, so
        // "3;4" gives 3. An empty phase leaves phaseid unassigned.
        if (Utils.isIntType(noteItem.phaseid)) {
            offLineQuesion.phaseid = Utils.getInt(noteItem.phaseid);
        } else if (!Utils.isNullOrNil(noteItem.phaseid)) {
            String[] ss = noteItem.phaseid.split(";");
            if (ss != null && ss.length != 0) {
                offLineQuesion.phaseid = Utils.getInt(ss[0]);
            }
        }

        offLineQuesion.userid = KnowledgeConfig.getInstance().getUserId();
        offLineQuesion.source = noteItem.source;
        offLineQuesion.homeworkCheck_questionid = noteItem.originalQuestionid;
        offLineQuesion.homeworkCheck_kpointid = noteItem.kpointid;
        offLineQuesion.homeworkCheck_kpointname = noteItem.kpointname;

        // 1 for camera pattern, 2 for manual input.
        offLineQuesion.pattern = !isCameraPattern ? 2 : 1;

        if (Utils.getNullOrNil(noteItem.subject).equals("数学")) {
        } else if (Utils.getNullOrNil(noteItem.subject).equals("语文")) {
        } else if (Utils.getNullOrNil(noteItem.subject).equals("英语")) {
        } else if (Utils.getNullOrNil(noteItem.subject).equals("科学")) {
        }

        if (Utils.isNullOrNil(offLineQuesion.bookName)) {
            offLineQuesion.bookName = "人教";
        }

        offLineQuesion.grade = "" + KnowledgeConfig.getInstance().getGradeId();
        upLoadData.json[0] = offLineQuesion;

        // Unlike the online uploads there is no userid query parameter; the user id travels only
        // inside the record.
        String url = Resource.API_UPLOAD_OFFLINE_QUESTIONS;
        ParamterEntity[] entity = null;
        Log.v(TAG, "uploadSingleQuestionData, url = " + url + "; writeToJson = " + upLoadData.writeToJson());

        PostUploadRequest request = new PostUploadRequest(Request.Method.POST, url,
                entity, upLoadData.writeToJson(), "json",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(TAG, "uploadSingleQuestionData failuire, msg = " + error.getMessage());
                        error.printStackTrace();
                        operateWhenFailure(bean, listener, 1000);
                    }
                }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A missing status reads as 0 and counts as failure unless the message matches.
                int msgCode = jsonObject.optInt("status");
                String message = jsonObject.optString("msg");

                Log.v(TAG, "uploadSingleQuestionData success, msgCode = " + msgCode +
                        ", message = " + message);

                String exit = getResources().getString(R.string.question_exit);
                // A reply whose message contains the question_exit text is treated like status 1.
                if (msgCode == 1 || (message != null && message.contains(exit))) {
                    operateWhenSuccess(bean, listener, OPERATE_TYPE_ADD);
                } else {
                    operateWhenFailure(bean, listener, msgCode);
                }

                // The counter updates below run for these three subjects whatever the upload
                // outcome was.
                if (noteItem.subject.equals("语文")
                        || noteItem.subject.equals("数学")
                        || noteItem.subject.equals("英语")) {

                    // Bits 2 and 4 of mode select two counters per subject. A query result of -1
                    // leads to inserting a row with 1; otherwise the stored value is incremented
                    // by one. generateObj sets mode to 1, so neither bit is set for items it
                    // builds.
                    if ((noteItem.mode & 2) != 0) {
                        int incrementnum = DatabaseUtils.queryIncrementNumIncrementMistake(
                                DatabaseUtils.INCREMENT_MISTAKE_URI, mContext, noteItem.subject);
                        if (incrementnum == -1) {
                            DatabaseUtils.insertRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                    mContext, noteItem.subject, 1);
                        } else {
                            DatabaseUtils.updateRecordIncrementMistake(
                                    DatabaseUtils.INCREMENT_MISTAKE_URI, mContext, noteItem.subject,
                                    incrementnum + 1);
                        }
                    }

                    // Same insert-or-increment rule, applied to the second counter URI.
                    if ((noteItem.mode & 4) != 0) {
                        int incrementnum = DatabaseUtils
                                .queryIncrementNumIncrementMistake(
                                        DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION, mContext,
                                        noteItem.subject);
                        if (incrementnum == -1) {
                            DatabaseUtils
                                    .insertRecordIncrementMistake(
                                            DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION, mContext,
                                            noteItem.subject, 1);
                        } else {
                            DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                    mContext, noteItem.subject, incrementnum + 1);
                        }
                    }

                }
                // The same acceptance test as above decides whether the local row identified by
                // userId and key is marked uploaded.
                if (msgCode == 1 || (message != null && message.contains(exit))) {
                    MisDefine.showDebugMessage(mContext, "upload question" + noteItem.key);
                    OperateQuestionsTable.updateQuestionState(mContext, userId, key, "state_upload");
                }
                // Runs after every response, accepted or not.
                stopSelf();
            }
        }
        );
        mRequestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        // Only logs before the default teardown.
        Log.v(TAG, "onDestory, this = " + mContext);
        super.onDestroy();
    }
}
