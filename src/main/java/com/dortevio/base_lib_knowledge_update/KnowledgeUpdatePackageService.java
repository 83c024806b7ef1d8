/*
 * Runs as a foreground service that keeps a database table mapping old knowledge entries to new
 * ones up to date. On each start it queues a reload of that table on a private HandlerThread, from
 * the downloaded or preset text file, when the stored package version is 0 or the table is empty.
 * It then asks a remote endpoint whether a newer package exists, but only once more than a day has
 * passed since the stored update time. A newer offer, made while a specific other app is in the
 * stopped state, leads to clearing old downloads, fetching the file over HTTP on a worker thread,
 * checking its MD5, and parsing it line by line into the database. The service then stops itself.
 * mVersion, mFileUrl and mMd5 carry the response values from the callback to the download and
 * parse steps.
 */
package com.dortevio.base_lib_knowledge_update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvotec.NetCall;
import com.selvotec.Response;
import com.dortevio.base_lib_knowledge_update.entity.PackageUpdateInfoEntity;
import com.dortevio.base_lib_knowledge_update.util.FileDownloadUtil;
import com.dortevio.base_lib_knowledge_update.util.FileUtils;
import com.dortevio.base_lib_knowledge_update.util.GetKnowledgeUpdateStateUtil;
import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;
import com.dortevio.base_lib_knowledge_update.util.MD5;
import com.dortevio.base_lib_knowledge_update.util.NetUtils;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback so GetKnowledgeUpdateStateUtil can hand its server response to
 * onKnowledgePackageUpdateResp; the registration happens in onCreate.
 */
public class KnowledgeUpdatePackageService extends Service implements GetKnowledgeUpdateStateUtil.CallbackListener {

    private static final String TAG = "KnowledgeUpdatePackageService";
    /**
     * 目录
     */
    private static final String DOWNLOAD_DIR = "综合/";
    /**
     * Path that downFile writes and fillLocalKnowledgeData prefers. The underscore before .txt
     * keeps it distinct from the preset name, so delKnowledgeUpdateTable deletes it while keeping
     * the preset.
     */
    private static final String DOWN_FILEPATH = "/storage/emulated/0/综合/.knowrelation/老新知识的对应关系_.txt";
    /**
     * Preset copy, used only when no downloaded file exists. Its name is the substring
     * delKnowledgeUpdateTable keeps.
     */
    private static final String PRESET_FILEPATH = "/storage/emulated/0/综合/.knowrelation/老新知识的对应关系.txt";
    private static final String INNER_FILEPATH = "/noahdata/knowledge/老新知识的对应关系.txt";
    /**
     * Static, so the handler and its thread are shared by the class and replaced in each onCreate.
     * The queue carries the local reload, posted stopSelf calls and the 500 ms progress polls.
     */
    private static Handler mUpdateHandler;
    private static HandlerThread thread;
    private FileDownloadUtil mDownloadUtil = null;
    private int mVersion;
    private String mFileUrl;
    private String mMd5;
    private int mStage = -1;
    private int mSub = -1;
    /**
     * Table URI chosen by the most recent header line in fillKnowledgeData. Data lines that follow
     * are written to it, and it is kept between calls.
     */
    private Uri mUri = null;
    private DownloadManager manager;
    private Thread mParseTextThread;
    private ConnectionManager connectManager;
    /**
     * Progress poll for the DownloadManager path. It does nothing until initDownLoad's connection
     * has set manager, and updateDownProgress re-posts it every 500 ms until the task ends.
     */
    private Runnable mUpateRunnable = new Runnable(){
        public void run(){
            if (manager != null) {
                updateDownProgress();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Has to run first: on Android 8.0 and above the service is started with
        // startForegroundService, and addNotification calls startForeground there.
        addNotification(this);
        /** 后台接口 */
        NetCall.init(this);
        NetCall.setNeedLog(true);
        // Registers this service so the check started in requestKnowledgeUpdate reports back
        // through onKnowledgePackageUpdateResp.
        GetKnowledgeUpdateStateUtil.getInstance(getApplicationContext()).setCallbackLisener(this);

        // Background looper for short jobs, so the database and file work of the local reload
        // stays off the main thread.
        thread = new HandlerThread("Download Knowledge Package Update");
        thread.start();
        mUpdateHandler = new Handler(thread.getLooper());
    }

    private void fillLocalKnowledgeData() {
        boolean isEmpty = KnowledgeDbUtils.isEmpty(this);
        int version = KnowledgeDbUtils.getKnowledgePackageVersion(this);
        // Only reloads when the stored package version is 0 or the table is empty. Otherwise the
        // existing data is kept, and only the remote check can replace it.
        if (version == 0 || isEmpty) {
            String downPath = "";
            // Prefers the last downloaded file over the preset. If neither exists, the path stays
            // empty and is passed on as is.
            File file = new File(DOWN_FILEPATH);
            if (file.exists()) {
                downPath = DOWN_FILEPATH;
            } else {
                file = new File(PRESET_FILEPATH);
                if (file.exists()){
                    downPath = PRESET_FILEPATH;
                }
            }

            fillKnowledgeData(downPath);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Queued before the network check, so on the handler thread the local reload runs ahead of
        // any stopSelf that requestKnowledgeUpdate posts to the same queue.
        mUpdateHandler.post(new Runnable() {
            @Override
            public void run() {
                fillLocalKnowledgeData();
            }
        });

        requestKnowledgeUpdate();
        Log.v(TAG,"onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private String getVersionName() {
        // 获取packagemanager的实例
        String version = "KnowledgeUpdatePackageService111";
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 通过反射读取系统属性，失败时返回 null
     */
    public static String getProductVersion(String key, String default_value) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, default_value));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void requestKnowledgeUpdate() {
        String TAG = "KnowledgeUpdatePackageService";
        Log.v(TAG,"requestKnowledgeUpdate");
        // When the daily gate fails, stopSelf is posted behind the queued reload instead of being
        // called directly, so the reload still finishes first.
        if (!isUpdate()) {//一天访问一次接口
            mUpdateHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            });
            return;
        }
        // The current package version is sent together with device, product, app, user and OS
        // details as request parameters.
        int packageVersion = KnowledgeDbUtils.getKnowledgePackageVersion(this);
        String machineNo = TestConstantUtil.getDevicesId();
        String machineversion = TestConstantUtil.getProductName();
        String functiontype = "KnowledgeUpdatePackageService requestKnowledgeUpdate";
        String appversion = !TextUtils.isEmpty(getPackageName()) ? getPackageName() : TAG;
        String versionname = getVersionName();
        String userId = KnowledgeConfig.getInstance().getUserId();
        String osversion = getProductVersion("ro.product.version", "");
        // An empty or missing property falls back to a fixed placeholder string.
        if (TextUtils.isEmpty(osversion)) {
            osversion = "KnowledgeUpdatePackageService 4.0.22";
        }
        GetKnowledgeUpdateStateUtil.getInstance(getApplicationContext()).setRequestParams(packageVersion, machineNo, machineversion, functiontype, appversion, versionname, userId, osversion);
        // The result comes back through onKnowledgePackageUpdateResp, which either starts a
        // download or stops the service.
        GetKnowledgeUpdateStateUtil.getInstance(getApplicationContext()).start();
    }

    @Override
    public void onDestroy() {
        // 终止服务
        super.onDestroy();
        // Teardown runs in this order: detach from the update check, drop the DownloadManager
        // connection, clear queued handler work, and unregister the FileDownloadUtil receiver if
        // one was created. Then the handler thread is quit and a running parse thread is
        // interrupted.
        GetKnowledgeUpdateStateUtil.getInstance(getApplicationContext()).release();
        disconnectDownloadManager();
        cancelUpdate();
        if (null != mDownloadUtil) {
            mDownloadUtil.unRegisterReceiver();
        }
        thread.quitSafely();
        if (mParseTextThread != null && !Thread.interrupted()) {
            mParseTextThread.interrupt();
        }
    }

    private void delKnowledgeUpdateTable() {
        //删除预置文件以外的文件
        File filePath = new File("/storage/emulated/0/综合/.knowrelation");
        if (filePath.exists()) {
            File[] files = filePath.listFiles();
            if (files != null && files.length > 0) {
                for (File f_item : files) {
                    if (f_item != null && !f_item.getAbsolutePath().contains("老新知识的对应关系.txt")) {
                        f_item.delete();
                    }
                }
            }

        }
    }

    @Override
    public void onKnowledgePackageUpdateResp(Response resp) {
        if (resp != null && resp.isSuccess()) {
            String respText = resp.getRespStr();
            if (!TextUtils.isEmpty(respText)) {
                Gson gson = new Gson();
                PackageUpdateInfoEntity packageUpdateInfo = gson.fromJson(respText, PackageUpdateInfoEntity.class);
                // Every rejection branch ends in stopSelf, so the service keeps running only when
                // a download has been started.
                if (packageUpdateInfo.getData() != null && packageUpdateInfo.getData().getUpdate() == 1) {
                    mFileUrl = packageUpdateInfo.getData().getFileurl();
                    mVersion = packageUpdateInfo.getData().getVersion();
                    mMd5 = packageUpdateInfo.getData().getMd5();
                    int version = KnowledgeDbUtils.getKnowledgeVersion(this);
                    // Requires a strictly newer version: with 3 stored, an offer of 5 downloads,
                    // while an offer of 3 or 2 stops. The target app must also have FLAG_STOPPED
                    // set, as checked in isKnowledgeStopped.
                    if (mVersion != version && mVersion > version && !isKnowledgeStopped()) { //判断老新知识的对应关系包是更新版本，一定要在知识库控件禁用的状态下才更新
                        delKnowledgeUpdateTable();
                        downFile(mFileUrl);
                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }

    /**
     * 链接下载器
     */
    public void initDownLoad() {
        // onConnected stores the manager that startDownTask, createNewTask and updateDownProgress
        // need. Until it fires, startDownTask stops the service and the poll runnable does
        // nothing.
        ConnectionListener listener = new ConnectionListener() {
            @Override
            public void onConnected(DownloadManager manager) {    //连接下载管理器
                KnowledgeUpdatePackageService.this.manager = manager;
            }

            @Override
            public void onDisconnected() {    //与下载管理器断开后触发
            }
        };
        connectManager = new ConnectionManager(this, listener);
        connectManager.connect();
    }

    /**
     * 断开链接下载器
     */
    public void disconnectDownloadManager() {
        if (connectManager != null) {
            connectManager.disconnect();
            connectManager = null;
        }
    }

    private void cancelUpdate(){
        if (mUpdateHandler != null){
            // A null token removes every pending runnable and message, including mUpateRunnable
            // polls and any posted stopSelf.
            mUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startDownTask(String mFileUrl) {
        // Needs both a network and a connected manager. An existing task for the same URL is
        // reused and a new one is created only when none exists; polling then starts 500 ms later.
        if (NetUtils.isNetAvailable(this) && manager != null) {
            LoadTaskInfo info;
            try {
                info = manager.getTaskInfoUrl(mFileUrl);
                if (info == null) {
                    createNewTask(mFileUrl);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            if (mUpdateHandler != null){
                mUpdateHandler.postDelayed(mUpateRunnable, 500);
            }

        } else {
            stopSelf();
        }
    }

    private void createNewTask(String mFileUrl) {
        String fileName = null;
        // Passes a null file name and the relative DOWNLOAD_DIR to newTask, then starts the task
        // by the fileid it returns.
        String dstPath = DOWNLOAD_DIR;
        try {
            LoadTaskInfo info = manager.newTask(mFileUrl,fileName,dstPath);
            manager.startTask(info.fileid);

        } catch (RemoteException e) {
            stopSelf();
            e.printStackTrace();
        }
    }

    private void updateDownProgress() {
        LoadTaskInfo info = null;
        try {
            // If the lookup throws, stopSelf is called and info stays null, so the null branch
            // below also cancels polling.
            info = manager.getTaskInfoUrl(mFileUrl);
        } catch (RemoteException e) {
            e.printStackTrace();
            stopSelf();
        }
        if (info == null) {
            cancelUpdate();
            stopSelf();
            return;
        }
        // Both finished values 1 and 2 end polling and hand the task's file name to the parse
        // step. Any other value re-posts the poll after 500 ms.
        if (info.finished == 1 || info.finished == 2) {
            cancelUpdate();
            onFinishDownKnowledgePackage(info.filename);
        } else {
            if (mUpdateHandler != null){
                mUpdateHandler.postDelayed(mUpateRunnable, 500);
            }
        }
    }

    private void onFinishDownKnowledgePackage(String path) {
        // Parsing runs on its own thread, not the handler thread. The new version is recorded
        // through updatePackageInfo before the rows are filled, and the service stops when both
        // are done; onDestroy interrupts this thread.
        mParseTextThread = new Thread(new Runnable() {
            @Override
            public void run() {
                KnowledgeDbUtils.updatePackageInfo(KnowledgeUpdatePackageService.this, mVersion, path);
                fillKnowledgeData(path);
                stopSelf();
            }
        });
        mParseTextThread.start();
    }

    private void fillKnowledgeData(String path) {
        Log.e("justin", "path: " + path);
        mStage = -1;
        mSub = -1;
        // Each non-empty line is either a header that KnowledgeDbUtils.getUri maps to a new URI,
        // which then becomes mUri, or a data row written to the current mUri. A line whose URI is
        // null or the same object as mUri counts as a row. For a header followed by two rows, mUri
        // changes once and updateKnowledgeInfo runs twice.
        FileUtils.readFileByLines(path, new FileUtils.OnFileReadContent() {
            @Override
            public void fileReadContent(String s, int line) {
                if (!TextUtils.isEmpty(s)) {
                    Uri uri = KnowledgeDbUtils.getUri(s);
                    if (uri != null && uri != mUri) {
                        mUri = uri;
                    } else {
                        KnowledgeDbUtils.updateKnowledgeInfo(KnowledgeUpdatePackageService.this, mUri, s);
                    }
                }
            }
        });
    }

    /**
     * Builds a FileDownloadUtil whose onFinish keeps a file only when its MD5 equals checkCode and
     * its name is the underscore mapping name; any other file is deleted. The download count is
     * incremented for every non-empty path, matched or not.
     */
    private void startDownloadFile(Context context, String url, String checkCode) {
        Log.v("justin", "startDownloadFile url=" + url + "---checkCode=" + checkCode);
        mDownloadUtil = new FileDownloadUtil(context, new FileDownloadUtil.DownloadStateListener() {
            @Override
            public void onFinish(String path) {
                Log.v("justin", "startDownloadFile filePath=" + path);
                boolean isSucess = false;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            String strFileMd5 = MD5.getFileMD5String(file);
                            Log.v("justin", "startDownloadFile checksum=" + strFileMd5 + "-----checkCode=" + checkCode);
                            isSucess = (strFileMd5 != null) && checkCode.equals(strFileMd5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    KnowledgeDbUtils.updateDownloadCount(KnowledgeUpdatePackageService.this);
                    if (isSucess) {
                        cancelUpdate();
                        String filename = file.getName();
                        if (!TextUtils.isEmpty(filename) && filename.equals("老新知识的对应关系_.txt")) {
                            onFinishDownKnowledgePackage(file.getAbsolutePath());
                        }else{
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }
                }
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onPause() {
                Log.v("justin", "startDownloadFile onPause");
            }

            @Override
            public void onFailed(String path) {
                Log.v("justin", "startDownloadFile onFailed filePath=" + path);
            }
        });

        // Creates the mapping directory if needed and grants read, write and execute to all users,
        // the same preparation downFile performs.
        File file = new File("/storage/emulated/0/综合/.knowrelation");
        if (!file.exists()) {
            file.mkdirs();
        }
        file.setExecutable(true,false);
        file.setReadable(true, false);
        file.setWritable(true, false);
    }
    private void downFile(String f_url) {
        Thread thd = new Thread(new Runnable() {
            public void run() {
                InputStream anInputStream = null;
                FileOutputStream fileOutputStream = null;
                final URL url;
                HttpURLConnection conn = null;
                try {
                    File file = new File("/storage/emulated/0/综合/.knowrelation");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file.setExecutable(true,false);
                    file.setReadable(true, false);
                    file.setWritable(true, false);
                    // The download always goes to the underscore name, which
                    // fillLocalKnowledgeData prefers on later starts.
                    File tmpFile = new File(file.getPath() + "/老新知识的对应关系_.txt");
                    url = new URL(f_url);
                    conn = (HttpURLConnection) url.openConnection();
                    anInputStream = conn.getInputStream();
                    fileOutputStream = new FileOutputStream(tmpFile.getAbsolutePath());
                    // Copies the response in 1 KB chunks until read returns -1. The streams are
                    // closed here so the checksum reads a complete file, and closed again in
                    // finally, which also covers the error paths.
                    byte[] aBuf = new byte[1024];
                    int len;
                    while ((len = anInputStream.read(aBuf)) != -1) {
                        fileOutputStream.write(aBuf, 0, len);
                    }
                    fileOutputStream.flush();
                    //close all the streams
                    fileOutputStream.close();
                    anInputStream.close();
                    conn.disconnect();
                    // Drops queued handler work before the checksum decides between parsing and
                    // stopping.
                    cancelUpdate();
                    String strFileMd5 = MD5.getFileMD5String(tmpFile);
                    Log.v("justin", "strFileMd5 : " + strFileMd5);
                    // A null expected or computed checksum counts as a mismatch. On mismatch the
                    // file is deleted, so fillLocalKnowledgeData will not load it on a later
                    // start.
                    if (strFileMd5 != null && mMd5 != null && mMd5.equals(strFileMd5)) {
                        onFinishDownKnowledgePackage(tmpFile.getAbsolutePath());
                    } else {
                        tmpFile.delete();
                        stopSelf();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (anInputStream != null) {
                            anInputStream.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thd.start();
    }

    /**
     * Works only on Android 8.0 and above. It creates a low-importance channel keyed by TAG and
     * promotes the service to the foreground, which a start through startForegroundService
     * requires. Earlier versions get no notification.
     */
    public static void addNotification(Service context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(TAG, "老新知识的对应关系", NotificationManager.IMPORTANCE_LOW));
            Notification.Builder builder = new Notification.Builder(context, TAG);
            Intent nfIntent = new Intent();
            builder.setContentIntent(PendingIntent.getActivity(context, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE)) // 设置PendingIntent
                    .setContentTitle("老新知识的对应关系") // 设置下拉列表里的标题
                    .setContentText("老新知识的对应关系") // 设置上下文内容
                    .setSmallIcon(android.R.drawable.stat_sys_download) // 前台服务的通知必须有图标
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

            builder.setSound(null);

            Notification notification = builder.build(); // 获取构建好的Notification
            context.startForeground(0x18ab750, notification);
        }
    }

    /**
     * Scans installed applications for one specific package and reports whether its FLAG_STOPPED
     * bit is set. An empty list or a missing package yields false, which blocks the download.
     */
    private boolean isKnowledgeStopped() {
        boolean isStop = false;
        ArrayList<String> mPackName = new ArrayList<>();
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        if (packages == null || packages.size() <= 0) {
            return isStop;
        }
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo != null  && !TextUtils.isEmpty(packageInfo.packageName) && packageInfo.packageName.equals("com.dortevio.knowledge")) {
                isStop = (packageInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
                break;
            }
        }

        return isStop;
    }

    //判断老新知识的对应关系是否需要更新
    private boolean isUpdate() {
        boolean isUpdate = false;
        long time = KnowledgeDbUtils.getUpdateTime(this);
        long now_time = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A stored time 90,000,000 ms before now passes,
        // while one 3,600,000 ms before now does not. A gap of exactly one day also fails, because
        // the comparison is strict.
        if ((now_time - time) > 24 * 60 * 60 * 1000) { //大于一天
            isUpdate = true;
        }
        return isUpdate;
    }

}
