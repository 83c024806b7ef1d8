/*
 * Manages one resumable file download. Each constructor registers the task in DbManager or reuses
 * an existing record. start() then launches a worker thread that waits for a header-probing thread
 * to fill in the name, size and date, opens a ".td" temp file and hands the transfer to a
 * ChildHttpThread. While that runs, the worker polls runStatus and error once a second to pause,
 * restart or retry. Bytes arrive through writefile, which accepts them only at the temp file's
 * current end, updates speed and the database, and on reaching filesize verifies the MD5, renames
 * the file into place and runs completion work such as notifications, broadcasts, installs and a
 * report request. The LoadTaskInfo object is shared state, written by callers, the worker, the
 * probe thread and the writer, alongside the volatile bGetFileFinish flag that the worker polls.
 */
package com.dortevio.ucache.internal;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rendalin.android.cache.utils.IOUtils;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.R;
import com.dortevio.ucache.DownloadParam;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.model.LoadedSrcCheckModel;
import com.dortevio.ucache.service.CacheNotication;
import com.dortevio.ucache.service.CacheService;
import com.dortevio.ucache.util.CacheGlobal;
import com.dortevio.ucache.util.DDebug;
import com.dortevio.ucache.util.FilePath;
import com.dortevio.ucache.util.InstallUtil;
import com.dortevio.ucache.util.MD5Util;
import com.dortevio.ucache.util.StringUtil;
import com.dortevio.base_lib.util.ULog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The instance itself is the lock for the running flag in mainLoadThread and for temp-file length
 * reads in getFileLength.
 */
public class LoadTask {

    //===================================================== MEMBER VALUE =========================================================/

    int speedCount;

    private int innerStart, innerEnd;

    /**
     * When true, mainLoadThread skips LoadManager's network check and starts the transfer anyway;
     * set through setMobileNet.
     */
    public boolean mobileNet = false;

    /**
     * Holds tasks appended by addQueryTask; getQueryTaskList hands out this same list rather than
     * a copy.
     */
    private ArrayList<QueryTask> queryTaskList;

    /**
     * Chooses the completion marker in writefile: finished becomes 2 when set and 1 otherwise, and
     * the flag is cleared after that completed download.
     */
    private boolean mIsUpdate;

    private SocketLoader mSocketLoader;

    /**
     * Read-write handle on the filename + ".td" temp file. Its length is the resume position. The
     * worker's finally block closes it and sets it back to null.
     */
    private RandomAccessFile mFileData;

    /**
     * Current transfer thread. The observe loop stops and replaces it on restart requests and on
     * each retry, and the worker's finally block stops it.
     */
    private ChildHttpThread mHttpLoader;

    private DbManager mDatabaseManager;

    /**
     * Time of the last speed sample in writefile; init seeds it with the creation time.
     */
    private long oldtime;

    /**
     * Set to this in init so the anonymous Runnables can pass the task to LoadManager and
     * ChildHttpThread.
     */
    private LoadTask mLoadTask;

    /**
     * True while no file-info probe is pending. reGetInfoThread clears it before starting its
     * thread, and that thread's finally block sets it again. It is volatile so the worker polling
     * in waitGetfileFinish sees the change.
     */
    private volatile boolean bGetFileFinish = true;

    /**
     * Requested target directory. init resets it to empty, constructors may override it, and
     * fixFileDir rewrites it to an absolute path.
     */
    private String filepath;

    /**
     * Explicit file name to join onto the directory; an empty value means the name is derived
     * later from the response headers or the URL.
     */
    private String specifyname;

    private Object writeLock;

    /**
     * Set under the instance lock in mainLoadThread so only one worker runs per task, and cleared
     * when the worker exits; clear() waits for it to drop.
     */
    private boolean mIsRunning = false;

    LoadTaskInfo loadTaskInfo;


//==================================================== PUBLIC FUNCTION =======================================================/

    public LoadTask(String url, String filetype, Object lock) {
        // Every constructor follows the same order. init() comes first because it resets filepath
        // and specifyname to empty, then the optional overrides are applied, and
        // regFileInfoNoWait() runs last because it reads those values through fixFileDir.
        loadTaskInfo = new LoadTaskInfo(url, filetype);
        writeLock = lock;
        init();
        regFileInfoNoWait();
    }

    public LoadTask(String url, String filetype, String _filepath, Object lock) {
        loadTaskInfo = new LoadTaskInfo(url, filetype);
        writeLock = lock;
        init();
        if (_filepath != null) {
            filepath = _filepath;
        }
        regFileInfoNoWait();
    }

    public LoadTask(String url, String filetype, String _filepath, Object lock, boolean bwait) {
        loadTaskInfo = new LoadTaskInfo(url, filetype);
        writeLock = lock;
        init();
        if (_filepath != null) {
            filepath = _filepath;
        }
        regFileInfoNoWait();
    }

    /**
     * A non-null kjid overrides the course id, which start() stores in the database and
     * submitRecord reports once the download completes.
     */
    public LoadTask(String url, String filetype, String _filepath, Object lock, String kjid) {
        loadTaskInfo = new LoadTaskInfo(url, filetype);
        writeLock = lock;
        init();
        if (_filepath != null) {
            filepath = _filepath;
        }
        if (kjid != null) {
            loadTaskInfo.kjId = kjid;
        }
        regFileInfoNoWait();
    }

    /**
     * The caller's info object is used as is, so status and progress changes made here are visible
     * to anyone else holding the same reference.
     */
    public LoadTask(LoadTaskInfo info, Object lock) {
        loadTaskInfo = info;
        writeLock = lock;
        init();
        regFileInfoNoWait();
    }

    /**
     * Only non-blank directory, file name and course id values from the parameter replace the
     * defaults set by init.
     */
    public LoadTask(DownloadParam param, Object lock) {
        loadTaskInfo = new LoadTaskInfo(param);
        writeLock = lock;
        init();
        if (StringUtil.isNotBlank(param.getFileDir())) {
            filepath = param.getFileDir();
        }
        if (StringUtil.isNotBlank(param.getFileName())) {
            specifyname = param.getFileName();
        }
        if (StringUtil.isNotBlank(param.getCourseId())) {
            loadTaskInfo.kjId = param.getCourseId();
        }
        regFileInfoNoWait();
    }


    /**
     * spname becomes the explicit file name, so regFileInfoNoWait joins it onto the directory
     * instead of leaving the name to be fetched from the server.
     */
    public LoadTask(String url, String filetype, String spname, String _filepath, Object lock) {
        loadTaskInfo = new LoadTaskInfo(url, filetype);
        writeLock = lock;
        init();
        if (_filepath != null) {
            filepath = _filepath;
        }
        if (spname != null) {
            specifyname = spname;
        }
        regFileInfoNoWait();
    }

    public LoadTaskInfo getInfo() {
        return loadTaskInfo;
    }

    public void addQueryTask(QueryTask task) {
        queryTaskList.add(task);
    }

    public ArrayList<QueryTask> getQueryTaskList() {
        return queryTaskList;
    }

    /**
     * Clearing error first matters: the worker quits as soon as it sees a non-zero error, so a
     * task that failed earlier would otherwise never reach the transfer step.
     */
    public void restart() {
        loadTaskInfo.error = 0;
        start();
    }

    public void start() {

        DDebug.debugLog("-------------start() bMainThread = " + mIsRunning + "-------------");
        // RUNING is a request, not the active state. A new worker checks for it before
        // transferring. If a worker is already running, its observe loop reads it as an order to
        // replace the ChildHttpThread, after which the status becomes RUN.
        loadTaskInfo.runStatus = RUNING;
        // Expects kjId to be non-null; only a non-empty course id is written to the database.
        if (!loadTaskInfo.kjId.equals("")) {
            mDatabaseManager.updateKJID(loadTaskInfo);
        }
        mainLoadThread();
    }

    /**
     * STOP ends the observe loop at its next check. The worker's finally block then stops the
     * child thread and closes the temp file.
     */
    public void stop() {
        DDebug.debugLog("-------------stop()-------------");
        loadTaskInfo.runStatus = STOP;
    }

    /**
     * The observe loop consumes PAUSING: it stops the child thread, moves to PAUSE and leaves. The
     * worker's finally block then sets STOP, so a paused task resumes through start().
     */
    public void pause() {
        DDebug.debugLog("-------------pause()-------------");
        loadTaskInfo.runStatus = PAUSING;
    }

    /**
     * The database row is deleted on the calling thread. File removal happens on a background
     * thread that first waits for any worker to exit, so the temp file is not deleted while the
     * worker still has it open.
     */
    public void clear(final boolean bDel) {

        mDatabaseManager.delete(loadTaskInfo.fileid, loadTaskInfo.url);

        DDebug.debugLog("-------------remove()-------------");

        Thread ClearTask = new Thread(null, new Runnable() {
            public void run() {

                DDebug.debugLog("---clear() 000---");

                // Requests STOP and polls every 200 ms until the worker's finally block clears
                // mIsRunning; there is no timeout.
                if (mIsRunning) {
                    loadTaskInfo.runStatus = STOP;
                    while (mIsRunning) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {

                        }
                    }
                }
                DDebug.debugLog("---clear() 001---");
                DDebug.debugLog("---loadTaskInfo.isFinished()---" + loadTaskInfo.isFinished());
                // A finished download keeps its final file unless bDel is true; an unfinished one
                // always loses its .td temp file.
                if (loadTaskInfo.isFinished()) {
                    if (bDel) {
                        DDebug.debugLog("---delete file loadTaskInfo.filename---" + loadTaskInfo.filename);
                        File f = new File(loadTaskInfo.filename);
                        f.delete();
                    }
                } else {
                    DDebug.debugLog("---delete file loadTaskInfo.filename---" + loadTaskInfo.filename);
                    File f = new File(loadTaskInfo.filename + SUFFIX_TD);
                    f.delete();
                }
                DDebug.debugLog("---clear() 002---");
            }
        }, "");
        ClearTask.start();
    }

    public void setMobileNet(boolean bMobileNet) {
        mobileNet = bMobileNet;
    }

//==================================================== PRIVATE FUNCTION =======================================================/

    private static final int STOP = 0;
    /**
     * RUN and PAUSE are settled states the observe loop moves to. RUNING (11) is the request
     * start() writes, which the loop turns into a child-thread restart followed by RUN. PAUSING
     * (12) is turned into PAUSE.
     */
    private static final int RUN = 1;
    private static final int PAUSE = 2;
    /**
     * Suffix of the in-progress temp file, which is renamed to the bare filename once complete;
     * SUFFIX_OLD names the backup used during that rename.
     */
    public static final String SUFFIX_TD = ".td";
    public static final String SUFFIX_OLD = ".old";
    static final int STOPING = 10;
    static final int RUNING = 11;
    static final int PAUSING = 12;

    /**
     * Starts the worker thread that drives one download attempt from file-info lookup to
     * completion. A second call while a worker is running returns at once, leaving runStatus to
     * steer the existing worker.
     */
    private void mainLoadThread() {

        synchronized (this) {
            if (mIsRunning) {
                return;
            }
            mIsRunning = true;
        }

        Thread startLoad = new Thread(null, new Runnable() {

            public void run() {

                try {

                    // Blocks while an earlier reGetInfoThread probe is still in flight;
                    // bGetFileFinish starts true, so with no probe pending this returns
                    // immediately.
                    waitGetfileFinish();
                    // The server is probed again when the record is still marked unresolved
                    // (non-zero dispose, as set for new records), has no filename, or has no
                    // positive size. The second wait blocks until that probe ends.
                    if (loadTaskInfo.dispose != 0 || loadTaskInfo.filename.equals("") || loadTaskInfo.filesize <= 0) {
                        reGetInfoThread();
                        waitGetfileFinish();
                    }

                    // A positive size is passed to LoadManager's space check. A non-positive size
                    // after probing becomes error 1 unless the probe already set another error.
                    if (loadTaskInfo.filesize > 0) {
                        LoadManager ldm = LoadManager.instance();
                        if (ldm != null) {
                            ldm.isEnoughSpace(mLoadTask);
                        }
                    } else {
                        if (loadTaskInfo.error == 0) {
                            loadTaskInfo.error = 1;
                        }
                    }

                    // Tasks of type "ucache" are refused with error 4 when no flash path is
                    // configured or when the filename already lies under the flash path.
                    if (loadTaskInfo.filetype.equals("ucache")) {
                        if (TextUtils.isEmpty(CacheGlobal.getFlashPath()) ||
                                loadTaskInfo.filename.startsWith(CacheGlobal.getFlashPath())) {
                            loadTaskInfo.error = 4;
                        }
                    }

                    // Any error, or a file that is already finished, ends the attempt without
                    // transferring.
                    if (loadTaskInfo.error != 0 || loadTaskInfo.isFinished()) {
                        DDebug.debugLog(
                                "start quit. error = " + loadTaskInfo.error + ", finished = " + loadTaskInfo.finished);
                        loadTaskInfo.runStatus = STOP;
                        LoadManager.instance().finishLoadTask(mLoadTask);
                        mIsRunning = false;
                        if (loadTaskInfo.isFinished()) {
                            ULog.v("uCache---clear", "---mainLoadThread");
                            return;
                        }
                        return;
                    }

                    // A stop or pause requested while the probe ran leaves runStatus other than
                    // RUNING, so the attempt ends here.
                    if (RUNING != loadTaskInfo.runStatus) {
                        loadTaskInfo.runStatus = STOP;
                        LoadManager.instance().finishLoadTask(mLoadTask);
                        mIsRunning = false;
                        return;
                    }

                    // Opening in "rw" mode creates the temp file if it is absent. Its current
                    // length becomes downloadByte, so an interrupted download resumes from where
                    // the temp file ends.
                    if (mFileData == null) {
                        try {
                            mFileData = new RandomAccessFile(new File(loadTaskInfo.filename + SUFFIX_TD), "rw");
                            loadTaskInfo.downloadByte = (int) getFileLength();
                        } catch (Exception e) {
                            try {
                                // If opening fails, the parent directory is created and the open
                                // retried. A filename whose last slash lies before index 10 is
                                // rejected outright, and any failure on this path sets error 6.
                                int indedx = loadTaskInfo.filename.lastIndexOf("/");
                                if (indedx < 10) {
                                    DDebug.debugLog(" lllllll   fn = " + loadTaskInfo.filename);
                                    throw new Exception();
                                }

                                String dn = loadTaskInfo.filename.substring(0, indedx);
                                DDebug.debugLog("dn:" + dn);
                                File destDir = new File(dn);
                                if (!destDir.exists()) {
                                    if (!destDir.mkdirs()) {
                                        throw new Exception();
                                    }
                                }
                                mFileData = new RandomAccessFile(new File(loadTaskInfo.filename + SUFFIX_TD), "rw");
                                loadTaskInfo.downloadByte = (int) getFileLength();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                loadTaskInfo.runStatus = STOP;
                                LoadManager.instance().finishLoadTask(mLoadTask);
                                loadTaskInfo.error = 6;
                                mIsRunning = false;
                                return;
                            }
                        }
                    }

                    // The transfer starts when mobile data is allowed or LoadManager's network
                    // check passes; otherwise error 11 ends the attempt.
                    if (mobileNet || LoadManager.instance().checkNetEnable(mLoadTask)) {
                        loadTaskInfo.runStatus = RUN;
                        ULog.d("uCache", "------------------------------------");
                        ULog.d("uCache",
                                "--------start download file, url = " + loadTaskInfo.url + ", filename = "
                                        + loadTaskInfo.filename);
                        ULog.d("uCache", "------------------------------------");
                        mHttpLoader = new ChildHttpThread(mLoadTask, 0, 0, mDatabaseManager);
                        mHttpLoader.startThread();

                        // The worker thread stays inside the observe loop until the download
                        // finishes, stops or fails, so the finally block below runs only after
                        // that.
                        startObserveDownloadStateLooper();
                    } else {
                        loadTaskInfo.runStatus = STOP;
                        LoadManager.instance().finishLoadTask(mLoadTask);
                        loadTaskInfo.error = 11;
                        mIsRunning = false;
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on every exit, including the early returns above. It
                    // stops the child thread, closes and nulls the temp handle, reports the task
                    // to LoadManager and clears mIsRunning.
                    if (mHttpLoader != null) {
                        mHttpLoader.stopChildThread();
                    }

                    DDebug.debugLog("---------------close filedata---------------");
                    IOUtils.closeQuietly(mFileData);
                    mFileData = null;

                    DDebug.debugLog("------------------------------");
                    DDebug.debugLog("----------FINISH------------");
                    DDebug.debugLog("------------------------------");
                    DDebug.debugLog("------------------------------------");
                    DDebug.debugLog(
                            "--------stop download file, url = " + loadTaskInfo.url + ", filename = "
                                    + loadTaskInfo.filename + ", isFinish = " + loadTaskInfo.isFinished());
                    DDebug.debugLog("------------------------------------");

                    loadTaskInfo.runStatus = STOP;
                    LoadManager.instance().finishLoadTask(mLoadTask);
                    mIsRunning = false;
                }
            }
        });
        startLoad.start();
    }

    /**
     * Supervises the ChildHttpThread from the worker thread, checking runStatus and error about
     * once a second until the file is finished or runStatus becomes STOP.
     */
    private void startObserveDownloadStateLooper() {
        boolean bUDPFlag = false;
        boolean bHttpFlag = false;

        long startTime = System.currentTimeMillis();
        int trytime = 0;
        while (!loadTaskInfo.isFinished() && loadTaskInfo.runStatus != STOP) {
            // RUNING here means start() was called again while this loop was active, so the child
            // thread is replaced and the status settles to RUN.
            if (loadTaskInfo.runStatus == RUNING) {
                mHttpLoader.stopChildThread();
                mHttpLoader = new ChildHttpThread(mLoadTask, 0, 0, mDatabaseManager);
                mHttpLoader.startThread();
                loadTaskInfo.runStatus = RUN;
            } else if (loadTaskInfo.runStatus == PAUSING) {
                // After PAUSE is set, the loop continues without sleeping, and the next pass
                // breaks out on PAUSE.
                if (mHttpLoader.isRun()) {
                    mHttpLoader.stopChildThread();
                }
                loadTaskInfo.runStatus = PAUSE;
                continue;
            } else if (loadTaskInfo.runStatus == PAUSE
                    || loadTaskInfo.runStatus == STOP) {
                break;
            }

            if (bUDPFlag && !bHttpFlag) {
                queryTaskList.size();
                bHttpFlag = true;
            }

            // Errors 8, 9 and 2 end the loop without a retry. writefile sets 8 or 9 on a failed
            // write, and 2 is also what the retry limit below converts to.
            if (loadTaskInfo.error == 8 ||
                    loadTaskInfo.error == 9 ||
                    loadTaskInfo.error == 2) {
                break;
            } else if (loadTaskInfo.error == 11) {
                LoadManager.instance().sendMobileNotication();
                break;
            } else if (loadTaskInfo.error != 0) {
                // Any other non-zero error is retried by replacing the child thread: up to 100
                // retries 30 s apart, or 200 retries 1 s apart for error 13. trytime exceeds the
                // limit only after limit + 1 retries. With the defaults that is 101 retries of
                // about 31 s each counting the loop sleep, roughly 52 minutes, before error 2 is
                // recorded.
                int maxtrytime = 100;
                if (loadTaskInfo.error == 13) {
                    maxtrytime = 200;
                }

                if (trytime > maxtrytime) {
                    DDebug.debugLog("------------------------------");
                    DDebug.debugLog("----------TimeOut error-------");
                    DDebug.debugLog("------------------------------");
                    loadTaskInfo.error = 2;
                    break;
                }
                DDebug.debugLog("------------------------------");
                DDebug.debugLog("----------try again-------");
                DDebug.debugLog("------------------------------");

                long waittime = 30000;
                if (loadTaskInfo.error == 13) {
                    waittime = 1000;
                }
                try {
                    Thread.sleep(waittime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The error is cleared before the new child thread starts, so the next pass sees
                // only errors raised by the new attempt.
                loadTaskInfo.error = 0;
                mHttpLoader.stopChildThread();
                mHttpLoader = new ChildHttpThread(mLoadTask, 0, 0, mDatabaseManager);
                mHttpLoader.startThread();
                trytime = trytime + 1;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e2) {
            }
        }
    }

    public int getID() {
        return loadTaskInfo.fileid;
    }

    /**
     * Returns the temp file's current length, or 0 when no handle is open or the length query
     * throws; the read happens under the instance lock.
     */
    public long getFileLength() {

        long len = 0;

        if (mFileData != null) {
            try {
                synchronized (this) {
                    len = mFileData.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return len;
    }

    private void sortQueryTask() {

        boolean ball = false;
        for (int i = 0; i < queryTaskList.size(); i++) {
            if (queryTaskList.get(i).flag == 1) {
                continue;
            }
            ball = false;
            break;
        }
        if (ball) {
            innerStart = 0;
            innerEnd = loadTaskInfo.filesize;
        } else {
            for (int i = 0; i < queryTaskList.size(); i++) {
                QueryTask task = queryTaskList.get(i);
                if (task.start < innerStart) {
                    innerStart = task.start;
                }
                if (task.start + task.len > innerEnd) {
                    innerEnd = task.start + task.len;
                }
            }
        }

        ArrayList<QueryTask> tlist = new ArrayList<QueryTask>();
        while (queryTaskList.size() > 0) {
            int index = 0;
            int size = queryTaskList.get(0).len;
            for (int i = 1; i < queryTaskList.size(); i++) {
                QueryTask task = queryTaskList.get(i);
                if (task.flag == 1) {
                    index = i;
                    break;
                }
                if (task.len > size) {
                    index = i;
                    size = task.len;
                }
            }
            QueryTask task = queryTaskList.remove(index);
            tlist.add(task);
        }
        queryTaskList.addAll(tlist);
    }

    /**
     * Appends len bytes from buffer at offset start of the temp file. Returns 0 for a partial
     * write, 1 when the file is complete and verified, -1 when start differs from the current file
     * length, -2 when the write throws, and -3 when the completed file fails the MD5 check.
     */
    public int writefile(byte[] buffer, int start, int len) {
        // Writes must arrive strictly in order. For example, with 4096 bytes already on disk only
        // a call with start 4096 is accepted, and any gap or overlap returns -1 without writing.
        int pos = (int) getFileLength();
        if (pos != start) {
            DDebug.debugLog(
                    "writefile error ID=" + loadTaskInfo.fileid + ",,start pos = ." + start + ",,,real pos = "
                            + pos);
            return -1;
        }
        try {
            mFileData.seek(start);
            mFileData.write(buffer, 0, len);
            loadTaskInfo.downloadByte += len;
            ULog.i("uCacheWrite", "download write 11111111,len:" + len + ",id:" + Thread.currentThread().getId());
            ULog.i("uCacheWrite", "download write 22222222,id:" + Thread.currentThread().getId());
            long tm = System.currentTimeMillis();

            // Speed is resampled at most every 500 ms from speedCount over the elapsed time. For
            // example, 600000 counted over 600 ms gives s = 600000 × 1000 / 600 = 1000000 per
            // second.
            if (tm - oldtime > 500) {
                int s = (int) (speedCount * 1000L / (tm - oldtime));
                // A rise is taken at once while a drop is averaged. Speed 1000 with s 200 gives
                // (1000 + 200) / 2 = 600, and since 200 < 600 the speed becomes 600. With s 3000
                // the average is 2000, 3000 is not below it, so the speed becomes 3000.
                if (s < (loadTaskInfo.speed + s) / 2) {
                    loadTaskInfo.speed = (loadTaskInfo.speed + s) / 2;
                } else {
                    loadTaskInfo.speed = s;
                }
                oldtime = tm;
                speedCount = 0;
            }

            // Completion is judged by the temp file's length alone reaching filesize.
            if (isFullLoad()) {
                loadTaskInfo.runStatus = 4;
                // On a digest match the handle is closed before the rename, the temp file replaces
                // the target, files on the special paths get their permissions adjusted, and the
                // finished flag is set before writeFileSyncDb runs.
                if (isTempFileMD5Match()) {
                    try {
                        mFileData.close();
                        renameFile();

                        changeModeIfSpecialFile();

                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mIsUpdate) {
                        loadTaskInfo.finished = 2;
                        mIsUpdate = false;
                    } else {
                        loadTaskInfo.finished = 1;
                    }

                    writeFileSyncDb();
                    DDebug.debugLog("--------------Load File-------------");
                    DDebug.debugLog("--------------OOOOOOOOK-------------");
                    DDebug.debugLog("--------------Load File-------------");

                    return 1;
                } else {
                    // A digest mismatch discards the temp file, sets error 12, removes the task
                    // from LoadManager and shows a verification-failure notification.
                    setError(12);
                    deleteTempFile();
                    IOUtils.closeQuietly(mFileData);
                    mFileData = null;
                    LoadManager.instance().removeTask(loadTaskInfo.fileid);
                    CacheNotication.showNotification(R.string.file_verify_error_tips, 3);
                    writeFileSyncDb();
                    return -3;
                }
            }

            writeFileSyncDb();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write sets error 9 when the filename lies under the configured flash path
            // and 8 otherwise; both end the observe loop without a retry.
            if (!TextUtils.isEmpty(CacheGlobal.getFlashPath()) &&
                    loadTaskInfo.filename.contains(CacheGlobal.getFlashPath())) {
                setError(9);
            } else {
                setError(8);
            }
            return -2;
        }

        return 0;
    }

    /**
     * Compares the temp file's MD5 with the expected md5, ignoring case. When either digest is
     * empty, for example when no md5 was supplied, the check passes and the file is accepted.
     */
    private boolean isTempFileMD5Match() {
        String tempFileMD5 = MD5Util.getInstance("MD5").getFileMD5ToString(loadTaskInfo.filename + SUFFIX_TD);
        if (TextUtils.isEmpty(tempFileMD5) || TextUtils.isEmpty(loadTaskInfo.md5)) {
            return true;
        }
        return tempFileMD5.equalsIgnoreCase(loadTaskInfo.md5);
    }

    /**
     * Persists progress, returning without a write when no temp handle is open. A finished task
     * gets its range set to the whole file and runs completion handling; otherwise the range
     * 0..current length is stored so the download can resume.
     */
    public void writeFileSyncDb() {

        if (mFileData == null) {
            return;
        }

        if (loadTaskInfo.isFinished()) {
            loadTaskInfo.startpos = 0;
            loadTaskInfo.endpos = loadTaskInfo.filesize;
            loadTaskInfo.runStatus = 0;
            ULog.v("uCache---clear", "---writeFileSyncDb");
            mDatabaseManager.update(loadTaskInfo);
            finishdeal();
            submitRecord();
        } else {
            updateMaxInfo();
            ULog.i("uCacheWrite", "download writedb 11111111,id:" + Thread.currentThread().getId());
            mDatabaseManager.update(loadTaskInfo);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ULog.i("uCacheWrite", "download writedb 22222222,id:" + Thread.currentThread().getId());
        }

    }

    /**
     * Moves the temp file onto filename and returns true only when it ends up there. An existing
     * target is first renamed to .old, restored if the temp rename fails, and deleted once the new
     * file is in place. For example, a.mp4 becomes a.mp4.old, a.mp4.td becomes a.mp4, then
     * a.mp4.old is deleted and that deletion's result is returned.
     */
    private boolean renameFile() {

        File newFile = new File(loadTaskInfo.filename);
        File oldFile = new File(loadTaskInfo.filename + SUFFIX_OLD);
        File tempFile = new File(loadTaskInfo.filename + SUFFIX_TD);

        if (newFile.exists()) {
            if (newFile.renameTo(oldFile)) {
                if (tempFile.renameTo(newFile)) {
                    return oldFile.delete();
                }
                oldFile.renameTo(newFile);
            }
        } else {
            return tempFile.renameTo(newFile);
        }

        return false;
    }

    /**
     * For files under the two fixed directory prefixes, grants execute and read to all users and
     * write to the owner. It then renames the file to a random UUID name in the same directory and
     * back, applying the same permission calls to the intermediate name.
     */
    private void changeModeIfSpecialFile() throws InterruptedException, IOException {

        if (loadTaskInfo.filename.startsWith("/tmp/") || loadTaskInfo.filename.startsWith("/nlsp/www/")) {
            File file = new File(loadTaskInfo.filename);
            file.setExecutable(true, false);
            file.setReadable(true, false);
            file.setWritable(true);
            String tmpname = java.util.UUID.randomUUID().toString();
            tmpname = loadTaskInfo.filename
                    .substring(0, loadTaskInfo.filename.lastIndexOf("/") + 1) + tmpname;
            File file2 = new File(tmpname);

            file.renameTo(file2);
            file2.setExecutable(true, false);
            file2.setReadable(true, false);
            file2.setWritable(true);

            file2.renameTo(new File(loadTaskInfo.filename));
        }
    }

    /**
     * Reports a completed download on a background thread with a 10 s timeout and ignores the
     * reply. The id sent is the course id when one is set, otherwise the part of the download URL
     * after a fixed prefix. A URL without that prefix and no course id sends nothing.
     */
    private void submitRecord() {
        final String header = "http://dl.vendor.example/download/courseware/";
        final String machine = TestConstantUtil.PRODUCT_NAME;
        final String code = TestConstantUtil.PRODUCT_ID;
        if (!loadTaskInfo.kjId.equals("")) {
            final String newurl = "http://mapi.vendor.example/portal/courseware/log.ajax?ids=" + URLEncoder
                    .encode(loadTaskInfo.kjId) + "&dltype=3&info=" + machine + "-" + code;
            new Thread() {
                public void run() {
                    readContentFromGet(newurl, 10);
                    DDebug.debugLog("KJID = " + loadTaskInfo.kjId + ",,, submit success");
                }
            }.start();
        } else {
            if (loadTaskInfo.url.startsWith(header)) {
                String ids = loadTaskInfo.url.replace(header, "");
                final String newurl =
                        "http://mapi.vendor.example/portal/courseware/log.ajax?ids=" + URLEncoder.encode(ids)
                                + "&dltype=3&info=" + machine + "-" + code;
                new Thread() {
                    public void run() {
                        readContentFromGet(newurl, 10);
                    }
                }.start();
            }
        }
    }

    /**
     * 从指定的URL通过GET方法请求数据
     *
     * @param strUrl     url地址
     * @param outime 超时时间 单位为s
     */
    private String readContentFromGet(String strUrl, int outime) {
        // Returns the response body, or an empty string when connecting or reading throws, and
        // disconnects whenever a connection was opened. The body is decoded with the platform
        // default charset by ByteArrayOutputStream.toString().
        HttpURLConnection connection = null;
        String r = "";
        try {
            URL getUrl = new URL(strUrl);
            connection = (HttpURLConnection) getUrl.openConnection();
            connection.setConnectTimeout(outime * 1000);
            connection.setReadTimeout(outime * 1000);
            connection.connect();

            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            r = new String(bos.toString());
            bos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return r;
    }


    /**
     * The database lookup by file id decides most of the follow-up. Notifications and package
     * installs run only when a record is found, while the broadcasts are sent regardless.
     */
    private void finishdeal() {
        LoadTaskInfo info = mDatabaseManager.queryByFileID(String.valueOf(loadTaskInfo.fileid));
        // User-facing messages are shown only for tasks whose type is null or is neither "ucache"
        // nor "update". The message is the file's base name plus a completion suffix, and the
        // toast is skipped for names containing one fixed title.
        if (
                loadTaskInfo.filetype == null
                        ||
                        (!loadTaskInfo.filetype.equals("ucache") && !loadTaskInfo.filetype.equals("update"))
                ) {
            String name = loadTaskInfo.filename;
            name = name.substring(name.lastIndexOf("/") + 1);
            name += " 下载完成";
            if (!name.contains("百科魔法书目录") && info != null) {
                LoadManager.instance().finishToast(name);
            }

            if (null != info) {
                CacheNotication.showNotification(name, true);
                if (CacheService.getService() != null) {
                    LoadedSrcCheckModel.getInstance().init(CacheService.getService());
                }
            }
        }

        sendBroadcast();

        // .apk files are installed unless their type is "APPSTORE_APP"; .npk files go to the npk
        // installer. Both cases require the database record.
        if (loadTaskInfo.filename.endsWith(".apk")) {
            ULog.v("lLEM", "LoadTask finishdeal loadTaskInfo.filetype=" + loadTaskInfo.filetype);
            if (null != loadTaskInfo.filetype && loadTaskInfo.filetype.equals("APPSTORE_APP")) {

            } else {
                if (info != null) {
                    InstallUtil.installApk(CacheService.getService(), loadTaskInfo.filename);
                }
            }
        }
        if (loadTaskInfo.filename.endsWith(".npk") && info != null) {

            InstallUtil.installNpk(CacheService.getService(), loadTaskInfo.filename);

        }
        DDebug.debugLog("Load Finish: name=" + loadTaskInfo.url + ",filename=" + loadTaskInfo.filename + ",filesize="
                + loadTaskInfo.filesize);
    }

    private void sendBroadcast() {

        Intent intent = new Intent();
        intent.setAction("com.dortevio.cache.action.download");
        intent.putExtra("TaskID", loadTaskInfo.fileid);
        intent.putExtra("url", loadTaskInfo.url);
        intent.putExtra("path", loadTaskInfo.filename);
        CacheService.getService().sendBroadcast(intent);


        Intent mpintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mpintent.setData(Uri.parse("file://" + loadTaskInfo.filename));
        ULog.e("Gon", "sendBroadcast ACTION_MEDIA_SCANNER_SCAN_FILE file:file://" + loadTaskInfo.filename);
        CacheService.getService().sendBroadcast(mpintent);
    }


    /**
     * True once the temp file length reaches filesize, so a filesize of 0 makes any length count
     * as complete.
     */
    private boolean isFullLoad() {

        int pos = (int) getFileLength();

        if (pos >= loadTaskInfo.filesize) {
            return true;
        }

        return false;
    }


    /**
     * Stores the resumable range 0..current temp length; for example, endpos is 4096 after 4096
     * bytes are on disk.
     */
    private void updateMaxInfo() {
        int pos = (int) getFileLength();
        loadTaskInfo.startpos = 0;
        loadTaskInfo.endpos = pos;
    }

    public void releaseArea(int threadID) {
    }
//=========================================================================================================================

    private void regFileInfoNoWait() {

        // Called by every constructor. A null or empty URL sets error 3 and registers nothing.
        if (loadTaskInfo.url == null || loadTaskInfo.url.equals("")) {
            loadTaskInfo.error = 3;
            return;
        }

        boolean bExist = false;
        // An existing record for this URL is reused; the checks below read loadTaskInfo after that
        // lookup.
        boolean find = mDatabaseManager.queryByUrl(loadTaskInfo);
        if (find) {
            // A record still marked unresolved (non-zero dispose) is left for reGetInfoThread to
            // complete when the task starts.
            if (loadTaskInfo.dispose != 0) {
                return;
            }

            File file = new File(loadTaskInfo.filename);
            File file_td = new File(loadTaskInfo.filename + SUFFIX_TD);

            // The record stays valid when its finished file exists, or when it is unfinished and
            // its .td temp file exists. In the second case runStatus is forced to STOP.
            if (loadTaskInfo.isFinished() && file.exists()) {
                bExist = true;
            } else if (loadTaskInfo.finished == 0 && file_td.exists()) {
                if (loadTaskInfo.runStatus != STOP) {
                    loadTaskInfo.runStatus = STOP;
                }
                bExist = true;
            }

            // With storage not mounted, the record is left as found rather than reset.
            if (!CacheGlobal.isMounted()) {
                return;
            }

            // Otherwise progress is reset and the filename moved to the storage root chosen by the
            // store flag. For example, with DISKPATH "/d", flash path "/f", store flag 1 and
            // filename "/d/a.mp4", the filename becomes "/f/a.mp4". Flag 0 with "/f/a.mp4" gives
            // "/d/a.mp4".
            if (!bExist) {
                loadTaskInfo.downloadByte = 0;
                loadTaskInfo.finished = 0;
                loadTaskInfo.runStatus = STOP;
                loadTaskInfo.startpos = 0;
                loadTaskInfo.endpos = 0;
                boolean tfflag = CacheGlobal.getStoreFlag(true) == 1;
                boolean fnflag = !TextUtils.isEmpty(CacheGlobal.getFlashPath())
                        &&
                        loadTaskInfo.filename.startsWith(CacheGlobal.getFlashPath());
                if (tfflag && !fnflag) {
                    loadTaskInfo.filename =
                            CacheGlobal.getFlashPath()
                                    +
                                    loadTaskInfo.filename.replace(CacheGlobal.DISKPATH, "");
                } else if (!tfflag && fnflag) {
                    loadTaskInfo.filename =
                            CacheGlobal.DISKPATH
                                    +
                                    loadTaskInfo.filename.replace(CacheGlobal.getFlashPath(), "");
                }
                mDatabaseManager.update(loadTaskInfo);
            }

            return;
        }

        // For a new record the directory comes from fixFileDir and an explicit name is joined with
        // one slash. Without a name, filename holds only the directory, which reGetInfoThread
        // later treats as the folder for the fetched name.
        String path = fixFileDir();

        DDebug.debugLog("-----------regFileInfoNoWait 02 filepath = " + path);


        if (!specifyname.equals("")) {
            if (path.endsWith("/")) {
                loadTaskInfo.filename = path + specifyname;
            } else {
                loadTaskInfo.filename = path + "/" + specifyname;
            }
        } else {
            loadTaskInfo.filename = path;
        }

        // dispose 1 marks the record as awaiting file info, which makes mainLoadThread run
        // reGetInfoThread before downloading.
        loadTaskInfo.dispose = 1;
        mDatabaseManager.add(loadTaskInfo);
    }

    /**
     * Resolves the target directory, rewriting the filepath field along the way.
     */
    private String fixFileDir() {

        String path;

        DDebug.debugLog("-----------regFileInfoNoWait 02 filepath = " + filepath
                        + ",,filetype = " + loadTaskInfo.filetype
        );

        // An empty filepath falls back to FilePath.getFilePath for the file type; paths under the
        // two fixed prefixes are used as given.
        if (filepath.equals("")) {
            path = FilePath.getFilePath(loadTaskInfo.filetype);
        } else if (filepath.startsWith("/nlsp/www/") ||
                filepath.startsWith("/tmp/")) {
            path = filepath;
        } else {
            // Other paths are rooted at DISKPATH when no flash path is set or the store flag is 0,
            // and at the flash path otherwise. Paths starting with "/storage" are kept unchanged.
            // For example, root "/d" turns both "docs" and "/docs" into "/d/docs".
            String tp;
            if (TextUtils.isEmpty(CacheGlobal.getFlashPath())
                    ||
                    CacheGlobal.getStoreFlag(true) == 0) {
                tp = CacheGlobal.DISKPATH;
            } else {
                tp = CacheGlobal.getFlashPath();
            }

            if (filepath.startsWith("/storage")) {
            } else if (filepath.startsWith("/")) {
                filepath = tp + filepath;
            } else {
                filepath = tp + "/" + filepath;
            }
            path = filepath;
        }

        return path;
    }

    /**
     * Returns the last path segment with every ".ucache" occurrence removed; for example,
     * "/x/clip.ucache" gives "clip".
     */
    private String getSplitName(final String url) {
        String spname = url.substring(url.lastIndexOf('/') + 1);
        DDebug.debugLog("-----------spname = " + spname);
        if (spname.contains(".ucache")) {
            spname = spname.replace(".ucache", "");
        }
        return spname;
    }

    /**
     * URL-decodes the address, keeping it raw if decoding throws. It then takes the text after the
     * last slash up to the last '?' when one follows index 0, and strips any directory parts. For
     * example, a path ending in "/p/a%20b.zip?x=1" gives "a b.zip".
     */
    private String getFileNameFromUrl(final String url) {
        String decodeUrl;
        try {
            decodeUrl = URLDecoder.decode(url);
        } catch (Exception e) {
            decodeUrl = url;
        }
        DDebug.debugLog("-----------decodeUrl = " + decodeUrl);
        return stripDirectory(decodeUrl
                .substring(
                        decodeUrl.lastIndexOf("/") + 1,
                        decodeUrl.lastIndexOf("?") > 0 ? decodeUrl.lastIndexOf("?") : decodeUrl.length()));
    }

    /**
     * Reduces a name to its final component after the last '/' or '\', trimmed. Null, "." and ".."
     * yield an empty string; for example, ..\x\y.txt gives y.txt and dir/.. gives "".
     */
    private static String stripDirectory(String name) {
        if (name == null) {
            return "";
        }
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1).trim();
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /**
     * Encodes spaces as %20 before the string goes through HttpLoader.convertUrl and into URL; for
     * example, "a b.mp4" becomes "a%20b.mp4".
     */
    private URL convertUrl(final String strUrl) throws MalformedURLException {
        String urlBack = strUrl;
        if (strUrl.contains(" ")) {
            urlBack = strUrl.replace(" ", "%20");
        }
        return new URL(HttpLoader.convertUrl(urlBack));
    }

    /**
     * Result of checkRespondCode. On success the connection is left open for the caller to read
     * headers from, and realUrl holds the redirect target when isRedirect is set.
     */
    private class ConnectionResp {
        public int code;
        public HttpURLConnection connection;
        public String realUrl;
        public boolean isSuccess;
        public boolean isRedirect;
    }

    /**
     * Tries up to five times, one second apart, to get a 200 response with 30 s timeouts,
     * following at most one Location redirect per attempt. After the fifth failure it sets error 3
     * for a non-200 code or 2 for an exception, stops the task, marks the probe done and returns
     * isSuccess false.
     */
    private ConnectionResp checkRespondCode(URL url) {
        ConnectionResp resp = new ConnectionResp();
        HttpURLConnection con = null;
        for (int i = 0; i < 5; i++) {
            int respcode = -1;
            try {
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(30 * 1000);
                con.setReadTimeout(30 * 1000);
                respcode = con.getResponseCode();
                resp.realUrl = url.toString();
                DDebug.debugLog(
                        "Get ResponseCode error = " + respcode + " url=" + con.getURL());
                // For a 3xx with a non-blank Location, the first connection is closed and the
                // target requested. For example, a 302 whose Location answers 200 succeeds with
                // isRedirect true and realUrl set to that Location.
                if (respcode >= 300 && respcode < 400) {
                    String newUrl = con.getHeaderField("Location");
                    if (StringUtil.isNotBlank(newUrl)) {
                        resp.realUrl = newUrl;
                        resp.isRedirect = true;

                        URL redirectUrl = convertUrl(newUrl);
                        con.disconnect();
                        con = (HttpURLConnection) redirectUrl.openConnection();
                        con.setConnectTimeout(30 * 1000);
                        con.setReadTimeout(30 * 1000);
                        respcode = con.getResponseCode();
                    }
                } else {
                    resp.isRedirect = false;
                }
                resp.code = respcode;
                resp.connection = con;
                if (HttpURLConnection.HTTP_OK == respcode) {
                    break;
                }

                con.disconnect();
                if (i == 4) {
                    loadTaskInfo.error = 3;
                    loadTaskInfo.runStatus = STOP;
                    bGetFileFinish = true;
                    resp.isSuccess = false;
                    return resp;
                }
            } catch (Exception e) {
                DDebug.debugLog("connect exception url=" + url);
                e.printStackTrace();
                if (i == 4) {
                    loadTaskInfo.error = 2;
                    loadTaskInfo.runStatus = STOP;
                    bGetFileFinish = true;
                    resp.isSuccess = false;
                    return resp;
                }
            }

            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        resp.isSuccess = true;
        return resp;
    }

    /**
     * Extracts the filename= parameter from Content-Disposition values, removing quotes and
     * directory parts. For example, attachment; filename="r.pdf" gives r.pdf; when several values
     * carry a name the last one wins, and the result is empty when none is found. With
     * checkLongTime set, an empty result re-reads the header fields up to 10 times in total.
     */
    private String getFileNameFromHeader(HttpURLConnection con, boolean checkLongTime) {
        String fileName = "";

        for (int ttt = 0; ttt < 10; ttt++) {
            Map<String, List<String>> headerFields = con.getHeaderFields();
            if (headerFields != null) {
                List<String> con_dispositions = headerFields.get("Content-Disposition");
                if (con_dispositions != null) {
                    for (String attachment : con_dispositions) {
                        String[] temp = attachment.split(";");
                        if (temp != null) {
                            for (int k = 0; k < temp.length; k++) {
                                int idx = temp[k].indexOf("filename=");
                                if (idx >= 0) {
                                    // 9 is the length of "filename=", so the value starts right
                                    // after it.
                                    fileName = stripDirectory(temp[k].substring(idx + 9).replace("\"", ""));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (checkLongTime && fileName.equals("")) {
                continue;
            }
            break;
        }
        return fileName;
    }

    /**
     * Probes the server on a background thread to fill in filename, filesize and filedate, then
     * marks the record resolved in the database. bGetFileFinish is cleared before the thread
     * starts, so a waitGetfileFinish call made right afterwards returns only when the probe ends.
     */
    private void reGetInfoThread() {

        bGetFileFinish = false;

        Thread LoadInfo = new Thread(null, new Runnable() {

            public void run() {
                try {
                    // The database read refreshes the record but would also replace runStatus, so
                    // the caller's status, such as RUNING from start(), is put back.
                    int st = loadTaskInfo.runStatus;
                    mDatabaseManager.queryByUrl(loadTaskInfo);
                    loadTaskInfo.runStatus = st;

                    DDebug.debugLog("-----------file no exist 00-----------");
                    DDebug.debugLog("-----------filepath = " + filepath);
                    DDebug.debugLog("-----------filename = " + loadTaskInfo.filename);
                    String fileName = "";
                    String path = loadTaskInfo.filename;
                    String spname = getSplitName(path);
                    // A last segment containing a dot is taken as the intended file name and its
                    // parent as the directory; otherwise the whole stored filename is the
                    // directory. For example, "/d/a.mp4" gives directory "/d" and name "a.mp4",
                    // while "/d/cache" stays a directory with no name.
                    if (spname.contains(".")) {
                        path = path.substring(0, path.lastIndexOf('/'));
                    } else {
                        spname = "";
                    }
                    loadTaskInfo.filename = "";

                    DDebug.debugLog("-----------path = " + path + ",spname=" + spname);

                    HttpURLConnection con;
                    DDebug.debugLog("connet www start");

                    URL url;
                    try {
                        url = convertUrl(loadTaskInfo.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadTaskInfo.error = 3;
                        loadTaskInfo.runStatus = STOP;
                        bGetFileFinish = true;
                        return;
                    }
                    ConnectionResp resp = checkRespondCode(url);
                    if (!resp.isSuccess) {
                        bGetFileFinish = true;
                        return;
                    } else {
                        con = resp.connection;
                        if (resp.isRedirect) {
                            loadTaskInfo.redirectUrl = resp.realUrl;
                        }
                    }

                    // A redirect target, whether stored now or on an earlier run, is preferred as
                    // the address that names the file.
                    String realUrl;
                    if (StringUtil.isNotBlank(loadTaskInfo.redirectUrl)) {
                        realUrl = loadTaskInfo.redirectUrl;
                    } else {
                        realUrl = loadTaskInfo.url;
                    }

                    // Without a stored name, the URL's last segment is the fallback name, and the
                    // directory must exist or be creatable or error 6 ends the probe.
                    if (spname.equals("")) {
                        fileName = getFileNameFromUrl(realUrl);
                        DDebug.debugLog("-----------fileName = " + fileName);

                        if (!FilePath.createdir(path)) {
                            loadTaskInfo.error = 6;
                            loadTaskInfo.runStatus = STOP;
                            bGetFileFinish = true;
                            return;
                        }
                    }

                    DDebug.debugLog("----------- 00 ");

                    if (StringUtil.isBlank(spname)) {

                        DDebug.debugLog("----------- 01 ");
                        // For addresses under one fixed download prefix, the header lookup retries
                        // and a missing header name is fatal with error 2.
                        boolean checkLongTime = false;
                        if (realUrl.startsWith("http://dl.vendor.example/download")) {
                            checkLongTime = true;
                        }
                        String tmpname = getFileNameFromHeader(con, checkLongTime);
                        DDebug.debugLog("--------get filename, tmpname=" + tmpname);
                        if (StringUtil.isNotBlank(tmpname)) {
                            try {
                                // Re-encoding the header value to ISO-8859-1 bytes and decoding
                                // them as UTF-8 recovers a name whose UTF-8 bytes were read one
                                // byte per character; a failure leaves the name empty.
                                fileName = new String(tmpname.getBytes("ISO-8859-1"), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                fileName = "";
                            }

                            DDebug.debugLog("--------get filename, 00000 =" + fileName);
                            if (!fileName.equals("") && !loadTaskInfo.filename.equals("")) {
                                int ind = loadTaskInfo.filename.lastIndexOf("/");
                                File file_td =
                                        new File(loadTaskInfo.filename + SUFFIX_TD);
                                if (!file_td.exists()) {
                                    if (ind > 0) {
                                        path = loadTaskInfo.filename.substring(0, ind);
                                        loadTaskInfo.filename = "";
                                    }
                                }
                            } else if (!fileName.equals("")
                                    &&
                                    loadTaskInfo.filetype.equals("ebag")) {
                                // For type "ebag" the base name comes from the address's last
                                // segment and only the extension from the header. For example,
                                // segment "book123" with header name "Title.epub" gives
                                // "book123.epub".
                                String realname = realUrl
                                        .substring(
                                                realUrl.lastIndexOf("/") + 1,
                                                realUrl.lastIndexOf("?") > 0 ? realUrl.lastIndexOf("?")
                                                        : realUrl.length());
                                int dot = fileName.lastIndexOf(".");
                                fileName = realname + (dot >= 0 ? fileName.substring(dot) : "");
                                DDebug.debugLog("----------- ghhgggggg " + fileName);
                            }
                        } else {
                            if (checkLongTime) {
                                loadTaskInfo.error = 2;
                                loadTaskInfo.runStatus = STOP;
                                DDebug.debugLog("Get FileName failer");
                                con.disconnect();
                                bGetFileFinish = true;
                                return;
                            }
                        }
                    } else {
                        DDebug.debugLog("----------- 02 ");
                        fileName = spname;
                    }

                    DDebug.debugLog("----------- 03 , 00000 =" + fileName);


                    // For "ucache" tasks without a stored name, the base name is replaced by a
                    // random UUID that keeps the extension, so "x.mp4" becomes the UUID followed
                    // by ".mp4".
                    if (spname.equals("") && loadTaskInfo.filetype.equals("ucache")) {
                        String uuid = UUID.randomUUID().toString();
                        int index = fileName.lastIndexOf(".");
                        if (index != -1) {
                            fileName = uuid + fileName.substring(index);
                        } else {
                            fileName = uuid;
                        }
                    }

                    // Joins directory and name with exactly one slash.
                    if (path.endsWith("/")) {
                        loadTaskInfo.filename = path + fileName;
                    } else {
                        loadTaskInfo.filename = path + "/" + fileName;
                    }

                    DDebug.debugLog("----------- 00 fileName = " + fileName);
                    DDebug.debugLog("----------- 00 fileName = " + loadTaskInfo.filename);
                    DDebug.debugLog(
                            "----------- 00 fileName = " + loadTaskInfo.url + " realUrl=" + realUrl);


                    String content_type = con.getHeaderField("Content-Type");
                    ULog.e("Gon", "LoadTask----content_type:" + content_type);
                    // An HTML response is treated as something other than the requested file and
                    // ends the probe with error 2.
                    if (content_type != null && content_type.contains("text/html")) {
                        loadTaskInfo.error = 2;
                        loadTaskInfo.runStatus = STOP;
                        DDebug.debugLog("html file, is portal wifi");
                        con.disconnect();
                        bGetFileFinish = true;
                        return;
                    }

                    // Reads Content-Length up to 10 times. A -1 (unknown, or beyond int range) is
                    // retried, and so is a length of exactly 176 when the filename has no dot. If
                    // either persists, filesize becomes 0 with error 1.
                    for (int ttt = 0; ttt < 10; ttt++) {
                        loadTaskInfo.filesize = con.getContentLength();

                        if (loadTaskInfo.filesize == -1) {
                            DDebug.debugLog("--------try = " + ttt + " get fielsize, url=" + realUrl);
                            continue;
                        }
                        if (loadTaskInfo.filesize == 176 && !loadTaskInfo.filename.contains(".")) {
                            DDebug.debugLog("--------try = " + ttt + " get fielsize, url=" + realUrl);
                            continue;
                        }
                        break;
                    }
                    DDebug.debugLog("-------- get fielsize =" + loadTaskInfo.filesize);

                    if (loadTaskInfo.filesize == -1) {
                        loadTaskInfo.filesize = 0;
                        loadTaskInfo.error = 1;
                        loadTaskInfo.runStatus = STOP;
                        DDebug.debugLog("Get FileSize failer");
                        con.disconnect();
                        bGetFileFinish = true;
                        return;
                    } else if (loadTaskInfo.filesize == 176 && !loadTaskInfo.filename.contains(".")) {
                        loadTaskInfo.filesize = 0;
                        loadTaskInfo.error = 1;
                        loadTaskInfo.runStatus = STOP;
                        DDebug.debugLog("Get FileSize failer");
                        con.disconnect();
                        bGetFileFinish = true;
                        return;
                    } else {
                        // filedate comes from Last-Modified; HttpURLConnection reports 0 when the
                        // header is absent, which yields the epoch date.
                        loadTaskInfo.filedate = new Date(con.getLastModified()).toString();
                    }

                    con.disconnect();

                    DDebug.debugLog("connet www end");
                    DDebug.debugLog(loadTaskInfo.filename + ",,,,,filesize=" + loadTaskInfo.filesize);

                    // dispose 0 records the file info as resolved, so later starts skip the probe
                    // unless the name or size is missing.
                    loadTaskInfo.dispose = 0;
                    mDatabaseManager.updateFileinfo(loadTaskInfo);
                    DDebug.debugLog("Get FileInfo success");
                } catch (Exception e) {
                    e.printStackTrace();
                    loadTaskInfo.error = 2;
                    loadTaskInfo.runStatus = STOP;
                } finally {
                    // Set in every outcome, including exceptions, so the worker waiting in
                    // waitGetfileFinish is released.
                    bGetFileFinish = true;
                }
            }
        }, "loadtask_getfileinfo");
        LoadInfo.start();
    }

    /**
     * Resets per-task state; every constructor calls it before applying its own values.
     */
    private void init() {
        mDatabaseManager = DbManager.instance();
        speedCount = 0;
        mFileData = null;
        oldtime = System.currentTimeMillis();
        innerStart = 0;
        innerEnd = 0;
        mSocketLoader = new SocketLoader();
        mLoadTask = this;
        filepath = "";
        specifyname = "";

        queryTaskList = new ArrayList<QueryTask>();
    }

    @SuppressWarnings("unused")
    private void initLoadTaskInfo() {
        loadTaskInfo.fileid = 0;
        loadTaskInfo.filename = "";
        loadTaskInfo.downloadByte = 0;
        loadTaskInfo.speed = 0;
        loadTaskInfo.finished = 0;
        loadTaskInfo.filesize = 0;
        loadTaskInfo.runStatus = 0;
        loadTaskInfo.startpos = 0;
        loadTaskInfo.endpos = 0;
        loadTaskInfo.checksum = 0;
        loadTaskInfo.filedate = "";
        loadTaskInfo.dispose = 0;
        loadTaskInfo.relId = "";
    }

    /**
     * Polls every 50 ms with no timeout until the probe thread signals completion, and returns at
     * once when no probe is pending.
     */
    private void waitGetfileFinish() {
        if (!bGetFileFinish) {
            while (!bGetFileFinish) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
        }
    }

    public void setIsUpdate(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    /**
     * Deletes the .td temp file, returning true only when it existed and was removed.
     */
    public boolean deleteTempFile() {
        try {
            File file = new File(loadTaskInfo.filename + SUFFIX_TD);
            if (file.exists()) {
                DDebug.debugLog("deleteTempFile " + file.getPath());
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts over with an empty temp file: deletes it, creates a new empty one and opens a fresh
     * read-write handle, so the next accepted write must use start 0.
     */
    public void resetTempFile() {
        deleteTempFile();
        File file = new File(loadTaskInfo.filename + SUFFIX_TD);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            mFileData = new RandomAccessFile(new File(loadTaskInfo.filename + SUFFIX_TD), "rw");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
//==========================================================================================================

    public boolean isWriteFileError() {
        // Error 8 is what writefile sets for a failed write to a file outside the flash path.
        return loadTaskInfo.error == 8;
    }

    public int getError() {
        return loadTaskInfo.error;
    }

    public void setError(int error) {
        loadTaskInfo.error = error;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

}
