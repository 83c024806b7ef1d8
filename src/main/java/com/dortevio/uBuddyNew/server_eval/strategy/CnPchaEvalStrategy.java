/*
 * Prepares requests and converts responses for the "cn.rec.raw" evaluation type. fillRequestParam
 * first strips one trailing "|" from the input text in place, then sets the text as the reference
 * text. convertToResultText copies the recognized text and scores from a SerEvalCnSentRecResult
 * into a ResultText.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalCnSentRecResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;
import com.dortevio.uBuddyNew.util.StringUtil;

/**
 * Description : 中文句子识别评测参数设置类
 */

public class CnPchaEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        // processForParam writes back into inputParam, so the caller's EString loses the trailing
        // "|" too. Only one is removed, so "a||" becomes "a|". Blank text is left untouched.
        processForParam(inputParam);
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("cn.rec.raw");
    }

    // 去掉文本末尾的 "|"
    private void processForParam(EParameter inputParam) {
        String arrayContent = ((EString) inputParam.get()).get();
        if (StringUtil.isNotBlank(arrayContent) && arrayContent.endsWith("|")) {
            arrayContent = arrayContent.substring(0, arrayContent.length() - 1);
            ((EString) inputParam.get()).set(arrayContent);
        }
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parseCnPchaResult((SerEvalCnSentRecResult) result);
    }

    /**
     * 中文标准读音评测返回结果数据转化
     *
     * @param result
     * @return
     */
    private ResultText parseCnPchaResult(SerEvalCnSentRecResult result) {
        ResultText resultText = new ResultText();
        // The recognized text fills both source and result, so no per-character coloring is built.
        // originalResult keeps the whole response as JSON.
        resultText.source = result.getRec();
        resultText.result = result.getRec();
        resultText.accuracy = result.getAccuracy();
        resultText.integrity = result.getIntegrity();
        resultText.totalScore = result.getOverall();
        resultText.originalResult = new Gson().toJson(result);
        return resultText;
    }
}
