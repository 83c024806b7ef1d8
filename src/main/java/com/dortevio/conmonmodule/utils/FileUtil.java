/*
 * Resolves paths under the external storage root for the KnowNote image, audio and video folders,
 * and opens media files with view intents. Every path getter goes through getFilePath, which
 * creates the folder and a .nomedia marker on demand. The getter then appends the name and a fixed
 * extension to the result.
 */
package com.dortevio.conmonmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;

import java.io.File;

/**
 * 文件管理类（图片，音频，视频）
 *
 * 文件构成（专属文件夹）
 * 图片/视频/音频保存至统一文件夹 KnowNote/Image/（或Video/，Audio/）
 *
 */
public class FileUtil {
    //KnowNote文件夹
    public static final  String DIR_ROOT = "KnowNote/";
    //KnowNote/Image图片文件夹
    public static final  String DIR_IMAGE = "KnowNote/Image/";
    //KnowNote/Audio音频文件夹
    public static final  String DIR_AUDIO = "KnowNote/Audio/";
    //KnowNote/Video视频文件夹
    public static final  String DIR_VIDEO = "KnowNote/Video/";


    public static final  String NO_MEDIA = ".nomedia";


    /**
     * 通过图片名获取图片路径
     *
     */
    public static String getJpgImagePath(Context context, String imageName) {
        // For imageName "abc" this gives "<storage root>/KnowNote/Image/abc.jpg".
        String imagePath = getFilePath(context, DIR_IMAGE)+imageName+".jpg";
        return imagePath;
    }

    /**
     * 通过图片名获取图片路径
     *
     */
    public static String getPngImagePath(Context context, String imageName) {
        String imagePath = getFilePath(context, DIR_IMAGE)+imageName+".png";
        return imagePath;
    }

    /**
     * 通过音频名获取音频路径
     *
     */
    public static String getAmrAudioPath(Context context, String audioName) {
        String audioPath = getFilePath(context, DIR_AUDIO)+audioName+".amr";
        return audioPath;
    }

    /**
     * 通过视频名获取视频路径
     *
     */
    public static String getMp4VideoPath(Context context, String videoName) {
        String audioPath = getFilePath(context, DIR_VIDEO)+videoName+".mp4";
        return audioPath;
    }

    /**
     * 获取视频文件夹
     *
     */
    public static String getVideoDir(Context context) {
        String videoDir = getFilePath(context, DIR_VIDEO);
        return videoDir;
    }

    /** 获得全路径 */
    public static String getFilePath(Context context, String direct) {
        // The result is not used, so the path is built and returned whatever the storage state.
        checkSDCard();
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = fileDir + "/"+ direct;

        File file = new File(path);
        if (!file.exists() ){
            // A failed mkdirs is only logged; the path is still returned.
            boolean isMkSuccess = file.mkdirs();
            if(!isMkSuccess){
                KLog.i("path=" + path + ", not created");

            }else{
                KLog.i("path=" + path + ", create success");
                file.mkdirs();
            }

        }else{
            KLog.i("path=" + path + ", is exist");
        }

        // The DIR_ constants end with "/", so the marker lands inside the folder, for example
        // "KnowNote/Image/.nomedia".
        String noMediaPath = path + NO_MEDIA;
        File onMediaFile = new File(noMediaPath);
        if (!onMediaFile.exists()){
            try {
                // Any exception is printed and not rethrown.
                boolean isCreate = onMediaFile.createNewFile();
                KLog.i("noMediaPath=" + noMediaPath + ", create:" + isCreate);

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            KLog.i("noMediaPath=" + noMediaPath + ", is exist");
        }

        return path;
    }

    /**
     * 检查sd卡是否可读写
     *
     */
    public static boolean checkSDCard() {
        // Returns true only for MEDIA_MOUNTED; a read-only mount or any other state gives false.
        String sdState = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        if(Environment.MEDIA_MOUNTED.equals(sdState)){
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdState)){
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else{
            mExternalStorageAvailable = mExternalStorageWriteable = false;

        }

        return mExternalStorageAvailable && mExternalStorageWriteable;
    }


    /**
     * 播放视频
     *
     */
    public static  void openVideo(Context context,String videoNamePath){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(videoNamePath)) , "video/*");
        // Needed so the activity can be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 播放,查看图片
     *
     */
    public static  void openImage(Context context,String imageNamePath){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(imageNamePath)) , "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    /**
     * 删除文件
     *
     */
    public static void deletedFile (String filePath){
        // A null or empty path is ignored, and the result of delete is not checked.
        try{
            if (!TextUtils.isEmpty(filePath)){
                File file = new File(filePath);
                file.delete();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
