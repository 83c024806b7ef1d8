/*
 * An image view that flood-fills regions of a mutable bitmap at the point the user taps.
 * onTouchEvent records the ACTION_DOWN point, and the click listener then uses it. In normal mode
 * the listener asks QuickFill to fill the region there with mFillColor and records a FillTrack. In
 * mark-edge mode it computes the region's spans and edge lines, paints the region with the seed
 * color, and onDraw outlines them. Each FillTrack keeps one touch point and color per filled
 * region.
 */
package com.dortevio.noah_exam.subview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.QuickFill;
import com.dortevio.noah_exam.QuickFill.Line;

import java.util.ArrayList;
import java.util.List;

public class PicFillColorImageView extends ImageView {
	private Paint mPaint = null ;
	private Bitmap mFillBmp = null ;
	private int mRadius ;
	private int mHintColor = Color.GREEN ;
	private int mFillColor ;
	/**
	 * Horizontal spans of the last region found in mark-edge mode; fillBmpOnPixel and
	 * markFillInfo(int) read it.
	 */
	private ArrayList<Line> mFillLineList ;
	private ArrayList<Line> mEdgeLineList ;
	
	private QuickFill mQuickFill = null ;
	/**
	 * Set on ACTION_DOWN in view coordinates and passed unscaled to QuickFill as bitmap
	 * coordinates.
	 */
	private int mPressedX = 0 ;
	private int mPressedY = 0 ;
	
	private boolean mMarkEdge = false ;
	
	public PicFillColorImageView(Context context) {
		super(context);
		init() ;
	}
	public PicFillColorImageView(Context context, AttributeSet attrs)
	    {
		    super(context, attrs);
		    init() ;
	    }
	
	private void init(){
		// Radius of the red marker drawn at the pressed point.
		mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.pic_fill_color_img_radius) ;
		int color_stroke_w = getResources().getDimensionPixelSize(R.dimen.stroke_w_3) ;
		mPaint = new Paint() ;
		//画笔颜色为绿色
		mPaint.setColor(mHintColor);
		//画笔宽度
		mPaint.setStrokeWidth(color_stroke_w);
		//抗锯齿
		mPaint.setAntiAlias(true);
		//创建快速填充类
		mQuickFill = new QuickFill() ;
		
		//响应点击事件
		setOnClickListener(v -> {
			// A disabled view ignores clicks, and onTouchEvent also stops recording the press
			// point.
			if(!isEnabled()){
				return;
			}
			if(mFillBmp != null){
				if(mMarkEdge){
					// A tap inside the region already outlined keeps it, so the same region is not
					// recomputed.
					if(!isOldRegion(mPressedX, mPressedY, mFillLineList)){
						mFillLineList = mQuickFill.getFillRegion(mFillBmp, new Rect(0, 0, mFillBmp.getWidth(), mFillBmp.getHeight()), mPressedX, mPressedY, 0, false);
						mEdgeLineList = mQuickFill.getEdgeLineRegion() ;
						// In this mode the region is painted with the color found at the seed
						// point, not mFillColor.
						fillBmpOnPixel(mQuickFill.getSeedColor()) ;
						invalidate();
					}
				}else{
					//invalidate() 触发onDraw，后者会在Touch点画一个红色圆圈
					List<Line> fillLineList = mQuickFill.getFillRegion(mFillBmp, new Rect(0, 0, mFillBmp.getWidth(), mFillBmp.getHeight()), mPressedX, mPressedY, mFillColor, true);
					// A null result means nothing was filled, so there is no redraw and no record.
					if(fillLineList != null){
						//刷新UI
						invalidate() ;
						//记录填充信息
						markFillInfo(mFillColor, mPressedX, mPressedY, fillLineList) ;
					}
				}
			}
		});
	}
	
	public void setMarkEdge(boolean bMark){
		mMarkEdge = bMark ;
		mQuickFill.setMarkEdge(bMark);
	}
	
	public boolean isMarkEdge(){
		return mMarkEdge ;
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // Span endpoints are drawn as points and edge lines as full horizontal strokes.
        if(mMarkEdge){
        	mPaint.setColor(mHintColor);
        	mPaint.setStyle(Style.STROKE) ;
        	
        	if(mFillLineList != null){
        		int num = mFillLineList.size() ;
				for(int i=0; i<num; i++){
					Line line = mFillLineList.get(i) ;
					canvas.drawPoint(line.startX, line.Y, mPaint);
					canvas.drawPoint(line.endX, line.Y, mPaint);
				}
			}
        	if(mEdgeLineList != null){
				int num = mEdgeLineList.size() ;
				for(int i=0; i<num; i++){
					Line line = mEdgeLineList.get(i) ;
					canvas.drawLine(line.startX, line.Y, line.endX, line.Y, mPaint);
				}
			}
        }
        
        // Color and style are reset on every draw because the mark-edge branch changes them.
        mPaint.setColor(Color.RED);
		mPaint.setStyle(Style.FILL) ;
		//画一个圆圈
		canvas.drawCircle(mPressedX, mPressedY, mRadius, mPaint) ;
    }
	
	public List<Line> fillRegion(Bitmap fillBmp, Rect pRect, int x, int y, int fillColor){
		// Edge marking is switched off for this one fill and the previous flag put back, so the
		// caller's mark-edge state is unchanged.
		boolean bMarkEdge = mQuickFill.isMarkEdge() ;
		mQuickFill.setMarkEdge(false) ;
		List<Line> fillLineList = mQuickFill.getFillRegion(fillBmp, pRect, x, y, fillColor, true) ;
		mQuickFill.setMarkEdge(bMarkEdge) ;
		return fillLineList ;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled()){
			return super.onTouchEvent(event) ;
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){

			mPressedX = (int) event.getX() ;
			mPressedY = (int) event.getY() ;
		}
		
		// Returning the superclass result keeps click handling, so the click listener fires after
		// ACTION_UP.
		return super.onTouchEvent(event);
	}
	
	public void setFillColor(int color){
		mFillColor = color ;
	}
	
	public void setFillBitmap(Bitmap bmp){
		mFillBmp = bmp ;
		// setPixel needs a mutable bitmap, so an immutable one is replaced by an ARGB_8888 copy;
		// bmp must be non-null.
		if(!mFillBmp.isMutable()){
			mFillBmp = mFillBmp.copy(Config.ARGB_8888, true) ;
    	}
		setImageBitmap(mFillBmp) ;
	}
	
	public Bitmap getFillBitmap(){
		return mFillBmp ;
	}
	
	//按当前填充行区域逐像素填色
	public void fillBmpOnPixel(int fillColor){
		if(mFillBmp != null&& mFillLineList!=null){
			int num = mFillLineList.size() ;
			for(int i=0; i<num; i++){
				Line line = mFillLineList.get(i) ;
				// endX is inclusive: a span with startX 3 and endX 5 sets three pixels.
				for(int x=line.startX; x<=line.endX; x++){
					mFillBmp.setPixel(x, line.Y, fillColor) ;
				}
			}
		}
	}
	
	/**
	 * 用指定颜色填充当前区域并刷新
	 */
	public void fillBitmap(int fillColor){
		//重新填充图片像素
		fillBmpOnPixel(fillColor);
		
		invalidate() ;//刷新UI
		
		//记录一次填色操作
		markFillInfo(fillColor) ;
	}
	
	
	/**
	 * One record per filled region; lineList is set only by the four-argument markFillInfo.
	 */
	public static class FillTrack{
		public int fillColor ;
		public int touchX ;
		public int touchY ;
		public List<Line> lineList ;
	}
	private List<FillTrack>	mFillTrackList ;
	
	/**这个函数是为了画完题以后精简数据量，不需把所有点记下来，只需记一个点即可**/
	private void markFillInfo(int fillColor){
		// A record whose stored touch point lies in the current mark-edge region is recolored;
		// otherwise a new record is added at the last pressed point, with no line list.
		if(mFillTrackList == null){
			mFillTrackList = new ArrayList<FillTrack>() ;
		}
		
		int num = mFillTrackList.size() ;
		boolean bAdded = false ;
		for(int i=0; i<num; i++){
			FillTrack fillTrack = mFillTrackList.get(i) ;
			if(isOldRegion(fillTrack.touchX, fillTrack.touchY, mFillLineList)){
				fillTrack.fillColor = fillColor ;
				bAdded = true ;
				break ;
			}
		}
		
		if(!bAdded){
			FillTrack fillTrack = new FillTrack() ;
			fillTrack.touchX = mPressedX ;
			fillTrack.touchY = mPressedY ;
			fillTrack.fillColor = fillColor ;
			mFillTrackList.add(fillTrack) ;
		}
	}
	
	private void markFillInfo(int fillColor, int touchX, int touchY, List<Line> fillLineList){
		if(mFillTrackList == null){
			mFillTrackList = new ArrayList<FillTrack>() ;
		}
		
		//同一区域已有记录时更新该记录
		int num = mFillTrackList.size() ;
		boolean bAdded = false ;
		for(int i=0; i<num; i++){
			FillTrack fillTrack = mFillTrackList.get(i) ;
			// Records are matched by the new touch point lying in their stored spans. Example: a
			// record spanning Y=10, x 4..20, and a tap at (8,10) updates that record's color and
			// spans. Records without spans never match.
			if(isOldRegion(touchX, touchY, fillTrack.lineList)){
				fillTrack.fillColor = fillColor ;
				fillTrack.lineList = null ;
				fillTrack.lineList = fillLineList ;
				bAdded = true ;
				break ;
			}
		}
		
		if(!bAdded){
			FillTrack fillTrack = new FillTrack() ;
			fillTrack.touchX = touchX ;
			fillTrack.touchY = touchY ;
			fillTrack.lineList = fillLineList ;
			fillTrack.fillColor = fillColor ;
			mFillTrackList.add(fillTrack) ;
		}
	}
	
	public boolean matchAtPoint(int x, int y, int color){
		if(mFillBmp == null){
			return false ;
		}
		
		// getPixel throws IllegalArgumentException for a point outside the bitmap.
		int bmpColor = mFillBmp.getPixel(x, y) ;
		return QuickFill.compareColor(color, bmpColor, mQuickFill.getToleranceValue()) ;
	}
	
	public List<FillTrack> getFillTrack(){
		return mFillTrackList ;
	}
	public void setFillTrack(List<FillTrack> fillTrackList){
		mFillTrackList = fillTrackList ;
	}
	public boolean isOldRegion(int x, int y, List<Line> listLine){
		// A null or empty span list never contains a point.
		if(listLine == null || listLine.isEmpty()){
			return false ;
		}
		
		int num = listLine.size() ;
		for(int i=0; i<num; i++){
			Line line = listLine.get(i) ;
			// Every span is scanned; the point must lie on one span's row within its inclusive x
			// range.
			if(y == line.Y){
				if(x >= line.startX && x <= line.endX){
					return true ;
				}
			}
		}
		return false ;
	}
}
