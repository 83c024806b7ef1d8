/*
 * Holds shared keyboard settings: a height, the tags that wrap LaTeX formulas, numeric ids for the
 * keyboard pages, and a mode string kept in the private "noahKeyboar" preferences under one key.
 */
package com.dortevio.keyboardlib.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {
	public static int KeyBoardHeight = 580;
	public static int KeyBoardClickHeight = 0; //点击键盘的高度
	
	public static String TagFormulaStart = "<latex>";
	public static String TagFormulaEnd = "</latex>";
	
	public static int KeyBoarNormal = 0;      //正常键盘页面
	public static int KeyBoarLetter = 1;      //字母键盘页面-默认的
	public static int KeyBoarLetterMore = 2;  //字母键盘页面-更多
	public static int KeyBoarNumber = 3;  //数学数字页面
	public static int KeyBoarNumberMoer = 4;  //数学数字页面-更多数据
	public static int KeyBoarNumberWrite = 5;  //手写公式页面
	
	public static void saveMode(Context context, String mode) {
		SharedPreferences spRead = context.getSharedPreferences("noahKeyboar",
				Context.MODE_PRIVATE);
		spRead.edit().putString("noahKeyboar_user", mode).commit();
	}

	public static String getMode(Context context) {
		SharedPreferences spRead = context.getSharedPreferences("noahKeyboar",
				Context.MODE_PRIVATE);
		// When nothing has been saved this returns the four-letter string "null", not a Java null,
		// so callers must compare against that text.
		String mode = spRead.getString("noahKeyboar_user", "null");
		return mode;
	}


}
