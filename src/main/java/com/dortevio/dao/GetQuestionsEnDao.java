/*
 * Declares the AiStudy variant of the ids lookup: the ids string goes out as the "ids" query
 * parameter, on Config.TEST_HOST in debug builds and Config.HOST_CN otherwise.
 */
package com.dortevio.dao;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.Config;
import com.dortevio.netcall.NoahCall;

@CallGet("/ures/svc/famouseCource/getQuestionByIdsForAiStudy")
@CallRespString
public class GetQuestionsEnDao extends NoahCall {

    @ParamQuery("ids")
    private String ids;


    /**
     * Stored as given, without any check.
     */
    public GetQuestionsEnDao(String ids) {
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
