/*
 * Finds a downloaded video's local file path from an id of any type and returns null when the id,
 * record or name is missing or the lookup throws. Strings are used directly as file names, while
 * Integers are looked up in the database for their stored name. Both paths end in
 * CommonToolsCopy's name-to-path lookup.
 */
package com.dortevio.teachingvideo.utils;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityVideo;

/**
 * 本地视频路径获取类
 */
public class LocalVideoGetter {

    public static String getPathByObjId(Object videoIdObj) {
        if(videoIdObj == null) {
            return null;
        }
        // A String id is used directly as the file name, with no database lookup. Only an Integer
        // goes through the database, and any other type is turned into a string first.
        if(videoIdObj instanceof String) {
            String videoId = (String) videoIdObj;
            return getPath(videoId);
        }
        if(videoIdObj instanceof Integer) {
            int videoId = (int) videoIdObj;
            return getPath(videoId);
        }
        return getPath(String.valueOf(videoIdObj));
    }

    /**
     * 通过id获取对应视频的本地下载路径
     */
    public static String getPath(int videoId) {
        DbUtils dbUtils = DbUtilHolder.getInstance();
        try {
            EntityVideo entityVideo = dbUtils.findById(EntityVideo.class, videoId);
            if (entityVideo == null) {
                return null;
            }
            return getPath(entityVideo.getIdName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过视频的文件名获取本地路径
     */
    public static String getPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return CommonToolsCopy.getVdLocalPathByFileName(fileName);
    }

}
