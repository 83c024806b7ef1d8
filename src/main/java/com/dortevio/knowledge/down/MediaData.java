/*
 * Holds one media record read from a JSON object: paging counters (size, count, totals, page
 * number and page count) and source fields such as id, address strings, video id, size and file
 * name. Each field is read in its own try block, so a bad key skips only that field and the rest
 * are still read.
 */
package com.dortevio.knowledge.down;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MediaData {
	public int size;
	public int count;
	public int totalCount;
	public int totalRecords;
	public int pageNo;
	public int totalPage;
	
	public int sourid;
	public String videoaddr;
	public String hdvs_name;
	public int olvvideoid;
	public String aviaddr;
	public long soursize;
	public String filename;
	
	// 缺失或类型不符的字段保持默认值
	public MediaData(JSONObject data) {
		try {
			size = data.getInt("size");
		} catch (JSONException e) {
		}
		try {
			count = data.getInt("count");
		} catch (JSONException e) {
		}
		try {
			totalCount = data.getInt("totalCount");
		} catch (JSONException e) {
		}
		try {
			totalRecords = data.getInt("totalRecords");
		} catch (JSONException e) {
		}
		try {
			pageNo = data.getInt("pageNo");
		} catch (JSONException e) {
		}
		try {
			totalPage = data.getInt("totalPage");
		} catch (JSONException e) {
		}
		try {
			sourid = data.getInt("sourid");
		} catch (JSONException e) {
		}
		try {
			videoaddr = data.getString("videoaddr");
		} catch (JSONException e) {
		}
		try {
			hdvs_name = data.getString("hdvs_name");
		} catch (JSONException e) {
		}
		try {
			olvvideoid = data.getInt("olvvideoid");
		} catch (JSONException e) {
		}
		try {
			aviaddr = data.getString("aviaddr");
		} catch (JSONException e) {
		}
		try {
			// soursize is read with getLong, so sizes beyond the int range are kept.
			soursize = data.getLong("soursize");
		} catch (JSONException e) {
		}
		try {
			filename = data.getString("filename");
		} catch (JSONException e) {
		}
	}
	
	@Override
	public String toString() {
		// Joins every field as name:value pairs separated by commas. Unset string fields print as
		// null.
		String str = "size:" + size + ",count:" + count + ",totalCount:" + totalCount +
				",totalRecords:" + totalRecords + ",pageNo:" + pageNo + ",totalPage:" + totalPage +
				",sourid:" + sourid + ",videoaddr:" + videoaddr + ",hdvs_name:" + hdvs_name + ",olvvideoid:" + olvvideoid +
				",aviaddr:" + aviaddr + ",soursize:" + soursize + ",filename:" + filename;
		return str;
	}
}
