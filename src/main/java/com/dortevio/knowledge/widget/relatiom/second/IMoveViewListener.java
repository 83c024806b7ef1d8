/*
 * Contract that ItemViewGroup implements: init and click hooks, its option views, showing and
 * hiding them, and moving to center.
 */
package com.dortevio.knowledge.widget.relatiom.second;

import android.view.View;

import java.util.List;

public interface IMoveViewListener {

    void init();

    void onLongClick();

    void onClick();

    List<View> getOptionViews();

    void onShowOptionView();

    void onHideOptionView();

    void moveToCenter();
}
