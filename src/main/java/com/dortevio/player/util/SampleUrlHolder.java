/*
 * Resolves a Sample to a url that another device can fetch. It answers through the listener at
 * once for a null sample or an http(s) uri, and otherwise when the server reply arrives. Replies
 * for older samples still reach their listener, so callers compare the reported id with
 * isVideoIdMatch, which knows only the last id requested.
 */
package com.dortevio.player.util;

import android.content.Context;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.Samples;
import com.dortevio.player.call.CallPlayerUrlById;
import com.dortevio.player.call.CallPlayerUrlByKey;
import com.dortevio.player.call.bean.BeanPlayerUrl;

/**
 * 取视频的网络播放地址（投屏用）：本地/缓存地址不是 http 时向服务器查询。
 * 只有最近一次 getUrl 的视频结果算数（isVideoIdMatch）。
 */
public class SampleUrlHolder {

    public interface OnGetUrlListener {
        /**
         * @param videoId 视频 id（字符串 key 或整数 id 的文本），失败时为 null
         * @param url     播放地址，失败时为 null
         */
        void onGetUrl(String videoId, String url);
    }

    private String currentVideoId;

    public boolean isVideoIdMatch(String videoId) {
        // null never matches, so after a null sample every reported result counts as stale.
        return currentVideoId != null && currentVideoId.equals(videoId);
    }

    public void getUrl(Context context, Samples.Sample sample, final OnGetUrlListener listener) {
        // The listener must not be null: every path calls it, this one synchronously with (null,
        // null).
        if (sample == null) {
            currentVideoId = null;
            listener.onGetUrl(null, null);
            return;
        }
        // String keys and int ids share one text space, so a key "12" and an id 12 both give "12"
        // and match each other.
        final String videoId = sample.isStringId() ? sample.videoIdStr : String.valueOf(sample.videoId);
        currentVideoId = videoId;
        if (sample.uri != null && (sample.uri.startsWith("http://") || sample.uri.startsWith("https://"))) {
            listener.onGetUrl(videoId, sample.uri);
            return;
        }
        NoahCall call;
        if (sample.isStringId()) {
            // The sample's rdType is sent as the ratio argument of the url call.
            call = new CallPlayerUrlByKey(sample.videoIdStr, sample.rdType);
        } else {
            call = new CallPlayerUrlById(sample.videoId, sample.rdType);
        }
        call.call(new Callback() {
            @Override
            public void onResp(Response response) {
                // A failed call or a missing value still reports the videoId, with a null url.
                BeanPlayerUrl bean = response.isSuccess() ? (BeanPlayerUrl) response.getBean() : null;
                if (bean == null || bean.getValue() == null) {
                    listener.onGetUrl(videoId, null);
                    return;
                }
                listener.onGetUrl(videoId, bean.getValue().getUrl());
            }
        });
    }
}
