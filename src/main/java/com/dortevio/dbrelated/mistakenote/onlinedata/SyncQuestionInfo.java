/*
 * Plain holder pairing a question code and numeric question id with a timestamp string.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

public class SyncQuestionInfo {

	
	/** 题号 **/
	public String questionCode;

	/** 时间戳 **/
	public String time;
	
	
	/** 题号ID **/
	public long questionId;

}
