/*
 * Fills requests with evaluation type "cnsentraw" and converts a SerEvalCnSentenceResult into a
 * ResultText for display. Each entry of getDetails becomes a WordEvaluat that holds a CnWordResult
 * and a grade from getScoreAbc, numbered in response order. The reference text is split into
 * chars, and the chars that are not punctuation get consecutive numbers. Each evaluation wraps the
 * char with its own number through getColorByStep, and the chars are then joined into result. Each
 * word's score is also logged.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.CnWordResult;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalCnSentenceResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.util.ArrayList;

/**
 * Description : 中文句子评测参数设置类
 */

public class CnSentEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("cnsentraw");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parseSentenceResult((SerEvalCnSentenceResult) result);
    }

    /**
     * 中文句子评测返回数据结果转化
     *
     * @param predRes
     * @return
     */
    private ResultText parseSentenceResult(SerEvalCnSentenceResult predRes) {
        ResultText r = new ResultText();
        r.source = predRes.getRelText();
        // Integrity is taken straight from the response, but it is zeroed at the end if the total
        // score is not positive.
        r.integrity = predRes.getIntegrity();
        r.accuracy = predRes.getAccuracy();
        r.originalResult = new Gson().toJson(predRes);
        int index = 0;
        // Details must follow the order of the non-punctuation chars in the reference text,
        // because the index assigned here is the only link between an evaluation and a char.
        if (predRes.getDetails() != null) {
            for (SerEvalCnSentenceResult.Detail word : predRes.getDetails()) {
                CnWordResult cn = new CnWordResult();
                cn.setWord(word.getChnChar());
                cn.setWordScore(word.getOverall());
                cn.setPhn(word.getPhn());
                cn.setPinyin(word.getPinyin());
                cn.setTone(word.getTone());
                cn.setToneScore(word.getToneScore());
                WordEvaluat wordevaluat = new WordEvaluat();
                wordevaluat.cnResult = cn;
                wordevaluat.word = word.getChnChar();
                wordevaluat.wordIndex = index;
                r.wordScore += "---" + word.getChnChar() + "=" + word.getOverall();
                int wordscore = word.getOverall();
                AILog.i("LEM", "parseResult word.wordScore=" + word.getOverall());
                // getScoreAbc turns the word's overall score into the grade that getColorByStep
                // later uses to style this char.
                wordevaluat.wordEvaluat = ResultText.getScoreAbc(wordscore);
                r.wordEvaluate.add(wordevaluat);
                index++;
            }
        }
        // totalScore is set before the check at the end, which zeroes fluency and integrity when
        // it is not positive.
        r.totalScore = predRes.getOverall();
        String evalutestr = "";
        if (r.source != null) {
            ArrayList<Result.MyWord> temp = new ArrayList<>();
            int wordIndex = 0;
            // Only " ", "，", "。", "！" and "？" go unnumbered, so ASCII punctuation and newlines
            // still take a number. For example, "好 吗？" numbers 好 0 and 吗 1, and leaves the space
            // and "？" unnumbered.
            for (int i = 0; i < r.source.toCharArray().length; i++) {
                Result.MyWord myWord = new Result.MyWord();
                myWord.contnet = String.valueOf(r.source.toCharArray()[i]);
                if (myWord.contnet.equals(" ") || myWord.contnet.equals("，") || myWord.contnet.equals("。")
                        || myWord.contnet.equals("！") || myWord.contnet.equals("？")) {
                    myWord.isWord = false;
                } else {
                    myWord.isWord = true;
                    myWord.indexInWord = wordIndex;
                    wordIndex++;
                }
                temp.add(myWord);
            }
            // Each evaluation scans the chars from the start and wraps only the first one with its
            // number. An evaluation with no matching char adds nothing.
            for (int i = 0; i < r.wordEvaluate.size(); i++) {
                WordEvaluat evaluat = r.wordEvaluate.get(i);
                for (int j = 0; j < temp.size(); j++) {
                    if (evaluat.wordIndex == temp.get(j).indexInWord) {
                        temp.get(j).contnet = ResultText.getColorByStep(evaluat.wordEvaluat, temp.get(j).contnet);
                        break;
                    }
                }

            }
            for (int i = 0; i < temp.size(); i++) {
                // Spaces become &#160; so HTML rendering keeps them instead of collapsing them.
                // Newlines are not converted in this mode.
                if (temp.get(i).contnet.equals(" ")) {
                    evalutestr += "&#160;";
                } else {
                    evalutestr += temp.get(i).contnet;
                }

            }
        }
        // This check changes only fluency and integrity. Accuracy and the word grades keep their
        // server values.
        if (r.totalScore <= 0) {
            r.fluency = 0;
            r.integrity = 0;
        }
        // When source is null, result is the empty string.
        r.result = evalutestr;
        return r;
    }
}
