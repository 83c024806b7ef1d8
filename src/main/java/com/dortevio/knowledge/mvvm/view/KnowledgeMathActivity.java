/*
 * Math knowledge directory screen: sets the shared subject id to 2 on every start and in
 * initSubject, labels the subject, and leaves directory browsing to its base class.
 */
package com.dortevio.knowledge.mvvm.view;

import com.dortevio.knowledge.base.BaseKnowledgeDirActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class KnowledgeMathActivity extends BaseKnowledgeDirActivity {

    @Override
    protected void onStart() {
        super.onStart();
        NetworkEnvironment.setSubjectId(2);
    }

    @Override
    protected void initSubject() {
        NetworkEnvironment.setSubjectId(2);
        mTvSubject.setText("数学");
        mSubjectId = 2;
    }
}
