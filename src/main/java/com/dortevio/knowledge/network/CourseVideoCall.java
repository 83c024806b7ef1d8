/*
 * Describes a GET request that sends a json string and a user id as query values to
 * ApiConfig.BASE_URL and expects a CourseVideoResponse.
 */
package com.dortevio.knowledge.network;

import android.content.Context;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.https.OkHttps;
import com.dortevio.knowledge.data.CourseVideoResponse;
import com.dortevio.netcall.NoahCall;

import okhttp3.OkHttpClient;

@CallGet("/ures/svc/machinesync/getCousreWordsEx")
@CallResp(CourseVideoResponse.class)
public class CourseVideoCall extends NoahCall {

    @ParamQuery("json")
    private String json;
    @ParamQuery("userid")
    private String userid;

    private Context context;
    @Override
    protected String onBaseUrl() {
        return ApiConfig.BASE_URL;
    }

    /**
     * Same client setup as the other video calls: the inherited builder goes through
     * OkHttps.toHttps with the application context, so a null context passed to the constructor
     * fails here.
     */
    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = super.onHttpClientBuilder();

        OkHttps.toHttps(context.getApplicationContext(),builder);
        return builder;
    }
    public CourseVideoCall(Context context,String json, String userid) {
        super();
        this.context = context;
        this.json = json;
        this.userid = userid;
    }
}
