/*
 * Shows short or long toast messages built from a plain string or a string resource id, each drawn
 * as black text on the system toast frame and anchored near the bottom of the screen. All four
 * show methods build a fresh Toast with the same gravity and offsets, and differ only in duration
 * and in how makeLayout obtains the text.
 */
package com.dortevio.knowledge.vv;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 该工作类用于背景的半透明方框提醒
 */
@Deprecated
public class MessageBox
{
	/**
	 * Passed with COMPLEX_UNIT_DIP, so the text scales with screen density instead of being raw
	 * pixels.
	 */
	public static final int FONT_SIZE = 20; // Dip

	/** 对齐方式 */
	static final int ALIGN_DIRECTION = Gravity.BOTTOM;

	/** 距对齐方式的X偏移 */
	static final int X_OFFSET = 0;

	/** 距对齐方式的Y偏移 */
	static final int Y_OFFSET = 65;

	/** 长时间显示半透明方框 */
	public static void longShow(Context context, String message)
	{
		Toast toast = new Toast(context);
		// With BOTTOM gravity the Y offset of 65 lifts the toast that many pixels above the bottom
		// edge, centred horizontally since X_OFFSET is 0.
		toast.setGravity(ALIGN_DIRECTION, X_OFFSET, Y_OFFSET);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(makeLayout(context, message));
		toast.show();
	}

	/** 长时间显示半透明方框 */
	public static void longShow(Context context, int msgId)
	{
		Toast toast = new Toast(context);
		toast.setGravity(ALIGN_DIRECTION, X_OFFSET, Y_OFFSET);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(makeLayout(context, msgId));
		toast.show();
	}

	/** 短时间显示半透明方框 */
	public static void shortShow(Context context, String message)
	{
		Toast toast = new Toast(context);
		toast.setGravity(ALIGN_DIRECTION, X_OFFSET, Y_OFFSET);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(makeLayout(context, message));
		toast.show();
	}

	/** 短时间显示半透明方框 */
	public static void shortShow(Context context, int msgId)
	{
		Toast toast = new Toast(context);
		toast.setGravity(ALIGN_DIRECTION, X_OFFSET, Y_OFFSET);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(makeLayout(context, msgId));
		toast.show();
	}

	private static View makeLayout(Context context, int msgId)
	{
		// Resolves the resource id through the context and then reuses the string version, so an
		// unknown id makes getString throw before any toast is built.
		return makeLayout(context, context.getString(msgId));
	}

	private static View makeLayout(Context context, String message)
	{
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE);
		textView.setTextColor(Color.BLACK);
		// Padding is in raw pixels, unlike the dip font size, so its look varies with density.
		textView.setPadding(10, 10, 10, 10);
		textView.setBackgroundResource(android.R.drawable.toast_frame);
		return textView;
	}
}
