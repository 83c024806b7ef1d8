/*
 * A tab page that hosts child pages in mViewLy and a row of tab title views in mFunLy. createUI
 * runs initWidget, which may initialise a knowledge package from the page's public variables. On
 * every path initWidget then adds one full-screen TextSoundPageView and hides the tab row. When
 * more than one child exists, a tab is picked by a silent performClick. Otherwise the single page
 * is wired and created directly. The click listener keeps tab n and child page n in step and
 * creates each child page on first show. release, releaseWebView and resetOnInVisiable walk the
 * child pages.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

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
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

public class TeacherDirection extends BaseTabPage
{
		private RelativeLayout mViewLy = null;
		private LinearLayout mFunLy = null;
		/**
		 * Index of the selected tab, used both in mFunLy and mViewLy, so the n-th tab view must
		 * belong to the n-th child page.
		 */
		private int mIndex = 0;
		
		/*用于判断是否已经创建过的标识*/
		private boolean isCreate = false;
		private boolean mFlash = false;
		private boolean mVideo = false;
		protected View mSelectTab = null;
		/**
		 * Stays -1 unless initWidget reaches the engine handle lookup.
		 */
		private int mHandle = -1;
		private PageInfo mPinfo = null;
		private String mStage = null;
		private static final String TAG = "TeacherDirection";
		
		private ImageButton mHgVideoBtn = null;
		private ImageButton mHdVideoBtn = null;
		
		//获取控件id
		private final int[] LINE_SEL = 
			{ 
				R.id.gstd_sel_line, 
				R.id.videotd_sel_line, 
				R.id.flashtd_sel_line
			};
		
		//点击 tab 时切换到对应页面
		private View.OnClickListener mOnClickLsn = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Re-clicking the selected tab returns early, so it does not release media.
				// Otherwise the old tab is deselected and the clicked one is recorded by its
				// position in mFunLy, e.g. the second tab shows mViewLy child 1. That page gets
				// its handler and callback before its first createUI.
				if (v.isSelected())
				{
					return;
				}
				mMediaHandler.releaseMedia();
				resetOnInVisiable();
				if (mSelectTab != null)
				{
					mSelectTab.setSelected(false);
				}
				v.setSelected(true);
				mSelectTab = v;
				mIndex = mFunLy.indexOfChild(v);
				setTabSelLine(mIndex);
				setTabTitleColor(mIndex);
				// Every page is made INVISIBLE first so that only the chosen child is VISIBLE
				// afterwards.
				allHide();
				BaseTabPage page = (BaseTabPage)mViewLy.getChildAt(mIndex);
				if (!page.hasCreated())
				{
					page.setMediaHandler( mMediaHandler );
					page.setCallBack( mCallback );
					page.createUI();
				}
				mViewLy.getChildAt(mIndex).setVisibility(View.VISIBLE);
			}
		};
		
		public TeacherDirection(PageInfo pinfo, Context context, String stage)
		{
			super( context, pinfo ,stage);

			mPinfo = pinfo;
			mStage = stage;
		}
		
		/***
		 * 改变tab 文字选择颜色
		 * 
		 * @param index
		 */
		private void setTabTitleColor(int index)
		{
			// An out-of-range index changes nothing. Each tab child is cast to TextView and
			// logged, and only the selected one gets the first colour.
			if (mFunLy != null)
			{
				final int count = mFunLy.getChildCount();
				if (index >= 0 && index < count)
				{
					View view;
					TextView titleTv;
					for (int i = 0; i < count; i++)
					{
						view = mFunLy.getChildAt(i);
						titleTv = (TextView) view;
						CharSequence title = titleTv.getText();
						if (!TextUtils.isEmpty(title))
						{
							Log.e("devlog","title:" + title);
						}
						if (i == index)
						{
							titleTv.setTextColor(0xff1f7be4);
						}
						else
						{
							titleTv.setTextColor(0xff5d646c);
						}
					}
				}
			}
		}

		/***
		 * 选择 tab 地线
		 * 
		 * @param index
		 */
		private void setTabSelLine(int index)
		{
			// Lines follow tab order in LINE_SEL. Unselected lines become INVISIBLE and keep their
			// space, unlike hideTabSelLine, which uses GONE. Missing line views are skipped.
			if (index < 0 || index >= LINE_SEL.length)
			{
				return;
			}
			
			for (int i = 0; i < LINE_SEL.length; i++)
			{
				TextView selLine = (TextView) findViewById(LINE_SEL[i]);
				if (selLine != null)
				{
					if (index == i)
						selLine.setVisibility(View.VISIBLE);
					else
						selLine.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		/***
		 * 隐藏 tab 地线
		 */
		private void hideTabSelLine()
		{
			for (int i = 0; i < LINE_SEL.length; i++)
			{
				TextView selLine = (TextView) findViewById(LINE_SEL[i]);
				if (selLine != null)
					{
						selLine.setVisibility(View.GONE);
					}
			}
		}


		/**
		 * mPinfo must be a PageAllInfo with at least three public variables. A negative
		 * initPackage result skips the engine handle and media-info calls, but every branch ends
		 * with the same text page.
		 */
		private void initWidget()
		{
			View rootView = LayoutInflater.from(getContext()).inflate(R.layout.teacherdirection,this);
			mViewLy = (RelativeLayout) rootView.findViewById(R.id.viewly);
			mFunLy = (LinearLayout) rootView.findViewById(R.id.funbtnly);
            
            //用第三个变量初始化知识库包
			String[] variates = ((PageAllInfo)mPinfo).mPublicVariateArray;
			if(variates[2]!= null){
				int rvalue = KnowledgeMediaEngine.initPackage(variates[2]);
				if(rvalue < 0){
					createFullScreenTextPage(mPinfo, getContext());
					return;
				}
				mHandle = KnowledgeMediaEngine.getHandleIndex(variates[0]);
				KnowledgeMediaEngine.getKnowledgeMediaInfo(mHandle, ((PageAllInfo)mPinfo).mStrKnowName);
				
				hideTabSelLine();
				createFullScreenTextPage(mPinfo, getContext());
				
			}
			else{
				hideTabSelLine();
				createFullScreenTextPage(mPinfo, getContext());
				return;
			}

		}
		
		//没有视频，动画时只显示文字
		private void createFullScreenTextPage(PageInfo pinfo_,Context context){
			// The text page fills mViewLy minus the dimension margins and, because it is added to
			// the still-empty layout, becomes child 0.
			RelativeLayout.LayoutParams rl_textsound = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			rl_textsound.topMargin = mCtx.getResources().getDimensionPixelSize( R.dimen.gs_topmargin );
			rl_textsound.leftMargin = mCtx.getResources().getDimensionPixelSize( R.dimen.gs_rightmargin );
			rl_textsound.rightMargin = mCtx.getResources().getDimensionPixelSize( R.dimen.gs_rightmargin );
			rl_textsound.bottomMargin = mCtx.getResources().getDimensionPixelSize( R.dimen.gs_bottommargin );
			
			TextSoundPageView tsp = new TextSoundPageView(pinfo_, context, mStage);
			mViewLy.addView(tsp,rl_textsound);
			mFunLy.setVisibility(View.GONE);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			mViewLy.setLayoutParams(rl);
			((BaseTabPage)mViewLy.getChildAt(0)).setDrawableWidth(getResources().getDimensionPixelSize(R.dimen.tab_page_area_wid) - mCtx.getResources().getDimensionPixelSize( R.dimen.gs_leftmargin )-mCtx.getResources().getDimensionPixelSize( R.dimen.gs_rightmargin ));	
			((BaseTabPage)mViewLy.getChildAt(0)).setHasMedia(false);
		}

		/**
		 * initWidget must run first because it creates mViewLy and mFunLy.
		 */
		@Override
		public void createUI()
		{
			System.currentTimeMillis();
			this.initWidget();
			if( mVideo ){
				mIndex = 1;
			}else if( mFlash ){
				mIndex = 1;
			}else{
				mIndex = 0;
			}

			// Sound effects are turned off around performClick so the programmatic tab choice
			// plays no click sound. With a single child there is no visible tab row, so that page
			// gets its callback and media handler and is created directly.
			if(mViewLy.getChildCount()>1 && mIndex<mViewLy.getChildCount() ){
				if (mFunLy.getChildAt(mIndex) != null)
				{
					// 不播放音效
					mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(false);

					mFunLy.getChildAt(mIndex).performClick();

					// 恢复
					mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(true);
				}
			}else if(mViewLy.getChildCount() ==1 && mIndex<mViewLy.getChildCount() ){
				((BaseTabPage)mViewLy.getChildAt(mIndex)).setCallBack( mCallback );
				((BaseTabPage)mViewLy.getChildAt(mIndex)).setMediaHandler( mMediaHandler );
				((BaseTabPage)mViewLy.getChildAt(mIndex)).createUI();
			}
			/**create完成后，才置位为true*/
			isCreate = true;
		}
		
		//	教师指导的刷新函数
		public void setWidgetVisible(int type)
		{
			// Only type 2 does anything. It picks index 2 or 1 and selects it the same way
			// createUI does. With a single text child, index 1 fails both count checks, so nothing
			// happens.
			if( 2 == type )
				{				
					if( mVideo ){
						mIndex = 2;
					}else{
						mIndex = 1;
					}
					if(mViewLy.getChildCount()>1 && mIndex<mViewLy.getChildCount() ){
						if (mFunLy.getChildAt(mIndex) != null)
						{
							// 不播放音效
							mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(false);

							mFunLy.getChildAt(mIndex).performClick();

							// 恢复
							mFunLy.getChildAt(mIndex).setSoundEffectsEnabled(true);
						}
					}else if(mViewLy.getChildCount() ==1 && mIndex<mViewLy.getChildCount() ){
						((BaseTabPage)mViewLy.getChildAt(mIndex)).setCallBack( mCallback );
						((BaseTabPage)mViewLy.getChildAt(mIndex)).setMediaHandler( mMediaHandler );
						((BaseTabPage)mViewLy.getChildAt(mIndex)).createUI();
					}

				}
		}
		
		/**
		 * Each child is cast to BaseTabPage and released before the views are removed. mViewLy is
		 * null when createUI never ran.
		 */
		@Override
		public void release()
		{	
			super.release();
			
			int count = ( mViewLy == null ) ? 0 : mViewLy.getChildCount();
			for (int i = 0; i < count; i++)
			{
				((BaseTabPage)mViewLy.getChildAt(i)).release();
			}
			
			this.releaseWebView();
			mSelectTab = null;
			
			if( mFunLy != null )
			{
				mFunLy.setBackground( null );
				mFunLy.removeAllViews();
			}
			
			if(mViewLy != null){
				mViewLy.removeAllViews();
			}
		}
	

		
		/**
		 * Only the first TextSoundPageView child is reset; the loop stops there.
		 */
		@Override
		public void resetOnInVisiable( )
		{	
			super.resetOnInVisiable();
			if( mViewLy == null){
				return;
			}
			int count = mViewLy.getChildCount();
			for( int i = 0;i<count;i++)
			{
				if( mViewLy.getChildAt(i) instanceof TextSoundPageView ){
					((TextSoundPageView)mViewLy.getChildAt(i)).resetOnInVisiable();
					break;
				}
			}
		}
		
		/**
		 * Like resetOnInVisiable, only the first TextSoundPageView child is affected.
		 */
		public void releaseWebView( )
		{	
			if(mViewLy == null){
				return;
			}
			int count = mViewLy.getChildCount();
			for( int i = 0;i<count;i++)
			{
				if( mViewLy.getChildAt(i) instanceof TextSoundPageView ){
					((TextSoundPageView)mViewLy.getChildAt(i)).releaseWebView();
					break;
				}
			}
		}
		/**
		 * Expects mViewLy to exist; it is called only from the tab click listener.
		 */
		private void allHide(){
			for( int i =0;i<mViewLy.getChildCount();i++ ){
				mViewLy.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public  boolean hasCreated()
		{
			return isCreate;
		}
		/**
		 * Describe：此方法的作用是是否只有"图文"内容
		 * @return
		 */
		public boolean isOnlyText() {
			// True when neither the video nor the flash flag is set.
			return !mVideo && !mFlash;
		}
		
		//					使TeacherDirection 控件恢复到初始化状态
		public void setSeeOtherTeacherInit()
		{	
			//视频与flash不需要恢复
			if(mHgVideoBtn!=null)
				mHgVideoBtn.setImageResource(R.drawable.gs_hg_video_nor);
			
			// Each button's image is reset only when that button has been assigned.
			if(mHdVideoBtn!=null)
				mHdVideoBtn.setImageResource(R.drawable.gs_hd_video_clk);
		}

}
