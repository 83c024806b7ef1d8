/*
 * Describes a POST request that sends relTutCode, unit and user id as query values to
 * ApiConfig.BASE_URL, with the reply mapped to EnVideoResponse.
 */
package com.dortevio.knowledge.network;

import android.content.Context;

import com.selvotec.annotation.CallPost;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.https.OkHttps;
import com.dortevio.knowledge.data.EnVideoResponse;
import com.dortevio.netcall.NoahCall;

import okhttp3.OkHttpClient;

@CallPost(value = "/ures/svc/primarySyncLearning/getVideoByCatalogId")
@CallResp(EnVideoResponse.class)
public class EnVideoCall extends NoahCall {
    @ParamQuery("relTutCode")
    private String relTutCode;
    @ParamQuery("unit")
    private String unit;
    @ParamQuery("userid")
    private String userid;

    private Context context;

    @Override
    protected String onBaseUrl() {
        return ApiConfig.BASE_URL;
    }
    /**
     * Passes the inherited builder and the application context to OkHttps.toHttps before handing
     * the builder back. This needs the non-null context saved by the constructor.
     */
    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = super.onHttpClientBuilder();

        OkHttps.toHttps(context.getApplicationContext(),builder);
        return builder;
    }

    public EnVideoCall(Context context,String relTutCode, String unit, String userid) {
        super();
        this.context = context;
        this.relTutCode = relTutCode;
        this.unit = unit;
        this.userid = userid;
    }

}
