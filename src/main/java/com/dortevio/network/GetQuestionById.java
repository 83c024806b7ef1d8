/*
 * Fetches questions by id with a GET request to a fixed HTTPS host, sending the ids as the "ids"
 * query parameter and passing the reply to a listener. A single shared instance is used.
 * getInstance creates it lazily and stores the latest context; setRequestParams and
 * setCallbackLisener set the query and the receiver; start sends the call. release cancels the
 * call and clears the shared instance, so the next getInstance builds a new one.
 */
package com.dortevio.network;

import android.content.Context;
import android.text.TextUtils;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.https.OkHttps;
import com.dortevio.netcall.NoahCall;

import okhttp3.OkHttpClient;

/**
 * 根据试题id获取试题
 */
@CallGet("/ures/svc/famouseCource/getQuestionByIdsForNew")
@CallResp(MyResponse.class)
public class GetQuestionById extends NoahCall {
    private static volatile GetQuestionById mGetKnowledgeUpdateStateUtilInstance = null;
    private Callback mKnowledgeUpdateStateCallback;
    private Context context;
    @ParamQuery("ids")
    private String ids;


    private CallbackListener mCallbackListener;

    @Override
    protected String onBaseUrl() {
        String baseUrl = "https://newresource.study-res.example"; // url地址
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }

        return "https://newresource.study-res.example";
    }

    /**
     * Configures HTTPS on the client using the context stored by the most recent getInstance call.
     */
    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = super.onHttpClientBuilder();
        OkHttps.toHttps(context,builder);
        return builder;
    }

    private GetQuestionById(){}

    /**
     * Double-checked locking on the volatile field creates a single instance; the context is
     * assigned outside the lock, so concurrent callers overwrite each other's context.
     */
    public static GetQuestionById getInstance(Context context){
        if (mGetKnowledgeUpdateStateUtilInstance == null) {
            synchronized (GetQuestionById.class) {
                if (mGetKnowledgeUpdateStateUtilInstance == null) {
                    mGetKnowledgeUpdateStateUtilInstance = new GetQuestionById();
                }
            }
        }

        mGetKnowledgeUpdateStateUtilInstance.context = context;
        return mGetKnowledgeUpdateStateUtilInstance;
    }

    public void setRequestParams(String ids){
        this.ids = ids;
    }

    public void setCallbackLisener(CallbackListener cl){
        mCallbackListener = cl;
    }

    /**
     * The callback is built once and reused by later starts; each response goes to whichever
     * listener is set when it arrives.
     */
    public void start(){
        setReadTimeout(20);
        setConnectTimeout(20);
        if (mKnowledgeUpdateStateCallback == null) {
            mKnowledgeUpdateStateCallback = new Callback() {
                @Override
                public void onResp(Response response) {
                    if(mCallbackListener != null){
                        mCallbackListener.onKnowledgePackageUpdateResp(response);
                    }
                }
            };
        }

        call(mKnowledgeUpdateStateCallback);


    }

    /**
     * Clears the callback before cancelling and drops the listener, so no later response reaches
     * it.
     */
    public void release(){
        if(mGetKnowledgeUpdateStateUtilInstance != null){
            mKnowledgeUpdateStateCallback = null;
            mGetKnowledgeUpdateStateUtilInstance.cancel();
            mGetKnowledgeUpdateStateUtilInstance = null;
        }
        if(mCallbackListener != null){
            mCallbackListener = null;
        }
    }

    /**
     * 提供给使用者监听的接口
     */
    public interface CallbackListener {
        void onKnowledgePackageUpdateResp(Response response);
    }
}
