/*
 * Defines KeyCodeData, a mutable record for one key: its tag, optional display symbol, background
 * and icon ids, formula kind and popup sub-keys. Each constructor sets only its own arguments; the
 * rest stay 0 or null.
 */
package com.dortevio.keyboardlib.model;

import android.content.res.Resources;

import com.lanmerex.mathkeyboard.manager.MathFormula;

import java.util.ArrayList;

public class KeyModel {
    /**
     * 按键参数
     */
    public static class KeyCodeData {
        public int Lay = 0; // 按键 背景
        public int Ico = 0; // 按键 图标
        public String Tag; // 按键 值
        public String ShowTag;// 按键运算符号
        public MathFormula Formula;
        public ArrayList<KeyCodeData> tagAry;// 弹出子按键集合

        public KeyCodeData(String Tag) {
            this.Tag = Tag;
        }

        /**
         * Reads the tag through system resources, so resourceId must name a framework string or
         * the lookup throws.
         */
        public KeyCodeData(int resourceId) {
            this.Tag = Resources.getSystem().getString(resourceId);
        }

        public KeyCodeData(String Tag, String ShowTag) {
            this.Tag = Tag;
            this.ShowTag = ShowTag;
        }

        /**
         * Only this constructor gives Formula a default; the tag-only, tag/ShowTag and tag/list
         * ones leave it null.
         */
        public KeyCodeData(String Tag, int Ico) {
            this.Tag = Tag;
            this.Ico = Ico;
            this.Formula = MathFormula.UnKnow;
        }

        public KeyCodeData(String Tag, int Ico, MathFormula Formula) {
            this.Tag = Tag;
            this.Ico = Ico;
            this.Formula = Formula;
        }

        public KeyCodeData(String Tag, ArrayList<KeyCodeData> tagAry) {
            this.Tag = Tag;
            this.tagAry = tagAry;
        }
    }
}
