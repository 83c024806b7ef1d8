/*
 * Downloads a batch of URL-to-file-path pairs in parallel and reports each finished item on the
 * main thread. BeanBatchDownloads turns a map into items, the constructor builds the thread pool,
 * and startDownload submits one DownRunnable per item. Each runnable drives its own DownLoadUtil
 * and acts as its finish listener. Success is judged by whether the target file exists, and the
 * result is posted through the main-thread handler to the OnItemDownFinish given to startDownload.
 * isContains is a separate static check of whether a question's text mentions an item's path.
 */
package com.dortevio.midtesting;

import android.util.Log;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.util.DownLoadUtil;
import com.dortevio.util.HandlerUtil;
import com.dortevio.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BatchDownload {
    private ThreadPoolExecutor threadPoolExecutor;
    private int corePoolSize = 8;// 核心线程数
    private int maximumPoolSize = 200; // 最大线程数
    /**
     * Milliseconds, as passed to the executor in init(); idle threads, core threads included, are
     * ended after this idle time.
     */
    private long keepAliveTime = 3000;// 闲置线程存活时间
    /**
     * Items to fetch; when null, startDownload returns without submitting anything.
     */
    private BeanBatchDownloads beanBatchDownloads;
    /**
     * Set on every startDownload call and read later from worker callbacks; when null, finished
     * items are not reported.
     */
    private OnItemDownFinish onItemDownFinish;

    public BatchDownload(BeanBatchDownloads beanBatchDownloads) {
        this.beanBatchDownloads = beanBatchDownloads;
        init();
    }

    /**
     * Tasks are submitted in list order, but they run concurrently, so finish callbacks can arrive
     * in any order.
     */
    public void startDownload(OnItemDownFinish onItemDownFinish) {
        this.onItemDownFinish = onItemDownFinish;
        if (beanBatchDownloads == null) {
            return;
        }
        // An exception from execute stops the loop, so later items are never submitted. One cause
        // is rejection once 200 threads are busy and 5 tasks are queued.
        try {
            for (BeanBatchDownloadItem beanBatchDownloadItem : beanBatchDownloads.getBeanBatchDownloadItems()) {
                DownRunnable downRunnable = new DownRunnable(beanBatchDownloadItem);
                threadPoolExecutor.execute(downRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast("部分资源下载失败！");
        }
    }

    /**
     * Pairs a source URL with its destination path; the path also decides success in downFinish
     * and is the text searched by isContains.
     */
    public static class BeanBatchDownloadItem {
        private String downloadUrl;
        private String downloadPath;

        public BeanBatchDownloadItem(String url, String filePath) {
            this.downloadUrl = url;
            this.downloadPath = filePath;
            Log.d("devlog", "downloadUrl: " + downloadUrl + "  downloadPath: " + downloadPath);
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDownloadPath() {
            return downloadPath;
        }
    }

    public static class BeanBatchDownloads {
        private List<BeanBatchDownloadItem> beanBatchDownloadItems = new ArrayList<BeanBatchDownloadItem>();

        /**
         * Builds one item per map key, using the key as the URL and its value as the path, in the
         * map's key iteration order; a null map throws.
         */
        public BeanBatchDownloads(Map<String, String> urlMap) {
            for (String url : urlMap.keySet()) {
                BeanBatchDownloadItem beanBatchDownloadItem = new BeanBatchDownloadItem(url, urlMap.get(url));
                add(beanBatchDownloadItem);
            }
        }

        /**
         * Returns the backing list itself, so callers that add to it change what startDownload
         * submits.
         */
        public List<BeanBatchDownloadItem> getBeanBatchDownloadItems() {
            return beanBatchDownloadItems;
        }

        public void add(BeanBatchDownloadItem beanBatchDownloadItem) {
            this.beanBatchDownloadItems.add(beanBatchDownloadItem);

        }
    }

    private void init() {
        // The executor starts new threads up to 8, then fills the 5-slot queue, then adds threads
        // up to 200. For 20 items, 8 run at once, 5 wait, and 7 more threads start, giving 15
        // threads.
        threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(5));
        // Lets core threads end after 3000 ms idle as well, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * One instance per item; it is both the pool task and the DownLoadUtil finish listener, so the
     * callback knows which item finished.
     */
    private class DownRunnable implements Runnable, DownLoadUtil.OnFinishListener {
        private BeanBatchDownloadItem beanBatchDownloadItem;

        public DownRunnable(BeanBatchDownloadItem beanBatchDownloadItem) {
            this.beanBatchDownloadItem = beanBatchDownloadItem;
        }

        @Override
        public void run() {
            String url = beanBatchDownloadItem.getDownloadUrl();
            String path = beanBatchDownloadItem.getDownloadPath();
            DownLoadUtil downLoadUtil = new DownLoadUtil();
            // The listener is registered before the download starts so that downFinish reaches
            // this runnable.
            downLoadUtil.setOnDownFinishListener(this);
            downLoadUtil.downloadToPath(url, path, 1);
        }

        @Override
        public void downFinish() {
            // Success means a file exists at the path when the download reports it is finished, so
            // any file already present there also counts.
            invokeDownFinishListener(new File(beanBatchDownloadItem.getDownloadPath()).exists(), beanBatchDownloadItem);
        }
    }

    /**
     * Posts the callback to the main-thread handler so listeners can touch UI; the parameters are
     * final so the posted Runnable can capture them.
     */
    private void invokeDownFinishListener(final boolean isSucc, final BeanBatchDownloadItem beanBatchDownloadItem) {
        if (onItemDownFinish == null) {
            return;
        }
        HandlerUtil.getMainH().post(new Runnable() {
            @Override
            public void run() {
                onItemDownFinish.onDownloadFinish(isSucc, beanBatchDownloadItem);
            }
        });
    }

    public interface OnItemDownFinish {
        void onDownloadFinish(boolean isSucc, BeanBatchDownloadItem beanBatchDownloadItem);
    }

    /**
     * Returns true only for a SingleQuestion whose question, intro, options, answer or analyse
     * text contains the item's path, checked in that order until the first match. Other Question
     * types and a null question give false.
     */
    public static boolean isContains(PaperContent.Question question, BeanBatchDownloadItem beanBatchDownloadItem) {
        if (question == null) {
            return false;
        }
        String filePath = beanBatchDownloadItem.getDownloadPath();
        if (question instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;
            if (containsStr(singleQuestion.question, filePath)) {
                return true;
            }
            if (containsStr(singleQuestion.intro, filePath)) {
                return true;
            }
            if (containsStr(singleQuestion.options, filePath)) {
                return true;
            }
            if (containsStr(singleQuestion.answer, filePath)) {
                return true;
            }
            if (containsStr(singleQuestion.analyse, filePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null content gives false. Otherwise this is a plain substring test, so an empty strToFind
     * matches any non-null content.
     */
    private static boolean containsStr(String content, String strToFind) {
        if (content == null) {
            return false;
        }
        return content.contains(strToFind);
    }

}
