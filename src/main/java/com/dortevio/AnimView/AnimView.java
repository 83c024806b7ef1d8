/*
 * A custom View that animates how a Chinese character is written, stroke by stroke, from a native
 * stroke library. setHanZi opens the sound and stroke data on first use or after recyle, finds the
 * character's index, builds an instruction factory and paints the character's strokes in light
 * grey onto an off-screen outline bitmap. start() then walks the factory's instruction sets one
 * instruction at a time on a BrushThread that polls every 10 ms, times each instruction, copies
 * retained ones into a second off-screen bitmap and requests redraws, while onDraw layers the
 * outline, the finished strokes and the current instruction. Start, pause, resume, end and cancel
 * events reach listeners through a Handler on the thread that built the view. Library coordinates
 * live in a 1024-unit square scaled by sx and sy to the bitmap size.
 */
package com.dortevio.AnimView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dortevio.learning.miaohong.HanziExplainSound;
import com.dortevio.learning.miaohong.JniMiaoHongHanzi;
import com.dortevio.learning.miaohong.LibChildIndexJJD;
import com.dortevio.learning.miaohong.LibExplain;
import com.dortevio.learning.miaohong.LibHanzi;
import com.dortevio.learning.miaohong.MHLetter;
import com.dortevio.learning.miaohong.MHStroke;
import com.dortevio.learning.miaohong.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @描述: 动画视图
 */
public class AnimView extends View {
    /**
     * Side of the library's coordinate square; each scale factor is bitmap size divided by this,
     * so a 512-pixel side gives 0.5.
     */
    private final static int sPixel = 1024;

    /**
     * Kept so drawLetter can repaint the outline whenever the bitmaps are recreated by scale or
     * onSizeChanged.
     */
    private MHLetter letter;
    /** 背景图片画布 */
    private Canvas canvasBmp;
    /**
     * Layer of strokes already finished by retained instructions; cleared at start and end, and
     * shown only while the animation is not stopped.
     */
    private Bitmap bmp;
    /** 汉字图片画布 */
    private Canvas canvasBmpHanzi;
    /**
     * Outline layer holding the whole character, drawn beneath everything else in onDraw.
     */
    private Bitmap bmpHanzi;
    /** 提示墨点bitmap */
    private Bitmap bmpPoint;
    /** 光标bitmap */
    private Bitmap bmpPen;

    private String hanZi;
    /** 汉字对应的索引 */
    private int index;
    private Handler handler;
    /** 缩放比例x */
    private float sx;
    /** 缩放比例y */
    private float sy;
    /**
     * Starts true in init and becomes true again in recyle; while true, the next setHanZi reloads
     * the libraries. It turns false only once the stroke library has opened.
     */
    private boolean isRecyled;
    /**
     * After setSize has run, onSizeChanged leaves the bitmaps alone, so a size set by hand is
     * kept.
     */
    private boolean selfSize;

    public String getHanZi() {
        return hanZi;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 设置要展示的汉字
     * @param hanZi
     */
    public boolean setHanZi(String hanZi) {
        return setHanZi(hanZi, null);
    }

    /**
     * 设置要展示的汉字
     * @param hanZi
     * @param pinyin
     */
    public boolean setHanZi(String hanZi, String pinyin) {
        // Stored before the lookup, so getHanZi returns it even when the character is not found.
        this.hanZi = hanZi;

        // First load or reload: a new player and sound list are built and the stroke library is
        // reopened, using only the first path each Storage search returns.
        if (isRecyled) {
            this.playSound = new ImplPlaySound();

            this.sound = new ArrayList<HanziExplainSound>();
            ArrayList<String> listSound = Storage.searchSound();
            if (listSound != null && listSound.size() > 0) {
                String path = listSound.get(0);
                log(" path = " + path);
                HanziExplainSound s = new HanziExplainSound(path);
                sound.add(s);
            }

            ArrayList<String> listMiaoHong = Storage.searchMiaoHong();
            if (listMiaoHong != null && listMiaoHong.size() > 0) {
                String path = listMiaoHong.get(0);
                log(" path = " + path);
                jni = new JniMiaoHongHanzi();
                boolean isOK = jni.init(path);
                // A failed init releases the library and leaves jni null, so no factory is built,
                // isRecyled stays true and the next call tries again.
                if (!isOK) {
                    jni.unInit();
                    jni = null;
                }
            }

            if (jni != null) {
                isRecyled = false;
                // A negative result means not found; the factory and letter from the last
                // character are then kept.
                index = jni.search(hanZi);
                log(" index = " + index);
                if (index >= 0) {
                    factory = new ImplInsFactory(sound, playSound, jni, index,
                            pinyin, bmpPoint, bmpPen);

                    MHLetter letter = jni.getMHLetter(index);
                    setLetter(letter);

                }
            }
        } else {
            // The open library is reused; isRecyled is only false after jni was set, so jni is
            // present here.
            index = jni.search(hanZi);
            if (index >= 0) {
                factory = new ImplInsFactory(sound, playSound, jni, index,
                        pinyin, bmpPoint, bmpPen);

                MHLetter letter = jni.getMHLetter(index);
                setLetter(letter);

            }
        }

        int count = 0;
        if (factory != null) {
            count = factory.getCount();
        }

        // The result is true whether or not the character was found; start checks the set count
        // instead.
        return true;
    }

    /**
     * 根据索引设置要展示的汉字
     * @param index 汉字对应的索引
     */
    public boolean setHanZi(int index) {
        return setHanZi(index, null);
    }

    /**
     * 根据索引设置要展示的汉字
     * @param index 汉字对应的索引
     */
    public boolean setHanZi(int index, String pinyin) {
        // The index is used as given, with no search; only negative values are skipped.
        this.index = index;

        if (isRecyled) {
            this.playSound = new ImplPlaySound();
            this.sound = new ArrayList<HanziExplainSound>();

            ArrayList<String> listSound = Storage.searchSound();
            if (listSound != null && listSound.size() > 0) {
                String path = listSound.get(0);
                log(" path = " + path);
                HanziExplainSound s = new HanziExplainSound(path);
                sound.add(s);
            }

            ArrayList<String> listMiaoHong = Storage.searchMiaoHong();
            if (listMiaoHong != null && listMiaoHong.size() > 0) {
                String path = listMiaoHong.get(0);
                log(" path = " + path);
                jni = new JniMiaoHongHanzi();
                boolean isOK = jni.init(path);
                if (!isOK) {
                    jni.unInit();
                    jni = null;
                }
            }

            if (jni != null) {
                isRecyled = false;
                log(" index = " + index);
                if (index >= 0) {
                    factory = new ImplInsFactory(sound, playSound, jni, index,
                            pinyin, bmpPoint, bmpPen);

                    MHLetter letter = jni.getMHLetter(index);
                    setLetter(letter);
                }
            }
        } else {
            if (index >= 0) {
                factory = new ImplInsFactory(sound, playSound, jni, index,
                        pinyin, bmpPoint, bmpPen);

                MHLetter letter = jni.getMHLetter(index);
                setLetter(letter);
            }
        }

        int count = 0;
        if (factory != null) {
            count = factory.getCount();
        }

        return true;
    }

    /**
     * 设置宽高
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        log("setSize width= " + width + " width = " + height);
        // Set before the size check, so even a non-positive size stops onSizeChanged from
        // resizing.
        selfSize = true;
        if (width > 0 && height > 0) {
            createBitmap(width, height);

            // Example: width 768 gives sx = 768 / 1024 = 0.75, so library coordinate 1024 lands on
            // the bitmap's right edge.
            sx = width * 1f / sPixel;
            sy = height * 1f / sPixel;
            log(" sx = " + sx + " sy = " + sy);

            // The canvases are new from createBitmap, so this scale is applied once and strokes
            // can draw in library units.
            canvasBmp.scale(sx, sy);
            canvasBmpHanzi.scale(sx, sy);
        }
    }

    /**
     * 释放资源
     */
    public void recyle() {
        // Only the first call after a load stops the animation and releases the factory; repeat
        // calls do nothing.
        if (!isRecyled) {
            isRecyled = true;
            end();
            if (factory != null) {
                factory.recyle();
            }
        }
    }

    /**
     * 检测下是否有这个汉字的数据
     * @param hanZi
     * @return
     */
    public static boolean isHaveExplain(String hanZi) {
        // Opens a temporary library and is true only when the character entry, its child index and
        // the explanation it points to all exist; unInit runs whenever a library path was found.
        boolean r = false;
        if (hanZi != null) {
            ArrayList<String> listMiaoHong = Storage.searchMiaoHong();
            if (listMiaoHong != null && listMiaoHong.size() > 0) {
                String path = listMiaoHong.get(0);
                JniMiaoHongHanzi jni = new JniMiaoHongHanzi();
                boolean isOK = jni.init(path);
                if (isOK) {
                    int index = jni.search(hanZi);
                    log(" index = " + index + " path = " + index);
                    LibHanzi libHanzi = jni.getLibHanzi(index);
                    if (libHanzi != null) {
                        LibChildIndexJJD libChildIndexJJD = jni
                                .getLibChildIndexJJDByAddr(
                                        libHanzi.getAddrSsk(),
                                        libHanzi.getAddrChild());
                        if (libChildIndexJJD != null) {
                            LibExplain explain = jni.getLibExplainByAddr(
                                    libHanzi.getAddrSsk(),
                                    libChildIndexJJD.getAddrExplain());
                            if (explain != null) {
                                r = true;
                            }
                        }
                    }
                }

                jni.unInit();
            }
        }
        return r;
    }

    public byte getAnimState() {
        return animState;
    }

    // 使用的miaohong.jar中jni方法操作
    private JniMiaoHongHanzi jni;

    /**
     * Rebuilt on each load; stopped when the animation pauses, ends or finishes.
     */
    private IPlaySound playSound;
    private ArrayList<HanziExplainSound> sound;
    /**
     * Supplies the instruction sets; without it getSetCount is 0 and start refuses to run.
     */
    private IInsFactory factory;

    /** 画笔 */
    private Paint paint;
    /** 画笔 */
    private Paint paintHanzi;
    /** 线程 */
    private BrushThread thread;

    /** 动画状态 <br/>
      < 1:未运行; 2: 暂停; 3: 运行中; */
    private volatile byte animState;

    /** 停止状态 */
    public final static byte sStateStoped = 1;
    /** 暂停状态 */
    public final static byte sStatePaused = 2;
    /** 开始状态 */
    public final static byte sStateStarted = 3;

    /** 指令状态 <br/>
      1: 刚获取; 3: 执行中; */
    private byte insState;

    /**
     * Codes posted to the handler; handleMessage maps each one to a listener callback.
     */
    private final static int sMsgAnimStart = 1;
    private final static int sMsgAnimPause = 2;
    private final static int sMsgAnimResume = 3;
    private final static int sMsgAnimEnd = 4;
    private final static int sMsgAnimCancel = 5;
    private final static int sMsgStart = 1;

    /**
     * Previous instruction, kept so a wait instruction can keep drawing it during the pause.
     */
    private Ins insLast;
    /**
     * Current instruction, read by both the UI thread in onDraw and the BrushThread.
     */
    private Ins ins;
    private InstructionSet set;
    private int setIndex;
    private int insIndex;
    /**
     * Completed passes over the current set, compared with its loop count in nextIns.
     */
    private int timesPlayed;
    /**
     * Wall-clock time the current instruction began; resume shifts it back by timeGone so paused
     * time is not counted.
     */
    private long startTime;
    /**
     * Milliseconds spent in the current instruction, updated by the BrushThread and passed to
     * timed draws.
     */
    private long timeGone;
    /** 监听器 */
    private IAnimListeners animListeners;

    /**
     * Every constructor ends in init, so the handler and stopped state exist before any setter
     * runs.
     */
    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimView(Context context) {
        super(context);
        init();
    }

    /**
     * 开始
     */
    public void start() {
        int count = getSetCount();
        // No sets, e.g. before a successful setHanZi, means a toast and no animation.
        if (count <= 0) {
            Toast.makeText(getContext(), "Not find the animation!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a stopped animation restarts; while running or paused this call does nothing, and
        // resume continues a pause.
        if (animState == sStateStoped) {
            reset();
            if (canvasBmp != null) {
                canvasBmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            animState = sStateStarted;
            setIndex = 0;

            // obtainSet must come first because obtainIns reads from the set it loads; obtainIns
            // also sets insState to 1 so the thread starts timing.
            obtainSet();
            obtainIns();

            // A new thread each start; the previous one leaves its loop once the state is stopped
            // or its flag is cleared.
            thread = new BrushThread();
            thread.setRuning(true);
            thread.start();

            sendMsg(sMsgAnimStart);
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        if (animState != sStateStoped) {
            if (animState == sStatePaused) {
                // Example: paused 300 ms into an instruction, resume sets startTime to now minus
                // 300, so the thread computes timeGone 300 and carries on from there.
                startTime = System.currentTimeMillis() - timeGone;
                animState = sStateStarted;

                sendMsg(sMsgAnimResume);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a running animation pauses; the handler then stops the sound and tells listeners.
        if (animState != sStateStoped) {
            if (animState != sStatePaused) {
                if (animState == sStateStarted) {
                    animState = sStatePaused;

                    sendMsg(sMsgAnimPause);
                }
            }
        }
    }

    /**
     * 结束
     * @param isClearHanzi 是否清除汉字
     */
    public void end(boolean isClearHanzi) {
        if (playSound != null) {
            playSound.stop();
        }

        // The outline is wiped only on request, so end() keeps the character visible.
        if (isClearHanzi) {
            if (canvasBmpHanzi != null) {
                canvasBmpHanzi.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        }

        if (canvasBmp != null) {
            canvasBmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // The thread is only flagged; it exits on its next 10 ms poll and is not joined.
        if (thread != null) {
            thread.setRuning(false);
        }

        // Paused and started both become stopped; no listener message is posted here, unlike
        // cancel and natural completion.
        if (animState != sStateStoped) {
            if (animState == sStatePaused) {
                animState = sStateStoped;
            } else if (animState == sStateStarted) {
                animState = sStateStoped;
            }
        }

        reset();
    }

    /**
     * 结束
     */
    public void end() {
        end(false);
    }

    /**
     * 取消
     */
    public void cancel() {
        // Acts only while the thread runs; unlike end it leaves both bitmaps and the sound as they
        // are.
        if (thread != null && thread.isRuning()) {
            thread.setRuning(false);
            setIndex = 0;
            animState = sStateStoped;

            reset();

            sendMsg(sMsgAnimCancel);
        }
    }

    private void init() {
        reset();
        animState = sStateStoped;
        handler = new HandlerAnimView(this);
        // Scale stays 1 until a size is known; isRecyled true makes the first setHanZi load the
        // libraries.
        sx = 1.0f;
        sy = 1.0f;
        isRecyled = true;

        // BitmapFactory returns null if the file cannot be decoded, and the null is passed on to
        // each factory.
        bmpPen = BitmapFactory.decodeFile("/noahdata/hanziexplain/picdata/pen.png");
    }

    private void reset() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Black 3-pixel stroke is reapplied on every reset, undoing any change made to the shared
        // paint while drawing.
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        if (paintHanzi == null) {
            paintHanzi = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        int color = Color.rgb(200, 200, 200);
        paintHanzi.setColor(color);
        paintHanzi.setStrokeWidth(3);
        paintHanzi.setStyle(Paint.Style.STROKE);

        // Rewinds to the first set and instruction; animState is left to the caller.
        this.setIndex = 0;
        this.insIndex = 0;
    }

    /**
     * 比例缩放
     * @param sx
     * @param sy
     */
    public void scale(float sx, float sy) {
        this.sx = sx;
        this.sy = sy;
        int w = getWidth();
        int h = getHeight();
        log(" w = " + w + " h = " + h);

        // The bitmap size comes from the factors here, e.g. sx 0.5 and sy 0.75 give a 512 by 768
        // bitmap; the animation layer starts empty.
        int bmpWidth = (int) (sPixel * sx);
        int bmpHeight = (int) (sPixel * sy);

        createBitmap(bmpWidth, bmpHeight);
        canvasBmp.scale(sx, sy);
        canvasBmpHanzi.scale(sx, sy);

        if (this.letter != null) {
            drawLetter(canvasBmpHanzi, this.letter);
            invalidate();
        }
    }

    public IInsFactory getFactory() {
        return factory;
    }

    public void setFactory(IInsFactory factory) {
        this.factory = factory;
    }

    public MHLetter getLetter() {
        return letter;
    }

    public void setLetter(MHLetter letter) {
        this.letter = letter;

        // If the bitmaps do not exist yet, drawLetter does nothing and onSizeChanged paints the
        // stored letter later.
        if (letter != null) {
            drawLetter(canvasBmpHanzi, letter);
            invalidate();
        }
    }

    private void drawLetter(Canvas canvas, MHLetter letter) {
        if (letter != null) {
            if (canvas != null) {
                // The layer is cleared first so a new character never overlays the old one; null
                // strokes are skipped.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                int size = letter.getMHStrokeCount();
                for (int i = 0; i < size; i++) {
                    MHStroke stroke = letter.getMHStroke(i);
                    if (stroke != null) {
                        stroke.draw(canvas, paintHanzi);
                    }
                }
            }
        }
    }

    /**
     * 设置监听器
     * @param animListeners
     */
    public void setAnimListeners(IAnimListeners animListeners) {
        this.animListeners = animListeners;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean debug = false;
        if (debug) {
            float left = 100;
            float top = 100;
            float right = 600;
            float bottom = 400;

            RectF r = new RectF(left, top, right, bottom);
            canvas.drawOval(r, paint);

            paint.setColor(Color.RED);
            paint.setStrokeWidth(6);

            float startAngle = 90;
            float sweepAngle = 45;
            canvas.drawArc(r, startAngle, sweepAngle, false, paint);

            float x0 = (left + right) / 2;
            float y0 = (top + bottom) / 2;
            double a = Math.toRadians((startAngle + sweepAngle));
            float x1 = (float) (x0 + r.width() * Math.cos(a) / 2);
            float y1 = (float) (y0 + r.height() * Math.sin(a) / 2);
            canvas.drawLine(x0, y0, x1, y1, paint);

            canvas.drawRect(r, paint);
        } else {
            // Outline first, so animated strokes overlay it.
            if (bmpHanzi != null) {
                canvas.drawBitmap(bmpHanzi, 0, 0, paint);
            }

            // Once stopped, the finished strokes layer is hidden and only the outline shows.
            if (animState != sStateStoped) {
                canvas.drawBitmap(bmp, 0, 0, paint);

                // The current instruction draws in library units, so the view canvas is scaled
                // only around it; the bitmaps above are already at pixel size.
                canvas.save();
                canvas.scale(sx, sy);
                if (ins != null && !(ins instanceof InsClr)) {
                    doDraw(false, canvas, paint, timeGone);
                }
                canvas.restore();
            }
        }
    }

    /**
     * 执行绘制
     * @param isIns 是否是指令
     * @param canvas
     * @param paint
     * @param timeGone
     */
    private void doDraw(boolean isIns, Canvas canvas, Paint paint,
            long timeGone) {
        // Wait draws the previous instruction whole, hanzi, clear and group instructions draw
        // whole with no time, and any other draws partly by timeGone. On the background (isIns
        // true) a previous clear instruction is replayed; on screen it is skipped.
        if (ins != null) {
            if (ins instanceof InsWait) {
                if (isIns) {
                    if (insLast != null) {
                        insLast.draw(canvas, paint);
                    }
                } else {
                    if (insLast != null && !(insLast instanceof InsClr)) {
                        insLast.draw(canvas, paint);
                    }
                }
            } else if (ins instanceof InsHanzi || ins instanceof InsClr
                    || ins instanceof InsGroup) {
                ins.draw(canvas, paint);
            } else {
                ins.draw(canvas, paint, timeGone);
            }
        }
    }

    /**
     * 获得指令集
     */
    private void obtainSet() {
        // Needs a factory; start only gets here after getSetCount found at least one set.
        this.set = factory.getInstructionSet(setIndex);
        this.insIndex = 0;
        this.timesPlayed = 0;
    }

    /**
     * 获取指令
     */
    private void obtainIns() {
        // The outgoing instruction is kept before replacing it, for the wait case in doDraw.
        insLast = ins;

        ins = (set != null ? set.getIns(insIndex) : null);

        // State 1 tells the thread to restart its timer on its next poll.
        this.insState = 1;
        this.timeGone = 0;

        log(" setIndex = " + setIndex + " insIndex = " + insIndex + "  ins = "
                + ins);

        // Sound starts as soon as the instruction is fetched, before its timing begins.
        if (ins != null && ins instanceof InsSound) {
            ins.playSound();
        }
    }

    /**
     * 下一个指令
     */
    private synchronized void nextIns() {
        // Example: 3 instructions and loop count 2; after the third, insIndex 3 reaches the count,
        // timesPlayed 1 is below 2 so the set replays; after the second pass it moves to the next
        // set. A negative loop count repeats forever, and 0 or 1 plays once.
        if (++insIndex >= set.getCount()) {
            int loopCount = set.getLoopCount();
            if (loopCount < 0) {
                insIndex = 0;
                obtainIns();
            } else if (++timesPlayed >= loopCount) {
                // After the last set the thread is stopped, the state set to stopped and the end
                // message posted.
                if (++setIndex >= getSetCount()) {
                    log(Log.DEBUG, "============= Anim is end!");
                    if (thread != null) {
                        thread.setRuning(false);
                    }

                    animState = sStateStoped;
                    sendMsg(sMsgAnimEnd);
                } else {
                    obtainSet();
                    obtainIns();
                }
            } else {
                insIndex = 0;
                obtainIns();
            }
        } else {
            obtainIns();
        }
    }

    /**
     * 0 without a factory, which makes start refuse.
     */
    private int getSetCount() {
        int count = 0;

        boolean debug = false;
        if (debug) {
            count = 1;
        } else {
            if (factory != null) {
                count = factory.getCount();
            }
        }
        return count;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (selfSize) {
            return;
        }

        log("onSizeChanged w = " + w + " h = " + h);
        if (w > 0 && h > 0) {
            // The bitmaps follow the view size, e.g. 512 by 512 gives sx = sy = 0.5; recreating
            // them discards strokes drawn so far, so the outline is repainted from letter.
            createBitmap(w, h);

            sx = w * 1f / sPixel;
            sy = h * 1f / sPixel;
            log(" sx = " + sx + " sy = " + sy);

            canvasBmp.scale(sx, sy);
            canvasBmpHanzi.scale(sx, sy);

            if (this.letter != null) {
                drawLetter(canvasBmpHanzi, this.letter);
                invalidate();
            }
        }

    }

    /**
     * Both layers are ARGB_8888 and the same size; a non-positive size keeps the old bitmaps, and
     * the new canvases start unscaled.
     */
    private void createBitmap(int bmpWidth, int bmpHeight) {
        if (bmpWidth > 0 && bmpHeight > 0) {
            bmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
                    Bitmap.Config.ARGB_8888);
            canvasBmp = new Canvas(bmp);
            canvasBmp.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            bmpHanzi = Bitmap.createBitmap(bmpWidth, bmpHeight,
                    Bitmap.Config.ARGB_8888);
            canvasBmpHanzi = new Canvas(bmpHanzi);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    private final static int sWidthDefault = 512;
    private final static int sHeightDefault = sWidthDefault;

    /**
     * AT_MOST and EXACTLY take the given size; UNSPECIFIED falls back to 512.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = sWidthDefault;
        }

        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = sHeightDefault;
        }
        return result;
    }

    /** 笔绘画线程 */
    class BrushThread extends Thread {
        public BrushThread() {
            super("AnimView-BrushThread");
        }

        /** 线程是否继续运行  */
        volatile boolean isRuning;

        public boolean isRuning() {
            return isRuning;
        }

        public void setRuning(boolean isRuning) {
            this.isRuning = isRuning;
        }

        @Override
        public void run() {
            // Each pass polls the flag, the animation state and the instruction timer.
            super.run();

            while (true) {
                if (!isRuning) {
                    break;
                }

                // While paused the loop only sleeps, so timeGone stays frozen for resume.
                if (animState != sStatePaused) {
                    if (animState == sStateStarted) {
                        // Asks for a redraw on every poll, so onDraw shows partial strokes as
                        // timeGone grows.
                        postInvalidate();

                        if (insState == 1) {
                            timeGone = 0;
                            startTime = System.currentTimeMillis();
                            insState = 3;
                        } else if (insState == 3) {
                            long time = System.currentTimeMillis();
                            timeGone = time - startTime;

                            // 当前指令时间已到，保留的指令画到背景上后进入下一个指令
                            if (timeGone > ins.getTime()) {
                                // Retained instructions are drawn in full onto the background
                                // layer before moving on, so they stay visible after their turn.
                                if (ins.isRetain() && canvasBmp != null) {
                                    doDraw(true, canvasBmp, paint, timeGone);
                                }
                                nextIns();
                            }
                        }
                    } else if (animState == sStateStoped) {
                        // A stopped state ends the loop even if the flag is still set.
                        break;
                    }
                }

                try {
                    // A 10 ms poll gives about 100 redraw requests and timer checks per second.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the handler's thread, so listener callbacks never run on the BrushThread.
     */
    private void handleMessage(int msg) {
        switch (msg) {
            case sMsgAnimStart:
                handleMsgAnimStart();
                break;
            case sMsgAnimPause:
                handleMsgAnimPause();
                break;
            case sMsgAnimResume:
                handleMsgAnimResume();
                break;
            case sMsgAnimEnd:
                handleMsgAnimEnd();
                break;
            case sMsgAnimCancel:
                handleMsgAnimCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 处理消息去掉动画运行
     */
    private void handleMsgAnimStart() {
        if (animListeners != null) {
            animListeners.onAnimStart();
        }

    }

    /**
     * 处理消息去掉动画暂停
     */
    private void handleMsgAnimPause() {
        // Pausing stops any sound started by a sound instruction.
        if (playSound != null) {
            playSound.stop();
        }

        if (animListeners != null) {
            animListeners.onAnimPause();
        }
    }

    /**
     * 处理消息去掉动画恢复
     */
    private void handleMsgAnimResume() {
        if (animListeners != null) {
            animListeners.onAnimResume();
        }
    }

    /**
     * 处理消息去掉动画结束
     */
    private void handleMsgAnimEnd() {
        if (playSound != null) {
            playSound.stop();
        }

        if (animListeners != null) {
            animListeners.onAnimEnd();
        }
    }

    /**
     * 处理消息去掉动画取消
     */
    private void handleMsgAnimCancel() {
        if (animListeners != null) {
            animListeners.onAnimCancel();
        }
    }

    private void sendMsg(int msg) {
        if (handler != null) {
            handler.sendEmptyMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private static class HandlerAnimView extends Handler {
        WeakReference<AnimView> weakRef;

        HandlerAnimView(AnimView animView) {
            super();
            if (animView != null) {
                weakRef = new WeakReference<AnimView>(animView);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (weakRef != null) {
                    AnimView animView = weakRef.get();
                    if (animView != null) {
                        animView.handleMessage(msg.what);
                    }
                }
            }
        }
    }

    /**
     * Passes the level and the fixed tag to Util.log; the one-argument form uses level 0.
     */
    protected static void log(int level, String msg) {
        Util.log(level, "AnimView", msg);
    }

    protected static void log(String msg) {
        log(0, msg);
    }

}
