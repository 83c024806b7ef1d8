/*
 * A plain FrameLayout that only keeps the explain point passed to setData in a field, and adds no
 * child views or layout of its own.
 */
package com.dortevio.player.widget.point;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dortevio.player.call.bean.BeanPlayerVideosPoints;

public class VideoPointsItemView extends FrameLayout {

    private BeanPlayerVideosPoints.ExplainPoint point;

    public VideoPointsItemView(@NonNull Context context) {
        super(context);
    }

    public void setData(BeanPlayerVideosPoints.ExplainPoint point) {
        this.point = point;
    }
}
