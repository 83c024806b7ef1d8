/*
 * Fetches a courseware search result over HTTP and parses its JSON into paging counts and a list
 * of Courseware objects. A caller builds the searcher with a URL string, calls search(), and then
 * reads the counts and getListCourseware(). The getters return whatever the last search() left
 * behind. search() reads the body through HttpSearcher, stores the top-level integers, and hands
 * the "keys" array to getItem. getItem builds one Courseware per element and, through instance,
 * one for each entry of that element's relCoursewares array. The debug flag starts true and logs
 * the URL, the body and each parsed item through PrintLog.
 */
package com.dortevio.search;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
输入http link
字符串链接
 */
public class CoursewareSearcher {

	/**
	 * JSON keys read from the top level of the response; sKeyKeys names the array of courseware
	 * entries.
	 */
	public static final String sKeySize            = "size";
	public static final String sKeyCount           = "count";
	public static final String sKeyTotalCount      = "totalCount";
	public static final String sKeyTotalPage       = "totalPage";
	public static final String sKeyPageNo          = "pageNo";
	public static final String sKeyKeys            = "keys";
	
	private static final String tag = "CoursewareSearcher";
	
	/**
	 每页数量
	 */
	private int size;
	
	/**
	 当前页数量
	 */
	private int count;
	
	/**
	 总数量
	 */
	private int totalCount;
	
	/**
	 总页数
	 */
	private int totalPage;
	
	/**
	 当前页
	 */
	private int pageNo;
	
	/**
	 * 的到的列表
	 */
	private ArrayList<Courseware> listCourseware;
	
	/**
	 * Starts true, so every search logs the full response body until setDebug(false) is called.
	 */
	private boolean debug = true;
	
	private String link;
	
	/**
	根据从ILink获得到的link，设置要请求的连接
	@param link 要请求的连接
	*/
	public CoursewareSearcher(String link) {
		this.link = link;
	}
	
	/**
	 得到设置的要请求的连接
	 @return 要请求的连接
	 */
	public String getLink() {
		return this.link;
	}
	
	/**
	设置要请求的连接
	@param link 要请求的连接
	*/
	public void setLink(String link) {
		this.link = link;
	}
	
	/**
	用设置的连接，请求网络得到结果
	@return 请求网络结果是否成功
	*/
	public boolean search() {
		
		String url = this.link;
		
		// When HttpSearcher returns null, parsing is skipped entirely and search() ends up
		// returning false.
		String content = HttpSearcher.readContentFromGet(url);	
		if (debug) {
			log("url = " + url);
			log("content = " + content);
		}
		
		
		// Only the list is reset before parsing. On null content or a JSON error, the counts keep
		// the previous search's values, and the check below finds no list.
		this.listCourseware = null;
		if (content != null) {
			try {
				JSONObject obj = new JSONObject(content);
				
				// optInt yields 0 for a missing or non-numeric key, so a response without pageNo
				// reports page 0 rather than failing.
				this.size = obj.optInt(sKeySize);
				this.count = obj.optInt(sKeyCount);
				this.totalCount = obj.optInt(sKeyTotalCount);
				this.totalPage = obj.optInt(sKeyTotalPage);
				this.pageNo = obj.optInt(sKeyPageNo);
				if (debug) {
					log(" size = " + this.size + " count = " + this.count
							+ " totalCount = " + this.totalCount
							+ " totalPage = " + this.totalPage
							+ " pageNo = " + this.pageNo);
				}
				
				// A missing "keys" array gives a null list, which search() reports as false.
				this.listCourseware = getItem(obj, CoursewareSearcher.sKeyKeys);
				
			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, because optInt does not throw
				// and getItem catches its own errors.
				e.printStackTrace();
			}
		}
		
		// True only when at least one item was parsed; an empty "keys" array returns false even
		// though the counts were updated.
		boolean value = false;
		if (this.listCourseware != null && ! this.listCourseware.isEmpty()) {
			value = true;
		}
		return value;
		
	}

	/**
	得到每页数量
	@return 每页数量
	*/
	public int getSize() {
		return size;
	}

	/**
	得到当前页面数量
	@return 当前页面数量
	*/
	public int getCount() {
		return count;
	}

	/**
	得到搜索到的总数量
	@return 搜索到的总数量
	*/
	public int getTotalCount() {
		return totalCount;
	}
	
	/**
	得到当页数
	@return 当页数
	*/
	public int getPageNo() {
		return pageNo;
	}

	/**
	得到总页数
	@return 总页数
	*/
	public int getTotalPage() {
		return totalPage;
	}

	/**
	得到搜索的到的课件列表
	@return 搜索的到的课件列表
	*/
	public ArrayList<Courseware> getListCourseware() {
		// Returns the field itself: null after a failed search, otherwise the list the last search
		// built.
		return listCourseware;
	}
	
	/**
	根据json的key，得到对意的列表
	@param obj json对象
	@param key
	@return 列表
	*/
	private ArrayList<Courseware> getItem(JSONObject obj, String key) {
		// Returns null when the key is absent, otherwise a list that may be empty.
		ArrayList<Courseware> list = null;
		
		JSONArray array = obj.optJSONArray(key);
		if (array != null) {
			list = new ArrayList<Courseware>();
			try {
				for (int i = 0; i < array.length(); i ++) {
					// getJSONObject throws for a non-object element; the catch below then ends the
					// loop, and items added before it are kept.
					JSONObject o = array.getJSONObject(i);
					if (o != null) {
						Courseware courseware = new Courseware();
						// optString and optInt fill in defaults for missing fields instead of
						// throwing, so a sparse entry still yields a Courseware.
						courseware.setName(o.optString("name"));
						courseware.setId(o.optString("id"));
						courseware.setType(o.optString("type"));
						courseware.setFileName(o.optString("fileName"));
						courseware.setTerm(o.optString("term"));
						courseware.setSubject(o.optString("subject"));
						courseware.setGrade(o.optString("grade"));
						courseware.setPress(o.optString("press"));
						
						// The server field names differ from the setters here: souraddr feeds the
						// download URL, and the bokcoverurl pair feeds the cover images.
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
						
						// Related entries are built with instance(), which copies the same fields
						// but reads no relCoursewares of its own, so nesting stops at one level.
						JSONArray rels = o.optJSONArray("relCoursewares");
						if (rels != null) {
							int len = rels.length();
							// An absent or empty relCoursewares array leaves the related field
							// unset rather than setting an empty array.
							if (len > 0) {
								Courseware[] relCoursewares = new Courseware[len];
								for (int j = 0; j < len; j ++) {
									// A non-object element throws here as well, which abandons the
									// outer loop and drops the current item, since list.add has
									// not run yet.
									Courseware c = instance(rels.getJSONObject(j));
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
	 * Builds a related Courseware from the same field set as getItem, and returns null for a null
	 * object.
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


	/*
	  只用于调试使用
	*/
	public boolean isDebug() {
		return debug;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * The single-argument overload below always logs at level 1.
	 */
	protected static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}
	
	protected static void log(String msg) {
		log(1, msg);
	}
}
