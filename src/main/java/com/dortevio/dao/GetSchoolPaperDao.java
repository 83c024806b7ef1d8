/*
 * Declares a call that sends a paper id and an update timestamp as the "paperId" and "updateDate"
 * query parameters.
 */
package com.dortevio.dao;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.Config;
import com.dortevio.netcall.NoahCall;

@CallGet("/ures/svc/elitePaper/getPaperInfoByPaperId")
@CallRespString
public class GetSchoolPaperDao extends NoahCall {
    @ParamQuery("paperId")
    private String paperId;
    @ParamQuery("updateDate")
    private long updateDate;

    public GetSchoolPaperDao(String paperId, long updateDate) {
        this.paperId = paperId;
        this.updateDate = updateDate;
    }


    @Override
    protected String onBaseUrl() {
        // Unlike the question calls, this one uses Config.TEST_HOST_JP in debug builds and
        // Config.HOSTS otherwise.
        if (Config.debug) {
            return Config.TEST_HOST_JP;
        } else {
            return Config.HOSTS;
        }
    }
}
