/*
 * Fills requests with evaluation type "cnpredraw" and turns a SerEvalCnSentenceResult into a
 * ResultText for display. Each entry of getWord_details becomes a WordEvaluat graded by
 * getScoreAbc. getMyWord then cuts the matching slice of the reference text using the server's
 * begin indexes. Each slice is wrapped by getColorByStep with its grade, the slices are joined in
 * order, and newlines become "<br>". A total score of zero or less clears fluency and integrity.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import android.text.TextUtils;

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

import java.util.ArrayList;

/**
 * Description : 中文预测模式评测参数设置类
 */

public class CnPredEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("cnpredraw");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parsePredResult((SerEvalCnSentenceResult) result);
    }

    /**
     * 中文预测模式评测返回结果数据转化
     * @param predRes
     * @return
     */
    private ResultText parsePredResult(SerEvalCnSentenceResult predRes) {
        ResultText r = new ResultText();
        r.source = predRes.getRelText();
        r.integrity = predRes.getIntegrity();
        r.accuracy = predRes.getAccuracy();
        r.totalScore = predRes.getOverall();
        r.originalResult = new Gson().toJson(predRes);
        int all = 0;
        String evalutestr = "";
        // Coloring needs both details and a non-empty source, because getMyWord takes substrings
        // of source. Without them, result stays an empty string.
        if (predRes.getWord_details() != null && predRes.getWord_details().size() > 0
                && !TextUtils.isEmpty(r.source)) {
            ArrayList<Result.MyWord> temp = new ArrayList<>();
            for (int i = 0; i < predRes.getWord_details().size(); i++) {
                SerEvalCnSentenceResult.Detail word = predRes.getWord_details().get(i);
                CnWordResult cn = new CnWordResult();
                cn.setToneScore(word.getToneScore());
                cn.setTone(word.getTone());
                cn.setPinyin(word.getPinyin());
                cn.setPhn(word.getPhn());
                cn.setWord(word.getChnChar());
                cn.setWordScore(word.getOverall());
                WordEvaluat wordevaluat = new WordEvaluat();
                wordevaluat.cnResult = cn;
                wordevaluat.word = word.getChnChar();
                wordevaluat.wordIndex = i;
                int wordscore = word.getOverall();
                all += wordscore;
                // getScoreAbc turns the word's overall score into the grade that getColorByStep
                // later uses to style this word's slice.
                wordevaluat.wordEvaluat = ResultText.getScoreAbc(wordscore);
                r.wordEvaluate.add(wordevaluat);
                // For each word this appends an entry such as "---X=80", for a word X that scored
                // 80.
                r.wordScore += "---" + word.getChnChar() + "=" + word.getOverall();
                Result.MyWord myWord = getMyWord(predRes, r, i, word);
                temp.add(myWord);
            }
            // wordIndex and indexInWord are both the detail's position i, so each evaluation
            // styles exactly the slice built for the same detail.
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
                evalutestr += temp.get(i).contnet;
            }
        }
        if (evalutestr != null)
            r.result = evalutestr.replace("\n", "<br>");
        // A non-positive total zeroes fluency and overrides the integrity copied from the
        // response. Accuracy and the word grades keep their server values.
        if (r.totalScore <= 0) {
            r.fluency = 0;
            r.integrity = 0;
        }
        return r;
    }

    /**
     * Each slice runs from this detail's begin index to the next detail's begin index, so text
     * between words, such as punctuation, stays with the word before it. The last detail uses its
     * own end index, so any text after it is left out. For example, source "你好，世界" with begins
     * 0,1,3,4 and last end 5 gives "你", "好，", "世" and "界". The indexes must lie within source and
     * must not decrease, or substring throws.
     */
    private Result.MyWord getMyWord(SerEvalCnSentenceResult predRes, ResultText r, int i, SerEvalCnSentenceResult.Detail word) {
        Result.MyWord myWord = new Result.MyWord();
        if (i < predRes.getWord_details().size() - 1) {//每个汉字都拼在一起,最后一个单独处理
            myWord.contnet = r.source.substring(word.getBeginindex(), predRes.getWord_details().get(i + 1).getBeginindex());
        } else {
            myWord.contnet = r.source.substring(word.getBeginindex(), word.getEndindex());
        }
        myWord.isWord = true;
        myWord.indexInWord = i;
        return myWord;
    }
}
