/*
 * Builds a fill-the-picture answer widget: a vertical layout holding the colorable image on top
 * and a row of ten color swatches below it. The palette is assembled once in initUI, first from
 * the answer colors of the supplied fill positions and then padded with random colors kept apart
 * from those already chosen, after which it is shuffled and bound to the swatches by index. The
 * swatch holding the last palette entry starts selected and supplies the image's fill color.
 * Swatch clicks pass the chosen color to the image view, while getFillTrack and restoreUserInput
 * read and replay the image's record of fills.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.PicFillSubInfo;
import com.dortevio.midtesting_widget.QuickFill;
import com.dortevio.midtesting_widget.QuickFill.Line;
import com.dortevio.midtesting_widget.widget.PicFillColorImageView.FillTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PicFillColorActorView extends LinearLayout {
	private ImageButton mPenBtn;
	private PicFillColorImageView mPic2FillIV;
	private LinearLayout mSelectColorsLinear;
	private ArrayList<CheckImageView> mSelectColorIVList;
	
	/**
	 * Swatch count; also the length of mSelectColors and mSelectColorIVList, and the bound for
	 * valid swatch ids in the click listener.
	 */
	private final int SELECT_COLOR_COUNT = 10;
	private Context mContext;
	private static final int PADDING_BOTTOM = 15;
	private boolean mEditAble = true;
    private String mFillPicPath = "";
    /**
     * Palette indexed by swatch id; slots hold 0 (fully transparent) until initUI assigns them.
     */
    private int []mSelectColors = new int[SELECT_COLOR_COUNT];
    
    private int mWidth;
    List<PicFillSubInfo.PicFillPosInfo> mFillInfos;

	/**
	 * fill_pic_path is decoded into the picture to color; fillInfos may be null, in which case the
	 * whole palette is random.
	 */
	public PicFillColorActorView(Context context, List<PicFillSubInfo.PicFillPosInfo> fillInfos, String fill_pic_path, int _width) {
		super(context);
		
		mContext = context;
		mWidth = _width;
		mFillPicPath = fill_pic_path;
		mFillInfos = fillInfos;
		
		setOrientation(LinearLayout.VERTICAL);
		
		initUI();
	}

	private void initUI() {
		mPic2FillIV = new PicFillColorImageView(mContext);
		mPic2FillIV.setBackgroundColor(0);
		// Region mode: clicks on the image fill with the selected color, and both the swatch
		// listener and restoreUserInput branch on this flag.
		mPic2FillIV.setMarkEdge(false);  //追踪轮廓
		
		LinearLayout.LayoutParams lparams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.topMargin = 10;
		lparams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(mPic2FillIV, lparams);
		
		mSelectColorsLinear = new LinearLayout(mContext);
		mSelectColorsLinear.setOrientation(LinearLayout.HORIZONTAL);
		mSelectColorsLinear.setBackgroundResource(R.drawable.select_color_bg);
		mSelectColorsLinear.setGravity(Gravity.CENTER_HORIZONTAL);
		
		lparams = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.LEFT;
		lparams.topMargin = 40;
		lparams.bottomMargin = 40;
		addView(mSelectColorsLinear, lparams);
		
		mSelectColorIVList = new ArrayList<CheckImageView>();
		SelectColorClickListener listener = new SelectColorClickListener();
		int initColor = Color.argb(0, 0, 0, 0);
		CheckImageView checkIV;
		LinearLayout.LayoutParams params;
		for (int i = 0; i < SELECT_COLOR_COUNT; i++) {
			checkIV = new CheckImageView(mContext);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 40;
			params.height = 40;
			if (i != 0) {
				params.rightMargin = 12;
			}
			params.gravity = Gravity.CENTER;
			checkIV.setLayoutParams(params);
			// The id doubles as the index into mSelectColors that SelectColorClickListener reads
			// back.
			checkIV.setId(i);
			checkIV.setOnClickListener(listener);
			// Each swatch is inserted at position 0, so the row shows them reversed: swatch 9
			// leftmost, swatch 0 rightmost beside the pen button, which is why every swatch except
			// 0 gets a right margin.
			mSelectColorsLinear.addView(checkIV, 0);
			mSelectColorIVList.add(checkIV);
			mSelectColors[i] = initColor;
		}
	
		mPenBtn = new ImageButton(mContext);
		mPenBtn.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams lparams1 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams1.leftMargin = 40;
		lparams1.rightMargin = 20;
		mSelectColorsLinear.addView(mPenBtn, lparams1);
		
		// decodeFile returns null when the file cannot be decoded; the image then has no bitmap,
		// so clicks on it and restoreUserInput do nothing.
		Bitmap bm = BitmapFactory.decodeFile(mFillPicPath);
		if (bm != null) {
			mPic2FillIV.setFillBitmap(bm);
		}
		// Number of palette slots filled so far; answer colors take slots first, in the order they
		// appear across all fill positions.
		int count = 0;
		if (mFillInfos != null) {
			int number = mFillInfos.size();
			ArrayList<String> answerColor = null;
			PicFillSubInfo.PicFillPosInfo tempInfo;
			for (int i = 0; i < number; i++) {
				tempInfo = mFillInfos.get(i);
				answerColor = tempInfo.answerList;
				
				if (answerColor != null) {
					String colorString = "";
					for (int ans_i = 0; ans_i < answerColor.size(); ans_i++) {
						colorString = answerColor.get(ans_i);
						// Color.parseColor needs the leading '#', so e.g. "ff0000" becomes
						// "#ff0000".
						if (!colorString.startsWith("#")) {
							colorString = "#" + colorString;
						}
						int color;
						try {
							color = Color.parseColor(colorString);
							// Exact duplicates are skipped; the check scans the whole array,
							// including unfilled slots still holding 0, so a parsed fully
							// transparent color counts as present.
							if (!ArrayContains(mSelectColors, color)) {
								if (count < SELECT_COLOR_COUNT) {
									mSelectColors[count++] = color;
								} else {
									// This only leaves the inner loop; the check after it stops
									// the outer loop once all ten slots are taken.
									break;
								}
							}
						} catch(IllegalArgumentException error){
						    error.printStackTrace();
						}
					}
				}
				
				if (count >= SELECT_COLOR_COUNT) {
					break;
				}
			}
		} 
		// Random colors fill the remaining slots, each channel in 0..254; a candidate is kept only
		// if both similarity tests find it far from every color already chosen.
		long currentTime = System.currentTimeMillis();
		while (count < SELECT_COLOR_COUNT) {
			int r = (int)(Math.random() * 255);
			int g = (int)(Math.random() * 255);
			int b = (int)(Math.random() * 255);
			int color = Color.rgb(r, g, b);
			if (!colorsContains(mSelectColors, count, color, 120.0F)) { //根据HSV欧氏距离判断两个颜色的相似性
				if (!colorsContains(mSelectColors, count, color, 40)) { //根据RGB判断两个颜色的相似性
					mSelectColors[count++] = color;
				}
			}
			// Caps the search at three seconds; any slots still unfilled keep the transparent
			// initial color.
			if (System.currentTimeMillis() - currentTime > 3000) {
				break;
			}
		}
		// Without this the answer colors would always occupy the first slots.
		shuffleArray(mSelectColors);
		ImageView iv;
		for (int i = 0; i < SELECT_COLOR_COUNT; i++) {
			iv = mSelectColorIVList.get(i);
			iv.setBackgroundColor(mSelectColors[i]);
		}
		if (mSelectColors.length == SELECT_COLOR_COUNT) {
			// The last palette entry becomes the initial fill color, and its swatch, the leftmost
			// on screen, is drawn checked.
			mPic2FillIV.setFillColor(mSelectColors[SELECT_COLOR_COUNT - 1]);
			mSelectColorIVList.get(SELECT_COLOR_COUNT - 1).setChecked(true);
		}
		
		mPenBtn.setVisibility(View.GONE);
		// 为控件设置一个底边距离
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), PADDING_BOTTOM);
	}
	
	/**
	 * Fisher–Yates shuffle in place: for i from the end down to 1, swap array[i] with a random
	 * index in 0..i; for length 10 that is nine swaps, giving every ordering equal chance.
	 */
	public void shuffleArray(int []array) {
		int index, temp;
	    Random ran = new Random();
	    for (int i = array.length - 1; i > 0; i--) {
	    		index = ran.nextInt(i + 1);
	    		if (index < 0) {
	    			index = -index;
	    		}
	    		temp = array[i];
	    		array[i] = array[index];
	    		array[index] = temp;
	    }
	}
	/**
	 * 判断颜色是否存在颜色数组中，以给定的误差作为区分
	 * @param array	颜色数组
	 * @param len	参与对比的颜色数组的长度
	 * @param compare	待比较的颜色
	 * @return	true: 相似的颜色存在于颜色数组中
	 */
	public boolean colorsContains(int[] array, int len, int compare, int nTolerance) {
		// len is clamped to the array length, so callers can pass a fill count unchecked; only the
		// first len entries are compared, through QuickFill.compareColor with the given tolerance.
		boolean bIn = false;
		if (len > array.length) {
			len = array.length;
		}
		for (int i = 0; i < len; i++) {
			if (QuickFill.compareColor(array[i], compare, nTolerance)) {
				bIn = true;
				break;
			}
		}
		return bIn;
	}
	
	/**
	 * 判断颜色是否存在颜色数组中，以给定的误差作为区分
	 * @param array	颜色数组
	 * @param len	参与对比的颜色数组的长度
	 * @param compare	待比较的颜色
	 * @return	true: 相似的颜色存在于颜色数组中
	 */
	public boolean colorsContains(int[] array, int len, int compare, float fTolerance) {
		boolean bIn = false;
		if (len > array.length) {
			len = array.length;
		}
		// The candidate is converted to HSV once; each palette entry reuses hsvOne.
		float []hsvOne = new float[3];
		float []hsvTwo = new float[3];
		Color.colorToHSV(compare, hsvTwo);
		for (int i = 0; i < len; i++) {
			Color.colorToHSV(array[i], hsvOne);
			if (compareColorHSV(hsvOne, hsvTwo, fTolerance)) {
				bIn = true;
				break;
			}
		}
		return bIn;
	}
	
	/**
	 * Hue is in degrees (0–360) while saturation and value are 0–1, so the latter are scaled by
	 * 360 to weigh comparably. Example: hues 10 and 40, saturations 0.5 and 0.6, equal values give
	 * sqrt(30² + 36²) ≈ 46.9, below 120, so the colors count as similar. Hue does not wrap, so 350
	 * and 5 differ by 345.
	 */
	public boolean compareColorHSV(float[] hsvOne, float[] hsvTwo, float fTolerance) {
		boolean bSame = false;
		
		float fEuclideanDis = (float) Math.sqrt(Math.pow(hsvOne[0] - hsvTwo[0], 2) + 
				Math.pow((hsvOne[1] - hsvTwo[1]) * 360, 2) + Math.pow((hsvOne[2] - hsvTwo[2]) * 360, 2));
		if (fEuclideanDis < fTolerance) {
			bSame = true;
		}
		return bSame;
	}
	
	/**
	 * Exact-match search over the whole array, regardless of how many slots have been filled.
	 */
	public boolean ArrayContains(int[] array, int compare) {
		boolean bIn = false;
		int len = array.length;
		for (int i = 0; i < len; i++) {
			if (array[i] == compare) {
				bIn = true;
				break;
			}
		}
		return bIn;
	}
	
	/**
	 * Swatch that paints its background color and, when checked, an orange 8-pixel stroked border
	 * around its bounds.
	 */
	private class CheckImageView extends ImageView {
	    private Paint mPaint = null;
	    private boolean m_bChecked = false;
	    
	    public CheckImageView(Context context) {
	        super(context);
	        init();
	    }
	    
	    public CheckImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init();
	    }

	    public void init() {
	        mPaint = new Paint();
	        mPaint.setAntiAlias(true);
	        mPaint.setStrokeWidth(8);
	        mPaint.setStyle(Paint.Style.STROKE);
	        mPaint.setColor(Color.rgb(249, 158, 0));
	    }
	    
	    /**
	     * Does not redraw; callers invalidate afterwards.
	     */
	    public void setChecked(boolean bCheck) {
	    	m_bChecked = bCheck;
	    }
	    
	    public boolean isChecked() {
	    	return m_bChecked;
	    }

	    @Override
	    public void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        if (!m_bChecked) {
	        	return;
	        }
	        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	    }
	}
	
	/**
	 * Selects the swatch whose id indexes mSelectColors, leaving exactly one swatch checked.
	 */
	private class SelectColorClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() < SELECT_COLOR_COUNT) {
				int color = mSelectColors[v.getId()];
				// In mark-edge mode the color is painted straight into the last traced region;
				// otherwise it is stored and applied on the next click on the image.
				if (mPic2FillIV.isMarkEdge()) {
					mPic2FillIV.fillBitmap(color);
				} else {
					mPic2FillIV.setFillColor(color);
				}
				for (int i = 0; i < SELECT_COLOR_COUNT; i++) {
					if(mSelectColorIVList.get(i).isChecked()) {
						mSelectColorIVList.get(i).setChecked(false);
						mSelectColorIVList.get(i).invalidate();
					}
				}
				((CheckImageView) v).setChecked(true);
				v.invalidate();
			}
		}		
	}
	
	/**
	 * @param bEditAble	是否可修改
	 */
	public void setCando(boolean bEditAble){
		// Hiding the palette and disabling the image blocks both color changes and fills, since
		// the image ignores clicks and touch tracking while disabled.
		this.mEditAble = bEditAble;
		if (!bEditAble) {
			mSelectColorsLinear.setVisibility(View.GONE);
			mPic2FillIV.setEnabled(false);
		} else {
			mSelectColorsLinear.setVisibility(View.VISIBLE);
			mPic2FillIV.setEnabled(true);
		}
	}
	
	/**
	 * Delegates to the image, which returns false when no picture is loaded.
	 */
	public boolean matchAtPoint(int x, int y, int color){
		return mPic2FillIV.matchAtPoint(x, y, color);
	}
	
	public List<FillTrack> getFillTrack(){
		return mPic2FillIV.getFillTrack();
	}
	
	/**
	 * Replays saved fills onto the current picture, filling from each recorded touch point across
	 * the whole bitmap with the recorded color, then adopts the list as the image's record; a null
	 * list or missing bitmap leaves everything unchanged.
	 */
	public void restoreUserInput(List<FillTrack> listData){
		List<Line> list;
		if(listData == null){
			return;
		}
		
		Bitmap fillBmp = mPic2FillIV.getFillBitmap();
		if(fillBmp == null){
			return;
		}
		FillTrack item;
		for (int i = 0; i < listData.size(); i++) {
			item = listData.get(i);
			list = mPic2FillIV.fillRegion(fillBmp, new Rect(0, 0, fillBmp.getWidth(), fillBmp.getHeight()), 
					item.touchX, item.touchY, item.fillColor);
			if (!mPic2FillIV.isMarkEdge()) { //区域模式下记录填充区域
				// Region mode matches later taps against these spans, so each track gets the spans
				// just computed.
				item.lineList = list;
			}
		}
		// The passed list itself becomes the image's record, and later fills update its entries.
		mPic2FillIV.setFillTrack(listData);
	}
}
