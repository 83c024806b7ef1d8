/*
 * Builds request parameters for the en.sent.rec core type and turns the JSON reply into a
 * ResultText. The reply's rec text becomes both the source and the displayed result. Each details
 * entry becomes one scored, graded word, in reply order.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.parse.WordResult;
import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.dortevio.uBuddyNew.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaEnSentRecStrategy implements EvalStrategy {
    @Override
    public JSONObject createParam(EParameter eParameter) {
        JSONObject param = new JSONObject();
        try {
            param.put("coreType", "en.sent.rec");
            // eParameter.get() must hold an EString. Anything else throws a ClassCastException,
            // which the JSONException catch does not handle.
            param.put("refText", ((EString)eParameter.get()).get());
            JSONObject json_result = new JSONObject();
            json_result.put("use_details",1);
            param.put("result",json_result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public ResultText convertToResultText(Result.LanvatiaOfflineResult lanvatiaOfflineResult) {
        String evalResult =lanvatiaOfflineResult.evalResult.text();
        ResultText result = new ResultText();
        // A blank reply skips parsing and returns the fresh ResultText untouched.
        if(StringUtil.isNotBlank((evalResult))){
            try {
                JSONObject jsonObject = new JSONObject(evalResult);
                JSONObject resultObj = jsonObject.optJSONObject("result");
                // totalScore comes from the conf key here, not from overall as in the other
                // English strategies.
                result.totalScore = resultObj.optInt("conf");
                result.source = resultObj.optString("rec");
                result.result = result.source;

                JSONArray detailsArray = resultObj.optJSONArray("details");
                //逐个做转换
                int index = 0;
                if(detailsArray !=null){
                    for(int i =0;i<detailsArray.length();i++){
                        JSONObject singleObj = detailsArray.getJSONObject(i);

                        WordResult wordResult = new WordResult();
                        wordResult.setWordName(singleObj.optString("char"));
                        wordResult.setWordScore(singleObj.optInt("score"));
                        WordEvaluat word = new WordEvaluat();

                        word.result = wordResult;
                        word.word = wordResult.getWordName();
                        word.wordIndex = index;
                        // Appends one segment per word, so entries hello 85 and world 60 add
                        // ---hello=85---world=60.
                        result.wordScore += "---" + wordResult.getWordName() + "=" + wordResult.getWordScore();
                        int wordscore = wordResult.getWordScore();
                        AILog.i("LEM", "parseResult word.wordScore=" + wordscore);

                        // The grade is derived from the word score by ResultText.getScoreAbc, the
                        // same as in the other strategies.
                        word.wordEvaluat = ResultText.getScoreAbc(wordscore);
                        result.wordEvaluate.add(word);

                        index++;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
