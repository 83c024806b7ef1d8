/*
 * Holds one MathMLTextPageForExam inflated into this layout and forwards text, movement method and
 * closeVoice calls to it. setContent, relese, setNotepath and saveNote have empty bodies.
 */
package com.dortevio.knowledge.domain.page.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.MathMLTextPageForExam;
import com.dortevio.knowledge.R;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.MovementMethod;

/***
 * 考试页中单条视图
 */
@Deprecated
public class QView_Flash  extends AbsoluteLayout {

    protected static final String TAG = "QView";
    private MathMLTextPageForExam mContentV;
    private Context mCtx;
	
    public QView_Flash(Context context){
    	super(context);
        mCtx=context;
        inti();
    }
    
    private void inti(){
    	// MathMLTextPage.mIsUseTextPage picks the layout once, at construction, so changing it
    	// later does not affect existing instances.
    	View v= LayoutInflater.from(mCtx).inflate(MathMLTextPage.mIsUseTextPage?R.layout.note_item_frame_flash:
    		R.layout.note_item_frame_flash_not, this);
    	mContentV=(MathMLTextPageForExam)v.findViewById(R.id.content);
    	// Line spacing is fixed here once for every instance.
    	mContentV.setLineSpacing(15F, 1F);
    }
    public void setContent(CharSequence thtml){
    }
    public void setYztContent(String str, Html.ImageGetter imageHandler, Html.TagHandler tagHandler) {
    	// The handlers are passed straight through. ExamView does not call this; it finds the
    	// content view by id and sets its text directly.
    	mContentV.setText(str, imageHandler, tagHandler);
    }
    public void setMovementMethod(MovementMethod method) {
    	mContentV.setMovementMethod(method);
    }
    public void relese() {
    }
    public void setNotepath(String fpath){
    }
    public void saveNote(){
    }
    public void closeVoice(){
    	mContentV.closeVoice();
    }
}
