/*
 * Builds the en.pred.exam request, putting the reference text under refText.lm, and turns the
 * reply into a ResultText. Source comes from the result object's own refText, not from the reply.
 * The overall, accuracy, fluency and integrity scores are read as plain integers. Each details
 * entry gives a WordEvaluat and an entry in the wordScore trace string. The source is then
 * tokenised into words and separators, and each word token is coloured with the grade of the
 * WordEvaluat at the same position. When the overall score is zero or less, fluency and integrity
 * are forced to zero.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.parse.WordResult;
import com.dortevio.uBuddyNew.util.StringUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaEnPredStrategy implements EvalStrategy {

    /**
     * { "coreType":"en.pred.exam", "refText":{"lm":"hello world"},
     * "rank":100, "precision":0.5, "client_params" :
     * { "ext_subitem_rank4":0, "ext_word_details":1 } }
     *
     * @return JSONObject
     */
    @Override
    public JSONObject createParam(EParameter eParameter) {

        JSONObject request = new JSONObject();
        try {
            request.put("coreType", "en.pred.exam");
            JSONObject refTextObj = new JSONObject();
            // CR and LF are deleted without a space in their place, so "good\r\nday" is sent as
            // "goodday".
            refTextObj.put("lm", ((EString) eParameter.get()).get()
                    .replaceAll("\r", "").replaceAll("\n", ""));
            request.put("refText", refTextObj);
            request.put("rank", 100);
            request.put("precision", 0.5);

            JSONObject clientPrams = new JSONObject();
            clientPrams.put("ext_subitem_rank4", 0);
            clientPrams.put("ext_word_details", 1);
            request.put("client_params", clientPrams);
        } catch (JSONException e) {
            // On JSONException the request keeps only the keys put before the failure.
            e.printStackTrace();
        }

        return request;
    }

    @Override
    public ResultText convertToResultText(Result.LanvatiaOfflineResult lanvatiaResult) {
        String textValue = lanvatiaResult.evalResult.text();
        ResultText resultText = new ResultText();

        // Source is set before the blank check, so even an empty reply returns the reference text
        // as source.
        resultText.source = lanvatiaResult.refText;

        if (StringUtil.isNotBlank(textValue)) {
            try {
                JSONObject jsonObject = new JSONObject(textValue);
                JSONObject result = jsonObject.optJSONObject("result");
                resultText.totalScore = result.optInt("overall");
                resultText.accuracy = result.optInt("accuracy");
                // Fluency here is a plain integer on result, not a nested object.
                resultText.fluency = result.optInt("fluency");
                resultText.integrity = result.optInt("integrity");

                JSONArray details = result.optJSONArray("details");
                if (details != null) {
                    int index = 0;
                    for (int i = 0; i < details.length(); i++) {
                        WordResult wordResult = new WordResult();
                        JSONObject objectDetail = details.getJSONObject(i);

                        wordResult.setWordName(objectDetail.optString("text"));
                        wordResult.setWordScore(objectDetail.optInt("score"));
                        WordEvaluat wordevaluat = new WordEvaluat();
                        wordevaluat.result = wordResult;
                        wordevaluat.word = wordResult.wordName;
                        wordevaluat.wordIndex = index;
                        // Appends a trace per word, for example "---hello=80---world=75".
                        resultText.wordScore += "---"
                                + wordResult.wordName + "="
                                + wordResult.wordScore;
                        wordevaluat.wordEvaluat = ResultText
                                .getScoreAbc(wordResult.wordScore);
                        resultText.wordEvaluate.add(wordevaluat);
                        index++;
                    }
                }

                String evalutestr = "";
                if (resultText.source != null) {
                    // StringTokenizer treats every character of regEx as a delimiter. Spaces are
                    // delimiters too, so "hello world." gives the tokens "hello", " ", "world" and
                    // ".".
                    String regEx = ",?.!！？。 ";
                    StringTokenizer st = new StringTokenizer(resultText.source,
                            regEx, true);
                    ArrayList<Result.MyWord> temp = new ArrayList<Result.MyWord>();
                    // Only word tokens get an index, and that index is matched to details by
                    // position. So "Hi, you" gives Hi=0, ","=unnumbered, " "=unnumbered, you=1.
                    // The reply's details must list words in the same order. Characters outside
                    // regEx stay inside a token, so "it's" or "a;b" each count as one word.
                    int wordIndex = 0;
                    while (st.hasMoreElements()) {
                        Result.MyWord myWord = new Result.MyWord();
                        myWord.contnet = new String(st.nextToken());

                        if (myWord.contnet.equals(",")
                                || myWord.contnet.equals(".")
                                || myWord.contnet.equals("!")
                                || myWord.contnet.equals("?")
                                || myWord.contnet.equals("！")
                                || myWord.contnet.equals("？")
                                || myWord.contnet.equals("。")
                                || myWord.contnet.equals(" ")) {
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
                            // The break makes the first token with the same index take the colour.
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

                // A total score of zero or less means no usable speech, so the sub-scores are
                // cleared, for example overall 0 with fluency 60 ends with fluency 0.
                if (resultText.totalScore <= 0) {
                    resultText.fluency = 0;
                    resultText.integrity = 0;
                }

                // Newlines are not delimiters, so they stay inside tokens and are then turned into
                // <br> for HTML display.
                if (evalutestr != null)
                    resultText.result = evalutestr.replace("\n", "<br>");

                if (resultText.totalScore <= 0) {
                    resultText.fluency = 0;
                    resultText.integrity = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultText;
    }
}
