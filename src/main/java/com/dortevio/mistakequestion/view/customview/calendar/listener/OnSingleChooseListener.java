/*
 * Callback that receives the tapped view and its date when one date is chosen.
 */
package com.dortevio.mistakequestion.view.customview.calendar.listener;

import android.view.View;

import com.dortevio.mistakequestion.view.customview.calendar.bean.DateBean;

/**
 * 日期选择回调
 *
 */
public interface OnSingleChooseListener {

    void onSingleChoose(View view, DateBean date);

}
