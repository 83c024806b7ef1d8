/*
 * Same flow as the raw Chinese word strategy, but the request uses eval type "cnwordscore". The
 * reply becomes a ResultText whose markup is the full reference text in a single color chosen from
 * the overall score.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalCnWordResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;

public class CnWordPinyinEvalStrategy implements EvalStrategy {


    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        // A non-EString payload fails here with ClassCastException.
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("cnwordscore");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parseWordResult((SerEvalCnWordResult) result);
    }

    private ResultText parseWordResult(SerEvalCnWordResult result) {
        ResultText r = new ResultText();
        r.source = result.getRelText();
        r.totalScore = result.getOverall();
        r.result = "";
        // The whole word gets one color, because only the overall score is used and no
        // per-character detail is read.
        r.result = ResultText.getColorByScore((int) r.totalScore, r.source);
        // An overall score of 0 or below forces fluency and integrity to 0.
        if (r.totalScore <= 0) {
            r.fluency = 0;
            r.integrity = 0;
        }
        r.originalResult = new Gson().toJson(result);
        return r;
    }

}
