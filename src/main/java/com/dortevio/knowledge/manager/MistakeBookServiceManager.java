/*
 * Keeps one process-wide binding to a mistake-note service reached over AIDL, and turns quiz
 * answers into MistakeNoteBean requests for it. setmContext must run before bindService. The
 * ServiceConnection then stores the MistakeNoteManager proxy, and query, add and remove calls do
 * nothing while that proxy is still null. Each request fills a bean with this app's package name,
 * the FROM_TEXT source label and a subject name taken from NetworkEnvironment's current subject
 * id. Results come back through a MistakeNoteStateListener stub, whose callbacks are reposted to
 * the main looper before they reach the caller's IMistakeBookInterface.
 */
package com.dortevio.knowledge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dortevio.baselib.ApplicationGetter;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.mvvm.bean.TestResultBean;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.mistakequestion.service.MistakeNoteBean;
import com.dortevio.mistakequestion.service.MistakeNoteManager;
import com.dortevio.mistakequestion.service.MistakeNoteStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All state (context, binding flag, proxy) lives in the instance that getInstance returns, so
 * callers share one binding through it.
 */
public class MistakeBookServiceManager {

    private static MistakeBookServiceManager instance = null;

    /**
     * Remote proxy, set in onServiceConnected and cleared in onServiceDisconnected. While it is
     * null the request methods skip the service call and never invoke the caller's listener.
     */
    private MistakeNoteManager mistakeNoteManager;

    /**
     * Context used to bind and unbind. If it is still null when bindService runs, the resulting
     * exception is caught there and flag goes back to false.
     */
    private Context mContext = null;

    /**
     * Shared by bindService, unBindService and the disconnect handler. It is set to true before
     * the bind call so that a second bindService returns at once. It is then replaced by the
     * platform's result, so a refused bind (false) lets a later call try again.
     */
    private boolean flag = false;

    /**
     * Main-looper handler. The listener stubs post through it so that IMistakeBookInterface
     * callbacks run on the main thread rather than on whichever thread delivers the binder
     * callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setmContext(Context context){
        mContext = context;
    }

    /**
     * Checks again under the class lock, so that concurrent first calls end up sharing a single
     * instance.
     */
    public static  MistakeBookServiceManager getInstance(){
        if (instance == null){
            synchronized (MistakeBookServiceManager.class){
                if (instance == null){
                    instance = new MistakeBookServiceManager();
                }
            }
        }

        return instance;
    }

    public MistakeNoteManager getMistakeNoteManager(){
        return mistakeNoteManager;
    }

    //绑定错题本服务
    public void bindService(){
        KLog.e("huanfsndafsdfasdf", "-------bindService1-----1---"  + ", flag = " + flag);
        // Skips while a bind is pending or held. Only unBindService, onServiceDisconnected or a
        // failed bind clear the flag and reopen this path.
        if (!flag) {
            KLog.e("huanfsndafsdfasdf", "-------bindService1-----2---" );
            //避免重复绑定
            flag = true;
            try {
                Intent intent = new Intent();
                intent.setAction("com.dortevio.mistakequestion.service.MistakeNoteService");
                String enable_packed_aar = "true";
                String is_include_mistakenote = "false";
                // enable_packed_aar is the string "true", so this condition holds and the service
                // is resolved inside this app's own package.
                if (enable_packed_aar.equalsIgnoreCase("true") || is_include_mistakenote.equalsIgnoreCase("true")) {
                    intent.setPackage(ApplicationGetter.get().getPackageName());
                } else {
                    intent.setPackage("com.dortevio.mistakenote");
                }
                // Context.bindService returns false when no service matches or binding is refused,
                // and storing that result keeps flag in step with the real binding. The connection
                // itself arrives later, asynchronously, through the connection object.
                flag = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                KLog.e("huanfsndafsdfasdf", "bindService ned, flag = "+flag);
            } catch (Exception | Error e) {
                // Any throwable, including one from a null mContext, leaves the manager unbound
                // and allows a retry.
                flag = false;
                e.printStackTrace();
            }
        }
    }

    public void unBindService(){
        KLog.e("huanfsndafsdfasdf", "-------unBindService-----1---"+  ", flag = " + flag);
        // Unbinds only after a bind request succeeded. flag is cleared before unbindService so
        // that a later bindService can rebind even if unbinding throws.
        if (connection != null && flag){
            KLog.e("huanfsndafsdfasdf", "-------unBindService-----2---" );
            flag = false;
            try {
                mContext.unbindService(connection);
            }catch (Exception | Error e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the service about one question, packing the arguments into a fresh bean. type and
     * answer pass through unchanged, and the subject is read from NetworkEnvironment at call time.
     * Only onSuccess2 and onFail reach iMistakeBookInterface, which is called without a null check
     * and must therefore be non-null. onFail2 is only logged, so a failure reported that way never
     * reaches the caller.
     */
    public void queryOnlineMistakeNoteByListener(long questionId, String kpId, String knowledgeName, int type,
                                                 String answer, IMistakeBookInterface iMistakeBookInterface) {
        try{
            if (mistakeNoteManager!=null){
                KLog.e("ausbdfabdsfdf", "------> " + questionId);
                MistakeNoteBean mistakeNoteBean = new MistakeNoteBean();
                mistakeNoteBean.setPackageName(KnowledgeApplication.getApplication().getPackageName());
                mistakeNoteBean.setQuestionId(questionId);
                mistakeNoteBean.setFrom(FROM_TEXT);
                mistakeNoteBean.setKpId(kpId);
                mistakeNoteBean.setKpName(knowledgeName);
                com.dortevio.conmonmodule.utils.klog.KLog.d("knowledgeName", "------> " + knowledgeName);
                mistakeNoteBean.setType(type);
                mistakeNoteBean.setAnswer(answer);
                mistakeNoteBean.setSubject(getSubjectName(NetworkEnvironment.getSubjectId()));
                // The listener is a Binder stub so the service can call back across processes. Its
                // callbacks may arrive off the main thread, hence the posts to mainHandler.
                mistakeNoteManager.queryOnlineMistakeNoteByListener(new MistakeNoteStateListener.Stub() {
                    @Override
                    public void onStart() throws RemoteException {

                    }

                    @Override
                    public void onFinish() throws RemoteException {

                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        KLog.e("hjl-fasbdfasdf", "---onSuccess-----> ");
                    }

                    // type, msg and the returned bean are captured by the Runnable and handed over
                    // unchanged on the main thread.
                    @Override
                    public void onSuccess2(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        KLog.e("hjl-fasbdfasdf", "-----onSuccess2---> ");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iMistakeBookInterface.onSuccess(type, msg, mistakeNoteBean);
                            }
                        });
                    }

                    @Override
                    public void onFail(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        KLog.e("hjl-fasbdfasdf", "-----onFail---> ");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iMistakeBookInterface.onFail(type, msg, mistakeNoteBean);
                            }
                        });
                    }

                    // Logged only; the caller gets no callback for this outcome.
                    @Override
                    public void onFail2(int errorType, String errorMsg) throws RemoteException {
                        KLog.e("hjl-fasbdfasdf", "-----onFail2---> ");
                    }
                }, mistakeNoteBean);
            }
        } catch (Exception e){
            // Failures such as a RemoteException from a dead binder end here, and
            // iMistakeBookInterface is not notified.
            e.printStackTrace();
        }

    }

    /**
     * Uses the same bean layout as the query, sent as a removal. onSuccess2 and onFail are relayed
     * on the main thread. The argument-less onSuccess and onFail2 are ignored, so a result
     * reported only through them produces no callback.
     */
    public void removeOnlineMistakeNoteByListener(long questionId, String kpId, String knowledgeName, int type,
                                                  String answer, IMistakeBookInterface iMistakeBookInterface) {
        try {
            if (mistakeNoteManager!= null){
                MistakeNoteBean mistakeNoteBean = new MistakeNoteBean();
                mistakeNoteBean.setPackageName(KnowledgeApplication.getApplication().getPackageName());
                mistakeNoteBean.setQuestionId(questionId);
                mistakeNoteBean.setKpId(kpId);
                mistakeNoteBean.setKpName(knowledgeName);
                com.dortevio.conmonmodule.utils.klog.KLog.d("knowledgeName", "------> " + knowledgeName);
                mistakeNoteBean.setFrom(FROM_TEXT);
                mistakeNoteBean.setAnswer(answer);
                mistakeNoteBean.setType(type);
                mistakeNoteBean.setSubject(getSubjectName(NetworkEnvironment.getSubjectId()));
                mistakeNoteManager.removeOnlineMistakeNoteByListener(new MistakeNoteStateListener.Stub() {
                    @Override
                    public void onStart() throws RemoteException {

                    }

                    @Override
                    public void onFinish() throws RemoteException {

                    }

                    @Override
                    public void onSuccess() throws RemoteException {

                    }

                    @Override
                    public void onSuccess2(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iMistakeBookInterface.onSuccess(type, msg, mistakeNoteBean);
                            }
                        });

                    }

                    @Override
                    public void onFail(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iMistakeBookInterface.onFail(type, msg, mistakeNoteBean);
                            }
                        });
                    }

                    @Override
                    public void onFail2(int errorType, String errorMsg) throws RemoteException {

                    }
                }, mistakeNoteBean);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a single question with the same fields as a removal. Only onSuccess2 and onFail are
     * forwarded to the caller, each on the main thread.
     */
    public void addOnlineMistakeNoteByListener(long questionId, String kpId, String knowledgeName, int type,
                                               String answer, IMistakeBookInterface iMistakeBookInterface) {
        try {
            if (mistakeNoteManager!= null){
                MistakeNoteBean mistakeNoteBean = new MistakeNoteBean();
                mistakeNoteBean.setPackageName(KnowledgeApplication.getApplication().getPackageName());
                mistakeNoteBean.setQuestionId(questionId);
                mistakeNoteBean.setKpId(kpId);
                mistakeNoteBean.setKpName(knowledgeName);
                com.dortevio.conmonmodule.utils.klog.KLog.d("knowledgeName", "------> " + knowledgeName);
                mistakeNoteBean.setFrom(FROM_TEXT);
                mistakeNoteBean.setAnswer(answer);
                mistakeNoteBean.setType(type);
                mistakeNoteBean.setSubject(getSubjectName(NetworkEnvironment.getSubjectId()));

                mistakeNoteManager.addOnlineMistakeNoteByListener(new MistakeNoteStateListener.Stub() {
                    @Override
                    public void onStart() throws RemoteException {

                    }

                    @Override
                    public void onFinish() throws RemoteException {

                    }

                    @Override
                    public void onSuccess() throws RemoteException {

                    }

                    @Override
                    public void onSuccess2(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iMistakeBookInterface.onSuccess(type, msg, mistakeNoteBean);
                            }
                        });

                    }

                    @Override
                    public void onFail(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iMistakeBookInterface.onFail(type, msg, mistakeNoteBean);
                            }
                        });
                    }

                    @Override
                    public void onFail2(int errorType, String errorMsg) throws RemoteException {

                    }
                }, mistakeNoteBean);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Batch form: converts answer records into beans and sends them all in one call. Unlike the
     * single-item methods, it accepts a null iMistakeBookInterface and then simply drops results.
     * It also forwards the argument-less onSuccess to the caller.
     */
    public void addOnlineMistakeNoteByListener(List<TestResultBean.DataBean.QuestionRecordListBean> questionRecordListBeanList,
                                               IMistakeBookInterface iMistakeBookInterface) {

        try {
            // Empty input returns before any service call, so no callback fires.
            if (Utils.isEmpty(questionRecordListBeanList)){
                return;
            }

            // With no proxy yet, nothing is sent and the caller hears nothing.
            if (mistakeNoteManager!= null){

                List<MistakeNoteBean> beanList = new ArrayList<>();
                for (int i = 0; i < questionRecordListBeanList.size(); i++) {
                    // 答题状态为3的题目不加入错题本
                    if (questionRecordListBeanList.get(i).getAnswerState() != 3) {
                        // Records whose answer state is 3 are skipped, so states [1, 3, 2] give
                        // two beans. The kept state becomes the answer text (state 2 becomes "2"),
                        // and the knowledge id is turned into its decimal string for kpId.
                        MistakeNoteBean mistakeNoteBean = new MistakeNoteBean();
                        mistakeNoteBean.setPackageName(KnowledgeApplication.getApplication().getPackageName());
                        mistakeNoteBean.setQuestionId(questionRecordListBeanList.get(i).getQuestionId());
                        mistakeNoteBean.setKpId(String.valueOf(questionRecordListBeanList.get(i).getKnowledgeId()));
                        mistakeNoteBean.setKpName(questionRecordListBeanList.get(i).getKnowledgeName());
                        mistakeNoteBean.setFrom(FROM_TEXT);
                        mistakeNoteBean.setAnswer(String.valueOf(questionRecordListBeanList.get(i).getAnswerState()));
                        mistakeNoteBean.setType(questionRecordListBeanList.get(i).getQtype());
                        mistakeNoteBean.setSubject(getSubjectName(NetworkEnvironment.getSubjectId()));
                        beanList.add(mistakeNoteBean);
                    }
                }

                // The batch is sent even if every record was skipped, in which case beanList is
                // empty.
                mistakeNoteManager.addOnlineMistakeNoteListByListener(new MistakeNoteStateListener.Stub() {
                    @Override
                    public void onStart() throws RemoteException {

                    }

                    @Override
                    public void onFinish() throws RemoteException {

                    }

                    // Success can arrive without per-item data. It is passed on as onSuccess(-1,
                    // "", null), so the caller must handle a null bean.
                    @Override
                    public void onSuccess() throws RemoteException {
                        com.dortevio.conmonmodule.utils.klog.KLog.d("hjl-test", "onSuccess.");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iMistakeBookInterface != null){
                                    iMistakeBookInterface.onSuccess(-1, "", null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess2(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        com.dortevio.conmonmodule.utils.klog.KLog.d("hjl-test", "onSuccess2.");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iMistakeBookInterface != null){
                                    iMistakeBookInterface.onSuccess(type, msg, mistakeNoteBean);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int type, String msg, MistakeNoteBean mistakeNoteBean) throws RemoteException {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (iMistakeBookInterface != null){
                                    iMistakeBookInterface.onFail(type, msg, mistakeNoteBean);
                                }
                            }
                        });
                    }

                    // Only logged, with the error type and message; nothing is posted to the
                    // caller.
                    @Override
                    public void onFail2(int errorType, String errorMsg) throws RemoteException {
                        com.dortevio.conmonmodule.utils.klog.KLog.d("hjl-test", "onFail2 errorType:" + errorType +", errorMsg:" + errorMsg);
                    }
                }, beanList);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Source label stored as the from value on every bean this class builds.
     */
    public final static String FROM_TEXT = "AI精准学";

    /**
     * 服务连接对象
     */
    private ServiceConnection connection = new ServiceConnection(){

        // Wraps the raw binder in the MistakeNoteManager interface. From this point the request
        // methods start sending.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mistakeNoteManager = MistakeNoteManager.Stub.asInterface(iBinder);
        }

        // Runs when the service process goes away. The proxy is dropped so requests stop, and flag
        // is cleared so that the immediate bindService call passes its guard and asks for a new
        // binding.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mistakeNoteManager = null;
            flag = false;
            bindService();
        }
    };

    /**
     * Maps the current subject id to the name stored on each bean. Ids 4 and 32 give the same
     * name. Any id outside 1 to 10 and 32, for example 0 or 11, falls through to the final
     * catch-all name.
     */
    private String getSubjectName(int subjectId) {
        String subjectName = "";

        if (subjectId == 2) {
            subjectName = "数学";
        }else if (subjectId == 3) {
            subjectName = "英语";
        }else if (subjectId == 1) {
            subjectName = "语文";
        }else if (subjectId == 7) {
            subjectName = "生物";
        }else if (subjectId == 8) {
            subjectName = "物理";
        }else if (subjectId == 9) {
            subjectName = "化学";
        }else if (subjectId == 4) {
            subjectName = "道德与法治";
        }else if (subjectId == 5) {
            subjectName = "历史";
        }else if (subjectId == 6) {
            subjectName = "地理";
        }else if (subjectId == 10) {
            subjectName = "科学";
        }else if (subjectId == 32) {
            subjectName = "道德与法治";
        }else {
            subjectName = "其他";
        }

        return subjectName;
    }
}
