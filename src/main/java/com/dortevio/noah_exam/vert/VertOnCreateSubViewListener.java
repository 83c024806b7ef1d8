/*
 * Builds the vertical-layout sub-view for a question by switching on its subType. Type 80 builds a
 * VertClozeView and type 112 builds a VertReadcomprehensiveView; every other type returns null, so
 * callers must handle having no view. Each view built here gets the media click listener after
 * construction.
 */
package com.dortevio.noah_exam.vert;

import android.content.Context;

import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.OnCreateSubViewListener;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.vert.cloze.VertClozeView;
import com.dortevio.noah_exam.vert.readcomprehensive.VertReadcomprehensiveView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.primaryexam.PaperView;

public class VertOnCreateSubViewListener implements OnCreateSubViewListener {
    public static VertOnCreateSubViewListener newInstance() {
        return new VertOnCreateSubViewListener();
    }

    @Override
    public IBaseSubView onCreateSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, BaseRichMediaComView.IMediaViewClickListener mediaViewClickListener,
                                        AssemblyManage.SoundPlayControler spc, boolean mDoSubEnable, int width, boolean isExam, boolean isDemo,
                                        PaperView paperView) {
        // Only the reading-comprehension branch also receives the sound controller, the exam flag
        // and the paper view; the cloze branch needs just the context, data, width and edit flag.
        switch (subDoInfo.subType) {
            case 80:
                VertClozeView vertClozeView = new VertClozeView(context, subDoInfo, width, mDoSubEnable);
                vertClozeView.setMediaListener(mediaViewClickListener);
                return vertClozeView;
            case 112:
                VertReadcomprehensiveView verReadcomprehensiveView = new VertReadcomprehensiveView(context, subDoInfo, width, mDoSubEnable, isExam, paperView);
                verReadcomprehensiveView.setMediaListener(mediaViewClickListener);
                verReadcomprehensiveView.setSoundPlayController(spc);
                return verReadcomprehensiveView;
            default:
                return null;
        }
    }

    @Override
    public void setPenWriteEnable(boolean enable) {
        //do nothing
    }

}
