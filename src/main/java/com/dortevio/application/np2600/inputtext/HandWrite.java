/*
 * Handwriting pad view that records touch points, draws them as smoothed curves and passes the
 * sample to the FreeStylus recognizer. Points go into samplePoint as x,y shorts; each pen-up
 * appends a (-1,0) stroke marker and schedules reset after time milliseconds. Any new touch
 * cancels that schedule, so several strokes build one sample. reset runs recognition, hands the
 * decoded string to the HWCallback, clears the sample and path, and keeps the view disabled for
 * 300 ms. setDataPath reloads pen width and color from a settings content provider.
 */
package com.dortevio.application.np2600.inputtext;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hanwang.FreeStylus;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class HandWrite extends View{
	
	/**
	 * Created on the constructing thread, so the delayed recognition and re-enabling run on that
	 * thread's looper.
	 */
	Handler handler = new Handler();
	private Paint mPaint = null;  //设置画笔
	/**
	 * Twenty colors, indexed by getRandomint when the stored color setting is 0.
	 */
	private int [] aiColors =
		{0xFF000000, 0xFF848284, 0xFF008200, 0xFF000084,
			0xFF0000FF, 0xFF840084, 0xFF004142, 0xFF0082FF,
			0xFF4200FF, 0xFF844100, 0xFFFF8242, 0xFFC6C3C6,
			0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFF00FF,
			0xFF00FF84, 0xFF84FFFF, 0xFF8482FF, 0xFFFF8242};
	
	/**
	 * Only the length of this array is used, as the bound for the pen-width setting index.
	 */
	private int [] aiTimes = {300,500,700,1000};
	/**
	 * The stroke width applied is twice the chosen entry, so 2 to 8 pixels.
	 */
	private int[] penWidth ={1,2,3,4};
	Runnable runnable = new Runnable() {
        @Override
        public void run() {
        	reset();
        }
    };
    
	/**
	 * x,y pairs as shorts, so 4096 slots hold up to 2048 points including markers.
	 */
	private short[] samplePoint = new short[4096];
	/**
	 * Counts shorts written, not points.
	 */
	private int SampleCount = 0;
	private int mResNum = 10;
	/**
	 * Delay in milliseconds between the last pen-up and recognition.
	 */
	private int time = 1000;
	private int mFlag = HWTest.ALC_LCALPHA;
	private int mMode = 1;
	private Path mPath = null;
	/**
	 * The last three touch points (x1..x3) and the last two curve midpoints (px1, px2), used to
	 * smooth the path.
	 */
	private float x1,y1,x2,y2,x3,y3,px1,py1,px2,py2;
	/**
	 * Set while a recognition and its 300 ms cool-down are in progress.
	 */
	private boolean isReseting = false;

	public HandWrite(Context context){
		super(context);
		init();
	}
	
	public HandWrite(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public HandWrite(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mPaint = new Paint(); 
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(penWidth[0]*2); 
		mPath = new Path();
		x1 = y1 = px1 = py1 = x2 = y2 = x3 = y3 = 0 ;

	}
	


	/**
	 * Reads the first row of the settings table: column 1 selects the pen width and column 2 holds
	 * the color.
	 */
	private void readData(){
	         Uri CONTENT_URI = Uri.parse ("content://com.android.settings.dataprovider.DataProvider/SYS_TABLE");  
	         String [] PROJECTION = new  String[] {"sys_tbsj","sys_xtkd","sys_xtys","sys_pmtj","sys_zmbj","sys_pmdj","sys_zdgj","sys_fylx","sys_fysd","sys_jftx"};  
	         ContentResolver contentResolver = getContext().getContentResolver();  
	         Cursor cur = contentResolver.query (CONTENT_URI, PROJECTION, null, null, null );  
         if (cur == null)  
             return ;  
         if (!cur.moveToFirst()) {
             cur.close();
             return ;
         }
       	  // Because aiTimes and penWidth both have four entries, this check keeps the width index
       	  // in 0..3.
       	  if(cur.getInt(1)<aiTimes.length){
       		mPaint.setStrokeWidth(penWidth[cur.getInt(1)]*2);
       	  }
       	  // 颜色为0时随机取色
       	  if(cur.getInt(2)==0){
       		// A stored color of 0 picks a random palette entry; any other value is used directly
       		// as the ARGB color.
       		mPaint.setColor(aiColors[getRandomint ()]);
       	  }else{
       		mPaint.setColor(cur.getInt(2));
       	  }            		  
         cur.close();
	
	}
	private int getRandomint(){
		 Random rand = new Random();  
	     // Returns 0 to 19, one index for each palette entry.
	     return rand.nextInt(20);
	}
	// dataPath is not used; only the pen settings are reloaded
	public void setDataPath(String dataPath){
		readData();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		if(!mPath.isEmpty())
			canvas.drawPath(mPath, mPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		x3 = event.getX();
		y3 = event.getY();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				handler.removeCallbacks(runnable);
				
				// The second point, offset by one pixel, makes a simple tap record two points and
				// draw a visible dot.
				addSamplePoint(x3, y3);
				addSamplePoint(x3+1, y3+1);
				mPath.moveTo(x3, y3);
				mPath.lineTo(x3+1, y3);
				
				x1=x2=x3;
				y1=y2=y3;
				px1=x3;
				py1=y3;
				int ix = (int)x3, iy = (int)y3;
				// Only a 10-pixel box around the touch is redrawn.
				invalidate(ix-5 , iy-5, ix+5, iy+5);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				handler.removeCallbacks(runnable);
				
				addSamplePoint(event.getX(), event.getY());
				// Drawing needs at least two stored points; when the down point fell outside the
				// view, fewer were stored and the move is ignored.
				if((SampleCount>=4)&&(SampleCount<=samplePoint.length)){
					// Each curve runs from the previous midpoint to the midpoint of the last two
					// points, with x2 as control, e.g. x2=10 and x3=20 give px2=15.
					px2 = (x3 + x2)/2;
					py2 = (y3 + y2)/2;
					mPath.cubicTo(px1, py1, x2, y2, px2, py2);
					// The redraw box is the bounding box of the three recent points, grown by 5
					// pixels.
					int ix1 = (int)(x1<x2?x1:x2);
					ix1 = (int)(ix1<x3?ix1:x3);
					int iy1 = (int)(y1<y2?y1:y2);
					iy1 = (int)(iy1<y3?iy1:y3);
					
					int ix2 = (int)(x1>x2?x1:x2);
					ix2 = (int)(ix2>x3?ix2:x3);
					int iy2 = (int)(y1>y2?y1:y2);
					iy2 = (int)(iy2>y3?iy2:y3);
					
					px1 = px2;
					py1 = py2;
					x1 = x2;
					y1 = y2;
					x2 = x3;
					y2 = y3;					
					
					invalidate(ix1-5 , iy1-5, ix2+5, iy2+5);
				}else{
					return true;
				}
				
				break;
			}
			case MotionEvent.ACTION_UP:{
				// Appends the (-1,0) stroke-end marker; addSamplePoint always leaves four slots
				// free for this and the final (-1,-1).
				SampleCount++;
				samplePoint[SampleCount-1] =(short)(-1);
				SampleCount++;
				samplePoint[SampleCount-1] =(short)(0);
				mPath.lineTo(x3, y3);

				// Redraws the box between the last midpoint and the lift point.
				int ix1 = (int)(x3>px2?px2:x3);
				int iy1 = (int)(y3>py2?py2:y3);
				int ix2 = (int)(x3>px2?x3:px2);
				int iy2 = (int)(y3>py2?y3:py2);
				invalidate(ix1-5 , iy1-5, ix2+5, iy2+5);

				handler.removeCallbacks(runnable);
				// Recognition starts only if no new touch arrives within time milliseconds.
				handler.postDelayed(runnable, time);
				
				break;
			}
			default:break;
		}
		return true;
	}
	
	public void setFlag(int flag){mFlag = flag;}
	public void setMode(int mode){mMode = mode;}
	/**
	 * Values above 10 become MAXCANDNUM, so 15 gives 10, while 10 or less are kept as given.
	 */
	public void setResNum(int num){mResNum = (num<=10)?num:HWTest.MAXCANDNUM;}
	
	private void addSamplePoint(float x, float y){
		// Points outside the view's bounds are dropped and do not count toward the sample.
		if((x<0)||(y<0)||(x>getWidth())||(y>getHeight()))
			return;
		
		// buffer nearly full: close the stroke and recognize right away
		if (SampleCount >= samplePoint.length-4) {
			// With a 4096-slot buffer, the marker goes to indices 4092 and 4093, leaving 4094 and
			// 4095 for getResult's (-1,-1).
			SampleCount =  samplePoint.length-4;
			++SampleCount;
			samplePoint[SampleCount - 1] = (short) (-1);
			++SampleCount;
			samplePoint[SampleCount - 1] = (short) (0);
			handler.removeCallbacks(runnable);
			reset();
			return;
		}
		handler.removeCallbacks(runnable);
		samplePoint[SampleCount++] = (short)x;
		samplePoint[SampleCount++] = (short)y;
	
	}
	private void reset(){
		Log.i("HandWrite", " reset ------");
			// Re-entry is blocked until the delayed runnable below clears the flag 300 ms later.
			if(isReseting)
				return;
			isReseting = true;
			setEnabled(false);
			// getDetailResult only calls getResult, so both branches recognize the same way.
			if(FreeStylus.GetRecogMode()>= HWTest.HWRC_CHS_SENTENCE)
				getDetailResult();
			else
				getResult();
			Log.i("HandWrite", " reset getResult ------");
			// Clearing every slot, not just SampleCount of them, leaves no old data past the next
			// sample's end.
			for(int i=0; i<samplePoint.length; ++i){
				samplePoint[i] = 0;
			}
			SampleCount = 0;
			mPath.reset();
			Log.i("HandWrite", " reset mPath.reset() ------");
			invalidate();
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	setEnabled(true);
            		isReseting = false;
	            }
	        }, 300);
		
	}
	
	private void getResult(){
		Log.i("HandWrite", " getResult Recognize SampleCount is " + SampleCount + " samplePoint[SampleCount - 2] is " + samplePoint[SampleCount - 2] +  " samplePoint[SampleCount - 1] is " +samplePoint[SampleCount - 1]);
		// A (-1,-1) pair terminates the whole sample after the last stroke marker.
		samplePoint[SampleCount++] = (short)(-1);
		samplePoint[SampleCount++] = (short)(-1);
		// A fresh workspace of ENG_REC_RAM_SIZE/4 longs is allocated on every recognition.
		FreeStylus.SetWorkSpace(new long[HWTest.ENG_REC_RAM_SIZE/4], HWTest.ENG_REC_RAM_SIZE);

		int flag = mFlag;
		// Latin word mode replaces the configured range flag with 43.
		if (mMode == HWTest.HWRC_LATIN_WORD)
			flag = 43;
		FreeStylus.SetRecogMode(mMode);
		FreeStylus.SetRecogRange(flag);
		
		Log.i("HandWrite", " getResult Recognize111------ " + samplePoint[samplePoint.length - 4] +  " ," + samplePoint[samplePoint.length - 3]  + samplePoint[samplePoint.length - 2]  +  " ," + samplePoint[samplePoint.length - 1]);
		
		FreeStylus.Recognize(samplePoint);
		
		Log.i("HandWrite", " getResult Recognize------"); 
		
		// The whole 1024-byte buffer is decoded with Java's "unicode" charset alias for UTF-16;
		// count only decides whether the callback runs.
		byte[] byt = new byte[1024];
		int count = FreeStylus.GetResult(mResNum, byt);
		if(count>0){
			String cur_result;
			try {
				cur_result = new String(byt, "unicode");
				if(mHwCallback != null)
					mHwCallback.getResultStr(cur_result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
			
	}
	
	private void getDetailResult(){
		
		getResult();
	}
	/**
	 * Receives each recognized string; with no callback set, results are discarded.
	 */
	private HWCallback mHwCallback;
	public void setCallback(HWCallback cb){
		mHwCallback = cb;
	}
	public interface HWCallback{
		void getResultStr(String str);
	}
}
