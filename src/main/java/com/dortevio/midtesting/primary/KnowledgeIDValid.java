/*
 * Decides whether a knowledge id is valid. It looks up paper info by id, subject and education
 * stage in the engine and lets PaperInfoValid judge the result. A null engine yields false.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;

public class KnowledgeIDValid implements IValid {
    private KnowledgeEngine engine;
    private String knowledgeId, subject, eduStage;

    public KnowledgeIDValid(KnowledgeEngine engine, String knowledgeId, String subject, String eduStage) {
        this.engine = engine;
        this.knowledgeId = knowledgeId;
        this.subject = subject;
        this.eduStage = eduStage;
    }

    @Override
    public boolean isValid() {
        if (engine != null) {
            // Whatever the engine returns, including null, goes straight to PaperInfoValid, which
            // makes the final decision.
            KnowledgeEngine.PaperInfo info = engine.getPaperInfoById(knowledgeId, subject, eduStage);
            IValid valid = new PaperInfoValid(info);
            return valid.isValid();
        }
        return false;
    }

    protected static void log(int n, String msg) {
        PrintLog.printLog("KnowledgeIDValid", msg, n);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
