/*
 * Paint subclass that builds a pen's look from one pen style plus a set of pen effects chosen by a
 * bit-flag id. Every change is routed so the style is applied first as the base and the effects
 * are layered on top: clearStyleEffect wipes the previous look, the style's setPen rewrites the
 * base, then each effect refreshes. Colour and thickness are kept in caller-facing form and
 * translated on the way into Paint, and the style and each active effect are notified after each
 * change. The constructors store the requested values and let init replay them through the
 * setters.
 */
package com.dortevio.penwriterlib.pen;

import android.graphics.Color;
import android.graphics.Paint;

import com.dortevio.penwriterlib.pen.common.IPenEffect;
import com.dortevio.penwriterlib.pen.common.IPenStyle;
import com.dortevio.penwriterlib.pen.style.FountainPen;
import com.dortevio.penwriterlib.utils.Lists;

import java.util.List;

/**
 * 描述: 笔记本书画笔类.
 */
public class PenPaint extends Paint {
    /**
     * 笔触宽度系数.
     */
    private static float PEN_THICKNESS_SCALE = 0.2878125F;


    // 当前操作的笔风格.
    private IPenStyle mPenStyle = FountainPen.getInstance();
    // 当前笔效果.
    private List<IPenEffect> mPenEffectList = Lists.newArrayList();

    // 保存当前操作笔风格的效果.
    private int mStyle = IPenStyle.FOUNTAIN_PEN;
    // 保存当前操作笔效果.
    private int mEffectId = IPenEffect.ID_NONE;

    /**
     * Raw colour before the style transforms it; getColor returns this, not the colour Paint
     * actually draws with.
     */
    private int mColor = Color.BLACK;

    /**
     * Thickness in pen units; Paint's stroke width is this times PEN_THICKNESS_SCALE, so the
     * default 10 gives 2.878125.
     */
    private float mPenThickness = 10;

    /**
     * 初始化笔画画笔.
     */
    public PenPaint() {
        super();
        init();
    }

    /**
     * 以指定风格, 效果, 笔触值, 颜色构造笔画画笔.
     *
     * @param penStyleId     笔画风格
     * @param penEffectId    笔效果ID
     * @param penThickness   笔触宽度
     * @param colorArgb      颜色 Color.argb
     * @see IPenStyle#FOUNTAIN_PEN
     * @see #setPenThickness(float)
     * @see Paint#setColor(int)
     */
    public PenPaint(int penStyleId, int penEffectId, float penThickness, int colorArgb) {
        super();
        this.mStyle = penStyleId;
        this.mEffectId = penEffectId;
        this.mPenThickness = penThickness;
        this.mColor = colorArgb;
        // init must run last because it reads the four fields just assigned and pushes them
        // through the setters.
        init();
    }

    /**
     * 初始化一支以另一支笔为模板的笔画画笔.
     *
     * @param pen 笔画画笔
     */
    public PenPaint(PenPaint pen) {
        super();
        this.mStyle = pen.getPenStyleId();
        this.mEffectId = pen.getPenEffectId();
        this.mPenThickness = pen.getPenThickness();
        this.mColor = pen.getColor();
        init();
    }

    /**
     * 获取笔画风格编号.
     *
     * @return 风格编号
     * @see IPenStyle#FOUNTAIN_PEN
     */
    public int getPenStyleId() {
        return mPenStyle.getStyleId();
    }

    /**
     * 设置笔画风格.
     *
     * @param penStyleId 笔画风格
     * @see IPenStyle#FOUNTAIN_PEN
     */
    public void setPenStyle(int penStyleId) {
        // Compares with the active style object's id rather than mStyle; an unknown id yields null
        // below and the request is ignored.
        if (mPenStyle.getStyleId() == penStyleId) {
            return;
        }
        IPenStyle penStyle = IPenStyle.Dealer.getPenStyle(penStyleId);
        // 风格为空则不处理.
        if (penStyle != null) {
            // 先清空一波.
            clearStyleEffect();
            mPenStyle = penStyle;
            mPenStyle.setPen(this);
            // Switching style drops every effect, then colour is reapplied so the new style can
            // transform it.
            setPenEffect(IPenEffect.ID_NONE);
            setColor(mColor);
            setPenThickness(mPenThickness);
        }
    }

    /**
     * 获取笔画样式.
     *
     * @return 笔画样式
     * @see IPenStyle#FOUNTAIN_PEN
     */
    public IPenStyle getPenStyle() {
        return mPenStyle;
    }

    /**
     * 添加笔效果.
     *
     * @param penEffect 笔效果
     * @see IPenEffect#ID_NONE
     */
    public void addPenEffect(IPenEffect penEffect) {
        // Merges the effect into the bit-flag id, dropping conflicting bits, then rebuilds the
        // whole chain so the style stays underneath the effects.
        mEffectId = IPenEffect.DEALER.addEffect(mEffectId, penEffect);
        setPenEffect(mEffectId);
    }

    /**
     * 去除笔效果.
     *
     * @param penEffect 笔效果
     * @see IPenEffect#ID_NONE
     */
    public void removePenEffect(IPenEffect penEffect) {
        mEffectId = IPenEffect.DEALER.removeEffect(mEffectId, penEffect);
        setPenEffect(mEffectId);
    }

    /**
     * 设置笔效果.
     *
     * @param penEffectId 笔效果ID
     * @see IPenEffect#ID_NONE
     */
    public void setPenEffect(int penEffectId) {
        mEffectId = penEffectId;
        // The list is rebuilt from the id before clearing, so refreshEffect below walks the new
        // set in the dealer's fixed order.
        IPenEffect.DEALER.setEffectListById(mPenEffectList, mEffectId);
        // 先清空一波.
        clearStyleEffect();
        // 保持风格效果在最下面，风格是是基础效果.
        mPenStyle.setPen(this);
        // 应用效果.
        refreshEffect();
    }

    /**
     * 获取所有涉及到的笔效果.
     *
     * @return 涉及笔效果
     */
    public IPenEffect[] getPenEffects() {
        IPenEffect[] penEffects = new IPenEffect[mPenEffectList.size()];
        return mPenEffectList.toArray(penEffects);
    }

    /**
     * 获取笔效果ID.
     *
     * @return 笔效果ID
     */
    public int getPenEffectId() {
        return mEffectId;
    }

    /**
     * 设置画笔粗细.
     *
     * @param penThickness 笔宽
     */
    public void setPenThickness(float penThickness) {
        if (mPenThickness == penThickness) {
            return;
        }
        mPenThickness = penThickness;
        // Thickness 10 becomes stroke width 0.2878125 × 10 = 2.878125; style and effects are
        // notified only when the value actually changes.
        super.setStrokeWidth(getStrokeWidth(penThickness));
        mPenStyle.onThicknessChanged(this);
        for (IPenEffect penEffect : mPenEffectList) {
            penEffect.onStrokeWidthChanged(this);
        }
    }

    /**
     * 获取画笔粗细.
     *
     * @return 画笔粗细
     */
    public float getPenThickness() {
        return mPenThickness;
    }

    // 该值非mPenThickness.
    @Override
    public void setStrokeWidth(float width) {
        // The incoming value is a Paint stroke width, converted back to pen units so both setters
        // share one path: 2.878125 maps to 10.
        setPenThickness(getPenThickness(width));
    }

    /**
     * 设置笔触颜色.
     *
     * @param color 颜色
     */
    @Override
    public void setColor(int color) {
        mColor = color;
        // Paint receives the style-transformed colour while mColor keeps the raw argb.
        super.setColor(mPenStyle.getColor(color));
        mPenStyle.onColorChanged(this);
        for (IPenEffect penEffect : mPenEffectList) {
            penEffect.onColorChanged(this);
        }
    }

    /**
     * 设置笔触透明度.
     *   @param alpha  The new alpha, from 0 (transparent) to 255 (fully opaque)
     */
    public void setAlpha( int alpha){
        // Alpha goes straight to Paint without touching mColor or notifying the style or effects.
        super.setAlpha(alpha);
    }

    /**
     * 获取笔触颜色.
     *
     * @return 色值
     */
    @Override
    public int getColor() {
        return mColor;
    }


    private void init() {
        // 初始化时候应用一波.
        setAntiAlias(true);
        setStrokeJoin(Join.ROUND);
        setDither(true);
        setStyle(Style.FILL);

        // Saves the requested values and sets the fields to -1 so the thickness setter's equality
        // check can't skip the first real value, then replays style, effect, thickness and colour
        // in that order.
        int originStyle = mStyle;
        int originEffectId = mEffectId;
        float originPenThickness = mPenThickness;
        int originColor = mColor;
        // 置为invalidate值.
        mStyle = -1;
        mEffectId = -1;
        mPenThickness = -1.0F;
        mColor = -1;
        // 赋值.
        setPenStyle(originStyle);
        setPenEffect(originEffectId);
        setPenThickness(originPenThickness);
        setColor(originColor);
    }

    // 从画笔宽度转为PenPaint的宽度.
    private float getPenThickness(float penStrokeWidth) {
        return penStrokeWidth / PEN_THICKNESS_SCALE;
    }

    // 从PenPaint的宽度 --> 画笔宽度.
    private float getStrokeWidth(float penThickness) {
        return PEN_THICKNESS_SCALE * penThickness;
    }



    // 重置效果.
    private void refreshEffect() {
        for (IPenEffect penEffect : mPenEffectList) {
            penEffect.refreshPenEffect(this);
        }
    }

    /**
     * Resets path effect, shadow, shader and mask filter before the style rebuilds the base.
     */
    private void clearStyleEffect() {
        setPathEffect(null);
        clearShadowLayer();
        setShader(null);
        setMaskFilter(null);
    }

}
