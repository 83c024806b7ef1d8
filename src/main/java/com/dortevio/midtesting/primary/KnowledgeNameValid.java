/*
 * Decides whether a knowledge name is valid. It looks up paper info by name, subject and education
 * stage in the engine and lets PaperInfoValid judge the result. A null engine yields false.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;

public class KnowledgeNameValid implements IValid {
    private KnowledgeEngine engine;
    private String knowledgeName, subject, eduStage;

    public KnowledgeNameValid(KnowledgeEngine engine, String knowledgeName, String subject, String eduStage) {
        this.engine = engine;
        this.knowledgeName = knowledgeName;
        this.subject = subject;
        this.eduStage = eduStage;
    }

    @Override
    public boolean isValid() {
        if (engine != null) {
            // The lookup is by name rather than by id; the result, null or not, is handed
            // unchanged to PaperInfoValid.
            KnowledgeEngine.PaperInfo info = engine.getPaperInfoByName(knowledgeName, subject, eduStage);
            IValid valid = new PaperInfoValid(info);
            return valid.isValid();
        }
        return false;
    }
    protected static void log(int n, String msg) {
        PrintLog.printLog("KnowledgeNameValid", msg, n);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
