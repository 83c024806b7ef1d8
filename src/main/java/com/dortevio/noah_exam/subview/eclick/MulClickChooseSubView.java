/*
 * Click-choose question view that only differs from its parent by setting isMultiple to true.
 */
package com.dortevio.noah_exam.subview.eclick;

import android.content.Context;

import com.dortevio.noah_exam.PaperDoInfo;

public class MulClickChooseSubView extends ClickChooseSubView {
    public MulClickChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width,boolean isResDownloaded) {
        super(context, subDoInfo, width,isResDownloaded);
        // Set after super() returns, so code run inside the parent constructor still sees the
        // prior value.
        isMultiple = true;
    }
}
