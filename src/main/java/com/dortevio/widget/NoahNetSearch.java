/*
 * Opens a fixed external app's search screen for a word or a sentence by sending an explicit
 * Intent whose "para" extra is a JSON object naming a view ("CWords" or "CSentences") and the
 * text. Both searchNet overloads follow the same steps: check the arguments, turn line breaks into
 * '+', escape the text for a JSON string, then choose the view from the mode string. A mode other
 * than SCH_WORD or SCH_SENT returns without launching anything.
 */
package com.dortevio.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class NoahNetSearch {

	
	/**
	 * 字典是否支持网络搜索
	 * */
	// 搜词
	public static final String DICT_NET_SCH_WORD = "SCH_WORD";
	// 搜句
	public static final String DICT_NET_SCH_SENT = "SCH_SENT";
	// 百度百科
	public static final String DICT_NET_SCH_BAIKE = "SCH_BAIKE";

	// 网络搜索中翻译语言的编号
	public static final int XML_LANG_ENG = 0; // 英语
	public static final int XML_LANG_CHN = 1; // 简体中文
	public static final int XML_LANG_JAP = 2; // 日语
	public static final int XML_LANG_KOR = 3; // 韩语
	public static final int XML_LANG_GER = 4; // 德语
	public static final int XML_LANG_FRA = 5; // 法语
	public static final int XML_LANG_RUS = 6; // 俄语
	public static final int XML_LANG_ESP = 7; // 西班牙语
	public static final int XML_LANG_POR = 8; // 葡萄牙语
	public static final int XML_LANG_ITA = 9; // 意大利语
	public static final int XML_LANG_TIB = 10;// 西藏

	/***************************************************************************************************************************************************************************************************
	 * 搜索主函数
	 ***************************************************************************************************************************************************************************************************/
	public static void searchNet(Context cxt, String strWord, String strMode) {
		// A null context, word or mode, or an empty word, returns before any Intent is built.
		if (cxt == null || 
			strWord == null || 
			strMode == null || 
			strWord.length() <= 0) {
			return;
		}

		String str = strWord;
		// replaceAll treats "\r|\n" as a regex matching each CR or LF on its own, so "a\r\nb"
		// becomes "a++b". The next step escapes backslashes before quotes so the backslash added
		// for a quote is not doubled: a"b becomes a\"b.
		str = str.replaceAll("\r|\n", "+");
		// 转义JSON字符串中的特殊字符
		str = str.replace("\\", "\\\\").replace("\"", "\\\"");

		// SCH_BAIKE also fails this check, so a Baike mode launches nothing here.
		if (!strMode.equals(DICT_NET_SCH_WORD)
				&& !strMode.equals(DICT_NET_SCH_SENT)) {
			return;
		}

		/**
		 * 上搜Api 接口参数：
		 * 
		 * 唤起客户端,参数：
		 * para={"a":"render","c":"CSentences","words":"Obama"}
		 * CSentences:例句
		 * 
		 * 唤起客户端,参数：
		 * para={"a":"render","c":"CWords","words":"preference"} CWords:单词
		 * 
		 * */
		if (strMode.equals(DICT_NET_SCH_WORD)) {
			// The component is fixed, so only that activity can receive the Intent. If its package
			// is absent, startActivity throws ActivityNotFoundException, which is not caught here
			// and reaches the caller.
			Intent mIntent = new Intent();
			ComponentName componentName = new ComponentName(
					"com.veldatix.app.ksearch", "com.veldatix.app.ksearch.MainActivity");
			mIntent.setComponent(componentName);
			mIntent.putExtra("para",
					"{\"a\":\"render\",\"c\":\"CWords\",\"words\":\""+str+"\"}");
			// FLAG_ACTIVITY_NEW_TASK is required when cxt is not an Activity, such as an
			// application context; without it startActivity throws.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(mIntent);
			
		} else if (strMode.equals(DICT_NET_SCH_SENT)) {
			Intent mIntent = new Intent();
			ComponentName componentName = new ComponentName(
					"com.veldatix.app.ksearch", "com.veldatix.app.ksearch.MainActivity");
			mIntent.setComponent(componentName);
			mIntent.putExtra("para",
					"{\"a\":\"render\",\"c\":\"CSentences\",\"words\":\""+str+"\"}");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			cxt.startActivity(mIntent);
		}

	}

	/*
	 * 搜索主函数
	 */
	public static void searchNet(Context cxt, String strWord, String strMode,
			int sourceLan, int targetLan) {
		// Unlike the three-argument overload, an empty word passes this check and still launches a
		// search with "words":"".
		if (cxt == null
				|| strWord == null
				|| strMode == null)
		{
			return;
		}

		String str = strWord;
		str = str.replaceAll("\r|\n", "+");
		// 转义JSON字符串中的特殊字符
		str = str.replace("\\", "\\\\").replace("\"", "\\\"");

		if (!strMode.equals(DICT_NET_SCH_WORD) && !strMode.equals(DICT_NET_SCH_SENT))
			return;

		if (strMode.equals(DICT_NET_SCH_WORD)) {
			Intent mIntent = new Intent();
			ComponentName componentName = new ComponentName(
					"com.veldatix.app.ksearch", "com.veldatix.app.ksearch.MainActivity");
			mIntent.setComponent(componentName);
			mIntent.putExtra("para",
					"{\"a\":\"render\",\"c\":\"CWords\",\"words\":\""+str+"\"}");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(mIntent);
			
		} else if (strMode.equals(DICT_NET_SCH_SENT)) {
			Intent mIntent = new Intent();
			ComponentName componentName = new ComponentName(
					"com.veldatix.app.ksearch", "com.veldatix.app.ksearch.MainActivity");
			mIntent.setComponent(componentName);
			mIntent.putExtra("para",
					"{\"a\":\"render\",\"c\":\"CSentences\",\"words\":\""+str+"\"}");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			cxt.startActivity(mIntent);
		}

	}

}
