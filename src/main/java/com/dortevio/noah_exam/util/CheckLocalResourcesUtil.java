/*
 * Tracks, per file code, whether a media file may be shown. startCheck runs a CheckResourcesDao
 * request, and its callback stores in a shared static map whether the response text contains
 * "doration". isAviliable reads that map. Until any check has started with network, every code
 * counts as available; after that, a code with no stored result counts as unavailable.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.util.Log;

import com.dortevio.exam.net.NetworkUtil;
import com.dortevio.noah_exam.dao.CheckResourcesDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查本地媒体文件资源Util
 */

public class CheckLocalResourcesUtil {

    private static Map<String, Boolean> tagVisibleMap = new HashMap<String, Boolean>();//fileCode 范围 题及选项部分
    /**
     * Set by the first startCheck that passes the network and null checks; nothing in this class
     * sets it back to false.
     */
    private static boolean needCheck = false;//是否需判断文件是否存在，无网络->false

    public static void startCheck(Context context, final String fileCode){
        if(!NetworkUtil.checkNetAvilable(context))
            return;
        if(fileCode == null)
            return;
        needCheck = true;
        CheckResourcesDao checkResourcesDao = new CheckResourcesDao(fileCode);
        checkResourcesDao.call(response -> {
            Log.d("CheckLocalResourcesUtil", "fileCode:"+fileCode + " onResp: "+response.getRespStr());
            if(response.getRespStr() != null && response.getRespStr().contains("doration")){
                tagVisibleMap.put(fileCode, true);//加入 可显示媒体控件的集合中
            }else{
                tagVisibleMap.put(fileCode, false);
            }
        });
    }

    public static boolean isAviliable(String fileCode) {
        if(!needCheck)//没网络 则默认都存在本地
            return true;
        if(tagVisibleMap.get(fileCode) == null)
            return false;
        return tagVisibleMap.get(fileCode);
    }

}
