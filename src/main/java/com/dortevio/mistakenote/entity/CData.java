/*
 * Holds four string fields, each with a plain setter and getter and no checks, so null or empty
 * values are stored and returned unchanged.
 */
package com.dortevio.mistakenote.entity;

public class CData
{

	/**
	 * Accessor names repeat the field spellings exactly, as in setC_paramters and
	 * getC_succes_code.
	 */
	private String c_paramters;
	private String c_name_key;
	private String c_succes_code;
	private String c_domain;
	
	public void setC_paramters(String c_paramters) {
		this.c_paramters = c_paramters;
	}
	public String getC_paramters() {
		return c_paramters;
	}
	public void setC_name_key(String c_name_key) {
		this.c_name_key = c_name_key;
	}
	public String getC_name_key() {
		return c_name_key;
	}
	public void setC_succes_code(String c_succes_code) {
		this.c_succes_code = c_succes_code;
	}
	public String getC_succes_code() {
		return c_succes_code;
	}
	public void setC_domain(String c_domain) {
		this.c_domain = c_domain;
	}
	public String getC_domain() {
		return c_domain;
	}
	
}
