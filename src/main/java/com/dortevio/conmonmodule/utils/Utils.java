/*
 * Static helpers that are used independently of each other: list and click checks, text-width
 * estimation, list joining, package lookup and launching an update screen, bitmap saving, a
 * book-name substitution and MD5 hex hashing. The two isFastClick overloads keep separate static
 * timestamps that every caller in the process shares.
 */
package com.dortevio.conmonmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.List;

public class Utils {

    public static final long LONG_CLICK_DELAY_TIME = 2000;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    private static long lastClickTime;

    private static long sLastClickTime = -1;

    public static boolean isEmpty(List _list) {
        return _list == null || _list.size() <= 0;
    }

    /**
     * Returns false and restarts the window only when at least fastClickDelayTime ms have passed
     * since the last accepted click, and rejected clicks do not move it: with a delay of 2000,
     * clicks at t, t+1500 and t+2100 give false, true, false.
     */
    public static boolean isFastClick(long fastClickDelayTime) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= fastClickDelayTime) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    /**
     * 判断是否为快速点击
     * 判断方式为两次重击时间点小于 MIN_CLICK_DELAY_TIME
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        boolean isFastClick;

        // The local flag is true when the clicks are more than 500 ms apart, so the method returns
        // its negation; the starting value of -1 lets the first call through.
        isFastClick = (curClickTime - sLastClickTime) > MIN_CLICK_DELAY_TIME;
        if (isFastClick) {
            sLastClickTime = curClickTime;
        }

        return !isFastClick;
    }

    /**
     * 一行最多显示的文字数
     */
    public static float getLineMaxNumber(String testStr, float textSize, float maxWidth) {
        if (testStr == null || "".equals(testStr)) {
            return 0;
        }
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(testStr);
        // This is the average width of one character, so the result is fractional: 10 characters
        // measuring 200 px give 20 px each, and a 500 px line fits 25.
        float singleWidth = textWidth / testStr.length();
        float number = maxWidth / singleWidth;
        return number;
    }

    /**
     * 将List<String>用分隔符拼接成字符串
     */
    public static String getStringFormList(List<String> listString, String s) {
        if (listString == null || listString.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(listString.get(0))) {
            builder.append(listString.get(0));
        }
        // The separator goes between every pair even when an item is null or empty, so ["a", "",
        // "b"] with "," gives "a,,b".
        for (int i = 1; i < listString.size(); i++) {
            builder.append(s);
            if (!TextUtils.isEmpty(listString.get(i))) {
                builder.append(listString.get(i));
            }
        }
        return builder.toString();
    }


    /**
     * 判断pkgName指定的应用程序是否存在
     */
    public static boolean checkApkExist(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    //调用一键升级页面
    public static void startActivityUpdateApk(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            // An implicit intent resolved by its action; if no activity handles it, the exception
            // is caught and only printed.
            intent.setAction("com.dortevio.appdetail.curtainapp");
            intent.putExtra("packagename", packageName);
            intent.putExtra("curtainapp", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 将封面bitmap处理成并生成文件
     *
     * @param bitmap
     * @param bitmapPath bitmap保存路径
     * @param percent    bitmap保存时压缩的大小
     */
    public static void saveBitmapToFile(final Bitmap bitmap, final String bitmapPath, int percent) {
        if (bitmap == null || bitmapPath == null)
            return;
        FileOutputStream out = null;
        try {
            File file = new File(bitmapPath);
            out = new FileOutputStream(file);
            // PNG is lossless, so the percent quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, percent, out);
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bitmap is recycled even after a failed write, so the caller must not draw or
            // reuse it after this call.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 将书名中的五三同步替换成中学同步
     */
    public static String replaceBookName(String bookName) {
        if (TextUtils.isEmpty(bookName))
            return "";
        return bookName.replace("五三同步", "中学同步");
    }

    //对字符串进行MD5加密，返回32位字符串
    public static String md5(String txt) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // 每个字符只取低8位
        char[] chars = txt.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int index = 0; index < chars.length; index++) {
            bytes[index] = (byte) chars[index];
        }
        byte[] bits = md.digest(bytes);
        int i;
        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < bits.length; offset++) {
            i = bits[offset];
            // Bytes are signed, so adding 256 maps -1 to 255; values under 16 get a leading zero,
            // so each of the 16 digest bytes yields two lowercase hex digits, e.g. 10 gives "0a".
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }
}
