/*
 * Clears mCanDismissCallback, then dismisses dialogTestResult; the flag must be cleared first.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.view.View;

class TestResultOkListener implements View.OnClickListener {

    final LearningGuideTestFragment fragment;

    TestResultOkListener(LearningGuideTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mCanDismissCallback = false;
        fragment.dialogTestResult.dismiss();
    }
}
