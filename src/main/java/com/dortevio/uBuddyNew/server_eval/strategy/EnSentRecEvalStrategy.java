/*
 * Handles English sentence recognition: the request sends the reference text with type
 * "en.sent.rec". The reply's recognized text becomes both source and result, the scores are copied
 * across, and per-word grades are collected.
 */
package com.dortevio.uBuddyNew.server_eval.strategy;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.EString;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;
import com.dortevio.uBuddyNew.parse.WordResult;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnSentRecResult;
import com.dortevio.uBuddyNew.server_eval.http.SerEvalUploadParam;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

public class EnSentRecEvalStrategy implements EvalStrategy {

    @Override
    public void fillRequestParam(SerEvalUploadParam uploadParam, EParameter inputParam) {
        uploadParam.setRelText(((EString) inputParam.get()).get());
        uploadParam.setEvlType("en.sent.rec");
    }

    @Override
    public ResultText convertToResultText(BaseSerEvalResult result) {
        return parseSentRecResult((SerEvalEnSentRecResult) result);
    }

    private ResultText parseSentRecResult(SerEvalEnSentRecResult result) {
        ResultText resultText = new ResultText();
        // 录音的文本
        resultText.source = result.getRec();
        // result is the plain recognized text; unlike sentence evaluation, no color or tone tags
        // are added.
        resultText.result = result.getRec();
        resultText.totalScore = result.getOverall();
        resultText.accuracy = result.getAccuracy();
        resultText.fluency = result.getFluencyOverall();
        resultText.integrity = result.getIntegrity();

        resultText.originalResult = new Gson().toJson(result);

        // A score of 0 or below clears fluency and integrity; the word grades below are still
        // built.
        if (resultText.totalScore <= 0) {
            resultText.fluency = 0;
            resultText.integrity = 0;
        }

        int index = 0;
        // A null details list leaves wordEvaluate empty while the scores set above remain.
        if (result.getDetails() != null) {
            for (SerEvalEnSentRecResult.Detail detail : result.getDetails()) {
                // Stress and tone scores are stored on each WordResult but are not rendered into
                // result here.
                WordResult wordResult = new WordResult();
                wordResult.setWordName(detail.getWord());
                wordResult.setWordScore(detail.getScore());
                wordResult.setStressscore(detail.getStressScore());
                wordResult.setTonescore(detail.getToneScore());
                WordEvaluat wordevaluat = new WordEvaluat();
                wordevaluat.result = wordResult;
                wordevaluat.word = detail.getWord();
                wordevaluat.wordIndex = index;
                // Each word adds a ---word=score entry, e.g. ---good=90.
                resultText.wordScore = resultText.wordScore + "---" + detail.getWord() + "="
                        + detail.getScore();
                int wordscore = detail.getScore();// 单词评分

                AILog.i("LEM", "parseResult word.wordScore=" + detail.getScore());
                wordevaluat.wordEvaluat = ResultText.getScoreAbc(wordscore);
                resultText.wordEvaluate.add(wordevaluat);
                index++;
            }
        }

        return resultText;
    }
}
