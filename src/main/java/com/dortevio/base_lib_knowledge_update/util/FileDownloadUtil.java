/*
 * Wraps the system DownloadManager to follow one download at a time and reports its status to a
 * DownloadStateListener. startDownload queues a hidden request, remembers its id in mTaskId and
 * registers mBroadcastReceiver for download-complete broadcasts. The receiver looks up that id and
 * maps the row's status to a listener call. unRegisterReceiver undoes the registration made by
 * startDownload.
 */
package com.dortevio.base_lib_knowledge_update.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class FileDownloadUtil {

    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Id of the latest enqueued download; 0 before any enqueue and after a failed one. A second
     * startDownload overwrites it, so only the newest download is reported.
     */
    private long mTaskId = 0;
    private DownloadStateListener mDownloadStateListener;

    public interface DownloadStateListener{

        public void onLoading();

        public void onFinish(String uri);

        public void onPause();

        public void onFailed(String uri);
    }

    public FileDownloadUtil(Context context, DownloadStateListener ls){
        mContext = context;
        mDownloadStateListener = ls;
        // Taken from the application context rather than the passed context.
        mDownloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void startDownload(String url, String filename){

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setAllowedOverRoaming(true);

        // No notification is shown and the download is kept out of the downloads UI, so its
        // progress reaches the app only through the listener.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        request.setVisibleInDownloadsUi(false);

        // With an empty directory type, filename is placed relative to the root of external public
        // storage.
        request.setDestinationInExternalPublicDir("",filename);

        // If enqueue throws, the error is printed, mTaskId is reset to 0 and the listener gets
        // onFailed(null). The receiver is still registered.
        try {
            mTaskId = mDownloadManager.enqueue(request);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyEnqueueFailed();
        } catch (Exception e){
            e.printStackTrace();
            notifyEnqueueFailed();
        }

        // Registered after enqueue, whether or not the enqueue succeeded.
        mContext.registerReceiver(mBroadcastReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Log.v("morgan","startDownload end.");

    }

    /**
     * Clears the id so the receiver no longer queries the failed request, then reports failure
     * with a null path.
     */
    private void notifyEnqueueFailed(){
        mTaskId = 0;
        if(mDownloadStateListener != null){
            mDownloadStateListener.onFailed(null);
        }
    }

    public void unRegisterReceiver(){
        if(mBroadcastReceiver != null){
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("morgan","Receive DOWNLOAD_COMPLETE.");

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(mTaskId);
            Cursor c = mDownloadManager.query(q);
            // When no row matches the id, no listener method is called.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int localIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String filePath = c.getString(localIdx);
                String uri = null;
                if(filePath != null){
                    uri = Uri.parse(filePath).getPath();
                }
                switch (status){
                    case DownloadManager.STATUS_PAUSED:
                        if(mDownloadStateListener != null){
                            mDownloadStateListener.onPause();
                        }
                        break;
                    // A pending status is reported to no listener method.
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        if(mDownloadStateListener != null){
                            mDownloadStateListener.onLoading();
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if(mDownloadStateListener != null){
                            mDownloadStateListener.onFinish(uri);
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        if(mDownloadStateListener != null){
                            mDownloadStateListener.onFailed(uri);
                        }
                        break;
                }
            }
            c.close();
        }
    };

}
