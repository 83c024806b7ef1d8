/*
 * Holds one calendar day as a three-element array. getSolar returns that array itself, not a copy.
 */
package com.dortevio.mistakequestion.view.customview.calendar.bean;

/**
 * 日历中的一天：公历年、月、日。
 */
public class DateBean {
    private int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /**
     * {年, 月, 日}
     */
    public int[] getSolar() {
        return solar;
    }
}
