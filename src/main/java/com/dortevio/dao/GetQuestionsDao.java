/*
 * Declares a call that sends a caller-supplied ids string as the "ids" query parameter, using
 * Config.TEST_HOST in debug builds and Config.HOST_CN otherwise.
 */
package com.dortevio.dao;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.Config;
import com.dortevio.netcall.NoahCall;

/**
 * 获题接口
 */

@CallGet("/ures/svc/famouseCource/getQuestionByIdsForNew")
@CallRespString
public class GetQuestionsDao extends NoahCall{

    @ParamQuery("ids")
    private String ids;


    /**
     * Stored exactly as given, with no null check or formatting.
     */
    public GetQuestionsDao(String ids) {
        this.ids = ids;
    }


    @Override
    protected String onBaseUrl() {
        if (Config.debug) {
            return Config.TEST_HOST;
        } else {
            return Config.HOST_CN;
        }
    }
}
