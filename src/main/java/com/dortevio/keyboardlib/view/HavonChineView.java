/*
 * A PenRecogView that takes the extended formula recognition listener, keeps it in a field, and
 * also hands it to the base view, which the interface inheritance allows.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dortevio.penwriterlib.PenRecogView;

public class HavonChineView extends PenRecogView implements IPenView {

    private com.dortevio.keyboardlib.view.HavonFormulaView.OnRecognizeListener mRecogListener;

    public HavonChineView(Context context) {
        super(context);
    }

    public HavonChineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置识别回调
     *
     * @param recogListener mRecogListener
     */
    public void setOnRecognizeListener(com.dortevio.keyboardlib.view.HavonFormulaView.OnRecognizeListener recogListener) {
        mRecogListener = recogListener;
        // The base view receives the same listener, so it delivers the recognition callbacks.
        super.setOnRecognizeListener(recogListener);
    }
}
