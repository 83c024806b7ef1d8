/*
 * Builds en.word.score request parameters and converts the reply into a ResultText for a single
 * word. Unlike the sentence strategies, the per-item list is built from the phones inside each
 * details entry, flattened across all entries. The displayed result is colored by the total score
 * rather than per item.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.parse.WordResult;
import com.dortevio.uBuddyNew.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaEnWordStrategy implements EvalStrategy {
    @Override
    public JSONObject createParam(EParameter eParameter) {
        JSONObject param = new JSONObject();
        try {
            param.put("coreType", "en.word.score");
            // As in the other English strategies, eParameter.get() must hold an EString or the
            // cast throws.
            param.put("refText", ((EString) eParameter.get()).get());
            param.put("rank", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public ResultText convertToResultText(Result.LanvatiaOfflineResult lanvatiaOfflineResult) {
        String evalResult =lanvatiaOfflineResult.evalResult.text();
        ResultText result = new ResultText();
        if(StringUtil.isNotBlank(evalResult)){
            try {
                JSONObject jsonObject = new JSONObject(evalResult);
                JSONObject resultObj = jsonObject.optJSONObject("result");
                result.totalScore = resultObj.optInt("overall");
                // source is copied from refText only inside the non-blank branch, so a blank reply
                // leaves it unset when the coloring step below runs.
                result.source = lanvatiaOfflineResult.refText;
                JSONArray detailsArray = resultObj.optJSONArray("details");
                //先解析details
                if(detailsArray !=null){
                    for(int j =0;j<detailsArray.length();j++){
                        JSONObject singleObj = detailsArray.getJSONObject(j);
                        JSONArray phonesArray = singleObj.optJSONArray("phone");
                        if (phonesArray !=null){
                            //逐个音素做解析
                            for(int i=0;i<phonesArray.length();i++){
                                JSONObject eachObj = phonesArray.getJSONObject(i);

                                WordResult wordResult = new WordResult();
                                wordResult.wordName = eachObj.optString("char");
                                wordResult.wordScore = eachObj.optInt("score");

                                WordEvaluat wordEvaluat = new WordEvaluat();
                                wordEvaluat.result = wordResult;
                                wordEvaluat.wordEvaluat = ResultText.getScoreAbc(wordResult.wordScore);
                                wordEvaluat.word = wordResult.wordName;

                                result.wordEvaluate.add(wordEvaluat);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not parsing happened. The total score is cast to int and passed with
        // source to getColorByScore to build the displayed string.
        result.result = ResultText.getColorByScore((int) result.totalScore,result.source);
        return result;
    }


}
