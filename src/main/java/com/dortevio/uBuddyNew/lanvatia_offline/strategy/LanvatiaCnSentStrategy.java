/*
 * Builds the cn.sent.raw request with rank 100, and turns the reply into a ResultText. It takes
 * the overall, integrity, accuracy and fluency.overall scores, sets source from
 * result.chars.chn_input, and adds one WordEvaluat per details entry. It then numbers the
 * characters of the source, colours each one with the grade of the matching WordEvaluat, and joins
 * them into an HTML string. In that string spaces become non-breaking entities.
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

public class LanvatiaCnSentStrategy implements EvalStrategy {

    /**
     * <p>
     * { "coreType" :"cn.sent.raw", "refText": "你好", "rank": 100 }
     */
    @Override
    public JSONObject createParam(EParameter eParameter) {

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "cn.sent.raw");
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
                // The result, chars and fluency objects are dereferenced without null checks, so
                // the reply must contain them.
                resultText.source = result.optJSONObject("chars")
                        .optString("chn_input");

                resultText.integrity = result.optInt("integrity");
                resultText.accuracy = result.optInt("accuracy");
                JSONObject fluency = result.optJSONObject("fluency");
                resultText.fluency = fluency.optInt("overall");

                JSONArray details = result.optJSONArray("details");
                if (details != null) {
                    int index = 0;
                    for (int i = 0; i < details.length(); i++) {
                        // 整句评测
                        CnWordResult wordResult = new CnWordResult();
                        JSONObject objectDetail = details.getJSONObject(i);

                        wordResult.setWord(objectDetail.optString("chn_char"));
                        // getString throws JSONException when "char" is missing, which skips the
                        // rest of parsing, including the assignment of result.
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
                        // The index equals i, and the colouring step pairs it with the i-th
                        // numbered character.
                        wordevaluat.wordIndex = index;
                        resultText.wordEvaluate.add(wordevaluat);
                        index++;
                    }
                }

                String evalutestr = "";
                if (resultText.source != null) {
                    //原句，有中文、数字、中文标点
                    char[] chars = resultText.source.toCharArray();
                    //处理好的句子，pinyin["你"], pinyin["好"]
                    ArrayList<Result.MyWord> temp = new ArrayList<Result.MyWord>();
                    int wordIndex = 0;
                    for (int i = 0; i < chars.length; i++) {
                        Result.MyWord myWord = new Result.MyWord();
                        myWord.contnet = String.valueOf(chars[i]);
                        // Only the space and the full-width marks ，。！？ are left unnumbered.
                        // Half-width , . ! ? and digits are numbered like characters, so they use
                        // up an index. In "好,的" the character 的 gets index 2.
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

                    //wordEvaluate里汉字和temp的汉字是一一对应的，将等级赋予temp
                    for (int i = 0; i < resultText.wordEvaluate.size(); i++) {
                        WordEvaluat object = resultText.wordEvaluate.get(i);
                        for (int j = 0; j < temp.size(); j++) {
                            // The break makes the first numbered character with the same index
                            // take the colour.
                            if (object.wordIndex == temp.get(j).indexInWord) {
                                temp.get(j).contnet = ResultText
                                        .getColorByStep(object.wordEvaluat,
                                                temp.get(j).contnet);
                                break;
                            }
                        }
                    }

                    //给temp各个汉字系数不一的颜色之后，转换成字符串
                    for (int i = 0; i < temp.size(); i++) {
                        // Spaces become &#160; so HTML rendering keeps them instead of collapsing
                        // them.
                        if (temp.get(i).contnet.equals(" ")) {
                            evalutestr += "&#160;";
                        } else {
                            evalutestr += temp.get(i).contnet;
                        }
                    }
                }
                // Result is only set here, so after a JSONException it keeps its default rather
                // than the source. Unlike the word-by-word loop, newlines are not turned into
                // <br>.
                resultText.result = evalutestr;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }
}
