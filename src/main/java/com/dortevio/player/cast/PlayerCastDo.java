/*
 * Casts the local player's current video to an external device and keeps the player's UI in step
 * with the cast session. startCast creates and initialises the cast component if none is held,
 * copies the control panel's buttons into it as function callbacks, and checks for Wi-Fi. It then
 * pauses local playback and shows the cast view full size in the given parent. Once
 * SampleUrlHolder reports the video URL, the listener hands the URL, id and video list to the
 * component and calls cast. When casting finishes, onFinish removes the view, drops the component
 * and resumes local playback if it was playing before. The status queries call
 * IPlayerCastInterface.create() again instead of using the held component.
 */
package com.dortevio.player.cast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dortevio.player.util.ContextUtil;
import com.dortevio.player.util.NoahPlayerCastCopy;
import com.dortevio.player.util.PlayerNetUtil;
import com.dortevio.player.util.SampleUrlHolder;
import com.dortevio.player.util.ViewUtil;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.IPlayerCtrlPanel;

import java.util.HashMap;

public class PlayerCastDo {

    private Context context;
    private IMyPlayer myPlayer;

    public PlayerCastDo(Context context, IMyPlayer player) {
        this.context = context;
        this.myPlayer = player;
        NoahPlayerCastCopy.init(this);
    }

    private SampleUrlHolder sampleUrlHolder = new SampleUrlHolder();
    private boolean isPlayerCastEnable = false;

    /**
     * Refreshes the panel's cast button right away. startCast does nothing while this flag is
     * false.
     */
    public void setPlayerCastEnable(boolean can) {
        isPlayerCastEnable = can;
        refreshView();
    }

    public boolean isPlayerCastEnable() {
        return isPlayerCastEnable;
    }

    public void refreshView() {
        IPlayerCtrlPanel ctrlPanel = myPlayer.getCtrlPanel();
        if (ctrlPanel == null) return;
        ctrlPanel.refreshCastBt();
    }

    /**
     * The component for the current session. startCast creates it lazily, and onFinish sets it
     * back to null, so the next startCast creates and initialises a new one.
     */
    private IPlayerCastInterface playerCastInterface;

    /**
     * Recorded before startCast pauses the player, so onFinish knows whether to resume local
     * playback.
     */
    private boolean continuePlayWhenEndPlayerCast;

    /**
     * Requires the context to be an Activity and the player to have a control panel, because both
     * are cast or dereferenced without a check.
     */
    public void startCast(ViewGroup parentView) {

        if (!isPlayerCastEnable) return;

        // Without a registered creator this returns before touching the panel. The stored time
        // slot is replayed here because setPlayTimeSlot only forwards it while a component exists.
        if (playerCastInterface == null) {
            playerCastInterface = IPlayerCastInterface.create();
            if (playerCastInterface == null) return;
            playerCastInterface.init(context);
            if (playTimeSlot != null) {
                setPlayTimeSlot(playTimeSlot[0], playTimeSlot[1]);
            }
        }
        //播放控制栏显示显示
        myPlayer.getCtrlPanel().show(true);//投屏时控制面板也要显示

        // Functions are registered before the Wi-Fi check. If there is no Wi-Fi, the settings
        // dialog is shown and the method returns, but the component stays held for the next
        // attempt.
        addFunction();
        //监测当前网络
        if (!PlayerNetUtil.isWifiConnect(context)) {
            //交给ui层处理
            PlayerNetUtil.startDialogNetSetting(context);
            return;
        }

        continuePlayWhenEndPlayerCast = myPlayer.isPlaying();


        SampleUrlHolder.OnGetUrlListener onGetUrlListener = (videoId, url) -> {

            // Results for a different video are dropped, except when both id and url are null.
            // That case is treated as "not online": a toast is shown and the cast view is hidden.
            if (!sampleUrlHolder.isVideoIdMatch(videoId)){
                if (videoId==null && url==null){
                    Toast.makeText(context,  "视频未上线，不能进行投屏", Toast.LENGTH_SHORT).show();
                    showCastView(false, playerCastInterface.getView(), parentView);
                    //播放控制栏显示显示
                    myPlayer.getCtrlPanel().show(true);//投屏时控制面板也要显示
                }
                return;
            }


            // An empty URL or id shows the same toast and hides the view. Local playback is not
            // resumed on this path.
            if (url == null ||
                    url.equals("") ||
                    videoId == null ||
                    videoId.equals("")
            ) {//如果返回的url为空的话，就显示吐司，并对界面进行处理
                Toast.makeText(context, "视频未上线，不能进行投屏", Toast.LENGTH_SHORT).show();
                showCastView(false, playerCastInterface.getView(), parentView);

            } else {

                playerCastInterface.setPlayerCastListener(new IPlayerCastInterface.IPlayerCast() {
                    @Override
                    public void onStart() {
                        if (onPlayerCastListener != null)
                            onPlayerCastListener.onStart();
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onFinish() {
                        if (onPlayerCastListener != null)
                            onPlayerCastListener.onFinish();
                        // Guards against a second finish after the session has already been
                        // cleared.
                        if (playerCastInterface==null)return;

                        //停止投屏界面
                        View playerCastView = playerCastInterface.getView();
                        PlayerCastDo.this.showCastView(false, playerCastView, parentView);
                        playerCastInterface = null;

                        // Local playback resumes only if the player's view exists and its window
                        // has focus. The casting id must also be null or equal to this callback's
                        // videoId, so a different video now being cast does not restart local
                        // playback.
                        if (continuePlayWhenEndPlayerCast) {
                            if (myPlayer.getView()==null)return;
                            if (!ContextUtil.isWindowFocus(myPlayer.getView().getContext())) return;
                            if (getVideoIdCasting()==null){
                                myPlayer.play();
                            }else  if (getVideoIdCasting() !=null && getVideoIdCasting().equals(videoId)){
                                myPlayer.play();
                            }
                        }
                    }
                });
                playerCastInterface.setVideoUrl(url); //给投屏界面传递链接
                // For samples with a string id, the sample's name is passed as the id instead of
                // the resolved videoId.
                if (myPlayer.getSample().isStringId()){
                    playerCastInterface.setVideoId(myPlayer.getSample().name);
                }else {
                    playerCastInterface.setVideoId(videoId);
                }
                // A "videoList" extra that is not a String map fails the cast and is silently
                // skipped.
                if (((Activity) context).getIntent().getSerializableExtra("videoList")!=null){
                    //视频列表集合
                    try {
                        @SuppressWarnings("unchecked")
                        HashMap<String,String> videoListMap = (HashMap<String,String>) ((Activity) context).getIntent().getSerializableExtra("videoList");
                        playerCastInterface.setVideoListMap(videoListMap);
                    }catch (Exception e){

                    }
                }


                // isFromFloatBtn may also mark the component as casting. The extra is removed
                // right after, so a later startCast in the same Activity is not treated as coming
                // from the floating button.
                boolean isFromFloatView = isFromFloatBtn();
                ((Activity) context).getIntent().removeExtra("isPlayerCastFloatView");
                //是否是从悬浮按钮回来的
                playerCastInterface.setFromFloatView(isFromFloatView);

                // The local position is sent either way; only the jump flag depends on the device.
                // With a slot {100, 500}, a device at 300 gives cast(newPosition, false), while a
                // device at 50 gives cast(newPosition, true).
                long castPosition = playerCastInterface.getPlayingPosition();//投屏设备当前的播放位置
                long newPosition = myPlayer.getPosition();

                //投屏位置在播放时间段内则不需要跳转
                int[] playTimeSlots = myPlayer.getPlayTimeSlot();

                if (castPosition>=playTimeSlots[0] && castPosition<=playTimeSlots[1]){
                    //不需要跳转
                    playerCastInterface.cast(newPosition, false);
                }else {
                    //需要跳转
                    playerCastInterface.cast(newPosition, true);
                }
            }
        };

        // The cast view is shown right after the URL request is made; the listener hides it again
        // if the request fails.
        myPlayer.pause();//投屏前先暂停本地的播放

        myPlayer.showController(false);//投屏的时候不显示控制条

        sampleUrlHolder.getUrl(context,myPlayer.getSample(), onGetUrlListener);//通过视频id，获取视频播放链接

        View playerCastView = playerCastInterface.getView();
        playerCastView.setVisibility(View.VISIBLE);
        //显示界面
        showCastView(true, playerCastView, parentView);

    }

    /**
     * Kept here so the slot survives the component being recreated.
     */
    private int[] playTimeSlot;

    public void setPlayTimeSlot(int start, int end) {
        playTimeSlot = new int[]{start, end};
        if (playerCastInterface != null) {
            playerCastInterface.setPlayTimeSlot(start, end);
        }
    }

    /**
     * Showing adds the view to the parent only once, sizes it to MATCH_PARENT both ways and paints
     * its current parent opaque black. Hiding makes that parent's background transparent and then
     * removes the view. Hiding a view that has no parent does nothing.
     */
    private void showCastView(boolean show, View playerCastView, ViewGroup parentView) {
        int showColor = 0xff000000;
        int hideColor = 0x00000000;
        int parentColor = show ? showColor : hideColor;

        if (show) {
            if (!ViewUtil.hasParent(playerCastView)) {
                parentView.addView(playerCastView);
                //投屏 View 的宽高
                playerCastView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerCastView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                playerCastView.setLayoutParams(playerCastView.getLayoutParams());
            }

            ((View) playerCastView.getParent()).setBackgroundColor(parentColor);
        } else {
            //投屏 parent view 的背景颜色
            if (ViewUtil.hasParent(playerCastView)) {
                ((View) playerCastView.getParent()).setBackgroundColor(parentColor);
                parentView.removeView(playerCastView);
            }
        }
    }

    /**
     * The exercise button is forwarded only when it is visible and tagged; a tag that is not a
     * String throws ClassCastException. Full screen is added when its button is visible, but when
     * arriving from the floating button only if the isHaveFullScreenBtn extra is true. Light-up
     * stars is always added and forwards to the listener's onComplete.
     */
    private void addFunction() {
        playerCastInterface.clearFunction();

       if (myPlayer.getCtrlPanel().getExerciseBtn().getVisibility()==View.VISIBLE){
           Object tag = myPlayer.getCtrlPanel().getExerciseBtn().getTag();
           if (tag!=null){
               playerCastInterface.addFunction((String) tag,() -> {
                   myPlayer.getCtrlPanel().getExerciseBtn().performClick();
               });
           }
       }


        //添加全屏功能
        if (myPlayer.getCtrlPanel().getFullScreenBt().getVisibility() == View.VISIBLE) {
            if (isFromFloatBtn()){
                boolean isHaveFullScreenBtn = ((Activity) context).getIntent().getBooleanExtra("isHaveFullScreenBtn",false);
                if (isHaveFullScreenBtn){
                    playerCastInterface.addFunction(IPlayerCastInterface.FUNC_TYPE_ADD_SCREEN_TYPE_CHANGE,() -> {
                        myPlayer.getCtrlPanel().setFullScreen();
                    });
                }
            }else {
                playerCastInterface.addFunction(IPlayerCastInterface.FUNC_TYPE_ADD_SCREEN_TYPE_CHANGE,() -> {
                    myPlayer.getCtrlPanel().setFullScreen();
                });
            }

        }
        playerCastInterface.addFunction(IPlayerCastInterface.FUNC_TYPE_LIGHT_UP_COURSE_STARS,() -> {
            if (onPlayerCastListener != null)
                onPlayerCastListener.onComplete();
        });


    }

    /**
     * Does nothing outside a session.
     */
    public void jumpPlay(long cPosition) {
        if (playerCastInterface == null) return;
        playerCastInterface.cast(cPosition, true);
    }

    /**
     * True when the component is casting or selecting a device, but only while the floating view
     * is not showing. Returns false when no creator is registered.
     */
    public boolean isCastViewShowing() {
        IPlayerCastInterface unityInterface = IPlayerCastInterface.create();
        if (unityInterface == null) return false;
        return (unityInterface.isCasting() || unityInterface.isSelectingDevice()) && !unityInterface.isFloatingViewShowing();
    }

    public boolean isCasting() {
        IPlayerCastInterface unityInterface = IPlayerCastInterface.create();
        if (unityInterface == null) return false;
        boolean isCasting = unityInterface.isCasting();
        return isCasting;
    }

    /**
     * Reads the extra with a default of false. When it is true, this query also calls setCasting
     * on a component from the factory. A context that is not an Activity always yields false.
     */
    public boolean isFromFloatBtn() {
        if (context instanceof Activity) {
            final boolean isFromFloatView = ((Activity) context).getIntent().getBooleanExtra("isPlayerCastFloatView", false);
            if (isFromFloatView) {
                IPlayerCastInterface unityInterface = IPlayerCastInterface.create();
                unityInterface.setCasting();
            }
            Log.i("VMTools", "是否来自悬浮按钮1：" + isFromFloatView);
            return isFromFloatView;
        } else {
            return false;
        }

    }

    /**
     * Returns null when no creator is registered. onFinish relies on that null to allow resuming
     * local playback.
     */
    public String getVideoIdCasting() {
        IPlayerCastInterface unityInterface = IPlayerCastInterface.create();
        if (unityInterface == null) return null;
        return unityInterface.getVideoId();
    }

    public View getPlayerCastView() {
        if (playerCastInterface == null) return null;
        return playerCastInterface.getView();
    }

    private IMyPlayer.OnPlayerCastListener onPlayerCastListener;

    public void setOnPlayerCastListener(IMyPlayer.OnPlayerCastListener onPlayerCastListener) {
        this.onPlayerCastListener = onPlayerCastListener;
    }

    /**
     * Only closes the current session's Wi-Fi dialog; it does not end casting or clear the
     * session.
     */
    public void onReleasePlayer() {
        if (playerCastInterface==null) return;
        playerCastInterface.closeWifiSetDialog();
    }




}
