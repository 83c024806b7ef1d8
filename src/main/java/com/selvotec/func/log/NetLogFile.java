/*
 * Appends timestamped network log text to rotating files in a log directory, doing the disk work
 * on a background HandlerThread. write checks the enabled flag, runs init lazily to pick a file
 * named by the current minute, and then posts the append. Once the current file passes 2 MB,
 * changeFile starts a new one, and init first prunes the oldest Net_*.log files when there are
 * more than MAX_FILE_COUNT. The worker thread is created on demand, and a quit task is pushed back
 * ten seconds on every post, so the thread stops after ten idle seconds.
 */
package com.selvotec.func.log;

import android.os.Handler;
import android.os.HandlerThread;

import com.selvotec.NetCall;
import com.selvotec.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NetLogFile {
    /**
     * Pruning in deleteEldestFile starts only when more than this many matching log files exist.
     */
    private static final int MAX_FILE_COUNT = 20;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; once the running byte count passes this, the next append
     * rotates the file.
     */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
    private static final String FILE_NAME = "Net_";
    private static final String FILE_SUFFIX = ".log";

    private static boolean sLogEnable;
    private static boolean sInit;
    /**
     * Bytes appended to the current file since the last changeFile; it is changed only inside
     * posted tasks, so only on the worker thread.
     */
    private static long sCurSize;

    private static File sCurFile;
    private static String sCurFilePath;

    /**
     * Computed once at class load from NetCall's default output directory plus "log/".
     */
    private static String sLogDir = NetCall.getsDefaultOutDir() + "log/";

    private static HandlerThread handlerThread;
    private static Handler handler;
    /**
     * Synchronizes on the class, just as the synchronized static methods do, so quitting cannot
     * interleave with execute creating or using the thread; clearing both fields makes the next
     * execute build a fresh thread.
     */
    private static Runnable quitHandlerThreadRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (NetLogFile.class) {
                if (handlerThread != null) {
                    handlerThread.quitSafely();
                }
                handlerThread = null;
                handler = null;
            }
        }
    };

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void setLogEnable(boolean logEnable) {
        sLogEnable = logEnable;
    }

    public static String getLogDir() {
        return sLogDir;
    }

    public static void setLogDir(String logDir) {
        // A new directory re-runs init, so later writes go to a file there; init does nothing
        // while logging is disabled.
        if (!sLogDir.equals(logDir)) {
            sLogDir = logDir;
            init();
        }

        // This covers an unchanged directory when logging is enabled but no file has been set up
        // yet.
        if (isLogEnable() && !sInit) {
            init();
        }
    }

    static void write(String text) {
        if (!isLogEnable()) {
            return;
        }

        if (!sInit) {
            init();
        }

        // The timestamp is taken on the caller's thread, so it records when write was called, not
        // when the worker runs; no line separator is added here.
        final String newText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS").format(new Date()) + "   " + text;
        execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = newText.getBytes();
                boolean isSuc = FileUtil.appendFile(sCurFile, bytes);
                if (isSuc) {
                    // The size grows only on a successful append, and the check comes after it, so
                    // a file can exceed 2 MB by one entry before rotation.
                    sCurSize += bytes.length;
                }
                if (sCurSize > MAX_FILE_SIZE) {
                    changeFile();
                }
            }
        });
    }

    private static void init() {
        if (!isLogEnable()) {
            return;
        }

        deleteEldestFile();

        // The name uses the MMdd-HH_mm pattern, so every init within the same minute resolves to
        // the same file.
        String name = FILE_NAME + new SimpleDateFormat("MMdd-HH_mm").format(new Date()) + FILE_SUFFIX;
        sCurFile = new File(sLogDir, name);
        sCurFilePath = sCurFile.getAbsolutePath();

        if (!sCurFile.exists()) {
            // If creation fails, sInit stays false and the next write calls init again.
            sInit = FileUtil.ensureFileExist(sCurFilePath);
        } else {
            sInit = true;
        }
    }

    private static void changeFile() {
        sCurSize = 0;
        init();
    }

    private static void deleteEldestFile() {
        File dir = new File(sLogDir);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                return name.startsWith(FILE_NAME)
                        && name.endsWith(FILE_SUFFIX);
            }
        });
        if (files != null && files.length > MAX_FILE_COUNT) {
            List<File> fileList = Arrays.asList(files);

            // Sorts by last-modified time, oldest first, so the deletions below remove the oldest
            // files.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            // The bound is inclusive: with 21 files, i runs 0 and 1, deleting two files and
            // leaving 19, and init then adds one, making 20.
            for (int i = 0; i <= fileList.size() - MAX_FILE_COUNT; i++) {
                fileList.get(i).delete();
            }
        }
    }

    private static synchronized void initHandlerThreadIfNeed() {
        if (handlerThread == null) {
            // A Random seeded with the fixed value 100 gives the same nextInt every time, so each
            // worker thread gets the same name.
            handlerThread = new HandlerThread("NetCallLog-" + new Random(100).nextInt());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    private static synchronized void execute(Runnable runnable) {
        initHandlerThreadIfNeed();

        // Removing the pending quit and posting it again 10000 ms later keeps the thread alive
        // until ten seconds after the last queued task; quitSafely still lets already-due tasks
        // run first.
        handler.removeCallbacks(quitHandlerThreadRunnable);
        handler.post(runnable);
        handler.postDelayed(quitHandlerThreadRunnable, 10000);
    }

}
