/*
 * Holds one subject's mistake distribution: an overall percent plus per-error-cause details, kept
 * as both an array and a list.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

import java.util.List;

public class StatisticalInfo {

	public int subjectid;
	
	public String percent;//错题分布百分比
	
	public detail[] detail;
	
	public List<detail> detailList;
	
	public static class detail {
		
		public String errorcause;//错误原因
		
		public String ids;//错误数量
		
		public String percent;//百分比
		
		public String codes;//错误原因代号
	}
}
