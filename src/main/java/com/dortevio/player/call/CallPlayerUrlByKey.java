/*
 * Requests a playable video address by a string file code. The code is URL-encoded for the query,
 * while the raw key is kept for the local cache record.
 */
package com.dortevio.player.call;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerUrl;
import com.dortevio.teachingvideo.entities.EntityVideoNet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取视频链接
 *
 */
@CallGet(value="/knowledgegraph/ures/svc/famouseCource/getUrlByCodeForOnline", superClassParam = true)
@CallResp(BeanPlayerUrl.class)
public class CallPlayerUrlByKey extends BaseCallVideoUrl {
    @ParamQuery("filecode")
    private String fileCode;

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getsBaseUrlUres();
    }

    public CallPlayerUrlByKey(String videoKey, int ratio) {
        // videoName keeps the key before any change, so it can still be null here.
        this.videoName = videoKey;
        // A null key becomes an empty string, so the encoder always gets a non-null value.
        if (videoKey == null) {
            videoKey = "";
        }

        if (videoKey != null) {
            try {
                // UTF-8 form encoding; for example "a b/c" becomes "a+b%2Fc". If the encoding
                // throws, the unencoded key is used.
                videoKey = URLEncoder.encode(videoKey, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        this.fileCode = videoKey;
        this.ratio = ratio;
    }

    @Override
    protected void onSaveCache(EntityVideoNet entityVideoNet) {
        // The cache record keeps the raw key, not the encoded fileCode.
        entityVideoNet.setVideoIdStr(videoName);
    }

}
