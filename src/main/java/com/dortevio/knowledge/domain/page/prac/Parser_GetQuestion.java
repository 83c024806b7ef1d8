/*
 * Turns a server JSON reply into PaperContent question objects and rewrites media tags in their
 * text into markup that points to local file names. parse reads the status code and, on success,
 * builds one Question per entry of the obj array, as a multi-part question or a single one. Every
 * text field passes through filterTag, which records each decrypted media URL in urlMap under a
 * generated file name. startDownLoad then fetches each urlMap entry on a background thread and
 * calls the AllFinishListener once the finished count reaches the map size. The getters and
 * hasMedia read the state that parse leaves behind, so they give meaningful results only after
 * parse has run.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题包工具解析类
 * 
 *	主要方法：	parse : 解析json数据
 *				hasMedia : 是否有媒体文件
 *				startDownLoad ： 开始下载媒体文件
 *				setOnAllFinishListener ： 媒体文件下载完成回调
 *				getQuestions ： 获取json字符串对应的Question对象
 *				getJsonData ： 获取最终抽象化的json数据
 */
@Deprecated
public class Parser_GetQuestion {

	/**
	 * Only this msgCode counts as success: parse stops before reading obj for any other value, and
	 * loadSuccess compares against it.
	 */
	private static final int SUCCESSCODE = 309; 				// 返回json数据成功码

	private static final String TAG_SOUND_L = "<sound>"; 		// 声音标签（左）
	private static final String TAG_SOUND_R = "</sound>"; 		// 声音标签（右）
	private static final String TAG_YYT_L = "<yyt>"; 			// 语音图标签（左）
	private static final String TAG_YYT_R = "</yyt>"; 			// 语音图标签（右）
	private static final String TAG_DMS_L = "<dms>"; 			// DMS电磁笔标签（左）
	private static final String TAG_DMS_R = "</dms>"; 			// DMS电磁笔标签（右）
	private static final String TAG_DMP_L = "<dmp>"; 			// DMP电磁笔标签（左）
	private static final String TAG_DMP_R = "</dmp>"; 			// DMP电磁笔标签（右）
	private static final String TAG_FLASH_L = "<flash>"; 		// Flash标签（左）
	private static final String TAG_FLASH_R = "</flash>"; 		// Flash标签（右）
	private static final String TAG_VIDEO_L = "<视频>"; 		// 视频标签（左）
	private static final String TAG_VIDEO_R = "</视频>"; 		// 视频标签（右）
	private static final String TAG_FRAME_L = "<frame>"; 		// 帧动画标签（左）
	private static final String TAG_FRAME_R = "</frame>"; 		// 帧动画标签（右）
	
	private static final String TAG_MATH_CRO_L = "<cromath>"; 	// Crowmath标签（左）
	private static final String TAG_MATH_CRO_R = "</cromath>"; 	// Crowmath标签（右）
	private static final String TAG_MATH_EQU_L = "<equation>";	// Equation标签（左）
	private static final String TAG_MATH_EQU_R = "</equation>"; // Equation标签（右）
	private static final String TAG_MATH_VER_L = "<vermath>";	// Vermath标签（左）
	private static final String TAG_MATH_VER_R = "</vermath>"; 	// Vermath标签（右）
	/**
	 * Image tags use a brace pair instead of angle brackets, and filterTag handles them first.
	 */
	private static final String TAG_IMG_L = "{{";				// 图片标签（左）
	private static final String TAG_IMG_R = "}}";				// 图片标签（右）

	/**
	 * Counts the downloads reported finished. It is compared with urlMap's size to decide when
	 * allFinishListener fires.
	 */
	private int finishCount;
	
	private int msgCode; 								// 返回码
	private String message; 							// 返回提示信息
	private PaperContent.Question[] questions; 			// 题目
	/**
	 * Maps each generated local file name (urlMap's size at insertion, then the end of the URL) to
	 * the decrypted remote URL. It is created once in the constructor and never cleared, so
	 * entries from earlier parse calls stay in it.
	 */
	private HashMap<String, String> urlMap; 			// url映射表
	private AllFinishListener allFinishListener; 		// 媒体文件下载完成回调接口

	
	public Parser_GetQuestion() {
		urlMap = new HashMap<String, String>();
	}
	
	/**
	 * 解析json数据
	 * @param jsonString
	 */
	public void parse(String jsonString) {
		// Null or empty input leaves msgCode, message and questions untouched, so loadSuccess
		// stays false on a new instance because msgCode starts at 0.
		if (jsonString == null || jsonString.isEmpty()) return;
		try {
			JSONObject main = new JSONObject(jsonString);
			msgCode = main.getInt("msgCode");
			message = main.getString("message");
			// On any other code, message still holds the server's text for loadFailedMsg, and
			// questions keeps its previous value.
			if (msgCode != SUCCESSCODE) return;
			JSONArray data = main.getJSONArray("obj");
			// An empty obj array leaves questions unchanged and starts no download.
			if (data != null && data.length() > 0) {
				questions = new PaperContent.Question[data.length()];
				Log.v("devlog", "data len : " + data.length());
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = (JSONObject) data.get(i);
					questions[i] = buildQuestion(item);
				}
				// This runs only after every question is built, because filterTag fills urlMap
				// during building and the download thread iterates over that map.
				startDownLoad();
			}
		} catch (JSONException e) {
			// A JSON error partway through leaves questions partly filled, with the later slots
			// null, and skips the download.
			e.printStackTrace();
		}
	}

	/**
	 * 创建Question对象
	 * @param item json数据
	 * @return
	 */
	private PaperContent.Question buildQuestion(JSONObject item) {
		if (item == null) return null;
		boolean multi = false;
		PaperContent.Question q = null;
		try {
			// A question counts as a group only when Util.isEmpty rejects neither childs nor
			// childQuestions. getString throws if either key is absent, and q is then still null,
			// so buildQuestion returns null.
			if (!Util.isEmpty(item.getString("childs"))
					&& !Util.isEmpty(item.getString("childQuestions")))
				multi = true;
			if (multi) { // 组合题
				q = new PaperContent.MultiQuestion();
				((PaperContent.MultiQuestion)q).type = item.getInt("codetype");
				String intro = item.getString("intro");
				intro = filterTag(intro);
				((PaperContent.MultiQuestion)q).intro = Util.isEmpty(intro) ? "" : intro;
				String question = item.getString("question");
				question = filterTag(question);
				((PaperContent.MultiQuestion)q).question = Util.isEmpty(question) ? ""
						: question;
				// childs sets the array size. Missing entries leave null slots, and extra entries
				// are ignored. For example, childs 3 with two entries gives [q0, q1, null].
				int childs = item.getInt("childs");
				PaperContent.SingleQuestion[] childQuestions = new PaperContent.SingleQuestion[childs];
				JSONArray child = item.getJSONArray("childQuestions");
				for (int i = 0; i < child.length() && i < childs; i++) {
					JSONObject subItem = (JSONObject) child.get(i);
					childQuestions[i] = buildSingleQuestion(subItem);
				}
				((PaperContent.MultiQuestion)q).questions = childQuestions;
			} else { // 单一题
				q = buildSingleQuestion(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return q;
	}
	
	/**
	 * 创建SingleQuestion对象
	 * @param item json数据
	 * @return
	 */
	private PaperContent.SingleQuestion buildSingleQuestion(JSONObject item) {
		// Fields are read in order. A JSONException on any key stops the remaining reads, so the
		// question keeps the earlier fields and default values for the later ones.
		PaperContent.SingleQuestion q = new PaperContent.SingleQuestion();
		try {
			// codetype is optional here: any failure is swallowed, and type keeps its default.
			try{
				q.type = item.getInt("codetype");
			}catch(Exception e){}
			String intro = item.getString("intro");
			intro = filterTag(intro);
			q.intro = Util.isEmpty(intro) ? "" : intro;
			String question = item.getString("question");
			question = filterTag(question);
			q.question = Util.isEmpty(question) ? "" : question;
			String options = item.getString("options");
			options = filterTag(options);
			q.options = Util.isEmpty(options) ? "" : options;
			String blank = item.getString("blank");
			blank = filterTag(blank);
			q.blank = Util.isEmpty(blank) ? "" : blank;
			String answer = item.getString("answer");
			answer = filterTag(answer);
			q.answer = Util.isEmpty(answer) ? "" : answer;
			String dispAnswer = item.getString("dispAnswer");
			dispAnswer = filterTag(dispAnswer);
			q.dispAnswer = Util.isEmpty(dispAnswer) ? "" : dispAnswer;
			String analyse = item.getString("analyse");
			analyse = filterTag(analyse);
			q.analyse = Util.isEmpty(analyse) ? "" : analyse;
			// score, kpnames, kpids, id and difficultyid are copied as they are, without going
			// through filterTag.
			String score = item.getString("score");
			q.score = Util.isEmpty(score) ? "" : score;
			String kws = item.getString("kpnames");
			q.kws = Util.isEmpty(kws) ? "" : kws;
			String knowledgeNameID = item.getString("kpids");
			q.knowledgeNameID = Util.isEmpty(knowledgeNameID) ? ""
					: knowledgeNameID;
			String id = item.getString("id");
			q.ID = Util.isEmpty(id) ? "" : id;
			String level = item.getString("difficultyid");
			q.level = Util.isEmpty(level) ? "" : level;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return q;
	}
	
	/**
	 * 是否有媒体文件
	 * @return
	 */
	public boolean hasMedia() {
		// This becomes true once filter has recorded any URL, including frame and Flash URLs.
		return urlMap != null && urlMap.size() > 0;
	}
	
	/**
	 * 获取最终抽象化的json数据
	 * @return
	 */
	public String getJsonData(Context ctx) {
		// questions may be null if parse never succeeded. The quiz is wrapped with type 1, and
		// score and time are set to -1.
		PaperContent.Quiz quiz = new PaperContent.Quiz();
		quiz.questions = questions;

		PaperContent pc = new PaperContent();
		pc.quiz = quiz;
		pc.type = 1;
		pc.score = -1;
		pc.time = -1;
		return pc.writeToJsonString();
	}
	
	/**
	 * 获取json字符串对应的Question对象
	 * @return
	 */
	public PaperContent.Question[] getQuestions() {
		return questions;
	}
	
	/**
	 * 返回码是否成功
	 * @return true：成功
	 */
	public boolean loadSuccess() {
		return msgCode == SUCCESSCODE;
	}

	/**
	 * 获取失败信息
	 * @return
	 */
	public String loadFailedMsg() {
		return message;
	}

	/**
	 * 替换字符
	 * @param target
	 * @return
	 */
	private String filterTag(String target) {
		// Runs filter once per tag pair, from image first to Flash last, each time on the output
		// of the previous pass. Null or empty text is returned unchanged.
		if (target == null || target.isEmpty())
			return target;
		target = filter(target, TAG_IMG_L, TAG_IMG_R);
		target = filter(target, TAG_VIDEO_L, TAG_VIDEO_R);
		target = filter(target, TAG_SOUND_L, TAG_SOUND_R);
		target = filter(target, TAG_YYT_L, TAG_YYT_R);
		target = filter(target, TAG_DMS_L, TAG_DMS_R);
		target = filter(target, TAG_DMP_L, TAG_DMP_R);
		target = filter(target, TAG_MATH_VER_L, TAG_MATH_VER_R);
		target = filter(target, TAG_MATH_CRO_L, TAG_MATH_CRO_R);
		target = filter(target, TAG_MATH_EQU_L, TAG_MATH_EQU_R);
		target = filter(target, TAG_FRAME_L, TAG_FRAME_R);
		target = filter(target, TAG_FLASH_L, TAG_FLASH_R);
		return target;
	}

	/**
	 * 替换字符
	 * @param s 需要替换的字符串
	 * @param tag1 标签1
	 * @param tag2 标签2
	 * @return
	 */
	private String filter(String s, String tag1, String tag2) {
		String head = null, tail = null, center = null;
		String result = "";
		// Each round takes the first tag1 and the first tag2 after it and replaces that span. The
		// loop stops when no tag2 follows a tag1. Content left as is comes out with its tags stripped.
		while (s.indexOf(tag1) != -1 && s.indexOf(tag2, s.indexOf(tag1) + tag1.length()) != -1) {
			// end is searched from just past the first tag1, so a tag2 that appears before it is
			// not taken as its closing tag.
			int end = s.indexOf(tag2, s.indexOf(tag1) + tag1.length());
			head = s.substring(0, s.indexOf(tag1));
			tail = s.substring(end + tag2.length(), s.length());
			center = s.substring(s.indexOf(tag1) + tag1.length(),
					end);
			
			// Frame content is separated by semicolons: count, width, height, then one encrypted
			// URL per frame. For example, "n;w;h;u1;u2" becomes <frames count="n" width="w"
			// height="h" files="/tmp/knowledgepush/k1;/tmp/knowledgepush/k2"/>. With three or
			// fewer parts, the inner text is kept without its tags.
			if (tag1.equalsIgnoreCase(TAG_FRAME_L)) { // 帧动画
				String[] frames = center.split(";");
				if (frames != null && frames.length > 3) {
					result = "<frames count=\"";
					for (int i = 0; i < frames.length; i++) {
						String frame = frames[i];
						if (i == 0) {
							result += frame + "\" width=\"";
						} else if (i == 1) {
							result += frame + "\" height=\"";
						} else if (i == 2) {
							result += frame + "\" files=\"";
						} else {
							try {
									frame = decryptUrl(frame);
									String key = "";
									try {
										// The key prefix is urlMap's size before this put. With
										// two entries already stored, a URL ending in a.png
										// becomes the key 2a.png.
										key = urlMap.size() + frame.substring(frame.lastIndexOf("/") + 1);
									} catch (Exception e) {
										e.printStackTrace();
									}
									result += "/tmp/knowledgepush/" + key;
									if (i < frames.length - 1) { // 分号分隔
										result += ";";
									} else {
										result += "\"/>";
										center = result;
									}
									urlMap.put(key, frame);
							} catch (Exception e) {
								e.printStackTrace();
								center = "";
								break;
							}
						}
					}
				}
			} else if (tag1.equalsIgnoreCase(TAG_FLASH_L)) { // 涂鸦动画
				// Flash content must be exactly width,height,background URL,file URL. Any other
				// number of parts leaves the inner text in place without its tags.
				String[] infos = center.split(",");
				if (infos != null && infos.length == 4) {
					String width = infos[0];
					String height = infos[1];
					String bg = infos[2];
					String file = infos[3];
					try {
						bg = decryptUrl(bg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// This key keeps the URL from its last "/1" onward, slash included. A URL
						// without "/1" makes substring throw.
						String key = urlMap.size() + bg.substring(bg.lastIndexOf("/1"));
						urlMap.put(key, bg);
						bg = key;
					} catch (Exception e) {
						e.printStackTrace();
						// s must shrink before continue, or the loop would find the same tag pair
						// again. Joining head and tail drops the whole span.
						s = head + tail;
						continue;
					}
					try {
						file = decryptUrl(file);
					} catch (Exception e) {
						e.printStackTrace();
						s = head + tail;
						continue;
					}
					String key = "";
					try {
						key = urlMap.size() + file.substring(file.lastIndexOf("/1"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					urlMap.put(key, file);
					file = key;
					
					center = "<video width=\"" + width + "\" height=\"" + height
							+ "\" bg=\"" + "/tmp/knowledgepush/" + bg
							+ "\" src=\"" + "/tmp/knowledgepush/" + file + "\"/>";
				}
			} else if (tag1.equalsIgnoreCase(TAG_MATH_CRO_L) 
					|| tag1.equalsIgnoreCase(TAG_MATH_EQU_L)) { // 公式
				// Formula tags map to media type 5 and vermath to type 4. No URL is involved, so
				// urlMap is not touched.
				center = "<media type=\"5\" content=\"" + center + "\"/>";
			} else if (tag1.equalsIgnoreCase(TAG_MATH_VER_L)) { // 几何
				center = "<media type=\"4\" content=\"" + center + "\"/>";
			} else {
				String url = "";
				try {
					url = decryptUrl(center);
				} catch (Exception e) {
					e.printStackTrace();
					s = head + tail;
					continue;
				}
				String key = "";
				try {
					key = urlMap.size() + url.substring(url.lastIndexOf("/") + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 同一url只保存一次，复用已有的文件名
				if(urlMap.containsValue(url)){
					// The map is keyed by file name, so the stored key is found by scanning the
					// values with a case-insensitive match.
					for (Map.Entry<String, String> entry : urlMap.entrySet()) {  
						String name = entry.getKey();
					    String v = entry.getValue();
				        if(!TextUtils.isEmpty(v)){
				        	if(v.equalsIgnoreCase(url)){
				        		key = name;
				        		break;
				        	}
				        }
					 }  
				}else{
					urlMap.put(key, url);
				}
				url = key;

				// Image, video and sound become elements with src. The voice-image tag and the two
				// pen tags become media types 1, 2 and 3 with path.
				if (tag1.equalsIgnoreCase(TAG_IMG_L)) { // 图片
					center = "<img src=\"" + "/tmp/knowledgepush/" + url + "\"/>";
				} else if (tag1.equalsIgnoreCase(TAG_VIDEO_L)) { // 视频
					center = "<video src=\"" + "/tmp/knowledgepush/" + url + "\"/>";
				} else if (tag1.equalsIgnoreCase(TAG_SOUND_L)) { // 音频
					center = "<sound src=\"" + "/tmp/knowledgepush/" + url + "\"/>";
				} else if (tag1.equalsIgnoreCase(TAG_YYT_L)) { // 语音图
					center = "<media type=\"1\" path=\"" + "/tmp/knowledgepush/" + url + "\"/>";
				} else if (tag1.equalsIgnoreCase(TAG_DMS_L)) { // 画笔
					center = "<media type=\"2\" path=\"" + "/tmp/knowledgepush/" + url + "\"/>";
				} else if (tag1.equalsIgnoreCase(TAG_DMP_L)) { // 画笔
					center = "<media type=\"3\" path=\"" + "/tmp/knowledgepush/" + url + "\"/>";
				}
			}
			
			// Rebuilding s with the replaced span lets the next round find the next tag1 in the
			// rest of the text.
			s = head + center + tail;
		}
		return s;
	}
	
	/**
	 * 开始下载媒体文件
	 */
	private void startDownLoad() {
		if (urlMap != null && urlMap.size() > 0) {
			// Downloads run off the caller's thread, and parse returns before they finish, so
			// callers learn of completion only through the listener.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					for (Map.Entry<String, String> entry : urlMap.entrySet()) {
						String key = entry.getKey();
						String url = entry.getValue();
						DownLoadUtil dl = new DownLoadUtil();
						dl.setOnDownFinishListener(new DownLoadUtil.OnFinishListener() {
							@Override
							public void downFinish() {
								// With three entries in urlMap, the first two callbacks return
								// early and the third fires the listener.
								finishCount++;
								if(finishCount < urlMap.size())return;
								if(allFinishListener != null){
									allFinishListener.onAllFinish();
								}
							}
						});
						// The urlMap key is passed as the file name, the same name written into
						// the rewritten markup.
						dl.download(url, key, 2);
					}
				}
			});
			thread.start();
		}
	}
	
	private final static String KEY = "URL_DECRYPT_KEY_PLACEHOLDER";
	/**
	 * 解码url
	 * @param need
	 * @return
	 * @throws Exception 
	 */
	private String decryptUrl(String need) throws Exception {
		// Each media URL taken from tag content goes through CodeUtil.decrypt with this fixed key.
		// Failures propagate to filter, which decides for each tag what to drop.
		return CodeUtil.decrypt(need, KEY);
	}
	
	/**
	 * 设置媒体下载完成监听
	 * @param listener
	 */
	public void setOnAllFinishListener(AllFinishListener listener){
		// Set this before calling parse, because downloads start inside parse and could finish
		// before a later call sets the listener.
		allFinishListener = listener;
	}
	
	/**
	 * 媒体下载完成监听
	 */
	public interface AllFinishListener{
		public void onAllFinish();
	}
	
}
