/*
 * Plain holder of per-knowledge-point counts, with zero-initialised totals and accuracy.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

public class StatisticalKnowlegeInfo {

	public String kpointid;
	
	public int total=0;
	
	public int accuracy=0;
	
	public int right=0;
	
	public String kpointname;//重点难点名称
}
