/*
 * Static logger that sends each message to Android's log and, when a log file has been set, also
 * appends it to that file as a timestamped line. Each public level method first checks the shared
 * _level threshold. It then replaces a null tag or message with empty text, adds the caller's
 * source file and line, writes to logcat and passes the result to _logToFile. The threshold starts
 * at 5, which is above every level constant, so nothing is logged until setLevel lowers it. The
 * static initializer loads configuration and, if logFileName is non-blank, points file output at
 * external storage; it ignores any exception thrown along the way.
 */
package com.dortevio.uBuddyNew.server_eval.util;

import android.os.Environment;
import android.util.Log;

import com.dortevio.uBuddyNew.util.Config;
import com.dortevio.uBuddyNew.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 日志工具类
 *
 */

public final class AILog {

    private static final String SELF_TAG = "AILog";

    /**
     * Levels rise with severity; a message is kept only when its level is at least _level.
     */
    static final int	LEVEL_DEBUG		= 0;
    static final int	LEVEL_INFO		= 1;
    static final int	LEVEL_NOTIC		= 2;
    static final int	LEVEL_WARN		= 3;
    static final int	LEVEL_ERROR		= 4;

    /**
     * Current threshold; 5 is higher than LEVEL_ERROR, so every level method returns at once until
     * setLevel runs.
     */
    private static int _level = 5;
    /**
     * Target of file output; null means output goes to logcat only.
     */
    private static File _logFile = null;
    private static String logFileName;

    static {
        try {
            Config.initConfig(AILog.class, "ubuddy.cfg");
            createLogFileInDebug();
        }
        catch (Exception ignore) { }

    }


    /**
     * Clamps the threshold into 0..4, so setLevel(9) stores 4 and keeps only errors; the starting
     * value 5, which drops everything, cannot be set back through this method.
     */
    static void setLevel(int level){
        if(level < LEVEL_DEBUG) level = LEVEL_DEBUG;

        if(level > LEVEL_ERROR) level = LEVEL_ERROR;

        _level = level;
    }

    public static File getLogFile(){
        return _logFile;
    }

    /**
     * Switches file output to the given file and empties it; returns false and leaves _logFile
     * unchanged on any failure, while null turns file output off.
     */
    public static boolean setLogFile(File file){

        File backupLogFile = _logFile;

        if(file == null){
            _logFile = null;
            return true;
        }

        // If the same file is already active, matched by absolute or canonical path, return early
        // so its existing lines are not wiped.
        if(backupLogFile != null){
            if(backupLogFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                return true;
            }
            try {
                if (backupLogFile.getCanonicalPath().equals(file.getCanonicalPath())) {
                    return true;
                }
            } catch (IOException e) {
                Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
                return false;
            }
        }

        if(!file.exists()){
            // try to create file
            try {
                boolean ret = file.createNewFile();
                if(!ret){
                    Log.e(SELF_TAG, "setLogFile() fail: " + "createNewFile() fail: " + file.getAbsolutePath());
                    return false;
                }
            } catch (IOException e) {
                Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
                return false;
            }
        }

        // Catches a directory already existing under this name, for which the createNewFile step
        // above was skipped because exists() was true.
        if(!file.isFile()){
            Log.e(SELF_TAG, "setLogFile() fail: " + "already has a directory with the same name: " + file.getAbsolutePath());
            return false;
        }

        // clear content
        FileWriter fw = null;
        try{
            fw = new FileWriter(file);
            fw.write("");
            fw.flush();
            // Assigned only after truncation succeeds, so a failed switch keeps the previous file.
            _logFile = file;
        }
        catch (IOException e) {
            Log.e(SELF_TAG, "setLogFile() fail: " + "failed to clear file content: " + e.getMessage());
            return false;
        }
        finally{
            if(fw != null){
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e(SELF_TAG, e.getMessage());
                }
            }
        }

        return true;
    }

    public static void e(String tag, String msg){
        // The level check comes first so filtered messages skip the stack capture done in
        // _appendCallerInfo.
        if(LEVEL_ERROR < _level) return;
        if(tag == null)
            tag = "";
        if(msg == null)
            msg = "";
        msg = _appendCallerInfo(msg);
        Log.e(tag, msg);
        _logToFile(LEVEL_ERROR, tag, msg);
    }

    public static void w(String tag, String msg){
        if(LEVEL_WARN < _level) return;
        if(tag == null)
            tag = "";
        if(msg == null)
            msg = "";
        msg = _appendCallerInfo(msg);
        Log.w(tag, msg);
        _logToFile(LEVEL_WARN, tag, msg);
    }

    public static void n(String tag, String msg){
        if(LEVEL_NOTIC < _level) return;
        if(tag == null)
            tag = "";
        if(msg == null)
            msg = "";
        msg = _appendCallerInfo(msg);
        // Android's Log has no notice level, so notices appear in logcat as info but keep the
        // [NOTIC] label in the file.
        Log.i(tag, msg);
        _logToFile(LEVEL_NOTIC, tag, msg);
    }

    public static void i(String tag, String msg){
        if(LEVEL_INFO < _level) return;
        if(tag == null)
            tag = "";
        if(msg == null)
            msg = "";
        msg = _appendCallerInfo(msg);
        Log.i(tag, msg);
        _logToFile(LEVEL_INFO, tag, msg);
    }

    public static void d(String tag, String msg){
        if(LEVEL_DEBUG < _level) return;
        if(tag == null)
            tag = "";
        if(msg == null)
            msg = "";
        msg = _appendCallerInfo(msg);
        Log.d(tag, msg);
        _logToFile(LEVEL_DEBUG, tag, msg);
    }

    private static String _appendCallerInfo(String msg){
        StackTraceElement[] traces = (new Throwable()).getStackTrace();
        if(traces.length > 2){
            String file = traces[2].getFileName();
            int line = traces[2].getLineNumber();
            return msg + " (" + file + ":" + line + ")";
        }
        return msg;
    }

    private static void _logToFile(int level, String tag, String msg){
        if(level < _level) return;
        // Skips silently when no file is set, or when after setLogFile the file was removed,
        // replaced by a directory or made unwritable.
        if(_logFile == null) return;
        if(!_logFile.exists()) return;
        if(!_logFile.isFile()) return;
        if(!_logFile.canWrite()) return;
        // Line layout: timestamp, padded level name, tag in angle brackets, then the message with
        // its caller suffix.
        String logline = getTime() + " " + _levelName(level) + " <" + tag + "> "+ msg;
        FileWriter fw = null;
        try {
            // Opened in append mode and closed on every call, so each line reaches the file at
            // once, at the cost of one open per message.
            fw = new FileWriter(_logFile, true);
            fw.write(logline);
            fw.write("\n");
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if(fw != null){
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Names are padded to five letters so the columns line up; any level of 4 or more reads as
     * ERROR, and anything else unmatched, negatives included, reads as DEBUG.
     */
    private static String _levelName(int level){
        if(level >= LEVEL_ERROR)
            return "[ERROR]";

        if(level == LEVEL_WARN)
            return "[WARN ]";

        if(level == LEVEL_NOTIC)
            return "[NOTIC]";

        if(level == LEVEL_INFO)
            return "[INFO ]";

        return "[DEBUG]";
    }
    // 日期
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    /**
     * SimpleDateFormat is not thread-safe and the level methods can be called from several
     * threads, so use of the shared instance is serialized on it.
     */
    private static String getTime() {
        synchronized (format) {
            return format.format(System.currentTimeMillis());
        }
    }

    /**
     * 在debug模式下创建日志文件
     */
    private static void createLogFileInDebug() {
        // Does nothing unless logFileName holds non-blank text, and the result of setLogFile is
        // ignored.
        if (StringUtil.isNotBlank(logFileName)) {
            File logFile = new File(Environment.getExternalStorageDirectory(), logFileName);
            setLogFile(logFile);
        }
    }
}
