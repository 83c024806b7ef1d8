/*
 * Asks the clock app for the task linked to a video and book, optionally for a user, and returns
 * the answer as a ClockTaskIdData filled from the reply bundle. The shorter overload sends a null
 * user id.
 */
package com.dortevio.clocklib;

import android.os.Bundle;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

public class ClockGetTaskIdByVId {
    public interface OnGetTaskIdListener {
        void onGetTaskId(ClockTaskIdData taskData);
    }
    public static void getTaskIdByVId(int videoId, String videoKey, String bookId, final OnGetTaskIdListener onGetTaskId) {
        getTaskIdByVId(videoId, videoKey, bookId, null, onGetTaskId);
    }
    public static void getTaskIdByVId(int videoId, String videoKey, String bookId, String userId, final OnGetTaskIdListener onGetTaskId) {
        // Without a listener, no request is sent at all.
        if (onGetTaskId == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("videoId", videoId);
        bundle.putString("videoKey", videoKey);
        bundle.putString("bookId", bookId);
        bundle.putString("userId", userId);
        NoahMessenger.messenger(ClockInfo.getClockPackageName())
                .send("task_id_by_vid", bundle, new OnSenderResponseListener() {
                    @Override
                    public void onReplyMsg(boolean isSuccess, Bundle dataBundle) {
                        // A missing reply yields an object with null strings and zero ints. The
                        // messenger's isSuccess argument is ignored either way, and absent keys
                        // read as null or 0.
                        ClockTaskIdData data = new ClockTaskIdData();
                        if (dataBundle == null) {
                            onGetTaskId.onGetTaskId(data);
                            return;
                        }
                        data.taskId = dataBundle.getString("taskId");
                        data.courseId = dataBundle.getInt("courseId");
                        data.courseName = dataBundle.getString("courseName");
                        data.catalogId = dataBundle.getInt("catalogId");
                        data.catalogName = dataBundle.getString("catalogName");
                        data.syncBookId = dataBundle.getString("syncBookId");
                        data.syncCatalogId = dataBundle.getString("syncCatalogId");
                        data.syncUnitId = dataBundle.getString("syncUnitId");
                        onGetTaskId.onGetTaskId(data);
                    }
                });
    }

    /**
     * Plain holder for the reply; the four leaf fields are not filled by this class and keep their
     * defaults.
     */
    public static class ClockTaskIdData {
        public String taskId;
        public int courseId;
        public String courseName;
        public int catalogId;
        public String catalogName;
        public String syncBookId;
        public String syncCatalogId;
        public String syncUnitId;
        public int leafWordId;
        public String leafWordName;
        public int leafVideoId;
        public String leafVideoTag;
    }
}
