/*
 * Launches an external Flash player activity through an implicit intent whose Bundle carries the
 * file path, decoding options, the player rectangle and a close-button position, using
 * startActivityForResult with FLASH_RETURN. One playFlashNew variant sizes the player from an
 * existing View and always uses one fixed action. The other takes an explicit rectangle and
 * chooses its action from orientation and Android version through getAction. Launch failures, such
 * as no app handling the action, are printed and swallowed, so callers get no error signal. Two
 * helpers register receivers for the download-finished and playback-ended broadcasts.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.dortevio.player.util.DipUtil;
import com.dortevio.player.util.HardwareUtil;

public class FlashUtil {
    public static void playFlashNew(Activity activ, String path, View view) {
        // The defaults -1, -1 mean use the view's own position, and type 1 becomes the
        // screenOrientation extra.
        playFlashNew(activ, path, view, -1, -1, 1);
    }

    public static void playFlashNew(Activity activ, String path, View view, int left, int top, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("encryption", "BookDecrypt");
        bundle.putByte("bookDecodeBrandFlag", (byte) 1);
        bundle.putBoolean("is_dialog_style", false);
        bundle.putInt("screenOrientation", type);
        bundle.putBoolean("mIsDismiss", false);
        bundle.putByteArray("keyBuffer", null);
        bundle.putBoolean("isSmallColse", false);
        // With a null view no size, position or close-button extras are sent, only the fixed
        // options above.
        if (view != null) {
            int w = view.getWidth();
            int h = view.getHeight();
            int l = view.getLeft();
            int t = view.getTop();
            bundle.putInt("width", w);
            bundle.putInt("height", h);
            // -1 表示使用控件自身的位置
            bundle.putInt("left", left == -1 ? l : left);
            bundle.putInt("top", top == -1 ? t : top);
            // The close button sits 200 px in from the view's right edge and 20 px below its top,
            // using the view's own left and top even when left or top are overridden: l 0, w 1080,
            // t 300 gives 880, 320.
            bundle.putInt("buttonCloseLeft", l + w - 200);
            bundle.putInt("buttonCloseTop", t + 20);
            if (HardwareUtil.isAndroid10P()) {
                bundle.putBoolean("isQintBt", true);
            }
        }

        // This variant always uses this action; type only travels in the screenOrientation extra.
        Intent intent = new Intent("android.intent.action.FlashPlayer3");
        intent.putExtras(bundle);
        try {
            activ.startActivityForResult(intent, FLASH_RETURN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playFlashNew(Activity activ, String path, int l, int t, int w, int h, int type) {
        // The close button goes 60 px above the rectangle but never closer to the top than 5 dp: t
        // 480 gives 420, and t 0 gives 5 dp, which is 15 px at density 3.
        int closeTop = Math.max(t - 60, DipUtil.dp2px(activ, 5.0F));
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("encryption", "BookDecrypt");
        bundle.putByte("bookDecodeBrandFlag", (byte) 1);
        bundle.putBoolean("is_dialog_style", false);
        bundle.putBoolean("mIsDismiss", false);
        bundle.putByteArray("keyBuffer", null);
        bundle.putBoolean("isSmallColse", false);
        bundle.putInt("width", w);
        bundle.putInt("height", h);
        bundle.putInt("left", l);
        bundle.putInt("top", t);
        // The close button sits 100 px in from the right edge: l 0, w 1080 gives 980.
        bundle.putInt("buttonCloseLeft", l + w - 100);
        bundle.putInt("buttonCloseTop", closeTop);
        if (HardwareUtil.isAndroid10P()) {
            bundle.putBoolean("isQintBt", true);
        }
        Intent intent = new Intent(getAction(type));
        intent.putExtras(bundle);
        try {
            activ.startActivityForResult(intent, FLASH_RETURN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 selects a portrait action and any other value a landscape one; the first pair is used
     * when HardwareUtil.isAndroid10P() is true.
     */
    private static String getAction(int type) {
        if (HardwareUtil.isAndroid10P()) {
            if (type == 1) {//1 竖屏
                return "com.dortevio.flashplayerair.action.playflash.Translucent.sensorPortrait";
            } else {//0 横屏
                return "com.dortevio.flashplayerair.action.playflash.Translucent.sensorLandscape";
            }
        } else {
            if (type == 1) {//1 竖屏
                return "android.intent.action.FlashPlayerPortraitTranslucent";
            } else {//0 横屏
                return "android.intent.action.FlashPlayerLandscapeTranslucent";
            }
        }
    }

    /**
     * Request code for both launches, so the result reaches the calling activity's
     * onActivityResult with this value.
     */
    public static final int FLASH_RETURN = 898;
    public static final String ACTION_FLASH_END = "com.dortevio.flashplayerend";
    public static final String ACTION_CACHE_DOWNLOAD = "com.dortevio.cache.action.download";

    /**
     * Priority -1000 makes this receiver run after higher-priority receivers of an ordered
     * broadcast; the caller must unregister it with the same activity.
     */
    public static void registerDownloadReceiver(Activity act, BroadcastReceiver downFinishReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(FlashUtil.ACTION_CACHE_DOWNLOAD);
        filter.setPriority(-1000);
        act.registerReceiver(downFinishReceiver, filter);
    }

    /**
     * No priority is set, so the filter keeps the default of 0; the caller must unregister the
     * receiver.
     */
    public static void registerFlashEndReceiver(Activity act, BroadcastReceiver downFinishReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(FlashUtil.ACTION_FLASH_END);
        act.registerReceiver(downFinishReceiver, filter);
    }
}
