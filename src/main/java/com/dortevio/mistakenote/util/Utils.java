/*
 * Static helpers for the mistake notebook: null and number parsing, Calendar date arithmetic, dp
 * to pixel conversion, text checks, the user and education stage from KnowledgeConfig, request
 * signing, private preferences, SQLite column checks, image files, and printer status and
 * printing. Printer state merges two sources, the Bluetooth small printer from GTXPrinterMgr and
 * the A4 printer from ConnectPrints, and the small printer is checked first. The helpers share no
 * mutable fields; all preference reads and writes go to the one file named by PREF_NAME.
 */
package com.dortevio.mistakenote.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.android.printspooler.extinterface.ConnectPrints;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.midtesting_widget.utils.DownloadUtils;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.listener.DownloadListener;
import com.dortevio.mistakenote.model.ConnectPrinterInfo;
import com.dortevio.mistakenote.printer.GTXPrinterMgr;
import com.dortevio.network.util.SignUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 错题本的通用工具：空值、数字与日期、尺寸、签名、用户与学段、打印机状态与打印、偏好设置、图片文件。
 */
public class Utils {

    /**
     * Every preference getter and setter here uses this one private file, so a key written here is
     * visible only to these getters and to other readers of the same file.
     */
    private static final String PREF_NAME = "mistakenote_settings";
    /**
     * Pattern used by getDateFromFormatStr; a string in any other format falls back to the current
     * time.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    // ---------------- 空值与数字 ----------------

    public static boolean isNullOrNil(String str) {
        // Only null and length zero count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    /**
     * null 转为 ""。
     */
    public static String getNullOrNil(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 解析整数，空或非数字时为 0。
     */
    public static int getInt(String str) {
        if (isNullOrNil(str)) {
            return 0;
        }
        // The input is trimmed before parsing, so " 12 " gives 12, while "12a" or a value beyond
        // int range such as 2147483648 gives 0.
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isIntType(String str) {
        if (isNullOrNil(str)) {
            return false;
        }
        try {
            // Accepts exactly the strings that getInt parses without falling back, so "0" is true
            // here even though getInt returns 0 for it.
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEquals(double a, double b) {
        // Absolute tolerance of 1e-6, so 0.1 + 0.2 and 0.3 compare equal.
        return Math.abs(a - b) < 1e-6;
    }

    /**
     * 不小于 num 的最小的 10 的倍数（至少 10）。
     */
    public static int getNearestMultiplesOfTen(int num) {
        if (num <= 0) {
            return 10;
        }
        // Integer division rounds up to a multiple of ten: 1 gives 10, 10 gives 10, 11 gives 20.
        return (num + 9) / 10 * 10;
    }

    // ---------------- 日期 ----------------

    public static String getFormatTime(Date date, String format) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * @param time 毫秒时间
     */
    public static String getFormatTime(long time, String format) {
        return getFormatTime(new Date(time), format);
    }

    /**
     * "yyyy-MM-dd" 字符串转日期，格式不符时为当前时间。
     */
    public static Date getDateFromFormatStr(String str) {
        try {
            // A null or unparseable string throws inside parse and is caught, returning now.
            // Parsing is lenient by default, so month 13 rolls into the next year instead of
            // failing.
            return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(str);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * 毫秒时间转日期。
     */
    public static Date parseDate(long time) {
        return new Date(time);
    }

    public static long getTimeDifferenceMills(Date end, Date start) {
        return end.getTime() - start.getTime();
    }

    public static String getLastNDaysFormatDate(Date date, int days, String format) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adding to DAY_OF_MONTH carries across month and year boundaries; a negative days value
        // moves forward.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return getFormatTime(c.getTime(), format);
    }

    public static String getLastNMonthsFormatDate(Date date, int months, String format) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar clamps the day when the target month is shorter, so the 31st minus one month
        // into a 30-day month gives the 30th.
        c.add(Calendar.MONTH, -months);
        return getFormatTime(c.getTime(), format);
    }

    /**
     * date 所在周的星期一。
     */
    public static Date getThisWeekMonday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // SUNDAY is 1 and MONDAY is 2, so a Wednesday (4) gives offset -2. Sunday is sent back six
        // days, which makes weeks run Monday to Sunday. The time of day is kept.
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }

    public static Date getFirstDayOfMonth() {
        Calendar c = Calendar.getInstance();
        // Only the day changes; the time of day stays the current time, not midnight.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // The day is set after the month is subtracted, so any day clamping by add is overwritten
        // by 1.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastMonthLastDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Stepping back one day from the 1st of this month lands on the last day of the previous
        // month, whether it has 28, 29, 30 or 31 days.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: years divisible by 4 are leap, except century years, which are leap only
        // when divisible by 400.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    // ---------------- 尺寸 ----------------

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values: 7dp at
        // density 1.5 gives 10.5 + 0.5, so 11.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * 以启动时的屏幕 density（Resource.mOriginalDensity）换算。
     */
    public static int dp2px(float dp) {
        // Needs no Context and uses the density recorded in Resource, so it matches dp2px(Context,
        // dp) only while the current density equals that value.
        return (int) (dp * Resource.mOriginalDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 打印预览中 PDF 页的显示尺寸 {宽, 高}（像素）：A4 比例，高为屏幕高的 80%。
     */
    public static int[] generatePdfSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Height is fixed first, and width follows the A4 ratio of 210:297. Example: a 1080x1920
        // screen gives height 1536 and width 1086, which exceeds 1080, so width becomes 1080 and
        // height 1527.
        int height = (int) (dm.heightPixels * 0.8f);
        int width = (int) (height * 210f / 297f);
        if (width > dm.widthPixels) {
            width = dm.widthPixels;
            height = (int) (width * 297f / 210f);
        }
        return new int[]{width, height};
    }

    // ---------------- 界面 ----------------

    /**
     * 超过 maxLength 个字时截断并加 "..."。
     */
    public static void setTextViewWithMaxLength(TextView tv, String text, int maxLength) {
        String s = getNullOrNil(text);
        // Length counts UTF-16 chars, and the appended "..." makes the result up to maxLength + 3
        // long; maxLength 0 with any text shows just "...".
        if (s.length() > maxLength) {
            s = s.substring(0, maxLength) + "...";
        }
        tv.setText(s);
    }

    /**
     * 设置右侧图标，resId 为 0 时去掉。
     */
    public static void setDrawableRight(Context context, TextView tv, int resId) {
        Drawable right = null;
        if (resId != 0) {
            right = context.getResources().getDrawable(resId);
            // setCompoundDrawables does not size drawables itself, so bounds come from the
            // drawable's minimum size; without them the icon would not show.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        }
        Drawable[] ds = tv.getCompoundDrawables();
        // The left, top and bottom drawables already on the view are kept; only the right one
        // changes.
        tv.setCompoundDrawables(ds[0], ds[1], right, ds[3]);
    }

    public static void showMsgDialog(Activity activity, String msg) {
        // A dialog is never attached to a null activity or one that is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // ---------------- 文本 ----------------

    public static boolean isContainsHtmlSymbol(String str) {
        // Needs a '<', an optional '/', then a letter before '>': "<p>" and "</ div>" match, "a <
        // b" and "<3" do not. (?s) lets the match cross newlines.
        return !isNullOrNil(str) && str.matches("(?s).*<\\s*/?\\s*[a-zA-Z][^>]*>.*");
    }

    public static boolean isContainsImgInfo(String data) {
        // Lowercasing makes the check case-insensitive, so "<IMG" also counts.
        return !isNullOrNil(data) && data.toLowerCase(Locale.ROOT).contains("<img");
    }

    /**
     * 自定义录入的题目：来源为空（手动添加）、拍照收集（拍题、指尖收集）、作业检查或口算检查。
     */
    public static boolean isCustomQuestionType(String source) {
        return isNullOrNil(source) || "拍题".equals(source) || "指尖收集".equals(source) || "拍照收集".equals(source) || "作业检查".equals(source)
                || "口算检查".equals(source);
    }

    /**
     * 路径或地址的文件名（最后一个 "/" 之后）。
     */
    public static String getFileName(String path) {
        if (isNullOrNil(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        // "a/b/c.png" gives "c.png", a string without '/' is returned whole, and a trailing '/'
        // gives "".
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * 本地文件路径（以 "/" 或 file:// 开头），不是网络地址。
     */
    public static boolean isLocalFileFormat(String path) {
        return !isNullOrNil(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    /**
     * 字符串各字符的十六进制（大写），如 "A1" → "4131"。
     */
    public static String bytesToHexString2(String str) {
        StringBuilder sb = new StringBuilder();
        // getBytes uses the platform default charset, UTF-8 on Android, so a non-ASCII character
        // yields several bytes, e.g. one CJK character gives six hex digits; & 0xff keeps negative
        // bytes from printing sign-extended.
        for (byte b : str.getBytes()) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------- 用户与学段 ----------------

    /**
     * 当前用户 id，与 KnowledgeConfig 中的相同（错题列表缓存的键以它区分用户）。
     */
    public static String getUserId(Context context) {
        return KnowledgeConfig.getInstance().getUserId();
    }

    /**
     * 学段 id：2 小学，3 初中，4 高中。
     */
    public static int getEduStage(Context context) {
        // Goes through getInt, so a missing or non-numeric stage id becomes 0, which matches
        // neither isMiddleStage nor isSeniorStage.
        return getInt(KnowledgeConfig.getInstance().getEduStageId());
    }

    public static boolean isMiddleStage(Context context) {
        return getEduStage(context) == 3;
    }

    public static boolean isSeniorStage(Context context) {
        return getEduStage(context) == 4;
    }

    // ---------------- 签名与网络 ----------------

    /**
     * 请求签名：见 network.util.SignUtil，密钥为 Resource.secret_key_value。
     */
    public static String getSignInfo(Map<String, String> params, String method, String url) {
        return SignUtil.getSign(url, method, Resource.secret_key_value, params);
    }

    public static boolean isNetAvailable(Context context) {
        return com.dortevio.network.util.NetWorkUtils.isConnected(context);
    }

    /**
     * 下载到 localPath；回调在下载线程。
     */
    public static void downloadFile(Context context, String url, String localPath, DownloadListener listener) {
        DownloadUtils.nativeDownloadFile(url, localPath, listener);
    }

    // ---------------- 应用 ----------------

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed reports version 0.
            return 0;
        }
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                // Finds this process by pid; if the list is unavailable or has no such pid, the
                // package name is returned instead.
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }

    // ---------------- 偏好设置 ----------------

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValueFromSharedPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolValueFromSharedPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putKeyAndValueToSharePref(Context context, String key, int value) {
        // apply writes to disk asynchronously, but reads from this process see the new value at
        // once.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putKeyAndValueToSharePref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // ---------------- 数据库 ----------------

    public static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names, so the schema is read
            // without scanning the table; a missing table throws and yields false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---------------- 图片文件 ----------------

    /**
     * 文件内容的 Base64（无换行），读不到时为 ""。
     */
    public static String imageToBase64(String path) {
        if (isNullOrNil(path)) {
            return "";
        }
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop reads until it is full or the
            // stream ends. Only the bytes actually read are encoded, so a file that shrank
            // meanwhile gives shorter output. A missing file throws FileNotFoundException and
            // gives "".
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    public static Bitmap getBitmapFromLocalPath(String path) {
        // Existence is checked first, but decodeFile can still return null for a file that is not
        // a decodable image.
        if (isNullOrNil(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    /**
     * 按扩展名存为 PNG 或 JPEG。
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || isNullOrNil(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing parent directories are created so the FileOutputStream can open the path.
            file.getParentFile().mkdirs();
        }
        // Only a ".png" ending gives PNG, where quality has no effect; any other ending, e.g.
        // ".webp", is written as JPEG data.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 让其他应用可读该文件（读与执行权限对所有人开放）。
     */
    public static void setRXMode(String path) {
        if (isNullOrNil(path)) {
            return;
        }
        File file = new File(path);
        // Passing false applies the permission to all users, not only the owner. The parent
        // directory gets the same bits, because without execute on it other users cannot reach the
        // file.
        file.setReadable(true, false);
        file.setExecutable(true, false);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.setReadable(true, false);
            parent.setExecutable(true, false);
        }
    }

    // ---------------- 打印机 ----------------

    /** 已连接的 A4 打印机（经系统打印服务） */
    public static boolean isA4PrinterConnected(Context context) {
        // Any non-null current printer reported by ConnectPrints counts as connected.
        return ConnectPrints.getInstance(context).getCurPrinters() != null;
    }

    /** 已连接的蓝牙小打印机 */
    public static boolean isSmallPrinterConnected(Context context) {
        GTXPrinterMgr mgr = GTXPrinterMgr.getInstance(context);
        BluetoothDevice device = mgr.getConnectDevice();
        // A connected Bluetooth device counts only if its name is recognized as a small-printer
        // model.
        return device != null && mgr.isSmallPrinterType(device.getName());
    }

    public static boolean isPrinterConnected(Context context) {
        return isSmallPrinterConnected(context) || isA4PrinterConnected(context);
    }

    /**
     * 已连接的打印机：小打印机为 BluetoothDevice，A4 打印机为 PrinterInfo；都没有时为 null。
     */
    public static Object getConnnectedPrinter(Context context) {
        // The small printer takes precedence when both are connected; callers must check the
        // returned type with instanceof.
        if (isSmallPrinterConnected(context)) {
            return GTXPrinterMgr.getInstance(context).getConnectDevice();
        }
        return ConnectPrints.getInstance(context).getCurPrinters();
    }

    /**
     * 最近一次连接过的打印机（连接记录中时间最新的），没有时为 null。
     */
    public static ConnectPrinterInfo getLastConnectDevice(Context context) {
        List<ConnectPrinterInfo> list = DBUtil.getInstance(context).getConnectPrinterHistoryRecord();
        // Only the first record is examined; an empty list or a connect time of 0 means there is
        // no previous printer.
        if (list == null || list.isEmpty() || list.get(0).getPrinterConectTime() == 0) {
            return null;
        }
        return list.get(0);
    }

    /** 最近一次连接的是 A4 打印机（类型 0） */
    public static boolean lastConnectedPrinterIsA4(Context context) {
        ConnectPrinterInfo info = getLastConnectDevice(context);
        return info != null && info.getPrinterType() == 0;
    }

    /**
     * 用系统打印服务打印 PDF 文件（context 须为 Activity）。
     */
    public static void doPrint(Context context, final String pdfPath, final String jobName) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        PrintDocumentAdapter adapter = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                // A cancelled layout must report onLayoutCancelled and stop, or the print
                // framework keeps waiting.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // The page count is not set because the PDF is passed through unchanged; true
                // reports changed layout so the framework asks for a write.
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build();
                callback.onLayoutFinished(info, true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                // The PDF bytes are copied as they are, in 8 KB chunks, and ALL_PAGES is reported
                // whatever range was requested.
                try (InputStream in = new FileInputStream(pdfPath);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    // A missing or unreadable PDF ends the job through onWriteFailed with the
                    // exception message.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
        // A4 is only the preselected media size; the user can still change it in the system print
        // dialog.
        printManager.print(jobName, adapter, new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
    }
}
