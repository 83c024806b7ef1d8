/*
 * Fetches task details and task score limits from the clock app over NoahMessenger, and hands the
 * results back through listener callbacks. getDatas and getDatasByKnowledge send "getMyTaskData"
 * with the id array under "_taskIdArr". They parse the reply's "data" string as a JSON array of
 * MyTaskData and pass the resulting array, or null, to the listener. getData and getDataList wrap
 * a single id into that same request. getScore sends "getMyTaskScore" and always answers with a
 * MyTaskScore. The class keeps no static state, so each request carries only its own callback.
 */
package com.dortevio.clocklib;

import android.os.Bundle;
import android.util.Log;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取任务详情
 */
public class ClockMyTaskData {

    /**
     * Result type of getScore. Its fields are assigned only in getScore's reply callback, so a
     * failed reply leaves rewardPointLimit at 0.
     */
    public static class MyTaskScore {
        private String taskId;
        private int rewardPointLimit;

        public String getTaskId() {
            return taskId;
        }

        public int getRewardPointLimit() {
            return rewardPointLimit;
        }
    }

    /**
     * Adds nothing to ClockMyTaskBean. Each instance is filled by fromMyTaskJson from one element
     * of the reply's JSON array.
     */
    public static class MyTaskData extends ClockMyTaskBean {
    }

    public interface OnGetMyTaskListener {
        void onGetMyTask(MyTaskData taskData);
    }

    /**
     * Receives the MyTaskScore built by getScore, which is delivered even when the request fails.
     */
    public interface OnGetMyTaskScoreListener {
        void onGetMyTask(MyTaskScore taskData);
    }

    public interface OnGetMyTasksListener {
        void onGetMyTasks(MyTaskData[] taskDataArr);
    }

    /**
     * Delegates straight to getDatas with a one-element id array, so a null listener returns there
     * without sending anything.
     */
    public static void getDataList(final String taskId, final OnGetMyTasksListener onGetMyTaskListener) {
        getDatas(new String[] {taskId}, onGetMyTaskListener);
    }

    public static void getData(final String taskId, final OnGetMyTaskListener onGetMyTaskListener) {
        if (onGetMyTaskListener == null) {
            return;
        }
        // Adapts the array callback to the single-task listener.
        ClockMyTaskData.OnGetMyTasksListener onGetMyTasksListener = new OnGetMyTasksListener() {
            @Override
            public void onGetMyTasks(MyTaskData[] taskDataArr) {
                // A null array (no reply, or JSON that failed to parse) and an empty array (no
                // entries kept) both end up as null.
                if (taskDataArr != null && taskDataArr.length > 0) {
                    List<MyTaskData> taskDataList = new ArrayList<>();
                    for (MyTaskData taskData : taskDataArr) {
                        taskDataList.add(taskData);
                    }
                    // Only the first element is passed on, even if the reply holds more entries.
                    onGetMyTaskListener.onGetMyTask(taskDataArr[0]);
                } else {
                    onGetMyTaskListener.onGetMyTask(null);
                }
            }
        };
        getDatas(new String[] {taskId}, onGetMyTasksListener);
    }

    /**
     * Makes the same request and does the same parsing as getDatas. The difference is that the
     * listener is held only through a WeakReference. If nothing else keeps the listener reachable
     * until the reply arrives, it may be collected and the result is dropped silently.
     */
    public static void getDatasByKnowledge(final String[] taskIdArr, OnGetMyTasksListener onGetMyTaskListener) {
        if (onGetMyTaskListener == null) {
            return;
        }
        final WeakReference<OnGetMyTasksListener> onGetMyTasksListener
                = new WeakReference<ClockMyTaskData.OnGetMyTasksListener>(onGetMyTaskListener);
        Bundle bundle = new Bundle();
        bundle.putStringArray("_taskIdArr", taskIdArr);
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).send("getMyTaskData", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean success, Bundle bundle) {
                if (bundle == null) {
                    Log.e("StudyPlan", "ClockMyTaskData.getDatas.onReplyMsg bundle is null");
                    // The reference is read only at reply time, so a collected listener simply
                    // gets no callback.
                    OnGetMyTasksListener myTasksListener = onGetMyTasksListener.get();
                    if (myTasksListener != null) {
                        myTasksListener.onGetMyTasks(null);
                    }
                    return;
                }
                String data = bundle.getString("data");
                JSONArray jsonArray = null;
                MyTaskData[] taskDataArr = null;
                try {
                    // If parsing throws JSONException, taskDataArr stays null and the listener
                    // gets null. Any entries already parsed are discarded.
                    jsonArray = new JSONArray(data);
                    List<MyTaskData> taskDataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MyTaskData taskData = new MyTaskData();
                        // Entries are kept only when success is true. With success false, every
                        // entry is skipped and the listener gets an empty array rather than null.
                        if (success == true && bundle != null) {
                            taskData.fromMyTaskJson(jsonObject);
                            taskDataList.add(taskData);
                        }
                    }
                    taskDataArr = new MyTaskData[taskDataList.size()];
                    taskDataList.toArray(taskDataArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OnGetMyTasksListener myTasksListener = onGetMyTasksListener.get();
                if (myTasksListener != null) {
                    myTasksListener.onGetMyTasks(taskDataArr);
                }
            }
        });
    }

    /**
     * Returns without sending when the listener is null. The listener is held strongly, so it
     * always receives exactly one callback per reply.
     */
    public static void getDatas(final String[] taskIdArr, final OnGetMyTasksListener onGetMyTasksListener) {
        if (onGetMyTasksListener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("_taskIdArr", taskIdArr);
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).send("getMyTaskData", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean success, Bundle bundle) {
                if (bundle == null) {
                    Log.e("StudyPlan", "ClockMyTaskData.getDatas.onReplyMsg bundle is null");
                    // A missing reply bundle is reported as a null array.
                    onGetMyTasksListener.onGetMyTasks(null);
                    return;
                }
                String data = bundle.getString("data");
                JSONArray jsonArray = null;
                MyTaskData[] taskDataArr = null;
                try {
                    jsonArray = new JSONArray(data);
                    List<MyTaskData> taskDataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MyTaskData taskData = new MyTaskData();
                        // As in getDatasByKnowledge, with success false the listener gets a
                        // zero-length array.
                        if (success == true && bundle != null) {
                            taskData.fromMyTaskJson(jsonObject);
                            taskDataList.add(taskData);
                        }
                    }
                    taskDataArr = new MyTaskData[taskDataList.size()];
                    taskDataList.toArray(taskDataArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onGetMyTasksListener.onGetMyTasks(taskDataArr);
            }
        });
    }

    /**
     * Sends only the single id under "_taskId". A null listener returns before any message is
     * sent.
     */
    public static void getScore(final String taskId, final OnGetMyTaskScoreListener onGetMyTaskScoreListener) {
        if (onGetMyTaskScoreListener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("_taskId", taskId);
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).send("getMyTaskScore", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean success, Bundle bundle) {
                MyTaskScore data = new MyTaskScore();
                data.taskId = taskId;
                // When success is false or the bundle is null, rewardPointLimit stays 0. A limit
                // of 0 therefore cannot be told apart from a failed request, and a missing
                // "rewardPointLimit" key also reads as 0.
                if (success == true && bundle != null) {
                    data.rewardPointLimit = bundle.getInt("rewardPointLimit");
                }
                onGetMyTaskScoreListener.onGetMyTask(data);
            }
        });
    }
}
