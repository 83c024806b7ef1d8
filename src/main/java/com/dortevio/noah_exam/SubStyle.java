/*
 * Holds display settings: a style type, the number of option columns, and separate background
 * strings for landscape and portrait, exposed through plain getters and setters that do no checks.
 */
package com.dortevio.noah_exam;

public class SubStyle {

    private int styleType;
    private int optionColumns; // 选择列数
    private String bgLandscape; // 横屏背景
    private String bgPortrait; // 竖屏背景

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getOptionColumns() {
        return optionColumns;
    }

    public void setOptionColumns(int optionColumns) {
        this.optionColumns = optionColumns;
    }

    public String getBgLandscape() {
        return bgLandscape;
    }

    public void setBgLandscape(String bgLandscape) {
        this.bgLandscape = bgLandscape;
    }

    public String getBgPortrait() {
        return bgPortrait;
    }

    public void setBgPortrait(String bgPortrait) {
        this.bgPortrait = bgPortrait;
    }
}
