/*
 * Defines the player control panel a player drives: state, exception and ratio codes; play,
 * replay, next, back, exercise and code listeners; show, hide and full-screen switches; speed,
 * settings and download helpers; and point-marker callbacks built on IMyPlayer.PointStruct. The
 * panel is attached to and removed from a decor ViewGroup through addPanelToParent and remove.
 * Several setters take a string key, so more than one listener of the same kind can be registered.
 */
package com.dortevio.teachingvideo.utils;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.teachingvideo.fragment.IConfigurationChanged;
import com.dortevio.teachingvideo.widgets.videoexer.IVideoExerTimeDealer;

import java.util.List;

public interface IPlayerCtrlPanel {
    int STATE_NONE = 0;
    int STATE_PLARY = 1;
    int STATE_REPLAY = 2;// 视频问题恢复状态类型
    int STATE_REPLAY_2 = 3;// 服务器繁忙恢复状态类型

    /**
     * The EX_ codes (1 to 3) and the EXCEPTION_ codes (4 to 7) continue one numbering, so the two
     * groups never share a value.
     */
    int EX_LOADING = 1;
    int EX_NET = 2;
    int EX_NONE = 3;

    int EXCEPTION_F_N = 4;
    int EXCEPTION_PLAY = 5;
    int EXCEPTION_NO_LIVE_STRAM = 6;
    int EXCEPTION_UNSUPPORT_LIVE = 7;

    int RD_TYPE1 = 480;
    int RD_TYPE2 = 720;
    int RD_TYPE3 = 1080;

    /**
     * Despite its name, this takes a player and returns nothing, so the panel receives the player
     * it belongs to.
     */
    void getMyPlayer(IMyPlayer myPlayer);

    void refreshSpeed();
    void refreshCastBt();

    /**
     * setNotable, setEnable and isEnable are separate switches, and only the enable state can be
     * read back.
     */
    void setNotable(boolean b);

    void setEnable(boolean b);
    boolean isEnable();


    View getView();

    int getRdType();

    void setRdType(int rdType);

    void setRdTypeRaw(int rdType);

    void setPlayBtn(int i);

    void setOnClickNext(OnClickNextListener onClickListener);

    void setOnClickListenerImpl(View.OnClickListener onClickListener);

    void setShowCode(boolean b);

    void setOnClickCodeListener(OnClickCodeListener onClickCodeListener);

    void addPanelToParent(ViewGroup decor);

    boolean isShowAll();

    /**
     * hideAlway and showAlway take an int, while show takes a boolean, so callers must pick the
     * matching form.
     */
    void hideAlway(int v);

    void setBackShowable(boolean showable);

    interface OnBackClickListener {
        void onVideoCtrlBackClick();
    }

    void setOnBackClickListener(OnBackClickListener onBackClickListener);

    void setOnReplayListener2(OnReplayListener onReplayListener);

    void setOnReplayListener(OnReplayListener onReplayListener);

    interface OnReplayListener {
        /**
         * Unlike the other panel callbacks, this one returns an int to the panel.
         */
        int OnReplay(View v);
    }

    void setViewFvt();

    void setViewPraise();

    interface OnClickNextListener {
        void onClickNext(View v);
    }

    interface OnClickCodeListener {
        void OnClickCode(int i);
    }

    IVideoExerTimeDealer getVideoExerTimeDealer();

    void setExceptionView(int type, String content);

    void setIConfigurationChanged(IConfigurationChanged iConfigurationChanged);

    void show(boolean alway);

    void showAlway(int type);

    void registerBottomVisibilityListener(String key, OnBottomListener callback);

    interface OnBottomListener {
        void onBottomVisibility(int visibility);
    }

    void setCountdown(int time);

    interface OnCrPointsListener {
        /**
         * onAdd gets a listener for asynchronous delivery and also returns a PointStruct directly.
         * onInit receives the whole set, keyed by int.
         */
        IMyPlayer.PointStruct onAdd(OnGetAirPointStructListener getAirPointStructListener);
        void onInit(SparseArray<IMyPlayer.PointStruct> SparseArray);
    }

    void setOnCrPointsListener(OnCrPointsListener onCrPointsListener);

    interface OnGetAirPointStructListener {
        void onGet(IMyPlayer.PointStruct pointStruct);
    }


    void setOnClickExerciseListener(OnClickExerciseListener onClickExerciseListener);

    interface OnClickExerciseListener {
        void onClickExercise();
    }

    View getCastIv();

    View getFullScreenBt();

    void setFullScreen();


    VideoSettingUtil getVideoSetting();

    void remove(ViewGroup decor);

    VideoSpeedUtil getVideoSpeedUtil();

    void performFullScreen(boolean state);

    String getDownUrl();

    /**
     * The six-argument overload adds a content string to the same ids, title and type.
     */
    void setIds(int courseId, int knowId, int id,String title,int type);

    void setIds(int courseId, int knowId, int id, String title, int type, String content);

    void replaceCenterView(View centerView);

    View getExerciseBtn();

    void setSupportRatios(List<Integer> supportRatios);

    void setFullScreenLogic(VideoFullScreenLogic videoFullScreenLogic);

    void showDownload(boolean b);

    void setFullScreenShowable(boolean showable);

    RelativeLayout getRlPointPause();

    LinearLayout getLlVideoTag();

    void setVisibilityExercise(int visibilityExercise);

    void setVisibilityBottom(int visibilityBottom);

    void setVisibilityLoading(int visibilityLoading);

    void setImage(int resId, int stringId);

    void setOnVideoExerListener(IVideoExerTimeDealer.OnVideoExerListener onVideoExerListener);

    void setURL(String url);

    void setLoadingViewEnable(boolean show);

    void dismissAllPopup();

    void showNextWhenEnd(boolean b);

    void setLoadingShowDelay(int delay);

    void showNoteBt(boolean show);
}
