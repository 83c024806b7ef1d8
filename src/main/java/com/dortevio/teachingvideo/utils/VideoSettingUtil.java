/*
 * Drives the video settings popup anchored to a setting button. The constructor inflates the popup
 * once, looks up its controls, syncs them with the player and wires the clicks. Tapping the anchor
 * toggles the popup and refreshes the fill-screen row and the jump-head box before each show.
 * Ratio and download taps are forwarded to the OnSetListener, while the jump-head and fill-screen
 * boxes act on the player directly. The popup closes whenever the control panel's bottom bar stops
 * being visible.
 */
package com.dortevio.teachingvideo.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.DipUtil;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.player.util.TouchUtil;

import java.util.List;

public class VideoSettingUtil implements View.OnClickListener {
	private static final String TAG = VideoSettingUtil.class.getSimpleName();

	public interface OnSetListener {
		public void onClickChangeRatio(int toType);

		public void onDown();
	}

	private Context context;
	private IMyPlayer player;
	private View settingView;
	private OnSetListener mOnSetListener;
	private PopupWindow popupWindow;
	private CheckBox jumpHeadCb;
	private CheckBox fillScreenCb;
	private View vDeviderOne;
	private LinearLayout llDown;
	private ImageButton ibDown;
	private View vDeviderTwo;
	private LinearLayout llCode;
	private View ratio480;
	private View ratio720;
	private View ratio1080;

	/**
	 * The located view serves as both the popup anchor and the toggle button, and its context is
	 * used for inflation and dp conversion.
	 */
	public VideoSettingUtil(IMyPlayer player, View locatedView, OnSetListener onSetListener) {
		this.context = locatedView.getContext();
		this.player = player;
		this.settingView = locatedView;
		this.mOnSetListener = onSetListener;
		init();
	}

	public void setShowCode(boolean show) {
		if (show) {
			vDeviderTwo.setVisibility(View.VISIBLE);
			llCode.setVisibility(View.VISIBLE);
		} else {
			vDeviderTwo.setVisibility(View.GONE);
			llCode.setVisibility(View.GONE);
		}
	}

	/**
	 * Only two of the three ratio buttons are ever shown: with 1080 present the 480 button is
	 * hidden, otherwise the 1080 one is, so [480, 720] shows 480 and 720. A null or empty list
	 * leaves the buttons as they are.
	 */
	public void setSupportRatios(List<Integer> ratios) {
		if (ratios == null || ratios.isEmpty()) {
			return;
		}
		if (ratios.contains(1080)) {
			ratio480.setVisibility(View.GONE);
			ratio720.setVisibility(View.VISIBLE);
			ratio1080.setVisibility(View.VISIBLE);
		} else {
			ratio480.setVisibility(View.VISIBLE);
			ratio720.setVisibility(View.VISIBLE);
			ratio1080.setVisibility(View.GONE);
		}
	}

	/**
	 * Exactly one button ends up selected; any rdType other than 1080 or 720, including 0, selects
	 * 480.
	 */
	public void refreshRatioSelectBt() {
		ratio480.setSelected(false);
		ratio720.setSelected(false);
		ratio1080.setSelected(false);
		int rdType = player.getCtrlPanel().getRdType();
		if (rdType == 1080) {
			ratio1080.setSelected(true);
		} else if (rdType == 720) {
			ratio720.setSelected(true);
		} else {
			ratio480.setSelected(true);
		}
	}

	/**
	 * Each later check can only hide the row. The player view must match the screen width within
	 * 50dp: with 50dp as 100px on a 1080px screen, a 1040px view keeps the row while a 900px view
	 * hides it.
	 */
	public void refreshFillScreenBt() {
		int visibility = player.isCanFillScreen() ? View.VISIBLE : View.GONE;
		if (HardwareUtil.isVerticalBig()) {
			visibility = View.GONE;
		}
		if (player.getView() == null || Math.abs(player.getView().getWidth() - HardwareUtil.getScreenWidth()) > DipUtil.dp2px(context, 50.0F)) {
			visibility = View.GONE;
		}
		if (SplitScreenUtil.isInMultiWindowMode(context)) {
			visibility = View.GONE;
		}
		View view = popupWindow.getContentView().findViewById(R.id.video_setting_fill_screen_area);
		view.setVisibility(visibility);
		fillScreenCb.setChecked(player.isFillScreenPlay());
	}

	public void setShowDownload(boolean show) {
		if (show) {
			vDeviderOne.setVisibility(View.VISIBLE);
			llDown.setVisibility(View.VISIBLE);
		} else {
			vDeviderOne.setVisibility(View.GONE);
			llDown.setVisibility(View.GONE);
		}
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void init() {
		initPopupIfNeed();
		// Registered under this class's simple name as the key.
		player.getCtrlPanel().registerBottomVisibilityListener(TAG, onBottomListener);

		View popupView = popupWindow.getContentView();

		jumpHeadCb = (CheckBox) popupView.findViewById(R.id.cbVideoJumpHead);
		fillScreenCb = (CheckBox) popupView.findViewById(R.id.video_setting_fill_screen_cb);
		vDeviderOne = popupView.findViewById(R.id.vDeviderOne);
		llDown = (LinearLayout) popupView.findViewById(R.id.llDown);
		ibDown = (ImageButton) popupView.findViewById(R.id.ibDown);
		vDeviderTwo = popupView.findViewById(R.id.vDeviderTwo);
		llCode = (LinearLayout) popupView.findViewById(R.id.llCode);
		ratio480 = popupView.findViewById(R.id.videoRatio480);
		ratio720 = popupView.findViewById(R.id.videoRatio720);
		ratio1080 = popupView.findViewById(R.id.videoRatio1080);

		jumpHeadCb.setChecked(VideoHeadUtil.isJumpHead());
		jumpHeadCb.setOnCheckedChangeListener(onCheckedChangeListener);
		fillScreenCb.setOnCheckedChangeListener(onCheckedChangeListener);

		// The code row starts hidden until setShowCode(true) is called.
		setShowCode(false);
		refreshFillScreenBt();
		refreshRatioSelectBt();

		this.settingView.setOnClickListener(this);
		ibDown.setOnClickListener(this);
		ratio480.setOnClickListener(this);
		ratio720.setOnClickListener(this);
		ratio1080.setOnClickListener(this);
	}

	/**
	 * Created only once, so repeated calls keep the same popup and controls; the popup does not
	 * take focus and accepts outside touches.
	 */
	private void initPopupIfNeed() {
		if (popupWindow == null) {
			View popupView = LayoutInflater.from(context).inflate(R.layout.video_ctrl_setting_dlg, null);
			popupWindow = new PopupWindow(popupView);
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);

			popupWindow.setTouchInterceptor(onPopupTouchListener);
		}
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();

			if (id == R.id.cbVideoJumpHead) {
				// The preference is saved first, so isJumpHead reflects the new state. startPlay
				// is called only when the box was switched on, the video is playing and the jump
				// position lies ahead of the current one; a non-positive jump position means there
				// is nothing to skip.
				VideoHeadUtil.saveJumpHead(jumpHeadCb.isChecked());
				if (VideoHeadUtil.isJumpHead() && player != null) {
					int jumpHeadPos = VideoHeadUtil.getJumpHeadPosBySample(player.getSample());
					if (jumpHeadPos <= 0) {
						return;
					}
					boolean isPlaying = player.isPlaying();
					if (isPlaying && jumpHeadPos > player.getPosition()) {
						player.startPlay();
					}
				}
			} else if (id == R.id.video_setting_fill_screen_cb) {
				popupWindow.dismiss();
				player.setFillScreenPlay(fillScreenCb.isChecked());
			}
		}
	};

	private View.OnTouchListener onPopupTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			// An outside touch that lands on the setting button is consumed here, so the popup's
			// own outside-touch handling does not close it and the button's click alone toggles
			// it.
			case MotionEvent.ACTION_OUTSIDE:
				if (TouchUtil.isTouchIn(settingView, event)) {
					return true;
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	private IPlayerCtrlPanel.OnBottomListener onBottomListener = new IPlayerCtrlPanel.OnBottomListener() {

		@Override
		public void onBottomVisibility(int visibility) {
			// Any state other than visible closes the popup, so it never stays open without the
			// controls.
			if (visibility != View.VISIBLE) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}

	};

	@Override
	public void onClick(View view) {
		if (view == settingView) {
			// A second tap closes the popup but still asks the controller to show.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				player.showController(true);
				return;
			}
			// Other panel popups are closed first, so only this one is open.
			player.getCtrlPanel().dismissAllPopup();
			refreshFillScreenBt();
			// Measuring with zero (unspecified) specs gives the content's natural size before it
			// is shown, which the offsets below need.
			popupWindow.getContentView().measure(0, 0);
			int popupWidth = popupWindow.getContentView().getMeasuredWidth();
			int popupHeight = popupWindow.getContentView().getMeasuredHeight();
			jumpHeadCb.setChecked(VideoHeadUtil.isJumpHead());
			// Offsets are from the anchor's bottom-left: left by the popup width less 60dp, and up
			// by the popup height plus 80dp, so the popup sits above the button with its right
			// edge 60dp past the button's left edge.
			popupWindow.showAsDropDown(settingView, -popupWidth + DipUtil.dp2px(context, 60.0F), -popupHeight - DipUtil.dp2px(context, 80.0F));
			player.showController(true);
		} else if (view == ibDown) {
			// mOnSetListener must be non-null by the time these buttons are tapped.
			mOnSetListener.onDown();
		} else if (view == ratio480) {
			mOnSetListener.onClickChangeRatio(480);
		} else if (view == ratio720) {
			mOnSetListener.onClickChangeRatio(720);
		} else if (view == ratio1080) {
			mOnSetListener.onClickChangeRatio(1080);
		}
	}
}
