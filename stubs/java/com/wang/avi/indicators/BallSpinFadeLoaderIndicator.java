/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not on Maven Central): the spinning-balls
 * loading animation. Plain.
 */
package com.wang.avi.indicators;

import com.wang.avi.Indicator;

public class BallSpinFadeLoaderIndicator extends Indicator {
}
