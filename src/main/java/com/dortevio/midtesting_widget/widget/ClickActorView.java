/*
 * Builds a fill-in-the-blank question whose blanks are answered by tapping option cards. The
 * question text is drawn by a rich media view, whose fill view reports embedded tags; each media
 * or frames tag becomes a calculator, video player, math model, animation button or image switcher
 * placed at the tag's position. Below it, the options are laid out as cards in wrapping rows of an
 * AbsoluteLayout. The fill view's focus listener tracks the active blank of the current group;
 * tapping a card records that option's index for the blank in mUserAnsIndexs, writes the option's
 * fill text into the drawn string and highlights the card, and restoreUserInput writes saved
 * choices back the same way.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.ImgSwitcher;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * 选择演员的显示页面
 *
 */

public class ClickActorView extends LinearLayout{

    /**log tag*/
    protected static final String tag = "ClickActorView";
    
	/**选项卡内容到左右边框的padding**/
	private static final int VIEW_MARGIN = 10;
	/**选项卡到底端padding**/
	private static final int PADDING_BOTTOM = 15;
	/**自定义view的tag group id*/
	private static final int CUSTOM_FILL_TAG_GROUPID = 2008;
	/**每一个选项卡的最小宽度**/
	private static final int OPTION_VIEW_MINWIDTH = 40;
	/**每一个选项卡的最小高度**/
	private static final int OPTION_VIEW_MINHEIGHT= 40;

	private Context mContext;
	/**左右边框的padding**/
	private int mViewMargin = 10;
	/**底端到空白边框的padding*/
	private int mPaddingBottom = 15;
	/**view可容纳的最大宽度*/
	private int mWidth;
	/**每一个选项卡的宽度**/
	private int mOptionViewWidth = OPTION_VIEW_MINWIDTH;
	/**每一个选项卡的高度**/
	private int mOptionViewHeight = OPTION_VIEW_MINHEIGHT; 
	/**
	 * Offset by 8000 to form the id of the rich media view.
	 */
	private int mSubId = 0;
	/**
	 * When false, option taps are ignored; set through setCando.
	 */
	private boolean mEditAble = true;
	private String mStrContent = "";//绘制的字符串
	/**
	 * Index of the blank that option taps fill; updated by the focus listener only for blanks in
	 * mCurGroupId, and 0 until such a blank gets focus.
	 */
	private int mCurFillId = 0;//当前的填空框的index的id
    /**
     * Fill group whose blanks this view answers; -1 until the constructor sets it.
     */
    private int mCurGroupId = -1;
    
	/**
	 * 填空项index的数组<br>
	 * 填空项index：填空项在其字符串中出现的顺序，从0开始<br> 
	 * 如"第{{1}}次世界{{2}}大战"中，第{{1}}的index是0，第{{2}}的index是1<br>
	 * mUserAnsIndexs[index] = 选项在mOptions中的index
	 */
	private int  mUserAnsIndexs[];
	
	//演员的各种选项
	private OptionView mOptionViews[];
	/**
	 * Parallel to mOptionViews: entry i gives card i's display text and the text written into a
	 * blank when that card is chosen.
	 */
	private Util.OptionInfo[] mOptions;
	
	private InstanceRichMediaComView mMediaView;
	private CustomFillComView mFillComView; 
	
    /**
     * The dimension resources replace the field defaults before initUI runs, because initUI reads
     * mWidth, mOptionViewHeight and mViewMargin while laying out cards.
     */
    public ClickActorView(Context context, String strContent, Util.OptionInfo[] options, int viewWidth, int groupid, int sub_id ) {
        super(context);

        mContext = context;
        mWidth = viewWidth;
        mSubId = sub_id;
        mStrContent = strContent;
        mOptions = options;
        mCurGroupId = groupid;
        
        Resources res = context.getResources();
        mOptionViewWidth = res.getDimensionPixelSize(R.dimen.widget_click_actor_option_w);
        mOptionViewHeight = res.getDimensionPixelSize(R.dimen.widget_click_actor_option_h);
        
        mViewMargin = res.getDimensionPixelSize(R.dimen.widget_padding_10);
        mPaddingBottom = res.getDimensionPixelSize(R.dimen.widget_padding_15);
        
		setOrientation(VERTICAL);
		
		initUI();
    }
   
	public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener mediaViewClickListener) {
		if (mMediaView != null) {
			mMediaView.setMediaViewClickListener(mediaViewClickListener);
		}
	}

    private void initUI() {
    	Context context = this.getContext();
    	
    	int dimen10 = context.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
    	int dimen18 = context.getResources().getDimensionPixelSize(R.dimen.widget_padding_18);
    	
		// The fill view is configured before draw, so the tag group id, fill drawing and line
		// spacing apply when the content is laid out at mWidth.
		mMediaView = new InstanceRichMediaComView(getContext(), mSubId + 8000 );
        mFillComView = mMediaView.getCustomFillComView();
        mFillComView.setTagGroupId(CUSTOM_FILL_TAG_GROUPID);
        //选项卡中只显示填空项，不显示下划线
        mFillComView.setDrawFill(true);
		//设置媒体区域的行间距
		mFillComView.setLineSpace( dimen18 );
        mMediaView.draw(mStrContent, mWidth);
        addView( mMediaView );
        
        mFillComView = mMediaView.getCustomFillComView();
        // Tags found under group 2008 drive the embedded widgets below; a null list adds none.
        List<Util.TagStringInfo> tagInfos = mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);
        if( tagInfos != null)
        {
            int max = tagInfos.size();
            for(int i = 0 ; i < max ; i++ ){
                Util.TagStringInfo tagInfo = tagInfos.get(i);
                // A tag without a type is skipped, and the remaining tags, the answer row, option
                // cards and focus listener are still created.
                if( tagInfo.type == null){
                    continue;
                }
  
                if( tagInfo.tag.equalsIgnoreCase("media") ){
                    String str = tagInfo.attribute;
              
                    AbsoluteLayout.LayoutParams params; 
                    if( tagInfo.type.equalsIgnoreCase( "5" )
                    	|| tagInfo.type.equalsIgnoreCase( "4" )
                    	){//表达式运算符期式
                		// The value runs from just after the key's opening quote to the last quote
                		// in the attribute; for content="1+2" as the last attribute this yields
                		// 1+2. If the key is absent, indexOf gives -1, so the start becomes the
                		// key length minus one, 8 here.
                		int s_pos = str.indexOf( "content=\"" )+ "content=\"".length();
                        String strFormula = str.substring( s_pos , str.lastIndexOf( "\"" ));
                        
                    	CalculatorView view = new CalculatorView(mContext);
                    	view.setFormula( strFormula );
                        int corr_y = dimen10;
                    	// Each embedded widget is placed at the tag's reported rectangle, shifted
                    	// down by dimen10.
                    	params = new AbsoluteLayout.LayoutParams( tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+corr_y );
                    	addView(view, params);
                    }
                    else if( tagInfo.type.equalsIgnoreCase( "3" ) ){//视频
	                    str = tagInfo.attribute;
	                    int s_pos = str.indexOf( "path=\"" )+ "path=\"".length();
	                    String videoPath = str.substring( s_pos , str.lastIndexOf( "\"" ));
	                    DmplayerView video_player = new DmplayerView(mContext);
	                    video_player.setPath( videoPath,0 );
	                    // Playback starts only when the player itself is tapped.
	                    video_player.setOnClickListener(new OnClickListener() {
	                		@Override
	                		public void onClick(View v) {
	                			((DmplayerView) v).start();
	                		}
	                	});
	                    params = new AbsoluteLayout.LayoutParams( tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+dimen10);
                    	addView(video_player,params);
                    }else if( tagInfo.type.equalsIgnoreCase( "1" ) ){//数学模型
	                    str = tagInfo.attribute;
	                    int s_pos = str.indexOf( "path=\"" )+ "path=\"".length();
	                    String modelPath = str.substring( s_pos , str.lastIndexOf( "\"" ));
	                    MathModelView modelView = new MathModelView(mContext);
	                    modelView.setFilePath(modelPath);
	                    params = new AbsoluteLayout.LayoutParams( tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+dimen10);
                    	addView(modelView,params);
                    }else if( tagInfo.type.equalsIgnoreCase( "2" ) ){//动画及翻页
                    	str = tagInfo.attribute;
	                    int s_pos = str.indexOf( "path=\"" )+ "path=\"".length();
	                    final String filePath = str.substring( s_pos , str.lastIndexOf( "\"" ));
	                    ImageView ans_img = new ImageView(mContext);
	                    ans_img.setImageResource( R.drawable.widget_dms_bt );
	                    ans_img.setTag( filePath );
	                    ans_img.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String url = "file://"+ filePath;
								OtherUtils.startDMS(mContext, url);
							}
						});
	                    // Unlike the other embedded widgets, this button is shifted by a fixed 130
	                    // rather than dimen10.
	                    params = new AbsoluteLayout.LayoutParams( tagInfo.width, tagInfo.height, tagInfo.x, tagInfo.y+130 );//调整动画按钮的位置
                    	addView(ans_img,params);
                    }
                }else if( tagInfo.tag.equalsIgnoreCase( "frames" )){//动画
					String str = tagInfo.attribute;                    	
    				int width = 0;
					int height = 0;
    				// Each numeric value ends at the next quote after its key, while the file list
    				// runs to the last quote in the attribute.
    				int s_pos1 =str.indexOf("width=\"")+"width=\"".length();
    				int s_pos2 =str.indexOf("height=\"")+"height=\"".length();
    				int s_pos3 =str.indexOf("files=\"")+"files=\"".length();
    				try {
    					width =Integer.parseInt(str.substring(s_pos1,str.indexOf("\"",s_pos1)));
    					height=Integer.parseInt(str.substring(s_pos2,str.indexOf("\"",s_pos2)));
    				} catch (NumberFormatException e) {
    					e.printStackTrace();
    				}
    	     
    				String filePath = str.substring( s_pos3 , str.lastIndexOf( "\"" ));
    				String [] pairs = null;
    				if(filePath != null){
    					try {
    						// The files value is split on commas into the frame list passed to
    						// ImgSwitcher, so a.png,b.png gives two entries.
    						pairs = filePath.split(",");            	
    					} catch (PatternSyntaxException e) {
    						e.printStackTrace();
    					}
    				}    	
    				ImgSwitcher paper = new ImgSwitcher(mContext, pairs, 300, true);
    		        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width,height, tagInfo.x, tagInfo.y + dimen10);
    		        addView(paper, params);
                }
            }
        }

        //填空题的地方直接将文本设置过去即可。
        //设置该文本中填空项的index
        List<CustomFillComView.FillPosInfo> groupInform = mFillComView.getFillPosInfosByGroup(mCurGroupId);        
        if( groupInform != null ){
        	// One slot per blank in the current group, with -1 meaning no option chosen; if the
        	// group has no fill info the array stays null and taps record nothing.
        	mUserAnsIndexs = new int[groupInform.size()];
        	for( int i=0; i<mUserAnsIndexs.length; i++){
        		mUserAnsIndexs[i] = -1;
        	}
        }
        
        // The cards go in their own AbsoluteLayout added after the media view, so they sit below
        // the question.
        AbsoluteLayout answerLayout = new AbsoluteLayout(context);
        addView(answerLayout);
        
        if( mOptions != null){
			int maxti = mOptions.length;
			mOptionViews = new OptionView[maxti];
		    // xoff and yoff mark where the next card goes; height is the tallest card in the
		    // current row.
		    int xoff = 0;
		    int yoff = 0;
		    int height = 0;
			//每个option view之间间隔为mViewMargin
			for( int i=0; i<maxti; i++){        	
                CustomFillComView chooseView = new CustomFillComView(mContext);        
                chooseView.reDrawComView(mOptions[i].dispStr, getOptionFitWidth(chooseView, mOptions[i].dispStr));
				OptionView view = new OptionView(context, chooseView, chooseView.getRealFitWidth(), mOptionViewHeight);//宽度还剩下多少	                    
				view.setBackgroundResource(R.drawable.drag_item_nor);
                view.setViewId(i);
                view.setTag(Integer.valueOf(i));       
                
				AbsoluteLayout.LayoutParams params;
				// Wrap when the row width left after one margin cannot fit the card. With mWidth
				// 400, margin 10 and 150-wide cards, cards go at x 0 and 160; the third sees
				// 400-10-320=70 and starts a new row at x 0, yoff = row height + 10. A first card
				// wider than the row also wraps, starting at y 10.
				if( (mWidth-mViewMargin-xoff) < view.getTotalWidth() ){//宽度不够的情况，换行
					xoff = 0;
					yoff = yoff+height+mViewMargin;//以前的view总高度+mViewMargin;
					height = view.getTotalHeight();
					// A new row's height starts from this card alone.
					params = new AbsoluteLayout.LayoutParams( view.getTotalWidth(), view.getTotalHeight(), xoff, yoff );
					xoff += ( view.getTotalWidth()+mViewMargin );
				}else{//当前行宽还够，更新x 位置
					params = new AbsoluteLayout.LayoutParams( view.getTotalWidth(), view.getTotalHeight(), xoff, yoff);
					xoff += (view.getTotalWidth()+mViewMargin);
					if( view.getTotalHeight() > height){//更新高度
						height = view.getTotalHeight();
					}
				}
				answerLayout.addView(view,params);
				// Captured per card so the click writes this option's fill text.
				final String replace = mOptions[i].fillStr;
				view.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {	

						if( !mEditAble ){//不可作答时不处理
							return;
						}
						
						//设置填空项的答案
						if( mUserAnsIndexs != null && mUserAnsIndexs.length > mCurFillId ){
							mUserAnsIndexs[mCurFillId] = ((Integer)v.getTag()).intValue();
						}
						
						//显示选中的项
						String newStr = mFillComView.parseRedrawString( mFillComView.getDrawString(), mCurFillId, mCurGroupId, replace);
						log(" newStr = " + newStr );
						mFillComView.reDrawComView( newStr, mWidth);
						mFillComView.requestLayout();
						invalidate();			
						
						//设置option 边框
						for(int i=0; i<mOptionViews.length; i++){
							mOptionViews[i].setBackgroundResource(R.drawable.drag_item_nor);
						}
						v.setBackgroundResource(R.drawable.drag_item_pre);
					}
				});		
				mOptionViews[i]=view;//将view添加到全局变量中
			}
        }
        
		mFillComView.setFillFocusChangeListener( new CustomFillComView.OnFillFocusChangeListener() {					
			@Override
			public void onFocusChange(CustomFillComView customView, int fill_id,	int groupid) {	
				// Focus on a blank of another group is ignored, so taps keep filling the last
				// focused blank of this group.
				if( mCurGroupId == groupid ){//textView 是一个组
					mCurFillId = fill_id;
				}
			}			
		});
		// Only the bottom padding is replaced; the other sides keep their current values.
		setPadding(this.getPaddingLeft(), this.getPaddingTop(), getPaddingRight(), mPaddingBottom);
    }
    
    //---------------------------choose view------------------------
    private int getOptionFitWidth(CustomFillComView chooseView, String strOption){
    	// Lays the option out at the full view width first; if that is wider than the
    	// widget_option_fit_width dimension, it lays it out again at that cap so the text wraps.
    	// With a 300 px fit and a 200 px cap, the result is the fit after wrapping at 200. The
    	// result is never below 24, and 0 for a null view.
    	if( chooseView == null ){
    		return 0;
    	}
    	int tempWidth = getContext().getResources().getDimensionPixelSize(R.dimen.widget_option_fit_width);
    	//先按父布局的宽度排，如果宽度过宽，强制换行
    	chooseView.reDrawComView(strOption, mWidth);    	
    	int w = chooseView.getFitWidth();
    	if( chooseView.getFitWidth() > tempWidth ){
	    	chooseView.reDrawComView(strOption, tempWidth);
	    	w = chooseView.getFitWidth();
    	}
    	if( w < 24 ){
    		w = 24;
    	}
    	return w;
    }
    
    
	
	//--------------------------------------option view -----------------------------
	private class OptionView extends LinearLayout{
		public static final int PAPDING_LEFT = 10;
		public static final int PAPDING_RIGHT = 10;
		public static final int PAPDING_TOP = 5;
		public static final int PAPDING_DOWN = 5;
		public CustomFillComView customView;	
		/**
		 * Floors for getTotalWidth and getTotalHeight; the caller passes the option's real fit
		 * width and mOptionViewHeight.
		 */
		private int minWidth;
		private int minHeight;
		private int mViewId = -1;
		//整体边框到自定义View的距离
		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;
		
		/**
		 * Wraps the option's fill view at its measured mwidth and mheight, with a left margin from
		 * the 10 dimension and right, top and bottom margins from the 5 dimension; getTotalWidth
		 * and getTotalHeight add these margins back.
		 */
		public OptionView(Context context, CustomFillComView customView, int minWidth, int minHeight){
			super(context);
			this.customView = customView;	
			this.minWidth = minWidth;
			this.minHeight = minHeight;	
			paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
			paddingRight = context.getResources().getDimensionPixelSize(R.dimen.widget_padding_5);
			paddingTop = context.getResources().getDimensionPixelSize(R.dimen.widget_padding_5);
			paddingBottom =paddingTop;
			
			setMinimumWidth( minWidth );//设置控件的最小宽度
			setMinimumHeight( minHeight );//设置控件的最小高度
			
			setGravity( Gravity.CENTER );
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			params.width = customView.mwidth;
			params.height = customView.mheight;
			params.gravity = Gravity.CENTER;	
			params.leftMargin = paddingLeft;
			params.rightMargin = paddingRight;
			params.topMargin = paddingTop;
			params.bottomMargin = paddingBottom;
			addView( customView, params );
		}
		
		/**
		 * Outer width is content width plus left and right margins, floored at minWidth. With
		 * margins 10 and 5 and minWidth 100, content 80 gives 100 and content 120 gives 135.
		 */
		public int getTotalWidth(){
			int w = 0;
			w = customView.mwidth+paddingLeft+paddingRight;
			if( w < minWidth ){
				return minWidth;
			}
			w = customView.mwidth+paddingLeft+paddingRight;
			return w;
		}
		
		/**
		 * Same rule for height, using the top and bottom margins and floored at minHeight.
		 */
		public int getTotalHeight(){
			int w = 0;
			w = customView.mheight+paddingTop+paddingBottom;
			if( w < minHeight ){
				return minHeight;
			}
			w = customView.mheight+paddingTop+paddingBottom;
			return w;
		}
		
		public void setViewId( int id){
			mViewId = id;
		}
		
		public int getViewId(){
			return mViewId;
		}
	}
	
	/**
	 * 设置选项卡是否可做
	 * @param can    true 可做，false不可做
	 */
	public void setCando(boolean can){
		mEditAble = can;
	}
	
	/**
	 * 获得用户的选择，
	 * 填空项index：填空项在其字符串中出现的顺序，从0开始<br>
	 * 如"第{{1}}次世界{{2}}大战"中，第{{1}}的index是0，第{{2}}的index是1<br>
	 * return  填空项的位置-option位置   数据
	 */
	public int[] getUserAnsIndexs(){
		// Returns the live array, not a copy, so the caller's changes affect later taps and
		// restores; null if the group had no fill info.
		return mUserAnsIndexs;
	}
	
	/**
	 * 恢复用户选择
	 * @param userAnsIndexs
	 */
	public void restoreUserInput( int[] userAnsIndexs ){
		if( userAnsIndexs != null && mUserAnsIndexs != null ){
			//设置填空项的index
			final int limitIndex = Math.min(mUserAnsIndexs.length, userAnsIndexs.length );
			for( int i=0; i<limitIndex; i++){
				mUserAnsIndexs[i] = userAnsIndexs[i];
			}
			//显示该选项
			for( int i=0; i<mUserAnsIndexs.length; i++){
				final int option_i = mUserAnsIndexs[i];
				// Entries of -1 or past the end of the option list are skipped, so those blanks
				// keep their current text.
				if( option_i >= 0 && option_i < mOptions.length ){
					final String replace = mOptions[option_i].fillStr;
					// Each replacement only updates the stored draw string; the single relayout
					// after the loop shows them all.
					String newStr = mFillComView.parseRedrawString( mFillComView.getDrawString(), i, mCurGroupId, replace);
					mFillComView.setDrawString(newStr);
				}
			}
			//更新显示
			mFillComView.reDrawComView( mFillComView.getDrawString(), mWidth);
			invalidate();		
		}
	}
    

	/**
	  * 输出调试日志
	  * @param msg      log内容
	  */
	 protected void log(int level, String msg) {
		 // Sends the message to PrintLog under the ClickActorView tag at the given level.
		 PrintLog.printLog(tag, msg, level);
	 } 
		
	protected void log(String msg) {
		// Logs at level 1.
		log(1, msg);
	} 
}
