/*
 * Maps numeric question-type codes to display labels for the types that have no plain question
 * text. isXianQType tests a code against a fixed set of eight, and getXianQTypeSTR returns the
 * Chinese label for a code in that set, or "" for any other code.
 */
package com.dortevio.knowledge.domain.search.prac;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class QuestionUtil {

	public static void main(String[] args) {

	}
	private static final String TAG = QuestionUtil.class.getSimpleName();

	public static boolean isXianQType(int type){
		if(type==32 || type==33 || type==64 || type==48 || type==49 || type==50 || type==65 || type==66)
			return true;
		else
			return false;
	}
	
	/**
	 * Types 48 and 49 share the same label, so their labels cannot tell them apart.
	 */
	public static String getXianQTypeSTR(int type){
		if(!isXianQType(type))
			return "";
		else{
			String rs = null;
			switch (type) {
			case 32:
				rs = "连线题（竖排）";
				break;
			case 33:
				rs = "连线题（横排）";
				break;
			case 48:
				rs = "排序题";
				break;
			case 49:
				rs = "排序题";
				break;
			case 50:
				rs = "听力排序题";
				break;
			case 64:
				rs = "图片填颜色";
				break;
			case 65:
				rs = "图片填字符串";
				break;
			case 66:
				rs = "图片填图片";
				break;
			default:
				Log.e("know_error", TAG + "=====type error=====");
				break;
			}
			return rs;
		}
	}

	private static Map<Integer, String> qtypeMap = new HashMap<Integer, String>();
}
