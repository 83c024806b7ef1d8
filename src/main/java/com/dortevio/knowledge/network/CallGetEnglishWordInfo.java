/*
 * Describes a GET request for English word data. The annotations give the endpoint path and the
 * EnglishWordInfoEntity response type, the three @ParamQuery fields set by the constructor carry
 * the query values, and onBaseUrl points the call at ApiConfig.EN_URL instead of BASE_URL.
 */
package com.dortevio.knowledge.network;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.knowledge.data.EnglishWordInfoEntity;
import com.dortevio.netcall.NoahCall;

@CallGet("rsi/svc/pointstudy/getWordByCatalogId")
@CallResp(EnglishWordInfoEntity.class)
public class CallGetEnglishWordInfo extends NoahCall {
    @ParamQuery("relTutCode")
    private String relTutCode;
    @ParamQuery("catalogId")
    private String catalogId;
    @ParamQuery("userid")
    private String userId;

    @Override
    protected String onBaseUrl() {
        return ApiConfig.EN_URL;
    }

    public CallGetEnglishWordInfo(String relTutCode, String catalogId, String userId) {
        super();
        this.relTutCode = relTutCode;
        this.catalogId = catalogId;
        this.userId = userId;
    }
}
