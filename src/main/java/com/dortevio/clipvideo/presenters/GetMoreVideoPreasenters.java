/*
 * Builds the query for a course's units and videos, lets SignCreater add its common fields to the
 * parameters, sends the query as a GET with OkGo and turns the outcome into OnRequestListener
 * calls. OkGo calls onStart first, then onSuccess or onError, and onFinish last, so a listener can
 * open a loading dialog in onStart and close it in onFinish.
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
import com.dortevio.clipvideo.model.MoreVideoModel;
import com.dortevio.clipvideocore.utils.network.GsonUtils;
import com.dortevio.clipvideocore.utils.network.OnRequestListener;
import com.dortevio.clipvideocore.utils.network.SignCreater;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the units and videos of a course for the "more videos" page (MoreVideoModel).
 */
public class GetMoreVideoPreasenters {
    /**
     * Used as the OkGo request tag, so requests started here can be cancelled together by tag with
     * this context.
     */
    private Context mContext;
    private OnRequestListener mOnRequestListener;

    public GetMoreVideoPreasenters(Context context, OnRequestListener onRequestListener) {
        mContext = context;
        mOnRequestListener = onRequestListener;
    }

    /**
     * @param catalogId empty for the unit of the given video
     */
    public void startGetData(String videoId, String catalogId, String courseId, String grade, final boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        // Each null argument becomes "", so the parameter is still sent, only empty.
        params.put("videoid", videoId == null ? "" : videoId);
        params.put("catalogid", catalogId == null ? "" : catalogId);
        params.put("courseid", courseId == null ? "" : courseId);
        params.put("grade", grade == null ? "" : grade);
        params.put("userId", KnowledgeConfig.getInstance().getUserId());
        String contactUrl = Constants.CLIPVIDEO_MORE_VIDEOS;
        // The map SignCreater returns replaces params, so the request carries exactly what it
        // returns.
        params = SignCreater.addCommonDataByAllUrl(Constants.REQUEST_METHOD_GET, contactUrl, params);
        OkGo.<String>get(Constants.CLIPVIDEO_BASE_URL + contactUrl).params(params).tag(mContext).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                if (mOnRequestListener != null) {
                    mOnRequestListener.onStart(showProgress);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                Log.v("LEM", "GetMoreVideoPreasenters onSuccess " + response.body());
                // fromJson yields null for malformed JSON, and Gson also returns null for a null
                // or empty body.
                MoreVideoModel model = GsonUtils.fromJson(response.body(), MoreVideoModel.class);
                if (mOnRequestListener != null) {
                    // A body that parses to null counts as an error, so onSuccess never receives a
                    // null model; flash is always false here.
                    if (model != null) {
                        mOnRequestListener.onSuccess(model, false);
                    } else {
                        mOnRequestListener.onError();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (mOnRequestListener != null) {
                    mOnRequestListener.onError();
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
