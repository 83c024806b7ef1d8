/*
 * Builds a drag-to-sort question: each answer string becomes a tappable chip, and the chips are
 * laid out in wrapping rows inside an inner AbsoluteLayout. Tapping a chip adds a matching result
 * view to a PlaceInViewportVG, so the children of that group record the picked items in tap order.
 * The question text is drawn by an InstanceRichMediaComView after two fill placeholders are
 * spliced into it, reserving room for the chip area and the result area. reLayoutDragViews then
 * moves both areas onto the placeholder positions that the fill view reports, and adds media
 * children for embedded tags. The result group's layout callback re-parses the text with the
 * group's new height and lays everything out again, and getUserAnsIndexs and restoreUserInput read
 * or rebuild the answer as option indices.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Children are placed by absolute x/y, so every position below comes from pixel sums computed here
 * or reported by the fill view.
 */
public class DragSortActorView extends AbsoluteLayout {
	
	/**
	 * Group id given to both fill placeholders, so reLayoutDragViews can get them back with one
	 * getFillPosInfosByGroup call.
	 */
	private static final int CUSTOM_FILL_GROUPID_STEM = 49;
	/**
	 * Group id passed to getTagPosInfos to fetch the embedded media and frames tags that
	 * reLayoutDragViews turns into child views.
	 */
	private static final int CUSTOM_FILL_TAG_GROUPID = 2049;
	
	private Context mContext = null;
	private boolean mEditAble = true;
	private String mStrContent = "";
	private int mSubId = 0;
	private List<String> mDragItems;
	
	/**
	 * Id of the chip-area placeholder, and CHOOSE_RECT_ID marks the result-area one;
	 * reLayoutDragViews tells the two fill positions apart by these ids.
	 */
	private final int DRAG_RECT_ID = 1001;
	private final int CHOOSE_RECT_ID = 1002;
	
	private static final int OPTION_VIEW_MINWIDTH = 40;
	private static final int OPTION_VIEW_MINHEIGHT = 40;
	private static final int PADDING_BOTTOM = 15;
	
	private DisplayMetrics metrics;
	private final int DISPRECT_MARGINTOP = 30;
	/**
	 * Read from a dimension resource in initUI; it is the gap above each area, added to the
	 * placeholder heights and to the y of each placement.
	 */
	private int mDisprectMarginTop;
    private int maxLineHeight;
   	private final int DISPLINEHEIGHT = 50;
   	private final int DISPITEMSPACE = 20;
   	private final int DISPMARGINRIGHT = 24;
    /** drag and sort layout width attribute**/
    private int mDragRectWidth = 0;
    private int mDragRectHeight = 0;
    private int mSortRstVGWidth = 0;
    /**
     * Total width given by the caller; chip rows wrap at this width and the rich text is drawn to
     * it.
     */
    private int mWidth;
    
    private AbsoluteLayout mItemDispAbsolute;
    private PlaceInViewportVG mSortRstVG;
    private String mItemDispReplaceStr;
    private CustomFillComView mFillComView;
    private InstanceRichMediaComView mMediaView;
    /**
     * Both arrays are indexed by option position; mRstViews[i] is the copy shown in the result
     * area and gets id i, so a result child maps back to its option.
     */
    private OptionView[] mDragOptionViews;
    private CustomFillComView[] mRstViews;
    
    /**
     * One measured size per drag item, filled by dealOptions; initUI and updateDragRst read it to
     * build views of matching width.
     */
    public OptionShape[] optionShape;	

	
	private class OptionShape {
		public int width;
		public int height;
		public OptionShape(int w, int h) {
			super();
			this.width = w;
			this.height = h;
		}	
	}
	
	/**
	 * dealOptions must run before initUI, because initUI builds its views from the optionShape
	 * entries that dealOptions measures.
	 */
	public DragSortActorView(Context context, String strContent, List<String> dragItems, 
			int width, int subId) {
		super(context);
		this.mContext = context;
		this.mWidth = width;
		this.mSubId = subId;
		this.mDragItems = dragItems;
		this.mStrContent = strContent;
		dealOptions();
		initUI();
	}
	
	/**
	 * Measures each item with one reused scratch view. It draws first at 1380 to get the natural
	 * width, and if that exceeds 240 it draws again at 240 so the text wraps and the height grows.
	 * For example, a natural width of 300 is re-measured at 240, while a natural width of 10 is
	 * raised to DISPMARGINRIGHT, 24.
	 */
	private void dealOptions() {
		if (mDragItems != null) {
			int count = mDragItems.size();
			optionShape = new OptionShape[count];
			
			final int maxWidth = 1380;
			final int fitWidth = 240;
			CustomFillComView chooseView = new CustomFillComView(mContext, "", 1);
			int width;
			int height;
			for (int i = 0; i < mDragItems.size(); ++i) {
				chooseView.reDrawComView(mDragItems.get(i), maxWidth);
				width = chooseView.getFitWidth();
				height = chooseView.mheight;
				if (chooseView.getFitWidth() > fitWidth) {
					chooseView.reDrawComView(mDragItems.get(i), fitWidth);
					width = chooseView.getFitWidth();
					height = chooseView.mheight;
				}
				if (width < DISPMARGINRIGHT) {
					width = DISPMARGINRIGHT;
				}
				optionShape[i] = new OptionShape(width, height);
			}
		}
	}
	
	private void initUI() {
		mItemDispAbsolute = new AbsoluteLayout(mContext);
	    mDisprectMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
	    final int lineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_dragsort_line_h);
	    final int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_20);	
		LayoutParams params = null;
		final int optionMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.widget_dragsort_option_w);
		final int optionMinHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_dragsort_option_h);
		if (mDragItems != null) {
			int x = 0;
			int y = 0;
			int item_space = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
			int line_space = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_20);

			int rowHeight = 0;
			int hPadding = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_20);
			int vPadding = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_20);
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.widget_dragsort_item_textsize);
			int parentWidth = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_5);
			int count = mDragItems.size();
			
			// Both arrays get one slot per item and are filled in the same loop, so index i always
			// refers to the same option in each.
			mRstViews = new CustomFillComView[count];
			mDragOptionViews = new OptionView[count];
			for (int i = 0; i < count; ++i) {
				final int optionIndex = i;
				mRstViews[i] = new CustomFillComView(mContext, mDragItems.get(i), 
						optionShape[i].width);
				mRstViews[i].setId(i);
				
				CustomFillComView chooseView = new CustomFillComView(mContext, mDragItems.get(i), 
						optionShape[i].width);
				OptionView optionView = new OptionView(mContext, chooseView, optionMinWidth, 
						optionMinHeight);
				optionView.setBackgroundResource(R.drawable.drag_item_nor);
				optionView.setViewId(i);
				// The Boolean tag means "not selected": true gives the normal background, and a
				// click flips the tag and adds or removes the result view.
				optionView.setTag(true);
				optionView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When editing is switched off through setCando, clicks are ignored and
						// the selection state is left unchanged.
						if (!mEditAble) {
							return;
						}
						if (((Boolean) v.getTag())) {
							v.setBackgroundResource(R.drawable.drag_item_pre);
							updateDragRst(optionIndex, true);
							v.setTag(false);
						} else {
							v.setBackgroundResource(R.drawable.drag_item_nor);
							updateDragRst(optionIndex, false);
							v.setTag(true);
						}
					}
				});
				
				// The slot width includes hPadding, and item_space is added after each slot, so
				// neighbouring chips are separated by both.
				int w = optionView.getTotalWidth() + hPadding;
				int h = optionView.getTotalHeight();
				int viewW = mWidth;
				
				// Flow layout: a chip that would pass mWidth starts a new row, y moves down by the
				// tallest row height so far, and that height includes line_space. With mWidth 600,
				// w 250 and item_space 10, the chips land at x 0 and 260, and the third, since
				// 520+250 > 600, wraps to x 0.
				if (x + w > viewW) {
					mDragRectWidth = mWidth;
					
					x = 0;
					y += rowHeight;
					rowHeight = h + line_space;
				} else if (rowHeight < h + line_space) {
					rowHeight = h + line_space;
				}
				params = new LayoutParams(w, h, x, y);
				mItemDispAbsolute.addView(optionView, params);
				
				mDragOptionViews[i] = optionView;
				// x includes the trailing item_space, so the chip-area width tracks the furthest x
				// reached, spacing included.
				x = x + w + item_space;
				if (x > mDragRectWidth) {
					mDragRectWidth = x;
				}
			}
			
			// The last row's height already includes line_space, so the area ends one line_space
			// below the tallest chip in that row.
			mDragRectHeight = y + rowHeight;
			params = new LayoutParams(mDragRectWidth, mDragRectHeight, 0, 0);
			addView(mItemDispAbsolute, params);
		    
			// The result area is narrower than the chip area by a padding dimension, and the same
			// width is used for its line layout and its placeholder.
			mSortRstVGWidth = mDragRectWidth -  mContext.getResources().getDimensionPixelOffset(
					R.dimen.widget_padding_24);
		    mSortRstVG = new PlaceInViewportVG(mContext);
		    mSortRstVG.setDragUnderLine(true);
		    mSortRstVG.setLayoutLineWidth(mSortRstVGWidth);
		    mSortRstVG.setLayoutLineHeight(lineHeight);
		    mSortRstVG.setItemSpace(itemSpace);
		    
		    // This starting position sits just below the chip area; reLayoutDragViews later moves
		    // the group to its placeholder.
		    params = new LayoutParams(mSortRstVGWidth, LayoutParams.WRAP_CONTENT, 
		    		0, mDragRectHeight + mDisprectMarginTop);
		    addView(mSortRstVG, params);
		    mSortRstVG.setBackgroundColor(Color.TRANSPARENT);	
		    // Called when the result group lays out with height h, which grows as picks wrap onto
		    // new lines. The CHOOSE_RECT_ID placeholder is re-parsed to height h plus the margin,
		    // and the text is redrawn so the content below moves down. The callback uses
		    // mFillComView, which is assigned only after the media view is built below.
		    mSortRstVG.setOnLayoutCallback(new PlaceInViewportVG.OnLayoutCallback() {	
		    	@Override
		    	public void layout(PlaceInViewportVG viewGroup, int w, int h) {
		    		final String title = mFillComView.parseRedrawString(
		    				mFillComView.getDrawString(), CHOOSE_RECT_ID, 
		    				CUSTOM_FILL_GROUPID_STEM, mSortRstVGWidth, 
		    				h + mDisprectMarginTop);
		    		mFillComView.reDrawComView(title, mWidth);
		    		reLayoutDragViews();
		    	}
		    });
		    
		    // fill placeholder for the option area
		    mItemDispReplaceStr = Util.createNorFillCont(mDragRectWidth,
                    mDragRectHeight + mDisprectMarginTop, DRAG_RECT_ID, CUSTOM_FILL_GROUPID_STEM);
            // fill placeholder for the sort result area
            String replace = mItemDispReplaceStr + Util.createNorFillCont(mSortRstVGWidth,
                    mDisprectMarginTop + lineHeight,
                    CHOOSE_RECT_ID,
                    CUSTOM_FILL_GROUPID_STEM);
		    String title = mStrContent;
		    title = title.replace(String.valueOf(new char[]{ }), replace);
		    mMediaView = new InstanceRichMediaComView(mContext, 
		    		mSubId + 8000);		
		    mMediaView.draw(title, mWidth);			
		    addView(mMediaView);
		    // This fill view belongs to the rich text just drawn; its placeholder and tag
		    // positions drive reLayoutDragViews here and in the layout callback.
		    mFillComView = mMediaView.getCustomFillComView();
		    reLayoutDragViews();
		}
		// The bottom padding is set even when there are no drag items.
		int padding_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding_bottom);
	}

	/**
	 * This does nothing when there were no drag items, because the media view is never created
	 * then.
	 */
	public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener) {
		if (mMediaView != null) {
			mMediaView.setMediaViewClickListener(listener);
		}
	}
	
	/**
	 * Runs after each redraw of the text. It first adds a child for each media or frames tag at
	 * the tag's reported position, and then moves the chip area and the result area onto their
	 * placeholders.
	 */
	private void reLayoutDragViews() {
		List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfosByGroup(
				CUSTOM_FILL_GROUPID_STEM);
		
		List<Util.TagStringInfo> tagPosInfos = mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);
		if (tagPosInfos != null) {
			final int num = tagPosInfos.size();
			for (int i = 0; i < num; i++) {
				Util.TagStringInfo item = tagPosInfos.get(i);
				// Tags that have no type are skipped, so only typed tags produce views.
				if (item.type == null) {
					continue;
				}
				if (item.tag.equalsIgnoreCase("media")) {
					if ((item.type.equalsIgnoreCase("5")) || 
							item.type.equalsIgnoreCase("4")) {
						// 公式
						String formula = item.attribute;
						// The formula is the text from just after content=" up to the last quote;
						// for example, the attribute type="5" content="a+b" gives a+b.
						String formulaContent = "content=\"";
						int formulaIndexStart = formula.indexOf(formulaContent)
								+ formulaContent.length();
						formula = formula.substring(formulaIndexStart,
								formula.lastIndexOf("\""));
						
						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(formula);
						LayoutParams params = new LayoutParams(item.width,
								item.height, item.x, item.y + 10);
						addView(calculatorView, params);
					} else if (item.type.equalsIgnoreCase("3")) {
						String movieFile = item.attribute;
						String moviePath = "path=\"";
						int pathStart = movieFile.indexOf(moviePath)
								+ moviePath.length();
						String movie = movieFile.substring(pathStart,
								movieFile.lastIndexOf("\""));
						
						// 视频
						 DmplayerView mv = new DmplayerView(mContext);
						 mv.setPath(movie , 0);
						 // Playback starts only when the player view is tapped.
						 mv.setOnClickListener(new OnClickListener() {
						
								@Override
								public void onClick(View v) {
									((DmplayerView)v).start();
								}
							});
						 LayoutParams params = new LayoutParams(item.width,
						 item.height, item.x,item.y+10);
						 addView(mv, params);
						
					} else if (item.type.equalsIgnoreCase("1")) {
						// 3d立体图形
						String strModelFile = item.attribute;
						// The model path is taken the same way, from just after path=" up to the
						// last quote in the attribute.
						int pathStart = strModelFile.indexOf("path=\"")
								+ "path=\"".length();
						String strPath = strModelFile.substring(pathStart,
								strModelFile.lastIndexOf("\""));
						MathModelView mathView = new MathModelView(mContext);
						mathView.setFilePath(strPath);
						LayoutParams params = new LayoutParams(item.width,
								item.height, item.x, item.y + 10);
						addView(mathView, params);
					} else if (item.type.equalsIgnoreCase("2")) {
						// Dms
						String strModelFile = item.attribute;
						int pathStart = strModelFile.indexOf("path=\"")
								+ "path=\"".length();
						String strPath = strModelFile.substring(pathStart,
								strModelFile.lastIndexOf("\""));
						ImageView bt = new ImageView(mContext);
						bt.setImageResource(R.drawable.widget_dms_bt);
						bt.setTag(strPath);
						final String path = strPath;
						bt.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String strPath = "file://" + path;
								OtherUtils.startDMS(mContext, strPath);
							}
						});
						LayoutParams params = new LayoutParams(item.width,
								item.height, item.x, item.y + 130);
						addView(bt, params);
					}
				} else if (item.tag.equalsIgnoreCase("frames")) {
					String duration = item.attribute;
					String width = "width=\"";
					String height = "height=\"";
					String files = "files=\"";
					// Width, height and files are each read from just after their key up to the
					// next quote. If a number fails to parse, the stack trace is printed and that
					// size stays 0; for example, width="120" height="80" gives a 120 by 80
					// switcher.
					int widthInt = duration.indexOf(width);
					int heightInt = duration.indexOf(height);
					int fileInt = duration.indexOf(files);
					int first = widthInt + width.length(), second = heightInt
							+ height.length(), third = fileInt + files.length();
					int frameWidth = 0;
					int frameHeight = 0;
					try {
						frameWidth = Integer.parseInt(duration.substring(first,
								duration.indexOf("\"", first)));
						frameHeight = Integer.parseInt(duration.substring(
								second, duration.indexOf("\"", second)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The file list runs up to the last quote in the attribute and is split on
					// commas into one entry per frame.
					String fileString = duration.substring(third,
							duration.lastIndexOf("\""));
					String[] fileAdds = null;
					if (fileString != null) {
						try {
							fileAdds = fileString.split(",");
						} catch (PatternSyntaxException exception) {
							exception.printStackTrace();
						}
					}
					ImgSwitcher imgSwitcher = null;
					imgSwitcher = new ImgSwitcher(mContext, fileAdds, 300, true);
					LayoutParams para = new LayoutParams(frameWidth,
							frameHeight, item.x, item.y + 10);
					addView(imgSwitcher, para);
				}
			}
		}
		
		LayoutParams params = null;
		// The chip-area placeholder was made with the margin included in its height, so the view
		// is moved down by the margin. The result placeholder's height is the margin plus the line
		// height, so the margin is subtracted from the view's height.
		for (int i = 0; i < inputs.size(); i++) {
			CustomFillComView.FillPosInfo info = inputs.get(i);
			if (info.id == DRAG_RECT_ID) {
				params = new LayoutParams(mDragRectWidth, mDragRectHeight, info.x,
						info.y + mDisprectMarginTop);
				mItemDispAbsolute.setLayoutParams(params);
			} else if (info.id == CHOOSE_RECT_ID) {
				params = new LayoutParams(mSortRstVGWidth,
						info.height - mDisprectMarginTop, info.x,  
						info.y + mDisprectMarginTop);
				mSortRstVG.setLayoutParams(params);
			} 
		}
		
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT, 0, 0);
		mFillComView.setLayoutParams(params);
		mFillComView.invalidate();
		invalidate();
	}
	
	/**
	 * Adding appends to the end of the group, so the child order is the tap order. A removed view
	 * is replaced by a new instance with the same id, so the next pick adds a fresh view.
	 */
	private void updateDragRst(int index, boolean bAdd) {	
		if (mSortRstVG == null || mRstViews == null) {
			return;
		}
		// Out-of-range indices are ignored, which also protects the array lookups further down.
		if (index < 0 || index >= mRstViews.length) {
			return;
		}
		log("2 updateDragRst index = " + index + " bAdd = " + bAdd);
		if (bAdd) {
			mSortRstVG.addView(mRstViews[index]);
		} else {
			mSortRstVG.removeView(mRstViews[index]);
			mRstViews[index] = new CustomFillComView(mContext, mDragItems.get(index), 
					optionShape[index].width);
			mRstViews[index].setId(index);
		}
		mSortRstVG.invalidate();
	}
	
	/**
	 * Returns option indices in the order the picks appear in the result group. For example,
	 * tapping option 2 and then option 0 gives [2, 0], and the method returns null rather than an
	 * empty array when nothing is picked.
	 */
	public int[] getUserAnsIndexs() {
		final int childNum = mSortRstVG.getChildCount();
		List<Integer> groupItems = new ArrayList<Integer>();
		for (int i = 0; i < childNum; i++) {
			View view = mSortRstVG.getChildAt(i);
			if (view != null && view instanceof CustomFillComView) {
				groupItems.add(view.getId());
			}
		}
		
		int[] indexs = null;
		if (!groupItems.isEmpty()) {
			int num =  groupItems.size();
			indexs = new int[num];
			for (int i = 0; i < num; i++) {
				indexs[i] = groupItems.get(i);
			}
		}
		return indexs;
	}
	
	/**
	 * This only gates chip clicks; restoreUserInput still changes the selection while editing is
	 * off.
	 */
	public void setCando(boolean b) {
		mEditAble  = b;
	}
	
    /**
     * Clears the result group and re-adds the views in the given order, marking each matching chip
     * as selected. Out-of-range entries are skipped, and the entries should be distinct, because
     * each index maps to a single view instance.
     */
    public void restoreUserInput(int[] indexs) {
    	if (indexs == null || mSortRstVG == null || mRstViews == null) {
			return;
		}
    	mSortRstVG.removeAllViews();
    	final int count = indexs.length;
    	for (int i = 0; i < count; i++) {
			if (indexs[i] > -1 && indexs[i] < mRstViews.length) {
				updateDragRst(indexs[i], true);
				mDragOptionViews[indexs[i]].setBackgroundResource(R.drawable.drag_item_pre);
				mDragOptionViews[indexs[i]].setTag(false);
			}
		}
    	invalidate();
    }
    
	/**
	 * A chip that centers one CustomFillComView inside resource-sized margins and reports a total
	 * size no smaller than its minimums.
	 */
	private class OptionView extends LinearLayout {
		private LayoutParams params;
		public CustomFillComView customView;
		public static final int PAPDING_LEFT = 10;
		public static final int PAPDING_RIGHT = 10;
		public static final int PAPDING_TOP = 5;
		public static final int PAPDING_DOWN = 5;
		private int minWidth;
		private int minHeight;
		private int mViewId = -1;
		
		public OptionView(Context context, CustomFillComView view,
				int minWidth, int minHeight) {
			super(context);
			this.customView = view;
			this.minWidth = minWidth;
			this.minHeight = minHeight;
			this.setMinimumWidth(minWidth);
			this.setMinimumHeight(minHeight);
			this.setGravity(Gravity.CENTER);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.width = view.mwidth;
			params.height = view.mheight;
			params.gravity = Gravity.CENTER;
			
			params.leftMargin = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.widget_padding_10);
			params.rightMargin = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.widget_padding_10);
			params.topMargin = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.widget_padding_5);
			params.bottomMargin = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.widget_padding_5);
			addView(view, params);
		}
		
		/**
		 * The content width plus the left and right margins, raised to minWidth if smaller; for
		 * example, 100 + 10 + 10 gives 120 against a minimum of 40.
		 */
		public int getTotalWidth() {
			return customView.mwidth + params.leftMargin + params.rightMargin < minWidth ? minWidth : customView.mwidth
					+ params.leftMargin + params.rightMargin;
		}
		
		/**
		 * The height is worked out the same way, from the content height plus the top and bottom
		 * margins, with minHeight as the floor.
		 */
		public int getTotalHeight() {
			return customView.mheight + params.topMargin + params.bottomMargin < minHeight ? minHeight : customView.mheight
					+ params.topMargin + params.bottomMargin;
		}
		
		public void setViewId(int viewId) {
			this.mViewId = viewId;
		}
		
		public int getViewId() {
			return this.mViewId;
		}
		
	}
	
	/**
	 * The display metrics are fetched from the WindowManager on the first call and cached in
	 * metrics for later calls.
	 */
	private float getDensity() {
		if (metrics == null) {
			metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

		}
		return metrics.density;
	}
    
    private static final String TAG = "DragSortActorView";
    /**
     * Forwards to PrintLog under this class's tag; the one-argument overload logs at level 1.
     */
    protected static void log(int level, final String msg) {
        PrintLog.printLog(TAG, msg, level);
    }
    
    protected static void log(final String msg) {
       log(1, msg);
    }
    
}
