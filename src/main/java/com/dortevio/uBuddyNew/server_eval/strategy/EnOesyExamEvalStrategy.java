/*
 * Sends an exam-style English task by serializing the EnOesyExamParam payload to JSON as the
 * reference text, with eval type "en.oesy.exam". The server reply becomes a ResultText carrying
 * only fluency, the overall score and the raw JSON.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EnOesyExamParam;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnOesyExamResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;

public class EnOesyExamEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        uploadParam.setRelText(((EnOesyExamParam) inputParam.get()).get().toJson());
        uploadParam.setEvlType("en.oesy.exam");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parseOesyExamResult((SerEvalEnOesyExamResult) result);
    }

    /**
     * Unlike the other strategies, source and result markup stay unset here, and a score of 0 does
     * not zero fluency.
     */
    private ResultText parseOesyExamResult(SerEvalEnOesyExamResult result) {
        ResultText resultText = new ResultText();
        resultText.fluency = result.getFluency();
        resultText.totalScore = result.getOverall();
        resultText.originalResult = new Gson().toJson(result);
        return resultText;
    }

}
