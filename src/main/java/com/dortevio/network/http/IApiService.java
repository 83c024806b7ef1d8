/*
 * Declares the Retrofit endpoints, each taking a full URL through @Url so that any address can be
 * called, and each returning an Observable<String>.
 */
package com.dortevio.network.http;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit请求接口
 */

public interface IApiService {
    /**
     * @param url 链接
     * @param map 请求参数
     */
    @GET("")
    Observable<String> get(@Url String url, @QueryMap Map<String, String> map);

    @POST("")
    Observable<String> post(@Url String url, @QueryMap Map<String, String> map);

    @Streaming
    @GET
    Observable<String> downloadFile(@Url String fileUrl);

    @Headers("Content-Type:application/json")
    @POST("")
    Observable<String> postBody(@Url String url, @Body RequestBody requestBody);

    @Multipart
    @POST("")
    Observable<String> upLoadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * Sends the file name as a part named filename, plus one part for each map entry.
     */
    @Multipart
    @POST("")
    Observable<String> uploadFiles(@Url String url, @Part("filename") String fileName, @PartMap
            Map<String, RequestBody> maps);


    /**
     * Unlike post, this sends the parameters in a form-encoded body.
     */
    @FormUrlEncoded
    @POST("")
    Observable<String> postField(@Url String url, @FieldMap Map<String, String> map);
}
