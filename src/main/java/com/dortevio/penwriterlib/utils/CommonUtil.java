/*
 * Static helpers for a pen app: bounding boxes of point data, a "network not connected" dialog
 * that leads to the Wi‑Fi settings screen, dp-to-pixel conversion, a connectivity check, date
 * formatting and writing a string to a file. The dialog is kept in one static field, and both show
 * methods return while it is showing. The overload with a time limit also throttles repeats using
 * a static timestamp.
 */
package com.dortevio.penwriterlib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.widget.CustomDialog;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtil {
	
	// 计算坐标序列的边界 {xMin, yMin, xMax, yMax}
	public static short[] getBoundary(short[] points) {
		if (points == null || points.length < 2) {
			return null;
		}

		short xMin = 0x7fff;
		short xMax = 0;
		short yMin = 0x7fff;
		short yMax = 0;

		for (int i = 0; i < points.length; i++) {
			short value = points[i];

			if (i % 2 == 0) {
				// 排除-1的干扰
				if (value > 0) {
					xMin = xMin < value ? xMin : value;
					xMax = xMax > value ? xMax : value;
				}
			} else {
				if (value > 0) {
					yMin = yMin < value ? yMin : value;
					yMax = yMax > value ? yMax : value;
				}
			}
		}

		return new short[] { xMin, yMin, xMax, yMax };
	}

	// 计算点集的边界 {xMin, yMin, xMax, yMax}
	public static short[] getBoundary(List<Point> objPoints) {
		if (objPoints == null || objPoints.size() == 0) {
			return null;
		}

		short xMin = 0x7fff;
		short xMax = 0;
		short yMin = 0x7fff;
		short yMax = 0;

		for (int i = 0; i < objPoints.size(); i++) {
			Point point = objPoints.get(i);

			short xValue = (short) point.x;
			short yValue = (short) point.y;

			if (xValue == -1 && yValue == 0) {
				continue;
			} else if (xValue == -1 && yValue == -1) { // -1,-1 迹线分隔号
				continue;
			}
			xMin = xMin < xValue ? xMin : xValue;
			xMax = xMax > xValue ? xMax : xValue;
			yMin = yMin < yValue ? yMin : yValue;
			yMax = yMax > yValue ? yMax : yValue;
		}

		return new short[] { xMin, yMin, xMax, yMax };
	}

	/**
	 * One shared dialog reference, so the show methods can tell whether a dialog is already up.
	 */
	protected static CustomDialog networKDialog;

	public static void dismissNetSettingDialog() {
		if (networKDialog != null && networKDialog.isShowing()) {
			networKDialog.dismiss();
		}
	}
	
	public static void startDialogNetSetting(final Context context) {

		if (context == null || (networKDialog != null && networKDialog.isShowing())) {
			return;
		}
		
		dismissNetSettingDialog();
		
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setContentView(R.layout.custom_dialog_2);
		customBuilder.setMessage("网络未连接，请先检查网络");
		customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {			
				dialog.dismiss();
			}
		});
		customBuilder.setPositiveButton("网络设置",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startNetSetting(context);
								dialog.dismiss();
							}
						});

		networKDialog = customBuilder.create();
		networKDialog.setCanceledOnTouchOutside(false);
				
		WindowManager.LayoutParams lp = networKDialog.getWindow().getAttributes();
		// The dialog width is fixed at 467dp, converted to pixels for this screen's density.
		lp.width = CommonUtil.dp2px(context, 467.0f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		networKDialog.getWindow().setAttributes(lp);
		
		networKDialog.show();
	}
	
	private static long showDialogTime;
	
	/**
	 * timeLimit is in milliseconds. With 5000 and a last show at t=1000, a call at 5500 returns,
	 * since 4500 ≤ 5000, while one at 7000 shows. Only this overload updates showDialogTime.
	 */
	public static void startDialogNetSetting(final Context context,long timeLimit) {

		if (context == null || (networKDialog != null && networKDialog.isShowing())) {
			return;
		}
		
		if(System.currentTimeMillis() - showDialogTime <= timeLimit){
			return;
		}
		showDialogTime = System.currentTimeMillis();
		
		dismissNetSettingDialog();
		
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setContentView(R.layout.custom_dialog_2);
		customBuilder.setMessage("网络未连接，请先检查网络");
		customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {			
				dialog.dismiss();
			}
		});
		customBuilder.setPositiveButton("网络设置",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startNetSetting(context);
								dialog.dismiss();
							}
						});

		networKDialog = customBuilder.create();
		networKDialog.setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams lp = networKDialog.getWindow().getAttributes();
		lp.width = CommonUtil.dp2px(context, 467.0f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		networKDialog.getWindow().setAttributes(lp);
		
		networKDialog.show();
	}

	
	public static void startNetSetting(Context context){
		try {
			// Opens the Wi‑Fi settings screen; any exception, such as no activity handling the
			// action, is caught and printed.
			context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));	
		} catch (Exception e) {
			System.out.println("failed to startNetSetting");
		}
	}
	
	public static int dp2px(Context ctx, float dp) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 467dp at density 1.5 gives 700.5 + 0.5,
		// truncated to 701.
		return (int) (dp * scale + 0.5f);
	}
	
	public static  boolean isNetAvailable(Context context) 
	{ 
		ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if(cManager == null){
			return false;
		}
		
		NetworkInfo info[] = cManager.getAllNetworkInfo();
		if (info != null) 
		{ 
			// True as soon as any reported network is CONNECTED; false when the service or the
			// list is null.
			for (int i = 0; i < info.length; i++) 
			{ 
				if (info[i].getState() == NetworkInfo.State.CONNECTED) 
				{
					return true; 
				} 
			} 
		} 
		return false; 
	}
	
	public static String getFormatTime(Date date, String format){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// An invalid pattern throws, which is caught, and an empty string is returned.
			return sdf.format(date);	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return "";
	}
	
	public static void writeMsgToFile(Context context,String msg,String filePath){
		if (context == null  || TextUtils.isEmpty(msg) || TextUtils.isEmpty(filePath)) {
			return;
		}
		
		// Missing parent directories are created first; the writer is opened with append false, so
		// an existing file is overwritten. Failures are printed, not thrown.
		File file = new File(filePath);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
		
		try {
			FileWriter fw = new FileWriter(filePath, false);
			try {
				fw.write(msg);
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
