/*
 * Builds and immediately shows an AlertDialog with a message and two buttons whose labels are
 * picked by an integer type code. Each button dismisses the dialog and then runs an optional
 * callback held in an instance field. The static factories create the network-settings and
 * registration variants and attach a positive callback that launches the matching system or
 * registration screen. Because the constructor already shows the dialog, callbacks are attached
 * after it is visible; this works because the click listeners read the fields only when a button
 * is pressed.
 */
package com.dortevio.noahtoollib.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dortevio.noahtoollib.R;

/*
 * 用于创建公用的Dialog
 */
public class CommonDialog {

	/**
	 * Single callback type used for both buttons; the cancel button also calls onClickEnsure.
	 */
	public interface OnClickEnsure {
		public void onClickEnsure();
	}

	/**
	 * Type codes only change the button labels; any other value keeps the default confirm and
	 * cancel labels.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SETTING_NETWORK = 2;
	public static final int TYPE_PLAY_VIDEO = 3;
	public static final int TYPE_DOWNLOAD_USR = 4;

	/**
	 * Read at click time, so a callback set after the constructor has shown the dialog still runs.
	 */
	private OnClickEnsure mOnClickEnsure;

	public void setOnClickEnsure(OnClickEnsure onClickEnserue) {
		this.mOnClickEnsure = onClickEnserue;
	}

		private OnClickEnsure mOnClickCancel;

		public void setOnClickCancel(OnClickEnsure onClickCancel) {
			this.mOnClickCancel = onClickCancel;
		}

	/// 启动网路设置画面
	private static void startNetSetting(Context context){
		// Any exception, such as no activity handling the intent, is only printed, so the dialog's
		// callback never throws.
		try {
			context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception ex) {
			System.out.println("failed to startNetSetting");
		}
	}

	private static void startUser(Context context){
		try {
			context.startActivity(new Intent("com.dortevio.pinfo.ACTION_REGISTER"));
		} catch (Exception ex) {
			System.out.println("failed to startNetSetting");
		}
	}

	/**
	 * Convenience overload that supplies a default prompt message.
	 */
	public static CommonDialog getNetDialogForUser(final Activity context){
		String str = "为了更好地管理您的学习，快去用户中心注册登录吧！";
		return getNetDialogForUser(context,str);
	}

	public static CommonDialog getNetDialogForUser(final Activity context,String str){

		// The dialog is already on screen here; the positive callback is attached afterwards.
		CommonDialog commonDialog = new CommonDialog(context,TYPE_DOWNLOAD_USR,str);
		commonDialog.setOnClickEnsure(new OnClickEnsure() {
			@Override
			public void onClickEnsure() {
				startUser(context);
			}
		});
		return commonDialog;
	}

	public static CommonDialog getNetDialog(final Activity context){
		String str = "请连接网络后再重试！";
		CommonDialog mNetDialog = new CommonDialog(context,TYPE_SETTING_NETWORK,str);
		mNetDialog.setOnClickEnsure(new CommonDialog.OnClickEnsure() {
			@Override
			public void onClickEnsure() {
				startNetSetting(context);
			}
		});
		return mNetDialog;
	}


	public CommonDialog(Activity context, int strResId) {
		this(context, TYPE_NORMAL, strResId);
	}

	public CommonDialog(Activity context, int type, int strResId) {
		// Resolves the resource id through the Activity's resources before building the dialog.
		this(context, type, context.getResources().getString(strResId));
	}

	public CommonDialog(Activity context, int type, String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);
		builder.setMessage(str);
		String strBtn = "确认";
		// For example, TYPE_PLAY_VIDEO gives the positive label 继续 and, below, the negative label
		// 取消播放.
		if(TYPE_SETTING_NETWORK == type){
			// 弹出网路设置的提示
			strBtn = "设置网络";
		}else if(TYPE_PLAY_VIDEO == type){
			strBtn = "继续";
		}else if(TYPE_DOWNLOAD_USR == type){
			strBtn = "去注册";
		}

		builder.setPositiveButton(strBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed first; with no callback set, the button only closes it.
				dialog.dismiss();
				if (mOnClickEnsure != null) {
					mOnClickEnsure.onClickEnsure();
				}
			}
		});

		String strBtn2 = "取消";
		// The literals 3 and 4 equal TYPE_PLAY_VIDEO and TYPE_DOWNLOAD_USR, so
		// TYPE_SETTING_NETWORK keeps the default cancel label.
		if(3 == type){
			strBtn2 = "取消播放";
		}else if(4 == type){
			strBtn2 = "依然继续";
		}

		builder.setNegativeButton(strBtn2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mOnClickCancel != null) {
					mOnClickCancel.onClickEnsure();
				}
			}
		});

		// Showing a dialog must happen on the UI thread, so every constructor must be called
		// there.
		builder.create().show();
	}
}
