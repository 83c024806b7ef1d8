/*
 * Sends a praise or unpraise request for one video as an HTTP GET and relays the request's
 * lifecycle to an OnRequestListener. The caller builds the presenter with a context and a
 * listener, then calls startGetData once per video. Each call builds its query from the video id,
 * a praise flag and the current user id, passes it through SignCreater to add common data, and
 * sends it with OkGo. Every OkGo callback forwards to the listener and skips that step when the
 * listener is null.
 */
package com.dortevio.clipvideo.presenters;

import android.content.Context;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dortevio.baseclipvideo.constants.Constants;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.clipvideocore.utils.network.OnRequestListener;
import com.dortevio.clipvideocore.utils.network.SignCreater;

import java.util.HashMap;
import java.util.Map;

public class SetPraiseVideoPresenters {
    private Context mContext;
    private OnRequestListener mOnRequestListener;
    /**
     * Holds the video id of the most recent request; it starts empty and is overwritten on each
     * call.
     */
    private String mVideoId;

    public SetPraiseVideoPresenters(Context context, OnRequestListener onRequestListener) {
        mVideoId = "";
        mContext = context;
        mOnRequestListener = onRequestListener;
    }

    public void startGetData(String videoid, boolean ispraise) {
        Log.v("LEM", "SetPraiseVideoPresenters startGetData videoid=" + videoid+"--userid="+KnowledgeConfig.getInstance().getUserId());
        mVideoId = videoid;
        Map<String, String> params = new HashMap<>();
        params.put("videoid", mVideoId);
        // The flag is sent as the string "1" to praise and "0" to withdraw it.
        if (ispraise) {
            params.put("praise", "1");
        } else {
            params.put("praise", "0");
        }
        params.put("userId", KnowledgeConfig.getInstance().getUserId());
        String contactUrl = Constants.CLIPVIDEO_PRAISE;
        // Common data is added only after all request-specific parameters are in the map, using
        // the GET method and the relative path, and the returned map replaces the original.
        params = SignCreater.addCommonDataByAllUrl(Constants.REQUEST_METHOD_GET, contactUrl, params);
        // Tagging the request with the context lets OkGo cancel it by that tag.
        OkGo.<String>get(Constants.CLIPVIDEO_BASE_URL + contactUrl).params(params).tag(mContext).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                Log.v("LEM", "requestRect onStart " + request.getUrl());
                if (mOnRequestListener != null) {
                    mOnRequestListener.onStart(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.v("LEM", "requestRect praiseText onError response.body()=" + response.body());
                if (mOnRequestListener != null) {
                    mOnRequestListener.onError();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                Log.v("LEM", "requestRect SetPraiseVideoPresenters praiseText onSuccess str=" + str);
                if (mOnRequestListener != null) {
                    mOnRequestListener.onSuccess(str, false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mOnRequestListener != null) {
                    mOnRequestListener.onFinish();
                }
            }
        });
    }
}
