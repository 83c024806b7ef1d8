/*
 * Builds the cn.rec.raw request with use_details set, and reads the reply into a ResultText. It
 * takes the overall, accuracy, integrity and fluency.overall scores. The recognised text from
 * result.rec becomes both source and result. It then adds one WordEvaluat per details entry, each
 * graded through getScoreAbc and numbered in order. No coloured display string is built, so result
 * stays the plain recognised text.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.CnWordResult;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaCnSentRecStrategy implements EvalStrategy {

    /**
     * <p>
     * { "coreType" :"cn.rec.raw", "refText":
     * "今天天气真好", "result": {"use_details":1} }
     */
    @Override
    public JSONObject createParam(EParameter eParameter) {

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "cn.rec.raw");
            // The parameter's value must be an EString, or the cast throws ClassCastException
            // outside the catch.
            request.put("refText", ((EString) eParameter.get()).get());

            JSONObject result = new JSONObject();
            result.put("use_details", 1);

            request.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }

    @Override
    public ResultText convertToResultText(Result.LanvatiaOfflineResult lanvatiaResult) {
        String textValue = lanvatiaResult.evalResult.text();
        ResultText resultText = new ResultText();

        // Null or blank reply text returns a ResultText with default values.
        if (StringUtil.isNotBlank(textValue)) {
            try {
                JSONObject jsonObject = new JSONObject(textValue);
                // The result and fluency objects must be present, since neither is null-checked.
                JSONObject result = jsonObject.optJSONObject("result");
                resultText.totalScore = result.optInt("overall");
                resultText.accuracy = result.optInt("accuracy");
                resultText.integrity = result.optInt("integrity");
                JSONObject fluency = result.optJSONObject("fluency");
                resultText.fluency = fluency.optInt("overall");

                // optString gives "" when rec is missing.
                resultText.source = result.optString("rec");
                resultText.result = resultText.source;

                JSONArray details = result.optJSONArray("details");
                if (details != null) {
                    int index = 0;
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject objectDetail = details.getJSONObject(i);

                        CnWordResult wordResult = new CnWordResult();
                        wordResult.setWord(objectDetail.optString("chn_char"));
                        // getString throws JSONException when "char" is absent, which ends the
                        // loop. Entries already added stay in wordEvaluate.
                        wordResult.setPinyin(objectDetail.getString("char"));
                        wordResult.setWordScore(objectDetail.optInt("score"));
                        wordResult.setTone(objectDetail.optInt("tone"));
                        wordResult.setPhn(objectDetail.optInt("phn"));
                        wordResult.setToneScore(objectDetail.optInt("tonescore"));

                        WordEvaluat wordevaluat = new WordEvaluat();
                        wordevaluat.cnResult = wordResult;
                        wordevaluat.wordEvaluat = ResultText
                                .getScoreAbc(wordResult.getWordScore());
                        wordevaluat.word = wordResult.getWord();
                        // Each details entry yields exactly one WordEvaluat, so index equals i.
                        wordevaluat.wordIndex = index;
                        resultText.wordEvaluate.add(wordevaluat);
                        index++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }
}
