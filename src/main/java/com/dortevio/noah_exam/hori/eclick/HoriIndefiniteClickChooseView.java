/*
 * The same click-to-fill question with isMultiple set, so onGetAnswerArea adds a next-blank button
 * when there is more than one blank.
 */
package com.dortevio.noah_exam.hori.eclick;

import android.content.Context;

import com.dortevio.noah_exam.PaperDoInfo;

public class HoriIndefiniteClickChooseView extends HoriClickChooseSubView {

    public HoriIndefiniteClickChooseView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isDownloaded) {
        super(context, subDoInfo, width, isDownloaded);
        isMultiple = true;
    }
}
