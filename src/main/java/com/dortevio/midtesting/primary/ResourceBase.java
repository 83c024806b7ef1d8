/*
 * Base for file-backed resources. It provides lenient number parsing and logging under a
 * per-subclass tag, plus "path" as the definition type that subclasses compare against.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;

import java.io.Serializable;

public abstract class ResourceBase implements Serializable {

	private static final long serialVersionUID = 8766891357600143907L;
	
	protected static final String DEF_TYPE_PATH = "path";
	
	protected String tag;
	
	/**
	 * Rounds the float parse, so "2.5" gives 3, and null or malformed input gives 0.
	 */
	protected int getInt(String number){
		return Math.round(getFloat(number));
	}
	
	protected float getFloat(String number){
		float ret = 0;
		if (number != null) {
			try {
				ret = Float.parseFloat(number);
			} catch (Exception e) {}
		}
		return ret;
	}
	
	protected void log(int level, String text) {
		if (tag == null){
			tag = "ResourceBase";
		}
		PrintLog.printLog(tag, text, level);
	}
	
	protected void log(String text) {
		log(1, text);
	}
}
