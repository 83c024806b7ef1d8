/*
 * Builds the stroke-order animation of one character from the stroke library. The constructor
 * looks up the letter at index through jni and, when it has strokes, fills a single
 * InstructionSet: InsClr first, then an InsStroke followed by an InsWait for each stroke, then a
 * closing InsWait. getCount and getInstructionSet hand that set out, and recyle empties it and
 * passes the call on to playSound. InsStroke reveals its stroke by clipping to a growing rectangle
 * and draws the start-point and pen bitmaps on top.
 */
package com.dortevio.AnimView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dortevio.learning.miaohong.HanziExplainSound;
import com.dortevio.learning.miaohong.JniMiaoHongHanzi;
import com.dortevio.learning.miaohong.MHLetter;
import com.dortevio.learning.miaohong.MHStroke;

import java.util.ArrayList;

/**
 * @描述: 指令集工厂 of one character of the stroke library: a single set that clears the picture
 * and then writes the strokes one after the other in stroke order (each stroke grows from where
 * it starts, with the pen picture at its tip), pausing between strokes.
 */
public class ImplInsFactory implements IInsFactory {

    /**
     * Time given to each InsStroke, followed by the pauses after each stroke and after the last
     * one.
     */
    private static final long STROKE_TIME = 700;
    private static final long STROKE_PAUSE = 200;
    private static final long END_PAUSE = 800;

    private final ArrayList<InstructionSet> sets = new ArrayList<>();
    private final IPlaySound playSound;

    public ImplInsFactory(ArrayList<HanziExplainSound> sound, IPlaySound playSound, JniMiaoHongHanzi jni,
                          int index, String pinyin, Bitmap bmpPoint, Bitmap bmpPen) {
        this.playSound = playSound;
        MHLetter letter = jni != null ? jni.getMHLetter(index) : null;
        // With no jni, no letter or no strokes, sets stays empty and getCount returns 0.
        if (letter == null || letter.getMHStrokeCount() <= 0) {
            return;
        }
        InstructionSet set = new InstructionSet(1);
        set.add(new InsClr(0));
        for (int i = 0; i < letter.getMHStrokeCount(); i++) {
            // Null strokes are skipped, so the set can hold fewer pairs than the stroke count.
            // With three strokes it holds eight instructions: InsClr, three InsStroke and InsWait
            // pairs, and the closing InsWait.
            MHStroke stroke = letter.getMHStroke(i);
            if (stroke == null) {
                continue;
            }
            set.add(new InsStroke(stroke, STROKE_TIME, bmpPoint, bmpPen));
            set.add(new InsWait(STROKE_PAUSE));
        }
        set.add(new InsWait(END_PAUSE));
        sets.add(set);
    }

    @Override
    public int getCount() {
        return sets.size();
    }

    @Override
    public InstructionSet getInstructionSet(int index) {
        // Indexes out of range, including any index after recyle has run, give null.
        if (index < 0 || index >= sets.size()) {
            return null;
        }
        return sets.get(index);
    }

    @Override
    public void recyle() {
        sets.clear();
        if (playSound != null) {
            playSound.recyle();
        }
    }

    /**
     * One stroke written over its time: the filled outline is shown up to a line that moves from
     * the stroke's start to its end along its longer side.
     */
    static class InsStroke extends Ins {

        private final MHStroke stroke;
        private final Bitmap bmpPoint;
        private final Bitmap bmpPen;
        private final RectF bounds = new RectF();
        private final boolean horizontal;
        private final boolean forward;

        InsStroke(MHStroke stroke, long time, Bitmap bmpPoint, Bitmap bmpPen) {
            super(time, true);
            this.stroke = stroke;
            this.bmpPoint = bmpPoint;
            this.bmpPen = bmpPen;
            // Points are x,y pairs and bounds is their bounding box; a trailing odd value is
            // ignored.
            short[] p = stroke.getPoints();
            if (p != null && p.length >= 2) {
                bounds.set(p[0], p[1], p[0], p[1]);
                for (int i = 2; i + 1 < p.length; i += 2) {
                    bounds.union(p[i], p[i + 1]);
                }
                // The reveal runs along the longer side (horizontal on a tie), starting from the
                // edge the first point is nearer to. For example, bounds left 10 and right 110
                // with a first x of 100 give 90 > 10, so forward is false and the stroke grows
                // from the right.
                horizontal = bounds.width() >= bounds.height();
                forward = horizontal ? (p[0] - bounds.left <= bounds.right - p[0])
                        : (p[1] - bounds.top <= bounds.bottom - p[1]);
            } else {
                // Fewer than two values leave bounds empty at 0,0, so the clip shows nothing of
                // the stroke.
                horizontal = true;
                forward = true;
            }
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The paint's style is restored after filling, so the caller's paint is left as it
            // was.
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            stroke.draw(canvas, paint);
            paint.setStyle(style);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, long timeGone) {
            // f is the share of getTime() gone, capped at 1, and it is 1 when getTime() is not
            // positive. A timeGone of 350 out of 700 gives 0.5, revealing half of the longer side.
            float f = getTime() <= 0 ? 1f : Math.min(1f, timeGone / (float) getTime());
            RectF clip = new RectF(bounds);
            float tipX;
            float tipY;
            if (horizontal) {
                float len = bounds.width() * f;
                if (forward) {
                    clip.right = bounds.left + len;
                    tipX = clip.right;
                } else {
                    clip.left = bounds.right - len;
                    tipX = clip.left;
                }
                tipY = bounds.centerY();
            } else {
                float len = bounds.height() * f;
                if (forward) {
                    clip.bottom = bounds.top + len;
                    tipY = clip.bottom;
                } else {
                    clip.top = bounds.bottom - len;
                    tipY = clip.top;
                }
                tipX = bounds.centerX();
            }
            // save and restore keep the clip from reaching any later drawing on the canvas.
            canvas.save();
            canvas.clipRect(clip);
            draw(canvas, paint);
            canvas.restore();
            short[] p = stroke.getPoints();
            if (bmpPoint != null && p != null && p.length >= 2) {
                // The point bitmap is centred on the stroke's first point.
                canvas.drawBitmap(bmpPoint, p[0] - bmpPoint.getWidth() / 2f, p[1] - bmpPoint.getHeight() / 2f, null);
            }
            if (bmpPen != null) {
                // The pen bitmap's bottom-left corner sits at the tip, which is the moving edge at
                // the middle of the other axis.
                canvas.drawBitmap(bmpPen, tipX, tipY - bmpPen.getHeight(), null);
            }
        }
    }
}
