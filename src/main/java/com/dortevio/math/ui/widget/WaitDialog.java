/*
 * Builds a loading dialog that cannot be cancelled and does not dim the screen, showing an
 * animated indicator centred in a wrap-content transparent window. Both constructors choose the
 * indicator first and then call initView. initView inflates the layout, attaches that indicator
 * and sets the window attributes, so the indicator must be set before it runs.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseDialog;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

public class WaitDialog extends BaseDialog {
    private AVLoadingIndicatorView indicatorView;
    private View mainView;
    private Indicator indicator;

    public WaitDialog(Context context) {
        super(context, R.style.dialog_tran2);
        indicator = new BallSpinFadeLoaderIndicator();
        initView();
    }

    public WaitDialog(Context context, Indicator indicator) {
        super(context, R.style.dialog_tran2);
        // Starts from the default spinner, so a null argument still leaves a usable indicator.
        this.indicator = new BallSpinFadeLoaderIndicator();
        if (indicator != null) {
            this.indicator = indicator;
        }
        initView();
    }

    public void setNotDismiss() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_waitdilog, null);
        setContentView(mainView);
        indicatorView = (AVLoadingIndicatorView) mainView.findViewById(R.id.indicator);
        indicatorView.setIndicator(indicator);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // -2 is WRAP_CONTENT for both dimensions; dimAmount 0 leaves the screen behind the dialog
        // undimmed.
        params.height = -2;
        params.width = -2;
        params.dimAmount = 0f;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Back press and outside touches are disabled from the start, so the dialog can only be
        // closed from code.
        setNotDismiss();
    }
}
