/*
 * Holds one question string for PracInfo_PracView and logs it when built; getTitle always returns
 * the same fixed text, whatever the question.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.util.Log;

@Deprecated
public class PracWrongItem implements PracInfo_PracView {
    private String QustString;
    
    public PracWrongItem(String tQustString) {
        QustString = tQustString;
        Log.d("know_debug","==PracWrong=="+tQustString);
    }

    @Override
    public String getTitle() {
        return "无用";
    }

    @Override
    public String getQustion() {
        return QustString;
    }
}
