/*
 * Builds and clears cache folders for audio, video and pictures. Audio and video live under the
 * app's internal cache directory, while pictures live under a fixed folder on external storage.
 * Each path getter makes sure its folder exists and holds a .nomedia marker before returning the
 * path. The clear methods get their folder through those getters or the picture constant. Picture
 * deletion goes through deleteImage, which removes the MediaStore row for the file path and then
 * deletes the file itself.
 */
package com.dortevio.conmonmodule.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class FileSavePathUtils {
    public static final String AUDIO_CACHE_PATH = "/audio/";
    public static final String VIDEO_CACHE_PATH = "/video/";
    /**
     * Evaluated once when the class loads, so both picture and temporary audio paths are fixed for
     * the process lifetime.
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String PICTURE_CACHE_PATH = SD_CARD_PATH + "/tmp/DoHomework/picture/";

    public static final String AUDIO_CACHE_PATH_TMP = SD_CARD_PATH + "/tmp/DoHomework/audio/";

    public static String getCachePath(Context context){
        String basePath;
        basePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        return basePath;
    }

    public static String getVideoCachePath(Context context){
        String videoPath;
        // getCachePath has no trailing slash, so this yields ".../cache/video/".
        videoPath = getCachePath(context) + VIDEO_CACHE_PATH;
        creatFile(videoPath, ".nomedia");
        return videoPath;
    }

    public static String getAudioCachePath(Context context){
        String audioPath;
        audioPath = getCachePath(context) + AUDIO_CACHE_PATH;
        creatFile(audioPath, ".nomedia");
        return audioPath;
    }

    public static String getPicCachePath(){
        String picPath;
        picPath = PICTURE_CACHE_PATH;
        File file = new File(picPath);
        // mkdir creates only the last level; if a parent is missing it fails, and creatFile's
        // mkdirs below then builds the whole chain.
        if (!file.exists())
            file.mkdir();
        creatFile(picPath, ".nomedia");
        return picPath;
    }

    /**
     * Creates the folder and an empty file only when the file is missing. An IOException is
     * printed and swallowed, so callers get no signal of failure.
     */
    public static void creatFile(String filePath, String fileName){
        File file = new File(filePath, fileName);
        try {
            if(!file.exists()) {
                new File(filePath).mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearAudioCache(Context context){
        File fileDir = new File(getAudioCachePath(context));
        if (fileDir.exists() && fileDir.isDirectory()){
            // Only plain files are deleted and subfolders stay. The .nomedia marker is a plain
            // file too, so it is removed here and recreated by the next getter call.
            for (File file : fileDir.listFiles()){
                if (file.isFile()){
                    file.delete();
                }
            }
        }
    }

    public static void clearVideoCache(Context context){
        File fileDir = new File(getVideoCachePath(context));
        if (fileDir.exists() && fileDir.isDirectory()){
            for (File file : fileDir.listFiles()){
                if (file.isFile()){
                    file.delete();
                }
            }
        }
    }

    public static void clearPicCache(Context context){
        File fileDir = new File(PICTURE_CACHE_PATH);
        if (fileDir.exists() && fileDir.isDirectory()){
            for (File file : fileDir.listFiles()){
                if (file.isFile()){
                    // Every file, the .nomedia marker included, goes through deleteImage so its
                    // MediaStore entry is removed along with the file.
                    deleteImage(context, file.getAbsolutePath());
                }
            }
        }
    }

    public static void clearPicCache(Context context, String filePath){
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        File fileDir = new File(PICTURE_CACHE_PATH);
        if (fileDir.exists() && fileDir.isDirectory()){
            for (File file : fileDir.listFiles()){
                // Only a file whose absolute path equals filePath exactly is removed, so a
                // relative or differently written path matches nothing.
                if (file.isFile() && filePath.equals(file.getAbsolutePath())){
                    deleteImage(context, filePath);
                }
            }
        }
    }

    public static void deleteFile(String filePath){
        File file = new File(filePath);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * 获取存储图片文件夹中的文件列表
     * @return
     */
    public static File[] getPicCacheList() {
        File fileDir = new File(PICTURE_CACHE_PATH);
        if(fileDir.exists()){
            File[] resultList = fileDir.listFiles();
            if (resultList != null && resultList.length != 0){
                //按修改时间升序排序
                Arrays.sort(resultList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Returns the sign of the difference rather than casting the long to int,
                        // which could overflow for timestamps far apart.
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0){
                            return 1;
                        }else if (diff == 0){
                            return 0;
                        }else{
                            return -1;
                        }
                    }
                });
                return resultList;
            }
        }
        return null;
    }

    public static boolean deleteImage(Context context, String imgPath) {
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION = new String[] { "_id" };
        // Finds the image row whose _data column equals the given path.
        Cursor cursor = MediaStore.Images.Media.query(resolver, uri, PROJECTION,
                "_data=?", new String[] { imgPath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = ContentUris.withAppendedId(uri, id);
            int count = context.getContentResolver().delete(uri, null, null);
            // true only when exactly one MediaStore row was deleted.
            result = count == 1;
        }
        // The file is deleted whether or not a MediaStore row was found, so a false result can
        // still mean the file is gone.
        deleteFile(imgPath);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

}
