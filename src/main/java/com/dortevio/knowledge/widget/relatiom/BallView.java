/*
 * Draws one knowledge-point ball: a bitmap chosen by a state number, with the point's name centred
 * over it and wrapped to at most three lines. The five-argument constructor chooses the bitmap
 * through getBallBitmap, which reads mIsFromKnow, so that flag is set first. The plain constructor
 * sets only the radius and leaves the bitmap null. onMeasure makes the view a square whose side is
 * mPi.radius, and onDraw lays the name out inside that square. setBallColorChange swaps the bitmap
 * later, while mark and frequency are only stored and returned through getters.
 */
package com.dortevio.knowledge.widget.relatiom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;

public class BallView extends View {
    private Paint mPaint = null;
    private Paint mTextPaint = null;
    /**
     * Set on the canvas at the start of each onDraw, so both the bitmap and the text are drawn
     * anti-aliased and with bitmap filtering.
     */
    private PaintFlagsDrawFilter mPfd = null;

	private String mStrKnowName = null;
	/**
	 * onDraw draws text only when this field is non-null, but the text it draws comes from
	 * mStrKnowName.
	 */
	private String mStrShowKnowName = null;
    private Popo_Info mPi = null;
	private int mMark = 0;//是否有箭头，1、2有，其他没有
	private int mFre = 0;//频繁度
	private boolean mIsFromKnow = false;
    /**
     * With no bitmap here, onDraw draws text alone until setBallColorChange supplies an image.
     */
    public BallView(Context context) {
        super(context);
        if (mPfd == null) mPfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (mPaint == null) mPaint = new Paint();
        mPaint.setColor(Color.RED);
        if (mTextPaint == null) {
        	mTextPaint = new Paint();
        	mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.kp_node_paint_textsize));
        	mTextPaint.setColor(Color.WHITE);
        }
        mPi = new Popo_Info();
        mPi.radius = context.getResources().getDimensionPixelSize(R.dimen.kp_node_radius);
    }
    
    public BallView(Context context, int eNum, int fre, int mark, boolean isFromKnow) {
        super(context);
        if (mPfd == null) mPfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (mPaint == null) mPaint = new Paint();
        if (mTextPaint== null) {
        	mTextPaint = new Paint();
        	mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.kp_node_paint_textsize));
        	mTextPaint.setColor(Color.WHITE);
        }
        
        // Must come before getBallBitmap, which reads this flag to choose between flat and normal
        // drawables.
        mIsFromKnow = isFromKnow;
        mPi = getBallBitmap(eNum);
        mFre = fre;
        mMark = mark;
    }

    /**
     * 该点是否有箭头标志
     */
    public boolean hasArrows() {
        return mMark == 1 || mMark == 2;
    }
    
    /**
     * A mark of 2 gives 1, a mark of 1 gives -1, and any other value gives 0, which matches
     * hasArrows returning false.
     */
    public int getArrowsOritation() {
    	if (2 == mMark) {
    		
    		return 1;
    	} else if (1 == mMark) {
    		
    		return -1;
    	} else {
    		
    		return 0;
    	}
    }
    
    public void setShowKnowName(String strname) {
    	
    	mStrShowKnowName = strname;
    }
    
    public String getShowKnowName() {
    	
    	return mStrShowKnowName;
    }

    public void setKnowName(String strname) {
    	
    	mStrKnowName = strname;
    }
    
    public String getKnowName() {
    	
    	return mStrKnowName;
    }
    
    /**
     * @return 获取小球图片
     */
    public Bitmap getBallBitmap() {
    	
        return mPi.bitmap;
    }

    /**
     * @param eNum 知识点状态
     * 修改小球颜色
     */
    public void setBallColorChange(int eNum) {
         
        // The old bitmap is recycled before the new one is decoded, so a bitmap obtained earlier
        // from getBallBitmap() must not be drawn afterwards.
        if (null != mPi.bitmap) {
            
            mPi.bitmap.recycle();
            mPi.bitmap = null;
        }
    	// Only the new bitmap is taken, so the radius and the measured size stay the same. An eNum
    	// outside 1–4 leaves no bitmap.
    	mPi.bitmap = getBallBitmap(eNum).bitmap;
    	invalidate();
    }
    
    /**
     * 获取频繁度
     */
    public int getBallFre() {
    	
    	return mFre;
    }
    
    /**
     * 获取小球半径
     */
    public int getRadius() {
        
        // Half of the smaller laid-out side: a view of 120 by 100 gives 50. Before layout both
        // sides are 0, and so is the result.
        return (getWidth() >= getHeight() ? getHeight() : getWidth()) / 2;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	canvas.setDrawFilter(mPfd);

        if (null != mPi.bitmap) canvas.drawBitmap(mPi.bitmap, 0, 0, mPaint);
        
        if (null != mStrShowKnowName) {
        	boolean bIsHasStyleText = false;
        	if (bIsHasStyleText) {
        		
        		Spanned csequence = Html.fromHtml(mStrShowKnowName);
        		drawStyleText(csequence, canvas);
        	} else {
        		
        		String strKnowName = Html.fromHtml(mStrKnowName).toString();
        		
        		// Names wider than the view minus 40 px are wrapped; shorter names fall through to
        		// the single-line branch at the end.
        		if (mTextPaint.measureText(strKnowName) > getWidth() - 40) {
		    		ArrayList<String> mLineTextList = new ArrayList<String>();
		            // Leaves room for "..." on a truncated line: for a 200 px view where "..."
		            // measures 16 px, maxlen is 140.
		            int maxlen = getWidth() - (int) mTextPaint.measureText("...") - 44;
		            int nStartNum = 0;
		            String strText = null;
		            // 按可用宽度把名称拆成多行
		            for (int i = 1; i <= strKnowName.length(); i++) {
		            	
		                // The candidate grows one character at a time from nStartNum. When it
		                // first exceeds maxlen, everything before the last character becomes a
		                // line and that character starts the next one. After the loop, strText
		                // holds the unfinished tail, which is added as the last line.
		                strText = strKnowName.substring(nStartNum, i);
		                if ((int) mTextPaint.measureText(strText) > maxlen) {
		                	Log.v("onDraw", "text111 : " + strKnowName.substring(nStartNum, i - 1));
		                	mLineTextList.add(strKnowName.substring(nStartNum, i - 1));
		                	strText = strKnowName.substring(i - 1, i);
		                	nStartNum = i - 1;
		                }
		            }
		            if (null != strText && !TextUtils.isEmpty(strText)) {
		                
		            	mLineTextList.add(strText);
		            }

		          //多行知识点返回
		            int lineheight = (int) (mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent);
		            if (mLineTextList.size() >= 3) {
		                for (int i = 0; i < 3; i++) {
		                    if (mLineTextList.size() > 3 && 2 == i) {
		                        
		                        String strOutText = mLineTextList.get(i).substring(0,mLineTextList.get(i).length() - 3) + "..." ;
		                        canvas.drawText(strOutText, (getWidth() - mTextPaint.measureText(strOutText)) / 2,
		                        		getHeight() / 2 + lineheight / 2 - (lineheight + 2) + (lineheight + 2) * i, mTextPaint);
		                    } else {
		                    	
		                        canvas.drawText(mLineTextList.get(i), (getWidth() - mTextPaint.measureText(mLineTextList.get(i))) / 2, 
		                        		getHeight() / 2 + lineheight / 2 - (lineheight + 2) + (lineheight + 2) * i, mTextPaint);
		                    }
		                }
		            } else {
		            	
		                // With fewer than three lines, the block is shifted up by half a step.
		                // With lineheight 20, two lines get baselines at height/2 - 1 and height/2
		                // + 21.
		                for (int i = 0; i < mLineTextList.size(); i++) {
		                    
		                    canvas.drawText(mLineTextList.get(i), (getWidth() - mTextPaint.measureText(mLineTextList.get(i))) / 2, 
		                    		getHeight() / 2 + lineheight / 2 - (lineheight + 2) / 2 + (lineheight + 2) * i, mTextPaint);
		                }
		            }
	        	}
        		else {
        			canvas.drawText(strKnowName, (getWidth() - mTextPaint.measureText(strKnowName)) / 2, getHeight() / 2 + (mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent) / 2, mTextPaint);
        		}
        	}
        }
    }
    
    /**
     * Wraps the text to kp_node_paint_width minus the text size, or to the full width if that
     * difference is not positive, and centres the block in the kp_node_radius square.
     */
    private void drawStyleText(Spanned text, Canvas canvas) {
    	
    	//内部留一定线距
        float nPaintWidth = getContext().getResources().getDimensionPixelSize(R.dimen.kp_node_paint_width);
    	TextPaint textPaint = new TextPaint(mTextPaint);
        int nWidth = (int) (nPaintWidth - mTextPaint.getTextSize() > 0 ? nPaintWidth - mTextPaint.getTextSize() : nPaintWidth);
        // BoringLayout.isBoring returns metrics only for simple single-line text, which gets a
        // BoringLayout; any other text uses StaticLayout.
        BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(text, textPaint);
        Layout mNoHLayout;
        if (boringMetrics != null) {
        	
    		mNoHLayout = BoringLayout.make(text, textPaint, nWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, boringMetrics, false);
    	} else {
    		
    		mNoHLayout = new StaticLayout(text, textPaint, nWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    	}
        int nHeight = mNoHLayout.getLineTop(mNoHLayout.getLineCount());
		//设置文字的起始位置
		canvas.save();
		// kp_node_radius is the same value onMeasure uses for both sides. The save/restore pair
		// keeps this translation from affecting later drawing.
		canvas.translate((getContext().getResources().getDimensionPixelSize(R.dimen.kp_node_radius) - nWidth) / 2.0f,
				(getContext().getResources().getDimensionPixelSize(R.dimen.kp_node_radius) - nHeight) / 2.0f);
		mNoHLayout.draw(canvas);
		canvas.restore();
    }
    
    /**
     * 获取小球图片以及半径
     */
    private Popo_Info getBallBitmap(int type) {
    	
    	// Balls flagged as coming from the knowledge view always use the normal drawables;
    	// otherwise Utils.getPopoStyleAttr chooses the flat set.
    	boolean bIsOutStyle = (mIsFromKnow ? false : Utils.getPopoStyleAttr(getContext()));
        Popo_Info pi = new Popo_Info();

        pi.radius = getContext().getResources().getDimensionPixelSize(R.dimen.kp_node_radius);

        BitmapFactory.Options opts = Utils.getDecodeBitmapOptions(getContext());

		// Types 1–4 give green, yellow, red and grey. Any other value leaves pi.bitmap null, and
		// onDraw then draws no ball image.
		switch (type) {
			case 1:
				pi.bitmap = BitmapFactory.decodeResource(getResources(),
						(bIsOutStyle ? R.drawable.flat_posgreen : R.drawable.posgreen), opts);
				break;
			case 2:
				pi.bitmap = BitmapFactory.decodeResource(getResources(),
						(bIsOutStyle ? R.drawable.flat_posyellow : R.drawable.posyellow), opts);
				break;
			case 3:
				pi.bitmap = BitmapFactory.decodeResource(getResources(),
						(bIsOutStyle ? R.drawable.flat_posred : R.drawable.posred), opts);
				break;
			case 4:
				pi.bitmap = BitmapFactory.decodeResource(getResources(),
						(bIsOutStyle ? R.drawable.flat_posgry : R.drawable.posgry), opts);
				break;
		}

        return pi;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored, and the view always takes a square of side
        // mPi.radius; getRadius halves that side.
        setMeasuredDimension(mPi.radius, mPi.radius);
    }
    
    private class Popo_Info {
        public Bitmap bitmap;
        public int radius;
    }
}
