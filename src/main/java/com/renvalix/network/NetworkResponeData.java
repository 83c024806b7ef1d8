/*
 * Holds the outcome of one network request: a result code from the constants below, a payload
 * stored with the class it was filed under, and an optional tag that lets a caller match a
 * response to the request that produced it. isHtmlData is a standalone check for text that begins
 * with an HTML doctype.
 */
package com.renvalix.network;

public class NetworkResponeData {

	public static final int RESULT_CODE_SUCCESFUL = 0x00;
	public static final int RESULT_CODE_FAIL = 0x80;
	public static final int RESULT_CODE_TIMEOUT = 0x81;
	public static final int RESULT_CODE_FORMAT_ERROR = 0x82;
	public static final int RESULT_CODE_NETWORK_FORCE_PUSH = 0x84;
	
	private int resultCode = 0;
	
	private Object resultData;
	protected Class<?> dataType;
	private Object resultTag = null;
	
	public void setResultData(Class<?> dataType, Object resultData) {
		this.resultData = resultData;
		this.dataType = dataType;
	}
	
	/**
	 * Returns the payload only when the requested class equals the stored one exactly, so asking
	 * for a supertype or interface gives null; setResultData must run first, because a null
	 * dataType makes the equals call throw.
	 */
	public Object getResultData(Class<?> dataType) {
		if (this.dataType.equals(dataType)) {
			return resultData;
		}
		return null;
	}

	public void setResultTag(Object i) {
		resultTag = i;
	}
	
	/**
	 * Two null tags count as a match, while a null and a non-null tag never do.
	 */
	public boolean isThisResult(Object i) {
		boolean rstus = false;
		if (i == null && resultTag == null) {
			rstus = true;
		} else if (i != null && resultTag != null && i.equals(resultTag)) {
			rstus = true;
		}
		
		return rstus;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public int getResultCode() {
		return resultCode;
	}

	public static boolean isHtmlData(String html) {
		if (html != null) {
			// The check is case-sensitive and exact, so a lowercase doctype or leading whitespace
			// returns false.
			return html.startsWith("<!DOCTYPE html>");
		}
		return false;
	}
	
}
