/*
 * Handles English paragraph evaluation: the request carries the plain reference text with type
 * "paragraph", and the reply becomes per-word grades plus HTML markup in which each word's slice
 * of the source is colored. The word details are walked once to build two lists by position. One
 * is a WordEvaluat list stored on the ResultText, the other a list of text slices cut from the
 * source at each detail's begin index. The lists are then matched, colored and joined.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.Result;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.parse.WordResult;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnPredResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;

import java.util.ArrayList;

public class EnPredEvalStrategy implements EvalStrategy {
    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("paragraph");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parsePredResult((SerEvalEnPredResult) result);
    }


    private ResultText parsePredResult(SerEvalEnPredResult result) {
        ResultText r = new ResultText();
        r.source = result.getRelText();
        r.integrity = result.getIntegrity();
        r.fluency = result.getFluency();
        r.accuracy = result.getPron();
        r.totalScore = result.getOverall();
        r.originalResult = new Gson().toJson(result);

        String evalutestr = "";
        // Markup is built only when there are word details and a non-empty source; otherwise
        // result ends up as an empty string.
        if (result.getWord_details() != null && result.getWord_details().size() > 0 && !TextUtils.isEmpty(r.source)) {
            ArrayList<Result.MyWord> temp = new ArrayList<>();
            for (int i = 0; i < result.getWord_details().size(); i++) {
                SerEvalEnPredResult.Detail word = result.getWord_details().get(i);
                // 设定评测出来的值
                WordResult wordResult = new WordResult();
                wordResult.setWordName(word.getText());
                wordResult.setWordScore(word.getScore());
                // 我们的单词评测结果
                WordEvaluat wordevaluat = getWordEvaluat(r, i, wordResult);
                r.wordEvaluate.add(wordevaluat);
                // 设定单词的内容
                Result.MyWord myWord = getMyWord(result, r, i, word);
                temp.add(myWord);
            }

            // wordIndex and indexInWord are both the loop index i, so the i-th grade always colors
            // the i-th slice; the inner search only locates that slice.
            for (int i = 0; i < r.wordEvaluate.size(); i++) {
                WordEvaluat evaluat = r.wordEvaluate.get(i);
                for (int j = 0; j < temp.size(); j++) {
                    if (evaluat.wordIndex == temp.get(j).indexInWord) {
                        // 得到颜色值
                        temp.get(j).contnet = ResultText.getColorByStep(evaluat.wordEvaluat,
                                temp.get(j).contnet);
                        break;
                    }
                }
            }

            /**
             * 根据算法输出的结果从新组装单词
             */
            for (int i = 0; i < temp.size(); i++) {
                evalutestr += temp.get(i).contnet;
            }
        }

        if (evalutestr != null) {
            // Line breaks in the source become <br> so they survive in the rendered markup.
            r.result = evalutestr.replace("\n", "<br>");
        }
        if (r.totalScore <= 0) {
            r.fluency = 0;
            r.integrity = 0;
        }
        return r;
    }

    private WordEvaluat getWordEvaluat(ResultText r, int index, WordResult wordResult) {
        WordEvaluat wordevaluat = new WordEvaluat();
        wordevaluat.result = wordResult;
        wordevaluat.word = wordResult.wordName;
        wordevaluat.wordIndex = index;
        // wordScore grows by one ---name=score entry per word, e.g. ---hello=85---world=70.
        r.wordScore = r.wordScore + "---" + wordResult.wordName + "=" + wordResult.wordScore;
        wordevaluat.wordEvaluat = ResultText.getScoreAbc(wordResult.wordScore);
        return wordevaluat;
    }

    private Result.MyWord getMyWord(SerEvalEnPredResult result, ResultText rT, int index, SerEvalEnPredResult.Detail word) {
        Result.MyWord myWord = new Result.MyWord();
        if (index < result.getWord_details().size() - 1) {
            myWord.contnet = rT.source
                    .substring(word.getBeginindex(),
                            result.getWord_details().get(index + 1).getBeginindex());
        } else { // 最后一个单词的内容
            myWord.contnet = rT.source.substring(word.getBeginindex(),
                    rT.source.length());
        }
        myWord.isWord = true;
        myWord.indexInWord = index;
        return myWord;
    }
}
