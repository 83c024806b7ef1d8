/*
 * A custom Android view that draws a playback progress bar with its played part, several kinds of
 * time markers, a draggable knob bitmap and current/total time text, and turns touches on the bar
 * into seek callbacks. setTime stores the position and length, and update turns them into the
 * played rectangle and the knob position, which draw then paints. onLayout sets the bar rectangle
 * that every pixel calculation depends on, so times only map to pixels after layout. Marker times
 * arrive through setters, and draw maps each one to pixels with offsetForTime. Touches move the
 * knob, getScrubberTime converts its position back to a time, and the Listener given at
 * construction hears start, move and end.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.exoplayer2.util.DpUtil;
import com.lidroid.xutils.util.LogUtils;
import com.dortevio.knowledge.R;
import com.dortevio.player.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the time bar of the video player, which shows the time status and let
 * the user to seek to a time node. You can choose whether to show the time texts
 * and the scrubber slider, and you can add a listener to be notified when such
 * user activity happens.
 */
public class TimeBar extends View {

    /** the default scrubber padding */
    private static final int SCRUBBER_PADDING_IN_DP = 50;
    /**
     * Radius of the circles drawn for exercise and video positions, converted from 5 dp once when
     * the class loads.
     */
    private static final int EXER_POINT_R = DpUtil.dp2px(5);
    /** the default text size of time texts */
    private static final int TEXT_SIZE_IN_DP = 18;
    /**
     * Scaled by screen density into vPaddingInPx, which both height getters add in.
     */
    private static final int V_PADDING_IN_DP = 25;
    //矩形自定义点的边长
    private int rectPointHeight = 4;
    private static final String TAG = TimeBar.class.getSimpleName();
    /**
     * The interface to listen to the time bar events including scrubbing begin,
     * seeking, and scrubbing end
     */
    public interface Listener {
        /**
         * Called when a press lands on or above the bar's bottom edge, just before the first
         * onScrubbingMove.
         */
        public void onScrubbingStart();

        /**
         * Gets the time under the knob, in totalTime's units, on the first press and on each later
         * move while scrubbing.
         */
        public void onScrubbingMove(int time);

        /**
         * Gets the knob's final time when a scrub ends by lifting the finger, a cancel, or hiding
         * the scrubber.
         */
        public void onScrubbingEnd(int time);
    }

    // player资源
    private final Bitmap scrubber;

    // player用到的资源
    private final Paint progressPaint;
    private final Paint playedPaint;
    private final Paint timeTextPaint;
    //点读点paint
    private Paint mExerPointPaint;

    // player用到的变量
    private final Rect timeBounds;
    private final Rect progressBar;
    private final Rect playedBar;

    /**
     * Times of the small square markers; setRectPoints replaces the whole array.
     */
    private int rectPoints[] = new int[0];
    //点读点
    private int videoPositions[];
    //私有点读点
    private int exerPositions[];
    /**
     * Times drawn with the dot bitmap in the note-point pass of draw.
     */
    private int notePoints[] = new int[0];//笔记点
    private final Listener listener;

    /**
     * Fixed at 3 px in onLayout; draw uses it for the knob top and to find the bar's centre line.
     */
    private int scrubberTop;
    /**
     * Pixel x of the knob's left edge, set by update when idle and by touch events while
     * scrubbing.
     */
    private int scrubberLeft;
    private int scrubberCorrection;

    private final int scrubberPadding;
    private int vPaddingInPx;
    /**
     * True from a press on the bar until up, cancel or hiding the scrubber; while it is set,
     * update leaves scrubberLeft alone so the knob follows the finger.
     */
    private boolean scrubbing;
    private boolean showScrubber;
    private boolean showTimes;

    private int totalTime = 0;
    private int currentTime = 0;

    /**
     * Bar thickness in raw pixels, not scaled by density.
     */
    private final int BAR_HEIGHT = 12;
    private int leftGap = 0;
    /**
     * Used only to widen the painted played bar in draw.
     */
    private float density = 1.0f;
    /**
     * Times for dot bitmaps; setSignalPoint only adds to it, skipping duplicates.
     */
    private ArrayList<Integer> timeDotArray = new ArrayList<>();
    private final Bitmap dotbmp;
    /**
     * Set to the measured width just before use in draw, so the scale factors there reduce to 1
     * and each dot keeps its bitmap size.
     */
    private int mInitLength =0;
    /**
     * Press time kept for ACTION_UP to measure how long the touch lasted.
     */
    private long downTime = 0;
    /**
     * When true, onTouchEvent returns false at once and the bar ignores touches.
     */
    private boolean mLocked = false;

    /**
     * This is the constructor of TimeBar class.
     * 
     * @param context the context to run
     * @param timeBarListener the listener which is notified when the time bar
     *            events are fired
     */

    public TimeBar(Context context, Listener timeBarListener) {
        super(context);
        listener = timeBarListener;
        showTimes = true;
        showScrubber = true;
        // Side of the square markers, 6 dp in pixels.
        rectPointHeight = DipUtil.dp2px(getResources(),6);
        density = DipUtil.getTargetDensityCache();
        // In multi-window mode the cached density is replaced by the display's real density.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(activity.isInMultiWindowMode()){
                density = context.getResources().getDisplayMetrics().density;
            }
        }

        // 初始化progress rectangle
        progressBar = new Rect();
        playedBar = new Rect();
        progressPaint = new Paint();
        progressPaint.setColor(0xffe0e0e0);
        playedPaint = new Paint();
        playedPaint.setColor(0xff528ce8);

        // 初始化time texts
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float timeTextSize = TEXT_SIZE_IN_DP * metrics.density;
        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(0xffcecece);
        timeTextPaint.setTextSize(timeTextSize);
        timeTextPaint.setTextAlign(Paint.Align.CENTER);
        timeBounds = new Rect();
        // Measures a seven-character sample time; its height later serves as the unit for placing
        // the time texts.
        timeTextPaint.getTextBounds("0:00:00", 0, 7, timeBounds);
        leftGap = timeBounds.width()/2;
        dotbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.player_microvideo_timedot);
        // 初始化scrubber
        scrubber = BitmapFactory.decodeResource(
                getResources(), R.drawable.scrubber_knob);
        // Converts the 50 dp padding to pixels; it only affects getPreferredHeight.
        scrubberPadding = (int) (SCRUBBER_PADDING_IN_DP * metrics.density);
        vPaddingInPx = (int) (V_PADDING_IN_DP * metrics.density);
        mExerPointPaint = new Paint();
        mExerPointPaint.setStrokeWidth(2);
        mExerPointPaint.setColor(Color.WHITE);
        //初始化矩形自定义点
        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
        final int rectstrokeWith = 20;
        rectPaint.setStrokeWidth(rectstrokeWith);
        rectPaint.setAntiAlias(true);
    }

    private final Paint rectPaint;
    //添加时间点
    public void setSignalPoint(ArrayList<Integer> point) {
        // Merges the new times into the existing list, so calling again with the same values adds
        // nothing.
        for(int i=0;i<point.size();++i) {
            if(!timeDotArray.contains(point.get(i))) {
                timeDotArray.add(point.get(i));
            }
        }
        invalidate();
    }

    public void setVideoExerPoints(int[] positions){
        // The array is kept by reference and no invalidate is called, so the points show on the
        // next redraw.
        this.exerPositions = positions;
        LogUtils.d("positions " + (positions == null ? "null" : positions.length));
    }

    public void setVideoPoints(int[] positions){
        this.videoPositions = positions;
        LogUtils.d("positions " + (positions == null ? "null" : positions.length));
    }

    public void setNotePoints(List<Integer> positionList){
        // Holds the lock that the note-point drawing also takes; a null list becomes an empty
        // array, so draw then paints no notes.
        synchronized (notePoints) {
            if(positionList == null){
                positionList = new ArrayList<Integer>();
            }
            notePoints = new int[positionList.size()];
            for(int i =0; i<positionList.size(); ++i){
                notePoints[i] = positionList.get(i);
            }

        }

    }

    public void setRectPoints(List<Integer> positionList){
        // Same pattern as setNotePoints, paired with the lock draw takes for the squares.
        synchronized (rectPoints) {
            if(positionList == null) {
                positionList = new ArrayList<Integer>();
            }
            rectPoints = new int[positionList.size()];
            for(int i=0;i<positionList.size();++i){
                rectPoints[i] = positionList.get(i);
            }
        }
    }

    /**
     * Copies the whole bar, then cuts the played part to the current time's offset; with totalTime
     * 0 it is zero width. Example: bar from 0 to 1000, knob 40 wide, time 30000 of 60000 gives a
     * right edge and knob left of 480.
     */
    private void update() {
        playedBar.set(progressBar);
        if (totalTime > 0) {
            playedBar.right = playedBar.left + offsetForTime(currentTime);
        } else {
            playedBar.right = progressBar.left;
        }
        if (!scrubbing) {
            scrubberLeft = playedBar.right;
            // offsetForTime tops out at bar width minus knob width, so this cap only matters when
            // currentTime exceeds totalTime.
            if (scrubberLeft > progressBar.right - scrubber.getWidth()) {
                scrubberLeft = progressBar.right - scrubber.getWidth();
            }
        }
        invalidate();
    }

    /**
     * Pixels from the bar's left edge for a time: a share of the bar width minus the scrubber
     * width, so the knob never runs past the end. The long cast keeps the product from
     * overflowing. Example: width 1000, knob 40, time 30000 of 60000 gives 480 px. totalTime must
     * not be 0.
     */
    private int offsetForTime(int time) {
        return (int) ((long) (progressBar.width() - scrubber.getWidth()) * time / totalTime);
    }

    /**
     * Get the TimeBar height.
     * 
     * @return the TimeBar height
     */
    public int getPreferredHeight() {
        // Sum of the vertical padding and the scrubber padding, both in pixels.
        return vPaddingInPx + scrubberPadding;
    }

    public int getBarHeight() {
        // Text height plus vertical padding.
        return timeBounds.height() + vPaddingInPx;
    }

    /**
     * <pre>
     *  怎样改变progress，首先更新currentTime和totalTime
     *  然后调用这里
     * </pre>
     */
    public void setTime(int currentTime, int totalTime) {

        // Skips the work and the redraw when nothing changed.
        if (this.currentTime == currentTime && this.totalTime == totalTime) {
            return;
        }
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        update();
    }

    /**
     * Set whether show the time texts.
     * 
     * @param showTimes true to show the time texts, false otherwise
     */
    public void setShowTimes(boolean showTimes) {
        this.showTimes = showTimes;
        // Asks for a new layout so onLayout rebuilds the bar geometry.
        requestLayout();
    }

    public void resetTime() {
        // With both values 0 the played bar collapses to the left edge and all marker passes are
        // skipped.
        setTime(0, 0);
    }

    /**
     * Set whether show the scrubber slider.
     * 
     * @param showScrubber true to show the scrubber slider, false otherwise
     */
    public void setShowScrubber(boolean showScrubber) {
        this.showScrubber = showScrubber;
        // Hiding the knob in the middle of a drag ends the scrub with the knob's time, so the
        // listener still gets an end for every start.
        if (!showScrubber && scrubbing) {
            listener.onScrubbingEnd(getScrubberTime());
            scrubbing = false;
        }
        requestLayout();
    }

    /**
     * Keeps scrubberLeft between the bar's left and right edges; with LOCK_RANGE 0 there is no
     * slack. Both touch paths first cap x at right minus knob width, so the upper bound never
     * binds after them.
     */
    private void clampScrubber() {
        int LOCK_RANGE = 0;
        int maxLeft = progressBar.right - LOCK_RANGE;
        int minLeft = progressBar.left - LOCK_RANGE;
        scrubberLeft = Math.min(maxLeft, Math.max(minLeft, scrubberLeft));

    }

    /**
     * Inverse of offsetForTime. Example: knob left 480 on a bar starting at 0, width 1000, knob
     * 40, total 60000 gives 480 * 60000 / 960 = 30000.
     */
    private int getScrubberTime() {
        return (int) ((long) (scrubberLeft - progressBar.left) * totalTime / (progressBar
                .width() - scrubber.getWidth()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int width = right - left;
        int height = bottom - top;

        // With no times and no knob, the bar fills the whole view.
        if (!showTimes && !showScrubber) {
            // 如果时间和slider都没有，就让progress占满整个view
            progressBar.set(0, 0, width, height);
        } else {

            //时间文字宽度的一半
            final int totalTimeRight = timeBounds.width() / 2;

            scrubberTop = 3;

             // 圆点大小 然后减去进度条高度 然后再减去滚动条距离顶部的高度 得到进度条距离顶部位置
            final int progressBarTop = scrubber.getHeight()/2 - BAR_HEIGHT / 2 + scrubberTop;
            // Centres the bar on the knob's middle: a 40 px knob gives top 20 - 6 + 3 = 17 and
            // bottom 29.
            final int progressBarBottom = progressBarTop + BAR_HEIGHT;

            // 进度条的距离左边位置 减去 和时间的距离到时间右边的距离
            final int progressBarRight = width - totalTimeRight;
            // The bar spans the full width of the view.
            progressBar.set(0, progressBarTop, width, progressBarBottom);
        }

        // Rebuilds the played bar and knob position for the new geometry.
        update();
    }

    // 画图
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Draw the progress bar
        canvas.drawRect(progressBar, progressPaint);
        // 只在绘制时加宽，不修改playedBar本身，避免重复绘制时不断变长
        final Rect drawnPlayedBar = new Rect(playedBar);
        drawnPlayedBar.right += (int) (2 * density);
        canvas.drawRect(drawnPlayedBar, playedPaint);
        //画时间点
        final int progressBarCenter = scrubberTop + scrubber.getHeight()/2;

        if(timeDotArray != null && timeDotArray.size() > 0) {
            for(int i=0;i<timeDotArray.size();++i) {
                // Dots later than the total time are not drawn.
                if(timeDotArray.get(i) > totalTime) {
                    continue;
                }
                mInitLength = this.getMeasuredWidth();
                // Skipping here also keeps offsetForTime from dividing by a zero total.
                if(mInitLength == 0 || this.totalTime == 0) {
                    continue;
                }
                //点的左边X坐标
                final int dotLeft = progressBar.left + offsetForTime(timeDotArray.get(i));
                //点的顶部位置
                final int dotTop = progressBarCenter - this.getMeasuredWidth() * dotbmp.getHeight() / (2 * mInitLength);
                // The destination rectangle is the bitmap's own size, with its left edge at the
                // time offset.
                final RectF dstRectF = new RectF(dotLeft, dotTop, dotLeft + this.getMeasuredWidth() * dotbmp.getWidth() / mInitLength, dotTop + this.getMeasuredWidth() * dotbmp.getHeight() / mInitLength);
                canvas.drawBitmap(dotbmp, null, dstRectF, null);
            }
        }

        // 绘制笔记点
        synchronized (notePoints) {
            // Each note bitmap's top-left sits half a bitmap width right of the time offset; the
            // value named left is used as the y coordinate, half the bitmap height above the
            // centre line.
            if(totalTime != 0 ){
                final int left = progressBarCenter - (dotbmp.getHeight() / 2);
                //点的位置 放到进度条中  加上进度条的最左边位置和   图片的大小
                int tmpLeft = 0;
                for (int notePoint : notePoints){
                    tmpLeft = offsetForTime(notePoint) + dotbmp.getWidth()/2 + progressBar.left;
                    canvas.drawBitmap(dotbmp,tmpLeft,left,null);
                }

            }
        }

        //画矩形自定义点
        synchronized (rectPoints) {
            // Each square has side rectPointHeight and its left edge at the time offset: with an
            // 18 px side, tmpLeft is offset + 9 and the square spans offset to offset + 18.
            if(totalTime != 0) {
                int tmpLeft = 0;
                for(int rectPoint : rectPoints){
                    tmpLeft = offsetForTime(rectPoint) + rectPointHeight/2 + progressBar.left ;
                    canvas.drawRect(tmpLeft - rectPointHeight/2 ,progressBarCenter - rectPointHeight/2,tmpLeft + rectPointHeight/2, progressBarCenter +rectPointHeight/2,rectPaint);
                }
            }
        }

        // 绘制点读点
        if(exerPositions != null && totalTime > 0) {
            // Circles are centred half a knob width past the offset, where the knob's centre sits
            // at that time.
            int tmpLeft = 0;
            for(int exerPosition : exerPositions){
                tmpLeft = offsetForTime(exerPosition) + scrubber.getWidth()/2 + progressBar.left ;
                canvas.drawCircle(tmpLeft,progressBarCenter, EXER_POINT_R,mExerPointPaint);
            }
        }
        // Video positions use the same radius and paint as exercise positions.
        if(videoPositions != null && totalTime > 0) {
            int tmpLeft = 0;
            for(int videoPositon : videoPositions){
                tmpLeft = offsetForTime(videoPositon) + scrubber.getWidth()/2 + progressBar.left ;
                canvas.drawCircle(tmpLeft,progressBarCenter, EXER_POINT_R,mExerPointPaint);
            }
        }
        // Draw the scrubber slider
        if (showScrubber) {
            // Drawn after the markers so the knob covers them.
            canvas.drawBitmap(scrubber, scrubberLeft, scrubberTop, null);
        }

        
		// Draw the time texts
		if (showTimes) {
			// Text is centre-aligned at multiples of the text height; the baseline is half a text
			// height below the view's middle plus 10 px.
			canvas.drawText(stringForTime(currentTime), timeBounds.height() * 5,
					(getHeight() + timeBounds.height()) / 2 +10, timeTextPaint);
			canvas.drawText("/", timeBounds.height() * 7 + 5,
					(getHeight() + timeBounds.height()) / 2 +10, timeTextPaint);
			canvas.drawText(stringForTime(totalTime), timeBounds.height() * 9 + 10,
					(getHeight() + timeBounds.height()) / 2 + 10, timeTextPaint);
		}
    }
    public void setLock(boolean lock){
        mLocked = lock;
    }
    // 当触摸的时候，移动进度条的slider，在进行拖动的时候拖动的是slider
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mLocked){
            //锁定了不做任何响应
            return false;
        }
        if (showScrubber) {
            // Touch coordinates are local to this view, the same space as progressBar.
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (scrubbing) {
                        scrubberLeft = x;
                        if (x > progressBar.right - scrubber.getWidth()) {
                            scrubberLeft = progressBar.right - scrubber.getWidth();
                        }
                        clampScrubber();
                        currentTime = getScrubberTime();
                        listener.onScrubbingMove(currentTime);
                        update();// 这里调用invalidate()进行刷新
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    //点击下去的时候记录时间
                    downTime = System.currentTimeMillis();

                    // A press below the bar does not start a scrub and returns false, so Android
                    // stops sending the rest of that gesture to this view.
                    if (y > progressBar.bottom) {
                        scrubbing = false;
                    } else {
                        scrubbing = true;
                        scrubberLeft = x;
                        // The finger's x becomes the knob's left edge, capped so the bitmap stays
                        // inside the bar.
                        if (x > progressBar.right - scrubber.getWidth()) {
                            scrubberLeft = progressBar.right - scrubber.getWidth();
                        }
                        // Start is reported before clamping and before the first move.
                        listener.onScrubbingStart();
                        clampScrubber();
                        currentTime = getScrubberTime();
                        listener.onScrubbingMove(currentTime);
                        update();// 这里调用invalidate()进行刷新
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    long upTime = System.currentTimeMillis();
                    // A press shorter than 600 ms is only logged; short and long presses then run
                    // the same end code.
                    if (upTime - downTime < 600) {
                        Log.v("LEM", "yes it is click!");
                        //如果小于这个时间则认为是单机
                    }
                    // Short and long presses end the same way as a cancel: an active scrub reports
                    // the knob's time and clears the flag.
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // With no active scrub the up or cancel is not consumed.
                    if (scrubbing) {
                        listener.onScrubbingEnd(getScrubberTime());
                        scrubbing = false;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Returned when the knob is hidden or the event did not belong to a scrub.
        return false;
    }

    /**
     * 转化时间
     */
    private String stringForTime(long timeMs) {
        // Turns milliseconds into h:mm:ss or mm:ss: 3725000 gives 3725 s, shown as 1:02:05, and
        // 65000 gives 01:05.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    
}
