/*
 * Dismiss listener for a submit-result dialog. When the test fragment's mCanDismissCallback flag
 * is still set, it moves topic selection to the last exercise. It then hands the submitted result
 * to the fragment's submit callback if one is set.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.DialogInterface;

import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;

class SubmitResultDismissListener implements DialogInterface.OnDismissListener {

    final LearningGuideTestFragment fragment;
    final SubmitUserQuestionBean submitUserQuestionBean;

    SubmitResultDismissListener(LearningGuideTestFragment fragment, SubmitUserQuestionBean submitUserQuestionBean) {
        this.fragment = fragment;
        this.submitUserQuestionBean = submitUserQuestionBean;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.mCanDismissCallback) {
            // The last index is size minus one; with 3 exercises, position 2 is selected.
            fragment.topicNumberView.setSelectPosition(fragment.exerciseViewList.size() - 1);
        }
        // The callback is optional, and it runs whether or not the flag was set.
        if (null != fragment.mSubmitCallBack) {
            fragment.mSubmitCallBack.resultCallBack(submitUserQuestionBean);
        }
    }

}
