/*
 * Declares a call with no parameters whose base URL depends on Config.debug: a fixed search test
 * host in debug builds and Config.HOST_CN otherwise.
 */
package com.dortevio.dao;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.dortevio.Config;
import com.dortevio.netcall.NoahCall;

/**
 * 获取搜索开关
 */
@CallGet("/ures/parseService/question/getQuestionControlSearchSwitch")
@CallRespString
public class GetQuestionSearchSwitchDao extends NoahCall {
    @Override
    protected String onBaseUrl() {
        if (Config.debug) {
            return "http://search-test.example";
        } else {
            return Config.HOST_CN;
        }
    }
}
