/*
 * Runs background Runnables through AsyncTask and cancels them when the activity finishes.
 * setNetTask wraps a work Runnable and a callback, records the task and starts it. The work runs
 * off the main thread, then the callback runs on the main thread and the task removes itself from
 * the list.
 */
package com.dortevio.midtesting;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Activity基类，封装了后台任务，在activity退出时取消未完成的任务
 *
 **/
public class BaseActivity extends Activity {

    /**
     * Holds tasks that were started and not yet completed; an entry leaves only through
     * onPostExecute.
     */
    private final ArrayList<NetTask> tasks = new ArrayList<>();

    /**
     * 添加正在执行任务的集合，并且执行任务，当退出activity时，取消任务
     *
     * @param task     耗时操作
     * @param callback task执行完后操作
     */
    public void setNetTask(Runnable task, Runnable callback) {
        NetTask netTask = new NetTask(task, callback);
        tasks.add(netTask);
        netTask.execute();
    }

    @Override
    public void finish() {
        super.finish();
        for (NetTask task : tasks) {
            // Passing false lets a running doInBackground finish. A cancelled task then gets
            // onCancelled instead of onPostExecute, so its callback does not run and it stays in
            // the list.
            task.cancel(false);
        }
    }

    private class NetTask extends AsyncTask<Void, Void, Void> {
        private Runnable mTask;
        private Runnable mCallback;

        public NetTask(Runnable task, Runnable callback) {
            this.mTask = task;
            this.mCallback = callback;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The callback runs before removal, so an exception thrown by it skips the removal.
            mCallback.run();
            tasks.remove(this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mTask.run();
            return null;
        }
    }


}
