/*
 * Sizes cast title bars for two screen classes picked by PlayerCastManger.isSmallScreen. Small
 * screens get a 40dp title, a 68dp back icon height and 30dp button text; others get 27dp, 50dp
 * and 21dp.
 */
package com.dortevio.playercast.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.player.util.DipUtil;
import com.dortevio.playercast.manager.PlayerCastManger;

public class TitleUtil {
    /**
     * 同步更新标题大小
     */
    public static void updateTitleSize(TextView tvTitle, ImageView ivBack, Button btnChangeDevice) {
        // Applies the title and back icon sizing first, then sets only the change-device button's
        // text size.
        updateTitleSize(tvTitle, ivBack);
        if (PlayerCastManger.getInstance().isSmallScreen()) {
            btnChangeDevice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        } else {
            btnChangeDevice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        }
    }

    /**
     * 同步更新标题大小
     */
    public static void updateTitleSize(TextView tvTitle, ImageView ivBack) {
        Context context = tvTitle.getContext();
        if (PlayerCastManger.getInstance().isSmallScreen()) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            // The back icon's parent must be a LinearLayout, or this cast throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBack.getLayoutParams();
            // Text sizes take dip units directly, but layout height needs pixels, hence dp2px.
            layoutParams.height = DipUtil.dp2px(context, 68);
            ivBack.setLayoutParams(layoutParams);
        } else {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivBack.getLayoutParams();
            layoutParams.height = DipUtil.dp2px(context, 50);
            ivBack.setLayoutParams(layoutParams);
        }
    }
}
