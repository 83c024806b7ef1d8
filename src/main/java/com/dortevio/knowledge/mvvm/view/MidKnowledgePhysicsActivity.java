/*
 * Shows the base knowledge directory for subject 8, labelled 物理, unless getXueDuan() exceeds 3;
 * then it opens MidKnowledgePhysicsActivityOld, finishes, and isOld turns every later override
 * into an early return.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Intent;
import android.os.Bundle;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.BaseKnowledgeDirActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class MidKnowledgePhysicsActivity extends BaseKnowledgeDirActivity {

    /**
     * True only on the redirect path, where this screen is finishing and the replacement screen
     * shows instead.
     */
    private boolean isOld = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            if (KnowledgeApplication.getApplication().getXueDuan() > 3) {
                isOld = true;
                Intent intent = new Intent(MidKnowledgePhysicsActivity.this, MidKnowledgePhysicsActivityOld.class);
                startActivity(intent);
                finish();
            }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (isOld) {
            return;
        }
        super.onStart();
        // Set after super.onStart, on every start, because sibling subject screens overwrite this
        // shared id.
        NetworkEnvironment.setSubjectId(8);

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
        NetworkEnvironment.setSubjectId(8);
        mTvSubject.setText("物理");
        mSubjectId = 8;
    }

    @Override
    protected void initViewAndData() {
        if (isOld) {
            return;
        }
        super.initViewAndData();
    }
}
