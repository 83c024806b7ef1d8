/*
 * Supplies the integers minValue to maxValue as labels for a wheel, with index 0 showing minValue.
 */
package com.dortevio.mistakequestion.view.customview.date;

/**
 * 数字滚轮的数据：minValue 到 maxValue 的整数。type 为 1、2、3 时分别加“年”“月”“日”。
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private int maxValue;
    private final int type;

    public NumericWheelAdapter(int minValue, int maxValue, int type) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.type = type;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // When maxValue is below minValue the count is clamped to 0 instead of going negative, for
        // example min 5 and max 3 gives 0 items.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        // An index out of range returns null, which WheelView.onDraw skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return (minValue + index) + suffix();
    }

    @Override
    public int getMaximumLength() {
        // Uses the longer of the two ends' digit counts plus the suffix. For example, 1900 to 2100
        // with type 1 gives 4+1 = 5.
        int len = Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
        return len + suffix().length();
    }

    private String suffix() {
        switch (type) {
            case 1:
                return "年";
            case 2:
                return "月";
            case 3:
                return "日";
            default:
                return "";
        }
    }
}
