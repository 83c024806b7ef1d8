/*
 * Chooses a storage folder by grade and free space, and looks up a video file through the
 * MediaStore. getSavePath tries the preferred storage and falls back to the other one, each
 * accepted only when mounted with more than 100 MB available. getVideoFilePath queries external
 * files by title, then filters rows by path suffix and size.
 */
package com.dortevio.midtesting_widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

public class SearchVideoUtil {
  public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
  public static final String TF_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
  private static final String MID_PATH_SD = SD_PATH + "/中学";
  private static final String MID_PATH_TF = TF_PATH + "/中学";
  private static final String PRI_PATH_SD = SD_PATH + "/小学";
  private static final String PRI_PATH_TF = TF_PATH + "/小学";
  private static final String MSFDB_PATH_SD = SD_PATH + "/名师辅导班";
  private static final String MSFDB_PATH_TF = TF_PATH + "/名师辅导班";
  private static final String ZH_PATH_SD = SD_PATH + "/综合";
  private static final String ZH_PATH_TF = TF_PATH + "/综合";

  /**
   * A read-only mount reports a different state string, so it counts as not mounted.
   */
  public static boolean isSDMounted() {
    String sdStatus = Environment.getExternalStorageState();
    return sdStatus.equals(Environment.MEDIA_MOUNTED);
  }

  private static boolean isTFMounted() {
    String state = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED.equals(state);
  }

  /**
   * -1 marks unmounted storage, which the callers' greater-than-100 checks reject.
   */
  public static long getSdLeftSpace() {
    if (!isSDMounted()) {
      return -1;
    }
    return getLeftSpace(SD_PATH);
  }

  public static long getTFLeftSpace() {
    if (!isTFMounted()) {
      return -1;
    }

    return getLeftSpace(TF_PATH);
  }

  // 单位 "M" 兆字节
  public static long getLeftSpace(String path) {
    // Available blocks times block size, in whole mebibytes rounded down: 25600 blocks of 4096
    // bytes give exactly 100, which the greater-than-100 checks still reject. Any StatFs failure
    // yields 0.
    try {
      StatFs statfs = new StatFs(path);
      long nAvaliableBlocks = statfs.getAvailableBlocks();// 空闲的block位
      long nBlockSize = statfs.getBlockSize();// 字节
      return nAvaliableBlocks * nBlockSize / 1024 / 1024;// 兆
    } catch (Exception e) {
    }
    return 0;
  }

  private static String getSdSavePath(String strGrade) {

    if (getSdLeftSpace() > 100) { // 当前sd卡空间不足100M时会退照顾
      // Only the exact 小学 value picks the 小学 folder; any other grade, null included, gets the 中学
      // folder.
      if ("小学".equals(strGrade)) {
        return PRI_PATH_SD;
      }
      return MID_PATH_SD;
    }

    return null;
  }

  private static String getTfSavePath(String strGrade) {

    if (getTFLeftSpace() > 100) { // 当前TF卡空间不足100M时会退照顾
      if ("小学".equals(strGrade)) {
        return PRI_PATH_TF;
      }
      return MID_PATH_TF;
    }

    return null;
  }

  // storeFlag 0存储与sd卡，1存在与tf卡
  public static String getSavePath(String strGrade, int storeFlag) {

    String sPath = null;

    // Any storeFlag other than 0 prefers TF; null comes back when neither storage qualifies.
    if (storeFlag == 0) {
      sPath = getSdSavePath(strGrade);
    } else {
      sPath = getTfSavePath(strGrade);
    }

    if (sPath == null) {
      if (storeFlag == 0) {
        sPath = getTfSavePath(strGrade);
      } else {
        sPath = getSdSavePath(strGrade);
      }
    }
    return sPath;
  }

  /**
   * vidName must not be null. A trailing alphanumeric extension is stripped to form the MediaStore
   * title; without one, ".avy" is assumed. So "a1" matches ".../a1.avy" and "a1.mp4" matches
   * ".../a1.mp4".
   */
  public static String getVideoFilePath(Context context, String vidName) {
    String result = null;
    ContentResolver resolver = context.getContentResolver();
    Uri uri = MediaStore.Files.getContentUri("external");
    String columns[] = new String[]{"_data", "_size"};
    // Removes one trailing dot-and-alphanumerics suffix; what remains is the title used as the
    // query argument.
    String titles = vidName.replaceAll("\\.[a-zA-Z0-9]+$", "");
    String args[] = new String[]{titles};
    if (titles.length() == vidName.length()) {
      vidName += ".avy";
    }
    Cursor c = resolver.query(uri, columns, "title=?", args, null);
    if (c != null) {
      // The leading slash makes the suffix test match a whole file name, so a1.avy does not match
      // xa1.avy.
      vidName = "/" + vidName;
      while (c.moveToNext()) {
        String path = c.getString(0);
        long size = c.getLong(1);

        // Zero-size entries are skipped; the first qualifying row wins, the loop stops and the
        // cursor is then closed.
        if (path.endsWith(vidName) && size > 0) {
          Log.d("SearchVideoUtil", "getVideoFilePath end: " + path);
          result = path;
          break;
        }
      }
      c.close();
    }
    return result;
  }
}
