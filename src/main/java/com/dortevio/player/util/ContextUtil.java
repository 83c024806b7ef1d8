package com.dortevio.player.util;

import android.app.Activity;
import android.content.Context;

/**
 * com.dortevio.util.ContextUtil under the player's package, plus the window-focus check.
 */
public class ContextUtil extends com.dortevio.util.ContextUtil {

    /**
     * Whether the Activity behind the context has window focus; false when there is no Activity.
     */
    public static boolean isWindowFocus(Context context) {
        Activity activity = getActivity(context);
        return activity != null && activity.hasWindowFocus();
    }
}
