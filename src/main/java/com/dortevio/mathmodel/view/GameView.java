/*
 * Animates one or two sprites moving along a horizontal road on a SurfaceView, and marks each
 * finished leg of their motion with a colored, labeled bracket. Calls run in this order:
 * setOverView sets the scale, setLeftSprite and setRightSprite set start positions using that
 * scale, and setAnimProcess loads speeds, times and directions by matching role ids to sprite ids.
 * play() starts a worker thread whose run loop calls draw() and then cycle() every STEPTIME ms.
 * cycle() moves each sprite by a precomputed pixel step until its time is used up, then bakes the
 * final brackets into the cached overview bitmap, moves the leg origins to the end points, stops
 * the loop and notifies the ProcessFinish listener. Time, speed and distance text for each sprite
 * goes to the UpdateSpriteInfo listener whenever it changes.
 */
package com.dortevio.mathmodel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.ZhuijiParser;

import java.util.ArrayList;

/**
 * Implements the surface callbacks, which draw the still scene when the surface appears, and
 * Runnable, whose run() is the animation loop on a worker thread.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    /**
     * Holds the canvas currently locked from holder; draw() and cycle() both set it on the worker
     * thread.
     */
    private Canvas canvas;
    /**
     * play() replaces this with a fresh Thread for each run, since a Java Thread can be started
     * only once.
     */
    private Thread thread = new Thread(this);
    private Paint paint;
    private Bitmap leftSprite, rightSprite;
    private int leftSpriteId, rightSpriteId;
    private int viewWidth, viewHeight;
    /**
     * Layout constants in dp; init() passes them through Utils.dip2px to get the pixel fields used
     * for drawing.
     */
    private static final int ROAD_START_X = 73;
    private static final int ROAD_START_Y = 380;
    private static final int ROAD_LENGTH = 535;
    private static final int VIEW_WIDHT = 686, VIEW_HEIGHT = 439;
    /**
     * Each array holds 0..frameCount-1, and its length is used as the number of frames across the
     * sprite sheet.
     */
    private int[] leftFrames, rightFrames;
    private Bitmap bgBitmap, terminusBitmap, startBitmap;
    private int roadStart_x, roadStart_y,  roadLength;
    private String startName = "", terminusName = "";
    private int leftFrameCount, rightFrameCount;
    private int leftFrameIndex, rightFrameIndex;
    /**
     * Milliseconds elapsed in the current leg, raised by STEPTIME after each sleep in run();
     * cycle() compares it with the sprite times.
     */
    private int runningTime = 0;
    /**
     * True while the worker's loop is executing, so play() does not start a second thread.
     */
    private boolean isRunning = false;
    /**
     * Cached background, road and finished brackets; draw() paints it first in every frame, and
     * setting it to null forces a rebuild.
     */
    private Bitmap overViewBitmap;
    /**
     * Bracket colors picked by colorIndex, which moves on after each finished leg.
     */
    private int[] parenthesisColors = {0xff0062c6, 0xff00e57c, 0xffff0000, 0xffffc000, 0xff00a2ff};
    private int totalDistance;                           //轨道刻度
    private float rightSpriteSpeed, leftSpriteSpeed, leftSpriteTime = -1, rightSpriteTime = -1; //用户输入
	public boolean isStart = false;                     //线程的总开关
    private boolean leftSpriteDirection, rightSpriteDirection;
    /**
     * lastLeftX and lastRightX are pixel offsets from roadStart_x where the current leg's bracket
     * begins.
     */
    private float leftSpriteStartX, rightSpriteStartX,  lastLeftX, lastRightX;
    private float leftCurrentX, rightCurrentX;
    private float lengthPerDp;                                //每一个距离单位对应的像素
    private float leftSpriteStep, rightSpriteStep;            // 行走的步长
    private String leftTimeString, rightTimeString, leftSpeedString, rightSpeedString;
    private float leftTotalDistance, rightTotalDistance;          //绘画完成后，刻度线的总距离,顶部显示的距离
    /**
     * Signed totals: a leg's distance is added when moving in the positive direction and
     * subtracted otherwise, unlike leftTotalDistance, which only grows.
     */
    private float leftDirectDistance, rightDirectDistance;
    /**
     * Totals from before the current leg, added to the live leg distance in the top display.
     */
    private float leftDistanceForTop, rightDistanceForTop;
	private String leftDistanceString, rightDistanceString;   //临时用于显示，会随着绘制每步改变，最终为正确数据
    private int colorIndex;								    //刻度线绘制的颜色序号
	/**
	 * Pixel origin of the next leg, moved to the end point after each leg finishes.
	 */
	private float leftTmpStartX, rightTmpStartX;
	private float leftFinalDistence, rightFinalDistence; //距离单位，用于绘制刻度线静态的参数，表示实际总距离
	private float leftShowTime, rightShowTime; 			//左右图标中用于显示的时间
    /**
     * When set, only the left sprite is drawn, and the live right bracket is skipped.
     */
    private boolean oneSprite;
	private String[] leftInfo = new String[3];     		//每个图标的信息，时间，速度和距离
	private String[] rightInfo = new String[3];
	private UpdateSpriteInfo updateSpriteInfo;
	private ProcessFinish processFinish;
	public boolean processEnd;
	/**
	 * Tick length in ms, used for the sleep, the time counters and the step size.
	 */
	private int STEPTIME = 100;
	/**
	 * init() must run first, because the layout params read viewWidth and viewHeight. Registering
	 * the callback makes surfaceCreated draw the initial scene.
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
		setLayoutParams(lp);
		holder = getHolder();
		holder.addCallback(this);
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inScaled = false;
		
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);
		setFocusable(true);
	}
	
	/**
	 * Computes the pixel sizes once, using this view's context.
	 */
	private void init(){
		roadStart_x = Utils.dip2px(getContext(), ROAD_START_X);
		roadStart_y = Utils.dip2px(getContext(), ROAD_START_Y);
		roadLength = Utils.dip2px(getContext(), ROAD_LENGTH);
		viewWidth = Utils.dip2px(getContext(), VIEW_WIDHT);
		viewHeight = Utils.dip2px(getContext(), VIEW_HEIGHT);
	}
	
	/**
	 * Must be called before setLeftSprite and setRightSprite, because they scale their start
	 * positions by the lengthPerDp set here.
	 */
	public void setOverView(Bitmap bg, Bitmap start, Bitmap terminal, String startName,
			String terminalName, int totalDisatance) {
		bgBitmap = bg;
		startBitmap = start;
		terminusBitmap = terminal;
		this.startName = startName;
		this.terminusName = terminalName;
		this.totalDistance = totalDisatance;
		// roadLength divided by totalDisatance. For example, a 535 px road and a total of
		// 107 give 5.
		lengthPerDp = Utils.div(roadLength, totalDisatance);
	}
	
	/**
	 * Per-tick movement in pixels is speed × lengthPerDp × STEPTIME / 1000; for example, speed 2
	 * at 5 px per unit gives 2 × 5 × 100 / 1000 = 1 px per tick. Each total then grows by this
	 * leg's speed × time / 1000, with time in ms.
	 */
	public void computeStep(){
		leftSpriteStep = Utils.div(Utils.mul(Utils.mul(leftSpriteSpeed, lengthPerDp), STEPTIME), 1000);
		
		rightSpriteStep = Utils.div(Utils.mul(Utils.mul(rightSpriteSpeed, lengthPerDp), STEPTIME), 1000);

        // Saved before the totals grow, so draw() can show earlier legs plus live progress.
        leftDistanceForTop = leftTotalDistance;
        rightDistanceForTop = rightTotalDistance;
		leftTotalDistance = Utils.add(leftTotalDistance, Utils.mul(Utils.div(leftSpriteTime, 1000), leftSpriteSpeed));
		rightTotalDistance = Utils.add(rightTotalDistance, Utils.mul(rightSpriteSpeed, Utils.div(rightSpriteTime, 1000)));
		leftTotalDistance = Utils.round(leftTotalDistance, 3);
		rightTotalDistance = Utils.round(rightTotalDistance, 3);
        // The leg's distance is added or subtracted here depending on direction.
        if(leftSpriteDirection) {
            leftDirectDistance = Utils.add(leftDirectDistance, Utils.mul(Utils.div(leftSpriteTime, 1000), leftSpriteSpeed));
        } else {
            leftDirectDistance = Utils.sub(leftDirectDistance, Utils.mul(Utils.div(leftSpriteTime, 1000), leftSpriteSpeed));
        }
        if(rightSpriteDirection) {
            rightDirectDistance = Utils.add(rightDirectDistance, Utils.mul(Utils.div(rightSpriteTime, 1000), rightSpriteSpeed));

        } else {
            rightDirectDistance = Utils.sub(rightDirectDistance, Utils.mul(Utils.div(rightSpriteTime, 1000), rightSpriteSpeed));
        }

        leftDirectDistance = Utils.round(leftDirectDistance, 3);
        rightDirectDistance = Utils.round(rightDirectDistance, 3);
        
	}
	
	/**
	 * Expects a horizontal strip of frameCount equal frames. startX is in distance units and is
	 * scaled to pixels by lengthPerDp, and every position field starts at that point.
	 */
	public void setLeftSprite(Bitmap sprite, int spriteId, int frameCount, int frameSpeed, float startX) {
		leftSprite = sprite;
		leftSpriteId = spriteId;
		leftFrameCount = frameCount;
		leftFrames = new int[frameCount];
		for (int i = 0; i < leftFrameCount; i++) {
			leftFrames[i] = i;
		}
		leftSpriteStartX = Utils.mul(startX, lengthPerDp);
        leftTmpStartX = leftSpriteStartX;
        lastLeftX = leftSpriteStartX;
        leftCurrentX = leftSpriteStartX;

		// The unscaled start is kept for the same-direction meeting time in setAnimProcess.
		leftStartX = startX;
	}
    /**
     * The drawing paths read rightSprite and rightFrameCount only while this flag is off.
     */
    public void setOneSprite() {
        this.oneSprite = true;
    }

	/**
	 * Same as setLeftSprite, for the right sprite.
	 */
	public void setRightSprite(Bitmap sprite, int spriteId, int frameCount, int frameSpeed, float startX) {
		rightSprite = sprite;
		rightSpriteId = spriteId;
		rightFrameCount = frameCount;
		rightFrames = new int[frameCount];
		for (int i = 0; i < rightFrameCount; i++) {
			rightFrames[i] = i;
		}
		rightSpriteStartX = Utils.mul(startX, lengthPerDp);
        rightTmpStartX = rightSpriteStartX;
        lastRightX = rightSpriteStartX;
        rightCurrentX = rightSpriteStartX;
		rightStartX = startX;
        
	}
    private ZhuijiParser.AnimProcess animProcess;
    private float leftStartX, rightStartX;
	/**
	 * Loads one leg. Each role whose roleId matches a sprite id supplies that sprite's speed, its
	 * time (multiplied by 1000 to match the ms counters unless it is -1) and its direction. Roles
	 * matching neither id are ignored, and an empty role list returns before anything is
	 * recomputed.
	 */
	public void setAnimProcess(ZhuijiParser.AnimProcess process) {
        animProcess = process;
		ArrayList<ZhuijiParser.Role> roles = process.roles;
		if(roles.size() == 0) { return; }
		for (int i = 0; i < roles.size(); i++) {
			ZhuijiParser.Role role = roles.get(i);
			if(role.roleId == leftSpriteId) {
				leftSpriteSpeed = role.speed;
				// -1 is kept as it is, to mark a time that the meeting-time branch below must work
				// out.
				if(role.time != -1){
					leftSpriteTime = role.time * 1000;
				} else {
					leftSpriteTime = role.time;
				}
				// Any direction other than -1 counts as positive.
				if(role.direction == (-1)) {
					leftSpriteDirection = false;
				} else {
					leftSpriteDirection = true;
				}
			} else if(role.roleId == rightSpriteId) {
				rightSpriteSpeed = role.speed;
				if(role.time != -1){
					rightSpriteTime = role.time * 1000;
				} else {
					rightSpriteTime = role.time;
				}
				if(role.direction == (-1)) {
					rightSpriteDirection = false;
				} else {
					rightSpriteDirection = true;
				}
			}
		}
        //追及
        if(leftSpriteTime == -1 || (rightSpriteTime == -1 && rightSprite != null)){
            // A missing time is solved as a meeting time: the gap divided by the closing speed,
            // times 1000 for ms, given to both sprites. Moving the same way, the closing speed is
            // the speed difference; for example, starts 0 and 30 with speeds 5 and 2 give 30 / 3 =
            // 10, so 10000 ms.
            if(leftSpriteDirection == rightSpriteDirection) {
                float sub = Math.abs(Utils.sub(leftSpriteSpeed, rightSpriteSpeed));
                float distance = Math.abs(Utils.sub(rightStartX+rightDirectDistance, leftStartX+leftDirectDistance));
                rightSpriteTime = leftSpriteTime = Utils.div(distance, sub) * 1000;
            } else {
                // Moving in opposite directions, the sprites close at the sum of their speeds, and
                // the gap comes from the current pixel positions converted back to units.
                float sub = Utils.add(leftSpriteSpeed, rightSpriteSpeed);
                float distance = Math.abs(Utils.div(Utils.sub(rightCurrentX,leftCurrentX), lengthPerDp));
                rightSpriteTime = leftSpriteTime = Utils.div(distance, sub) * 1000;
            }
        }

		// computeStep needs the final speeds and times, so it runs after the meeting-time branch.
		computeStep();
		leftTimeString = String.valueOf(leftShowTime/1000);
		rightTimeString = String.valueOf(rightShowTime/1000);
		leftSpeedString = String.valueOf(leftSpriteSpeed);
		rightSpeedString = String.valueOf(rightSpriteSpeed);

        // Leg distance in units, speed × ms / 1000; it labels the final brackets and moves the leg
        // origins.
        leftFinalDistence = Utils.mul(leftSpriteSpeed, leftSpriteTime) / 1000;
        rightFinalDistence = Utils.mul(rightSpriteSpeed, rightSpriteTime) / 1000;
		leftFinalDistence = Utils.round(leftFinalDistence, 3);
		rightFinalDistence = Utils.round(rightFinalDistence, 3);

		// Before playing, the top shows each sprite's position from the road start rather than a
		// leg distance.
		leftDistanceString = String.valueOf(Utils.div(leftCurrentX, lengthPerDp));
		rightDistanceString = String.valueOf(Utils.div(rightCurrentX, lengthPerDp));
		leftDistanceString = Utils.subString0(leftDistanceString);
		rightDistanceString = Utils.subString0(rightDistanceString);

		updateTop();
	}

	/**
	 * Set by the first play() and not reset by replay(); it decides sound handling and whether
	 * drawSpriteOriginalState refreshes the top info.
	 */
	public boolean processStart;
	/**
	 * Works as a toggle. A call while running clears isStart, so run() exits after its current
	 * tick. Otherwise it sets the flags and starts a new worker, unless the old loop is still
	 * executing, in which case that loop simply carries on.
	 */
	public void play() {
		if(isStart) {
            isStart = false;
        } else {
            processStart = true;
            isStart = true;
            if(!isRunning) {
                thread = new Thread(this);
                thread.start();
            }
        }
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * Returns the sprites to their start positions and zeroes totals, times, frames and
	 * colorIndex. Dropping overViewBitmap and rebuilding it erases the brackets baked in by
	 * finished legs. Speeds and times from setAnimProcess are kept.
	 */
	public void replay(){
		leftCurrentX = leftSpriteStartX;
		rightCurrentX = rightSpriteStartX;
		lastLeftX = leftSpriteStartX;
		lastRightX = rightSpriteStartX;
        leftTmpStartX = leftSpriteStartX;
        rightTmpStartX = rightSpriteStartX;
		leftTotalDistance = 0;
		rightTotalDistance = 0;
        leftDirectDistance = 0;
        rightDirectDistance = 0;
		leftShowTime = 0;
		rightShowTime = 0;
		runningTime = 0;
		colorIndex = 0;
		leftFrameIndex = 0;
		rightFrameIndex = 0;
		overViewBitmap = null;
		drawOverView();

	}
	
	/**
	 * Each tick draws the current state and then advances it. The counter grows only after a
	 * completed sleep, so an interrupt skips that increment.
	 */
	@Override
	public void run() {
		while (isStart) {
			isRunning = true;
			draw();
			cycle();
			try {
				Thread.sleep(STEPTIME);
				runningTime += STEPTIME;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isRunning = false;
	}
	
	/**
	 * Builds a curly-brace outline width pixels long from startX: an edge 10 dp up, a flat run to
	 * 5 dp before the middle, a point at 20 dp, then the mirror image to the far end. With
	 * positive true it lies above the road line (smaller y), otherwise below; with direction false
	 * it extends leftwards from startX.
	 */
	private Path makePath(float startX, int startY, float width, boolean positive, boolean direction){
		Path path = new Path();
		path.moveTo(startX, startY);
		if(positive){
            if(direction){
                path.lineTo(startX + Utils.dip2px(getContext(),6), startY-Utils.dip2px(getContext(),10));
                path.lineTo((width/2 + startX) - Utils.dip2px(getContext(),5), startY-Utils.dip2px(getContext(),10));
                path.lineTo(width/2 + startX, startY-Utils.dip2px(getContext(),20));
                path.lineTo(width/2 + startX + Utils.dip2px(getContext(),5), startY-Utils.dip2px(getContext(),10));
                path.lineTo(startX + width - Utils.dip2px(getContext(),5), startY-Utils.dip2px(getContext(),10));
                path.lineTo(startX + width, startY);
            } else {
                path.lineTo(startX - Utils.dip2px(getContext(),6), startY-Utils.dip2px(getContext(), 10));
                path.lineTo((startX - width/2) + Utils.dip2px(getContext(),5), startY-Utils.dip2px(getContext(),10));
                path.lineTo(startX - width/2, startY-Utils.dip2px(getContext(),20));
                path.lineTo(startX - width/2 - Utils.dip2px(getContext(),5), startY-Utils.dip2px(getContext(),10));
                path.lineTo(startX - width + Utils.dip2px(getContext(),5), startY-Utils.dip2px(getContext(),10));
                path.lineTo(startX-width,  startY);
            }
		} else {
            if(direction){
                path.lineTo(startX+6, startY+Utils.dip2px(getContext(),10));
                path.lineTo((width/2 + startX) - Utils.dip2px(getContext(),5), startY + Utils.dip2px(getContext(),10));
                path.lineTo(width/2 + startX, startY + Utils.dip2px(getContext(),20));
                path.lineTo(width/2 + startX + Utils.dip2px(getContext(),5), startY + Utils.dip2px(getContext(),10));
                path.lineTo(startX + width - Utils.dip2px(getContext(),5), startY + Utils.dip2px(getContext(),10));
                path.lineTo(startX + width, startY);
            } else {
                path.lineTo(startX - 6, startY+Utils.dip2px(getContext(), 10));
                path.lineTo(startX - width/2 + Utils.dip2px(getContext(), 5), startY+Utils.dip2px(getContext(), 10));
                path.lineTo(startX - width/2, startY + Utils.dip2px(getContext(), 20));
                path.lineTo(startX - width/2 - Utils.dip2px(getContext(), 5), startY+Utils.dip2px(getContext(), 10));
                path.lineTo(startX - width + Utils.dip2px(getContext(), 5), startY + Utils.dip2px(getContext(), 10));
                path.lineTo(startX-width, startY);
            }

		}
		return path;
	}
	
	/**
	 * Centers the start and terminus images on the two road ends, with their bottoms 10 dp above
	 * the road, and writes the names 23 dp below it. setOverView must have supplied the bitmaps
	 * before the overview is built.
	 */
	private void drawBg(Canvas canvas){
		canvas.save();
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		canvas.drawBitmap(startBitmap, roadStart_x - (startBitmap.getWidth() / 2),
						roadStart_y - startBitmap.getHeight() - Utils.dip2px(getContext(), 10), paint);
		canvas.drawBitmap(terminusBitmap, 
						roadStart_x + roadLength - (terminusBitmap.getWidth() / 2),
						roadStart_y - terminusBitmap.getHeight() - Utils.dip2px(getContext(), 10), paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(Utils.dip2px(getContext(), 20));
		canvas.drawText(startName, roadStart_x - (startBitmap.getWidth() / 2) + Utils.dip2px(getContext(), 10),
						roadStart_y + Utils.dip2px(getContext(), 23), paint);
		canvas.drawText(terminusName, roadStart_x + roadLength, roadStart_y + Utils.dip2px(getContext(), 23), paint);
		canvas.restore();
	}
	
	/**
	 * Draws the road as a line with 10 dp upright ticks at both ends. The style goes back to FILL
	 * because paint is shared with text and bitmaps.
	 */
	private void drawRoad(Canvas canvas){
		canvas.save();
		Path path = new Path();
		path.moveTo(roadStart_x, roadStart_y - Utils.dip2px(getContext(), 10));
		path.lineTo(roadStart_x, roadStart_y);
		path.lineTo(roadStart_x + roadLength, roadStart_y);
		path.lineTo(roadStart_x + roadLength, roadStart_y - Utils.dip2px(getContext(), 10));
		paint.setStrokeWidth(Utils.dip2px(getContext(), 2));
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
		canvas.restore();
	}

    /**
     * Left brackets are drawn with positive true (above the road) and right ones with false
     * (below). The label sits 10 dp from the middle toward startX and 35 dp from the road, beyond
     * the 20 dp point.
     */
    private void drawBracket(Canvas canvas, int color, float startX, int startY, float width, boolean positive, String text, boolean direction){
        canvas.save();
        paint.setStrokeWidth(Utils.dip2px(getContext(), 2));
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        if(direction) {
            canvas.drawPath(makePath(startX, startY, width, positive, direction), paint);
        } else {
            canvas.drawPath(makePath(startX, startY, width, positive, direction), paint);
        }
        // Thinner stroke and FILL style so the label text is drawn solid.
        paint.setStrokeWidth(Utils.dip2px(getContext(), 1));
        paint.setTextSize(Utils.dip2px(getContext(), 18));
        paint.setStyle(Paint.Style.FILL);

        if(positive){
            if(direction){
                canvas.drawText(text, startX + width/2 - Utils.dip2px(getContext(), 10),
                        startY - Utils.dip2px(getContext(), 35), paint);
            } else {
                canvas.drawText(text, startX - width/2 + Utils.dip2px(getContext(), 10),
                        startY - Utils.dip2px(getContext(), 35), paint);
            }
        } else {
            if(direction) {
                canvas.drawText(text, startX + width/2 - Utils.dip2px(getContext(), 10),
                        startY + Utils.dip2px(getContext(), 35), paint);
            } else {
                canvas.drawText(text, startX - width/2 +  Utils.dip2px(getContext(), 10),
                        startY + Utils.dip2px(getContext(), 35), paint);
            }
        }
        canvas.restore();
    }
    
    /**
     * Receives [time, speed, distance] strings for each sprite; the same two arrays are refilled
     * on every call, so a listener that keeps them will see later changes.
     */
    public interface UpdateSpriteInfo{
    	public void update(String[] leftInfo, String[] rightInfo);
    }
    
    /**
     * Does nothing without a listener. Time and speed go through Utils.subString0 here, while the
     * distance strings have already been through it.
     */
    private void updateTop(){
        if(updateSpriteInfo != null){
            leftInfo[0] = Utils.subString0(leftTimeString);
            leftInfo[1] = Utils.subString0(leftSpeedString);
            leftInfo[2] = leftDistanceString;

            rightInfo[0] = Utils.subString0(rightTimeString);
            rightInfo[1] = Utils.subString0(rightSpeedString);
            rightInfo[2] = rightDistanceString;
            updateSpriteInfo.update(leftInfo, rightInfo);
        }

	}
	
	/**
	 * Paints one frame: the cached overview, the sprites, and a live bracket from each leg start
	 * to its sprite, labeled with the leg distance in units. Exceptions are printed, and the
	 * canvas is still posted in finally.
	 */
	private void draw(){
		try {
			canvas = holder.lockCanvas();
			if(canvas != null) {
                // Clearing and then filling white removes the previous frame, including old sprite
                // positions.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				canvas.drawColor(Color.WHITE);
				// Rebuilds the overview after replay() has set it to null, and on the very first
				// frame.
				if(overViewBitmap == null) {
					drawOverView();
				}
				canvas.drawBitmap(overViewBitmap, 0, 0, paint);
				
				leftTimeString = String.valueOf(leftShowTime / 1000);
				rightTimeString = String.valueOf(rightShowTime / 1000);
				leftSpeedString = String.valueOf(leftSpriteSpeed);
				rightSpeedString = String.valueOf(rightSpriteSpeed);
				
				// Pixel gap between sprite and leg start divided by lengthPerDp; for example, 50
				// px at 5 px per unit gives 10.
				leftDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(leftCurrentX, lastLeftX)), lengthPerDp));
				rightDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(rightCurrentX, lastRightX)), lengthPerDp));
				leftDistanceString = Utils.subString0(leftDistanceString);
				rightDistanceString = Utils.subString0(rightDistanceString);
				
				if(oneSprite) {
                    drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                } else {
                    //先画大的图标
                    if (leftSprite.getWidth() / leftFrameCount > rightSprite.getWidth() / rightFrameCount) {
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                        drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                    } else {
                        drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                    }
                }


				// A sprite with no speed or no time gets no bracket.
				if(leftSpriteSpeed > 0 && leftSpriteTime > 0){
                    drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x+lastLeftX, roadStart_y,
                            Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, leftDistanceString, leftSpriteDirection);
				}
			
				if(!oneSprite) {
                    if(rightSpriteSpeed > 0 && rightSpriteTime > 0){
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x+lastRightX, roadStart_y,
                                Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, rightDistanceString, rightSpriteDirection);
                    }
				}
				// Same values plus the totals from earlier legs, for the top display; for example,
				// 10 in this leg after 30 before shows 40.
				leftDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(leftCurrentX, lastLeftX)), lengthPerDp) + leftDistanceForTop);
				rightDistanceString = String.valueOf(Utils.div(Math.abs(Utils.sub(rightCurrentX, lastRightX)), lengthPerDp) + rightDistanceForTop);
				leftDistanceString = Utils.subString0(leftDistanceString);
				rightDistanceString = Utils.subString0(rightDistanceString);
				updateTop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Moves each sprite one step while runningTime is below its time and both speed and time are
	 * positive; with 3000 ms and STEPTIME 100 that is 30 steps, at runningTime 0 to 2900. Once
	 * both sprites are done, it ends the leg. The frame indices advance on every tick.
	 */
	private void cycle(){
		
		boolean isLeftOver = false;
		boolean isRightOver = false;
		if(runningTime < leftSpriteTime && leftSpriteSpeed > 0 && leftSpriteTime > 0){
			// Shown time grows only on ticks where the sprite moves.
			leftShowTime += STEPTIME;
            if(leftSpriteDirection){
                leftCurrentX = Utils.add(leftCurrentX, leftSpriteStep);
            } else {
                leftCurrentX = Utils.sub(leftCurrentX, leftSpriteStep);
            }

		} else {
			isLeftOver = true;
        }
		
		if(runningTime < rightSpriteTime && rightSpriteSpeed > 0 && rightSpriteTime > 0){
			rightShowTime += STEPTIME;
            if(rightSpriteDirection){
                rightCurrentX = Utils.add(rightCurrentX, rightSpriteStep);
            } else {
                rightCurrentX = Utils.sub(rightCurrentX, rightSpriteStep);
            }
		} else {
			isRightOver = true;
        }

		// Leg end: the top gets the accumulated totals, and the final brackets are labeled with
		// the computed leg distances.
		if(isLeftOver && isRightOver) {
			leftDistanceString = Utils.subString0(String.valueOf(leftTotalDistance));
			rightDistanceString = Utils.subString0(String.valueOf(rightTotalDistance));
			updateTop();
            // Drawing on a canvas around the cached bitmap changes the overview itself, so these
            // brackets stay in every later frame and leg.
            Canvas bitmapCanvas = new Canvas(overViewBitmap);
			if(leftSpriteSpeed > 0 && leftSpriteTime > 0){

                float showDistance_s = Utils.div(Utils.sub(leftCurrentX, lastLeftX), lengthPerDp);
				drawBracket(bitmapCanvas, parenthesisColors[colorIndex], roadStart_x+lastLeftX, roadStart_y,
                        Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, Utils.subString0(String.valueOf(Math.abs(leftFinalDistence))), leftSpriteDirection);
			}

			if(rightSpriteSpeed > 0 && rightSpriteTime > 0){

                float showDistance_s = Utils.div(Utils.sub(rightCurrentX, lastRightX), lengthPerDp);
                drawBracket(bitmapCanvas, parenthesisColors[colorIndex], roadStart_x+lastRightX, roadStart_y,
                        Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, Utils.subString0(String.valueOf(Math.abs(rightFinalDistence))), rightSpriteDirection);
			}

            // One more frame is posted at once, so the final labels appear without waiting for
            // another draw().
            try {
                canvas = holder.lockCanvas();
                if(canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawColor(Color.WHITE);

                    canvas.drawBitmap(overViewBitmap, 0, 0, paint);

                    if(oneSprite) {
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                    } else {
                        //先画大的图标
                        if (leftSprite.getWidth() / leftFrameCount > rightSprite.getWidth() / rightFrameCount) {
                            drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                            drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                        } else {
                            drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                            drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                        }
                    }
                    if(leftSpriteSpeed > 0 && leftSpriteTime > 0){
                        float showDistance_s = Utils.div(Utils.sub(leftCurrentX, lastLeftX), lengthPerDp);
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x+lastLeftX, roadStart_y,
                                Math.abs(Utils.sub(leftCurrentX, lastLeftX)), true, Utils.subString0(String.valueOf(Math.abs(leftFinalDistence))), leftSpriteDirection);
                    }

                    if(rightSpriteSpeed > 0 && rightSpriteTime > 0){
                        float showDistance_s = Utils.div(Utils.sub(rightCurrentX, lastRightX), lengthPerDp);
                        drawBracket(canvas, parenthesisColors[colorIndex], roadStart_x+lastRightX, roadStart_y,
                                Math.abs(Utils.sub(rightCurrentX, lastRightX)), false, Utils.subString0(String.valueOf(Math.abs(rightFinalDistence))), rightSpriteDirection);
                    }
                } else {
                    // no surface to draw on: leave the process unfinished for the next cycle
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Its own catch stops an IllegalArgumentException from posting from leaving
                    // the worker thread.
                    holder.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
			// run() adds STEPTIME after the sleep, so -STEPTIME brings the counter back to 0 for
			// the next leg; clearing isStart ends the loop after this tick.
			runningTime = -STEPTIME;
			isStart = false;

            // The next leg starts where this one ended: the origin moves by the leg distance in
            // pixels, forward or back by direction; for example, 10 units at 5 px per unit moves
            // it 50 px.
            if(leftSpriteDirection) {
                lastLeftX = leftTmpStartX + Utils.mul(leftFinalDistence, lengthPerDp);
                leftTmpStartX = lastLeftX;
            } else {
                lastLeftX = leftTmpStartX - Utils.mul(leftFinalDistence, lengthPerDp);
                leftTmpStartX = lastLeftX;
            }
            if(rightSpriteDirection) {
                lastRightX = rightTmpStartX + Utils.mul(rightFinalDistence, lengthPerDp);
                rightTmpStartX = lastRightX;
            } else {
                lastRightX = rightTmpStartX - Utils.mul(rightFinalDistence, lengthPerDp);
                rightTmpStartX = lastRightX;
            }

			// Cycles through the five colors 0, 1, 2, 3, 4 and then back to 0.
			if(colorIndex < parenthesisColors.length-1) {
					colorIndex++;
			} else {
					colorIndex = 0;
			}
			// Runs on the worker thread, with the loop flag already cleared.
			processFinish.onProcessFinish();
		}
		// Frame indices wrap, so with 4 frames they go 0, 1, 2, 3, 0; a sprite with no speed stays
		// on frame 0.
		if(leftFrameIndex < leftFrameCount -1 && leftSpriteSpeed > 0) {
			leftFrameIndex++;
		} else {
			leftFrameIndex = 0;
        }
	
		if(rightFrameIndex < rightFrameCount -1 && rightSpriteSpeed > 0) {
			rightFrameIndex++;
		} else {
            rightFrameIndex = 0;
       }
		
	}

	/**
	 * Builds the cached bitmap only when none exists, so brackets baked into it survive until
	 * replay() clears it. If creation fails, the error is printed and overViewBitmap stays null.
	 */
	private void drawOverView() {
		try {
            if (overViewBitmap == null) {
                // Sized to the view's pixel size from init().
                overViewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(overViewBitmap);
                bitmapCanvas.drawColor(Color.WHITE);
                drawBg(bitmapCanvas);
                drawRoad(bitmapCanvas);

                bitmapCanvas.save();
                bitmapCanvas.restore();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Shows one frame of a horizontal sprite sheet by clipping to a window one frame wide and
     * shifting the sheet so the wanted frame lands in it. Facing positive, the window ends at the
     * sprite's x: a sheet 400 wide with 4 frames, frame 2, at x 73+50=123, gives the window
     * 23..123 and the sheet's left edge at 123-200-100=-177, so sheet pixels 200..300 show. The
     * sprite's bottom sits on the road line.
     */
    private void drawSprite(Canvas canvas, Bitmap sprite, float currentX, int[] frames, int frameIndex, boolean direction) {
        canvas.save();
        if(direction) {
            canvas.clipRect(roadStart_x+currentX - sprite.getWidth() / frames.length,
                    roadStart_y - sprite.getHeight(), roadStart_x+currentX, roadStart_y+sprite.getHeight());

            canvas.drawBitmap(sprite, currentX + roadStart_x - frames[frameIndex] * (sprite.getWidth()) / frames.length
                    - (sprite.getWidth()) / frames.length,
                    roadStart_y - sprite.getHeight(), paint);
        } else {
            // Facing negative, it uses the bitmap from Utils.reverseBitmap, and the window runs
            // one frame width to the right of the sprite's x.
            Bitmap reverseSprite = Utils.reverseBitmap(sprite);
            canvas.clipRect(roadStart_x+currentX-(reverseSprite.getWidth())/frames.length + (reverseSprite.getWidth()/frames.length),
                    roadStart_y - reverseSprite.getHeight(), roadStart_x+currentX+(reverseSprite.getWidth())/frames.length, roadStart_y+reverseSprite.getHeight());

            canvas.drawBitmap(reverseSprite,
                        roadStart_x+currentX-(reverseSprite.getWidth())/frames.length
                                - frames[frameIndex] * (reverseSprite.getWidth()) / frames.length + (reverseSprite.getWidth()/frames.length),
                        roadStart_y - reverseSprite.getHeight(), paint);
        }
        canvas.restore();
    }
	
	/**
	 * Draws the scene with the sprites at their current positions without starting the loop. The
	 * distances are positions from the road start, and the top info is refreshed only before the
	 * first play, so values from a run are not overwritten.
	 */
	private void drawSpriteOriginalState(){
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if(canvas != null) {
				canvas.drawBitmap(overViewBitmap, 0, 0, paint);
                if(oneSprite) {
                    drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                } else {
                    //先画大的图标
                    if (leftSprite.getWidth() / leftFrameCount > rightSprite.getWidth() / rightFrameCount) {
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                        drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                    } else {
                        drawSprite(canvas, rightSprite, rightCurrentX, rightFrames, rightFrameIndex, rightSpriteDirection);
                        drawSprite(canvas, leftSprite, leftCurrentX, leftFrames, leftFrameIndex, leftSpriteDirection);
                    }
                }

				leftTimeString = String.valueOf(leftShowTime/1000);
				rightTimeString = String.valueOf(rightShowTime/1000);
				leftSpeedString = String.valueOf(leftSpriteSpeed);
				rightSpeedString = String.valueOf(rightSpriteSpeed);
				leftDistanceString = String.valueOf(Utils.div(leftCurrentX, lengthPerDp));
				rightDistanceString = String.valueOf(Utils.div(rightCurrentX, lengthPerDp));
				leftDistanceString = Utils.subString0(leftDistanceString);
				rightDistanceString = Utils.subString0(rightDistanceString);
            	if(!processStart) {
            		updateTop();
                }

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * The overview must exist before drawSpriteOriginalState paints it. Background sound resumes
	 * only if a run has been started before.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawOverView();
		drawSpriteOriginalState();
		if(processStart) {
			Utils.resumeBgSound();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

    /**
     * Hiding the view stops the loop after its current tick. Sound is paused in the middle of a
     * process, so surfaceCreated can resume it, and stopped when the process has ended or never
     * started.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView,visibility);
        if (visibility != VISIBLE) {
            isStart = false;
            if(processStart && !processEnd) {
            	Utils.pauseBgSound();
            }else if(processStart && processEnd) {
            	Utils.stopBgSound();
            }
            if(!processStart) {
                Utils.stopBgSound();
            }
        }
    }
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Called from cycle() on the worker thread each time a leg finishes.
	 */
	public interface ProcessFinish {
		public void onProcessFinish();
	}
	
	public void setUpdateInfoLs(UpdateSpriteInfo updateSpriteLs) {
		this.updateSpriteInfo = updateSpriteLs;
	}
	
	/**
	 * Needs to be set before the first leg ends, because cycle() calls it at every leg end.
	 */
	public void setOnProcessFinishListener(ProcessFinish processFinish) {
		this.processFinish = processFinish;
	}

}
