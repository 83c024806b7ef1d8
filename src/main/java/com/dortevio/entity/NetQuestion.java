/*
 * Builds a list of question objects from a JSON array of question records and rewrites the markup
 * in their text fields. While each record is parsed, filter replaces tag pairs with cache-path
 * HTML or media elements and registers each referenced URL in urlMap under a generated file name,
 * so all of that work happens inside the constructor. A second list holds, for each top-level
 * question, whether its hasRecord flag is non-zero. startDownLoad is meant to run after
 * construction: it fetches every urlMap entry on a background thread and calls the listener from
 * setOnAllFinishListener once the finish count reaches the map size.
 */
package com.dortevio.entity;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.BaseDefine;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.CodeUtil;
import com.dortevio.util.DownLoadUtil;
import com.dortevio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetQuestion implements IQuestion {
	/**
	 * Left/right delimiter pairs handled by filter; each pair is processed in the fixed order set
	 * by filterTag.
	 */
	private static final String TAG_IMG_R = "}}";

	private static final String TAG_IMG_L = "{{";

	private static final String TAG_FRAME_L = "<frame>";

	private static final String TAG_FRAME_R = "</frame>";

	private static final String TAG_DMS_L = "<dms>";

	private static final String TAG_DMS_R = "</dms>";

	private static final String TAG_DMP_L = "<dmp>";

	private static final String TAG_DMP_R = "</dmp>";

	private static final String TAG_MATH_VER_L = "<vermath>";

	private static final String TAG_MATH_VER_R = "</vermath>";

	private static final String TAG_MATH_CRO_L = "<cromath>";

	private static final String TAG_MATH_CRO_R = "</cromath>";

	private static final String TAG_MATH_EQU_L = "<equation>";

	private static final String TAG_MATH_EQU_R = "</equation>";

	private static final String TAG_VIDEO_L = "<视频>";

	private static final String TAG_VIDEO_R = "</视频>";

	private static final String TAG_SOUND_L = "<sound>";

	private static final String TAG_SOUND_R = "</sound>";

	private static final String TAG_YYT_L = "<yyt>";

	private static final String TAG_YYT_R = "</yyt>";

	private static final String TAG_FLASH_L = "<flash>";

	private static final String TAG_FLASH_R = "</flash>";

	/**
	 * The right delimiter is the closing quote plus bracket, so the text between the pair is the
	 * raw src value.
	 */
	private static final String TAG_HTTP_IMAGE_L = "<img src=\"";

	private static final String TAG_HTTP_IMAGE_R = "\">";

	/**
	 * One entry per top-level question that parsed to a non-null object; stays null when the input
	 * array is null or empty, which getCount reports as 0.
	 */
	private ArrayList<PaperContent.Question> list;
	/**
	 * Gets one entry per question in list; a multi question keeps only its own entry, not those of
	 * its children.
	 */
	private ArrayList<Boolean> listHaveRecrod;

	/**
	 * Maps a cache file name to its download URL; filled by filter during construction and read by
	 * startDownLoad.
	 */
	private final HashMap<String, String> urlMap = new HashMap<String, String>();

	public NetQuestion(JSONArray quests) {
		super();
		if (quests != null && quests.length() > 0) {
			list = new ArrayList<PaperContent.Question>();
			listHaveRecrod = new ArrayList<Boolean>();
			for (int i = 0; i < quests.length(); i++) {
				JSONObject content = null;
				try {
					// On failure content stays null, buildQuestion returns null, and the entry is
					// skipped without adding a record flag.
					content = quests.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PaperContent.Question quet = buildQuestion(content);
				if (quet != null)
					list.add(quet);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public PaperContent.Question getQuestion(int index) {
		return index >= 0 && index < getCount() ? list.get(index) : null;
	}

	@Override
	public Object getQuestioInfo(int index) {
		// Indexes line up with list because each top-level question leaves exactly one flag;
		// out-of-range positions give Boolean false.
		return index >= 0 && index < getCount() ? listHaveRecrod.get(index)
				: false;
	}

	@Override
	public int getIndexById(String id) {
		// TODO add impl
		return 0;
	}

	/**
	 * Returns null for a null object. A multi question is built when both childs and
	 * childQuestions are non-empty and childs is not "0", for example childs "3".
	 */
	private PaperContent.Question buildQuestion(JSONObject jsonObj) {
		PaperContent.Question q = null;
		if (jsonObj == null)
			return q;
		try {
			boolean isMultiQuest = false; // 判断是单个还是多个题目
			if (!StringUtil.isEmpty(jsonObj.optString("childs"))
					&& !StringUtil.isEmpty(jsonObj.optString("childQuestions"))) {
				isMultiQuest = !"0".equalsIgnoreCase(jsonObj.optString("childs",
						"0"));
			}
			if (isMultiQuest) {
				q = new PaperContent.MultiQuestion();
				q.type = jsonObj.optInt("codetype", 0x80);
				String intro = jsonObj.optString("intro");
				intro = filterTag(intro);
				q.intro = StringUtil.isEmpty(intro) ? "" : intro;
				String question = jsonObj.optString("question");
				question = filterTag(question);
				q.question = StringUtil.isEmpty(question) ? "" : question;
				int childs = jsonObj.getInt("childs");
				// The array is sized by childs, so if childQuestions holds fewer objects the
				// trailing slots stay null; extra objects beyond childs are ignored.
				PaperContent.SingleQuestion[] sq = new PaperContent.SingleQuestion[childs];
				JSONArray arr = jsonObj.getJSONArray("childQuestions");
				// Each child parse appends its own flag; the size taken here lets the next step
				// discard exactly those child flags, leaving one flag for the whole multi
				// question.
				int recordCount = listHaveRecrod.size();
				for (int i = 0; i < arr.length() && i < childs; i++) {
					JSONObject item = (JSONObject) arr.get(i);
					// 将json子题解析
					sq[i] = buildSingleQuestion(item);
				}
				listHaveRecrod.subList(recordCount, listHaveRecrod.size()).clear();
				((PaperContent.MultiQuestion) q).questions = sq;
				((PaperContent.MultiQuestion) q).examType = jsonObj.optString("sourceType");
				q.countStudied = jsonObj.optString("study_count");
				boolean userRecord = jsonObj.optInt("hasRecord", 0) != 0;
				listHaveRecrod.add(userRecord);
			} else {
				// single question
				q = buildSingleQuestion(jsonObj);
			}
		} catch (JSONException e) {
			// A JSONException, for example a childs value that is not an int, leaves q as null or
			// as a partly filled MultiQuestion, and that object is still returned.
			e.printStackTrace();
		}

		return q;
	}

	/**
	 * Every text field goes through filterTag, and an empty result is stored as ""; score,
	 * kpnames, kpids, id and difficultyid are copied without tag filtering. The method always
	 * appends one flag to listHaveRecrod, which callers rely on for index alignment.
	 */
	private PaperContent.SingleQuestion buildSingleQuestion(JSONObject item) {
		PaperContent.SingleQuestion sq = new PaperContent.SingleQuestion();
		sq.type = item.optInt("codetype", 0x80);
		if (sq.type == 0x99) { // codetype为153时按152处理
			sq.type = 0x98;
		}
		String intro = item.optString("intro");
		intro = filterTag(intro);

		sq.intro = StringUtil.isEmpty(intro) ? "" : intro;
		String question = item.optString("question");
		question = filterTag(question);
		sq.question = StringUtil.isEmpty(question) ? "" : question;
		String options = item.optString("options");
		options = filterTag(options);
		sq.options = StringUtil.isEmpty(options) ? "" : options;
		String blank = item.optString("blank");
		blank = filterTag(blank);
		sq.blank = StringUtil.isEmpty(blank) ? "" : blank;
		String answer = item.optString("answer");
		answer = filterTag(answer);
		sq.answer = StringUtil.isEmpty(answer) ? "" : answer;
		String dispAnser = item.optString("dispAnswer");
		dispAnser = filterTag(dispAnser);
		sq.dispAnswer = StringUtil.isEmpty(dispAnser) ? "" : dispAnser;
		String analyse = item.optString("analyse");
		analyse = filterTag(analyse);
		sq.analyse = StringUtil.isEmpty(analyse) ? "" : analyse;
		String tmpstr = item.optString("score");
		sq.score = StringUtil.isEmpty(tmpstr) ? "" : tmpstr;
		tmpstr = item.optString("kpnames");
		sq.kws = StringUtil.isEmpty(tmpstr) ? "" : tmpstr;
		tmpstr = item.optString("kpids");
		sq.knowledgeNameID = StringUtil.isEmpty(tmpstr) ? "" : tmpstr;
		tmpstr = item.optString("id");
		sq.ID = StringUtil.isEmpty(tmpstr) ? "" : tmpstr;
		tmpstr = item.optString("difficultyid");
		sq.level = StringUtil.isEmpty(tmpstr) ? "" : tmpstr;
		sq.examType = item.optString("sourceType");
		sq.countStudied = item.optString("study_count");
		// 判断是否有学习记录
		boolean userRecord = item.optInt("hasRecord", 0) != 0;
		listHaveRecrod.add(userRecord);
		return sq;
	}

	/**
	 * Null or empty input is returned unchanged. Each later pass sees the output of the earlier
	 * ones, so markup produced by one pass can be matched by a later pair.
	 */
	private String filterTag(String info) {
		if (info == null || info.isEmpty())
			return info;
		info = filter(info, TAG_IMG_L, TAG_IMG_R);
		info = filter(info, TAG_VIDEO_L, TAG_VIDEO_R);
		info = filter(info, TAG_SOUND_L, TAG_SOUND_R);
		info = filter(info, TAG_YYT_L, TAG_YYT_R);
		info = filter(info, TAG_DMS_L, TAG_DMS_R);
		info = filter(info, TAG_DMP_L, TAG_DMP_R);
		info = filter(info, TAG_MATH_VER_L, TAG_MATH_VER_R);
		info = filter(info, TAG_MATH_CRO_L, TAG_MATH_CRO_R);
		info = filter(info, TAG_MATH_EQU_L, TAG_MATH_EQU_R);
		info = filter(info, TAG_FRAME_L, TAG_FRAME_R);
		info = filter(info, TAG_FLASH_L, TAG_FLASH_R);
		info = filter(info, TAG_HTTP_IMAGE_L, TAG_HTTP_IMAGE_R);
		return info;
	}

	/**
	 * Worked example with {{ }}: for "a{{X}}b", left is "a", between is "X", right is "b", and the
	 * result is left + rewritten between + right.
	 */
	private String filter(String info, String tagLeft, String tagRight) {
		// Each pass replaces the first left tag through the first right tag after it, tags
		// included; the loop ends once no right tag follows a left tag.
		while (info.contains(tagLeft) && info.indexOf(tagRight,
				info.indexOf(tagLeft) + tagLeft.length()) >= 0) {
			int end = info.indexOf(tagRight, info.indexOf(tagLeft) + tagLeft.length());
			String left = info.substring(0, info.indexOf(tagLeft));
			String right = info.substring(end
					+ (tagRight.length()));

			String between = info.substring(
					(info.indexOf(tagLeft) + (tagLeft.length())),
					end);
			// Frame content is split on ';'. Fields after the third are decrypted and registered
			// for download, while the inner text itself is kept as the replacement.
			if (tagLeft.equalsIgnoreCase(TAG_FRAME_L)) { // 当标签为<frame></frame>时
				String[] splits = between.split(";");
				if (splits.length > 3) {
					for (int i = 0; i < splits.length; i++) {
						String url = splits[i];
						if (i == 0 || i == 1 || i == 2)
							continue;

						try {
							url = decryptUrl(url);
						} catch (Exception e) {
							e.printStackTrace();
							// If any decryption fails, the whole frame text is replaced by an
							// empty string.
							between = "";
							break;
						}
						String name = "";
						try {
							// The key is the current map size followed by the last path segment,
							// for example size 2 and ".../a.png" give "2a.png", so later files
							// with the same name get distinct keys.
							name = urlMap.size()
									+ url.substring(url.lastIndexOf("/") + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						urlMap.put(name, url);
					}
				}
			} else if (tagLeft.equalsIgnoreCase(TAG_FLASH_L)) { // 当标签为<flash></flash>时
				String[] splits = between.split(",");
				// Any other field count leaves between unchanged, so only the tags are removed.
				if (splits.length == 4) {
					// 固定为4个：flash宽，flash高，flash的背景url，flash文件url
					// <flash>600,450,url,urlFlash</flash>
					String width = splits[0];
					String height = splits[1];
					String urlBg = splits[2];
					String urlFlash = splits[3];
					try {
						urlBg = decryptUrl(urlBg);
					} catch (Exception e) {
						// If decryption fails, the raw field is used as the URL.
						e.printStackTrace();

					}
					String name = "";
					try {
						name = urlMap.size()
								+ urlBg.substring(urlBg.lastIndexOf("/1"));
					} catch (Exception e) {
						e.printStackTrace();
						info = left + right;
						continue;
					}
					urlMap.put(name, urlBg);

					try {
						urlFlash = decryptUrl(urlFlash);
					} catch (Exception e) {
						e.printStackTrace();
						info = left + right;
						continue;
					}
					String nameFlash = "";
					try {
						nameFlash = urlMap.size()
								+ urlFlash
										.substring(urlFlash.lastIndexOf("/1"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					urlMap.put(nameFlash, urlFlash);

					// Both files are referenced through BaseDefine.CACHE_PATH plus the generated
					// keys, which matches where startDownLoad saves them.
					between = "<video width=\"" + width + "\" height=\"" + height
							+ "\" bg=\"" + BaseDefine.CACHE_PATH + name
							+ "\" src=\"" + BaseDefine.CACHE_PATH + nameFlash
							+ "\"" + "/>";
				}
			} else if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L)
					|| tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L)
					|| tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) { // 当标签为公式时,不用下载
				// Formula content is wrapped without decryption or download: vermath becomes media
				// type 4, and cromath or equation becomes type 5.
				if (tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) {
					between = "<media type=\"" + 4 + "\" content=\"" + between
							+ "\"" + "/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L)
						|| tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L)) {
					between = "<media type=\"" + 5 + "\" content=\"" + between
							+ "\"" + "/>";
				}
			} else if (tagLeft.equalsIgnoreCase(TAG_HTTP_IMAGE_L)) {
				// Without "https" in it, the src value is kept as plain text and the tags are
				// dropped. URLs here are used as-is, without decryption.
				if (between.contains("https")) {
					String url = between;
					String name = "";
					try {
						name = urlMap.size()
								+ url.substring(url.lastIndexOf("/") + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A URL that is already registered reuses its existing key, so the same file
					// is not queued twice.
					if (urlMap.containsValue(url)) {
						for (Map.Entry<String, String> entry : urlMap
								.entrySet()) {
							String key = entry.getKey();
							String value = entry.getValue();
							if (!TextUtils.isEmpty(value)
									&& value.equalsIgnoreCase(url)) {
								name = key;
								break;
							}
						}
					} else
						urlMap.put(name, url);
					between = "<img src=\"" + BaseDefine.CACHE_PATH + name
							+ "\"/>";
				}
			} else {
				// Covers the {{ }}, video, sound, yyt, dms and dmp pairs, whose content is an
				// encrypted URL.
				String url = "";
				try {
					url = decryptUrl(between);

				} catch (Exception e) {
					e.printStackTrace();
					// If decryption fails, the whole tagged element is removed from info.
					info = left + right;
					continue;
				}
				String name = "";
				try {
					name = urlMap.size()
							+ url.substring(url.lastIndexOf("/") + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (urlMap.containsValue(url)) {
					for (Map.Entry<String, String> entry : urlMap.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						if (!TextUtils.isEmpty(value)
								&& value.equalsIgnoreCase(url)) {
							name = key;
							break;
						}
					}
				} else
					urlMap.put(name, url);

				// Media types 1, 2 and 3 stand for yyt, dms and dmp; any pair not matched below is
				// replaced by the bare key.
				between = name;
				if (tagLeft.equalsIgnoreCase(TAG_IMG_L)) {
					between = "<img src=\"" + BaseDefine.CACHE_PATH + between
							+ "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_VIDEO_L)) {
					between = "<video src=\"" + BaseDefine.CACHE_PATH
							+ between + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_SOUND_L)) {
					between = "<sound src=\"" + BaseDefine.CACHE_PATH
							+ between + "\"/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_YYT_L)) {
					// 改为<media type="1" path="url">的形式内嵌到UI
					between = "<media type=\"" + 1 + "\" path=\""
							+ BaseDefine.CACHE_PATH + between + "\"" + "/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_DMS_L)) {
					between = "<media type=\"" + 2 + "\" path=\""
							+ BaseDefine.CACHE_PATH + between + "\"" + "/>";
				} else if (tagLeft.equalsIgnoreCase(TAG_DMP_L)) {
					between = "<media type=\"" + 3 + "\" path=\""
							+ BaseDefine.CACHE_PATH + between + "\"" + "/>";
				}
			}
			// Rebuilding info this way removes the matched pair, so the loop moves on to the next
			// occurrence.
			info = left + between + right;
		}
		return info;
	}

	/**
	 * One background thread starts a download for each map entry. With an empty map, the listener
	 * is called at once on the caller's thread, so it must be set before this call.
	 */
	public void startDownLoad() {
		if (urlMap.size() > 0) {
			Thread thread = new Thread(() -> {
					for (Map.Entry<String, String> entry : urlMap.entrySet()) {
						final String fileName = entry.getKey();
						final String url = entry.getValue();
						DownLoadUtil down = new DownLoadUtil();
						down.setOnDownFinishListener(() -> {
								// Each finish callback increments the counter; the listener fires
								// when the count reaches the current map size.
								finishCount++;
								Log.d("NetQuestion", "urlMap.size: " + urlMap.size()
										+ " finishCount: " + finishCount
										+ " allFinishListener: "
										+ allFinishListener);
								if (finishCount >= urlMap.size()) {
									AllFinishListener listener = allFinishListener;
									if (listener != null) {
										listener.onAllFinish();
									}
								}
							});
						down.download(url, fileName, 2);
					}
				});
			thread.start();
		} else {
			AllFinishListener listener = allFinishListener;
			if (listener != null) {
				listener.onAllFinish();
			}
		}
	}

	/**
	 * Counts completed downloads across all calls to startDownLoad; it is never reset.
	 */
	private int finishCount;

	/**
	 * Throws on failure; each caller catches the exception and either keeps the raw value, drops
	 * the element, or empties the frame text.
	 */
	private String decryptUrl(String code) throws Exception {
		return CodeUtil.decrypt(code, "CRYPT_KEY_PLACEHOLDER");
	}

	/**
	 * Read when each callback runs rather than when downloads start, so a listener set after
	 * startDownLoad can still be notified.
	 */
	private AllFinishListener allFinishListener;

	public void setOnAllFinishListener(AllFinishListener listener) {
		allFinishListener = listener;
	}

	public interface AllFinishListener {
		public void onAllFinish();
	}

}
