/*
 * Tab container in which the tab buttons in funbtnly and the pages in viewly share indices: tab i
 * shows page i, and every page is a BaseTabPage. createUI inflates the layout, wires one click
 * listener to each tab and opens the starting page, either by clicking its tab or, when there is a
 * single page, by creating that page directly. A tab click releases the current media, resets the
 * shown page, moves the selection, underline and title color to the new tab, then shows its page.
 * The page is created on first use with the inherited media handler and callback. release frees
 * every page and empties both layouts.
 */
package com.dortevio.knowledge.view.textsoundview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class TeacherDirection extends BaseTabPage
{
    private static final String TAG = "TeacherDirection";

    private RelativeLayout      mViewLy = null;
    private LinearLayout        mFunLy  = null;
    /**
     * Index of the tab and page last chosen. Written by the click listener and by the methods that
     * open a tab.
     */
    private int                 mIndex  = 0;
    private boolean             isCreate = false;
    
    private boolean mFlash = false ;
    private boolean mVideo = false;
    /**
     * Tab currently marked selected, so the next click can unselect it.
     */
    protected View mSelectTab = null;
    private int                  mHandle = -1;

    
    private String mStage = null;

    private ImageButton mHgVideoBtn = null;
    private ImageButton mHdVideoBtn = null;
    

    public TeacherDirection(Context context, String stage)
    {     
        super(context, stage);
        mStage = stage;
    }
    
    /**
     * Underline views by tab index. The helpers skip any id not found in the inflated layout.
     */
    private final int[] LINE_SEL = {
    	R.id.gstd_sel_line,	 	
    	R.id.videotd_sel_line, 
    	R.id.flashtd_sel_line
	};
    /**
     * Gives tab index the highlight color and every other tab the normal color. Each child of
     * mFunLy must be a TextView. An out-of-range index, or a call before createUI, leaves the
     * colors unchanged.
     */
    private void setTabTitleColor(int index){
    	if( mFunLy == null)
    		return ;
    	int count = mFunLy.getChildCount();
		if(index < 0 || index >=count )
			return ;
		for(int i = 0 ; i < count; i++){
			TextView tx = (TextView) mFunLy.getChildAt(i);
			CharSequence title = tx.getText();
			if(!TextUtils.isEmpty(title)){
				Log.e("dev_tab","title:"+title);
			}
			if(i == index){
				tx.setTextColor(0xFF1F7BE4);
				continue ;
			}
			tx.setTextColor(0xFF5D646C);
		}
    }
    /**
     * INVISIBLE keeps the other underlines' space in the row. An index outside LINE_SEL changes
     * nothing.
     */
    private void setTabSelLine(int index) {
		if (index < 0 || index >= LINE_SEL.length) {
			return;
		}
		for (int i = 0; i < LINE_SEL.length; i++) {
			TextView view = (TextView) this.findViewById(LINE_SEL[i]);
			if (view == null)
				continue ;
			if (index == i) {
				view.setVisibility(View.VISIBLE);
				continue;
				}
			view.setVisibility(View.INVISIBLE);
			}
		}
    
    private void hideTabSelLine(){
	    for (int i = 0; i < LINE_SEL.length; i++) {
			TextView view = (TextView) this.findViewById(LINE_SEL[i]);
			if (view == null)
				continue ;
			view.setVisibility(View.GONE);
		   }
		}
		
    /**
     * Inflating with this page as root attaches the layout, so the lookups below can find both
     * child layouts.
     */
    private void initWidget()
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.teacherdirection, this);
        mViewLy = (RelativeLayout)rootView.findViewById(R.id.viewly);
        mFunLy = (LinearLayout)rootView.findViewById(R.id.funbtnly);
        for (int i = 0; i < mFunLy.getChildCount(); i++) {
            mFunLy.getChildAt(i).setOnClickListener(mOnClickLsn);
        }
    }
    

    @Override
    public void createUI()
    {
        System.currentTimeMillis();
        initWidget();

        // mVideo or mFlash opens the second tab; otherwise the first tab opens.
        if( mVideo ) {
        	mIndex = 1 ;
        }else if (mFlash) {
        	mIndex = 1 ;
        } else {
        	mIndex = 0;
        }
        // With several pages the tab is clicked in code, so selection, underline and page creation
        // all follow the listener's path. Sound effects are off around performClick so this
        // opening click makes no sound.
        if ((mViewLy.getChildCount() > 1) && (mIndex < mViewLy.getChildCount())){  
            if(mFunLy.getChildAt(mIndex)!=null){
                mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(false);

                mFunLy.getChildAt(mIndex).performClick();
                
                mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(true);
            }
        }else if ((mViewLy.getChildCount() == 1) && (mIndex < mViewLy.getChildCount())){
            ((BaseTabPage)mViewLy.getChildAt(mIndex)).setCallBack(mCallback);
            ((BaseTabPage)mViewLy.getChildAt(mIndex)).setMediaHandler(mMediaHandler);
            ((BaseTabPage)mViewLy.getChildAt(mIndex)).createUI();
        }
        isCreate = true;
    }
    /**
     * Only type 2 has an effect: it opens the third tab when mVideo is set, else the second. It
     * reads mViewLy, so createUI must have run first.
     */
    public void setWidgetVisible(int type) {
        if( type == 2 ){
        	if(mVideo){
        		mIndex = 2 ;
        	}else {
        		mIndex = 1 ;
        	}
        	if((mViewLy.getChildCount() > 1) && (mIndex < mViewLy.getChildCount())) {
        		
                if(mFunLy.getChildAt(mIndex)!=null){
                    mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(false);
                    
                    mFunLy.getChildAt(mIndex).performClick();
                    
                    mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(true);
                }
        	}else if((mViewLy.getChildCount() == 1) && (mIndex < mViewLy.getChildCount())) {
        		((BaseTabPage)mViewLy.getChildAt(mIndex)).setCallBack(mCallback);
                ((BaseTabPage)mViewLy.getChildAt(mIndex)).setMediaHandler(mMediaHandler);
                ((BaseTabPage)mViewLy.getChildAt(mIndex)).createUI();
        	}
        }
    }

    @Override
    public void release()
    {
        super.release();
        // Each page is released before the layouts are emptied, because removeAllViews drops the
        // references needed to reach them.
        int childCount = mViewLy == null ? 0 : mViewLy.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((BaseTabPage) mViewLy.getChildAt(i)).release();
        }
        mSelectTab = null;
        if( mFunLy != null){
        	mFunLy.setBackground(null);
        	mFunLy.removeAllViews();
        }
        if( mViewLy != null){
        	mViewLy.removeAllViews();
        }
    }

    /**
     * Resets only the first TextSoundPageView child, which stops its audio if it is playing.
     */
    @Override
    public void resetOnInVisiable()
    {
        super.resetOnInVisiable();
        if (mViewLy != null) {    	
        	int nChildCount = mViewLy.getChildCount();
        	for (int i = 0; i < nChildCount; i++) {
                View childView = mViewLy.getChildAt(i);
                if (childView instanceof TextSoundPageView) {
                    ((TextSoundPageView) childView).resetOnInVisiable();
                    return;
                }
            }
        }
    }
    
    private void allHide(){
        for(int i=0;i<mViewLy.getChildCount();i++){
            mViewLy.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }
    
    private View.OnClickListener mOnClickLsn = new View.OnClickListener() { 
        @Override
        public void onClick(View v) 
        { 
            // A click on the already selected tab is ignored, so reselecting neither releases
            // media nor rebuilds the page.
            if (v.isSelected()) {
                return;
            }
            mMediaHandler.releaseMedia();
            resetOnInVisiable();
            if(mSelectTab!=null){
                mSelectTab.setSelected(false);
            }

            v.setSelected(true);
            mSelectTab = v;
            // The tab's position in mFunLy also picks the page in mViewLy, so both layouts must
            // list their children in the same order.
            mIndex = mFunLy.indexOfChild(v);
            
            setTabSelLine(mIndex);
            setTabTitleColor(mIndex);
            
            allHide();

            BaseTabPage btp = (BaseTabPage)mViewLy.getChildAt(mIndex);
            // Pages are created lazily on first selection and get the media handler and callback
            // before createUI.
            if (!btp.hasCreated()) {
                btp.setMediaHandler(mMediaHandler);
                btp.setCallBack(mCallback);
                btp.createUI();
            }
            mViewLy.getChildAt(mIndex).setVisibility(View.VISIBLE);
        } 
    };

    @Override
    public boolean hasCreated()
    {
        return isCreate;
    }
    
    public boolean isOnlyText(){
    	return !mVideo && !mFlash;
    }
    public void setSeeOtherTeacherInit() {
        if(mHgVideoBtn != null){
            mHgVideoBtn.setImageResource(R.drawable.gs_hg_video_nor);
        }
        
        if(mHdVideoBtn != null){
            mHdVideoBtn.setImageResource(R.drawable.gs_hd_video_clk);
        }
    }
}
