/*
 * Client-side wrapper over the cache service's ILoadManager binder. Every public method first
 * checks that the binder is present and alive. If it is not, the method returns a fallback value
 * or does nothing, so callers must handle these values rather than an exception. The fallbacks are
 * null for tasks and task arrays, "[]" for scanner, "" for the version and MD5, and 0 for the
 * store flags. Otherwise the call is forwarded. All task creation, the URL lookup and the list
 * queries add the connection name given at construction. Single-task lookups pass through
 * convertRunStatus before they are returned.
 */
package com.dortevio.ucache;

import android.os.RemoteException;

import com.dortevio.ucache.internal.ILoadManager;

/**
 * client端客户类，负责实现客户端对服务端进行操作，发送控制命令。
 *
 */
public final class DownloadManager {
    /**
     * Binder proxy to the service; when it is null, every call takes the fallback path.
     */
    private ILoadManager mDownloadManager;

    /**
     * 服务端支持的文件类型列表
     */
    public static interface FileType {
        /**
         * 基于UCache框架的文件缓存下载
         */
        String CACHE = "ucache";

        /**
         * 普通的文件下载
         */
        String DOWNLOAD = "download";

        /**
         * 基于UCache 框架单个文件升级
         */
        String UPDATE = "update";
        String SYNC_SEARCH_BOOK = "sync_search_book";
    }

    /** 作业下载相关的常量 **/
    public static final String Integrated = "Noahsync/integrated";
    public static final String LoveRecite = "Noahsync/loverecite";
    public static final String WaterWord = "Noahsync/waterword";
    public static final String GoldWord = "Noahsync/goldword";
    public static final String PrimarySync = "Noahsync/primarysync";
    public static final String ComicClass = "Noahsync/comicclass";
    public static final String MathGraphic = "Noahsync/graphiccalculator";
    public static final String MathPhsyic = "Noahsync/mathphsyic";
    public static final String PhsyicChemical = "Noahsync/physicochemicallab";
    public static final String HAIDIANVIDIO = "Noahsync/haidianvideo";

    public static final String APPSTORE_FILE_TYPE = "APPSTORE_APP";
    /**
     * 缓存的目录
     */
    @Deprecated
    public static final String CacheFile = "ucache";
    @Deprecated
    public static final String UpdateFile = "update";

    /**
     * 下载器状态监听广播
     */
    public static final String CacheBroadcast = "com.dortevio.cache.action.download";

    /**
     * Client tag sent with task creation, the URL lookup and the list queries; ConnectionManager
     * passes its own class name.
     */
    private String mConnectionName;

    /**
     * 构造函数
     * @param binder：服务端接口
     * @param connectionName：连接ucache的客户端标识
     */
    public DownloadManager(ILoadManager binder, String connectionName) {
        mDownloadManager = binder;
        mConnectionName = connectionName;
    }

    /**
     * 创建新的下载任务
     * @param url：要下载文件的URL
     * @param filetype：文件类型
     * @return 下载任务信息
     * @throws RemoteException
     */
    public LoadTaskInfo newTask(String url, String filetype)
            throws RemoteException {
        // This is the guard shared by every method: a null or dead binder yields null instead of a
        // remote call.
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            return mDownloadManager.newTask(url, filetype, mConnectionName);
        }
    }

    /**
     * Same guard and arguments as newTask, but forwarded to the service's newTaskGetID entry.
     */
    public LoadTaskInfo newTaskGetID(String url, String filetype)
            throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            return mDownloadManager.newTaskGetID(url, filetype, mConnectionName);
        }
    }

    /**
     * 带本地保存路径的任务下载
     * @param url
     * @param filetype
     * @param filepath
     * @return
     * @throws RemoteException
     */
    public LoadTaskInfo newTask(String url, String filetype, String filepath)
            throws RemoteException {
        // This overload goes to newTaskPath and passes the caller's save path along with the
        // connection name.
        if ((mDownloadManager == null) || !mDownloadManager.asBinder().isBinderAlive()) {
            return null;
        } else {
            return mDownloadManager.newTaskPath(url, filetype, filepath, mConnectionName);
        }
    }

    /**
     * Path variant of newTaskGetID, forwarded to newTaskGetIDPath.
     */
    public LoadTaskInfo newTaskGetIDPath(String url, String filetype, String filepath)
            throws RemoteException {
        if ((mDownloadManager == null) || !mDownloadManager.asBinder().isBinderAlive()) {
            return null;
        } else {
            return mDownloadManager.newTaskGetIDPath(url, filetype, filepath, mConnectionName);
        }
    }


    /**
     * Like the path variant, with an extra kjid value that is forwarded unchanged to newTaskKjID.
     */
    public LoadTaskInfo newTaskKjID(String url, String filetype, String filepath,
            String kjid)
            throws RemoteException {
        if ((mDownloadManager == null) || !mDownloadManager.asBinder().isBinderAlive()) {
            return null;
        } else {
            return mDownloadManager.newTaskKjID(url, filetype, filepath, kjid, mConnectionName);
        }

    }

    /**
     * Sends a whole DownloadParam, which crosses the binder as a Parcelable, plus the connection
     * name.
     */
    public LoadTaskInfo newTaskWithDownloadParam(DownloadParam param)
            throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            return mDownloadManager.newTaskWithDownloadParam(param, mConnectionName);
        }
    }

    /**
     * 启动下载任务
     * @param taskID：任务ID
     * @throws RemoteException
     */
    public void startTask(int taskID) throws RemoteException {
        // The empty branch means that with no live binder the start request is dropped silently,
        // and the caller gets no error.
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            mDownloadManager.startTask(taskID);
        }
    }

    /**
     * Starts a task from a full LoadTaskInfo rather than an ID, through the service's
     * startUpdateTask.
     */
    public void startUpdateTask(LoadTaskInfo pkg) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            mDownloadManager.startUpdateTask(pkg);
        }
    }

    /**
     *
     * 延迟启动下载任务
     * @param taskID：任务ID
     * @param delay：延迟
     * @throws RemoteException
     */
    public void startTask(int taskID, int delay) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            // The delay is forwarded as given to startTaskDelay; nothing is started when the
            // binder is gone.
            mDownloadManager.startTaskDelay(taskID, delay);
        }
    }

    /**
     * 启动下载任务
     * @param taskID：任务ID
     * @param icon：下载任务完成后是否有提示。
     *             如果未下载完成；mdm.startTast（xxx, true）启动后，
     *             无论下载是否完成都有提示。
     *             如果不需要提示，请使用mdm.startTast（xxx, false）启动。
     * @throws RemoteException
     */
    public void startTask(int taskID, boolean icon) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            // true routes to startTaskNotice; false makes the same call as startTask(int).
            if (icon) {
                mDownloadManager.startTaskNotice(taskID);
            } else {
                mDownloadManager.startTask(taskID);
            }

        }
    }

    /**
     * 停止下载任务
     * @param taskID：任务ID
     * @throws RemoteException
     */
    public void stopTask(int taskID) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            mDownloadManager.stopTask(taskID);
        }
    }

    /**
     * 暂停下载任务
     * @param taskID：任务ID
     * @throws RemoteException
     */
    public void pauseTask(int taskID) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            mDownloadManager.pauseTask(taskID);
        }
    }

    /**
     * 删除下载任务
     * @param taskID：任务ID
     * @throws RemoteException
     */
    public void removeTask(int taskID) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            mDownloadManager.removeTask(taskID);
        }
    }

    public void removeTask(int taskID, boolean bDel) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            // bDel is passed to removeTaskDel, while the one-argument removeTask calls the
            // service's removeTask instead.
            mDownloadManager.removeTaskDel(taskID, bDel);
        }
    }

    /**
     * 获取下载任务信息
     * @param taskID：任务ID
     * @throws RemoteException
     */
    public LoadTaskInfo getTaskInfo(int taskID) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            LoadTaskInfo lti = mDownloadManager.getTaskInfo(taskID);
            // The status code is remapped in place before returning; see convertRunStatus.
            convertRunStatus(lti);
            return lti;
        }
    }

    /**
     * 通过URL获取下载任务信息
     * @param taskURL：下载地址
     * @throws RemoteException
     */
    public LoadTaskInfo getTaskInfoUrl(String taskURL) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            // Unlike the ID lookup, the URL lookup is scoped by the connection name.
            LoadTaskInfo lti = mDownloadManager.getTaskInfoUrl(taskURL, mConnectionName);
            convertRunStatus(lti);
            return lti;
        }
    }


    public LoadTaskInfo getTaskInfoUid(String uid) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            // The uid lookup, like the ID lookup, sends no connection name.
            LoadTaskInfo lti = mDownloadManager.getTaskInfoUid(uid);
            convertRunStatus(lti);
            return lti;
        }
    }


    /**
     * 获取所有下载任务信息列表，包括下载完成和未完成的
     * @return LoadTaskInfo[],空表示没有任务
     * @throws RemoteException
     */
    public LoadTaskInfo[] getAllTask(String filter) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            // The filter and connection name go to the service, and the array comes back without
            // status conversion.
            return mDownloadManager.getAllTask(filter, mConnectionName);
        }
    }

    /**
     * 获取所有下载完成的任务信息列表
     * @return LoadTaskInfo[], 空表示没有任务
     * @throws RemoteException
     */
    public LoadTaskInfo[] getFinishedTask(String filter) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            // Finished-task variant of getAllTask, forwarded to getAllFinishedTask with the same
            // filter and tag.
            return mDownloadManager.getAllFinishedTask(filter, mConnectionName);
        }
    }

    /**
     * 获取所有下载未完成的任务信息列表
     * @return LoadTaskInfo[], 空表示没有任务
     * @throws RemoteException
     *
     */
    public LoadTaskInfo[] getUnfinishedTask(String filter) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return null;
        } else {
            // Unfinished-task variant, forwarded to getAllUnfinishedTask.
            return mDownloadManager.getAllUnfinishedTask(filter, mConnectionName);
        }
    }

    /**
     * scanner当前缓存目录下所有文件，未连接时返回"[]"。
     * @throws RemoteException
     */
    public String scanner(String filter) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return "[]";
        } else {
            // Only the filter is sent, without the connection name.
            return mDownloadManager.scanner(filter);
        }
    }

    /**
     * 返回UCache Engine服务端版本号。
     */
    public String uCacheVersion() throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            // An empty string, not null, is returned when disconnected.
            return "";
        } else {
            return mDownloadManager.version();
        }
    }

    /**
     * 设置任务的dispose标志
     * @param taskID：任务ID
     * @param dispose：dispose值
     * @throws RemoteException
     */
    public void setDispose(int taskID, int dispose) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            // This method returns explicitly, while the other void methods leave the branch empty;
            // the effect is the same.
            return;
        } else {
            mDownloadManager.setDispose(taskID, dispose);
        }
    }

    /**
     * 存储清理接口方法
     * 谨慎调用！！！
     */
    public void clearCache() throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            // Forwarded without arguments; the service decides what is cleared.
            mDownloadManager.clearCache();
        }
    }

    /**
     * 获取文件的MD5码
     * @param packName
     * @return
     * @throws RemoteException
     */
    public String getFileMd5(String packName) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            // When disconnected the result is "", so callers cannot tell this case from an empty
            // answer by the service.
            return "";
        } else {
            return mDownloadManager.getFileMd5(packName);
        }
    }

    /**
     * 存储空间动态调整限制值
     * @throws RemoteException
     */
    public int getStoreFlag() throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            // Both store flag getters return 0 when disconnected.
            return 0;
        } else {
            return mDownloadManager.getStoreFlag();
        }
    }


    /**
     * 获取实际使用内存
     * @throws RemoteException
     */
    public int getStoreFlagReal() throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {
            return 0;
        } else {
            return mDownloadManager.getStoreFlagReal();
        }
    }

    /**
     * 存储空间动态调整限制值
     * @param storeFlag
     * @throws RemoteException
     */
    public void setStoreFlag(int storeFlag) throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            // The value goes to the service unchecked; no range is enforced on this side.
            mDownloadManager.setStoreFlag(storeFlag);
        }
    }

    /**
     * 启动下载器
     * @throws RemoteException
     */
    public void startDownloadManager() throws RemoteException {
        if ((mDownloadManager == null) || (!mDownloadManager.asBinder().isBinderAlive())) {

        } else {
            // Like the other void calls, this is a no-op when the connection is dead.
            mDownloadManager.startDownloadManager();
        }
    }

    /**
     * Rewrites runStatus in place: 10 becomes 0, 12 becomes 2, and 11 or any other value is left
     * as it is. For example, a task reported with runStatus 12 reaches the caller as 2. A null
     * result from the service passes through untouched.
     */
    private void convertRunStatus(LoadTaskInfo lti)
    {
        if (lti == null) {
            return;
        }
        if (lti.runStatus == 10) {
            lti.runStatus = 0;
        } else if (lti.runStatus == 11) {
            // 状态11保持不变
        } else if (lti.runStatus == 12) {
            lti.runStatus = 2;
        }

    }
}
