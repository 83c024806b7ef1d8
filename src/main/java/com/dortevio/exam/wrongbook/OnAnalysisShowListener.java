/*
 * Callback interface declaring three no-argument notifications for show, hide and click.
 */
package com.dortevio.exam.wrongbook;

public interface OnAnalysisShowListener {
    void onShow();
    void onHide();
    void onClick();
}
