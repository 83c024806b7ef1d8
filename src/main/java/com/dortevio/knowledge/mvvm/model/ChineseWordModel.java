package com.dortevio.knowledge.mvvm.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.database.ChineseWordOper;
import com.dortevio.knowledge.database.InterfaceWordMaster;
import com.dortevio.knowledge.mvvm.bean.BookUnitLesson;
import com.dortevio.knowledge.mvvm.bean.ChineseWordBean;
import com.dortevio.knowledge.tools.SingleThreadPool;
import com.dortevio.synclearning.engine.IBookService;
import com.dortevio.synclearning.support.CnCharContent;
import com.dortevio.synclearning.support.DataElementSync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChineseWordModel {

    private static final String TAG = "ChineseWordModel";
    private static final int INVALID_BOOK_HANDLER = -1;
    protected static final String SYN_SPC_S = "\u000BA";
    private List<BookUnitLesson> mBookUnitLessonList;

    private ChineseWordOper mChineseWordOper;
    private Context mContext;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private IBookService mBookService;
    private IGetChineseTermsListener mIGetTermsListener;
    private ServiceConnection mConnection = new MyServiceConnection();

    private HashSet<Integer> mBookHandlerSet = new HashSet<>();
    private HashMap<String, Integer> mBookPathHandlerMap = new HashMap<>();

    private static SingleThreadPool EXECUTOR = new SingleThreadPool();
    private boolean mQuitFlag = false;

    public interface IGetChineseTermsListener {
        /**
         * 获取字词回调方法
         *
         * @param lessonWordMap 返回的结果
         */
        void onGetChineseTerms(Map<String, List<ChineseWordBean>> lessonWordMap);
    }

    public ChineseWordModel() {
    }

    public ChineseWordModel(Context context) {
        init(context);
    }

    public void init(Context context) {
        mBookUnitLessonList = new ArrayList<>();
        mContext = context.getApplicationContext();
        mChineseWordOper = new ChineseWordOper(mContext);
        startBindSrv();
        mContext.getContentResolver().registerContentObserver(InterfaceWordMaster.CONTENT_URI_WORDMASTER
                , true, mObserver);
    }


    /**
     * 设置监听
     *
     * @param listener listener
     */
    public void setGetTermsListener(IGetChineseTermsListener listener) {
        mIGetTermsListener = listener;
    }

    private boolean startBindSrv() {
        Intent intent = new Intent("com.dortevio.action.SYNC_BOOK_DATA");
        intent.setPackage("com.dortevio.synclearning");
        boolean result = mContext.bindService(intent, mConnection, mContext.BIND_AUTO_CREATE);
        Log.v(TAG, "bindService, result = " + result);
        return result;
    }

    private void unbindSrv() {
        if (null == mConnection) {
            return;
        }

        mContext.unbindService(mConnection);
        mConnection = null;
    }

    private void notifyListener(final Map<String, List<ChineseWordBean>> lessonWordMap, List<BookUnitLesson> taskList) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isQuit() || mIGetTermsListener == null) {
                    return;
                }
                boolean equalFlag = BookUnitLesson.equalList(mBookUnitLessonList, taskList);
                if (!equalFlag) {
                    return;
                }

                mIGetTermsListener.onGetChineseTerms(lessonWordMap);
            }
        });
    }

    public void quit() {
        setQuit();
        mIGetTermsListener = null;
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        ReleaseTask releaseTask = new ReleaseTask(this);
        EXECUTOR.execute(releaseTask);
    }

    private synchronized void setQuit() {
        mQuitFlag = true;
        notifyAll();
    }

    public synchronized boolean isQuit() {
        return mQuitFlag;
    }

    /**
     * 获取一个课时的生字词
     *
     * @param bookId bookId 千万要传
     * @param path   path 可以为空
     * @param unit   unit 单元名
     * @param lesson lesson 课时名
     */
    public void getChineseTerms(String bookId, String path, String unit, String lesson) {
        BookUnitLesson bookUnitLesson = new BookUnitLesson(bookId, path, unit, lesson);
        mBookUnitLessonList.clear();
        mBookUnitLessonList.add(bookUnitLesson);
        getWordMasterInfoInner();
    }

    /**
     * 获取整本书的生字词
     *
     * @param bookUnitLessonList bookUnitLessonList
     */
    public void getChineseTermsFromLessons(List<BookUnitLesson> bookUnitLessonList) {
        if (mBookUnitLessonList == null) {
            mBookUnitLessonList = new ArrayList<>();
        } else {
            mBookUnitLessonList.clear();
        }

        mBookUnitLessonList.addAll(bookUnitLessonList);
        getWordMasterInfoInner();
    }

    private ContentObserver mObserver = new ContentObserver(mMainHandler) {

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.i(TAG, "chinese word master onChange " + uri);
            mMainHandler.removeCallbacks(mUpdateMasterRunnable);
            mMainHandler.postDelayed(mUpdateMasterRunnable, 500);
        }
    };

    private Runnable mUpdateMasterRunnable = new Runnable() {

        @Override
        public void run() {
            getWordMasterInfoInner();
        }
    };

    private void getWordMasterInfoInner() {
        if (null == mBookUnitLessonList || mBookUnitLessonList.size() <= 0) {
            return;
        }

        Task task = new Task(ChineseWordModel.this, mBookUnitLessonList);
        EXECUTOR.execute(task);
    }

    //    获取课时的生字词数据
    private List<DataElementSync> getChineseTermsInner(String bookId, String path, String chapterName, String lessonName) {
        IBookService bookService = getBookService();
        if (bookService == null) {
            return null;
        }

        int bookHandler = getBookHandler(bookId, path);
        if (INVALID_BOOK_HANDLER == bookHandler) {
            return null;
        }

        mBookHandlerSet.add(bookHandler);
        mBookPathHandlerMap.put(path, bookHandler);

        String jsonContent = null;
        try {
            jsonContent = bookService.getDictationDataOfLesson(bookHandler, chapterName, lessonName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }
        List<DataElementSync> listResult = jsonConvertToChineseTerms(jsonContent, lessonName);

        return removeDuplicateItem(listResult);
    }

    private void closeBookHandler() {
        IBookService bookService = getBookService();
        if (bookService == null) {
            unbindSrv();
            return;
        }
        List<Integer> handlerList = getBookHandlerList();
        for (Integer bookHandler : handlerList) {
            try {
                bookService.closeBookHandler(bookHandler);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        unbindSrv();
    }

    private synchronized IBookService waitBookService() {
        while (mBookService == null && !isQuit()) {
            startBindSrv();
            try {
                wait(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mBookService;
    }

    private synchronized IBookService getBookService() {
        return mBookService;
    }

    private synchronized void setBookService(IBookService service) {
        mBookService = service;
        if (mBookService != null) {
            notifyAll();
        }
    }

    private synchronized List<Integer> getBookHandlerList() {
        List<Integer> handlerList = new ArrayList<>();
        for (Integer bookHandler : mBookHandlerSet) {
            handlerList.add(bookHandler);
        }
        mBookHandlerSet.clear();
        return handlerList;
    }

    //	通过路径获取bookId
    private String getBookIdByPath(String bookPath) {
        String bookId = null;
        IBookService bookService = getBookService();
        if (bookService != null) {
            try {
                bookId = bookService.getBookIdByPath(bookPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bookId;
    }

    //	通过路径获取书本引擎句柄
    private int getBookEngineHandlerByPath(String bookPath) {
        int bookEngineHandler = INVALID_BOOK_HANDLER;
        IBookService bookService = getBookService();
        if (bookService != null) {
            try {
                bookEngineHandler = bookService.getBookEngineHandler(bookPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bookEngineHandler;
    }

    //	通过bookId获取书本引擎句柄
    private int getBookEngineHandlerByBookId(String bookId) {
        int bookEngineHandler = INVALID_BOOK_HANDLER;
        IBookService bookService = getBookService();
        if (bookService != null) {
            try {
                bookEngineHandler = bookService.getBookEngineHandlerById(bookId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bookEngineHandler;
    }

    /**
     * 获取引擎句柄
     *
     * @param bookId   bookId
     * @param bookPath bookPath
     * @return 引擎句柄
     */
    private int getBookHandler(String bookId, String bookPath) {
        //        优先使用bookId来指定本子
        int bookHandler = INVALID_BOOK_HANDLER;
        if (!TextUtils.isEmpty(bookId)) {
            bookHandler = getBookEngineHandlerByBookId(bookId);
        }
        if (bookHandler == INVALID_BOOK_HANDLER && !TextUtils.isEmpty(bookPath)) {
            bookHandler = getBookEngineHandlerByPath(bookPath);
        }

        return bookHandler;
    }

    /**
     * 把json转化为字词数据
     *
     * @param strJson    字词数据的json
     * @param lessonName 课时
     * @return 字词数据列表
     */
    private List<DataElementSync> jsonConvertToChineseTerms(String strJson, String lessonName) {
        final ArrayList<DataElementSync> listResult = new ArrayList<>();
        if (strJson == null || strJson.isEmpty()) {
            return listResult;
        }
        JSONObject jsb = null;
        try {
            jsb = new JSONObject(strJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsb == null) {
            return null;
        }
        CnCharContent cc = CnCharContent.creatFromJron(jsb);
        if (cc != null) {
            int count = 0;
            if (cc.contents != null) {
                count = cc.contents.size();
            }
            for (int i = 0; i < count; i++) {
                if (cc.contents.get(i) == null) {
                    continue;
                }
                CnCharContent.NewWord word = cc.contents.get(i);
                if (word == null) {
                    continue;
                }

                DataElementSync element = new DataElementSync();
                String unWork = word.text;
                if (TextUtils.isEmpty(unWork)) {
                    continue;
                }

                element.term = unWork.replace(SYN_SPC_S, "").replaceAll("[，。？！,.?!]", "");
                element.pinyin = word.pinyin;
                element.soundPath = word.path;
                element.soundPath_chinese = word.path_chinese;
                element.type = word.type;
                element.lessonName = lessonName;
                listResult.add(element);
                if (word.words == null || word.words.length == 0) {
                    continue;
                }
                for (int j = 0; j < word.words.length; j++) {
                    CnCharContent.Words item = word.words[j];
                    if (item == null || TextUtils.isEmpty(item.text)) {
                        continue;
                    }

                    DataElementSync wordElement = new DataElementSync();
                    wordElement.term = item.text.replace(SYN_SPC_S, "");
                    wordElement.pinyin = item.pinyin;
                    wordElement.soundPath = item.path;
                    wordElement.type = item.type;
                    wordElement.lessonName = lessonName;
                    listResult.add(wordElement);
                }
            }
        }

        return listResult;
    }

    // 去除重复的数据
    private ArrayList<DataElementSync> removeDuplicateItem(List<DataElementSync> sourceList) {
        if (sourceList == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        ArrayList<DataElementSync> targetList = new ArrayList<>();
        for (int i = 0; i < sourceList.size(); i++) {
            DataElementSync item = sourceList.get(i);
            if (item == null || TextUtils.isEmpty(item.term)) {
                continue;
            }
            if (!list.contains(item.term)) {
                list.add(item.term);
                targetList.add(item);
            }
        }

        return targetList;
    }

    private ArrayList<String> getTermOnly(List<DataElementSync> dataSyncList) {
        if (dataSyncList == null) {
            return null;
        }

        ArrayList<String> terms = new ArrayList<>();
        for (DataElementSync dataItem : dataSyncList) {
            if (dataItem == null || TextUtils.isEmpty(dataItem.term)) {
                continue;
            }
            terms.add(dataItem.term);
        }

        return terms;
    }

    /**
     * 筛选出生字词数据库中的正确数据
     *
     * @param bookId   bookId
     * @param unitName unitName
     * @param lesson   lesson
     * @return 生字词掌握情况
     */
    private List<ChineseWordBean> getWordMaster(String bookId, String unitName, String lesson) {
        return mChineseWordOper.getWordMaster(bookId, unitName, lesson);
    }

    //    调整词语顺序，把所有单字放到前面
    private static List<DataElementSync> singleFirst(List<DataElementSync> syncList) {
        List<DataElementSync> singleList = new ArrayList<>();
        List<DataElementSync> wordsList = new ArrayList<>();

        if (syncList != null) {
            for (DataElementSync item : syncList) {
                if (item == null || item.term == null) {
                    continue;
                }

                if (item.term.length() == 1) {
                    singleList.add(item);
                } else {
                    wordsList.add(item);
                }
            }
        }

        singleList.addAll(wordsList);
        return singleList;
    }

    private static <T> void printList(List<T> list, String logStr) {
        if (list == null || list.isEmpty()) {
            Log.e(TAG, logStr + " , list is empty");
            return;
        }

        for (T item : list) {
            if (item == null) {
                continue;
            }

            Log.i(TAG, logStr + " , " + item);
        }
    }

    /**
     * service 连接
     */
    private class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w(TAG, "onServiceConnected, ");
            if (isQuit()) {
                return;
            }
            IBookService bookService = IBookService.Stub.asInterface(service);
            setBookService(bookService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected");
            setBookService(null);
            if (isQuit()) {
                return;
            }
            startBindSrv();
        }
    }

    private static class ReleaseTask implements Runnable {
        private ChineseWordModel chineseWordModel;

        public ReleaseTask(ChineseWordModel chineseWordModel) {
            this.chineseWordModel = chineseWordModel;
        }

        @Override
        public void run() {
            if (chineseWordModel == null) {
                return;
            }
            chineseWordModel.closeBookHandler();
        }
    }

    private static class Task implements Runnable {
        private List<BookUnitLesson> bookUnitLessonList;
        private ChineseWordModel chineseWordModel;
        private BookUnitLesson bookUnitLesson;

        public Task(ChineseWordModel chineseWordModel, List<BookUnitLesson> bookUnitLessonList) {
            this.chineseWordModel = chineseWordModel;
            this.bookUnitLessonList = new ArrayList<>(bookUnitLessonList);
        }

        @Override
        public void run() {
            Map<String, List<ChineseWordBean>> lessonWordMap = new HashMap<>();
            for (BookUnitLesson bookUnitLesson : bookUnitLessonList) {
                if (bookUnitLesson == null) {
                    continue;
                }

                for (int i = 0; i < 3; i++) {
                    if (chineseWordModel == null || chineseWordModel.isQuit()) {
                        return;
                    }
                    chineseWordModel.waitBookService();
                    if (chineseWordModel.isQuit()) {
                        return;
                    }
                    long time = System.currentTimeMillis();
                    List<DataElementSync> dataElementSyncList = chineseWordModel.getChineseTermsInner(
                            bookUnitLesson.getBookId(),
                            bookUnitLesson.getBookPath(),
                            bookUnitLesson.getUnit(),
                            bookUnitLesson.getLesson());

                    dataElementSyncList = singleFirst(dataElementSyncList);
                    List<String> termList = chineseWordModel.getTermOnly(dataElementSyncList);
                    long useTime = System.currentTimeMillis() - time;
                    Log.e(TAG, "getTerms useTime = " + useTime);
                    String termStr = null;
                    if (termList != null) {
                        termStr = Arrays.toString(termList.toArray(new String[]{}));
                    }
                    Log.e(TAG, "onGetChineseTerms : " + termStr);

                    if (chineseWordModel.getBookService() == null) {
                        continue;
                    }

                    List<ChineseWordBean> wordMasterList = chineseWordModel.getWordMaster(
                            bookUnitLesson.getBookId(),
                            bookUnitLesson.getUnit(),
                            bookUnitLesson.getLesson());
                    if (wordMasterList != null) {
                        for (ChineseWordBean bean : wordMasterList) {
                            Log.i(TAG, bean.toString());
                        }
                    }
                    List<ChineseWordBean> resultList = ChineseWordBean.getWordMasterInfoList(dataElementSyncList, wordMasterList);
                    String lesson = bookUnitLesson.getLesson();
                    printList(resultList, lesson + " , getChineseWordMasterInfoList");
                    lessonWordMap.put(lesson, resultList);
                    break;
                }
            }

            chineseWordModel.notifyListener(lessonWordMap, bookUnitLessonList);
        }
    }

}
