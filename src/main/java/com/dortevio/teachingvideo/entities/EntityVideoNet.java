/*
 * Stores a network video's URL, its current ratio and its supported ratios in the xUtils table
 * "video_net". Each row is keyed by a composite string built from an integer and a string video
 * id. The two id setters rebuild the key through refreshId whenever either part changes. findById
 * searches the shared database for a row matching either id. obtainSupportRatios parses the
 * comma-separated ratio list, and containsRatio checks that list.
 */
package com.dortevio.teachingvideo.entities;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selvotec.util.EmptyUtil;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.player.util.IntegerUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;
import com.dortevio.teachingvideo.utils.VideoRatioUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "video_net")
public class EntityVideoNet {
    @NoAutoIncrement
    @NotNull
    private String id;

    //* 视频id(整型)
    private int videoIdInt;

    //* 视频id(字符串)
    private String videoIdStr;

    //* 视频url
    private String videoUrl;

    //* 视频比例
    private int ratio;

    //* 支持比例
    private String supportRatios;

    /**
     * Sets the "no id" markers: -1 for the integer id and "" for the string id. id itself stays
     * null until one of the two id setters runs.
     */
    public EntityVideoNet() {
        videoIdInt = -1;
        videoIdStr = "";
    }

    /**
     * Builds the query from whichever ids are usable. An integer id of 0 or -1 is skipped, and so
     * is an empty string id. findById(12, "abc") matches videoIdInt = 12 OR videoIdStr = "abc",
     * while findById(0, "abc") matches only on the string. With neither id usable it returns null
     * without querying.
     */
    public static EntityVideoNet findById(int videoIdInt, String videoIdStr) {
        Selector selector = Selector.from(EntityVideoNet.class);
        boolean isWhereSet = false;
        if(videoIdInt != 0 && videoIdInt != -1) {
            selector.where("videoIdInt", "=", videoIdInt);
            isWhereSet = true;
        }
        if (!TextUtils.isEmpty(videoIdStr)) {
            if(!isWhereSet) {
                selector.where("videoIdStr", "=", videoIdStr);
            } else {
                selector.or("videoIdStr", "=", videoIdStr);
            }
        } else if (!isWhereSet) {
            return null;
        }
        try {
            // An empty result, or a DbException (printed), makes the method return null.
            List<EntityVideoNet> videoNetList = DbUtilHolder.getInstance().findAll(selector);
            if(EmptyUtil.isEmpty(videoNetList)) {
                return null;
            }
            // With several matches, the last row of the list is returned.
            return videoNetList.get(videoNetList.size() - 1);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVideoIdInt() {
        return videoIdInt;
    }

    public void setVideoIdInt(int videoIdInt) {
        this.videoIdInt = videoIdInt;
        refreshId();
    }

    public String getVideoIdStr() {
        return videoIdStr;
    }

    public void setVideoIdStr(String videoIdStr) {
        // A null string id becomes "", so the built key never contains the text "null".
        this.videoIdStr = videoIdStr == null ? "" : videoIdStr;
        refreshId();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getSupportRatios() {
        return supportRatios;
    }

    public void setSupportRatios(String supportRatios) {
        this.supportRatios = supportRatios;
    }

    /**
     * Splits supportRatios on commas and keeps the entries IntegerUtil accepts. Each rejected
     * entry is logged and skipped. A null or empty string gives an empty, new list.
     */
    public List<Integer> obtainSupportRatios() {
        if(TextUtils.isEmpty(supportRatios)) {
            return new ArrayList<>();
        }
        String[] supportRatioArr = supportRatios.split(",");
        List<Integer> supportRatioList = new ArrayList<>();
        for(String ratio : supportRatioArr) {
            if(IntegerUtil.isInteger(ratio)) {
                supportRatioList.add(Integer.valueOf(ratio));
            } else {
                PlayerLog.e("EntityVideoNet" + " ratio " + ratio + " is not int");
            }
        }
        return supportRatioList;
    }

    /**
     * Passes the raw comma-separated string to VideoRatioUtil instead of parsing it here.
     */
    public boolean containsRatio(int ratio) {
        return VideoRatioUtil.containsRatios(supportRatios, ratio);
    }

    /**
     * The key is the integer id, "#", then the string id. For example, 12 and "abc" give "12#abc",
     * and 12 with no string id gives "12#".
     */
    private void refreshId() {
        setId(getVideoIdInt() + "#" + getVideoIdStr());
    }
}
