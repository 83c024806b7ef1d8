/*
 * Shows the base knowledge directory for subject 1, labelled 语文, unless getXueDuan() exceeds 3;
 * then it starts the implicit action "com.dortevio.knowledge.chinese" instead of a named class,
 * finishes, and isOld silences the overrides.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.BaseKnowledgeDirActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class MidKnowledgeChineseActivity extends BaseKnowledgeDirActivity {

    private boolean isOld = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (KnowledgeApplication.getApplication().getXueDuan() > 3) {
            isOld = true;
            Intent intent = new Intent("com.dortevio.knowledge.chinese");
            startActivity(intent);
            finish();
        }
        // Called on both paths; isOld is already true beforehand on the redirect path, so hooks
        // run later skip their work.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (isOld) {
            return;
        }
        super.onStart();
        NetworkEnvironment.setSubjectId(1);
    }

    @Override
    protected void onResume() {
        if (isOld) {
            return;
        }
        super.onResume();
    }

    @Override
    protected void initSubject() {
        if (isOld) {
            return;
        }
        NetworkEnvironment.setSubjectId(1);
        mTvSubject.setText("语文");
        // Both the shared NetworkEnvironment id and the base field mSubjectId are set to the same
        // value.
        mSubjectId = 1;
    }

    @Override
    protected void initViewAndData() {
        if (isOld) {
            return;
        }
        super.initViewAndData();
    }
}
