/*
 * Fetches one page of courseware search results over HTTP and turns the JSON reply into Courseware
 * objects. A caller supplies the full link, for example one from CoursewareLink, and calls
 * search(). Only then does it read the paging counts and the list from the getters, which keep the
 * last reply's values until the next search. Items come from the keys array. Each item also
 * carries its related coursewares, which are built by a shorter mapping that stops at one level.
 */
package com.dortevio.exam.video.search;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursewareSearcher {
	private static final String tag = "CoursewareSearcher";
	
	public static final String sKeyKeys = "keys";
	public static final String sKeySize = "size";
	public static final String sKeyCount = "count";
	public static final String sKeyTotalCount = "totalCount";
	public static final String sKeyTotalPage = "totalPage";
	public static final String sKeyPageNo = "pageNo";
	
	/**
	 * Starts true, so every search logs the URL, the raw response and each parsed item until
	 * setDebug(false) is called.
	 */
	private boolean debug = true;

	
	private String link;

	/**
	 * Paging values are copied from the reply's top-level fields of the same names, and a missing
	 * field reads as 0 through optInt.
	 */
	private int size;
	private int count;
	private int totalCount;
	private int pageNo;
	private int totalPage;
	/**
	 * Null before the first search and after a failed one; otherwise it holds the items of the
	 * last reply, and the list can be empty.
	 */
	private ArrayList<Courseware> listCourseware;
	
	public CoursewareSearcher() {		
	}
	public CoursewareSearcher(final String link) {
		this.link = link;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	
	/**
	 * Returns true only when the reply parsed and yielded at least one item, so an empty page and
	 * a failed request both give false.
	 */
	public boolean search() {
		
		String url = link;
		
		String content = HttpSearcher.readContentFromGet(url);
		if (debug) {
			log("url = " + url);
			log("content = " + content);
		}
		// When the response is null or fails to parse, the paging counts from any earlier search
		// are left as they were. The list is cleared first, so search() then returns false.
		listCourseware = null;
		if (content != null) {
			try {
				JSONObject obj = new JSONObject(content);
				size = obj.optInt(sKeySize);
				count = obj.optInt(sKeyCount);
				totalCount = obj.optInt(sKeyTotalCount);
				totalPage = obj.optInt(sKeyTotalPage);
				pageNo = obj.optInt(sKeyPageNo);
				if (debug) {
					log(" size = " + size + " count = "+ count + " totalCount = " + totalCount + " totalPage = " + totalPage + " pageNo = " + pageNo);
				}
				// The counts are set before the items, so a reply with counts but no keys array
				// still updates them while the list stays null.
				listCourseware = getItem(obj, sKeyKeys);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (listCourseware != null && !listCourseware.isEmpty());
	}
	
	public int getSize() {
		return size;
	}
	public int getCount() {
		return count;
	}

	public int getTotalCount() {
		return totalCount;
	}
	
	public int getPageNo() {
		return pageNo;
	}
	public int getTotalPage() {
		return totalPage;
	}
	
	/**
	 * Returns the field itself, so a caller's changes to the list show up in later reads until the
	 * next search replaces it.
	 */
	public ArrayList<Courseware> getListCourseware() {
		return listCourseware;
	}
	
	/**
	 * Returns null when the key is absent or is not an array, and an empty list for an empty
	 * array.
	 */
	private ArrayList<Courseware> getItem(final JSONObject obj, final String key) {
		ArrayList<Courseware> list = null;
		JSONArray array = obj.optJSONArray(key);
		if (array != null) {
			list = new ArrayList<Courseware>();
			// One try covers the whole loop. An element that is not a JSON object, in the main
			// array or in relCoursewares, throws and ends the loop, and the items added before it
			// are still returned.
			try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				if (o != null) {
					Courseware courseware = new Courseware();
					courseware.setName(o.optString("name"));
					courseware.setId(o.optString("id"));
					courseware.setType(o.optString("type"));
					courseware.setFileName(o.optString("fileName"));
					courseware.setTerm(o.optString("term"));
					courseware.setSubject(o.optString("subject"));
					courseware.setGrade(o.optString("grade"));
					courseware.setPress(o.optString("press"));
					// Reply fields are renamed here: souraddr becomes the download URL, the
					// bok-prefixed fields become the cover and back cover, and sfileSize becomes
					// the size text.
					courseware.setDownloadUrl(o.optString("souraddr"));
					courseware.setCoverUrl(o.optString("bokcoverurl"));
					courseware.setBackCoverUrl(o.optString("bokbackcoverurl"));
					courseware.setMd5Code(o.optString("md5Code"));
					courseware.setTextfileSize(o.optString("sfileSize"));
					courseware.setSubjectID(o.optInt("subjectid"));
					courseware.setTermID(o.optInt("termid"));
					courseware.setGradeID(o.optInt("gradeid"));
					courseware.setBookEditionID(o.optInt("bokeditionid"));
					courseware.setUrl(o.optString("url"));
					courseware.setEduStageID(o.optInt("xueduanid"));
					courseware.setUpdateTime(o.optString("updateTime"));
					
					// A missing or empty relCoursewares array leaves the related coursewares unset
					// rather than set to an empty array.
					JSONArray rels = o.optJSONArray("relCoursewares");
					if (rels != null) {
						int len = rels.length();
						if (len > 0) {
							Courseware[] relCoursewares = new Courseware[len];
							for (int j = 0; j < len; j++) {
								Courseware  c = instance(rels.getJSONObject(j));
								relCoursewares[j] = c;
							}
							courseware.setRelCoursewares(relCoursewares);
						}
					}
					list.add(courseware);
					if (debug) {
						log("courseware = " + courseware);
					}
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Uses the same field mapping as getItem but reads no related coursewares, so relations go
	 * only one level deep; a null object gives null.
	 */
	private Courseware instance(JSONObject o) {
		Courseware courseware = null;
		if (o != null) {
			courseware = new Courseware();
			courseware.setName(o.optString("name"));
			courseware.setId(o.optString("id"));
			courseware.setType(o.optString("type"));
			courseware.setFileName(o.optString("fileName"));
			courseware.setTerm(o.optString("term"));
			courseware.setSubject(o.optString("subject"));
			courseware.setGrade(o.optString("grade"));
			courseware.setPress(o.optString("press"));
			courseware.setDownloadUrl(o.optString("souraddr"));
			courseware.setCoverUrl(o.optString("bokcoverurl"));
			courseware.setBackCoverUrl(o.optString("bokbackcoverurl"));
			courseware.setMd5Code(o.optString("md5Code"));
			courseware.setTextfileSize(o.optString("sfileSize"));
			courseware.setSubjectID(o.optInt("subjectid"));
			courseware.setTermID(o.optInt("termid"));
			courseware.setGradeID(o.optInt("gradeid"));
			courseware.setBookEditionID(o.optInt("bokeditionid"));
			courseware.setUrl(o.optString("url"));
			courseware.setEduStageID(o.optInt("xueduanid"));
			courseware.setUpdateTime(o.optString("updateTime"));
		}
		return courseware;
	}
	
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Both overloads write through PrintLog under the class tag, and the one-argument form uses
	 * level 1.
	 */
	protected static void log(final int level, final String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	protected static void log(final String msg) {
		log(1, msg);
	}
}
