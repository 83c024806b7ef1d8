/*
 * Builds en.sent.score request parameters and turns the reply into a ResultText whose result
 * string is the reference sentence marked up word by word. Scores come from the reply's result
 * object. Each details entry becomes a WordEvaluat holding its position, score, grade, stress flag
 * and tone flag. The reference text is then split into words and punctuation. The nth word of the
 * text is paired with the details entry whose index is n, and the tagged pieces are joined back
 * into one string.
 */
package com.dortevio.uBuddyNew.lanvatia_offline.strategy;

import android.util.Log;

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

public class LanvatiaEnSentStrategy implements EvalStrategy {
    @Override
    public JSONObject createParam(EParameter eParameter) {
        JSONObject param = new JSONObject();
        try {
            param.put("coreType", "en.sent.score");

            param.put("refText", ((EString)eParameter.get()).get());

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
        // source is set before the blank check, so even an empty reply keeps the reference text
        // while result is never assigned.
        result.source = lanvatiaOfflineResult.refText;
        if(StringUtil.isNotBlank(evalResult)){
            try {
                JSONObject jsonObject = new JSONObject(evalResult);
                JSONObject resultObj = jsonObject.optJSONObject("result");

                result.totalScore = resultObj.optInt("overall");
                result.accuracy = resultObj.optInt("accuracy");

                // fluency is a nested object and its overall value is used; accuracy and integrity
                // are read as flat numbers.
                JSONObject fluencyObject = resultObj.optJSONObject("fluency");
                result.fluency = fluencyObject.optInt("overall");

                result.integrity = resultObj.optInt("integrity");

                JSONArray detailsArray = resultObj.optJSONArray("details");
                int index = 0;
                if(detailsArray !=null){
                    for(int i=0;i<detailsArray.length();i++){
                        JSONObject singleObj = detailsArray.getJSONObject(i);

                        WordResult wordResult = new WordResult();
                        wordResult.setWordName(singleObj.optString("char"));
                        wordResult.setWordScore(singleObj.optInt("score"));
                        // These two flags are only stored here; the markup step below tests each
                        // one for the value 1.
                        wordResult.setStressscore(singleObj.optInt("stressscore"));
                        wordResult.setTonescore(singleObj.optInt("tonescore"));


                        WordEvaluat word = new WordEvaluat();
                        word.result = wordResult;
                        word.word = wordResult.getWordName();
                        word.wordIndex = index;
                        result.wordScore += "---" + wordResult.getWordName() + "=" + wordResult.getWordScore();
                        int wordscore = wordResult.getWordScore();
                        Log.v("LEM", "parseResult word.wordScore=" + wordscore);

                        word.wordEvaluat = ResultText.getScoreAbc(wordscore);
                        result.wordEvaluate.add(word);

                        index++;
                    }
                }

                String evalutestr = "";
                if(result.source != null){
                    ArrayList<Result.MyWord> temp = new ArrayList<Result.MyWord>();
                    // Counts only word tokens, so a word's indexInWord is its position among
                    // words, with punctuation and spaces skipped.
                    int wordIndex = 0;
                    // StringTokenizer reads this as a set of single characters, not a regex.
                    // Space, comma, '?', '.', '!' split the text. With returnDelims true,
                    // separators come back as their own tokens.
                    String regEx = " ,?.!";
                    StringTokenizer st = new StringTokenizer(result.source,
                            regEx, true);
                    while (st.hasMoreElements()) {
                        Result.MyWord myword = new Result.MyWord();
                        myword.contnet = new String(st.nextToken());
                        Log.v("LEM", "word.contnet="+myword.contnet);
                        // A token that matches none of the five separators is a word. Each
                        // separator token is kept with isWord false so the sentence can be rebuilt
                        // unchanged.
                        if (!myword.contnet.equals(" ")) {
                            if (!myword.contnet.equals(",")) {
                                if (!myword.contnet.equals(".")) {
                                    if (!myword.contnet.equals("!")) {
                                        if (!myword.contnet.equals("?")) {
                                            myword.isWord = true;
                                            myword.indexInWord = wordIndex;
                                            wordIndex++;
                                        } else {
                                            myword.isWord = false;
                                        }
                                    } else {
                                        myword.isWord = false;
                                    }
                                } else {
                                    myword.isWord = false;
                                }
                            } else {
                                myword.isWord = false;
                            }
                        } else {
                            myword.isWord = false;
                        }
                        temp.add(myword);
                    }

                    // Pairs each details entry with the text word at the same word position. For
                    // "Hi, Tom." the tokens are Hi, comma, space, Tom, period, so entry 0 tags Hi
                    // and entry 1 tags Tom.
                    for (int i = 0; i < result.wordEvaluate.size(); i++) {
                        WordEvaluat word = (WordEvaluat) result.wordEvaluate.get(i);
                        for (int j = 0; j < temp.size(); j++) {
                            if (word.wordIndex == temp.get(j).indexInWord) {
                                temp.get(j).contnet = ResultText.getColorByStep(word.wordEvaluat,
                                        temp.get(j).contnet);
                                // Wrapping order matters: color first, then the stress tag, then a
                                // tone tag outside both. A stressed rising word therefore reads
                                // toneup, stressscore, colored word. Every matched word gets
                                // exactly one tone tag, and it is tonedown whenever tonescore is
                                // not 1.
                                if (word.result.stressscore == 1) {
                                    temp.get(j).contnet = "<stressscore>"+temp.get(j).contnet+"</stressscore>";
                                }
                                if (word.result.tonescore == 1) {
                                temp.get(j).contnet="<toneup>"+temp.get(j).contnet+"</toneup>";
                                } else {
                                temp.get(j).contnet="<tonedown>"+temp.get(j).contnet+"</tonedown>";
                                }

                                // Word positions are unique, so the inner loop can stop after the
                                // first match.
                                break;
                            }
                        }
                    }

                    // Joins the tokens back in their original order; unmatched words and
                    // punctuation pass through as plain text.
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).contnet.equals(" ")) {
                            // Spaces are written as &#160; so the rendered line keeps its spacing.
                            evalutestr = evalutestr + "&#160;";
                        } else {
                            evalutestr = evalutestr + temp.get(i).contnet;
                        }
                    }
                }
                // A zero or negative total score zeroes fluency and integrity, while accuracy and
                // the word markup are kept.
                if (result.totalScore <= 0) {
                    result.fluency = 0;
                    result.integrity = 0;
                }
                // This stays an empty string when source is null.
                result.result = evalutestr;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
