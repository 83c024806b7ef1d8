/*
 * Asks the clock app, whose package ClockInfo picks, to add or remove tasks by id through a
 * messenger call, and relays one success flag back. The single-id forms wrap the id in a
 * one-element array and reuse the array forms. Both array forms send the ids under the same key
 * and read the reply's boolean flag.
 */
package com.dortevio.clocklib;

import android.os.Bundle;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

public class ClockAddTask {
    public interface OnAddTaskListener {
        void onAddTaskResult(String taskId, boolean isSuccess);
    }
    public interface OnAddTasksListener {
        void onAddTaskResult(String[] taskId, boolean isSuccess);
    }
    /**
     * Adapts the caller's single-id listener to the array callback so it reports the original id.
     * With no listener, null is passed on and the reply is ignored.
     */
    public static void addTask(final String taskId, final OnAddTaskListener l) {
        OnAddTasksListener onAddTasksListener = null;
        if (l != null) {
            onAddTasksListener = new OnAddTasksListener() {
                @Override
                public void onAddTaskResult(String[] taskIds, boolean isSuccess) {
                    l.onAddTaskResult(taskId, isSuccess);
                }
            };
        }
        addTasks(new String[]{taskId}, onAddTasksListener);
    }
    public static void addTasks(final String[] taskIds, final OnAddTasksListener l) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("_taskIdArr", taskIds);
        NoahMessenger.messenger(ClockInfo.getClockPackageName())
                .send("addTask", bundle, new OnSenderResponseListener() {
                    @Override
                    public void onReplyMsg(boolean isSuccess, Bundle dataBundle) {
                        // A missing reply bundle counts as failure. Otherwise the result is the
                        // reply's boolean flag, which reads false when absent. The messenger's own
                        // isSuccess argument is not used.
                        if (l == null) return;
                        if (dataBundle == null) {
                            l.onAddTaskResult(taskIds, false);
                            return;
                        }
                        boolean isSuc = dataBundle.getBoolean("isSuc");
                        l.onAddTaskResult(taskIds, isSuc);
                    }
                });
    }

    public interface OnRemoveTasksListener {
        void onRemoveTasksResult(String[] taskIds, boolean isSuccess);
    }
    /**
     * Passes the listener through unchanged, so it receives a one-element array rather than the
     * single id.
     */
    public static void removeTasks(final String taskId, final OnRemoveTasksListener l) {
        removeTasks(new String[]{taskId}, l);
    }
    public static void removeTasks(final String[] taskIds, final OnRemoveTasksListener l) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("_taskIdArr", taskIds);
        NoahMessenger.messenger(ClockInfo.getClockPackageName())
                .send("removeTask", bundle, new OnSenderResponseListener() {
                    @Override
                    public void onReplyMsg(boolean isSuccess, Bundle dataBundle) {
                        if (l == null) return;
                        if (dataBundle == null) {
                            l.onRemoveTasksResult(taskIds, false);
                            return;
                        }
                        boolean isSuc = dataBundle.getBoolean("isSuc");
                        l.onRemoveTasksResult(taskIds, isSuc);
                    }
                });
    }
}
