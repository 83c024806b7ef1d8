/*
 * Handles English sentence evaluation: the request sends the reference text with type "sentence",
 * and the reply becomes per-word grades and HTML markup of the sentence. The server's word details
 * are graded in order, and the source is split into word tokens and separator tokens. The n-th
 * graded detail is applied to the n-th word token by shared index, wrapping it in color, stress
 * and tone tags. All tokens are then rejoined.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.parse.WordResult;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnSentenceResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 英文句子评测
 */
public class EnSentEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("sentence");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parseSentenceResult((SerEvalEnSentenceResult) result);
    }

    private ResultText parseSentenceResult(SerEvalEnSentenceResult result) {
        ResultText r = new ResultText();
        r.source = result.getRelText();
        r.integrity = result.getIntegrity();
        r.fluency = result.getFluencyOverall();
        r.accuracy = result.getAccuracy();
        r.originalResult = new Gson().toJson(result);
        // index numbers the details in server order; it must line up with the word-token numbering
        // below for the right word to be styled.
        int index = 0;
        if (result.getDetails() != null) {
            for (SerEvalEnSentenceResult.Detail word : result.getDetails()) {
                WordResult wordResult = new WordResult();
                wordResult.setWordName(word.getWord());
                wordResult.setWordScore(word.getScore());
                wordResult.setStressscore(word.getStressScore());
                wordResult.setTonescore(word.getToneScore());
                WordEvaluat wordevaluat = new WordEvaluat();
                wordevaluat.result = wordResult;
                wordevaluat.word = word.getWord();
                wordevaluat.wordIndex = index;
                r.wordScore = r.wordScore + "---" + word.getWord() + "="
                        + word.getScore();
                int wordscore = word.getScore();// 单词评分

                AILog.i("LEM", "parseResult word.wordScore=" + word.getScore());
                wordevaluat.wordEvaluat = ResultText.getScoreAbc(wordscore);
                r.wordEvaluate.add(wordevaluat);
                index++;
            }
        }
        r.totalScore = result.getOverall();
        String evalutestr = "";
        // When the source is null no tokens are built, and result stays an empty string.
        if (r.source != null) {
            ArrayList<Result.MyWord> temp = new ArrayList<Result.MyWord>();
            int wordIndex = 0;
            // StringTokenizer treats each character here as a delimiter; this is not a regex. Each
            // delimiter here is also listed as a separator below.
            String regEx = " ,?.!";
            // Passing true returns each delimiter as its own token, so punctuation and spaces are
            // kept and the sentence can be rebuilt exactly.
            StringTokenizer st = new StringTokenizer(r.source, regEx, true);
            while (st.hasMoreElements()) {
                Result.MyWord word = new Result.MyWord();
                word.contnet = new String(st.nextToken());
                AILog.i("LEM", "word.contnet=" + word.contnet);
                if (word.contnet.equals(" ") || word.contnet.equals(",")
                        || word.contnet.equals(".") || word.contnet.equals("!")
                        || word.contnet.equals("?")) {
                    word.isWord = false;

                } else {
                    word.isWord = true;
                    // Only word tokens get a number, so for "Hi, Tom." the tokens are Hi(0), ",",
                    // " ", Tom(1), ".".
                    word.indexInWord = wordIndex++;
                }
                temp.add(word);
            }

            // If the server returns more details than there are word tokens, the extra grades
            // match nothing; if it returns fewer, the remaining words stay unstyled.
            for (int i = 0; i < r.wordEvaluate.size(); i++) {
                WordEvaluat evaluat = r.wordEvaluate.get(i);
                for (int j = 0; j < temp.size(); j++) {
                    if (evaluat.wordIndex == temp.get(j).indexInWord) {
                        // 得到颜色值
                        temp.get(j).contnet = ResultText.getColorByStep(
                                evaluat.wordEvaluat, temp.get(j).contnet);
                        // Tags nest outward in this order, so a stressed, rising word ends up as
                        // <toneup><stressscore>colored</stressscore></toneup>.
                        if (evaluat.result.stressscore == 1) {
                            temp.get(j).contnet = "<stressscore>"
                                    + temp.get(j).contnet + "</stressscore>";
                        }
                        // Every matched word gets exactly one tone tag: toneup when tonescore is
                        // 1, tonedown for any other value.
                        if (evaluat.result.tonescore == 1) {
                            temp.get(j).contnet = "<toneup>"
                                    + temp.get(j).contnet + "</toneup>";
                        } else {
                            temp.get(j).contnet = "<tonedown>"
                                    + temp.get(j).contnet + "</tonedown>";
                        }
                        break;
                    }
                }
            }

            /**
             * 根据算法输出的结果从新组装单词
             */
            for (int i = 0; i < temp.size(); i++) {
                // Spaces become &#160; so HTML does not collapse runs of them.
                if (temp.get(i).contnet.equals(" ")) {
                    evalutestr += "&#160;";
                } else {
                    evalutestr += temp.get(i).contnet;
                }
            }
        }

        // This runs after the markup is built, so a score of 0 or below clears fluency and
        // integrity but leaves the word markup in place.
        if (r.totalScore <= 0) {
            r.fluency = 0;
            r.integrity = 0;
        }
        r.result = evalutestr;
        return r;
    }
}
