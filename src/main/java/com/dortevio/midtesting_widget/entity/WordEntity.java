package com.dortevio.midtesting_widget.entity;

/**
 * One character (or one pinyin syllable) of a hanzi-with-pinyin text, with its colour (0: the
 * view's own) and style (1: bold).
 */
public class WordEntity {
    private String str;
    private int textColor;
    private int textStyle;

    public WordEntity() {
    }

    public WordEntity(String str, int textColor) {
        this.str = str;
        this.textColor = textColor;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }
}
