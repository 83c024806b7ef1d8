/*
 * Lets a caller supply its own sub-view for a question. The host packs the question data, sound
 * controller, download flag, width and example and demo flags into an OnCreateSubViewHolder. It
 * passes that holder with a Context to onCreateSubView, which returns the IBaseSubView to use.
 */
package com.dortevio.primaryexam;

import android.content.Context;

import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.IBaseSubView;

public interface OnCustomCreateSubViewListener {
    /**
     * The fields are public and mutable and are set only through the constructor.
     */
    public static class OnCreateSubViewHolder {
        public PaperDoInfo.SubDoInfo subDoInfo;
        public AssemblyManage.SoundPlayControler control;
        public boolean resDownloaded;
        public int width;
        public boolean isExampleSub;
        public boolean isDemoMode;

        public OnCreateSubViewHolder(PaperDoInfo.SubDoInfo subDoInfo, AssemblyManage.SoundPlayControler control, boolean resDownloaded, int width, boolean isExampleSub, boolean isDemoMode) {
            this.subDoInfo = subDoInfo;
            this.control = control;
            this.resDownloaded = resDownloaded;
            this.width = width;
            this.isExampleSub = isExampleSub;
            this.isDemoMode = isDemoMode;
        }
    }

    IBaseSubView onCreateSubView(Context context, OnCreateSubViewHolder onCreateSubViewHolder);

}
