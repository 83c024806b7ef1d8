/*
 * Floating small-screen player added through WindowManager over an activity's window. The
 * constructor inflates the layout, sizes and places it at the bottom right, and wires the
 * full-screen, close, play/pause, drag and back-key handlers. Instances come from
 * FloatPlayerViewHolder through get or getOrNull. show adds the window or goes straight to full
 * screen; dismiss removes it after a short delay and then releases the player; dismissTemporary
 * removes it at once and keeps the player for full-screen playback. A front area over the video
 * takes every touch, turning a tap into play/pause and a drag into a window move.
 */
package com.dortevio.player.widget.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.player.util.ApplicationGetter;
import com.dortevio.player.util.DipUtil;
import com.dortevio.player.util.HandlerUtil;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.player.util.NavigationBarUtil;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.VideoFullScreenLogic;

/**
 * 小窗口播放器
 */
public class PlayerFloatWindow {

    /**
     * About 2dp in pixels, computed once at class load: finger movement beyond this in either axis
     * turns a tap into a drag.
     */
    private static final int CLICK_TOLERANT = DipUtil.dp2px(ApplicationGetter.get(), 2);

	private WindowManager windowManager;
    private Context context;
	private WindowManager.LayoutParams layoutParams;

	private View rootView;
    private View frontArea;// 用于拦截事件的视图
	private ProxyVideoView videoView;
	private VideoFullScreenLogic fullScreenUtil;

    private ImageView playView;

	private View fullScreenView;
	/**
	 * Set when the window is added and cleared on dismiss. isShowing() reads rootView.isShown()
	 * instead, and dismiss() also checks this field.
	 */
	private boolean isShowing;

    private OnPlayerFloatDismissListener onPlayerFloatDismissListener;

    public static PlayerFloatWindow get(Context context) {
        return FloatPlayerViewHolder.getFloatWindow(context);
    }

    public static PlayerFloatWindow getOrNull(Context context) {
        // 判断此界面，是否有小窗口
        return FloatPlayerViewHolder.getFloatWindowFromCache(context);
    }

    /**
     * Package-private, so code outside the package obtains windows through get, which caches them
     * per Context.
     */
    PlayerFloatWindow(Context context){
		this.context = context;
		init();
	}

    public Context getContext() {
        return context;
    }

    public ProxyVideoView getVideoView() {
		return videoView;
	}

    public void startPlayByKey(String key) {
        if (videoView != null) {
            videoView.startPlayByKey(key);
        }
    }

    public void setOnDismissListener(OnPlayerFloatDismissListener onPlayerFloatDismissListener) {
        this.onPlayerFloatDismissListener = onPlayerFloatDismissListener;
    }


    /**---------------------小窗口大小设置，位置设置----------------------*/
    public void setWidth(int width) {
        // These setters only change layoutParams; a window already on screen picks up a new
        // position only through updateXY.
        layoutParams.width = width;
    }

    public void setHeight(int height) {
        layoutParams.height = height;
    }

    public void setXY(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
	}

	/**
	 * 此函数可以在小窗口显示出来之后使用
	 * @param x
	 * @param y
	 */
	public void updateXY(int x, int y) {
		setXY(x, y);
        // Only a shown view can be relaid out; otherwise the stored position is used by the next
        // addView.
        if (rootView.isShown())
		windowManager.updateViewLayout(rootView, layoutParams);
	}

    public int getWidth(){
        return layoutParams.width;
    }

    public int getHeight(){
        return layoutParams.height;
    }


	/**-------------------------小窗口显示控制，如播放等------------------------------*/
    public void show() {
        show(null);
	}

    public void show(String videoKey) {
        show(videoKey, false);
    }

    /**
     * The front area is made visible and the video started before the window is added; the
     * full-screen path does not add the window here.
     */
    public void show(String videoKey, boolean isFullScreen) {
        onPreWindowShow(true);

        if (videoKey != null) {
            startPlayByKey(videoKey);
        }

        if (isFullScreen) {
            videoView.performFullScreen(true);
        } else {
            showInner();
        }
    }

	private void showInner() {
		// Guards against adding rootView to the WindowManager a second time.
		if(isShowing()){
			return;
		}

		isShowing = true;
		windowManager.addView(rootView, layoutParams);
	}

	public boolean isShowing(){
		return rootView.isShown();
	}

	/**
	 * Enabling creates and registers the listener only once; disabling just clears its flag, so
	 * the listener stays registered and keeps switching controls and the end listener on each mode
	 * change.
	 */
	public void setPointTagEnable(boolean enable) {

		if (enable) {
            if (myFullScreenPlayListener == null) {
                myFullScreenPlayListener = new MyFullScreenPlayListener();
                videoView.setOnFullScreenListener(myFullScreenPlayListener);
            }
            myFullScreenPlayListener.setPointEnable(enable);
		} else {
            if (myFullScreenPlayListener != null) {
                myFullScreenPlayListener.setPointEnable(false);
            }
        }
	}

    private MyFullScreenPlayListener myFullScreenPlayListener;
    private class MyFullScreenPlayListener implements IMyPlayer.OnFullScreenPlayListener {
        private boolean pointEnable;

        public void setPointEnable(boolean pointEnable) {
            this.pointEnable = pointEnable;
        }

        @Override
        public void onFullScreenPlay(boolean isFullScreen) {
            // Full screen shows point tags per the stored flag and shows the controls, and drops
            // the window's end listener stored under the key "float".
            if (isFullScreen) {
                videoView.setPointTagEnable(pointEnable);
                videoView.setCtrlShowAble(true);

                // 移除自己的监听
                videoView.setOnPlayEndListener("float", null);
            } else {
                // 普通属性监听
                videoView.setPointTagEnable(false);
                // In the small window point tags and controls are off, and an end listener under
                // "float" brings the play button back when playback ends.
                videoView.setCtrlShowAble(false);

                // 添加自己的监听
                videoView.setOnPlayEndListener("float", new IMyPlayer.OnEndListenerEx() {
                    @Override
                    public void onEnd() {
                        refreshPlayButton();
                    }
                });
            }
        }
    }

	public void dismiss() {
        // Both checks must pass, so a second call during the 100 ms delay finds the field already
        // false and does nothing.
        if (isShowing() && isShowing) {
            isShowing = false;
            onPreWindowShow(false);

            // Removal waits 100 ms on the main handler after the front area is hidden; the dismiss
            // listener runs after removal and before the player is released.
            HandlerUtil.getMainH().postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(rootView);

                    // 关闭回调
                    if (onPlayerFloatDismissListener != null) {
                        onPlayerFloatDismissListener.onDismiss(PlayerFloatWindow.this);
                    }
                    releasePlayer();
                }
            }, 100);
        }
    }

	/**
	 * 进入全屏时临时移除小窗口，不释放播放器
	 */
	public void dismissTemporary() {
		// Unlike dismiss, this checks only isShown, removes the view synchronously and keeps the
		// player, so show can add the same rootView back.
		if(isShowing()){
			isShowing = false;
			onPreWindowShow(false);
			windowManager.removeViewImmediate(rootView);
		}
	}

    public void releasePlayer() {
        videoView.releasePlayer();
    }

    public static interface OnPlayerFloatDismissListener {
        void onDismiss(PlayerFloatWindow playerFloatWindow);
    }

    /**
     * 提供方法，用于显示和隐藏，小浮层的前置的按钮view
     */
    protected void onPreWindowShow(boolean isShow) {
        // Hiding the front area while the window leaves stops it from taking taps and drags.
        int visible = View.GONE;

        if (isShow) {
            visible = View.VISIBLE;
        }
        rootView.findViewById(R.id.player_float_front_area).setVisibility(visible);
    }

    /**
	 * 初始化，宽高都是默认值，位置都是默认值，事件的处理
	 */
    private void init() {
        initView();
        initEvent();
    }

	private void initView() {

		// 关联windowManage
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 关联布局参数
		layoutParams = new WindowManager.LayoutParams();
		// FLAG_NOT_TOUCH_MODAL lets touches outside the small window pass to the windows behind
		// it.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Default width is 7/24 of the longer screen side, e.g. 1920 x 1080 gives 560 px and a
        // 16:9 height of 560 * 720 / 1280 = 315 px; 300dp is used when the screen size reads 0.
        int defPixWidth = Math.max(HardwareUtil.getScreenWidth(), HardwareUtil.getScreenHeight()) * 7 / 24;
        defPixWidth = defPixWidth == 0 ? DipUtil.dp2px(context, 300) : defPixWidth;

        final int defPixHeight = (defPixWidth * 720) / 1280;
        setWidth(defPixWidth);
        setHeight(defPixHeight);
        // Right edge flush with the screen and bottom 80dp above the screen bottom, e.g. x = 1920
        // - 560 = 1360.
        setXY(HardwareUtil.getScreenWidth() - getWidth(), HardwareUtil.getScreenHeight() - getHeight() - DipUtil.dp2px(context, 80));

		// 构建小窗口的播放view
		rootView = View.inflate(context, R.layout.player_float_window, null);
		videoView = (ProxyVideoView) rootView.findViewById(R.id.player_float_video);
		frontArea = rootView.findViewById(R.id.player_float_front_area);
        playView = (ImageView) rootView.findViewById(R.id.player_float_play);
		fullScreenView = rootView.findViewById(R.id.player_float_full_screen);

		// 用于按键监听，必须设置
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		fullScreenUtil = new FloatPlayerFullScreen(this, videoView);

        // Controls start hidden in the small window, and MyFullScreenPlayListener shows them only
        // in full screen.
        videoView.setCtrlShowAble(false);
		videoView.setFullScreenLogic(fullScreenUtil);
	}

    private void refreshPlayButton() {
        // The play button shows only while playback is stopped.
        if (videoView.isPlaying()) {
            playView.setVisibility(View.GONE);
        } else {
            playView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * 全屏、关闭、播放、拖动及返回键的事件监听
	 */
	private void initEvent() {
		
		fullScreenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.performFullScreen(true);
			}
		});

        rootView.findViewById(R.id.player_float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        frontArea.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playView.setVisibility(View.VISIBLE);
            } else {
                long duration = videoView.getDuration();
                int curTime = videoView.getPlayTime() == null? 0: videoView.getPlayTime().curTime;

                // Playback at or past the end replays from the start, e.g. curTime 120 against
                // duration 120; a duration of 0 never triggers replay, and a missing play time
                // counts as 0.
                if (duration != 0 && curTime >= duration) {
                    videoView.replay();
                } else {
                    videoView.play();
                }
                playView.setVisibility(View.GONE);
            }
        });
		
		// The listener's fields carry state between the events of one gesture.
		frontArea.setOnTouchListener(new View.OnTouchListener() {

			int offsetX;
			int offsetY;
            int downX;
            int downY;
            int downRawX;
            int downRawY;
			int statusBarHeight;
            boolean isClick;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// New position = finger screen position minus the grab offset inside the view
					// at DOWN, with the status bar height also taken from y; e.g. raw (900, 600),
					// grab (40, 30) and a 60 px status bar give (860, 510).
					offsetX = (int) event.getRawX() - downX;
					offsetY = (int) event.getRawY() - downY - statusBarHeight;
					
					// 设置x坐标，y坐标
					if (offsetX < 0) {
						// x is clamped only at 0, while y is kept between 0 and the screen height
						// minus the window height.
						offsetX = 0;
					}
					// 最上面不能平移
					if (offsetY < 0) {
						offsetY = 0;
					} else if (offsetY > HardwareUtil.getScreenHeight() - getHeight()) {
						offsetY = HardwareUtil.getScreenHeight() - getHeight();
					}

                    // 判断是否是移动
                    if (isClick) {
                        // Compared in screen coordinates against the down point. Once
                        // exceeded, the gesture stays a drag until the next DOWN.
                        int mx = (int) event.getRawX() - downRawX;
                        int my = (int) event.getRawY() - downRawY;
                        if (Math.abs(mx) > CLICK_TOLERANT || Math.abs(my) > CLICK_TOLERANT) {
                            isClick = false;
                        }
                    }

                    // 更新位置
					updateXY(offsetX, offsetY);
					break;
				case MotionEvent.ACTION_DOWN:
					// The grab point is taken relative to the view so it stays under the finger
					// while the window moves.
					downX = (int) event.getX();
					downY = (int) event.getY();
					downRawX = (int) event.getRawX();
					downRawY = (int) event.getRawY();
					
					// Read again at each DOWN and used to shift every MOVE in the gesture.
					statusBarHeight = NavigationBarUtil.getStatusBarHeight(context);
                    isClick = true;
					break;
				case MotionEvent.ACTION_UP:
					// Only a gesture that stayed within CLICK_TOLERANT runs performClick, which
					// fires the frontArea play/pause click listener.
					if (isClick)
						v.performClick();
					break;
				}
				
				// 事件会被View消费，不往下传递
				return true;
			}

		});

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of BACK closes the window; key down and other keys return false
                // so they propagate, and the keys arrive only while rootView has focus.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            // 关闭窗口
                            dismiss();
                            return true;
                    }
                }
                return false;
            }
        });
	}


}
