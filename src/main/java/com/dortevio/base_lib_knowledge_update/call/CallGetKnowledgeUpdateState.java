/*
 * Describes one GET request for knowledge update information. Class annotations give the response
 * type PackageUpdateInfoEntity, a fixed path and a cacheOnlyTime of 86400, and the request goes to
 * NetUtils.BASE_URL. The eight annotated fields supply the query values; the constructor sets them
 * and updateParameter can replace them in place. The Context is kept only so the HTTP client
 * builder can be passed through OkHttps.toHttps.
 */
package com.dortevio.base_lib_knowledge_update.call;

import android.content.Context;

import com.selvotec.annotation.CallCache;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.base_lib_knowledge_update.entity.PackageUpdateInfoEntity;
import com.dortevio.base_lib_knowledge_update.util.NetUtils;
import com.dortevio.https.OkHttps;
import com.dortevio.netcall.NoahCall;

import okhttp3.OkHttpClient;

@CallResp(PackageUpdateInfoEntity.class)
@CallGet("/knowledgegraph/userBookKnowledge/getKnowlegdeTxt")
@CallCache(cacheOnlyTime = 86400)
public class CallGetKnowledgeUpdateState extends NoahCall {

    /**
     * Used only by onHttpClientBuilder; updateParameter does not change it.
     */
    private Context context;

    @ParamQuery("version") private int version;
    @ParamQuery("machineNo") private String machineNo;
    @ParamQuery("productName") private String productName;
    @ParamQuery("interfaceTag") private String interfaceTag;
    @ParamQuery("appTag") private String appTag;
    @ParamQuery("appVersion") private String appVersion;
    @ParamQuery("userId") private String userId;
    @ParamQuery("sysVer") private String sysVer;

    @Override
    protected String onBaseUrl() {
        return NetUtils.BASE_URL;
    }

    public CallGetKnowledgeUpdateState(Context context, int version, String machineNo, String productName,
                                       String interfaceTag, String appTag, String appVersion, String userId,
                                       String sysVer) {
        this.context = context;
        this.version = version;
        this.machineNo = machineNo;
        this.productName = productName;
        this.interfaceTag = interfaceTag;
        this.appTag = appTag;
        this.appVersion = appVersion;
        this.userId = userId;
        this.sysVer = sysVer;
    }

    /**
     * Starts from the parent's builder and hands it, with the stored context, to OkHttps.toHttps
     * before returning it, so the returned builder has been through that setup.
     */
    @Override
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = super.onHttpClientBuilder();
        OkHttps.toHttps(context,builder);
        return builder;
    }

    /**
     * Overwrites all eight query values at once, so every value must be passed again because none
     * is kept from before.
     */
    public void updateParameter(int version, String machineNo, String productName,
                                String interfaceTag, String appTag, String appVersion,
                                String userId, String sysVer){
        this.version = version;
        this.machineNo = machineNo;
        this.productName = productName;
        this.interfaceTag = interfaceTag;
        this.appTag = appTag;
        this.appVersion = appVersion;
        this.userId = userId;
        this.sysVer = sysVer;
    }
}
