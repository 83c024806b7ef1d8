/*
 * Defines the contract for a screen-casting component and a static factory for getting one. An
 * implementation registers a Creator through CreatorHolder.setCreator, and create() then delegates
 * to it on every call. create() returns null until a creator is set, so callers must check for
 * null. PlayerCastDo drives the component: it calls init, passes the video data, registers
 * function callbacks under the FUNC_TYPE keys, and starts playback with cast.
 */
package com.dortevio.player.cast;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public interface IPlayerCastInterface {
    interface IFunctionCallBack {
        void onCallBack();
    }

    interface IPlayerCast {
        /**
         * 播放开始时调用
         */
        void onStart();

        /**
         * 播放恢复时调用
         */
        void onResume();

        /**
         * 播放结束时调用
         */
        void onFinish();
    }

    interface Creator         {
        IPlayerCastInterface create();

    }

    /**
     * Holds a single static creator shared by every caller; a later setCreator replaces the
     * earlier one, and setting null makes create() return null again.
     */
    class CreatorHolder   {
        private static Creator creator;

        public static void setCreator(Creator creator) {
            IPlayerCastInterface.CreatorHolder.creator = creator;
        }
    }

    /**
     * Each call asks the creator again, so whether callers share one instance depends entirely on
     * the registered creator.
     */
    static IPlayerCastInterface create() {
        if (CreatorHolder.creator == null) {
            return null;
        }
        return CreatorHolder.creator.create();
    }

    void init(Context context);

    View getView();

    void setVideoUrl(String url);

    void setVideoId(String videoId);

    String getVideoId();

    /**
     * 投屏
     *
     * @param position 跳到播放的时间点
     * @param jump     是否跳转
     */
    void cast(long position, boolean jump);

    void setPlayerCastListener(IPlayerCast playerCastListener);

    void setPlayTimeSlot(int start, int end);

    boolean isSelectingDevice();

    boolean isCasting();


    //    添加功能
    String FUNC_TYPE_ADD_INTERESTING_COLLOQUIALISM = "add_interesting_colloquialism";//添加趣味口语功能
    String FUNC_TYPE_ADD_EVALUATION = "add_evaluation";//添加口语评测功能
    String FUNC_TYPE_ADD_SCREEN_TYPE_CHANGE="add_screen_type_change";//添加全屏功能
    String FUNC_TYPE_ADD_PRACTICE_ONE_PRACTICE="add_practice_one_practice";//添加练一练练一练功能
    String FUNC_TYPE_LIGHT_UP_COURSE_STARS="light_up_course_stars";//添加本节课发亮星星

    /**
     * The type is normally one of the FUNC_TYPE keys above, but PlayerCastDo also passes an
     * exercise button's tag string. On every startCast it calls clearFunction first and then adds
     * each function again.
     */
    void addFunction(String type, IFunctionCallBack callBack);

    void clearFunction();

    /**
     * 获取播放的位置
     */
    int getPlayingPosition();

    void setVideoListMap(HashMap<String, String> videoListMap);

    /**
     * 设置从悬浮按钮回来的
     */
    void setFromFloatView(boolean fromFloatView);

    boolean isFloatingViewShowing();

    void setCasting();

    void closeWifiSetDialog();

}
