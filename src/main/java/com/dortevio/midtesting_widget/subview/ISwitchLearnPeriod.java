/*
 * Checks whether a given learn period needs switching, and performs that switch.
 */
package com.dortevio.midtesting_widget.subview;

public interface ISwitchLearnPeriod {

    boolean shouldSwitchLearnPeriod(String learnPeriod);

    /**
     * 切换到指定学段
     *
     * @param learnPeriod 学段
     */
    void switchLearnPeriod(String learnPeriod);

}
