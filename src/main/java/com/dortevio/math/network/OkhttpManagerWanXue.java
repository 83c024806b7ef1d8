/*
 * Keeps one lazily built Retrofit client for the content service at BaseUrl and declares that
 * service's endpoints. getInstance creates the instance on first call. getRequestCall builds the
 * IRequestCall proxy on first use, with 30-second connect and read timeouts and Gson conversion,
 * and returns the same proxy afterwards. Each endpoint returns a plain Retrofit Call whose body is
 * a Message: a code, msg and data envelope whose data type depends on the endpoint.
 */
package com.dortevio.math.network;

import com.dortevio.math.model.BookData;
import com.dortevio.math.model.ChapterData;
import com.dortevio.math.model.ClassifyModel;
import com.dortevio.math.model.QuestionModel;
import com.dortevio.math.model.WeiKeVideoData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class OkhttpManagerWanXue {
    private static final String TAG = "OkhttpManagerWanXue";
    public static OkhttpManagerWanXue instance;
    /**
     * Read only when the proxy is first built, so changing it after the first getRequestCall has
     * no effect on requests.
     */
    public static String BaseUrl = "https://content-api.example/";

    public static OkhttpManagerWanXue getInstance() {
        if (null == instance)
            instance = new OkhttpManagerWanXue();
        return instance;
    }

    private IRequestCall requestCall;

    /**
     * The content service's calls on BaseUrl.
     */
    public IRequestCall getRequestCall() {
        if (requestCall == null) {
            // No call adapter is registered here, so every IRequestCall method has to return Call,
            // unlike the RxJava-based AI client.
            requestCall = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IRequestCall.class);
        }
        return requestCall;
    }

    /**
     * Gson fills data with the type given by each endpoint's declared return type, such as a List
     * of BookData for the search calls.
     */
    public static class Message<T> {
        private int code;
        private String msg;
        private T data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }

    public interface IRequestCall {
        @GET("content/classify")
        Call<Message<ClassifyModel>> getClassify(@Query("token") String token);

        @POST("api-client/login/license")
        Call<Message<Object>> license(@Body Map<String, Object> map);

        @GET("question/listChaptersBatch")
        Call<Message<List<WeiKeVideoData>>> listChaptersBatch(@Query("ids") String ids, @Query("token") String token);

        @GET("content/chapters")
        Call<Message<List<ChapterData>>> listChapters(@Query("id") String bookId, @Query("token") String token);

        /**
         * Each map entry becomes a query parameter, so the caller chooses the search filters by
         * the keys it puts in.
         */
        @GET("content/search")
        Call<Message<List<BookData>>> searchBookFromClassify(@QueryMap Map<String, Object> map);

        @GET("content/book/search")
        Call<Message<List<BookData>>> searchBookFromName(@QueryMap Map<String, Object> map);

        /**
         * Both searchQuestion overloads post to the same path with token and text as query
         * parameters; this one sends no body.
         */
        @POST("question/searchPhoto")
        Call<Message<QuestionModel>> searchQuestion(@Query("token") String weikeToken, @Query("text") String imageUrl);

        /**
         * This overload adds the file as a multipart part alongside the same query parameters.
         */
        @Multipart
        @POST("question/searchPhoto")
        Call<Message<QuestionModel>> searchQuestion(@Query("token") String weikeToken,
                                                    @Query("text") String imageUrl,
                                                    @Part MultipartBody.Part file);
    }
}
