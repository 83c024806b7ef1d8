/*
 * Reads a bundled assets file that lists file suffixes in five groups, then checks finished load
 * tasks from the database. For each task whose suffix matches a group and whose package name and
 * package time are both blank, it either reads header fields from the local file and writes them
 * back, or deletes the record when the file is gone. init stores the context and starts initTask
 * on a new thread. initTask parses the suffix JSON, polls a shared flag every 100 ms until parsing
 * succeeds, then hands each qualifying task to a small thread pool. The suffix lists and the flag
 * are shared by the init thread, the pool threads and callers of isLoadTaskForUptate.
 */
package com.dortevio.ucache.model;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.callback.ICommonCallBack;
import com.dortevio.ucache.internal.DbManager;
import com.dortevio.ucache.util.FileAnalyseUtil;
import com.dortevio.ucache.util.FormatTransferUtil;
import com.dortevio.ucache.util.MD5Util;
import com.dortevio.ucache.util.StringUtil;
import com.dortevio.uBuddyNew.server_eval.util.ThreadUtil;
import com.dortevio.base_lib.util.ULog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadedSrcCheckModel {


    /**
     * Single shared instance, created lazily by getInstance; volatile so the double-checked lock
     * publishes a fully built object.
     */
    private static volatile LoadedSrcCheckModel mLoadedSrcCheckModel;
    /**
     * Weak reference, so the model does not keep the passed context alive; analyseFileSuffixJson
     * returns early once it has been cleared.
     */
    private WeakReference<Context> mContextWef;

    /**
     * Filled from the same-named arrays in file_suffix.json; getFileType checks the lists in this
     * order, so a suffix found in several lists gets the lowest type number.
     */
    private List<String> newNineSubList;
    private List<String> newFileList;
    private List<String> primSysList;
    private List<String> oldFileList;
    private List<String> md5FileList;

    /**
     * Set to true only after all five arrays are read; initTask waits on it, and
     * isLoadTaskForUptate rejects every task while it is false.
     */
    private boolean isFinishAnalyseFileSuffixJson;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static LoadedSrcCheckModel getInstance(){
        if(mLoadedSrcCheckModel == null){
            synchronized (LoadedSrcCheckModel.class){
                if(mLoadedSrcCheckModel == null){
                    mLoadedSrcCheckModel = new LoadedSrcCheckModel();
                }
            }
        }
        return mLoadedSrcCheckModel;
    }

    public LoadedSrcCheckModel(){
        newNineSubList = new ArrayList<>();
        newFileList = new ArrayList<>();
        primSysList = new ArrayList<>();
        oldFileList = new ArrayList<>();
        md5FileList = new ArrayList<>();

        isFinishAnalyseFileSuffixJson = false;
    }

    /**
     * Must run before the scan, since analyseFileSuffixJson reads mContextWef; the scan then runs
     * on a new thread, so the caller is not blocked by file and database work.
     */
    public void init(Context context){
        mContextWef = new WeakReference<>(context);
        new Thread(initTask).start();
    }

    /**
     * True only for a task with a filename, after the suffix lists are loaded, whose suffix maps
     * to types 1 to 5; null, an empty filename or an unknown suffix all give false.
     */
    public boolean isLoadTaskForUptate(LoadTaskInfo loadTaskInfo){
        if(loadTaskInfo!=null && !TextUtils.isEmpty(loadTaskInfo.filename)){
            if(!isFinishAnalyseFileSuffixJson){
                return false;
            }
            int fileType = getFileType(loadTaskInfo.filename);
            return fileType>0;
        }
        return false;
    }



    /**
     * 1.判断文件类型
     * 2.提取相关特征标识码
     * 3.更新数据库（文件不存在时删除记录）
     *
     * @param loadTaskInfo
     */
    public void searchLocalFileAndDeal(LoadTaskInfo loadTaskInfo) {
        // Null or nameless tasks are ignored, so no record is touched.
        if(loadTaskInfo==null || TextUtils.isEmpty(loadTaskInfo.filename)){
            return;
        }
        ULog.e("LoadedSrcCheckModel","loadTaskInfo-filename: "+ loadTaskInfo.filename);
        File file = new File(loadTaskInfo.filename);
        // An existing file gets its header read and its record updated; a missing file has its row
        // deleted by fileid and url.
        if(file.exists()) {
            analyseFileAndUpadateRecord(loadTaskInfo);
        }else{
            deleteRecord(loadTaskInfo);
        }
    }

    private void analyseFileSuffixJson(){
        if(mContextWef.get()==null){
            return;
        }
        // On failure nothing is set, so the flag stays false and initTask keeps polling.
        FileAnalyseUtil.analyzeAssetsFile(mContextWef.get(), "file_suffix.json", new ICommonCallBack<String, String>() {
            @Override
            public void onSuccess(String content) {
                ULog.e("LoadedSrcCheckModel",content);
                JSONObject jsonObject;
                try {
                    // getJSONArray throws if any of the five keys is missing or not an array, and
                    // that happens before any list is filled, so the lists and the flag stay
                    // unchanged.
                    jsonObject = new JSONObject(content);
                    JSONArray newNineSubJA = jsonObject.getJSONArray("newNineSubList");
                    JSONArray newFileJA = jsonObject.getJSONArray("newFileList");
                    JSONArray primSysJA = jsonObject.getJSONArray("primSysList");
                    JSONArray oldFileJA = jsonObject.getJSONArray("oldFileList");
                    JSONArray md5FileJA = jsonObject.getJSONArray("md5FileList");
                    exChangeJAToList(newNineSubJA,newNineSubList);
                    exChangeJAToList(newFileJA,newFileList);
                    exChangeJAToList(primSysJA,primSysList);
                    exChangeJAToList(oldFileJA,oldFileList);
                    exChangeJAToList(md5FileJA,md5FileList);
                    isFinishAnalyseFileSuffixJson = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Returns null when there are no finished tasks; otherwise returns a list that may be empty if
     * none qualify.
     */
    private List<LoadTaskInfo> getLoadedTaskForUptate(){
        DbManager manager = DbManager.instance();
        List<LoadTaskInfo> finishedTaskInfos =manager.getFinishedTaskInfo();
        if(finishedTaskInfos==null || finishedTaskInfos.size()==0){
            return null;
        }
        ULog.e("LoadedSrcCheckModel","finishedTaskInfos-size: "+finishedTaskInfos.size());
        List<LoadTaskInfo> loadTaskInfos = new ArrayList<>();
        for(LoadTaskInfo taskInfo:finishedTaskInfos){
            if(isLoadTaskForUptate(taskInfo)){
                // Only tasks whose packageFileName and packageTime are both blank are taken, so
                // tasks that already have either field are skipped.
                if(StringUtil.isBlank(taskInfo.packageFileName) && StringUtil.isBlank(taskInfo.packageTime)){
                    loadTaskInfos.add(taskInfo);
                }
            }
        }
        ULog.e("LoadedSrcCheckModel","loadTaskInfos-size: "+loadTaskInfos.size());
        return loadTaskInfos;
    }

    private Runnable initTask = new ThreadUtil.SpecRunnable(){

        @Override
        public void run() {
            analyseFileSuffixJson();
            // Polls every 100 ms; an interrupt is printed and the wait continues.
            while (!isFinishAnalyseFileSuffixJson){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            List<LoadTaskInfo> loadTaskInfos = getLoadedTaskForUptate();
            if(loadTaskInfos!=null && loadTaskInfos.size()>0){
                // Because the LinkedBlockingDeque is unbounded, ThreadPoolExecutor never grows
                // past its 3 core threads, so at most three files are analysed at once.
                ThreadPoolExecutor threadPoolExecutor =
                        new ThreadUtil.Builder("LoadedSrcAnalyse")
                                .setCorePoolSize(3)
                                .setMaximumPoolSize(5)
                                .setKeepAliveTime(200L)
                                .setUnit(TimeUnit.MILLISECONDS)
                                .setWorkQueue(new LinkedBlockingDeque<Runnable>())
                                .build();
                for(LoadTaskInfo loadTaskInfo:loadTaskInfos){
                    if(loadTaskInfo!=null){
                        threadPoolExecutor.execute(new SearchLocalFileTask(loadTaskInfo));
                    }
                }
                // shutdown still runs every queued task but accepts no new ones, so the pool
                // threads end once the batch is done.
                threadPoolExecutor.shutdown();
            }
        }
    };

    /**
     * A null or empty array leaves the list as it was; otherwise the list is cleared and refilled,
     * skipping any element getString cannot read.
     */
    private void exChangeJAToList(JSONArray jsonArray,List<String> list){
        if(jsonArray==null || jsonArray.length()<1 || list==null){
            return;
        }
        list.clear();
        for(int i=0;i<jsonArray.length();i++){
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one task as a Runnable for the pool; each run goes through the shared
     * searchLocalFileAndDeal.
     */
    private class SearchLocalFileTask implements Runnable{

        private LoadTaskInfo mLoadTaskInfo;

        private SearchLocalFileTask(LoadTaskInfo loadTaskInfo) {
            mLoadTaskInfo = loadTaskInfo;
        }

        @Override
        public void run() {
            LoadedSrcCheckModel.this.searchLocalFileAndDeal(mLoadTaskInfo);
        }
    }

    /**
     * A suffix of "**" is rejected as -1, like an unknown one; for example, a suffix found only in
     * primSysList returns 3.
     */
    private int getFileType(String filePath){
        String fileSuffix = FileAnalyseUtil.getFileSuffix(filePath);
        if("**".equals(fileSuffix)){
            return -1;
        }
        if(newNineSubList.contains(fileSuffix)){
            return 1;
        }
        if(newFileList.contains(fileSuffix)){
            return 2;
        }
        if(primSysList.contains(fileSuffix)){
            return 3;
        }
        if(oldFileList.contains(fileSuffix)){
            return 4;
        }
        if(md5FileList.contains(fileSuffix)){
            return 5;
        }
        return -1;
    }

    private void analyseFileAndUpadateRecord(LoadTaskInfo loadTaskInfo){
        int fileType = getFileType(loadTaskInfo.filename);
        ULog.e("LoadedSrcCheckModel","loadTaskInfo-fileType: "+ fileType);
        String updateTime = "";
        String packageFileName = "";
        String innerFileName = "";
        // Type 5 and -1 fall to default: the time and names stay empty strings, but the MD5,
        // suffix and uid are still set and the record is still updated.
        switch (fileType){
            case 1:
                /**
                 * 更新时间戳：0012(16进制) - 12字节，转成毫秒
                 * 内部文件名称：由008c(16进制)处3字节给出的偏移再加0x42读取 - 256字节(GBK)
                 * 图书名称：0026(16进制) - 22字节
                 */
                updateTime = getContentFrmFile(loadTaskInfo.filename,"0012",12);
                updateTime = changeDateStrToMMStr(updateTime);
                // The inner name sits at an offset read from the file itself; see
                // getNewNineSubIFN.
                innerFileName = getNewNineSubIFN(loadTaskInfo.filename,"008c",256);
                packageFileName = getContentFrmFile(loadTaskInfo.filename,"0026",22);
                break;
            case 2:
                /**
                 * 更新时间：0008(16进制) - 8字节(低字节在前)，转成10进制
                 * 内部文件名称：0010(16进制) - 128字节(GBK)
                 * 图书名称：009a(16进制) - 256字节
                 */
                updateTime = changeEndian(FileAnalyseUtil.getBytes(loadTaskInfo.filename,
                        Integer.valueOf("0008",16).longValue(),8));
                // Here updateTime is the decimal string from changeEndian and is not passed
                // through changeDateStrToMMStr; it is null if no bytes were read.
                innerFileName = getContentFrmFile(loadTaskInfo.filename,"0010",128);
                packageFileName = getContentFrmFile(loadTaskInfo.filename,"009a",256);
                break;
            case 3:
                /**
                 * 更新时间戳：0212(16进制) - 12字节，转成毫秒
                 * 内部文件名称：0010(16进制) - 300字节(GBK)
                 * 图书名称：0226(16进制) - 26字节
                 */
                updateTime = getContentFrmFile(loadTaskInfo.filename,"0212",12);
                updateTime = changeDateStrToMMStr(updateTime);
                innerFileName = getContentFrmFile(loadTaskInfo.filename,"0010",300);
                packageFileName = getContentFrmFile(loadTaskInfo.filename,"0226",26);
                break;
            case 4:
                /**
                 * 更新时间戳：0012(16进制) - 12字节，转成毫秒
                 * 图书名称：0026(16进制) - 26字节
                 */
                updateTime = getContentFrmFile(loadTaskInfo.filename,"0012",12);
                updateTime = changeDateStrToMMStr(updateTime);
                packageFileName = getContentFrmFile(loadTaskInfo.filename,"0026",26);
                break;
            default:
                break;
        }
        // The MD5 covers the whole file and is computed for every type.
        String md5Value = MD5Util.getInstance("MD5").getFileMD5ToString(loadTaskInfo.filename);
        loadTaskInfo.md5 = md5Value;
        loadTaskInfo.packageTime = updateTime;
        ULog.e("LoadedSrcCheckModel","loadTaskInfo-packageTime: "+ updateTime);
        loadTaskInfo.packageFileName = packageFileName;
        loadTaskInfo.innerFileName = innerFileName;

        // If getFileSuffix returns ".abc", the suffix field stores "abc" while the uid below keeps
        // ".abc"; a lone "." is stored unchanged.
        String suffix = FileAnalyseUtil.getFileSuffix(loadTaskInfo.filename);
        if(!TextUtils.isEmpty(suffix) && suffix.startsWith(".") && suffix.length()>1){
            loadTaskInfo.suffix = suffix.substring(1);
        }else{
            loadTaskInfo.suffix = suffix;
        }
        // The uid prefers the inner name, so "X" with ".abc" gives "X.abc"; types 4 and default
        // have no inner name and use the package name instead.
        if(!TextUtils.isEmpty(innerFileName)){
            loadTaskInfo.uid = innerFileName + suffix;
        }else{
            loadTaskInfo.uid = packageFileName + suffix;
        }
        ULog.e("LoadedSrcCheckModel","loadTaskInfo-uid: "+ loadTaskInfo.uid);
        DbManager manager = DbManager.instance();
        manager.update(loadTaskInfo);
    }

    private void deleteRecord(LoadTaskInfo loadTaskInfo){
        DbManager manager = DbManager.instance();
        manager.delete(loadTaskInfo.fileid, loadTaskInfo.url);
    }

    /**
     * The start is parsed from hex, so "0026" gives 38. length bytes are read from there and
     * decoded as GBK, with any interSymbols passed to bytesToString.
     */
    private String getContentFrmFile(String filename,String startHex,int length,byte...interSymbols){
        long start = Integer.valueOf(startHex,16).longValue();
        return FormatTransferUtil.bytesToString(FileAnalyseUtil.getBytes(filename,start,length),
                "GBK",interSymbols);
    }

    /**
     * Reads 3 bytes at startHex, turns them into an int and adds 0x42; if the bytes give 0x100,
     * reading starts at 0x142. The hex string is parsed back into that number in
     * getContentFrmFile. 0x09 is passed as the interSymbols byte.
     */
    private String getNewNineSubIFN(String filename,String startHex,int length){
        long start = Integer.valueOf(startHex,16).longValue();
        byte[] tempBytes = FileAnalyseUtil.getBytes(filename,start,3);

        int pageNum = FormatTransferUtil.byteArrayToInt(tempBytes);

        int skipLength = 0x42 + pageNum;

        String newStartHex = Integer.toHexString(skipLength);

        return getContentFrmFile(filename,newStartHex,length,(byte)0x09);
    }

    /**
     * Walks from the last byte to the first, joining each byte's binary string, then reads the
     * whole string as decimal; {0x01, 0x02} gives "0000001000000001", or 513, when each byte
     * yields eight digits.
     */
    private String changeEndian(byte[] src){
        if(src==null || src.length==0){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=src.length-1;i>=0;i--){
            String srcStr = FormatTransferUtil.getBinaryStrFromByte(src[i]);
            ULog.i("srcStr: "+srcStr);
            stringBuilder.append(srcStr);
        }
        ULog.i(stringBuilder.toString());
        return FormatTransferUtil.getDecStrFromBinStr(stringBuilder.toString());
    }

    /**
     * The header text is parsed with the pattern yyyyMMddhhmm, and the resulting millisecond value
     * is returned as a decimal string.
     */
    private String changeDateStrToMMStr(String dateStr){
        long mm = FormatTransferUtil.getTimeFromdate(dateStr,"yyyyMMddhhmm");
        return String.valueOf(mm);
    }


}
