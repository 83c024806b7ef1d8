// Stand-in for the maker's ExoPlayer UI fork helper (com.google.android.exoplayer2.util.DpUtil), served nowhere.
package com.google.android.exoplayer2.util;

import android.content.res.Resources;

public final class DpUtil {
    private DpUtil() {
    }

    /** dp to px with the system display density, rounded */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
