/*
 * Builds the cn.word.raw request with rank 100, and reads the reply's overall score and
 * chars.chn_input into a ResultText, using that input as both source and result. It adds one
 * WordEvaluat per details entry, carrying the char, pinyin, score, tone, phn and tonescore values
 * and a grade from getScoreAbc. No fluency, accuracy or integrity is read, and no coloured string
 * is built.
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

public class LanvatiaCnWordStrategy implements EvalStrategy {

    /**
     * <p>
     * { "coreType" :"cn.word.raw", "refText": "你好", "rank": 100 }
     */
    @Override
    public JSONObject createParam(EParameter eParameter) {

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "cn.word.raw");
            // The parameter's value must be an EString, or the cast throws ClassCastException
            // outside the catch.
            request.put("refText", ((EString) eParameter.get()).get());
            request.put("rank", 100);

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
                JSONObject result = jsonObject.optJSONObject("result");
                resultText.totalScore = result.optInt("overall");
                // The result and chars objects must be present, since neither is null-checked.
                resultText.source = result.optJSONObject("chars")
                        .optString("chn_input");
                resultText.result = resultText.source;

                JSONArray details = result.optJSONArray("details");
                if (details != null) {
                    for (int i = 0; i < details.length(); i++) {
                        CnWordResult wordResult = new CnWordResult();
                        JSONObject objectDetail = details.getJSONObject(i);

                        wordResult.setWord(objectDetail.optString("chn_char"));
                        // getString throws JSONException when "char" is missing, which ends the
                        // loop. Entries already added are kept.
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
                        // wordIndex is not assigned here, so every entry keeps WordEvaluat's
                        // default value.
                        resultText.wordEvaluate.add(wordevaluat);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }
}
