/*
 * Turns one question picked from a search result into a practice launch. It wraps the question in
 * a one-question type 1 paper, logs its content by kind, and passes the paper with the bank path
 * and offset to PracticeStart.changeStartPracFromItem. It then returns the same intent object it
 * was given.
 */
package com.dortevio.knowledge.domain.search.prac;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortevio.knowledge.domain.search.KnowStartFace;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.PaperContent;

public class PracticeItemStart implements KnowStartFace {

    private static final String TAG = PracticeItemStart.class.getSimpleName();

    /**
     * Both must be set before changeIntent: mqq becomes the paper's only question, and sub selects
     * the pack together with stage.
     */
    public com.dortevio.middleschoolsync.index.PaperContent.Question mqq;
    public String sub;
    @Override
    public Intent changeIntent(Intent intent, Context ctx, String stage) {
        PaperContent pc = new PaperContent();
        pc.type = 1;
        pc.quiz = new PaperContent.Quiz();
        pc.quiz.count = 1;
        pc.quiz.questions = new PaperContent.Question[]{mqq};

        // Logging depends on the question kind; any other kind only logs an error marker, and the
        // launch still goes ahead.
        if(mqq instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) mqq;
            String t = "question===" + sq.question + ",answer====" + sq.answer + ",analyse====" + sq.analyse;
            Log.d(TAG, "====SingleQuestion==" + t);
        }else if(mqq instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion sq = (PaperContent.MultiQuestion)mqq;
            String t = " question===" + sq.question + ",length====" + sq.questions.length + "======";
            Log.d(TAG, "====MultiQuestion==" + t);
        }else{
            Log.d(TAG, "======ERRRR=========");
        }

        // Built from the current time in milliseconds, so launches made at different milliseconds
        // get different paper names.
        String paperName = "paper_know_"+System.currentTimeMillis();
        // The pack is looked up twice with the same subject and stage, once for the path and once
        // for the offset.
        String sslPath = PackKnowHelp.getInstance(sub, stage).getBinPath();
        int liboffset = PackKnowHelp.getInstance(sub, stage).getQustlib();
        PracticeStart.changeStartPracFromItem(intent, ctx, pc, paperName,sslPath,sub,liboffset,false, stage);
        return intent;
    }

}
