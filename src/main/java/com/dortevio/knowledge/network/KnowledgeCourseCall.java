/*
 * Describes a GET request that sends a book id and a user id as query values to ApiConfig.BASE_URL
 * and expects a CourseResponse.
 */
package com.dortevio.knowledge.network;

import android.content.Context;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.https.OkHttps;
import com.dortevio.knowledge.data.CourseResponse;
import com.dortevio.netcall.NoahCall;

import okhttp3.OkHttpClient;

@CallGet("/ures/svc/machinesync/getFamouseCourse")
@CallResp(CourseResponse.class)
public class KnowledgeCourseCall extends NoahCall {

    @ParamQuery("bookid")
    private String bookid;
    @ParamQuery("userid")
    private String userid;

    @Override
    protected String onBaseUrl() {
        return ApiConfig.BASE_URL;
    }
    private Context context;
    /**
     * Adjusts the inherited client builder through OkHttps.toHttps using the application context.
     * The context field is set only by the constructor, so it must not be null when the client is
     * built.
     */
    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = super.onHttpClientBuilder();

        OkHttps.toHttps(context.getApplicationContext(),builder);
        return builder;
    }
    public KnowledgeCourseCall(Context context,String bookid, String userid) {
        super();
        this.context = context;
        this.bookid = bookid;
        this.userid = userid;
    }
}
