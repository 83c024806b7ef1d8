package com.lanvatia.aiengine.inner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Collects the SDK's trace lines (time, app key, device id, tag, message) and uploads them with
 * LogUpTask when flushed. At most MAX_LINES are kept; older lines are dropped.
 */
public class LogUpper {

    private static final String TAG = "lanvatia";
    private static final int MAX_LINES = 1000;

    private static LogUpper sInstance;

    private final ArrayList<String> mLines = new ArrayList<>();
    private String mAppKey = "";
    private String mDeviceId = "";

    public static synchronized LogUpper singleton() {
        if (sInstance == null) {
            sInstance = new LogUpper();
        }
        return sInstance;
    }

    public synchronized void setAppKey(String appKey) {
        mAppKey = appKey == null ? "" : appKey;
    }

    public synchronized void setDeviceId(String deviceId) {
        mDeviceId = deviceId == null ? "" : deviceId;
    }

    public synchronized void append(String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        mLines.add(time + "," + mAppKey + "," + mDeviceId + "," + tag + "," + (msg == null ? "" : msg.replace('\n', ' ')));
        if (mLines.size() > MAX_LINES) {
            mLines.remove(0);
        }
    }

    /**
     * Uploads the collected lines on a thread of its own; they are kept for the next flush if
     * the upload fails.
     */
    public void flush() {
        final ArrayList<String> lines;
        synchronized (this) {
            if (mLines.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(mLines);
            mLines.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!new LogUpTask(lines).upload()) {
                    AILog.w(TAG, "LogUpper.flush(): upload failed, lines kept");
                    synchronized (LogUpper.this) {
                        mLines.addAll(0, lines);
                        while (mLines.size() > MAX_LINES) {
                            mLines.remove(0);
                        }
                    }
                }
            }
        }, "lanvatia-logup").start();
    }
}
