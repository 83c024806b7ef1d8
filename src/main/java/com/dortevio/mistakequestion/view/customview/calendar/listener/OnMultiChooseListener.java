/*
 * Multi-select callback: receives the tapped view, its date, and a flag saying whether it is
 * chosen.
 */
package com.dortevio.mistakequestion.view.customview.calendar.listener;

import android.view.View;

import com.dortevio.mistakequestion.view.customview.calendar.bean.DateBean;

/**
 * 多选回调
 */
public interface OnMultiChooseListener {

    void onMultiChoose(View v, DateBean date, boolean isChoose);


}
