package com.dortevio.clipvideocore.view;

import android.content.Context;

/**
 * The same fragment base as com.dortevio.mistake.view.fragment.BaseFragment (layout from
 * getLayoutID, then viewInit, dataInit, eventInit), under this package's name.
 */
public abstract class BaseFragment extends com.dortevio.mistake.view.fragment.BaseFragment {

    public BaseFragment() {
    }

    public BaseFragment(Context context) {
        super(context);
    }
}
