/*
 * Per-subject tally of total, right, error and accuracy counts; subjectid defaults to "-1".
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

public class QuestionInfoForSubject {
	
	public int total=0;
	
	public int accuracy=0;
	
	public int right=0;
	
	public String subjectid = "-1"; //科目(语数英)
	
	public int error = 0;
	
}
