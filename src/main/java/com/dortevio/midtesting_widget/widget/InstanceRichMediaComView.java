/*
 * Renders rich text whose inline media markup (video, voice, sound, question video, pushed video
 * and flash) is replaced by fill placeholders and button image views. The constructor builds a
 * six-entry tag table, and draw(String, int) passes it to the parent draw. coverMediaTag rewrites
 * the source text one tag kind at a time, recording a MediaFillInfo for each match, while
 * getTagView supplies the matching ImageView. Pushed videos stay hidden unless CommonManager has a
 * cached visibility; an unchecked file code starts a local-file AsyncTask that falls back to a
 * network lookup. Both lookups update the cache and the view's visibility, redraw, and may notify
 * the registered listener.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.CommonManager;
import com.dortevio.midtesting_widget.HttpGetUtil;
import com.dortevio.midtesting_widget.NetUtil;
import com.dortevio.midtesting_widget.SearchVideoUtil;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.utils.EmptyUtil;
import com.dortevio.midtesting_widget.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceRichMediaComView extends RichMediaComView {
	/**
	 * Used as the PrintLog tag by the static log helpers at the end of the class.
	 */
	protected static final String tag = "InstanceRichMediaComView";
	public static final String VOICE_TAG = "voice";
	public static final String SOUND_TAG = "sound";
	public static final String VEDIO_TAG = "video";
	public static final String QUESTION_VEDIO_TAG = "questionVideo";
	public static final String PUSH_VEDIO_TAG = "PushVideo";//视频
	public static final String PUSH_FLASH_TAG = "PushFlash";

	/**
	 * Base query for the online lookup; checkLinkTask appends ratio, type and the encoded file
	 * code to it.
	 */
	private static final String CHECK_LINK_URL = "https://media.example/ures/svc/famouseCource/getUrlByCodeForOnline?open=1";

	/**
	 * Built once by dealMediaTag; its order is the order in which coverMediaTag rewrites tag kinds
	 * when draw passes it in.
	 */
	private MediaTagInfo[] mMediaTagInfo = null;//当前可用标签
	private Context mContext = null;
	/**
	 * Reset to true at the start of every coverMediaTag call and cleared by any match of a tag
	 * other than PushVideo; read by onlyContentPushVideoTagOrNull.
	 */
	private boolean onlyContentPushVideoTag = true;//是否只有PushVideo标签
	/**
	 * Set only from a cached PushVideo visibility in coverMediaTag and decides whether PushVideo
	 * placeholders are written into the text; a code with no cached result leaves the previous
	 * value in place.
	 */
	private boolean tagInVisible;
	private OnRechMediaCanVisibleListening onRechMediaCanVisibleListening;
	/**
	 * Set true when either async check finishes; nothing in this class reads it.
	 */
	private boolean hasCheck = false;

	public InstanceRichMediaComView(Context context, int id) {
		super(context, id);
		this.mContext = context;
		// Runs right after super so the table exists before draw(String, int) can hand it on.
		dealMediaTag();
	}

	/**
	 * Sizes come from dimension resources in pixels, and voice reuses the video size. Video,
	 * question video, push video and flash get newline prefix and postfix so their placeholder
	 * sits on its own line; voice and sound keep whatever MediaTagInfo defaults to.
	 */
	private void dealMediaTag() {
		mMediaTagInfo = new MediaTagInfo[6];
		MediaTagInfo temp = new MediaTagInfo();
		temp.tag = VEDIO_TAG;
		temp.width = getResources().getDimensionPixelOffset(R.dimen.widget_tag_video_width);
		temp.height = getResources().getDimensionPixelOffset(R.dimen.widget_tag_video_height);
		temp.prefix = "\n";
		temp.postfix = "\n";
		mMediaTagInfo[0] = temp;

		temp = new MediaTagInfo();
		temp.tag = VOICE_TAG;
		temp.width = getResources().getDimensionPixelOffset(R.dimen.widget_tag_video_width);
		temp.height = getResources().getDimensionPixelOffset(R.dimen.widget_tag_video_height);
		mMediaTagInfo[1] = temp;

		temp = new MediaTagInfo();
		temp.tag = SOUND_TAG;
		temp.width = getResources().getDimensionPixelOffset(R.dimen.widget_tag_sound_width);
		temp.height = getResources().getDimensionPixelOffset(R.dimen.widget_tag_sound_height);
		mMediaTagInfo[2] = temp;

		temp = new MediaTagInfo();
		temp.tag = QUESTION_VEDIO_TAG;
		temp.width = getResources().getDimensionPixelOffset(R.dimen.widget_tag_question_video_width);
		temp.height = getResources().getDimensionPixelOffset(R.dimen.widget_tag_question_video_height);
		temp.prefix = "\n";
		temp.postfix = "\n";
		mMediaTagInfo[3] = temp;

		temp = new MediaTagInfo();
		temp.tag = PUSH_VEDIO_TAG;
		temp.width = getResources().getDimensionPixelOffset(R.dimen.widget_tag_push_video_width);
		temp.height = getResources().getDimensionPixelOffset(R.dimen.widget_tag_push_video_height);
		temp.prefix = "\n";
		temp.postfix = "\n";
		mMediaTagInfo[4] = temp;

		temp = new MediaTagInfo();
		temp.tag = PUSH_FLASH_TAG;
		temp.width = getResources().getDimensionPixelOffset(R.dimen.widget_tag_push_swf_width);
		temp.height = getResources().getDimensionPixelOffset(R.dimen.widget_tag_push_swf_height);
		temp.prefix = "\n";
		temp.postfix = "\n";
		mMediaTagInfo[5] = temp;
	}

	/**
	 * 根据不同的标签设置VIEW
	 */
	@Override
	public View getTagView(String tag, String viewTag) {

		// tag must not be null because equals is called on it; a tag outside the six known kinds
		// returns null. Each view carries viewTag so it can be matched to its placeholder.
		if (tag.equals(VEDIO_TAG)) {
			ImageView vedioIV = new ImageView(mContext);
			vedioIV.setImageResource(R.drawable.vedio_btn_selector);
			vedioIV.setTag(viewTag);
			return vedioIV;
		} else if (tag.equals(VOICE_TAG)) {
			ImageView voiceIV = new ImageView(mContext);
			voiceIV.setImageResource(R.drawable.sen_sound_btn_selector);
			voiceIV.setTag(viewTag);
			return voiceIV;
		} else if (tag.equals(SOUND_TAG)) {
			ImageView soundIV = new ImageView(mContext);
			soundIV.setImageResource(R.drawable.title_sound_btn_selector);
			soundIV.setTag(viewTag);
			return soundIV;
		} else if (tag.equals(QUESTION_VEDIO_TAG)) {
			ImageView vedioIV = new ImageView(mContext);
			vedioIV.setImageResource(R.drawable.print_button_video);
			vedioIV.setTag(viewTag);
			return vedioIV;
		} else if (tag.equals(PUSH_VEDIO_TAG)) {
			ImageView vedioIV = new ImageView(mContext);
			vedioIV.setImageResource(R.drawable.score_video);
			vedioIV.setTag(viewTag);
			Log.d("RichMediaComView", "getTagView PUSH_VEDIO_TAG");
			// The PushVideo button starts hidden; the async checks later switch it to VISIBLE
			// through setMediaTagViewVisiable once the file is found.
			vedioIV.setVisibility(INVISIBLE);
			return vedioIV;
		} else if (tag.equals(PUSH_FLASH_TAG)) {
			ImageView vedioIV = new ImageView(mContext);
			vedioIV.setImageResource(R.drawable.vedio_btn_selector);
			vedioIV.setTag(viewTag);
			return vedioIV;
		}
		return null;
	}

	@Override
	protected String coverMediaTag(String source, MediaTagInfo[] medias) {
		Log.d("RichMediaComView", "coverMediaTag: source " + source);
		MediaFillInfo temp = null;
		// Reset per call so the flag reflects only the text being converted now.
		onlyContentPushVideoTag = true;

		// Density converts the pixel sizes to dp for createNorFillCont, e.g. 300 px at density 2.0
		// becomes 150.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		// A null source yields an empty string; null medias returns the text unchanged.
		if (source == null) {
			return "";
		}

		if (medias == null) {
			return source;
		}

		// Starts at 2000 and grows by one for every match of any kind, so each placeholder in one
		// call gets its own id, tied to its MediaFillInfo.
		int id = 2000;
		String startStr;
		String endStr;
		int len;
		String tempSource;
		int lastPos = 0;

		// Each kind rewrites the whole source, and the result is what the next kind searches.
		for (int i = 0; i < medias.length; i++) {
			// Video uses a self-closing form with attributes. E.g. a<video src="x"/>b: beginPos 1,
			// endPos 15, path "x", output a + newline + placeholder + newline + b.
			if (medias[i].tag.equals(VEDIO_TAG)) {
				startStr = "<" + medias[i].tag;
				endStr = "/>";
				lastPos = 0;
				tempSource = "";
				len = source.length();
				int beginPos = 0;
				int endPos = 0;
				String res;
				// The bound j < len only caps the passes; each pass consumes one tag, and the real
				// exit is the break once no complete tag remains.
				for (int j = 0; j < len; j++) {
					beginPos = source.indexOf(startStr, lastPos);
					if (beginPos >= 0) {
						endPos = source.indexOf(endStr, beginPos);
					} else {
						endPos = -1;
					}
					if (beginPos >= 0 && endPos >= 0) {
						// Attribute text between the tag name and "/>", read by Util.getTagAttri
						// below.
						String tag = source.substring(beginPos + startStr.length(), endPos);
						temp = new MediaFillInfo();
						temp.tag = medias[i].tag;
						temp.width = medias[i].width;
						temp.height = medias[i].height;

						if (tag.indexOf("bg=\"") != -1) {
							temp.bg = Util.getTagAttri(tag, "bg");
						}
						// An unparsable number is logged and the field keeps its default.
						if (tag.indexOf("size=\"") != -1) {
							try {
								temp.size = Integer.parseInt(Util.getTagAttri(tag, "size"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (tag.indexOf("type=\"") != -1) {
							try {
								temp.type = Integer.parseInt(Util.getTagAttri(tag, "type"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (tag.indexOf("key=\"") != -1) {
							try {
								temp.key = Integer.parseInt(Util.getTagAttri(tag, "key"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (tag.indexOf("brand=\"") != -1) {
							try {
								temp.brand = Integer.parseInt(Util.getTagAttri(tag, "brand"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						if (tag.indexOf("encryption=\"") != -1) {
							temp.encryption = Util.getTagAttri(tag, "encryption");
						}

						if (tag.indexOf("src=\"") != -1) {
							temp.path = Util.getTagAttri(tag, "src");
						}
						temp.id = id;
						res = Util.createNorFillCont((int) (medias[i].width / dm.density),
								(int) (medias[i].height / dm.density), temp.id, 20121012);
						id++;
						mMediaFillInfo.add(temp);
						onlyContentPushVideoTag = false;
					} else {
						res = "";
					}
					// With no opening found, or an opening without a closing marker, the remainder
					// is copied unchanged and scanning stops, so an unclosed tag stays as literal
					// text.
					if (endPos < 0) {
						tempSource += source.substring(lastPos);
						break;
					}

					if (lastPos < len) {
						// Keeps the text before the match, inserts prefix, placeholder and
						// postfix, then skips past the closing marker.
						tempSource += source.substring(lastPos, beginPos) + medias[i].prefix + res + medias[i].postfix;
						lastPos = endPos + endStr.length();
					}
				}
				source = tempSource;
			} else if (medias[i].tag.equals(QUESTION_VEDIO_TAG)) {
				// Question video uses element form; the whole body between the tags becomes the
				// path.
				startStr = "<" + medias[i].tag + ">";
				endStr = "</" + medias[i].tag + ">";
				lastPos = 0;
				tempSource = "";
				len = source.length();
				int beginPos = 0;
				int endPos = 0;
				String res;
				for (int j = 0; j < len; j++) {
					beginPos = source.indexOf(startStr, lastPos);
					if (beginPos >= 0) {
						endPos = source.indexOf(endStr, beginPos);
					} else {
						endPos = -1;
					}
					if (beginPos >= 0 && endPos >= 0) {
						String tag = source.substring(beginPos + startStr.length(), endPos);

						temp = new MediaFillInfo();
						temp.tag = medias[i].tag;
						temp.width = medias[i].width;
						temp.height = medias[i].height;
						temp.path = tag;
						temp.id = id;
						res = Util.createNorFillCont((int) (medias[i].width / dm.density),
								(int) (medias[i].height / dm.density), temp.id, 20121012);
						id++;
						mMediaFillInfo.add(temp);
						onlyContentPushVideoTag = false;
					} else {
						res = "";
					}
					if (endPos < 0) {
						tempSource += source.substring(lastPos);
						break;
					}

					if (lastPos < len) {
						tempSource += source.substring(lastPos, beginPos) + medias[i].prefix + res + medias[i].postfix;
						lastPos = endPos + endStr.length();
					}
				}
				source = tempSource;
			} else if (medias[i].tag.equals(PUSH_VEDIO_TAG)) {
				// Pushed video uses the same element form, but its placeholder depends on a cached
				// visibility per file code.
				startStr = "<" + medias[i].tag + ">";
				endStr = "</" + medias[i].tag + ">";
				lastPos = 0;
				tempSource = "";
				len = source.length();
				int beginPos = 0;
				int endPos = 0;
				String res;
				for (int j = 0; j < len; j++) {
					beginPos = source.indexOf(startStr, lastPos);
					if (beginPos >= 0) {
						endPos = source.indexOf(endStr, beginPos);
					} else {
						endPos = -1;
					}
					if (beginPos >= 0 && endPos >= 0) {
						String tag = source.substring(beginPos + startStr.length(), endPos);

						temp = new MediaFillInfo();
						temp.tag = medias[i].tag;
						temp.width = medias[i].width;
						temp.height = medias[i].height;
						temp.path = tag;
						// Cached result per file code from CommonManager, written by the two async
						// tasks below.
						int visible = CommonManager.getInstance().getTagVisible(temp.path);

						Log.d("RichMediaComView", "coverMediaTag: getTagVisible " + visible);
						// -1: not checked yet, 1: visible
						if (visible == -1) {
							// Unknown code: recorded hidden and a lookup is started, whose result
							// later updates the cache and the view.
							temp.visible = false;
							checkLocalResouces(temp.path);
						} else {
							// Only 1 means visible; any other cached value hides the entry.
							temp.visible = visible == 1;
							tagInVisible = visible == 1;
						}
						temp.id = id;
						res = Util.createNorFillCont((int) (medias[i].width / dm.density),
								(int) (medias[i].height / dm.density), temp.id, 20121012);
						id++;
						// Unlike the other kinds this does not clear onlyContentPushVideoTag, so
						// text with only PushVideo tags can still count as empty.
						mMediaFillInfo.add(temp);

					} else {
						res = "";
					}
					if (endPos < 0) {
						tempSource += source.substring(lastPos);
						break;
					}

					if (lastPos < len) {
						tempSource += source.substring(lastPos, beginPos);
						// When tagInVisible is false the PushVideo markup is dropped with no
						// placeholder and no newlines.
						if (tagInVisible) {
							tempSource += medias[i].prefix + res + medias[i].postfix;
						}
						lastPos = endPos + endStr.length();
					}
				}
				source = tempSource;
			} else if (medias[i].tag.equals(PUSH_FLASH_TAG)) {
				// Flash follows the question video form: body text is the path.
				startStr = "<" + medias[i].tag + ">";
				endStr = "</" + medias[i].tag + ">";
				lastPos = 0;
				tempSource = "";
				len = source.length();
				int beginPos = 0;
				int endPos = 0;
				String res;
				for (int j = 0; j < len; j++) {
					beginPos = source.indexOf(startStr, lastPos);
					if (beginPos >= 0) {
						endPos = source.indexOf(endStr, beginPos);
					} else {
						endPos = -1;
					}
					if (beginPos >= 0 && endPos >= 0) {
						String tag = source.substring(beginPos + startStr.length(), endPos);

						temp = new MediaFillInfo();
						temp.tag = medias[i].tag;
						temp.width = medias[i].width;
						temp.height = medias[i].height;
						temp.path = tag;
						temp.id = id;
						res = Util.createNorFillCont((int) (medias[i].width / dm.density),
								(int) (medias[i].height / dm.density), temp.id, 20121012);
						id++;
						mMediaFillInfo.add(temp);
						onlyContentPushVideoTag = false;
					} else {
						res = "";
					}
					if (endPos < 0) {
						tempSource += source.substring(lastPos);
						break;
					}

					if (lastPos < len) {
						tempSource += source.substring(lastPos, beginPos) + medias[i].prefix + res + medias[i].postfix;
						lastPos = endPos + endStr.length();
					}
				}
				source = tempSource;
			} else {
				// Used for voice and sound: matches only "<name src=\"path\"/>" with src right
				// after the name; the quoted value becomes the path.
				startStr = "<" + medias[i].tag + " src=\"";
				endStr = "\"/>";
				lastPos = 0;
				tempSource = "";
				len = source.length();
				int beginPos = 0;
				int endPos = 0;
				String res;
				for (int j = 0; j < len; j++) {
					beginPos = source.indexOf(startStr, lastPos);
					if (beginPos >= 0) {
						endPos = source.indexOf(endStr, beginPos);
					} else {
						endPos = -1;
					}
					if (beginPos >= 0 && endPos >= 0) {

						String tag = source.substring(beginPos + startStr.length(), endPos);
						temp = new MediaFillInfo();
						temp.tag = medias[i].tag;
						temp.width = medias[i].width;
						temp.height = medias[i].height;
						temp.path = tag;
						temp.id = id;
						res = Util.createNorFillCont((int) (medias[i].width / dm.density),
								(int) (medias[i].height / dm.density), temp.id, 20121012);
						id++;
						mMediaFillInfo.add(temp);
						onlyContentPushVideoTag = false;
					} else {
						res = "";
					}
					if (endPos < 0) {
						tempSource += source.substring(lastPos);
						break;
					}

					if (lastPos < len) {
						tempSource += source.substring(lastPos, beginPos) + medias[i].prefix + res + medias[i].postfix;
						lastPos = endPos + endStr.length();
					}
				}
				source = tempSource;
			}
		}

		// The rewritten text is what the caller lays out.
		Log.d("RichMediaComView", "coverMediaTag: result source " + source);
		return source;
	}


	protected void checkLocalResouces(String fileCode) {
		log(" checkLocalResouces : " + fileCode);
		// The file search runs off the UI thread on an AsyncTask.
		new checkLocalResTask().execute(fileCode);
	}

	protected void checkLinkResoucesAviliable(String fileCode) {
		log(" checkLinkResoucesAviliable : " + fileCode);
		// Without a network connection nothing is saved and the visibility is left as it was.
		if (NetUtil.isNetConnect(getContext())) {
			new checkLinkTask().execute(fileCode);
		}
	}

	/**
	 * Looks for a local copy of the file code; on a miss it hands over to the network check.
	 */
	private class checkLocalResTask extends AsyncTask<String, Integer, Boolean> {
		private String fileCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String[] objects) {
			// Kept in a field so onPostExecute, which runs on the UI thread after doInBackground,
			// knows which code was checked.
			fileCode = objects[0];
			String videoFilePath = SearchVideoUtil.getVideoFilePath(mContext, fileCode);
			// Found means SearchVideoUtil returned a non-empty path.
			Boolean success = !TextUtils.isEmpty(videoFilePath);
			return success;
		}


		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// A local miss is not cached; only the network result decides the saved visibility.
			if (!aBoolean) {
				checkLinkResoucesAviliable(fileCode);
			} else {
				// Saving true lets later coverMediaTag calls show the placeholder without another
				// check.
				CommonManager.getInstance().saveTagVisiable(fileCode, aBoolean);
				setMediaTagViewVisiable(fileCode, aBoolean ? VISIBLE : INVISIBLE);
				// Redraw so the newly visible entry is laid out.
				draw();
				if (aBoolean) {
					// The listener is told only when the content holds nothing besides PushVideo
					// markup.
					if (onlyContentPushVideoTagOrNull() && onRechMediaCanVisibleListening != null) {
						onRechMediaCanVisibleListening.onRechMediaCanVisible(true);
					}
				}
			}

			log("checkLocalResTask onPostExecute : exist " + aBoolean + " fileCode : " + fileCode);
			// Also set when this task only forwarded to the network check.
			hasCheck = true;
		}

	}

	/**
	 * 链接请求线程
	 */
	private class checkLinkTask extends AsyncTask<String, Integer, Boolean> {
		private String fileCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String[] objects) {
			Boolean success = false;
			fileCode = objects[0];

			// Uri.encode escapes the code, e.g. "a b" becomes "a%20b".
			String url = CHECK_LINK_URL + "&ratio=720&type=hls&filecode=" + Uri.encode(fileCode);
			log(" doInBackground : " + fileCode + " url : " + url);
			String response = HttpGetUtil.sendGet(url);

			// An empty response, unparsable JSON, or a missing or empty "value" all count as
			// unavailable.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String value = jsonObject.optString("value");
					if (!TextUtils.isEmpty(value)) {
						success = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return success;
		}


		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Both outcomes are cached, so later coverMediaTag calls skip the lookup for this
			// code.
			CommonManager.getInstance().saveTagVisiable(fileCode, aBoolean);
			log(" checkLinkTask onPostExecute : exist " + aBoolean + " fileCode : " + fileCode);
			setMediaTagViewVisiable(fileCode, aBoolean ? VISIBLE : INVISIBLE);
			draw();
			// The listener is told only on success and only when nothing else is in the content.
			if (aBoolean) {
				if (onlyContentPushVideoTagOrNull() && onRechMediaCanVisibleListening != null) {
					onRechMediaCanVisibleListening.onRechMediaCanVisible(true);
				}
			}
			hasCheck = true;
		}

	}


	/**
	 * Last cached PushVideo visibility that coverMediaTag read.
	 */
	public boolean tagInVisible() {
		return tagInVisible;
	}

	/**
	 * 判断是否包含标签
	 */
	public boolean onlyContentPushVideoTagOrNull() {
		// True only when the last coverMediaTag matched no tag other than PushVideo and the drawn
		// text is empty or, after trimming, just the "解析:" label.
		String realDrawString = getCustomFillComView().getRealDrawString();
		LogUtil.d("realDrawString " + (realDrawString != null ? realDrawString.trim() : ""));
		if (onlyContentPushVideoTag && (EmptyUtil.isEmpty(realDrawString) || "解析:".trim().equals(realDrawString.trim()))) {
			LogUtil.d(" 不包含标签或只包含PushVideo标签");
			return true;
		} else {
			return false;
		}
	}

	public void setOnRechMediaCanVisibleListening(OnRechMediaCanVisibleListening
			                                              onRechMediaCanVisibleListening) {
		// Receives onRechMediaCanVisible(true) when an async check makes a PushVideo-only content
		// showable.
		this.onRechMediaCanVisibleListening = onRechMediaCanVisibleListening;
	}

	public interface OnRechMediaCanVisibleListening {
		public void onRechMediaCanVisible(boolean canVisible);
	}

	public void draw(String source, int scale) {
		// Always passes the table built in the constructor, so callers cannot supply their own
		// tags.
		super.draw(source, mMediaTagInfo, scale);
	}

	protected static void log(int prio, String content) {
		// PrintLog receives the class tag, the text and the priority.
		PrintLog.printLog(tag, content, prio);
	}

	protected static void log(String content) {
		// Default priority is 1.
		log(1, content);
	}
}
