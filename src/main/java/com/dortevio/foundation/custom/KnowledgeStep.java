/*
 * Records a learner's step inside a knowledge point of a subject. It packs the three ids into a
 * Bundle and sends them as a "saveKnowledgeStep" message to the foundation package through
 * NoahMessenger.
 */
package com.dortevio.foundation.custom;

import android.os.Bundle;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.send.Sender;
import com.dortevio.selfstudylib.LayFoundation;

public class KnowledgeStep {

    public static void saveKnowledgeStep(int subjectId, int knowledgeId, int step) {
        Bundle data = new Bundle();
        data.putInt("subjectId", subjectId);
        data.putInt("knowledgeId", knowledgeId);
        data.putInt("step", step);
        Sender messenger = NoahMessenger.messenger(LayFoundation.FOUNDATION_PKG_NAME);
        // The action name, together with the three Bundle keys above, makes up the whole message
        // that is sent.
        messenger.send("saveKnowledgeStep", data, null);
    }
}
