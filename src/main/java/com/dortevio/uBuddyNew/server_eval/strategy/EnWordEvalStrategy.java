/*
 * Handles English word evaluation with type "word". The reference text comes either from a
 * PhoneParam, which may also supply a phoneme list as JSON, or from a plain EString. The reply
 * becomes the word colored by its overall score.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.PhoneParam;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnWordResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;

public class EnWordEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {

        if (inputParam.get() instanceof PhoneParam) {
            PhoneParam phoneParam = (PhoneParam) inputParam.get();
            // 单词的音素信息
            if (!TextUtils.isEmpty(phoneParam.getWordPhonesJson())) {
                uploadParam.setWordList(phoneParam.getWordPhonesJson());
            }
            uploadParam.setRelText(phoneParam.getRefText());
        } else {
            uploadParam.setRelText(((EString) inputParam.get()).get());
        }
        uploadParam.setEvlType("word");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        // Any failure while parsing, including a reply of the wrong type, yields an empty
        // ResultText instead of an exception.
        try {
            return parseWordResult((SerEvalEnWordResult) result);
        } catch (Exception e) {
            return new ResultText();
        }
    }

    private ResultText parseWordResult(SerEvalEnWordResult result) {
        ResultText r = new ResultText();
        r.source = result.getRelText();
        r.totalScore = result.getOverall();
        r.result = "";
        // The whole word takes one color, chosen from the integer part of the overall score.
        r.result = ResultText.getColorByScore((int) r.totalScore, r.source);
        // A score of 0 or below zeroes fluency and integrity.
        if (r.totalScore <= 0) {
            r.fluency = 0;
            r.integrity = 0;
        }
        r.originalResult = new Gson().toJson(result);
        return r;
    }
}
