/*
 * Builds an interactive ordering question: it shows every option as a tappable tile and, in tap
 * order, copies the chosen options into a result area below. The constructor first measures every
 * option (dealOptions), then lays the tiles out and builds the rich-media content (initUI). The
 * content gets two placeholder fills, one reserving space for the tile area and one for the result
 * area. reLayoutDragViews then moves the real views onto the positions the content reports for
 * those placeholders and overlays embedded media views. mRstViews, mDragOptionViews and
 * optionShape are parallel arrays indexed by option position, and that index is also the id used
 * to report and restore answers.
 */
package com.dortevio.noah_exam.subview.dragsort;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.noah_exam.widget.PlaceInView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class DragSortActorView extends AbsoluteLayout {
	
	/**
	 * Placeholder ids matched in reLayoutDragViews to find where the tile area and the result area
	 * sit inside the rendered content.
	 */
	private static final int DRAG_RECT_ID=1001;
	private static final int CHOOSE_RECT_ID=1002;
	
	private static final int CUSTOM_FILL_TAG_GROUP_ID=2049;
	private static final int CUSTOM_FILL_GROUP_ID_STEM=49;
	
	private Context mContext;
	private boolean mEditAble=true;
	
	private int mDragRectWidth=0,mDragRectHeight=0;
	
	private List<String> mDragItems;
	/**
	 * One measured size per option, filled by dealOptions before initUI reads it, so the
	 * constructor must keep that call order.
	 */
	public OptionShape[] optionShape;
	
	private PlaceInView mSortRstVG;
	private int mSortRstVGWidth=0;
	
	private int mSubId;
	private String mStrContent;
	private int mWidth;
	private AbsoluteLayout mItemDisplayAbsolute;
	private String mItemDisplayReplaceStr;
	
	private int mDisplayRectMarginTop;
	
	private InstanceRichMediaComView mMediaView;
	private CustomFillComView mFillComView;
	/**
	 * Result-area copies of each option; each one's view id is its option index, which
	 * getUserAnsIndexArray reads back.
	 */
	private CustomFillComView[] mRstViews;
	private OptionView[] mDragOptionViews;
	
	public DragSortActorView(Context context,String strContent, List<String> dragItems, int width, int subId){
		super(context);
		this.mContext = context;
		this.mWidth = width;
		this.mSubId = subId;
		this.mDragItems = dragItems;
		this.mStrContent = strContent;
		dealOptions();
		initUI();
	}
	private void dealOptions() {
		int MaxViewWidth = mWidth;
		// Cap on an option's measured width; a wider option is re-measured at this width, which
		// wraps its text and makes it taller.
		int MaxChooseTextW = DipUtil.dp2px(mContext, 160);
		if(mDragItems != null) {
			int groupNum = mDragItems.size();
			optionShape = new OptionShape[groupNum];

			// A single scratch view is reused to measure each option in turn, and only the
			// measured sizes are kept.
			CustomFillComView custFillViewHold = new CustomFillComView(mContext, "", 1);
			for (int i = 0; i < mDragItems.size(); i++) {
				custFillViewHold.reDrawComView(mDragItems.get(i), MaxViewWidth);
				int realCustomWith = custFillViewHold.getFitWidth();
				int realCustomHeight = custFillViewHold.mHeight;
				// re-measure with a narrower width when the option text is too wide
				if (custFillViewHold.getFitWidth() > MaxChooseTextW) {
					custFillViewHold.reDrawComView(mDragItems.get(i), MaxChooseTextW);
					realCustomWith = custFillViewHold.getFitWidth();
					realCustomHeight = custFillViewHold.mHeight;
				}
				// Minimum width so that a very short or empty option still gets a usable tile; an
				// option measuring 10px is stored as 24px.
				if (realCustomWith < 24) {
					realCustomWith = 24;
				}
				optionShape[i] = new OptionShape(realCustomWith, realCustomHeight);
			}
		}
	}
	private void initUI() {
		mItemDisplayAbsolute = new AbsoluteLayout(mContext);
		mDisplayRectMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.padding_30);
		int sortResultLineH = mContext.getResources().getDimensionPixelSize(R.dimen.dragsort_line_h);
		int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.padding_20);
		int optionMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dragsort_option_w);
		int optionMinHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dragsort_option_h);
		if(mDragItems != null){
			int l = 0;
			int t = 0;
			mRstViews= new CustomFillComView[mDragItems.size()];
			mDragOptionViews = new OptionView[mDragItems.size()];
			int rightBoardHasLufeLEN=0;
			for(int i=0;i<mDragItems.size();i++){
				final int finalIdx = i;
				mRstViews[i] = new CustomFillComView(mContext,mDragItems.get(i),optionShape[i].width);
				mRstViews[i].setId(i);
				CustomFillComView custFillView = new CustomFillComView(mContext,mDragItems.get(i),optionShape[i].width);

				OptionView optionView = new OptionView(mContext, custFillView, optionMinWidth, optionMinHeight);
				optionView.setBackgroundResource(R.drawable.ne_drag_item_nor);
				// The tag is true while the tile is unselected; the click handler flips it and the
				// tile's background together.
				optionView.setTag(true);
				optionView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!mEditAble){
							return;
						}
						if((Boolean)(v.getTag())){
							v.setBackgroundResource(R.drawable.ne_drag_item_pre);
							// Selecting appends the option's result copy to the end of the result
							// area, so the result order is the order in which the user tapped.
							updateDragRst(finalIdx, true);
							v.setTag(false);
						}else{
							v.setBackgroundResource(R.drawable.ne_drag_item_nor);
							updateDragRst(finalIdx, false);
							v.setTag(true);
						}
					}
				});

				int realCustomWith = optionView.getTotalWidth();
				// The 20dp added here is part of the tile's slot width and is used both for its
				// layout width and for the wrap test.
				realCustomWith += DipUtil.dp2px(mContext, 20);
				int realCustomHeight = optionView.getTotalHeight();

				// wrap to a new row when the option does not fit into the current one
				if(l + realCustomWith > mWidth) {
					l = 0;
					// On a wrap, y moves down by the finished row's height, which is the tallest
					// tile in that row plus 20dp.
					t = t+ rightBoardHasLufeLEN;
					rightBoardHasLufeLEN = realCustomHeight+DipUtil.dp2px(mContext, 20);
					mDragRectWidth = mWidth;
				} else {
					if(rightBoardHasLufeLEN < realCustomHeight+DipUtil.dp2px(mContext, 20)) {
						rightBoardHasLufeLEN = (realCustomHeight+DipUtil.dp2px(mContext, 20));
					}

				}
				AbsoluteLayout.LayoutParams dragShowLp = new AbsoluteLayout.LayoutParams(realCustomWith,realCustomHeight, l, t);
				mItemDisplayAbsolute.addView(optionView, dragShowLp);
				mDragOptionViews[i] = optionView;
				l = l+ realCustomWith + DipUtil.dp2px(mContext, 30);
				// The tile-area width tracks the furthest right edge, including the trailing 30dp
				// gap, and becomes mWidth once any row wraps.
				if(l > mDragRectWidth){
					mDragRectWidth = l;
				}
			}
			mDragRectHeight = (t + rightBoardHasLufeLEN);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mDragRectWidth,mDragRectHeight,0,0);
			addView(mItemDisplayAbsolute,layoutParams);
			// The result area is 24dp narrower than the tile area.
			mSortRstVGWidth =  mDragRectWidth- DipUtil.dp2px(mContext, 24);

			mSortRstVG = new PlaceInView(mContext);
			mSortRstVG.setDragUnderLine(true);
			mSortRstVG.setLayoutLineWidth(mSortRstVGWidth);
			mSortRstVG.setLayoutLineHeight(sortResultLineH);
			mSortRstVG.setItemSpace(itemSpace);

			layoutParams = new AbsoluteLayout.LayoutParams(mSortRstVGWidth,AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,mDragRectHeight+mDisplayRectMarginTop);
			addView(mSortRstVG, layoutParams);
			mSortRstVG.setBackgroundColor(Color.WHITE);
			// resize the result area placeholder in the content when the result view changes height
			mSortRstVG.setOnLayoutCallback((parent, width, height) -> {
				String flowLayoutSubmitRedrawContentStr=mFillComView.parseRedrawString(mFillComView.getDrawString(),
						CHOOSE_RECT_ID, CUSTOM_FILL_GROUP_ID_STEM, mSortRstVGWidth,mDisplayRectMarginTop+height);
				mFillComView.reDrawComView(flowLayoutSubmitRedrawContentStr, mWidth);
				reLayoutDragViews();
			});

			// Placeholder markup sized to the tile area plus the top margin; its group id lets
			// reLayoutDragViews find it again.
			mItemDisplayReplaceStr = Util.createNorFillCont(mDragRectWidth, mDragRectHeight+ mDisplayRectMarginTop,
					DRAG_RECT_ID, CUSTOM_FILL_GROUP_ID_STEM);
			// The result placeholder starts one line high, and the layout callback grows it later.
			String replaceStr = mItemDisplayReplaceStr + Util.createNorFillCont(mSortRstVGWidth, mDisplayRectMarginTop+sortResultLineH,
					CHOOSE_RECT_ID, CUSTOM_FILL_GROUP_ID_STEM);


			String testContent = mStrContent.replace(String.valueOf(new char[]{}), replaceStr);
			mMediaView = new InstanceRichMediaComView(mContext, mSubId+8000);
			mMediaView.draw(testContent, mWidth);
			addView(mMediaView);


			mFillComView = mMediaView.getCustomFillComView();

			// Positions can be read from mFillComView only after draw has laid out the content, so
			// this call has to follow draw.
			reLayoutDragViews();
		}

		int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),paddingBottom);
	}

	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener lis) {
		if(mMediaView != null){
			mMediaView.setMediaViewClickListener(lis);
		}
	}

	/**
	 * Overlays a native view for each media or frames tag the content reports, then places the
	 * tile area and the result area at their placeholder positions. Media views are placed at the
	 * tag's position, shifted down by 10px.
	 */
	private void reLayoutDragViews(){
		List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
		List<Util.TagStringInfo> mediaList = mFillComView.getTagPosInfoList(CUSTOM_FILL_TAG_GROUP_ID);
		if(mediaList != null) {
			int numT = mediaList.size();
			for (int it = 0; it < numT; it++) {
				Util.TagStringInfo media = mediaList.get(it);
				if (media.type == null) {
					continue;
				}
				if (media.tag.equalsIgnoreCase("media")) {
					if (media.type.equalsIgnoreCase("5")||media.type.equalsIgnoreCase("4")) {
						String attr = media.attribute;
						String ATTR_NAME = "content=\"";
						String ATTR_END = "\"";
						// The value taken runs from just after content=" to the last quote in the
						// attribute.
						int url_start = attr.indexOf(ATTR_NAME)+ATTR_NAME.length();
						int url_end = attr.lastIndexOf(ATTR_END);
						final String content = attr.substring(url_start, url_end);
						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(content);
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(media.width, media.height, media.x, media.y+10);
						this.addView(calculatorView, layoutParams);
					} else if (media.type.equalsIgnoreCase("3")) {

						String attr = media.attribute;
						String ATTR_NAME = "path=\"";
						String ATTR_END = "\"";
						int url_start = attr.indexOf(ATTR_NAME)+ATTR_NAME.length();
						int url_end = attr.lastIndexOf(ATTR_END);
						final String content = attr.substring(url_start, url_end);


						DmplayerView dmplayerView = new DmplayerView(mContext);
						dmplayerView.setPath(content, 0);
						dmplayerView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								DmplayerView view = (DmplayerView)v;
								view.start();
							}
						});
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(media.width, media.height, media.x, media.y+10);
						this.addView(dmplayerView, layoutParams);
					} else if (media.type.equalsIgnoreCase("1")) {
						String attr = media.attribute;
						String ATTR_NAME = "path=\"";
						String ATTR_END = "\"";
						int url_start = attr.indexOf(ATTR_NAME)+ATTR_NAME.length();
						int url_end = attr.lastIndexOf(ATTR_END);
						final String content = attr.substring(url_start, url_end);
						MathModelView mview = new MathModelView (mContext);
						mview.setFilePath(content);

						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(media.width, media.height, media.x, media.y+10);
						this.addView(mview, layoutParams);
					} else if (media.type.equalsIgnoreCase("2")) {
						String attr = media.attribute;
						String ATTR_NAME = "path=\"";
						String ATTR_END = "\"";
						int url_start = attr.indexOf(ATTR_NAME)+ATTR_NAME.length();
						int url_end = attr.lastIndexOf(ATTR_END);
						final String content = attr.substring(url_start, url_end);
						ImageView dmsv = new ImageView(mContext);
						dmsv.setImageResource(R.drawable.ne_dms_bt);
						dmsv.setTag(content);
						dmsv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								String url="file://"+content;
								OtherUtils.startDMS(mContext, url);
							}
						});
						AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(media.width, media.height, media.x, media.y+10);
						this.addView(dmsv, layoutParams);
					}
				} else if (media.tag.equalsIgnoreCase("frames")) {
					String attr = media.attribute;
					String ATTR_WIDTH_NAME = "width=\"";
					String ATTR_HEIGHT_NAME = "height=\"";
					String ATTR_NAME = "files=\"";
					String ATTR_END = "\"";
					int width_start = attr.indexOf(ATTR_WIDTH_NAME)+ATTR_WIDTH_NAME.length();
					int height_start = attr.indexOf(ATTR_HEIGHT_NAME)+ATTR_HEIGHT_NAME.length();
					int files_start = attr.indexOf(ATTR_NAME)+ATTR_NAME.length();
					int width = 0;
					int height = 0;
					// If either number fails to parse, the frame view keeps 0 for that size.
					try {
						width = Integer.parseInt(attr.substring(width_start, attr.indexOf(ATTR_END, width_start)));
						height = Integer.parseInt(attr.substring(height_start, attr.indexOf(ATTR_END, height_start)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					int files_end = attr.lastIndexOf(ATTR_END);
					String ap_source_path = attr.substring(files_start, files_end);

					String[] sourceArr = null;
					try {
						// The files attribute is a comma-separated list of sources handed to
						// ImgSwitcher in that order.
						sourceArr = ap_source_path.split(",");
					} catch (PatternSyntaxException e) {
						e.printStackTrace();
					}
					ImgSwitcher imgSwc = new ImgSwitcher(mContext, sourceArr, 300);
					AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, media.x, media.y+10);
					this.addView(imgSwc, layoutParams);
				}
			}
		}
		int numC = inputs.size();
		for(int i=0;i<numC;i++){
			CustomFillComView.FillPosInfo viewInfo = inputs.get(i);
			if(viewInfo.id == DRAG_RECT_ID){
				// Placeholders were sized with the top margin added, so each view is shifted down
				// by that margin to sit below the gap.
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mDragRectWidth,mDragRectHeight,viewInfo.x,viewInfo.y+mDisplayRectMarginTop);
				mItemDisplayAbsolute.setLayoutParams(layoutParams);
			}else if(viewInfo.id == CHOOSE_RECT_ID){
				// The result area's height is the placeholder height minus the margin that was
				// added when the placeholder was built.
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mSortRstVGWidth,viewInfo.height-mDisplayRectMarginTop,viewInfo.x,viewInfo.y+mDisplayRectMarginTop);
				mSortRstVG.setLayoutParams(layoutParams);
			}
		}
		// The content view spans the full width at the origin, with the overlaid views drawn on
		// top of it.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,0,0);
		mFillComView.setLayoutParams(layoutParams);
		mFillComView.invalidate();
		invalidate();
	}
	/**
	 * Out-of-range indices are ignored, and so is a call made before initUI has built the result
	 * area.
	 */
	private void updateDragRst(int viewIdx,boolean bAdd) {
		if(mSortRstVG == null||mRstViews== null){
			return;
		}
		if(viewIdx<0||viewIdx>=mRstViews.length){
			return;
		}
		if(bAdd){
			mSortRstVG.addView(mRstViews[viewIdx]);
		}else{
			mSortRstVG.removeView(mRstViews[viewIdx]);
		}
		mSortRstVG.invalidate();
	}

	/**
	 * Returns the option indices in the order they appear in the result area, read from the view
	 * ids set in initUI. Returns null when nothing is selected; for example, tapping options 2
	 * then 0 gives {2, 0}.
	 */
	public int [] getUserAnsIndexArray() {
		int chooseRstNum = mSortRstVG.getChildCount();
		List<Integer> indexList = null;
		for(int i=0;i<chooseRstNum;i++){
			View chView = mSortRstVG.getChildAt(i);
			if(chView instanceof CustomFillComView){
				if(indexList == null){
					indexList = new ArrayList<Integer>();
				}
				indexList.add(chView.getId());
			}
		}
		if(indexList != null && !indexList.isEmpty()){
			int[] indexArray = new int[indexList.size()];
			int numIA = indexArray.length;
			for(int j=0;j<numIA;j++){
				indexArray[j] = indexList.get(j);
			}
			indexList = null;
			return indexArray;
		}
		return null;
	}
	public void setCanDo(boolean bAllow){
		mEditAble = bAllow;
	}
	/**
	 * Clears the result area and re-adds each valid index in array order, skipping any index
	 * outside 0..length-1. Each restored tile is marked as selected, so tapping it again deselects
	 * it.
	 */
	public void restoreUserInput(int [] ansArray) {
		if(ansArray == null || mSortRstVG == null || mRstViews == null){
			return;
		}
		mSortRstVG.removeAllViews();
		for(int ansIdx:ansArray){
			if(ansIdx<=-1||ansIdx>=mRstViews.length){
				continue;
			}
			updateDragRst(ansIdx,true);
			mDragOptionViews[ansIdx].setBackgroundResource(R.drawable.ne_drag_item_pre);
			mDragOptionViews[ansIdx].setTag(false);
		}
		invalidate();
	}

	private class OptionShape
	{
		public int width;
		public int height;
		public OptionShape(int w, int h) {
			this.width = w;
			this.height = h;
		}
	}
	/**
	 * Tile that centres an option's content, keeping at least the given minimum size.
	 */
	private class OptionView extends LinearLayout
	{
		public CustomFillComView customView;
		private int minWidth;
		private int minHeight;
		private LinearLayout.LayoutParams params;
		public OptionView(Context context, CustomFillComView customView, int minWidth, int minHeight)
		{
			super(context);
			this.customView = customView;
			this.minWidth = minWidth;
			this.minHeight = minHeight;
			setMinimumWidth(minWidth);
			setMinimumHeight(minHeight);
			setGravity(Gravity.CENTER);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.width = customView.mWidth;
			params.height = customView.mHeight;
			params.gravity = Gravity.CENTER;
			addView(customView, params);
		}
		/**
		 * The margins come from newly created layout params, so the tile's size is the content's
		 * measured size raised to the minimum if it is smaller.
		 */
		public int getTotalWidth() {
			return Math.max(customView.mWidth + params.leftMargin + params.rightMargin, minWidth);
		}
		public int getTotalHeight() {
			return Math.max(customView.mHeight + params.topMargin + params.bottomMargin, minHeight);
		}

	}

}
