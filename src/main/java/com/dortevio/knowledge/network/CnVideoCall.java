/*
 * Describes a POST request that sends a numeric id and a user id as query values against
 * ApiConfig.BASE_URL, with the reply mapped to VideoResponse.
 */
package com.dortevio.knowledge.network;

import android.content.Context;

import com.selvotec.annotation.CallPost;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.selvotec.core.SendData;
import com.dortevio.https.OkHttps;
import com.dortevio.knowledge.data.VideoResponse;
import com.dortevio.netcall.NoahCall;

import okhttp3.OkHttpClient;

@CallPost(value = "/ures/differentCourse/getYuwenVideo")
@CallResp(VideoResponse.class)
public class CnVideoCall extends NoahCall {
    @ParamQuery("id")
    private long id;
    @ParamQuery("userid")
    private String userid;

    private Context context;

    /**
     * Takes the builder from NoahCall and passes it, with the application context, to
     * OkHttps.toHttps before returning it. The context stored by the constructor must be non-null,
     * or this throws NullPointerException when the client is built.
     */
    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = super.onHttpClientBuilder();

        OkHttps.toHttps(context.getApplicationContext(),builder);
        return builder;
    }

    @Override
    protected String onBaseUrl() {
        return ApiConfig.BASE_URL;
    }

    @Override
    protected void onInterceptCall(SendData execute) {
        super.onInterceptCall(execute);
    }

    public CnVideoCall(Context context,long id, String userid) {
        super();
        this.context = context;
        this.id = id;
        this.userid = userid;
    }
}
