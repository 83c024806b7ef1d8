/*
 * Bound service that builds, for one book chapter, a list of progress rows (a finished count and a
 * total count per category) and sends the list to the caller's callback. A binder call either
 * starts a run or, if a run is under way, replaces the single waiting request. Each run is a chain
 * of asynchronous callbacks: an optional word step chosen by subject, then a book id lookup, a
 * chapter id lookup, a key-point count, an error-question count and, for subject 2 only, a
 * challenge-question count. The last four steps each append one row to the shared list, and a
 * failed or empty answer adds a 0/0 row or cuts the chain short. The chain ends in returnResult,
 * which delivers the list and then starts the waiting request.
 */
package com.dortevio.ailearn.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Log;
import com.dortevio.ailearn.AiLearnInfo;
import com.dortevio.ailearn.AiLearnRequestBean;
import com.dortevio.ailearn.IAiLearnCallback;
import com.dortevio.ailearn.IAiLearnService;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BookUnitLesson;
import com.dortevio.knowledge.mvvm.bean.ChapterIDBean;
import com.dortevio.knowledge.mvvm.bean.ChineseWordBean;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.EnglishWordBean;
import com.dortevio.knowledge.mvvm.bean.EnglishWordListBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.model.ChineseWordModel;
import com.dortevio.knowledge.mvvm.model.EnglishWordModel;
import com.dortevio.knowledge.mvvm.model.GetBookIdModel;
import com.dortevio.knowledge.mvvm.model.KnowledgeRelationModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.listen.server.ClickListenServer;
import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AiLearnDataService extends Service {

    /**
     * Type names of the rows; the caller receives these strings exactly as written here.
     */
    private static final String KEY_KNOWLEDGE = "知识点";
    private static final String KEY_DIFFICULT = "重难点";
    private static final String KEY_CHALLENGE = "压轴题";
    private static final String KEY_ERROR = "易错题";
    private static final String KEY_WORD = "字词";
    private static final String KEY_WORD_EN = "单词";
    /**
     * QuestionBean result value that counts as answered correctly in the error and challenge
     * tallies.
     */
    private static final int RESULT_RIGHT = 2;

    /**
     * Callback of the run in progress; it is replaced when a queued request starts.
     */
    private IAiLearnCallback mCallback;
    /**
     * Rows of the current run. The same list object is cleared at the start of each run and handed
     * whole to the callback by returnResult.
     */
    private List<AiLearnInfo> mData;
    /**
     * Subject code of the current run: 1 adds the Chinese word step, 3 adds the English word step,
     * and 2 switches the key-point label and adds the challenge step.
     */
    private int mSubject;
    private KnowledgeRelationModel mKnowledgeRelationModel;
    private GetBookIdModel mGetBookIdModel;
    /**
     * Global subject id read from NetworkEnvironment; the request's subject overwrites it only
     * when it is 0 or below.
     */
    private int mSubjectRoot;
    private String mBookId;
    private String mUnit;
    private String mChapter;
    /**
     * Ids produced by the two lookup steps; mChapterId feeds the key-point, error and challenge
     * requests.
     */
    private int mTutorialId;
    private int mChapterId;
    private EnglishWordModel mEnglishWordModel;
    private ChineseWordModel mChineseWordModel;
    private ClickListenServer clickListenServer;
    private String mBookPath;
    /**
     * Set from the bindService result. It decides whether an English run can query the existing
     * proxy and whether returnResult must unbind.
     */
    private boolean flag = false;
    /**
     * False while a run is in progress, which makes binder calls queue instead of start; volatile
     * so that writes are visible across threads.
     */
    private volatile boolean mIsFinish = true;
    /**
     * Never holds more than one request, because each new one clears it first.
     */
    private BlockingQueue<AiLearnRequestBean> mRequestQueue = new LinkedBlockingQueue<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the models on the first run only. The Chinese model gets its listener here, so its
     * results come back through getChineseTermsListener.
     */
    private void init(){
        mData = new ArrayList<>();
        mGetBookIdModel = new GetBookIdModel();
        mKnowledgeRelationModel = new KnowledgeRelationModel();
        mEnglishWordModel = new EnglishWordModel();
        mChineseWordModel = new ChineseWordModel(getApplicationContext());
        mChineseWordModel.setGetTermsListener(getChineseTermsListener);
    }

    /**
     * Binder entry point. Locking on the service instance makes the mIsFinish check and the
     * start-or-queue choice atomic with respect to returnResult, which takes the same lock before
     * picking up the next request.
     */
    private final IAiLearnService.Stub binder = new IAiLearnService.Stub() {
        @Override
        public void getAiLearnInfoList(int subject, String bookId, String unit, String chapter, String bookPath, IAiLearnCallback callback) throws RemoteException {
            synchronized (AiLearnDataService.this){
                Log.d("zcl--test","getAiLearnInfoList1111 bookId = " + bookId + "  unit = " + unit + "  chapter = " + chapter+"  bookPath = "+bookPath);
                // Idle: this caller's callback is adopted and a run starts at once.
                if(mIsFinish){
                    mCallback = callback;
                    getAiLearningInfo(subject, bookId, unit, chapter, bookPath);
                }else{
                    // Only the latest pending request is kept
                    AiLearnRequestBean requestBean = new AiLearnRequestBean(subject, bookId, unit, chapter, bookPath, callback);
                    mRequestQueue.clear();
                    mRequestQueue.add(requestBean);
                }
            }
        }
    };

    /**
     * Starts one run. It marks the service busy before any asynchronous work, so binder calls that
     * arrive later are queued.
     */
    private void getAiLearningInfo(int subject, String bookId, String unit, String chapter, String bookPath) throws RemoteException {
        Log.d("zcl--test","getAiLearningInfo bookId = " + bookId + "  unit = " + unit + "  chapter = " + chapter+"  bookPath = "+bookPath);
        mIsFinish = false;
        // When unit and chapter are the same non-empty text, unit is blanked for all later
        // lookups; for example, unit "U1" with chapter "U1" becomes unit "" with chapter "U1".
        if(!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(chapter) && unit.equals(chapter)){
            unit = "";
        }
        mSubject = subject;
        mBookPath = bookPath;
        mBookId = bookId;
        mUnit = unit;
        mChapter = chapter;

       // An existing positive global subject id is kept even if it differs from this request's
       // subject.
       mSubjectRoot = NetworkEnvironment.getSubjectId();
        if (mSubjectRoot <= 0) {
            NetworkEnvironment.setSubjectId(mSubject);
        }

        // mGetBookIdModel acts as the marker that the models already exist, so init runs once.
        if(mGetBookIdModel == null){
            init();
        }
        mData.clear();

        // Subjects 1 and 3 run a word step first, and that step then goes on to the book id
        // lookup. Any other subject starts at the book id lookup and gets no word row.
        if(mSubject == 1){
            getChineseWords(mBookId, mBookPath, mUnit, mChapter);
        }else if(mSubject == 3){
            // If the word service is already bound, it is queried directly. Otherwise it is bound
            // first, and onServiceConnected issues the query.
            if(flag){
                mEnglishWordModel.getEnglishWordInfo(mBookPath, mBookId, mChapter, clickListenServer, mGetEngWordResult);
            }else {
                Intent intent = new Intent("com.dortevio.listen.server.ClickListenServer");
                intent.setPackage("com.dortevio.synclearning");
                // The fields of the current run are set before this call, because
                // onServiceConnected reads them when the connection arrives.
                flag = this.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if(!flag){
                    // Without the word service the chain goes on with a 0/0 word row.
                    mGetEngWordResult.failedCallBack("bind failed");
                }
            }

        }else{
            mGetBookIdModel.getBookIdData(mBookId, mGetBookIdResult);
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Keeps the proxy for later English runs while the service stays bound.
            clickListenServer = ClickListenServer.Stub.asInterface(service);
            mEnglishWordModel.getEnglishWordInfo(mBookPath, mBookId, mChapter, clickListenServer, mGetEngWordResult);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            clickListenServer = null;
        }
    };

    /**
     * Wraps the single book, unit and lesson in a one-item list; the terms arrive asynchronously
     * through getChineseTermsListener.
     */
    public void getChineseWords(String bookId, String bookPath, String unit, String lesson) {
        List<BookUnitLesson> unitLessonList = new ArrayList<>();
        BookUnitLesson bookUnitLesson = new BookUnitLesson(bookId, bookPath, unit, lesson);
        unitLessonList.add(bookUnitLesson);
        mChineseWordModel.getChineseTermsFromLessons(unitLessonList);
    }
    /**
     * Counts the current chapter's words whose master value is "1". The map is looked up by
     * mChapter, so words keyed under any other lesson are ignored, and a null map or a missing
     * entry gives a 0/0 row. For example, five words of which two are mastered add the row 2/5.
     * Either way the chain moves on to the book id lookup.
     */
    private final ChineseWordModel.IGetChineseTermsListener getChineseTermsListener = new ChineseWordModel.IGetChineseTermsListener() {
        @Override
        public void onGetChineseTerms(Map<String, List<ChineseWordBean>> map) {
            int finishCount = 0;
            int totalCount = 0;
            if(map != null){
                List<ChineseWordBean> chineseWordBeanList = map.get(mChapter);
                if(chineseWordBeanList != null){
                    totalCount = chineseWordBeanList.size();
                    for(ChineseWordBean bean : chineseWordBeanList){
                        if(!TextUtils.isEmpty(bean.getMaster()) && bean.getMaster().equals("1") ){
                            finishCount++;
                        }
                    }
                }
            }
            addAiLearnData(KEY_WORD, finishCount, totalCount);
            mGetBookIdModel.getBookIdData(mBookId, mGetBookIdResult);
        }
    };

    /**
     * Book id step: a non-null book record supplies mTutorialId. With no chapter name, a null
     * answer or a failure, the run ends here with only the word row, if there is one.
     */
    private final ResultCallBack<GetBookIdBean> mGetBookIdResult = new ResultCallBack<GetBookIdBean>() {
        @Override
        public void successCallBack(GetBookIdBean bean) {
            if(bean != null && bean.getData() != null){
                mTutorialId = bean.getData().getId();
                if(!TextUtils.isEmpty(mChapter)){
                    mGetBookIdModel.getChapterIdByChapterName("" + mTutorialId, mUnit, mChapter, mGetChapterIdResult);
                }else {
                    returnResult();
                }
            }else {
                returnResult();
            }
        }

        @Override
        public void failedCallBack(String errMsg) {
            returnResult();
        }
    };

    /**
     * Chapter id step: a missing id or a failure ends the run without any key-point or question
     * rows.
     */
    private final ResultCallBack<ChapterIDBean> mGetChapterIdResult = new ResultCallBack<ChapterIDBean>() {
        @Override
        public void successCallBack(ChapterIDBean bean){
            if(bean != null && bean.getData() != null){

                mChapterId = bean.getData().getId();
                // 获取章节的重难点知识点
                mKnowledgeRelationModel.getPageMainKnowledgeData(mTutorialId, mChapterId, 0, 0, mMainKnowledgeResult);

            }else {
                returnResult();
            }
        }

        @Override
        public void failedCallBack(String errMsg) {
            returnResult();
        }
    };

    /**
     * Key-point step: adds one row, labelled KEY_KNOWLEDGE for subject 2 and KEY_DIFFICULT
     * otherwise, then requests the chapter's error questions on both success and failure.
     */
    private final ResultCallBack<MainKnowledgeBean> mMainKnowledgeResult = new ResultCallBack<MainKnowledgeBean>() {
        @Override
        public void successCallBack(MainKnowledgeBean data) {
            String mName = "";
            if(mSubject == 2){
                mName = KEY_KNOWLEDGE;
            }else {
                mName = KEY_DIFFICULT;
            }

            if(data != null && data.getData() != null && data.getData().getChapterKnowledgeData() != null){
                // Format: "finished/total"
                String KnowledgeState = data.getData().getChapterKnowledgeData().getKnowledgeStateNumStr();
                if(!TextUtils.isEmpty(KnowledgeState)){
                    // For example, "3/10" splits into "3" and "10" and adds the row 3/10, while
                    // "7" has only one part and adds 0/0.
                    String[] knowledgeStates = KnowledgeState.split("/");
                    if(knowledgeStates.length > 1){
                        addAiLearnData(mName, Integer.parseInt(knowledgeStates[0]), Integer.parseInt(knowledgeStates[1]));
                    }else {
                        addNullAiLearnData(mName);
                    }
                }else {
                    addNullAiLearnData(mName);
                }

            }else {
                addNullAiLearnData(mName);
            }
            mKnowledgeRelationModel.getSpecialQuestionInfo(mChapterId, 1, mErrorResult);

        }

        @Override
        public void failedCallBack(String errMsg) {
            String mName = "";
            if(mSubject == 2){
                mName = KEY_KNOWLEDGE;
            }else {
                mName = KEY_DIFFICULT;
            }
            addNullAiLearnData(mName);
            mKnowledgeRelationModel.getSpecialQuestionInfo(mChapterId, 1, mErrorResult);
        }
    };

    /**
     * Error step: counts the questions whose result equals RESULT_RIGHT. For example, four
     * questions with results 2, 1, 2 and 0 add the row 2/4. Subject 2 goes on to the challenge
     * step; other subjects finish here.
     */
    private final ResultCallBack<EasyErrorChallengeBean> mErrorResult = new ResultCallBack<EasyErrorChallengeBean>() {
        @Override
        public void successCallBack(EasyErrorChallengeBean easyErrorChallengeBean) {
            if(easyErrorChallengeBean != null && easyErrorChallengeBean.getData() != null && easyErrorChallengeBean.getData().getQuestionData() != null){
                List<QuestionBean> questionBeans = easyErrorChallengeBean.getData().getQuestionData();
                int count = 0;
                int questionNum = questionBeans.size();
                for(QuestionBean questionBean : questionBeans){
                    if(questionBean.getResult() == RESULT_RIGHT){
                        count++;
                    }
                }
                addAiLearnData(KEY_ERROR, count, questionNum);
            }else {
                addNullAiLearnData(KEY_ERROR);
            }
            if(mSubject == 2) {
                mKnowledgeRelationModel.getSpecialQuestionInfoV3(mChapterId, "", 2, mChallengeResult);
            }else {
                returnResult();
            }
        }

        @Override
        public void failedCallBack(String errMsg) {
            addNullAiLearnData(KEY_ERROR);
            if(mSubject == 2) {
                mKnowledgeRelationModel.getSpecialQuestionInfoV3(mChapterId, "", 2, mChallengeResult);
            }else {
                returnResult();
            }
        }
    };

    /**
     * Challenge step, reached for subject 2 only: counted the same way as the error step, and it
     * ends the run on success or failure.
     */
    private final ResultCallBack<EasyErrorChallengeBean> mChallengeResult = new ResultCallBack<EasyErrorChallengeBean>() {
        @Override
        public void successCallBack(EasyErrorChallengeBean easyErrorChallengeBean) {
            if(easyErrorChallengeBean != null && easyErrorChallengeBean.getData() != null && easyErrorChallengeBean.getData().getQuestionData() != null){
                List<QuestionBean> questionBeans = easyErrorChallengeBean.getData().getQuestionData();
                int count = 0;
                int questionNum = questionBeans.size();
                for(QuestionBean questionBean : questionBeans){
                    if(questionBean.getResult() == RESULT_RIGHT){
                        count++;
                    }
                }
                addAiLearnData(KEY_CHALLENGE, count, questionNum);
            }else {
                addNullAiLearnData(KEY_CHALLENGE);
            }
            returnResult();
        }

        @Override
        public void failedCallBack(String errMsg) {
            addNullAiLearnData(KEY_CHALLENGE);
            returnResult();
        }
    };

    /**
     * English word step: counts words whose master value is "1". On failure, including a failed
     * bind, it still adds a 0/0 row, so an English run's list starts with the word row before the
     * book id lookup.
     */
    private final ResultCallBack<EnglishWordListBean> mGetEngWordResult = new ResultCallBack<EnglishWordListBean>() {
        @Override
        public void successCallBack(EnglishWordListBean englishWordListBean) {
            int finishCount = 0;
            int totalCount = 0;
            if(englishWordListBean != null && englishWordListBean.getEnglishWordBeanList() != null){
                totalCount = englishWordListBean.getEnglishWordBeanList().size();
                List<EnglishWordBean> englishWordBeans = englishWordListBean.getEnglishWordBeanList();
                for(EnglishWordBean bean : englishWordBeans){
                    if(!TextUtils.isEmpty(bean.getMaster()) && bean.getMaster().equals("1")){
                        finishCount++;
                    }
                }
            }
            addAiLearnData(KEY_WORD_EN, finishCount, totalCount);
            mGetBookIdModel.getBookIdData(mBookId, mGetBookIdResult);
        }

        @Override
        public void failedCallBack(String errMsg) {
            addAiLearnData(KEY_WORD_EN, 0, 0);
            mGetBookIdModel.getBookIdData(mBookId, mGetBookIdResult);
        }
    };

    private void addNullAiLearnData(String type) {
        addAiLearnData(type, 0, 0);
    }

    /**
     * Rows are appended in call order, so the list follows the chain: word, key-point, error, then
     * challenge.
     */
    private void addAiLearnData( String type,  int finishCount,  int totalCount) {
        AiLearnInfo aiLearnInfo = new AiLearnInfo();
        aiLearnInfo.setTypeName(type);
        aiLearnInfo.setFinishCount(finishCount);
        aiLearnInfo.setTotalCount(totalCount);
        mData.add(aiLearnInfo);
    }

    /**
     * Ends a run: delivers mData, unbinds the word service if it is bound, then under the service
     * lock either starts the queued request or marks the service idle. A RemoteException from the
     * caller's callback is only logged, so the queued request still runs.
     */
    private void returnResult(){
        if(mCallback != null) {
            try {
                mCallback.onSuccess(mData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Because each run unbinds here, the next English run binds again.
        if(flag){
            flag = false;
            this.getApplicationContext().unbindService(connection);
        }
        // Continue with a request that arrived while this one was running
        synchronized (AiLearnDataService.this) {
        if(mRequestQueue.size() > 0){
            AiLearnRequestBean bean = mRequestQueue.poll();
            if(bean != null){
                try {
                    // The queued request's callback replaces the previous one before its run
                    // starts, so its rows reach the right caller. mIsFinish stays false, so binder
                    // calls keep queueing.
                    mCallback = bean.getCallback();
                    getAiLearningInfo(bean.getSubjectId(), bean.getBookId(), bean.getUnit(), bean.getChapter(), bean.getBookPath());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // If starting the queued run throws, the service is marked idle so that later
                    // calls start a run instead of waiting in the queue.
                    mIsFinish = true;
                }
            }else {
                mIsFinish = true;
            }

        }else {
            mIsFinish = true;
        }
        }
    }
}
