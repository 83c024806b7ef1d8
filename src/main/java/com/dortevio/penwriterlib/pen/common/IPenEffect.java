/*
 * Pen effects are identified by single-bit ids split into two byte groups, and a combined effect
 * id is the OR of the active effects' bits. PenDealer, shared through DEALER, turns such ids into
 * effect lists over one fixed array of effect instances and adds or removes bits, using each
 * effect's getIdMask to drop effects it conflicts with.
 */
package com.dortevio.penwriterlib.pen.common;

import android.util.Log;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.pen.effect.BrokenEffect;
import com.dortevio.penwriterlib.pen.effect.CrudeEffect;
import com.dortevio.penwriterlib.pen.effect.DrawSandEffect;
import com.dortevio.penwriterlib.pen.effect.EmbossEffect;
import com.dortevio.penwriterlib.pen.effect.ShadowEffect;
import com.dortevio.penwriterlib.pen.effect.SprayGunEffect;
import com.dortevio.penwriterlib.utils.Lists;

import java.util.List;

/**
 * 描述: 笔画特效接口.
 */
public interface IPenEffect {
    /**
     * 无效果.
     */
    int ID_NONE = 0x00000000;

    /**
     * 特效一: 碎笔.
     *
     * @see com.dortevio.penwriterlib.pen.effect.BrokenEffect
     */
    int ID_BROKEN = 0x00000001;

    /**
     * 喷枪.
     *
     * @see com.dortevio.penwriterlib.pen.effect.SprayGunEffect
     */
    int ID_SPRAY_GUN = 0x00000002;

    /**
     * 粗糙 => 路径叠加.
     *
     * @see com.dortevio.penwriterlib.pen.effect.CrudeEffect
     */
    int ID_CRUDE = 0x00000004;

    /**
     * 流沙.
     *
     * @see com.dortevio.penwriterlib.pen.effect.DrawSandEffect
     */
    int ID_DRAW_SAND = 0x00000100;

    /**
     * 浮雕.
     *
     * @see com.dortevio.penwriterlib.pen.effect.EmbossEffect
     */
    int ID_EMBOSS = 0x00000200;

    /**
     * 阴影.
     *
     * @see ShadowEffect
     */
    int ID_SHADOW = 0x00000400;


    /**
     * DrawPathEffect, SprayPathEffect
     */
    int MASK_DPE = 0x000000FF;

    /**
     * MaskFilter Effect.
     */
    int MASK_MF = 0x0000FF00;


    /**
     * 获取效果ID.
     *
     * @return 效果ID
     * @see #ID_BROKEN
     * @see #ID_SPRAY_GUN
     * @see #ID_CRUDE
     * @see #ID_DRAW_SAND
     * @see #ID_EMBOSS
     * @see #ID_SHADOW
     */
    int getId();

    /**
     * Bits that conflict with this effect; addEffect clears them from the current id before
     * setting this effect's bit.
     */
    int getIdMask();

    /**
     * 颜色发生改变 通知.
     * @param pen 笔刷.
     */
    void onColorChanged(PenPaint pen);

    /**
     * 宽度发生改变.
     * @param pen 笔刷.
     */
    void onStrokeWidthChanged(PenPaint pen);

    /**
     * 重新刷新效果.
     * @param pen 笔刷.
     */
    void refreshPenEffect(PenPaint pen);

    class PenDealer {
        private static final String TAG = IPenEffect.class.getSimpleName() + '.'
                + PenDealer.class.getSimpleName();

        /**
         * The order here decides the order in which effects are listed and refreshed on a pen.
         */
        private static final IPenEffect[] EFFECT_ARR = new IPenEffect[]{
                BrokenEffect.getInstance(),
                CrudeEffect.getInstance(),
                DrawSandEffect.getInstance(),
                EmbossEffect.getInstance(),
                ShadowEffect.getInstance(),
                SprayGunEffect.getInstance()};

        public IPenEffect[] getEffectsArr() {
            // Returns a copy so callers can't reorder or replace entries of the shared array.
            return EFFECT_ARR.clone();
        }

        public List<IPenEffect> getEnableEffectByMask(int effectMask) {
            List<IPenEffect> returnEffectList = Lists.newArrayList();
            for (IPenEffect penEffect : EFFECT_ARR) {
                // Keeps only effects sharing no bit with the mask: with mask 0x000000FF an effect
                // of id 0x100 is kept and one of id 0x02 is dropped.
                if ((penEffect.getId() & effectMask) == IPenEffect.ID_NONE) {
                    returnEffectList.add(penEffect);
                }
            }
            return returnEffectList;
        }

        public void setEffectListById(List<IPenEffect> penEffectList, int id) {
            if (penEffectList == null) {
                Log.e(TAG, "[getEffectListById] NullException of penEffectList!");
                return;
            }
            // Cleared first, so the list ends up holding exactly the effects contained in id, in
            // EFFECT_ARR order; a null list is only logged.
            penEffectList.clear();
            for (IPenEffect effect : EFFECT_ARR) {
                if (isContains(id, effect)) {
                    penEffectList.add(effect);
                }
            }
        }

        public IPenEffect getEffectById(int id) {
            for (IPenEffect effect : EFFECT_ARR) {
                // Returns the first effect whose id holds every bit of the argument; an argument
                // of 0 matches the first entry.
                if ((effect.getId() & id) == id) {
                    return effect;
                }
            }
            return null;
        }

        public int addEffect(int currentEid, IPenEffect penEffect) {
            // 获取当前有效的不冲突的效果.
            int id = ~penEffect.getIdMask() & currentEid;
            return penEffect.getId() | id;
        }

        /**
         * Clears only this effect's bits: removing 0x02 from 0x402 leaves 0x400, and an absent
         * effect leaves the id unchanged.
         */
        public int removeEffect(int currentEid, IPenEffect penEffect) {
            // 过滤掉该效果.
            return ~penEffect.getId() & currentEid;
        }

        public boolean isContains(int currentEid, IPenEffect penEffect) {
            // True only when every bit of the effect's id is set in currentEid.
            return (penEffect.getId() & currentEid) == penEffect.getId();
        }
    }

    PenDealer DEALER = new PenDealer();
}
