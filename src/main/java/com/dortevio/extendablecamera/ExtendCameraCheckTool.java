/*
 * Watches an extendable camera through two sources, status broadcasts via
 * ExtendableCameraStateUtil and angle reports from MotorSensor, and turns them into a shared
 * showMode, an optional warning popup and listener callbacks. All setup happens only when
 * CameraConstants.MULTI_FUNC_CAMERA is set; otherwise the helpers stay null. The host calls
 * onResume and onPause to register and unregister both sources, and onDestroy to drop the
 * callbacks. While the popup UI is enabled, a reboot-mode warning from a status broadcast is
 * neither hidden nor replaced by angle reports, and the reboot button either re-shows the angle
 * warning or hands off to onRebootClick.
 */
package com.dortevio.extendablecamera;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortevio.constants.CameraConstants;
import com.dortevio.knowledge.R;

public class ExtendCameraCheckTool{
	public static final int MODE_DEFAULT = 0;
	/**
	 * Possible values of showMode next to MODE_DEFAULT, which hideWarning restores.
	 */
	public static int MODE_REBOOT = 1;
	public static int MODE_ANGLE = 2;
	/**
	 * Static, so shared by every instance; when true, showWarning dismisses the popup and resets
	 * showMode right after any show.
	 */
	public static boolean isRear = false;

	private PopupWindow popupWindow;
	private TextView msgText;
	private ImageButton rebootBt;
	private boolean showRebootBt=true;
	private boolean showUI = true;   //当前activity是否显示UI
	private boolean canExit = false;
	private boolean stopShowUI = false; //为true时不弹出警告窗口
	/**
	 * Holds one of the MODE values and starts as MODE_DEFAULT (0).
	 */
	private int showMode = 0;
	/**
	 * Set from the latest motor report; the reboot button reads it to decide between re-showing
	 * the angle warning and calling onRebootClick.
	 */
	private boolean isAngleException = false;
	private OnExtendCameraStateChangeListener onExtendCameraStateChangeListener;
	private OnDevicePowerLowListener onDevicePowerLowListener;
	private OnDeviceStateChangeListener onDeviceStateChangeListener;
	private Activity mContext;
	private MotorSensor motorSensor;
	private ExtendableCameraStateUtil cameraStateUtil;

	/**
	 * Without an Activity showUI is forced false, so no popup is built and only the sources and
	 * their callbacks are set up.
	 */
	public ExtendCameraCheckTool(Context context){
		if(CameraConstants.MULTI_FUNC_CAMERA)
		{
			showUI=false;
			cameraStateUtil=new ExtendableCameraStateUtil(context);
			motorSensor = new MotorSensor(context);
			if (showUI)
				createPopupWindow();
			setListener();
		}
	}

	/**
	 * An Activity is required here because the popup is inflated from its layout inflater and
	 * shown over its window.
	 */
	public ExtendCameraCheckTool(Activity context, boolean showui) {
		if(CameraConstants.MULTI_FUNC_CAMERA)
		{
			showUI=showui;
			mContext = context;
			cameraStateUtil=new ExtendableCameraStateUtil(mContext);
			motorSensor = new MotorSensor(mContext);
			if (showUI)
				createPopupWindow();
			setListener();
		}
	}

	public void setShowRebootBt(boolean show){
		showRebootBt=show;
	}

	public int getShowMode() {
		return showMode;
	}

	public void setCanExit(boolean isCanExit) {
		canExit = isCanExit;
	}

	public void onPause() {
		Log.v("LEM","ExtendCameraCheckTool onPause");
		if(CameraConstants.MULTI_FUNC_CAMERA)
		{
			cameraStateUtil.unregister();
			motorSensor.stop();
		}
	}

	public void onResume() {
		Log.v("LEM","ExtendCameraCheckTool onResume");
        if(CameraConstants.MULTI_FUNC_CAMERA){
            cameraStateUtil.register();
            motorSensor.start();
        }
	}

	public void stopShowUI(boolean stop){
		Log.v("LEM","stopShowUI stop="+stop);
		stopShowUI=stop;
	}

	public void setOnExtendCameraStateChangeListener(OnExtendCameraStateChangeListener ls){
		onExtendCameraStateChangeListener =ls;
	}

	public void setOnDevicePowerLowListener(OnDevicePowerLowListener ls){
		onDevicePowerLowListener =ls;
	}

	public void setOnDeviceStateChangeListener(OnDeviceStateChangeListener ls){
		onDeviceStateChangeListener =ls;
	}

	private void setListener() {
		cameraStateUtil.setOnCameraStateChangeLister(new ExtendableCameraStateUtil.OnCameraStateChangeLister() {
			@Override
			public void onChange(int status) {
				Log.v("LEM", "ExtendCameraCheckTool setOnCameraStateChangeLister status=" + status);
				// Statuses 183 and 187 switch to reboot mode with the reboot-button message and
				// call onExternalForce; 2894 switches to angle mode with the low-power message and
				// prefers the power-low listener over onAngleChange(false). Every status, matched
				// or not, is also passed to onDeviceStateChangeListener.
				if ((status == 183) || (status == 187)) {
					
					showMode = MODE_REBOOT;
					setMessage(false, false);
					Log.v("LEM", "ExtendCameraCheckTool setOnCameraStateChangeLister status=" + status + "----------11111111111111showUI=" + showUI
							+ "----onExtendCameraStateChangeListener=" + onExtendCameraStateChangeListener);
					showWarning();
					if (onExtendCameraStateChangeListener != null)
						onExtendCameraStateChangeListener.onExternalForce();
				}else if (status == 2894) {
					
					showMode = MODE_ANGLE;
					setMessage(true, true);
					showWarning();
					if(onDevicePowerLowListener!=null)
						onDevicePowerLowListener.onLow();
					else if (onExtendCameraStateChangeListener != null) {
						onExtendCameraStateChangeListener.onAngleChange(false);
					}
				}

				if(onDeviceStateChangeListener!=null)
					onDeviceStateChangeListener.onExtendCameraChange(status);
			}
		});

		motorSensor.setOnExtendAbleListener(new MotorSensor.OnExtendAbleListener() {
			@Override
			public void onExtend(boolean able) {
				Log.v("LEM", "setOnExtendCameraStateChangeListener ExtendCameraCheckTool setOnExtendAbleListener able=" + able + "---showUI=" + showUI + "---showMode=" + showMode);
				// Each motor report updates isAngleException; the listener always gets
				// onAngleChange with the reported value.
				isAngleException = !able;
				if (able) {
					// Example: with showUI true and showMode MODE_REBOOT, an able report leaves
					// the popup up, though the listener still receives onAngleChange(true).
					if (!showUI || showMode != MODE_REBOOT) {
						hideWarning();
					}
					if (onExtendCameraStateChangeListener != null) {
						onExtendCameraStateChangeListener.onAngleChange(true);
					}
				} else {
					if (!showUI || showMode != MODE_REBOOT) {
						showMode = MODE_ANGLE;
						setMessage(true, false);
						showWarning();
					}
					if (onExtendCameraStateChangeListener != null) {
						onExtendCameraStateChangeListener.onAngleChange(false);
					}
				}
			}
		});

		if (showUI) {
			// Built only with the UI, since rebootBt exists only after createPopupWindow.
			rebootBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the angle is still wrong, the reboot warning is swapped for the angle
					// warning instead of reporting a reboot click.
					if (isAngleException) {
						hideWarning();
						showMode = MODE_ANGLE;
						setMessage(true, false);
						showWarning();
					} else {
						hideWarning();
						if (onExtendCameraStateChangeListener != null) onExtendCameraStateChangeListener.onRebootClick();
					}
				}
			});
		}
	}

	/**
	 * Does nothing without UI; both angle messages hide the reboot button, while the
	 * external-force message shows it only when showRebootBt is true.
	 */
	private void setMessage(boolean isAngle, boolean islow) {
		if (!showUI) return;
		if (isAngle) {
			if (islow) {
				msgText.setText("当前电量过低，无法启动智能眼");
			} else {
				msgText.setText("学习机处于非正常角度使用，无法启动智能眼");
			}
			rebootBt.setVisibility(View.GONE);
		} else {
			msgText.setText("检测到外力按压掰扯，智能眼已自动收回");
			if(showRebootBt)
				rebootBt.setVisibility(View.VISIBLE);
			else 
				rebootBt.setVisibility(View.GONE);
		}
	}

	/**
	 * The popup is shown only when the UI is enabled, not suppressed by stopShowUI, and the
	 * Activity is alive and focused; a showing popup is dismissed first so it reappears at the
	 * top, 20 px down. If nothing is shown, showMode keeps the value the caller set.
	 */
	public void showWarning() {
		Log.v("LEM", "MainActivity onAngleChange showWarning showUI=" + showUI+"---stopShowUI="+stopShowUI);
		if(mContext!=null&&mContext instanceof Activity)
			Log.v("LEM", "MainActivity onAngleChange stopShowUI ="+mContext.hasWindowFocus());
		if(showUI&&!stopShowUI)
		{
			if (mContext instanceof Activity && !mContext.isDestroyed() && !mContext.isFinishing()&&mContext.hasWindowFocus()) {
				Log.v("LEM", "MainActivity onAngleChange stopShowUI ================");
				if(popupWindow.isShowing())
					popupWindow.dismiss();
				popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 20);
			}
		}
		if(isRear){
			if (popupWindow != null)
				popupWindow.dismiss();
			showMode = MODE_DEFAULT;
		}
	}

	/**
	 * Without UI this returns early, so showMode is not reset to MODE_DEFAULT.
	 */
	public void hideWarning() {
		if (!showUI)
			return;
		Log.v("LEM", "MainActivity onAngleChange stopShowUI hideWarning");
		popupWindow.dismiss();
		showMode = MODE_DEFAULT;
	}

	/**
	 * Tapping the warning closes it only when canExit is set and the mode is MODE_ANGLE; a reboot
	 * warning stays until its button is used.
	 */
	private void createPopupWindow() {
		popupWindow = new PopupWindow(mContext);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(null);
		View view = mContext.getLayoutInflater().inflate(R.layout.mycamera_extendcamera_warning, null, false);
		msgText = view.findViewById(R.id.msgtext);
		rebootBt = view.findViewById(R.id.rebootbt);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canExit && showMode == MODE_ANGLE) {
					hideWarning();
				}
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		Log.v("LEM", "MainActivity onAngleChange stopShowUI createPopupWindow");
		popupWindow.dismiss();
	}

	/**
	 * Clears callbacks and references but does not unregister; unregistering happens only in
	 * onPause, so that should run first.
	 */
	public void onDestroy() {
		mContext = null;
		if(cameraStateUtil!=null){
			cameraStateUtil.setOnCameraStateChangeLister(null);
			cameraStateUtil=null;
		}
		if(motorSensor!=null){ 
			motorSensor.setOnExtendAbleListener(null);
			motorSensor = null;
		}
	}

	/**
	 * Callbacks for external force, angle changes with the able flag, and the reboot button.
	 */
	public interface OnExtendCameraStateChangeListener {
		void onExternalForce();
		void onAngleChange(boolean able);
		void onRebootClick();
	}

	public interface OnDevicePowerLowListener {
		void onLow();
	}

	public interface OnDeviceStateChangeListener{
		void onExtendCameraChange(int status);
	}
}
