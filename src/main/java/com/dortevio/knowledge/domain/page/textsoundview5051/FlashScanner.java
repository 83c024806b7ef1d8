/*
 * Scans external storage on a background thread for .ewf and .avy files and records each new
 * file's path and header media id in FlashDBReader. The scanner is a single shared instance, and
 * start launches at most one scan at a time, guarded by sLock and the running flag. stop clears
 * that flag, and search checks it on entering each directory. After all passes, the weakly held
 * listeners are notified on the scanning thread, and then running is cleared. The scan also stores
 * each visited directory's modification time in shared preferences.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.util.KnowUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlashScanner {

    private static final String TAG = "FlashScanner";
    private static FlashScanner sInstance = null;

    private static final Object sLock = new Object();

    private final SharedPreferences sp;
    private static final String SCANNER_PREFERENCE = "scanner.preference";

    /**
     * Keeps the Context from the first call for the life of the process. Later calls return the
     * same instance whatever context they pass.
     */
    public static synchronized FlashScanner getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FlashScanner(context);
        }
        return sInstance;
    }

    private Context mContext;

    private FlashScanner(Context context) {
        mContext = context;
        sp = context.getSharedPreferences(SCANNER_PREFERENCE,
                Context.MODE_PRIVATE);
    }

    /**
     * Checking and setting running under sLock means two concurrent calls cannot both start a
     * thread.
     */
    public void start() {
        synchronized (sLock) {
            if (!running) {
                running = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startScanning();
                    }
                }).start();
            }
        }
    }

    public void stop() {
        synchronized (sLock) {
            running = false;
        }
    }

    public boolean isRunning() {
        synchronized (sLock) {
            return running;
        }
    }

    /**
     * Both roots resolve to the same external storage path, so each directory pair below names the
     * same folder.
     */
    private static String mStrS = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private static String mStrU = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    private static final String LS_VIDEO_TF_DIR = mStrS + "/小学";
    private static final String LS_VIDEO_U_DIR = mStrU + "/小学";

    private static final String MS_VIDEO_TF_DIR = mStrS + "/中学";
    private static final String MS_VIDEO_U_DIR = mStrU + "/中学";

    private final static String VIDEO_TF_ROOT_DIR = mStrS;
    private final static String VIDEO_U_ROOT_DIR = mStrU;

    private volatile boolean running = false;

    public interface ScannerListener {
        public void onScanOver();
    }

    /**
     * Listeners are held only weakly, so a caller must keep its own reference or the listener may
     * be collected and silently skipped.
     */
    private final List<WeakReference<ScannerListener>> mListenerList = new CopyOnWriteArrayList<WeakReference<ScannerListener>>();

    public void addScannerListener(ScannerListener l) {
        WeakReference<ScannerListener> wr = new WeakReference<ScannerListener>(
                l);
        mListenerList.add(wr);
    }

    public void cleanListener() {
        if (mListenerList != null) {
            mListenerList.clear();
        }
    }

    /**
     * Scans the two named subfolders recursively, then looks only at files directly in the storage
     * root. Listeners are still notified when a stop cut the scan short.
     */
    private void startScanning() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // small
        search(new File(LS_VIDEO_TF_DIR), true);

        search(new File(LS_VIDEO_U_DIR), true);

        // middle
        search(new File(MS_VIDEO_TF_DIR), true);
        search(new File(MS_VIDEO_U_DIR), true);

        search(new File(VIDEO_TF_ROOT_DIR), false);

        search(new File(VIDEO_U_ROOT_DIR), false);

        for (WeakReference<ScannerListener> wr : mListenerList) {
            ScannerListener l = wr.get();
            if (l != null) {
                l.onScanOver();
            }
        }

        synchronized (sLock) {
            running = false;
        }
    }

    /**
     * Null paths and the note, knowledge and draft directories from KnowUtil are skipped during
     * recursion. The match is an exact string comparison against the absolute path.
     */
    private static boolean isIgnoreDir(String filePath) {
        if (filePath == null) {
            return true;
        }
        if (filePath.equals(KnowUtil.NOTE_DIR_EMP)
                || filePath.equals(KnowUtil.NOTE_DIR_KNOWLEDGE)
                || filePath.equals(KnowUtil.DRAFT_DIR)) {
            return true;
        }
        return false;
    }

    /**
     * Returns before listing anything when the scan is stopped, or when the file is missing or not
     * a directory. A stop therefore takes effect at the next directory entered, and files already
     * listed in the current directory are still processed.
     */
    private void search(File file, boolean isSearchChildDir) {
        if (!running) {
            return;
        }
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        // The key is the hex hash of the absolute path, so two paths with the same hash share one
        // stored time.
        String key = getFileKey(file);

        long lastMod = sp.getLong(key, 0);

        long mod = file.lastModified();

        // The stored time is only written when it differs, and listing goes on either way.
        if (mod != lastMod) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(key, mod);
            edit.commit();
        }

        File[] files = file.listFiles();

        if (files == null) {
            return;
        }

        for (File childFile : files) {
            if (childFile.isDirectory()) {
                if (isSearchChildDir) {
                    String absolutePath = childFile.getAbsolutePath();
                    if (!isIgnoreDir(absolutePath)) {
                        search(childFile, isSearchChildDir);
                    }
                }

            } else {
                String path = childFile.getPath();
                String suffix;
                // The suffix is the text after the last '.' in the whole path, matched without
                // regard to case; for example, "/sdcard/x/clip.EWF" gives "EWF", which matches
                // "ewf". A failed header read skips only that file.
                int index = path.lastIndexOf('.');
                if (index != -1) {
                    suffix = path.substring(index + 1);
                    if ("ewf".equalsIgnoreCase(suffix)) {
                        boolean hasRecord = FlashDBReader.getInstance(mContext)
                                .hasLocalFlash(path);
                        if (!hasRecord) {
                            try {
                                FlashDBReader.getInstance(mContext)
                                        .insertLocalFlash(readMediaId(path), path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if ("avy".equalsIgnoreCase(suffix)) {
                        boolean hasRecord = FlashDBReader.getInstance(mContext)
                                .hasLocalVideo(path);
                        if (!hasRecord) {
                            try {
                                FlashDBReader.getInstance(mContext)
                                        .insertLocalVideo(readMediaId(path), path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * The media id of an .ewf or .avy file, stored as a GBK string at offset 12 of its header. The
     * file is closed whether or not the read succeeds.
     */
    private static String readMediaId(String path) throws IOException {
        // Reads up to 512 bytes, decodes the 256 bytes from offset 12 as GBK and cuts at the first
        // NUL character. Bytes beyond a short file stay zero, which ends the id there.
        RandomAccessFile m_pHandle = new RandomAccessFile(path, "r");
        try {
            byte[] buffer = new byte[512];
            m_pHandle.seek(0);
            m_pHandle.read(buffer, 0, buffer.length);
            String id = new String(buffer, 12, 256, "GBK");
            int end = id.indexOf(0);
            if (end != -1) {
                id = id.substring(0, end);
            }
            return id;
        } finally {
            m_pHandle.close();
        }
    }

    private String getFileKey(File file) {
        return Integer.toHexString(file.getAbsolutePath().hashCode());
    }
}
