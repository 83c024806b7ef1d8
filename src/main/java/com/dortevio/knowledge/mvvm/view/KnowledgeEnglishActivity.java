/*
 * Opens the knowledge directory for the English subject by setting subject id 3 in
 * NetworkEnvironment and labelling the subject view "英语".
 */
package com.dortevio.knowledge.mvvm.view;

import com.dortevio.knowledge.base.BaseKnowledgeDirActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class KnowledgeEnglishActivity extends BaseKnowledgeDirActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Applied again on every start, so id 3 is restored each time this screen returns to the
        // foreground.
        NetworkEnvironment.setSubjectId(3);
    }

    @Override
    protected void initSubject() {
        NetworkEnvironment.setSubjectId(3);
        mTvSubject.setText("英语");
        mSubjectId = 3;
    }

}
