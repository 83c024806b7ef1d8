/*
 * Repairs mistake-note questions whose content points images at bare file names. A start intent
 * carries the records, and a pool thread scans each record's content JSON for such img tags. It
 * then searches fixed directories for a file whose digest equals the name and uploads the found
 * files one after another, each callback starting the next. After the last callback, every
 * affected question's content is rewritten with the returned URLs and sent to the server in one
 * call, followed by a broadcast on success. onCreate must fill the directory list before any start
 * command, and mLocalPath carries each search result from the recursive scan back to its caller.
 */
package com.dortevio.mistakenote.patch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dortevio.base_lib.util.DateUtil;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.NoteData;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.network.UploadUtils;
import com.dortevio.tool.Utils;
import com.dortevio.tools.Base64FileUtil;
import com.dortevio.tools.EncryptUtil;
import com.dortevio.tools.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AbnormalDataPatchService extends Service {
    private static final String TAG = "dortevio.AbnormalDataPatchService";
    /**
     * Runs one scan task per start command; with a core size of 3 and a 512-slot bounded queue,
     * threads beyond 3 are only created once the queue is full.
     */
    private ThreadPoolExecutor mThreadPool;
    private RequestQueue mRequestQueue;
    /**
     * Set in onStartCommand and used later by the server callback to send the update broadcast.
     */
    private Context mContext;
    /**
     * Roots searched in list order by findLocalPath.
     */
    private final List<String> SEARCH_DIRS = new ArrayList<String>();
    /**
     * Result slot written by the recursive scan when a file matches and read back by
     * findLocalPath; an empty value means no match yet.
     */
    private String mLocalPath = "";
   
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate" );
        super.onCreate();
        // Order matters: the first root holding a matching file wins, so earlier entries take
        // precedence when the same image exists under several roots.
        SEARCH_DIRS.add("/tmp/midtesting/");
        SEARCH_DIRS.add("/tmp/mistakequestions/");
        SEARCH_DIRS.add("/tmp/mathapplied/");
        SEARCH_DIRS.add("/tmp/question_data/");
        SEARCH_DIRS.add("/tmp/questionpush/");
        SEARCH_DIRS.add("/tmp/schoolpaper/");
        SEARCH_DIRS.add("/tmp/sync_schoolpaper/");
        SEARCH_DIRS.add("/tmp/syncexam/");
        SEARCH_DIRS.add("/tmp/psync/");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        Log.v(TAG, "onStartCommand" );
        // Queue and pool are created lazily and reused, since this method runs on every start
        // while onCreate runs once per instance.
        if(null == mRequestQueue) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        if(null == mThreadPool) {
            mThreadPool = new ThreadPoolExecutor(3,
                    Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(512));
        }
        
        // The intent can be null when the system restarts a killed service, because the superclass
        // return value requests a sticky restart; then there is nothing to process.
        if(null != intent) {
            // Expects a serialized List of NoteItemData under the key item; the scan runs on the
            // pool because it walks directories and hashes files.
            final List<NoteItemData> list = (List<NoteItemData>)intent.getSerializableExtra("item");
            mThreadPool.execute(new Runnable() {           
                @Override
                public void run() {
                    getAbnormalDataAndDealWith(list);
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }
    
    private void getAbnormalDataAndDealWith(List<NoteItemData> list) {
        if(null == list || 0 == list.size()) {
            return;
        }
        List<AbnormalDataItem> abnormalDataList = new ArrayList<AbnormalDataItem>();
        for(int i=0; i< list.size(); i++) {
            NoteItemData itemData = list.get(i);
            if (itemData == null) {
                continue;
            }
            // Only records with questionid 0, a non-empty question code and non-empty data are
            // scanned; for example, a record with questionid 7 is skipped even if its content has
            // broken images.
            if(!(itemData.questionid == 0 && !Utils.isNullOrNil(itemData.questioncode))
                    || Utils.isNullOrNil(itemData.data)) {
                continue;
            }
            String data = itemData.data;
            String questionCode = itemData.questioncode;
            
            try {
                // data is JSON whose content member is itself a JSON string, hence the second
                // parse; each listed text field of that inner object is scanned into the same
                // list.
                JSONObject dataJSONObject = new JSONObject(data);
                String contentStr;
                if(dataJSONObject.has("content")) {
                    contentStr = dataJSONObject.optString("content");
                    JSONObject contentJSONObject = new JSONObject(contentStr);
                    
                    if(contentJSONObject.has("intro")) {
                        String intro = contentJSONObject.optString("intro");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, intro, itemData);
                    }

                    if(contentJSONObject.has("question")) {
                        String question = contentJSONObject.optString("question");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, question, itemData);
                    }

                    if (contentJSONObject.has("options")) {
                        String options = contentJSONObject.optString("options");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, options, itemData);
                    }

                    if (contentJSONObject.has("answer")) {
                        String answer = contentJSONObject.optString("answer");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, answer, itemData);
                    }

                    if (contentJSONObject.has("dispAnswer")) {
                        String dispAnswer = contentJSONObject.optString("dispAnswer");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, dispAnswer, itemData);
                    }

                    if (contentJSONObject.has("analyse")) {
                        String analyse = contentJSONObject.optString("analyse");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, analyse, itemData);
                    }

                    if (contentJSONObject.has("blank")) {
                        String blank = contentJSONObject.optString("blank");
                        getAbnormalDataAndAddToList(abnormalDataList, questionCode, blank, itemData);
                    }
                }
            } catch (Exception e) {
                // A parse failure only skips this record, and the loop goes on with the next one.
                Log.w(TAG, "数据: " + data + " json转换错误");
                e.printStackTrace();
            }
        }
        
        if(0 == abnormalDataList.size()) {
            Log.v(TAG, "abnormalDataList is empty");
            return;
        }
        
        for(int i=0; i<abnormalDataList.size(); i++) {
            AbnormalDataItem abnormalDataItem = abnormalDataList.get(i);
            if(null != abnormalDataItem) {
                // When no file matches, localPath keeps the empty string set at construction.
                String localPath = findLocalPath(abnormalDataItem);
                if(!Utils.isNullOrNil(localPath)) {
                    abnormalDataItem.setLocalPath(localPath);
                }
                Log.v(TAG, "organzie after, questionCode = " + abnormalDataItem.getQuestionCode()
                        + "; invalidPath = " + abnormalDataItem.getInvalidPath()
                        + "; localPath = " + abnormalDataItem.getLocalPath());
            }
        }
        
        // Starts the upload chain at index 0; the rest of the pipeline continues from upload
        // callbacks rather than from this method.
        uploadImagesToTecentCloud(abnormalDataList, 0);
    }
    
    private void uploadImagesToTecentCloud(final List<AbnormalDataItem> list, final int position) {
        Log.v(TAG, "list = " + list );
        // Out-of-range positions end the chain quietly, so a bad index never reaches list.get.
        if(com.dortevio.mistakenote.util.Utils.isEmpty(list) || position < 0
                || position >= list.size())
            return;
        // Remote folder has the form /MistakeNote/{product}/{yyyy-MM-dd}/{device id}, with the
        // date read from the clock at each call.
        String cloudPath = "/MistakeNote"
                + "/" + TestConstantUtil.getProductName()
                + "/" + DateUtil.formatDateTimeInMillis(System.currentTimeMillis(), "yyyy-MM-dd")
                + "/" + TestConstantUtil.getDevicesId();
        
        UploadUtils.uploadFileToTecentCloud(list.get(position).getLocalPath(), 
                    cloudPath, new UploadUtils.UploadListener() {
            
            @Override
            public void onUploadSuccess(String path, String remoteUrl) {
                Log.v(TAG, "uploadImageToTecentCloud onUploadSuccess" +
                        ", path = " + path + "; remoteUrl = " + remoteUrl);
                // Stored on the item so uploadDataToServer can later substitute it into the
                // content.
                list.get(position).setRemoteUrl(remoteUrl);
                // Only the callback for the last index calls uploadDataToServer, so it runs once
                // after every item was attempted; with 3 items, the uploads go 0, 1, 2, and the
                // callback for 2 sends the data.
                if(position == list.size() - 1) {
                    uploadDataToServer(list);
                } else {
                    uploadImagesToTecentCloud(list, position + 1);
                }
            }
            
            @Override
            public void onUploadProgress(long finishedBytes, long totalBytes) {
                Log.v(TAG, "uploadImageToTecentCloud onUploadProgress");
            }
            
            @Override
            public void onUploadFail(String localPath, String errormsg) {
                Log.e(TAG, "uploadImageToTecentCloud onUploadFail" +
                        ", localPath = " + localPath + "; error = " + errormsg);
                // A failure advances the chain just like a success but leaves remoteUrl empty, so
                // uploadDataToServer drops this item.
                if(position == list.size() - 1) {
                    uploadDataToServer(list);
                } else {
                    uploadImagesToTecentCloud(list, position + 1);
                }
            }
        });
    }
    
    private void uploadDataToServer(List<AbnormalDataItem> list) {
        // Builds one NoteData per question code, even when that question has several uploaded
        // images.
        List<NoteData> uploadNoteDataList = new ArrayList<NoteData>();
        for(int i=0; i<list.size(); i++) {
            AbnormalDataItem abnormalDataItem = list.get(i);
            if(null != abnormalDataItem) {
                // Items without a remote URL are skipped, so their img tags keep the bare name.
                if(!Utils.isNullOrNil(abnormalDataItem.getRemoteUrl())) {
                    Log.v(TAG, "uploadDataToServer, questionCode = " + abnormalDataItem.getQuestionCode()
                            + "; invalidPath = " + abnormalDataItem.getInvalidPath()
                            + "; localPath = " + abnormalDataItem.getLocalPath()
                            + "; remoteUrl = " + abnormalDataItem.getRemoteUrl());
                    NoteData noteData = new NoteData();
                    noteData.setCode(abnormalDataItem.getQuestionCode());
                    
                    // The lookup key carries only the code; whether an existing entry is found
                    // depends on how NoteData defines equality.
                    boolean flag = uploadNoteDataList.contains(noteData);
                    Log.v(TAG, "content list contains is " + flag + "; questionCode = " + noteData.getCode());
                    if(!flag) {
                        // The first item for a code seeds the content from the record's
                        // data.content, the same JSON string that was scanned earlier.
                        String data = abnormalDataItem.getSourceData().data;
                        if(!Utils.isNullOrNil(data)) {
                            try {
                                JSONObject dataJSONObject = new JSONObject(data);
                                if(dataJSONObject.has("content")) {
                                    String contentStr = dataJSONObject.optString("content");
                                    noteData.setContent(contentStr);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        reorganizeData(noteData, abnormalDataItem);
                        uploadNoteDataList.add(noteData);
                    } else {
                        // Later items for the same code patch the stored NoteData, so all
                        // replacements for one question build up in a single content string; a.png
                        // and then b.png in question Q give one entry with both URLs.
                        int index = uploadNoteDataList.indexOf(noteData);
                        noteData = uploadNoteDataList.get(index);
                        reorganizeData(noteData, abnormalDataItem);
                    }
                }
            }
        }
        
        // No server call is made when every upload failed or returned no URL.
        if(0 == uploadNoteDataList.size()) {
            Log.v(TAG, "uploadNoteDataList size = 0");
            return;
        }
        
        API.correctAbnormalDatas(uploadNoteDataList, new CallBack<ResultBase>() {

            @Override
            public void prepare() {
            }

            @Override
            public void success(ResultBase t) throws RemoteException {
                Log.v(TAG, "correctAbnormalDatas success");
                // Tells listeners the server copy changed, using the context stored in
                // onStartCommand.
                Intent intent = new Intent("com.dortevio.mistakenote.update_data");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void failure(AppException exception) throws RemoteException {
                Log.e(TAG, "correctAbnormalDatas failure, code = " + exception.getCode()
                        + "; errormsg = " + exception.getMessage());
            }

            @Override
            public void end() {
            }
        });
    }
    
    private void reorganizeData(NoteData noteData, AbnormalDataItem abnormalDataItem) {
        if(null == noteData || null == abnormalDataItem) {
            return;
        }
        String invalidPath = abnormalDataItem.getInvalidPath();
        String remoteUrl = abnormalDataItem.getRemoteUrl();
        if(Utils.isNullOrNil(invalidPath) || Utils.isNullOrNil(remoteUrl)) {
            return;
        }
        String content = noteData.getContent();
        Log.v(TAG, "content = " + content);
        // content is JSON text, so the quote after src= normally appears escaped as \" and the
        // search string includes the backslash; replace swaps every occurrence of that prefix and
        // leaves the closing quote and the rest of the tag unchanged.
        boolean flag = content.contains("<img src=\\\"" + abnormalDataItem.getInvalidPath());
        Log.v(TAG, "flag = " + flag);
        if(content.contains("<img src=\\\"" + abnormalDataItem.getInvalidPath())) {
            if(!Utils.isNullOrNil(abnormalDataItem.getRemoteUrl())) {
                content = content.replace("<img src=\\\"" + abnormalDataItem.getInvalidPath(),
                        "<img src=\\\"" + abnormalDataItem.getRemoteUrl());
            }
            // Written back only when the tag was found; otherwise the NoteData keeps its text.
            noteData.setContent(content);
        }
        Log.v(TAG, "content after = " + content);
    }

    /**
     * Synchronized because mLocalPath is a single field shared by all pool tasks, so concurrent
     * searches cannot overwrite each other's result. Returns the first matching file path, or an
     * empty string when the item lacks a code or name or nothing matches.
     */
    private synchronized String findLocalPath(AbnormalDataItem abnormalDataItem) {
        if(null == abnormalDataItem || Utils.isNullOrNil(abnormalDataItem.getQuestionCode())
                || Utils.isNullOrNil(abnormalDataItem.getInvalidPath())) {
            return "";
        }
        // Cleared so that a match from an earlier search is not returned for this one.
        mLocalPath = "";
        String invalidPath = abnormalDataItem.getInvalidPath();
        for(int i=0; i<SEARCH_DIRS.size(); i++) {
            String root = SEARCH_DIRS.get(i);
            if(Utils.isNullOrNil(root)) {
                continue;
            }
            File rootFile = new File(root);
            if(rootFile.exists() && rootFile.isDirectory()) {
                if(null != rootFile.listFiles()) {
                    // Each top-level entry is searched in full, and the search stops after the
                    // first entry under which a match was recorded.
                    for(int position=0; position<rootFile.listFiles().length; position++) {
                        File file = rootFile.listFiles()[position];
                        traverseFilesAndFindTargetLocalPath(file, invalidPath);
                        if(!Utils.isNullOrNil(mLocalPath)) {
                            return mLocalPath;
                        }
                    }
                }
            }
        }
        
        return "";
    }
    
    /**
     * Walks the tree depth-first and records a match in mLocalPath; return only leaves the current
     * frame, so the caller checks mLocalPath after each top-level entry.
     */
    private void traverseFilesAndFindTargetLocalPath(File file, String invalidPath) {
        if(null == file || !file.exists() || Utils.isNullOrNil(invalidPath)) {
            return;
        }
        if(file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null when the directory cannot be read, which ends this branch.
            if(null == children) {
                return;
            }
            for(int i=0; i<children.length; i++) {
                traverseFilesAndFindTargetLocalPath(children[i], invalidPath);
            }
        } else {
            try {
                // The digests compared below are taken over this Base64 string of the file, not
                // its raw bytes, so a file matches only if its name was derived from the same
                // string.
                String base64Str = Base64FileUtil.encodeBase64File(file.getAbsolutePath());
                if(Utils.isNullOrNil(base64Str)) {
                    return;
                }
                Tool.generateDigestStr(base64Str);
                EncryptUtil.SHA1Digest(base64Str);
                EncryptUtil.md5Digest(base64Str);
                
                String invalidPathWithoutSuffix = AddMistakeQuestions.getPathWithoutSuffix(invalidPath);
                if(Utils.isNullOrNil(invalidPathWithoutSuffix)) {
                    return;
                }
                // The invalid name is a content digest: SHA-1 (40), SHA-256 (64) or MD5 (32 chars)
                if(invalidPathWithoutSuffix.length() == 40) {
                    if(EncryptUtil.SHA1Digest(base64Str).equals(invalidPathWithoutSuffix)) {
                        mLocalPath = file.getAbsolutePath();
                        return;
                    }
                } else if(invalidPathWithoutSuffix.length() == 64) {
                    if(EncryptUtil.SHA256Digest(base64Str).equals(invalidPathWithoutSuffix)) {
                        mLocalPath = file.getAbsolutePath();
                        return;
                    }
                } else if(invalidPathWithoutSuffix.length() == 32) {
                    if(EncryptUtil.md5Digest(base64Str).equals(invalidPathWithoutSuffix)) {
                        mLocalPath = file.getAbsolutePath();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Collects img targets from one text field. For <img src="abc.png"/>, the first pattern
     * matches; cutting 4 chars from the front and 2 from the back gives src="abc.png", and cutting
     * 5 more from the front and 1 from the back gives abc.png.
     */
    private void getAbnormalDataAndAddToList(List<AbnormalDataItem> abnormalDataList,
            String questionCode, String result, NoteItemData sourceData) {
        if(Utils.isNullOrNil(questionCode) || Utils.isNullOrNil(result) || null == sourceData) {
            return;
        }
        
        Pattern pattern = Pattern.compile("<img(.+?)/>");
        Matcher matcher = pattern.matcher(result);
        boolean flag = false;
        while(matcher.find()) {
            flag = true;
            int start = matcher.start();
            int end = matcher.end();
            String sourceUrl = result.subSequence(start, end).toString();
            if(sourceUrl.length() > 6) {
                String abnormData = sourceUrl.substring(4, sourceUrl.length() - 2).trim();
                if(abnormData.length() > 6) {
                    abnormData = abnormData.substring(5, abnormData.length() - 1).trim();
                    // Values containing a slash are paths or URLs and are not collected; only bare
                    // names, excluding mathml and .swf references, become items.
                    if(null != abnormData && !abnormData.contains("/")
                            && !abnormData.contains("mathml") && !abnormData.contains(".swf")) {
                        Log.v(TAG, "abnormData = " + abnormData);
                        AbnormalDataItem abnormalDataItem = new AbnormalDataItem(questionCode, abnormData, "", "", sourceData);
                        addAbnormalDataToList(abnormalDataList, abnormalDataItem);
                    }
                }
            }
        }
        // The second pattern runs only when no self-closing tag was found, to catch tags ending in
        // a bare >; <img src="abc.png"> loses 4 and 1 chars to give src="abc.png" and then abc.png
        // as above.
        if(!flag) {
            matcher = Pattern.compile("<img(.+?)>").matcher(result);
            while(matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String sourceUrl = result.subSequence(start, end).toString();
                if(sourceUrl.length() > 5) {
                    String abnormData = sourceUrl.substring(4, sourceUrl.length() - 1).trim();
                    if(abnormData.length() > 6) {
                        abnormData = abnormData.substring(5, abnormData.length() - 1).trim();
                        if(null != abnormData && !abnormData.contains("/")
                                && !abnormData.contains("mathml") && !abnormData.contains(".swf")) {
                            Log.v(TAG, "abnormData = " + abnormData);
                            AbnormalDataItem abnormalDataItem = new AbnormalDataItem(questionCode, abnormData, "", "", sourceData);
                            addAbnormalDataToList(abnormalDataList, abnormalDataItem);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Adds only if no equal item is present, judged by question code and name, so an image
     * referenced in both the question and the answer of one question is collected once.
     */
    private synchronized void addAbnormalDataToList(List<AbnormalDataItem> abnormalDataList, AbnormalDataItem abnormalDataItem) {
        if(null == abnormalDataItem || null == abnormalDataList) {
            return;
        }
        if(!abnormalDataList.contains(abnormalDataItem)) {
            abnormalDataList.add(abnormalDataItem);
        }
    }
    
    /**
     * Removes the item equal to the given one by question code and name, and does nothing if it is
     * absent.
     */
    private synchronized void removeAbnormalDataFromList(List<AbnormalDataItem> abnormalDataList, AbnormalDataItem abnormalDataItem) {
        if(null == abnormalDataItem || null == abnormalDataList) {
            return;
        }
        if(abnormalDataList.contains(abnormalDataItem)) {
            abnormalDataList.remove(abnormalDataItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets already submitted tasks finish but accepts no new ones; the request queue
        // is stopped alongside.
        if(null != mThreadPool) {
            mThreadPool.shutdown();
        }
        if(null != mRequestQueue) {
            mRequestQueue.stop();
        }
    }
}
