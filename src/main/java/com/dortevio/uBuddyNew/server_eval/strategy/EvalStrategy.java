/*
 * Defines the two steps each evaluation type supplies: filling the upload request from the
 * caller's input, then converting the server's typed reply into a ResultText for display.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;

public interface EvalStrategy {

    /**
     * 构造评测请求接口参数
     */
    void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam);

    /**
     *  构造统一的展示对象，方便给客户端展示
     */
    ResultText convertToResultText(BaseSerEvalResult result);
}
