/*
 * Wraps a single question in a one-question PaperContent quiz and passes it to
 * PracticeStart.changeStartPracFromItem, which fills the given intent. Before that, changeIntent
 * logs the question according to its kind and builds a paper name from the current time. It also
 * looks up the bin path and question-library offset for the subject and stage through
 * PackKnowHelp. mqq and sub must be set before changeIntent runs, as
 * SearchPracNet.getKnowPosTarget does.
 */
package com.dortevio.knowledge.domain.search.prac.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortevio.knowledge.domain.search.KnowStartFace;
import com.dortevio.knowledge.domain.search.prac.PracticeStart;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.PaperContent;

public class PracticeNet_ItemStart implements KnowStartFace {
    private static final String TAG = PracticeNet_ItemStart.class.getSimpleName();


    /**
     * The question to present; it becomes the only element of quiz.questions, matching count = 1.
     */
    public PaperContent.Question mqq;

    public String sub;

    @Override
    public Intent changeIntent(Intent intent, Context context, String stage) {

        PaperContent paperContent = new PaperContent();
        paperContent.type = 1;

        PaperContent.Quiz quiz = new PaperContent.Quiz();
        paperContent.quiz = quiz;
        quiz.count = 1;
        quiz.questions = new PaperContent.Question[]{mqq};

        // Logging only; the quiz is built the same way whatever the question's kind.
        if (mqq instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) mqq;
            String t = "question===" + sq.question + ",answer====" + sq.answer + ",analyse====" + sq.analyse;
            Log.d(TAG, "====SingleQuestion==" + t);
        } else if (mqq instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion sq = (PaperContent.MultiQuestion) mqq;
            String t = " question===" + sq.question;
            Log.d(TAG, "====MultiQuestion==" + t);
        } else {
            Log.d(TAG, "======ERRRR=========");
        }


        // The millisecond timestamp makes names differ between calls made at different
        // milliseconds.
        String paperName = "paper_know_" + System.currentTimeMillis();
        String sslPath = PackKnowHelp.getInstance(sub, stage).getBinPath();
        int liboffset = PackKnowHelp.getInstance(sub, stage).getQustlib();
        PracticeStart.changeStartPracFromItem(intent, context, paperContent, paperName, sslPath, sub, liboffset, true, stage);
        return intent;
    }
}
