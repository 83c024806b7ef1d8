/*
 * Animates counters for addition and subtraction as icon sprites that fly between a source point
 * just right of a 9-by-3 grid and the grid's cells. Add and Sub move a cursor cell by cell,
 * launching one sprite per step, and schedule runnable on mHandler. runnable advances every
 * started sprite each DELAY_TIME milliseconds, drops stopped sprites back at the source, and calls
 * invalidate so onDraw repaints. onDraw builds the scaled icon on first draw once setBitmap has
 * supplied one, and the sprite methods use that icon's size as the cell size. When no sprite is
 * running, the loop stops and the listener, if set, is notified.
 */
package com.dortevio.mathmodel.addsub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dortevio.mathmodel.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddSubAnimation extends View {
    private static final int   ROW                   = 3;
    private static final int   COL                   = 9;

    private final int TRIANGLE_SIZE = 16;
    private static final int   DELAY_TIME            = 10;
    private static final int   PADDING               = 10;

    /**
     * Sub looks up the sprite for a cell at index row * COL + col, which relies on adds appending
     * sprites in cell order.
     */
    private List<myAnimationSprite> spriteList              = new ArrayList<myAnimationSprite>();
    private Handler             mHandler;

    /**
     * Cursor to the next free cell: Add fills it and then advances, while Sub steps back before
     * taking the sprite there.
     */
    private int                 curRow;
    private int                 curCol;
    private int                 viewWidth;
    private int                 viewHeight;
    private int                 elementWidth;
    private int                 elementHeight;

    private int                 padding;

    private Bitmap              icoBitmap;
    private Bitmap              icoConvetBitmap;
    private int                 icoConvertWidth;
    private int                 icoConvertHeight;

    /**
     * True while the tick loop should keep running; the runnable clears it once no sprite is
     * started, and clearAllSprite clears it to end the loop.
     */
    private boolean             hasTask;
    private Context             context                 = null;

    AnimationCompletedListener  animationCallback;

    public interface AnimationCompletedListener {
        public void AnimationCompleterdCallback();
    }

    public AddSubAnimation(Context context) {
        super(context);
        // Created with no looper argument, so it is bound to the thread that builds the view, and
        // runnable posts run there, where invalidate may be called.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                invalidate();
            }
        };
        this.context = context;
        init();
    }

    private void init() {
        padding = Utils.dip2px(context, PADDING);
    }

    public void setAnimationListener(AnimationCompletedListener animationListener) {
        this.animationCallback = animationListener;
    }

    public void removeAnimationListener() {
        this.animationCallback = null;
    }

    /**
     * Splits the padded view into COL by ROW cells, then picks the icon size: if the icon, after
     * Utils.dip2px, is wider or taller than a cell is high, it takes the full cell size, otherwise
     * its own converted size. For example a 400 by 150 view with padding 20 gives cells 40 by 36;
     * an icon converted to 48 by 48 exceeds 36 and becomes 40 by 36. The scaled copy is rebuilt
     * from icoBitmap in both cases.
     */
    private void  reset() {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        elementWidth = (viewWidth - 2 * padding) / COL;
        elementHeight = (viewHeight - 2 * padding) / ROW;

        if(Utils.dip2px(context, icoBitmap.getWidth()) > elementHeight ||
                Utils.dip2px(context, icoBitmap.getHeight()) > elementHeight){
            icoConvertWidth = elementWidth;
            icoConvertHeight = elementHeight;
        }else{
            icoConvetBitmap = icoBitmap;
            icoConvertWidth = Utils.dip2px(context, icoBitmap.getWidth());
            icoConvertHeight = Utils.dip2px(context, icoBitmap.getHeight());
        }

        icoConvetBitmap = Bitmap.createScaledBitmap(icoBitmap, icoConvertWidth, icoConvertHeight, true);
    }

    public void setBitmap(Bitmap bitmap) {
        icoBitmap = bitmap;
    }

    private void drawTriangle(Canvas canvas, Point first, Point second, Point third) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);

        Path path = new Path();
        path.moveTo(first.x, first.y);
        path.lineTo(second.x, second.y);
        path.lineTo(third.x, third.y);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void  drawTriangle(Canvas canvas, int x, int y) {
        Point first = new Point(x, y - TRIANGLE_SIZE);
        Point second = new Point(x - TRIANGLE_SIZE, y + TRIANGLE_SIZE);
        Point third = new Point(x + TRIANGLE_SIZE, y + TRIANGLE_SIZE);

        drawTriangle(canvas, first, second, third);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The scaled icon is built on the first draw, because getWidth and getHeight only hold
        // real sizes after layout; with no bitmap set, nothing is drawn, not even the frame.
        if(this.icoConvetBitmap == null){
            if(icoBitmap == null){
                return;
            }
            reset();
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        // With STROKE style this outlines the whole canvas as a frame before the sprites are
        // painted on top.
        canvas.drawRect(0, 0, canvas.getWidth(),
                        canvas.getHeight(), paint);

        for(myAnimationSprite obj : spriteList) {
            obj.drawSprite(canvas);
        }
    }

    /**
     * Spawns a sprite at the source point, the grid's right edge one icon-height down, aimed at
     * the cursor cell. Removing the pending runnable before posting keeps a single tick chain when
     * several sprites are added in a row.
     */
    private synchronized void addOne() {
        myAnimationSprite   annimationSprite;
        annimationSprite = new myAnimationSprite(icoConvetBitmap, icoConvertWidth * COL + padding, icoConvertHeight * 1 + padding);
        annimationSprite.setDestXY(curCol * icoConvertWidth + padding, curRow * icoConvertHeight + padding);
        annimationSprite.start();
        spriteListOp(annimationSprite, 0);
        hasTask = true;

        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, DELAY_TIME);
    }

    // op 0 adds the sprite, op 1 removes it
    private synchronized void spriteListOp(myAnimationSprite node, int op) {
        if(op == 0) {
            spriteList.add(node);
        }
        else if(op == 1) {
            if(node != null) {
                spriteList.remove(node);
            }
        }
    }

    /**
     * Sends the sprite in the cursor cell back to the source point; Sub has already stepped the
     * cursor back, so this is the most recently filled cell. The runnable removes it once it stops
     * there.
     */
    private void subOne() {
        myAnimationSprite lastSprite = spriteList.get(curRow * COL + curCol);
        lastSprite.setSrcXY(curCol * icoConvertWidth + padding, curRow * icoConvertHeight + padding);
        lastSprite.setDestXY(COL * icoConvertWidth + padding, 1 * icoConvertHeight + padding);
        lastSprite.start();
        hasTask = true;

        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, DELAY_TIME);
    }

    Runnable              runnable  = new Runnable() {
        @Override
        public void run() {
            boolean   hasdo = false;

            Set<myAnimationSprite>  nodes = new HashSet<myAnimationSprite>();
            if(hasTask) {
                nodes.clear();
                // Started sprites take one step; stopped ones at or past the source x are
                // collected and removed after the loop, because removing inside the for-each would
                // throw ConcurrentModificationException.
                for(myAnimationSprite obj : spriteList) {
                    if(obj.isStart()) {
                        hasdo = true;
                        obj.run();
                    } else {
                        // sprites that have moved back to the source point are dropped
                        if(obj.getX() >= icoConvertWidth * COL + padding) {
                            nodes.add(obj);
                        }
                    }
                }

                for(myAnimationSprite obj : nodes) {
                    spriteListOp(obj, 1);
                }

                // No sprite moved in this tick, so the loop ends and the listener hears that the
                // batch finished.
                if(!hasdo) {
                    hasTask = false;
                    if(animationCallback != null) {
                        animationCallback.AnimationCompleterdCallback();
                    }
                }
            }

            Log.i(getClass().getName(), "sleeptime => " + DELAY_TIME * 2);
            // Reposting only while hasTask holds is what ends the loop; the invalidate below still
            // repaints the final positions.
            if(hasTask) {
                mHandler.postDelayed(runnable, DELAY_TIME);
            }

            invalidate();
        }
    };

    /**
     * Accepts 0 to COL steps and refuses when the cursor is past the last row. Each step fills the
     * cursor cell and advances, wrapping to the next row after column 8: from row 0, column 7,
     * Add(3) fills (0,7), (0,8) and (1,0) and leaves the cursor at row 1, column 1.
     */
    public void  Add(int op) {
        if(op < 0 || op > COL) {
            return;
        }

        if(curCol >= COL || curRow >= ROW) {
            Log.v(getClass().getName(), "over the col or row");
            return;
        }

        for(int i = 0; i < op; i++) {
            addOne();
            curCol++;

            if(curCol >= COL) {
                curCol = 0;
                curRow += 1;
            }
        }
    }

    /**
     * Steps the cursor back before each subOne, wrapping from column 0 to column 8 of the previous
     * row: from row 1, column 1, Sub(2) sends back the sprites at list indices 9 and then 8.
     */
    public void  Sub(int op) {
        if(op < 0 || op > COL) {
            return;
        }

        if(curCol >= COL || curRow >= ROW) {
            Log.v(getClass().getName(), "over the col or row");
            return;
        }

        for(int i = 0; i < op; i++) {
            curCol--;

            if(curCol < 0) {
                curCol = COL - 1;
                curRow--;
            }

            subOne();
        }
    }

    /**
     * Clearing hasTask makes any pending tick skip its work and not repost itself, so the loop
     * stops without calling the listener.
     */
    public void  clearAllSprite() {
        curCol = 0;
        curRow = 0;
        hasTask = false;
        spriteList.clear();

        this.invalidate();
    }
}
