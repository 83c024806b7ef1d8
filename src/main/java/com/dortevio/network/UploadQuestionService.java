/*
 * Uploads a user's pending mistake-note questions in the background. It runs when the service is
 * started with a network available, or when connectivity comes back. Questions in the normal and
 * modified states are read through OperateQuestionsTable, and each becomes an UploadTask on its
 * own thread. A task first sends every local media file referenced in the question's markup to
 * cloud storage, rewrites the markup to the remote URLs and saves it locally. It then posts the
 * question to the online endpoint, or, for offline questions, through a chain of existence checks
 * that ends in an insert or an update. When every task in the current list reports uploaded, local
 * files may be deleted and an update broadcast is sent; the task list, each task's status and
 * mSourceFrom are shared between the service and its tasks.
 */
package com.dortevio.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dortevio.base_lib.util.DateUtil;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.constants.HwConfig;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.dbrelated.mistakenote.QuestionStatistics;
import com.dortevio.dbrelated.mistakenote.onlinedata.OnlineQuestionsData;
import com.dortevio.dbrelated.mistakenote.onlinedata.QuestionsData;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.entity.NoteData;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultOffQuestions;
import com.dortevio.mistakenote.entity.ResultQuestionInfo;
import com.dortevio.tool.DatabaseUtils;
import com.dortevio.tool.Utils;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Each start command or reconnect rebuilds the task list from the database. Only a successful
 * server response moves a question to state_upload and deletes its row, so a question whose chain
 * stopped early is read again on the next run.
 */
public class UploadQuestionService extends Service {
    private static final String TAG = "dortevio.UploadQuestionService";
    private NetWorkChangeListen mNetWorkChangeListen;
    /**
     * Replaced as a whole by initTaskList and emptied by clearTaskList. Volatile so that task
     * threads calling isAllTaskUploaded and deleteLocalFiles read the newest list.
     */
    private volatile List<UploadTask> mUploadTaskList;
    /**
     * Created by the first mainLogic and then reused. It only runs the short clear-and-rebuild
     * job; the uploads themselves run on threads that initTaskList starts.
     */
    private ThreadPoolExecutor mThreadPool;
    /**
     * Volley queue for the two JSON POST requests. It is created in mainLogic before the pool job
     * is submitted, so every task finds it set when it adds a request.
     */
    private RequestQueue mRequestQueue;
    private Context mContext;
    /**
     * Connectivity seen last. The receiver starts a run only on a change from false to true, so
     * repeated connectivity broadcasts while already online start nothing.
     */
    private boolean mLastNetConnected = false;
    /**
     * Value of the sourceFrom extra. 1 and 6 keep local files after upload. 3 makes both upload
     * and deletion locate files through getSelfOrOtherPath. Any other value deletes the paths
     * exactly as written in the question text.
     */
    private int mSourceFrom;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The connectivity receiver is registered once per service instance and removed in
        // onDestroy. It can start uploads between start commands.
        super.onCreate();
        mContext = this;
        Log.v(TAG, "onCreate");

        IntentFilter filterNetwork = new IntentFilter();
        // This literal is the same action as ConnectivityManager.CONNECTIVITY_ACTION, which
        // onReceive checks again before acting.
        filterNetwork.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWorkChangeListen = new NetWorkChangeListen();
        registerReceiver(mNetWorkChangeListen, filterNetwork);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the restart mode that the base Service.onStartCommand chooses.
        int mode = super.onStartCommand(intent, flags, startId);
        // Refreshes the connectivity baseline, so the receiver's false-to-true test compares
        // against the state at this start.
        mLastNetConnected = Utils.isNetAvailable(mContext);
        // A null intent leaves the previous mSourceFrom in place, which is 0 if no start ever set
        // it.
        if (intent != null) {
            mSourceFrom = intent.getIntExtra("sourceFrom", 0);
        }
    Log.v(TAG, "onStartCommand isNetAvailable = " + mLastNetConnected);
        // When offline nothing happens now; the upload waits until the receiver sees the network
        // come back.
        if (mLastNetConnected) {
            mainLogic();
        }
        
        return mode;
    }
    
    /**
     * Runs on the calling thread, the main thread for both onStartCommand and the receiver. It
     * reads the pending questions there and normalises their mode. It then makes sure the pool and
     * the request queue exist, and hands the clearing and rebuilding of the task list to the pool.
     * Tasks from an earlier run are marked destroyed, so they stop at their next status check.
     */
    private void mainLogic() {
        Log.v(TAG, "uid = " + KnowledgeConfig.getInstance().getUserId());
        final List<NoteItemData> list = getAllNotUploadQuestion(mContext, KnowledgeConfig.getInstance().getUserId());
        if (Tool.isNullOrEmpty(list)) {
            return ;
        }

        // A mode of 0 is raised to 1. Only bits 2 and 4 are tested later, by the per-subject
        // counters, so this change alters none of those counter updates.
        for (NoteItemData item : list) {
            if (item != null) {
                if (item.mode == 0) {
                    item.mode = 1;
                }
            }
        }
        
        // Three core threads, an unbounded maximum and a 512-slot queue. With a bounded queue,
        // threads beyond the core three are added only after 512 jobs are waiting, and each
        // mainLogic submits one job.
        if (mThreadPool == null) {
            int corePoolSize = 3;
            int maximumPoolSize = Integer.MAX_VALUE;
            long keepAliveTime = 60;
            TimeUnit unit = TimeUnit.SECONDS;
            BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(512);
            mThreadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    unit, workQueue);
        }
        
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        
        mThreadPool.execute(new Runnable() {
            
        @Override
        public void run() {
            // Clearing first makes isAllTaskUploaded judge only the tasks of this run, never a mix
            // of old and new tasks.
            clearTaskList();
            initTaskList(list);
        }
        });
    }

    /**
     * Setting STATUS_DESTROYED makes each old task return at its next status check, in the file
     * chain, organizeData or a server step. Requests already queued still deliver their callbacks.
     * The method is synchronized with isAllTaskUploaded, so a status count cannot see the list
     * halfway through clearing.
     */
    private synchronized void clearTaskList() {
        if (mUploadTaskList != null) {
            for (UploadTask task : mUploadTaskList) {
                if (task != null) {
                    task.status = UploadTask.STATUS_DESTROYED;
                }
            }
            mUploadTaskList.clear();
        }
    }
    
    private synchronized boolean isAllTaskUploaded() {
        // A null or empty list counts as not done, so no deletion or broadcast happens for a run
        // without tasks.
        if (Tool.isNullOrEmpty(mUploadTaskList)) {
            return false;
        }
        int count = 0;
        for (UploadTask task : mUploadTaskList) {
            if (task != null && task.status == UploadTask.STATUS_UPLOADED) {
                count++;
            }
        }
        
        // Example: three tasks with statuses 3, 3 and 1 give a count of 2 against a size of 3, so
        // false until the third task is marked uploaded.
        return count == mUploadTaskList.size();
    }
    
    /**
     * Builds one task per non-null question and collects its referenced local media paths before
     * starting it. The whole list is published before any thread starts, so the first task to
     * finish already sees all of its siblings. Each task runs on a plain Thread, not on the pool.
     */
    private void initTaskList(List<NoteItemData> list) {
        if (Tool.isNullOrEmpty(list)) {
            return ;
        }
        
        List<UploadTask> tasks = new ArrayList<UploadTask>();
        for (NoteItemData item : list) {
            if (item == null) {
                continue;
            }
            
            UploadTask task = new UploadTask();
            task.status = UploadTask.STATUS_CREATED;
            task.noteItemData = item;
            
            // Questions routed this way go to the online endpoint in a single request and skip the
            // offline existence checks.
            if (com.dortevio.mistakenote.util.Utils.isIntType(item.id)) {//在线题
                task.isOnlineQuestion = true;
            }
            
            //遍历本地文件，与服务器上的路径做一个对应关系
            getLocalPathAndSetToUploadTask(item, task);
            tasks.add(task);
        }
        mUploadTaskList = tasks;
        for (UploadTask task : tasks) {
            new Thread(task).start();
        }
    }
    
    /**
     * Scans the same eight text fields that organizeData later rewrites, so every path collected
     * here has text to be replaced. The map and list accumulate across fields, and a path that
     * appears in two fields is recorded once.
     */
    private void getLocalPathAndSetToUploadTask(NoteItemData item, UploadTask task) {
        if (item == null || task == null) {
            return ;
        }
        
        getLocalPathAndSetMapToUploadTask(item.intro, task);
        getLocalPathAndSetMapToUploadTask(item.data, task);
        getLocalPathAndSetMapToUploadTask(item.question, task);
        getLocalPathAndSetMapToUploadTask(item.yourAns, task);
        getLocalPathAndSetMapToUploadTask(item.errorCourse, task);
        getLocalPathAndSetMapToUploadTask(item.describe, task);
        getLocalPathAndSetMapToUploadTask(item.userImagesStr, task);
        getLocalPathAndSetMapToUploadTask(item.rightImagesStr, task);
    }
    
    private void getLocalPathAndSetMapToUploadTask(String str, UploadTask task) {
        // Null or empty text adds nothing. The map and list are created only when some field has
        // text, so a task whose fields are all empty keeps null collections.
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(str) || task == null) {
            return ;
        }
        
        if (task.localPathToRemoteUrlMap == null) {
            task.localPathToRemoteUrlMap = new HashMap<String, String>();
        }
        if (task.localPathList == null) {
            task.localPathList = new ArrayList<String>();
        }
        
        // Matches an img, sound, video, voice or media tag with a src or path attribute. The value
        // may be quoted by a straight, curly or backslash-escaped quote, and group 4 is the value.
        // Example: <img src="/sdcard/a.png" /> gives group 4 /sdcard/a.png; group 6 takes the
        // space and the tail matches />.
        String regex = "<(img|sound|video|voice|media) (src|path)=(’|‘|'|\"|\\\\\"|\\\")(.+?)(’|‘|'|\"|\\\\\"|\\\")(.+?)((\"/>)|(\" />)|(\"\\\\/>)|(\\/>))";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        Log.v(TAG, "str = " + str);
        while (matcher.find()) {
            String path = matcher.group(4);
            Log.v(TAG, "match str = " + str + "; path = " + path);
            // Undoes JSON-style escaping, so \/sdcard\/a.png becomes /sdcard/a.png and the key is
            // a usable file path.
            path = path.replace("\\/", "/");
            // Only absolute local paths are kept, not web URLs. The first occurrence fixes a
            // path's place in localPathList, which is the order in which files are uploaded.
            if (path != null && !path.startsWith("http") && !path.startsWith("https") && path.startsWith("/")) {
                if (task.localPathToRemoteUrlMap.containsKey(path)) {
                    continue;
                } else {
                    // An empty value means not uploaded yet; organizeData skips entries that are
                    // still empty.
                    task.localPathToRemoteUrlMap.put(path, "");
                    task.localPathList.add(path);
                }
            }
        }
    }
    
    private List<NoteItemData> getAllNotUploadQuestion(Context context, String userId) {
        // Returns the normal-state rows followed by the modified-state rows, and never null. A
        // question returned by both queries would appear twice and get two tasks.
        List<NoteItemData> list1 = OperateQuestionsTable.getErrorQuestionByState(context, userId, "state_normal");
        List<NoteItemData> list2 = OperateQuestionsTable.getErrorQuestionByState(context, userId, "state_modify");
        
        List<NoteItemData> list = new ArrayList<NoteItemData>();
        if (!Tool.isNullOrEmpty(list1)) {
           list.addAll(list1);
        }
        if (!Tool.isNullOrEmpty(list2)) {
            list.addAll(list2);
         }
        
        return list;
    }
    
    @Override
    public void onDestroy() {
        // Stops new work: the receiver is removed, current tasks are marked destroyed, the pool
        // accepts no further jobs and the Volley queue stops dispatching. Task threads keep
        // running until their next status check.
        super.onDestroy();
        
        if (mNetWorkChangeListen != null) {
            unregisterReceiver(mNetWorkChangeListen);
        }
        
        clearTaskList();
        
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }
    
    /**
     * Called only after isAllTaskUploaded returns true. It removes the files behind every task's
     * collected paths, following the mSourceFrom rules in deleteLocalFile.
     */
    private void deleteLocalFiles() {
        if (Tool.isNullOrEmpty(mUploadTaskList)) {
            return ;
        }
        
        for (UploadTask task : mUploadTaskList) {
            if (task != null) {
                deleteLocalFile(task.localPathList);
            }
        }
    }

    /**
     * Replaces the local path with the remote URL in source, first as written. Then, when local
     * has no backslash, it replaces it again in its JSON-escaped form. Example: local
     * /sdcard/a.png splits into "", sdcard and a.png; the empty part is skipped, giving
     * \/sdcard\/a.png, which Tool.replace swaps for the URL. A null or empty source or local
     * returns source unchanged.
     */
    public String replacePath(String source, String local, String remote) {
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(source) || com.dortevio.mistakenote.util.Utils.isNullOrNil(local)) {
            return source;
        }
                
        String result = Tool.replace(source, local, remote);//源文件中的本地路径是用"\\\\"来转义的
        if (!local.contains("\\")) {//整个字符串中都没有挨着的字符"\"
            String arr[] = local.split("/");//得到每一级别的路径
            local = "";
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    if (com.dortevio.mistakenote.util.Utils.isNullOrNil(arr[i])) {
                        continue;
                    }
                    
                    local = local + "\\/"+arr[i];
                }
            }
            
            result = Tool.replace(result, local, remote);
        }
        
        return result;
    }
    
    /**
     * Finds where a referenced file is stored for sourceFrom 3. With usingSelfPath and an existing
     * file, the path is returned unchanged. Otherwise three forms are tried in order: the parent
     * folder replaced by mistake_tmp; mistake_tmp directly under external storage; and the second
     * non-empty segment replaced by mistake_tmp. The last form is returned without checking that
     * it exists. Empty input returns "".
     */
    private static String getSelfOrOtherPath(String localPath, boolean usingSelfPath) {
        if (com.dortevio.mistakenote.util.Utils.isNullOrNil(localPath)) {
            return "";
        }
        
        if (usingSelfPath) {
            File f = new File(localPath);
            if (f.exists()) {
                return localPath;
            }
        }
        
        String result = "";
        String arr[] = localPath.split("/");
        if (arr != null && arr.length >= 2) {
            for (int i = 0; i < arr.length; i++) {
                if (com.dortevio.mistakenote.util.Utils.isNullOrNil(arr[i])) {
                    continue;
                }
                
                // Example: /storage/emulated/0/pics/a.png splits into six parts. Index 4, the
                // parent folder pics, is swapped, giving /storage/emulated/0/mistake_tmp/a.png.
                if (i == arr.length - 2) {
                    result = result + "/mistake_tmp";
                } else {
                    result = result + "/"+arr[i];
                }
            }
        }
        
        File f = new File(result);
        if (!f.exists()) {
            // Keeps only the name that Utils.getFileName returns and places it in mistake_tmp
            // under external storage.
            result = Environment.getExternalStorageDirectory().getAbsolutePath()+"/mistake_tmp/" + com.dortevio.mistakenote.util.Utils.getFileName(localPath);
        }
        f = new File(result);
        if (!f.exists()) {
            result = "";
            if (arr != null && arr.length >= 2) {
                // count numbers only non-empty segments, so the leading empty part is not counted.
                // The same example becomes /storage/mistake_tmp/0/pics/a.png.
                int count = 0;
                for (int i = 0; i < arr.length; i++) {
                    if (com.dortevio.mistakenote.util.Utils.isNullOrNil(arr[i])) {
                        continue;
                    }
                    
                    if (count == 1) {
                        result = result + "/mistake_tmp";
                    } else {
                        result = result + "/"+arr[i];
                    }
                    count++;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Gets the list of paths as written in the text. Sources 1 and 6 return before deleting
     * anything.
     */
    private void deleteLocalFile(List<String> localPathList) {
        if (Tool.isNullOrEmpty(localPathList)) {
            return ;
        }
        // files of these sources are kept
        if (mSourceFrom == 1 
                || mSourceFrom == 6) {
                return;
        }
        for (String localPath : localPathList) {
            if (com.dortevio.mistakenote.util.Utils.isNullOrNil(localPath)) {
                continue;
            }
            if(mSourceFrom == 3) {
                // With usingSelfPath false, the path as written is never chosen here, even if it
                // exists. One of the mistake_tmp forms is deleted instead. Missing files are
                // skipped.
                localPath = getSelfOrOtherPath(localPath, false);
            }

            File f = new File(localPath);
            if (!f.exists()) {
                continue;
            }
            
            f.delete();
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. It starts a run only
     * when the network goes from unavailable to available, then records the new state.
     */
    private class NetWorkChangeListen extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.v(TAG, "onReceive: 收到网络变化 android.net.conn.CONNECTIVITY_CHANGE");
                boolean isNetAvailable = Utils.isNetAvailable(mContext);
                Log.v(TAG, "onReceive isNetAvailable = "+isNetAvailable);
                if (!mLastNetConnected && isNetAvailable) {
                    mainLogic();
                }
                mLastNetConnected = isNetAvailable;
            }
        }
        
    }
    
    /**
     * Upload of one question: its files one at a time, then the question record. The service reads
     * status to decide when the whole run is done, and clearTaskList writes it to stop the task.
     */
    class UploadTask implements Runnable {
        /**
         * isAllTaskUploaded counts only STATUS_UPLOADED. Each upload step checks STATUS_DESTROYED
         * before it does its work.
         */
        public static final int STATUS_CREATED = 1;
        public static final int STATUS_DESTROYED = 2;
        public static final int STATUS_UPLOADED = 3;
        
        int status = STATUS_CREATED;
        NoteItemData noteItemData;
        /**
         * Distinct local paths in the order they first appeared in the text, which is also the
         * upload order.
         */
        List<String> localPathList;
        /**
         * Maps each path as written in the text to its remote URL, empty until uploaded. Keys stay
         * the written path even when sourceFrom 3 uploads a different file, so replacePath finds
         * the text to rewrite.
         */
        Map<String, String> localPathToRemoteUrlMap;
        boolean isOnlineQuestion;
        /**
         * Position in localPathList of the file being uploaded. It moves forward only after a
         * success.
         */
        private int index = 0;
        /**
         * Attempts for the current file, reset to 0 when the chain moves on. It is incremented
         * before each attempt, so attempts are numbered 1, 2 and 3. After the third failure the
         * check 3 < MAX_UPLOAD_COUNT is false and retrying stops.
         */
        private int singleFileUploadCount = 0;
        private static final int MAX_UPLOAD_COUNT = 3;

        @Override
        public void run() {
            // Without local media the markup needs no rewrite, so the question is sent straight
            // away. Otherwise the file chain starts at index 0 and sends the question after its
            // last file.
            if (Tool.isNullOrEmpty(localPathList)) {
                uploadMistakeInfoToServer();
                return ;
            }
            index = 0;
            uploadFileToTecentCloud();
        }

        private void uploadFileToTecentCloud() {
            // Uploads the file at index and continues from its own callbacks, so files go strictly
            // one after another. The chain ends without a further step when the task is destroyed,
            // the index is past the end, the file is missing or retries run out. The question then
            // stays pending in the database.
            if (status == UploadTask.STATUS_DESTROYED) {//表示已经销毁
                return ;
            }
            if (Tool.isNullOrEmpty(localPathList) || index >= localPathList.size()) {
                return ;
            }
            
            singleFileUploadCount++;
            // Remote folder: the cloud root, MistakeNote, the product name, the current day
            // formatted yyyy-MM-dd, then the product id. It is recomputed on every attempt.
            final String cloudPath = HwConfig.CLOUD_ROOT_DIR+"/MistakeNote/"+TestConstantUtil.PRODUCT_NAME+"/"+
                    DateUtil.formatDateTimeInMillis(System.currentTimeMillis(), "yyyy-MM-dd")+"/"+TestConstantUtil.PRODUCT_ID;
            final String localPath = localPathList.get(index);
            String realLocalPath = localPath;
            // For sourceFrom 3 the path as written is used if that file exists; otherwise a
            // mistake_tmp form is used.
            if(mSourceFrom == 3) {
                realLocalPath = getSelfOrOtherPath(localPath, true);
            }
            final File localFile = new File(realLocalPath);
            if (!localFile.exists()) {
                return ;
            }
            Log.v(TAG, "mSourceFrom = "+mSourceFrom+", localPath = "+localPath+"; localPathList.get(index) = "+localPathList.get(index)
                    +"; exist = "+new File(localPathList.get(index)).exists()+"; index = "+index+"; localPathList = "+localPathList);
            UploadUtils.uploadFileToTecentCloud(realLocalPath, cloudPath, new UploadUtils.UploadListener() {
                
                @Override
                public void onUploadSuccess(String path, String remoteUrl) {
                    Log.v(TAG, "uploadFileToTecentCloud onUploadSuccess, index = "+index+"; list size = "+localPathList.size());
                    // Stored under the written path, not realLocalPath, so organizeData can find
                    // it in the text.
                    localPathToRemoteUrlMap.put(localPath, remoteUrl);
                    // Example with three paths: successes at index 0 and 1 advance the chain. At
                    // index 2, which is size minus 1, the else branch rewrites the text, saves it
                    // and sends the question.
                    if (index < localPathList.size() - 1) {
                        index++;
                        singleFileUploadCount = 0;
                        uploadFileToTecentCloud();
                    } else {
                        //整理数据
                        organizeData();
                        //更新数据（本地数据库）
                        OperateQuestionsTable.updateQuestionInfo(mContext, KnowledgeConfig.getInstance().getUserId(), noteItemData.key,
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.intro),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.data),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.question),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.describe),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.yourAns),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.errorCourse),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.userImagesStr),
                                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItemData.rightImagesStr)
                                );
                        //上传错题数据到服务器
                        uploadMistakeInfoToServer();
                    }
                }
                
                @Override
                public void onUploadProgress(long uploadedSize, long fileSize) {
                    Log.v(TAG, "uploadFileToTecentCloud onUploadProgress");
                }
                
                @Override
                public void onUploadFail(String localPath, String msg) {
                    Log.e(TAG, "onUploadFail, localPath = "+localPath+"; error = "+msg);
                    // The localPath parameter here shadows the outer one. A retry uploads the same
                    // index again, and the counter grows on entry.
                    if (singleFileUploadCount < MAX_UPLOAD_COUNT) {
                        uploadFileToTecentCloud();
                    }
                }
            });
        }
        
        /**
         * Rewrites the same eight fields that were scanned when the task was created, one mapping
         * at a time. Entries whose URL is still empty are skipped, so only uploaded files change
         * the text. replacePath also covers the escaped form of each path.
         */
        private void organizeData() {
            if (status == STATUS_DESTROYED) {
                return ;
            }
            if (noteItemData == null || Tool.isNullOrEmpty(localPathToRemoteUrlMap)) {
                return ;
            }
            
            for (Map.Entry<String, String> entry : localPathToRemoteUrlMap.entrySet()) {
                    String localPath = entry.getKey();
                    String remoteUrl = entry.getValue();
                    if (com.dortevio.mistakenote.util.Utils.isNullOrNil(localPath)
                            || com.dortevio.mistakenote.util.Utils.isNullOrNil(remoteUrl)) {
                        continue;
                    }
                    noteItemData.intro = replacePath(noteItemData.intro, localPath, remoteUrl);
                    Log.v(TAG, "replace before, localPath = "+localPath+" ;remoteUrl = "+remoteUrl+"; data = "+noteItemData.data);
                    noteItemData.data = replacePath(noteItemData.data, localPath, remoteUrl);
                    Log.v(TAG, "replace after, localPath = "+localPath+" ;remoteUrl = "+remoteUrl+"; data = "+noteItemData.data);
                    noteItemData.question = replacePath(noteItemData.question, localPath, remoteUrl);
                    noteItemData.yourAns = replacePath(noteItemData.yourAns, localPath, remoteUrl);
                    noteItemData.errorCourse = replacePath(noteItemData.errorCourse, localPath, remoteUrl);
                    noteItemData.describe = replacePath(noteItemData.describe, localPath, remoteUrl);
                    noteItemData.userImagesStr = replacePath(noteItemData.userImagesStr, localPath, remoteUrl);
                    noteItemData.rightImagesStr = replacePath(noteItemData.rightImagesStr, localPath, remoteUrl);
            }
        }
        
        /**
         * Common entry for both upload paths. A destroyed task or a missing note stops here,
         * before any request is made.
         */
        private void uploadMistakeInfoToServer() {
            if (status == STATUS_DESTROYED) {//这个线程已经被销毁了
                return ;
            }
            
            if (noteItemData == null) {
                return ;
            }
            
            if (isOnlineQuestion) {
                uploadOnlineSingleQuestionData(KnowledgeConfig.getInstance().getUserId(), noteItemData);
            } else {
                judgeQuestionExists(noteItemData);
            }
        }
        
        /**
         * 判断错题库中是否存在此离线题，存在则修改记录，不存在则增加记录
         * @param item
         */
        private void judgeQuestionExists(final NoteItemData item) {
            // A missing key ends the task here. The lookup sends a one-element code list. An empty
            // result leads to an insert; a found question gets its content corrected and then its
            // record checked. A failure is only logged, so the task is not marked uploaded in this
            // run.
            if (item == null || com.dortevio.mistakenote.util.Utils.isNullOrNil(item.key)) {
                return ;
            }
            List<String> codes = new ArrayList<String>();
            codes.add(item.key);
            API.getQuestionByCodes(codes, new CallBack<ResultOffQuestions>() {
                
                @Override
                public void success(ResultOffQuestions t) {
                     Log.v(TAG, "getQuestionByCodes success, key = " + item.key);
                     if (t == null || t.getValue() == null || t.getValue().size() == 0) {
                         uploadSingleQuestionData(item.key, item.data, null, null, item);
                         return;
                     }
                     NoteData info = t.getValue().get(0);
                     if (info != null) {
                         //存在此题，修改题目内容
                        updateOfflineQuestionContent(item);
                     }
                }
                
                @Override
                public void prepare() {
                    
                }
                
                @Override
                public void failure(AppException e) {
                    Log.e(TAG, "getQuestionByCodes failure, code = " + e.getCode() 
                            + "; errormsg = " + e.getErrorMessage());
                }

                @Override
                public void end() {
                    
                }
            });
        }
        
        /**
         * 更新离线题内容
         */
        private void updateOfflineQuestionContent(final NoteItemData noteItemData) {
            // Empty data ends the task here. The rewritten data is sent as the content under the
            // question's key; on success the chain moves to the record check, and a failure is
            // only logged.
            if (noteItemData == null || com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItemData.data)) {
                return ;
            }
            
            List<NoteData> uploadNoteDataList = new ArrayList<NoteData>();
            final NoteData noteData = new NoteData();
            noteData.setCode(noteItemData.key);
            String data = noteItemData.data;
            noteData.setContent(data);
            uploadNoteDataList.add(noteData);
            
            API.correctAbnormalDatas(uploadNoteDataList, new CallBack<ResultBase>() {

                @Override
                public void prepare() {

                }

                @Override
                public void success(ResultBase result) throws RemoteException {
                    Log.v(TAG, "correctAbnormalDatas success, key = " + noteData.getCode());
                    //存在此题，修改记录
                    judgeMistakeRecordExists(noteItemData);
                }

                @Override
                public void failure(AppException e) throws RemoteException {
                    Log.e(TAG, "correctAbnormalDatas failure, code = " + e.getCode() 
                            + "; errormsg = " + e.getMessage());
                }

                @Override
                public void end() {

                }
                
            });
        }
        
        /**
         * 判断此错题记录是否存在
         * @param item
         */
        private void judgeMistakeRecordExists(final NoteItemData item) {
            // An empty result means there is no mistake record for this question. It is then
            // uploaded in full, as in the not-found case. Otherwise the first returned record
            // drives updateMistakeRecord; a failure is only logged.
            if (item == null || com.dortevio.mistakenote.util.Utils.isNullOrNil(item.key)) {
                return ;
            }
            
            API.getQuestionRecordByQuestionCode(item.key, new CallBack<ResultQuestionInfo>() {

                @Override
                public void prepare() {
                    
                }

                @Override
                public void success(ResultQuestionInfo t) {
                    Log.v(TAG, "getQuestionRecordByQuestionCode success, key = " + item.key);
                    if (t == null || t.getValue() == null || t.getValue().size() == 0) {
                        uploadSingleQuestionData(item.key, item.data, null, null, item);
                        return;
                    }

                    ResultQuestionInfo.QuestionInfo info = t.getValue().get(0);
                    if (info != null) {
                        //存在此记录，修改记录
                        updateMistakeRecord(item.key, info);
                    }
                }

                @Override
                public void failure(AppException e) {
                    Log.e(TAG, "getQuestionRecordByQuestionCode failure, code = " + e.getCode() 
                            + "; errormsg = " + e.getErrorMessage());
                }

                @Override
                public void end() {
                    
                }
                
            });
        }
        
        /**
         * 更新错题记录
         * @param key
         * @param info
         */
        private void updateMistakeRecord(final String key, ResultQuestionInfo.QuestionInfo info) {
            // Sends a new NoteItemData that carries only the server's subject id, and only when
            // that id is non-zero. On success the task's own noteItemData, not a parameter, is
            // counted, marked state_upload and deleted locally.
            if (info == null || com.dortevio.mistakenote.util.Utils.isNullOrNil(key)) {
                return ;
            }
            NoteItemData itemData = new NoteItemData();
            if (info.getSubjectid() != 0) {
                itemData.subjectid = info.getSubjectid();
            }
            API.updateWrongTopicNew(KnowledgeConfig.getInstance().getUserId(), 
                    com.dortevio.mistakenote.util.Utils.getInt(Utils.getIntStage(mContext)),
                    false, key, itemData, null, new CallBack<ResultBase>() {

                        @Override
                        public void prepare() {
                           
                        }

                        @Override
                        public void success(ResultBase resultBase) {
                            Log.v(TAG, "updateWrongTopicNew success, key = " + key);
                            QuestionStatistics.statisticsNormalQuestions(mContext, noteItemData);
                            OperateQuestionsTable.updateQuestionState(mContext, 
                                    noteItemData.uid, noteItemData.key, "state_upload");
                            OperateQuestionsTable.deleteErrorQuestionData(mContext, noteItemData.uid, noteItemData.key);
                            // Status is set before isAllTaskUploaded so that this task is counted.
                            // Whichever task finds every status uploaded deletes the files and
                            // sends the update broadcast. The same steps follow both POST uploads.
                            status = UploadTask.STATUS_UPLOADED;
                            if (isAllTaskUploaded()) {
                                deleteLocalFiles();
                                Intent intent = new Intent("com.dortevio.mistakenote.update_data");
                                mContext.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void failure(AppException e) {
                             Log.e(TAG, "updateWrongTopic failure, code = " + e.getCode()
                                    + "; errormsg = " + e.getErrorMessage());
                        }

                        @Override
                        public void end() {
                   
                        }
                    });
        }
        
        /**
         * Builds a one-element OnlineQuestionsData from the note and posts it as JSON, with the
         * user id in the query string. Any parsed response runs the success bookkeeping; a Volley
         * error is only logged and leaves the question pending.
         */
        private void uploadOnlineSingleQuestionData(String userId, final NoteItemData noteItem) {
            if (status == STATUS_DESTROYED) {
                return ;
            }
            if (noteItem == null) {
                return;
            }

            OnlineQuestionsData questionsData = new OnlineQuestionsData();
            questionsData.json = new OnlineQuestionsData.OnlineQuesion[1];
            OnlineQuestionsData.OnlineQuesion question = new OnlineQuestionsData.OnlineQuesion();
            question.userid = userId;
            question.questionid = noteItem.id;
            question.source = noteItem.source;
            // 是否是掌握的题

            if (com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.isMaster).equals("true")) {
                question.ismaster = "1";
            } else if(com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.isMaster).equals("false")) {
                question.ismaster = "0";
            }

            // 是否答对
            if (com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.isRight).equals("true")) {
                question.isright = "1";
            } else if(com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.isRight).equals("false")) {
                question.isright = "0";
            }
            // 学段
            if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.phaseid)) {
                question.phaseid = noteItem.phaseid;
            } else {
                question.phaseid = "" + KnowledgeConfig.getInstance().getEduStageId();
            }
            question.kpointname = noteItem.knowName;
            question.kpointid = noteItem.knowNameID;

            // The subject name is converted to an id by SubjectUtils and sent as text.
            question.subjectid = "" + SubjectUtils.chineseSubjecToId(com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.subject));
            
            question.pattern = 2;
            
            if (com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.subject).equals("数学") || 
                    com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.subject).equals("语文") ||
                    com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.subject).equals("英语") || 
                com.dortevio.mistakenote.util.Utils.getNullOrNil(noteItem.subject).equals("科学")) {
                
            }

            // A default book name is applied whenever the field is empty.
            if (com.dortevio.mistakenote.util.Utils.isNullOrNil(question.bookName)) {
                question.bookName = "人教";
            }

            // 年级
            question.grade = KnowledgeConfig.getInstance().getGradeId();

            // noteItem is already known to be non-null here. Optional fields are copied only when
            // non-empty.
            if (noteItem != null) {
                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.chapter)) {
                    question.chapter = noteItem.chapter;
                }

                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.errorCourse)) {
                    question.errorcause = noteItem.errorCourse;
                }

                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.describe)) {
                    question.description = noteItem.describe;
                }
            }

            questionsData.json[0] = question;

            // Parses the question markup. Only a single-question result supplies type, answer and
            // exam type; any other result leaves those fields unset.
            PaperContent.Question quest = ParserQuestion.opingQuestion(noteItem.data);
            if (quest != null && quest instanceof PaperContent.SingleQuestion) {
                PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) quest;
                question.type = singleQuestion.type + "";
                question.answer = singleQuestion.answer;
                question.questiontype = singleQuestion.examType;
            }

            String url = Resource.API_UPLOAD_ONLINE_WRONG_QUESTIONS + "?userid=" + userId;

            Log.v(TAG, "uploadOnlineSingleQuestionData url = " + url + "; subjectId = "+noteItem.subjectid+"; subject = "+noteItem.subject+"; json = " + questionsData.writeToJson());
            ParamterEntity[] entity = null;
            PostUploadRequest request = new PostUploadRequest(Request.Method.POST, url, entity, questionsData.writeToJson(), "json",
                    new Response.ErrorListener() {
    
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "uploadOnlineSingleQuestionData failure, msg = " + error.getMessage());
                    error.printStackTrace();
                }
            }, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The server's status and msg are only logged. The bookkeeping below runs for
                    // any parsed response.
                    int resultStatus = response.optInt("status");
                    String message = response.optString("msg");
                    Log.v(TAG, "uploadOnlineSingleQuestionData success, status = "+resultStatus+", message = "+message+
                            "; id = "+noteItem.questionid+", subject = "+noteItem.subject);
                    //统计
                    if (noteItem.subject.equals("语文") || noteItem.subject.equals("数学")
                            || noteItem.subject.equals("英语")) {
                        if ((noteItem.mode & 2) != 0) {
                            int number = DatabaseUtils.queryIncrementNumIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                    mContext, noteItem.subject);
                            if (number == -1) {
                                DatabaseUtils.insertRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                        mContext, noteItem.subject, 1);
                            } else {
                                DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                        mContext, noteItem.subject, number + 1);
                            }
                        }
                        if ((noteItem.mode & 4) != 0) {
                            int number = DatabaseUtils.queryIncrementNumIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                    mContext, noteItem.subject);
                            if (number == -1) {
                                DatabaseUtils.insertRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                        mContext, noteItem.subject, 1);
                            } else {
                                DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                        mContext, noteItem.subject, number + 1);
                            }
                        }
                    }
                    // The question is counted, moved to state_upload, which is neither state that
                    // getAllNotUploadQuestion reads, and then deleted from the question table.
                    QuestionStatistics.statisticsNormalQuestions(mContext, noteItem);
                    OperateQuestionsTable.updateQuestionState(mContext,
                            noteItem.uid, noteItem.key, "state_upload");

                    OperateQuestionsTable.deleteErrorQuestionData(mContext, noteItem.uid, noteItem.key);
                    status = UploadTask.STATUS_UPLOADED;
                    if (isAllTaskUploaded()) {
                        deleteLocalFiles();
                        Intent intent = new Intent("com.dortevio.mistakenote.update_data");
                        mContext.sendBroadcast(intent);
                    }
                }
            });
            // Added to the shared Volley queue, which delivers both listeners on the main thread.
            mRequestQueue.add(request);
        }
        
        /**
         * Both callers pass null for contentProcess and contentEraseUserHandwriting, so the
         * erase-handwriting content falls back to data.
         */
        private void uploadSingleQuestionData(final String key, String data, String contentProcess, 
                String contentEraseUserHandwriting, final NoteItemData noteItem) {
            if (status == STATUS_DESTROYED) {
                return ;
            }
            if (noteItem == null) {
                return;
            }

            QuestionsData questionsData = new QuestionsData();
            questionsData.json = new QuestionsData.OffLineQuesion[1];
            QuestionsData.OffLineQuesion question = new QuestionsData.OffLineQuesion();
            question.code = key;
            question.content = data;
            if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(contentProcess)) {
                question.contentProcess = contentProcess;
            }

            if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(contentEraseUserHandwriting)) {
                question.contentEraseUserHandwriting = contentEraseUserHandwriting;
            } else {
                question.contentEraseUserHandwriting = data;
            }

            question.status = "1";

            question.subjectid = SubjectUtils.chineseSubjecToId(noteItem.subject);
            question.stage = noteItem.stage;
            
            if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.phaseid)) {
                // Here phaseid is sent as an int parsed with Utils.getInt, while the online path
                // sends it as text.
                question.phaseid = com.dortevio.mistakenote.util.Utils.getInt(noteItem.phaseid);
            } else {
                question.phaseid = com.dortevio.mistakenote.util.Utils.getInt(KnowledgeConfig.getInstance().getEduStageId());
            }
            question.userid = KnowledgeConfig.getInstance().getUserId();

            question.source = noteItem.source;
            question.pattern = 2;
            if (noteItem.subject.equals("数学") || noteItem.subject.equals("语文")
                    || noteItem.subject.equals("英语") || noteItem.subject.equals("科学")) {
            }

            if (com.dortevio.mistakenote.util.Utils.isNullOrNil(question.bookName)) {
                question.bookName = "人教";
            }

            // 年级
            question.grade = KnowledgeConfig.getInstance().getGradeId();

            if (noteItem != null) {
                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.chapter)) {
                    question.chapter = noteItem.chapter;
                }

                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.errorCourse)) {
                    question.errorCause = noteItem.errorCourse;
                }

                if (!com.dortevio.mistakenote.util.Utils.isNullOrNil(noteItem.describe)) {
                    question.description = noteItem.describe;
                }
            }

            questionsData.json[0] = question;

            // Offline uploads use a fixed URL; the user id travels in the JSON body.
            String url = Resource.API_UPLOAD_OFFLINE_QUESTIONS;

            Log.v(TAG, "questionsData.writeToJson() = " + questionsData.writeToJson() + "; key = " + key
                    + "; noteItemData.key = " + noteItem.key + ", url = " + url);
            ParamterEntity[] entity = null;
            PostUploadRequest request = new PostUploadRequest(Request.Method.POST, url, entity, questionsData.writeToJson(), "json",
                    new Response.ErrorListener() {
    
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "uploadSingleQuestionData onErrorResponse, message = " + error.getMessage());
                    error.printStackTrace();
                }
            }, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // As in the online path, the response status is only logged and the counters
                    // and local bookkeeping run for any parsed response.
                    int resultStatus = response.optInt("status");
                    String message = response.optString("msg");
                    Log.v(TAG, "uploadSingleQuestionData success, status = "+resultStatus+", message = "+message+
                            "; key = "+key+", subject = "+noteItem.subject);
                    //统计
                    if (noteItem.subject.equals("语文") || noteItem.subject.equals("数学")
                            || noteItem.subject.equals("英语")) {
                        if ((noteItem.mode & 2) != 0) {
                            int number = DatabaseUtils.queryIncrementNumIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                    mContext, noteItem.subject);
                            if (number == -1) {
                                DatabaseUtils.insertRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                        mContext, noteItem.subject, 1);
                            } else {
                                DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI,
                                        mContext, noteItem.subject, number + 1);
                            }
                        }
                        if ((noteItem.mode & 4) != 0) {
                            int number = DatabaseUtils.queryIncrementNumIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                    mContext, noteItem.subject);
                            if (number == -1) {
                                DatabaseUtils.insertRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                        mContext, noteItem.subject, 1);
                            } else {
                                DatabaseUtils.updateRecordIncrementMistake(DatabaseUtils.INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION,
                                        mContext, noteItem.subject, number + 1);
                            }
                        }
                    }
                    
                    String question_ok = UploadQuestionService.this.getResources().getString(R.string.question_exit);
                        QuestionStatistics.statisticsNormalQuestions(mContext, noteItem);
                        OperateQuestionsTable.updateQuestionState(mContext,
                                noteItem.uid, noteItem.key, "state_upload");
    
                        OperateQuestionsTable.deleteErrorQuestionData(mContext, noteItem.uid, noteItem.key);
                        status = UploadTask.STATUS_UPLOADED;
                        if (isAllTaskUploaded()) {
                            deleteLocalFiles();
                            Intent intent = new Intent("com.dortevio.mistakenote.update_data");
                            mContext.sendBroadcast(intent);
                        }
                }
            });
            mRequestQueue.add(request);
        }
    }

}
