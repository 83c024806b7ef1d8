/*
 * Fill-in-the-blank view built entirely by its parent, then switched to unordered answers through
 * setAnswerNoOrder.
 */
package com.dortevio.noah_exam.subview.fill;

import android.content.Context;

import com.dortevio.noah_exam.PaperDoInfo;

/**
 * 代表题型：无序填空
 */
public class FillNoOrderSubView extends FillSubView{


    public FillNoOrderSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,
                              int width, boolean isResDownloaded) {

        super(context,subDoInfo,width,isResDownloaded);
        // Runs only after the parent constructor has finished building the view.
        setAnswerNoOrder();

    }
}
