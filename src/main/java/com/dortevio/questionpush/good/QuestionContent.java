/*
 * Rewrites question text that holds custom media and math tags into client markup, pointing each
 * encoded resource URL at a local file under a given directory, and then downloads those files.
 * The constructor does the rewrite and fills urlMap with URL to path pairs; start hands that map
 * to a DownloadManager. Results arrive through the inner FinishedListener, which records the final
 * text and passes it, with a success flag, to the listener set on this object. When there are no
 * URLs, start returns the text at once instead.
 */
package com.dortevio.questionpush.good;

import com.dortevio.exam.utils.Digest;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.questionpush.decode.IDecode;
import com.dortevio.questionpush.decode.QuestionDecode;
import com.dortevio.questionpush.net.DownloadManager;
import com.dortevio.questionpush.net.DownloadState;
import com.dortevio.questionpush.net.FileInfo;
import com.dortevio.questionpush.net.NetUtil;
import com.dortevio.util.FileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QuestionContent {
	private String content;
	private String questionCotent;

	public QuestionContent(String dir, String content) {
		// dir must be set before handleTag runs, because getPath reads it while tags are
		// rewritten.
		this.dir = dir;
		FileUtil.createDir(dir);
		boolean haveDms = true;

		String tmp = content;
		log(0, "haveDms = " + haveDms);
		this.content = handleTag(tmp);
	}

	public String getQuestionCotent() {
		return questionCotent;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Builds a new map with every key passed through NetUtil.encodeUrl and the same local path as
	 * its value; urlMap itself is not changed. If two keys encode to the same text, the last path
	 * seen is kept.
	 */
	public Map<String, String> getEncodeUrlMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for(String url : urlMap.keySet()) {
			map.put(NetUtil.encodeUrl(url), urlMap.get(url));
		}
		return map;
	}
	
	/**
	 * Returns the rewritten text at once when there is nothing to download, and null otherwise. In
	 * that case the text arrives later through the listener, and getQuestionCotent stays unset
	 * until the batch finishes.
	 */
	public String start() {
		boolean have = urlMap != null && urlMap.size() > 0;
		log("== hava urls: " + have);
		if (!have) {
			questionCotent = content;
			return questionCotent;
		}
		Set<String> set = urlMap.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Invalid URLs are dropped from urlMap through the key iterator, which removes the
			// whole entry; the rewritten text still names their local paths.
			if (!NetUtil.isUrlValid(key)) {
				it.remove();
			}
		}
		start = System.currentTimeMillis();
		dm = new DownloadManager(urlMap, false);
		// The listener is set before start: when every file is already there the batch can finish at once.
		dm.setOnAllDownloadFinishedListener(new FinishedListener(content));
		dm.start();
		return null;
	}

	public void stop() {
		if (dm != null) {
			dm.stop();
		}
	}

	/**
	 * Reports stop before start has created a download manager, which includes the case with no
	 * URLs.
	 */
	public DownloadState getState() {
		if (dm == null) {
			return DownloadState.stop;
		}
		return dm.getState();
	}

	/**
	 * File name is the MD5 of the URL plus everything from the last "." of its file part, without
	 * any query. Example: dir "/d" and url
	 * "img.png" give "/d/<md5>.png". The same URL therefore always maps to the same file.
	 */
	private String getPath(String url) {
		String tmp;
		if (dir.endsWith("/")) {
			tmp = dir;
		} else {
			tmp = dir + "/";
		}
		String path = tmp + Digest.digestMD5(url);
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// With no slash, lastIndexOf gives -1, so the whole name is kept.
		name = name.substring(name.lastIndexOf("/") + 1);
		int index = name.lastIndexOf(".");
		if (index >= 0) {
			path += name.substring(index);
		}
		return path;
	}
	
	/**
	 * Each pass of the loop replaces one tag pair and its inner text with generated markup, and
	 * the loop ends once no tag type has an opening tag followed by its close. urlMap is replaced
	 * with a new map on each call, and each decoded resource URL is stored with its local path.
	 * Frame or flash inner text that does not fit the expected layout is kept as is, but its tags
	 * are still removed.
	 */
	private String handleTag(String content) {
		String response = content;
		int index;
		int start;
		int end;
		String tagLeft;
		String tagEnd;
		String left;
		String right;
		String tmpCenter;
		Set<String> set;
		String key;
		
		urlMap = new HashMap<String, String>();
		// The two arrays must stay aligned: index i pairs an opening tag with its close, and array
		// order decides which type is handled first.
		String[] tagsStart = new String[] { TAG_IMG_L, TAG_VIDEO_L, TAG_SOUND_L, TAG_YYT_L,TAG_DMS_L, TAG_DMP_L,
				TAG_MATH_VER_L, TAG_MATH_CRO_L, TAG_MATH_EQU_L, TAG_FRAME_L, TAG_FLASH_L };
		String[] tagsEnd = new String[] { TAG_IMG_R, TAG_VIDEO_R, TAG_SOUND_R, TAG_YYT_R, TAG_DMS_R, TAG_DMP_R,
				TAG_MATH_VER_R , TAG_MATH_CRO_R, TAG_MATH_EQU_R , TAG_FRAME_R, TAG_FLASH_R};
		while (true) {
			index = -1;
			start = 0;
			end = 0;
			tagLeft = null;
			tagEnd = null;
			// Tag types are tried in array order, not text order. Only the first type whose
			// opening tag has a matching close is handled in a pass.
			for (int i = 0; i < tagsStart.length; i++) {
				int s = response.indexOf(tagsStart[i]);
				if (s < 0) {
					continue;
				}
				int e = response.indexOf(tagsEnd[i], s);
				if (e >= 0) {
					index = i;
					start = s;
					end = e;
					tagLeft = tagsStart[i];
					tagEnd = tagsEnd[i];
					
				} else {
					// 尝试匹配转义后的结束标签
					String tempTagEnd = tagsEnd[i].replace("</", "<\\/");
					e = response.indexOf(tempTagEnd, s);
					if(e >= 0) {
						index = i;
						start = s;
						end = e;
						tagLeft = tagsStart[i];
						tagEnd = tempTagEnd;
					}
					log(3, "error: cannot find the tag:" + tagsEnd[i] + " s = " + s);
				}

				// Stops at the first opening tag with a close. If neither close form exists, the
				// next tag type is tried.
				if (index >= 0) {
					break;
				}
			}

			if (index < 0) { // all tag have been handle
				break;
			}

			left = response.substring(0, start);
			// right skips whichever close form actually matched, which is one char longer when
			// escaped; that is why tagEnd holds that form.
			tmpCenter = response.substring(tagLeft.length() + start, end);
			right = response.substring(tagEnd.length() + end);
			if (tagLeft.equalsIgnoreCase(TAG_FRAME_L)) {
				// Fields are count, width and height, then one or more encoded URLs. For example,
				// 3;100;80;X;Y becomes <frames count="3" width="100" height="80" files="P1;P2"/>,
				// where P1 and P2 are the local paths of the decoded X and Y.
				String[] frameInfos = tmpCenter.split(";");
				if (frameInfos.length > 3) {
					StringBuilder result = new StringBuilder("<frames count=\"");
					for (int i = 0; i < frameInfos.length; i++) {
						String item = frameInfos[i];
						if (i == 0) {
							result.append(item).append("\" width=\"");
						} else if (i == 1) {
							result.append(item).append("\" height=\"");
						} else if (i == 2) {
							result.append(item).append("\" files=\"");
						} else {
							IDecode d = new QuestionDecode(item);
							String url = d.decode();
							String tmpPath = getPath(url);
							result.append(tmpPath); 
							if(i < frameInfos.length - 1) {
								result.append(";");
							} else {
								result.append("\"/>");
							}
							urlMap.put(url, tmpPath);
						}
					}
				
					tmpCenter = result.toString();
				} 
				
			} else if (tagLeft.equalsIgnoreCase(TAG_FLASH_L)) {
				// Needs exactly four comma parts: width, height, background URL and file URL. Both
				// URLs are decoded, stored in urlMap and written as local paths into a video
				// element.
				String[] flashInfos = tmpCenter.split(",");
				if (flashInfos.length == 4) {
					String width = flashInfos[0];
					String height = flashInfos[1];
					String bgUrl = flashInfos[2];
					String fileUrl = flashInfos[3];
					IDecode d = new QuestionDecode(bgUrl);
					bgUrl = d.decode();
					String tmpPath = getPath(bgUrl);
					urlMap.put(bgUrl, tmpPath);
					IDecode d1 = new QuestionDecode(fileUrl);
					fileUrl = d1.decode();
					String tmpPathFile = getPath(fileUrl);
					urlMap.put(fileUrl, tmpPathFile);
					tmpCenter = "<video width=\"" + width + "\" height=\"" + height + "\" bg=\"" + tmpPath + "\" src=\"" + tmpPathFile + "\"/>";
				} 
			} else if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L) || tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L) 
					|| tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) {
				// Math content is wrapped without decoding: vermath becomes media type 4, and
				// cromath and equation become type 5.
				if (tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) {
					tmpCenter = "<media type=\"4\" content=\"" + tmpCenter + "\"/>";
					
				} else if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L) || tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L)) {
					tmpCenter = "<media type=\"5\" content=\"" + tmpCenter + "\"/>";
				}
			} else {
				// The remaining tags each hold one encoded URL. If decoding fails, the inner text
				// comes back unchanged and is used as the URL itself. A repeated URL reuses the
				// stored path, taken from the first key in map order that equals it ignoring case,
				// so it adds no new entry.
				IDecode d = new QuestionDecode(tmpCenter);
				String url = d.decode();
				String tmpPath = getPath(url);
				if (urlMap.containsKey(url)) {
					set = urlMap.keySet();
					Iterator<String> iterator = set.iterator();
					while (iterator.hasNext()) {
						key = iterator.next();
						if (key != null && key.equalsIgnoreCase(url)) {
							tmpPath = urlMap.get(key);
							break;
						}
					}
				} else {
					urlMap.put(url, tmpPath);
				}
				if (tagLeft.equalsIgnoreCase(TAG_IMG_L)) {
					tmpCenter = "<img src=\"" + tmpPath + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_VIDEO_L)) {
					tmpCenter = "<video src=\"" + tmpPath + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_SOUND_L)) {
					tmpCenter = "<sound src=\"" + tmpPath + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_YYT_L)) {
					tmpCenter = "<media type=\"1\" path=\"" + tmpPath + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_DMS_L)) {
					tmpCenter = "<media type=\"2\" path=\"" + tmpPath + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_DMP_L)) {
					tmpCenter = "<media type=\"3\" path=\"" + tmpPath + "\"/>";
				}
			}
			// Every double quote in the replacement, whether generated or from the inner text,
			// becomes backslash-quote; the text to the left and right of the pair is not changed
			// here.
			tmpCenter = tmpCenter.replace("\"", "\\\"");
			response = left + tmpCenter + right;
		}
		
		return response;
	}
	
	private String dir;
	private DownloadManager dm;
	private long start;
	/**
	 * Maps each decoded resource URL to its local path; handleTag rebuilds it and start prunes it.
	 */
	Map<String, String> urlMap; 
	private final static String TAG_IMG_L = "{{";
	private final static String TAG_IMG_R = "}}";
	private final static String TAG_VIDEO_L = "<视频>";
	private final static String TAG_VIDEO_R = "</视频>";
	private final static String TAG_SOUND_L = "<sound>";
	private final static String TAG_SOUND_R = "</sound>";
	private final static String TAG_YYT_L = "<yyt>";
	private final static String TAG_YYT_R = "</yyt>";
	private final static String TAG_DMS_L = "<dms>";
	private final static String TAG_DMS_R = "</dms>";
	private final static String TAG_DMP_L = "<dmp>";
	private final static String TAG_DMP_R = "</dmp>";
	private final static String TAG_MATH_VER_L = "<vermath>";
	private final static String TAG_MATH_VER_R = "</vermath>";
	private final static String TAG_MATH_CRO_L = "<cromath>";
	private final static String TAG_MATH_CRO_R = "</cromath>";
	private final static String TAG_MATH_EQU_L = "<equation>";
	private final static String TAG_MATH_EQU_R = "</equation>";
	private final static String TAG_FRAME_L = "<frame>";
	private final static String TAG_FRAME_R = "</frame>";
	private final static String TAG_FLASH_L = "<flash>";
	private final static String TAG_FLASH_R = "</flash>";

	/**
	 * Read only when the downloads finish, so it only has to be set before then; if it is null,
	 * the result can only be read through getQuestionCotent.
	 */
	OnAllDownloadFinishedListener onAllDownloadFinishedListener;
	
	public void setOnAllDownloadFinishedListener(OnAllDownloadFinishedListener onAllDownloadFinishedListener) {
		this.onAllDownloadFinishedListener = onAllDownloadFinishedListener;
	}

	public interface OnAllDownloadFinishedListener {
		void OnAllDownloadFinished(String content, boolean success);
	}

	class FinishedListener implements DownloadManager.OnAllDownloadFinishedListener {
		private String content;

		public FinishedListener(String content) {
			this.content = content;
		}

		@Override
		public void onAllDownloadFinished(Map<String, FileInfo> data) {
			// A null map is how the downloader reports a failure. The first failed file ends the
			// loop, so later successful files are not given execute rights.
			boolean success = data != null;
			if (data != null) {
				Set<String> set = data.keySet();
				for (String url : set) {
					FileInfo info = data.get(url);
					log(" info = " + info);
					if (!info.isSuccess()) {
						success = false;
						break;
					} else {
						String path = info.getPath();
						FileUtil.setRXMode(path);
					}
				}
			}
			log(" success = " + success);
			// The text captured at start is published whether or not the downloads succeeded, so
			// callers must check the flag.
			questionCotent = content;
			if (onAllDownloadFinishedListener != null) {
				onAllDownloadFinishedListener.OnAllDownloadFinished(questionCotent, success);
			}
		}
	}

	protected static final String tag = "QuestionContent";
	protected static void log(int level, String msg){
		PrintLog.printLog(tag, msg, level);
	}
	protected static void log(String msg){
		log(1, msg);
	}
	
}
