/*
 * Draws a fraction as a pie: a background bitmap, the selected sectors filled red, black radius
 * lines with dot bitmaps at the sector boundaries, and a dot at the centre. Both bitmaps are
 * decoded from a separate resource package, and if either is missing onDraw draws nothing.
 * setPatchesValue sets the sector count and the number of selected sectors, then starts a redraw.
 */
package com.dortevio.mathmodel.fraction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortevio.mathmodel.Utils;

/**
 * 扇形或者是饼形的分数视图
 * 
 */
public class DrawView extends View {
	private static final String TAG = "DRAWVIEWTAG";
		//分数填充菱形的宽度
	private final static  int FILL_WIDTH = 44;		
	//画的路径宽度
	private final static  int DRAW_WIDTH = 1;
	//背景矩形的大小
	private final static  int RECTANGLE_LENGHT = 2 * 84;
	
		//存储两个图片的引用
	private Bitmap bgBitmap;
	private Bitmap dotBitmap;
	
	/**
	 * Degrees per sector, 360/patches.
	 */
	private double averageAngle;
	/**
	 * At 0, the first sector starts at the 3 o'clock position, and Canvas angles run clockwise.
	 */
	private double startAngle = 0;
	private int patches = 0;
	private int selPatches = 0;
	/**
	 * Line width in pixels, converted from DRAW_WIDTH dp.
	 */
	private int draw_width;	//需要绘交的宽度
	
	Paint paint = new Paint();
	
	private Context context = null;
	//百搭Resource
	private Resources res;
	private Context resContext;
	public DrawView(Context context) {
		super(context);
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init(context);
	}
	public DrawView(Context context, AttributeSet attrs){
		super(context,attrs);
		try {
			resContext = context.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init(context);
	}
	
	/**
	 * The bitmaps are decoded only when the resource context was created; otherwise they stay
	 * null.
	 */
	private void init(Context context){
		this.context = context;
		Utils.dip2px(context, FILL_WIDTH);
		draw_width = Utils.dip2px(context, DRAW_WIDTH);
		
			//传入的是res的，需要用res
		if(resContext != null){
			bgBitmap = BitmapFactory.decodeResource(resContext.getResources(), 2131100895);
			dotBitmap = BitmapFactory.decodeResource(resContext.getResources(), 2131100896);
		}
	}
	
	/**
	 * 设置对应的饼的个数
	 * @param patches
	 * @param selPatches
	 */
	public void setPatchesValue(int patches, int selPatches){
		// For example, patches 4 and selPatches 3 give averageAngle 90.
		this.patches = patches;
		this.selPatches = selPatches;
		averageAngle = Utils.div(360.0f , patches);
		invalidate();	//重绘OnDraw;
	}
	//在数乘块【设计中，第一块从360/patches * currentPosition】开始
	private double getCurrentAngle(int currentPostion){
		// For example, with 4 sectors, position 2 starts at 180 degrees.
		return  Utils.mul(currentPostion, (float) averageAngle) + startAngle; 
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without the bitmaps nothing is drawn, not even the background.
		if(bgBitmap == null || dotBitmap == null){
			Log.i(TAG, "dotBitmap == null || dotBitmap == null!");
			return ;
		}
			//画背景图
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		// A 168dp square; its centre and radius are both 84dp.
		RectF rect = new RectF(0, 0, Utils.dip2px(context, RECTANGLE_LENGHT), Utils.dip2px(context, RECTANGLE_LENGHT));
		//中心点
		double dotX = Utils.dip2px(context, RECTANGLE_LENGHT/2);
		double dotY = Utils.dip2px(context, RECTANGLE_LENGHT/2);
				//r是从中心到小圆的距离
		double r = Utils.dip2px(context, RECTANGLE_LENGHT/2);
		double x;
		double y;
		{
			paint.setAntiAlias(true);
			double angle = 0;
			// When selPatches is 0 the loop does not run, so only the background and centre dot
			// are drawn.
			for(int i = 0; i < patches && selPatches > 0; i ++){
				//角度精确
				angle = getCurrentAngle(i);
				// Boundary point on the rim; at 90 degrees it is (84dp, 168dp), the bottom edge,
				// because y grows downward.
				x = dotX + (r * Math.cos(angle * Math.PI/180));
				y = dotY + (r * Math.sin(angle * Math.PI/180));
				
				//先填充
				if(i < selPatches){
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.RED);
					canvas.drawArc(rect, (float)angle, (float)(averageAngle), true, paint);
				}
				//纯在多块则画线，单块则不需要画线
				if(patches == 1 && selPatches == patches){
					
				} else {
					//画线
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(draw_width);
					paint.setColor(Color.BLACK);
					// Radius from the centre to this sector's starting boundary.
					canvas.drawLine((float)dotX ,(float)dotY, (float)x, (float)y, paint);
					//画头点，圆点图片以7dp偏移居中
					canvas.drawBitmap(dotBitmap, (float)(x - Utils.dip2px(context, 7)), (float)(y - Utils.dip2px(context, 7)), paint);
				}
			}
			//添加头尾节点
			if(patches > 1 && patches == selPatches){
				//画尾部的那个点,一定等于patches个数
				angle = getCurrentAngle(0);
				// When every sector is filled, the last sector's fill ends at 360 degrees and
				// covers the dot drawn at angle 0, so that dot is drawn again on top.
				x = dotX + r * Math.cos(angle * 3.14/180);
				y = dotY + r * Math.sin(angle * 3.14/180);
				//画头点
				canvas.drawBitmap(dotBitmap, (float)(x - Utils.dip2px(context, 7)), (float)(y-Utils.dip2px(context, 7)), paint);
			}
		}
		//画中心圆点
		canvas.drawBitmap(dotBitmap, Utils.dip2px(context, 77), Utils.dip2px(context, 77), paint);
	}
	
	
}
