/*
 * Collects question type codes. The three resource types re-export the PushContent values, so
 * comparing against either class gives the same result. The ET_ codes are further distinct string
 * values from 1 to 7.
 */
package com.dortevio.questionpush.data;

public class QuestionConstant {
	
	/**
	 * 样例资源
	 */
	public static final String TYPE_DEMO = PushContent.TYPE_DEMO;
	/**
	 * 普通资源
	 */
	public static final String TYPE_COMMON = PushContent.TYPE_COMMON;
	/**
	 * 网络资源
	 */
	public static final String TYPE_NET = PushContent.TYPE_NET;

	public static final String ET_KW_SAMPLE = "1";
	public static final String ET_KW_EXERCISE = "2";
	public static final String ET_KW_FINAL_SAMPLE = "3";
	public static final String ET_KW_FINAL_EXERCISE = "4";
	/**
	 * 易错题
	 */
	public static final String ET_EASY_WRONG = "5";
	/**
	 * 名校题
	 */
	public static final String ET_ELITE_SCHOOL = "6";
	public static final String ET_NOT_EXCELLENT = "7";
	
}
