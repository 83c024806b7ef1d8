/*
 * Downloads a lesson video in steps. It asks the server for the file's download address, records
 * the video in the local video table, then binds to the ucache download service and queues the
 * file into the video directory. getVdLocalPathByFileName later finds the same row by file name
 * and turns its stored address into the expected local path. Both sides must therefore derive the
 * file name the same way. startDownLoad returns early when that file is already on disk.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.player.call.CallPlayerUrlDownload;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityVideo;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.util.CacheGlobal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 视频下载：按视频文件名向服务器取 avy 下载地址，交给 ucache 下载到本地视频目录，并记入 video 表，
 * 之后 getVdLocalPathByFileName 可找到本地文件。（CommonToolsCopy 通过反射调用）
 */
public class CommonTools {
    /** 下载的视频放在存储根目录下的这个目录 */
    private static final String VIDEO_DIR = "/Noahsync/video";

    /**
     * @param zName       视频文件名（视频码）
     * @param title       用户 id
     * @param isImmediate 是否提示开始下载
     */
    public static void startDownLoad(final Activity act, long courseid, long catalogid, final long videoid, final String zName,
                                     String title, int downLoadFlag, String isUpdate, final boolean isImmediate) {
        // Without an activity for toasts or a file name nothing can be requested, so the method
        // returns silently.
        if (act == null || TextUtils.isEmpty(zName)) {
            return;
        }
        // A file already on disk is not downloaded again; the user is told so instead.
        if (getVdLocalPathByFileName(zName) != null) {
            Toast.makeText(act, "视频已下载", Toast.LENGTH_SHORT).show();
            return;
        }
        CallPlayerUrlDownload call = new CallPlayerUrlDownload(zName);
        call.call(new Callback() {
            @Override
            public void onResp(Response response) {
                // downloadUrl stays null on a failed response, an empty body, or JSON without
                // value.videoDownloadUrl. All of these end in the same failure toast below.
                String downloadUrl = null;
                if (response.isSuccess() && response.getRespStr() != null) {
                    try {
                        downloadUrl = new JSONObject(response.getRespStr()).getJSONObject("value").getString("videoDownloadUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(downloadUrl)) {
                    Toast.makeText(act, "获取下载地址失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is saved before the download is queued, so it exists even if queuing
                // fails. getVdLocalPathByFileName still returns null in that case because no file
                // is present.
                saveVideo(videoid, zName, downloadUrl);
                download(act, downloadUrl, zName, isImmediate);
            }
        });
    }

    /**
     * Stores the video under its id and uses the file name as both idName and name. idName is the
     * column the lookup searches, and videoUrl is what the local file name is later derived from.
     * A database error is only logged.
     */
    private static void saveVideo(long videoid, String zName, String downloadUrl) {
        EntityVideo video = new EntityVideo();
        video.setId(String.valueOf(videoid));
        video.setIdName(zName);
        video.setName(zName);
        video.setVideoUrl(downloadUrl);
        video.setVideotype(EntityVideo.TYPE_VIDEO);
        try {
            DbUtilHolder.getInstance().saveOrUpdate(video);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static void download(final Activity act, final String downloadUrl, final String zName, final boolean isImmediate) {
        // A one-element array lets the anonymous listener reach the ConnectionManager it was
        // handed to and disconnect it. A local variable assigned after construction could not be
        // captured.
        final ConnectionManager[] holder = new ConnectionManager[1];
        holder[0] = new ConnectionManager(act.getApplicationContext(), new ConnectionListener() {
            @Override
            public void onConnected(DownloadManager dm) {
                try {
                    // Queues the address as a cache file into VIDEO_DIR. A null task means nothing
                    // was queued, and then no toast is shown.
                    LoadTaskInfo info = dm.newTask(downloadUrl, DownloadManager.CacheFile, VIDEO_DIR);
                    if (info != null) {
                        dm.startTask(info.fileid);
                        if (isImmediate) {
                            Toast.makeText(act, "开始下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnects after this one task whether queuing worked or threw, so each
                    // download binds the service only for its own request.
                    holder[0].disconnect();
                }
            }

            @Override
            public void onDisconnected() {
            }
        });
        // connect runs after holder[0] is assigned, so the listener never finds an empty holder.
        holder[0].connect();
    }

    /**
     * 本地已下载完的视频路径，没有时为 null。下载的文件名取自下载地址的最后一段（同 ucache）。
     */
    public static String getVdLocalPathByFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        EntityVideo video;
        try {
            video = DbUtilHolder.getInstance().findFirst(Selector.from(EntityVideo.class).where("idName", "=", fileName));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
        if (video == null || TextUtils.isEmpty(video.getVideoUrl())) {
            return null;
        }
        // Decoding comes before the cut, so the name is the decoded last segment:
        // ".../a/b%20c.mp4?t=1" gives "b c.mp4".
        String url = Uri.decode(video.getVideoUrl());
        int query = url.indexOf('?');
        // Drops the query part, turning ".../b.mp4?t=1" into ".../b.mp4".
        if (query > 0) {
            url = url.substring(0, query);
        }
        // The text after the last '/' becomes the file name under CacheGlobal.DISKPATH +
        // VIDEO_DIR. With no '/' at all, lastIndexOf gives -1 and the whole string is used.
        File file = new File(CacheGlobal.DISKPATH + VIDEO_DIR, url.substring(url.lastIndexOf('/') + 1));
        // Only an existing regular file counts, so a row whose file is not on disk still gives
        // null.
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
