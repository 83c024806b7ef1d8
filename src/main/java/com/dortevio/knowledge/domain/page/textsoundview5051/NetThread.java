/*
 * Fetches a URL on its own thread and parses the body by media type. It then reports the URL, the
 * parsed list and a state to the callback, which runs on this thread.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.text.TextUtils;

import com.dortevio.knowledge.domain.PageInfo;

import java.util.List;

public class NetThread extends Thread {
    private static final int NO_RESOURCE_STATE = 1;
    private static final int OTHER_STATE = 2;
    private static final int TIME_OUT_STATE = 0;

    public interface CallBack {
        void onGetResult(String url, List<Object> list, int state);
    }

    private String mUrl;
    private CallBack mCallBack;
    private PageInfo.MediaType mMediaType = PageInfo.MediaType.NOTYPE;

    private int mState = OTHER_STATE;

    public NetThread(String url, CallBack cb, PageInfo.MediaType mt) {
        mUrl = url;
        mCallBack = cb;
        mMediaType = mt;
    }

    @Override
    public void run() {
        super.run();
        String response;
        // An empty response gives NO_RESOURCE_STATE with a null list.
        response = HttpGetUtil.sendGet(mUrl);


        List<Object> l = null;
        if (TextUtils.isEmpty(response)) {
            mState = NO_RESOURCE_STATE;
        } else if (mMediaType == PageInfo.MediaType.FLASH) {
            FlashResultParser mediaResultParser = new FlashResultParser();
            mediaResultParser.parse(response.getBytes(), response.getBytes().length);
            l = mediaResultParser.getFlashInfoList();
        } else if (mMediaType == PageInfo.MediaType.VIDEO) {

            VideoOnlineResultParser videoResultParser = new VideoOnlineResultParser();
            videoResultParser.parse(response.getBytes(), response.getBytes().length);
            l = videoResultParser.getOnlineData();
        }
        if (mCallBack != null) {
            mCallBack.onGetResult(mUrl, l, mState);
        }
    }

}
