/*
 * Builds the cn.pred.raw request from an EParameter holding an EString, and turns the engine's
 * JSON reply into a ResultText. Parsing reads the overall, integrity, accuracy and fluency scores.
 * It then collects one WordEvaluat for each entry of every details[].words array, numbered with a
 * running index. Next it splits chn_input into single characters, numbering every character except
 * the space and ，。！？. Each numbered character is coloured with the grade of the WordEvaluat whose
 * index matches, and the pieces are joined into the display string. A JSONException is printed and
 * the partly filled ResultText is returned.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.CnWordResult;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaCnPredStrategy implements EvalStrategy {

    /**
     * { "coreType":"cn.pred.raw", "refText":"你好", "rank":100, "attachAudioUrl":1,
     * "result":{"details":{"word":1}} }
     *
     * @return JSONObject
     */
    @Override
    public JSONObject createParam(EParameter eParameter) {

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "cn.pred.raw");
            // The parameter's value must be an EString, since any other type throws
            // ClassCastException here, outside the JSONException catch.
            request.put("refText", ((EString) eParameter.get()).get());
            request.put("rank", 100);
            request.put("attachAudioUrl", 1);

            JSONObject result = new JSONObject();
            JSONObject details = new JSONObject();
            details.put("word", 1);
            result.put("details", details);

            request.put("result", result);
        } catch (JSONException e) {
            // On JSONException the request is returned with only the keys put before the failure.
            e.printStackTrace();
        }

        return request;
    }

    @Override
    public ResultText convertToResultText(Result.LanvatiaOfflineResult lanvatiaResult) {
        String textValue = lanvatiaResult.evalResult.text();
        ResultText resultText = new ResultText();
        // Null or blank reply text skips parsing, and the ResultText keeps its defaults.
        if (StringUtil.isNotBlank(textValue)) {
            try {
                JSONObject jsonObject = new JSONObject(textValue);
                // The result, chars and fluency objects are dereferenced without null checks, so
                // the reply must contain them.
                JSONObject result = jsonObject.optJSONObject("result");
                resultText.totalScore = result.optInt("overall");
                resultText.source = result.optJSONObject("chars")
                        .optString("chn_input");
                // The raw source is kept as the result, so it stays in place if a later
                // JSONException stops the colouring step.
                resultText.result = resultText.source;
                resultText.integrity = result
                        .optInt("integrity");
                resultText.accuracy = result.optInt("accuracy");
                JSONObject fluency = result.optJSONObject("fluency");
                resultText.fluency = fluency.optInt("overall");

                JSONArray details = result.optJSONArray("details");
                if (details != null) {
                    // The index runs across all details entries, so details holding 2 and then 3
                    // words give indices 0 to 4.
                    int index = 0;
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject detailsObj = details.getJSONObject(i);
                        JSONArray words = detailsObj.optJSONArray("words");
                        // Each details entry must carry a words array.
                        for (int j = 0; j < words.length(); j++) {
                            JSONObject word = words.getJSONObject(j);
                            CnWordResult wordResult = new CnWordResult();
                            wordResult.setWord(word.optString("chn_char"));
                            wordResult.setPinyin(word.optString("char"));
                            wordResult.setWordScore(word.optInt("score"));
                            wordResult.setTone(word.optInt("tone"));
                            wordResult.setPhn(word.optInt("phn"));
                            wordResult.setToneScore(word.optInt("tonescore"));

                            WordEvaluat wordevaluat = new WordEvaluat();
                            wordevaluat.cnResult = wordResult;
                            wordevaluat.wordEvaluat = ResultText
                                    .getScoreAbc(wordResult.getWordScore());
                            wordevaluat.word = wordResult.getWord();
                            wordevaluat.wordIndex = index;
                            resultText.wordEvaluate.add(wordevaluat);
                            index++;
                        }
                    }
                }

                String evalutestr = "";
                if (resultText.source != null) {
                    // Each character is one unit, and only the space and full-width ，。！？ are left
                    // unnumbered. For "你好，世界" this gives 你=0, 好=1, ，=unnumbered, 世=2, 界=3.
                    char[] chars = resultText.source.toCharArray();
                    ArrayList<Result.MyWord> temp = new ArrayList<Result.MyWord>();
                    int wordIndex = 0;
                    for (int i = 0; i < chars.length; i++) {
                        Result.MyWord myWord = new Result.MyWord();
                        myWord.contnet = String.valueOf(chars[i]);
                        if (myWord.contnet.equals(" ") || myWord.contnet.equals("，")
                                || myWord.contnet.equals("。")
                                || myWord.contnet.equals("！")
                                || myWord.contnet.equals("？")) {
                            myWord.isWord = false;
                        } else {
                            myWord.isWord = true;
                            myWord.indexInWord = wordIndex;
                            wordIndex++;
                        }
                        temp.add(myWord);
                    }

                    for (int i = 0; i < resultText.wordEvaluate.size(); i++) {
                        WordEvaluat object = resultText.wordEvaluate.get(i);
                        for (int j = 0; j < temp.size(); j++) {
                            // Matching is by position only, so the flattened words list must
                            // follow the order of the characters in chn_input. The break makes the
                            // first match take the colour.
                            if (object.wordIndex == temp.get(j).indexInWord) {
                                temp.get(j).contnet = ResultText
                                        .getColorByStep(object.wordEvaluat,
                                                temp.get(j).contnet);
                                break;
                            }
                        }
                    }

                    for (int i = 0; i < temp.size(); i++) {
                        evalutestr += temp.get(i).contnet;
                    }
                }
                // Newlines become <br> for HTML display.
                if (evalutestr != null)
                    resultText.result = evalutestr.replace("\n", "<br>");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }
}
