/*
 * Static helpers for a question-practice screen. Text routines scan question markup for spans
 * wrapped in marker characters, cut answer options out of it, and compare answers after mapping
 * full-width symbols to ASCII. Profile readers query a content provider and keep the last row's
 * value, with a fixed default when there is nothing to read. Id and name tables cover subjects and
 * question types; index builders order and shuffle question positions of a paper. Small Android
 * helpers cover network state, dialogs, bitmaps and files. The only shared state is the static
 * loadingDialog, which dismissLoadingDialog reads.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dortevio.cmd.Cmd;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperData;
import com.dortevio.system.SystemLibrary;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@Deprecated
public class Util {
	private static Dialog loadingDialog;

	public static class TagStringInfo {
		public int group;
		public int id;
		public String type;
		public String tag;
		public String attribute;
		public int startPos;
		public int endPos;
		public int x;
		public int y;
		public int width;
		public int height;
	}

	/**
	 * One match from obtainSplitStringInfo: content is the text between the markers, startPos is
	 * the index of the opening marker's first character and endPos the index of the closing
	 * marker's last character, both inclusive.
	 */
	public static class SplitStringInfo {
		public String content;
		public int startPos;
		public int endPos;
	}

	/**
	 * Built by dealOption: fillStr is the text inside an option's marker pair, and dispStr is the
	 * display text from that option's opening marker up to the next option's, with markers
	 * stripped.
	 */
	public static class OptionInfo {
		public String fillStr;
		public String dispStr;
	}

	public static String TAG = Util.class.getSimpleName();

	/**
	 * 将一个字符串按照给定字符分割
	 * 
	 * @param strInfo
	 *            源字符串
	 * @param split
	 *            分割符
	 * @return 分割出来字符串数组，只包含字符，不包含分割符
	 */
	public static ArrayList<String> splitStringByChar(String strInfo, char split) {
		// A null input returns null, not an empty list.
		if (strInfo == null)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		int start = 0;
		int end = 0;
		CharSequence strSrc = strInfo;
		// end is the exclusive end of the current piece and grows by one per non-separator
		// character. Each separator emits the piece so far, even when it is empty, so "a,,b" gives
		// ["a", "", "b"].
		for (int i = 0; i < strSrc.length(); i++) {
			char ch = strSrc.charAt(i);
			if (ch == split) {
				result.add(strSrc.subSequence(start, end).toString());
				start = i + 1;
				end = start;
			} else
				end++;
		}
		// The piece after the last separator is added only if it is non-empty. So "a,b," gives
		// ["a", "b"] and "" gives an empty list.
		if (start >= end || end > strSrc.length())
			return result;
		result.add(strSrc.subSequence(start, end).toString());
		return result;
	}

	/**
	 * 按字符切割字符串，返回数组；无结果时返回null
	 */
	public static String[] splitStringByCharV2(String strInfo, char split) {
		// Returns null both for null input and for an empty list. An empty string ends here as
		// null, while "," gives a one-element array holding "".
		List<String> list = splitStringByChar(strInfo, split);
		if (list != null && !list.isEmpty()) {
			String[] result = new String[list.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = list.get(i);
			}

			return result;
		}

		return null;
	}

	/**
	 * 对字符串分割成串数组
	 */
	public static String[] splitStringByString(String strInfo, String split) {
		if (strInfo == null)
			return null;

		List<String> list = new ArrayList<String>();
		int start = 0;
		int end = 0;
		// The loop stops once start reaches the end, so a trailing separator adds no final empty
		// piece. For example, "a;b;" split on ";" gives ["a", "b"], while a leading separator
		// gives a leading "".
		while (start >= 0 && start < strInfo.length()) {
			end = strInfo.indexOf(split, start);
			if (end < 0) {
				list.add(strInfo.substring(start));
				break;
			}

			list.add(strInfo.substring(start, end));
			start = end + split.length();
		}

		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}

		return result;
	}

	/**
	 * 字符串计数
	 */
	public static int getStringCount(String strSource, String strCount) {
		// The empty-pattern guard is needed because indexOf("", start) returns start and start
		// would never advance.
		if (strSource == null || strCount == null || strCount.isEmpty()) {
			return 0;
		}

		int result = 0;
		int start = 0;
		int end = 0;
		while (start >= 0 && start < strSource.length()) {
			end = strSource.indexOf(strCount, start);
			if (end < 0) {
				break;
			}

			result++;
			// Skipping past the whole match counts only non-overlapping occurrences, so "aaaa"
			// counted for "aa" gives 2, not 3.
			start = end + strCount.length();
		}

		return result;
	}

	/**
	 * 将一个字符串按照给定字符分割为多个子字符串，每个子字符串以起止字符为标记；如果字符串不完整或者不成对，将被忽略
	 * 
	 * @param strInfo
	 *            源字符串
	 * @param firstSplit
	 *            第一个分割符
	 * @param secSplit
	 *            第二个分割符
	 * @return 分割出来信息的数组
	 */
	public static ArrayList<SplitStringInfo> obtainSplitStringInfo(
			String strInfo, char firstSplit, char secSplit) {
		if (strInfo == null)
			return null;
		ArrayList<SplitStringInfo> result = new ArrayList<SplitStringInfo>();
		CharSequence strSrc = strInfo;
		int len = strSrc.length();
		for (int i = 0; i < len; i++) {
			int start;
			int end;
			char ch = strSrc.charAt(i);
			// The opening marker is the two-character pair firstSplit+secSplit, and the closing
			// marker is the same pair. For example, with '#' and '@', "a#@xy#@b" yields content
			// "xy", startPos 1, endPos 6.
			if (ch == firstSplit && i < len - 2) {
				ch = strSrc.charAt(++i);
				if (ch == secSplit) {
					start = ++i;
					while (i + 1 < len) {
						if (strSrc.charAt(i) == firstSplit
								&& strSrc.charAt(i + 1) == secSplit) {
							break;
						}
						i++;
					}

					// If no closing pair is found before the end, the match is dropped and i has
					// already reached the end, so scanning stops.
					if (i + 1 < len) {
						end = i + 1;
						SplitStringInfo info = new SplitStringInfo();
						info.content = strSrc.subSequence(start, end - 1)
								.toString();
						info.startPos = start - 2;
						info.endPos = end;
						result.add(info);
					}

					// Steps over the closing secSplit so the closing pair is not read again as an
					// opener.
					i++;
				}
			}
		}

		return result;
	}

	/**
	 * 将一个字符串按照单个分割符分割为多个子字符串，每个子字符串以成对的分割符为标记；不成对的将被忽略
	 * 
	 * @param strInfo
	 *            源字符串
	 * @param split
	 *            分割符
	 * @return 分割出来信息的数组
	 */
	public static ArrayList<SplitStringInfo> obtainSplitStringInfo(
			String strInfo, char split) {
		if (strInfo == null)
			return null;
		ArrayList<SplitStringInfo> result = new ArrayList<SplitStringInfo>();
		CharSequence strSrc = strInfo;
		int len = strSrc.length();
		for (int i = 0; i < len; i++) {
			int start;
			char ch = strSrc.charAt(i);
			if (ch == split) {
				// The closing marker is consumed by the scan, so it cannot open the next span. For
				// example, "'a'b'c'" split on '\'' gives "a" and "c" but not "b". A trailing
				// unmatched marker adds nothing.
				start = ++i;
				while (i < len && strSrc.charAt(i) != split) {
					i++;
				}

				if (i < len) {
					SplitStringInfo info = new SplitStringInfo();
					info.content = strSrc.subSequence(start, i).toString();
					info.startPos = start - 1;
					info.endPos = i;
					result.add(info);
				}
			}
		}

		return result;
	}

	/**
	 * 获取以指定字符开始以指定字符串结束的字符串
	 * 
	 * @param strInfo
	 *            原始字符串
	 * @param firstSplit
	 *            开始字符
	 * @param secSplit
	 *            结束字符
	 */
	public static ArrayList<String> obtainString(String strInfo,
			char firstSplit, char secSplit) {
		if (strInfo == null)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		CharSequence strSrc = strInfo;
		int len = strSrc.length();
		for (int i = 0; i < len; i++) {
			int start;
			int end;
			char ch = strSrc.charAt(i);
			// Uses the same pair scan as obtainSplitStringInfo(String, char, char) but keeps only
			// the text between the markers.
			if (ch == firstSplit && i < len - 2) {
				ch = strSrc.charAt(++i);
				if (ch == secSplit) {
					start = ++i;
					while (i + 1 < len) {
						if (strSrc.charAt(i) == firstSplit
								&& strSrc.charAt(i + 1) == secSplit) {
							break;
						}
						i++;
					}

					if (i + 1 < len) {
						end = i + 1;
						result.add(strSrc.subSequence(start, end - 1)
								.toString());
					}

					i++;
				}
			}
		}

		return result;
	}

	/**
	 * 从源字符串中挖去分隔字符串，获得结果字符串
	 * 
	 * @param strInfo
	 * @param firstSplit
	 * @param secSplit
	 */
	public static String digString(String strInfo, char firstSplit,
			char secSplit) {
		String strRet = "";
		// strInfo must be non-null. Each complete span, both marker pairs included, is cut out and
		// the text around it is kept. For example, "a#@xy#@b" with '#' and '@' becomes "ab"; an
		// opener with no closing pair stays in the result.
		CharSequence strSrc = strInfo;
		int len = strSrc.length();
		int start = 0;
		int end = 0;
		int tempStart = 0;
		for (int i = 0; i < len; i++) {
			char ch = strSrc.charAt(i);
			if (ch == firstSplit && i + 1 < len) {
				ch = strSrc.charAt(++i);
				if (ch == secSplit) {
					start = i - 1;
					while (i + 1 < len) {
						if (strSrc.charAt(i) == firstSplit
								&& strSrc.charAt(i + 1) == secSplit) {
							break;
						}
						i++;
					}

					if (i + 1 < len) {
						end = i + 2;
						// tempStart is the first index after the last removed span, so only the
						// text between spans is appended.
						if (start > tempStart) {
							strRet += strSrc.subSequence(tempStart, start)
									.toString();
						}

						tempStart = end;
					}

					i++;
				}
			}
		}

		// Appends whatever follows the last removed span, or the whole string if nothing was
		// removed.
		if (tempStart < len)
			strRet += strSrc.subSequence(tempStart, len).toString();

		return strRet;
	}

	public static String digTagPath(String strInfo, String strTag, int fromIndex) {
		// Matches the literal form <tag src="..."/>. For example, with strTag "img", "<img
		// src=\"a.png\"/>" gives "a.png". Null is returned when either the start or the "/>" end
		// is missing after fromIndex.
		String startTag = "<" + strTag + " src=\"";
		String endTag = "\"/>";

		int startPos = strInfo.indexOf(startTag, fromIndex);
		int endPos = -1;
		if (startPos >= 0) {
			endPos = strInfo.indexOf(endTag, startPos);
		}

		if (startPos < 0 || endPos < 0) {
			return null;
		}

		return strInfo.substring(startPos + startTag.length(), endPos);
	}

	/**
	 * 消除字符串末尾的'\n','\n\t','\ t'等字符串
	 */
	public static String digLastEnter(String strInfo) {
		if (strInfo == null)
			return null;

		int lastPos = strInfo.length();
		// Drops trailing tabs and spaces but removes at most one newline, then stops. So "ab\n \t"
		// becomes "ab", while "ab \n" becomes "ab " because spaces before the newline stay.
		while (lastPos > 0) {
			char ch = strInfo.charAt(lastPos - 1);
			if (ch == '\t' || ch == ' ') {
				lastPos--;
			} else if (ch == '\n') {
				lastPos--;
				break;
			} else {
				break;
			}
		}

		return strInfo.substring(0, lastPos);
	}

	/**
	 * 判断指定路径文件是否存在
	 */
	public static boolean isFileExist(String filePath) {
		if (null != filePath) {
			File file = new File(filePath);
			if (file.exists())
				return true;
		}
		return false;
	}

	/**
	 * 获得指定路径的空闲存储磁盘空间大小，单位是字节
	 */
	public static long getFreeDiskSize(String folderPath) {
		// Free bytes are the available block count times the block size, both held as long. Any
		// exception from StatFs, such as for a bad path, returns 0, which is the same value as a
		// full disk.
		try {
			StatFs stat;
			stat = new StatFs(folderPath);
			long availaBlock = stat.getAvailableBlocks();
			long blockSize = stat.getBlockSize();

			return availaBlock * blockSize;
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * 文件名字过滤器
	 * 
	 * @throws PatternSyntaxException
	 */
	public static String fileNameFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[\\*|<>:?\"'？“”‘’]";
		// Inside the brackets '|' is a literal character, not alternation. Trimming happens only
		// after the listed characters are removed.
		Pattern p = Pattern.compile(regEx);
		String strResult = p.matcher(str).replaceAll("");
		return strResult.trim();
	}

	public static boolean picDetect(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
			return false;

		// getPixel takes (x, y), hence (j, i). Only a bitmap whose pixels are all zero is scanned
		// to the end.
		for (int i = 0; i < bitmap.getHeight(); i++) {
			for (int j = 0; j < bitmap.getWidth(); j++) {
				int index = bitmap.getPixel(j, i);
				// getPixel returns packed ARGB, which is a negative int whenever alpha is 0x80 or
				// more; any pixel other than fully transparent black 0 makes this return true.
				if (index != 0)
					return true;
			}
		}

		return false;
	}

	public static OptionInfo[] dealOption(String strOptions, char firstSplit,
			char secSplit) {
		String strSrc = strOptions;
		// dealOption uses the pair scan; no match, or a null input, gives null instead of an empty
		// array.
		ArrayList<SplitStringInfo> splitInfo = obtainSplitStringInfo(
				strOptions, firstSplit, secSplit);
		if (splitInfo == null || splitInfo.size() < 1)
			return null;
		int optionCount = splitInfo.size();
		OptionInfo[] options = new OptionInfo[optionCount];
		for (int i = 0; i < optionCount; i++) {
			options[i] = new OptionInfo();
			int startPos;
			int endPos;
			options[i].fillStr = splitInfo.get(i).content;
			startPos = splitInfo.get(i).startPos;
			// Each display span runs from this option's opening marker to the next option's
			// opening marker, and the last one runs to the end. For example, "#@A#@.1\n#@B#@.2"
			// gives fillStr "A" with dispStr "A.1", and fillStr "B" with dispStr "B.2".
			if (i + 1 < optionCount) {
				endPos = splitInfo.get(i + 1).startPos;
				options[i].dispStr = strSrc.substring(startPos, endPos);
			} else {
				options[i].dispStr = strSrc.substring(startPos, strSrc.length());
			}
			// Removes every firstSplit+secSplit pair, then digLastEnter drops the trailing newline
			// that separated this option from the next.
			options[i].dispStr = options[i].dispStr.replace(
					String.valueOf(new char[] { firstSplit, secSplit }), "");
			options[i].dispStr = digLastEnter(options[i].dispStr);
		}

		return options;
	}

	/**
	 * 用户选择答案正确性
	 * 
	 * @param options
	 * @param strAnswer
	 * @param choose
	 */
	public static boolean isChooseRight(OptionInfo[] options, String strAnswer,
			int choose) {
		// options must be non-null. A choice outside the array returns false rather than throwing.
		if (choose < 0 || choose >= options.length)
			return false;
		String strAnswers = options[choose].fillStr;

		return isStringMatch(strAnswers, strAnswer);
	}

	/**
	 * 用户答案与回标答案是否相同
	 */
	public static boolean isStringMatch(String chooseStr, String strAnswer) {
		// strAnswer must be non-null because replaceSymbol calls replace on it. After symbol
		// mapping the comparison ignores case, so "a，b" matches "A,b".
		if (chooseStr == null)
			return false;
		chooseStr = replaceSymbol(chooseStr);
		String strAnswers = replaceSymbol(strAnswer);

		return chooseStr.equalsIgnoreCase(strAnswers);
	}

	/** 全角符号转换为半角符号 **/
	public static String replaceSymbol(String str) {
		String strRet = str;
		String[] strSymbol = { "～", "！", "，", "。", "；", "：", "‘", "“", "《", "》",
				"？", "×", "（", "）", "　", "＜", "＞", "＋", "﹢", "—", "﹣", "\u2010", "-",
				"％" };
		String[] strDestSymbol = { "~", "!", ",", ".", ";", ":", "'", "\"", "<<",
				">>", "?", "*", "(", ")", " ", "<", ">", "+", "+", "-", "-",
				"-", "-", "%" };
		// The two arrays are parallel by position, and each strSymbol[i] is replaced by
		// strDestSymbol[i] in turn. For example, "《A》" becomes "<<A>>". The length check skips any
		// source entry that has no destination instead of throwing.
		for (int i = 0; i < strSymbol.length; i++) {
			if (!(strDestSymbol.length > i)) {
				continue;
			}

			strRet = strRet.replace(strSymbol[i], strDestSymbol[i]);
		}

		return strRet;
	}

	/**
	 * 过滤原题
	 */
	public static String filterOrig(String xml) {
		if (xml == null)
			return xml;
		String origString = "<orig src=\"";
		// The indexOf test skips regex work when no tag is present.
		if (xml.indexOf(origString) >= 0) {
			// 匹配<orig src=\" ([\s\S]+?)/>出原题
			String regEx = "<orig src=\"([\\s\\S]+?)/>";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(xml);
			// The matcher runs over the original string, so reassigning xml does not disturb it.
			// String.replace removes every literal copy of each match, so "a<orig src=\"q\"/>b"
			// becomes "ab".
			while (m.find()) {
				String tmp = m.group(); // 得到匹配的串
				xml = xml.replace(tmp, "");

			}

		}

		return xml;
	}

	public static String getMachineNo() {
		String productID = SystemLibrary.getProductID();
		if (productID == null)
			return null;
		// 将productID中的#号替换为-
		return productID.replace("#", "-");
	}

	/**
	 * 停止心跳
	 */
	public static void stopHeartbeat(Context context) {
		// The cancel matches an alarm only if its PendingIntent is equivalent to this one: same
		// service target, action and request code 0.
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("com.dortevio.midtesting.heartbeat");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * 检查网络是否连接，正在连接时等待
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager mCon = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Blocks the calling thread, polling every 500 ms while the network is CONNECTING. True
		// comes only from CONNECTED, and no active network or any other state gives false. An
		// interrupt is printed and polling continues.
		while (true) {
			NetworkInfo mNI = mCon.getActiveNetworkInfo();
			if (mNI == null) {
				return false;
			}
			NetworkInfo.State state = mNI.getState();
			if (NetworkInfo.State.CONNECTED.equals(state)) {
				return true;
			}
			if (NetworkInfo.State.CONNECTING.equals(state)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * 提示无网络，可进入设置网络界面
	 */
	public static void showNetDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.BaseCustomDialog);
		// The negative button has no listener, so it only closes the dialog. The positive button
		// opens the Wi-Fi settings screen from the given context.
		builder.setMessage("没有连接网络，无法使用相关功能！").setCancelable(true)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						intent.putExtra("PassWordDialogTypeExtra", 21);
						intent.setAction(Settings.ACTION_WIFI_SETTINGS);
						context.startActivity(intent);
					}

				}).setNegativeButton("我知道了", null);
		AlertDialog netAlertDialog = builder.create();
		netAlertDialog.show();
	}

	public static void dismissLoadingDialog() {
		// Exceptions from dismiss are printed and swallowed, so callers are never interrupted.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户ID
	 */
	public static String getUserId(Context context) {
		ContentResolver cr = context.getContentResolver();
		// The query has no selection, so every row is read and the uid of the last row wins. An
		// empty string is returned when the cursor is null or has no rows, and a failed read of a
		// row is printed and keeps the previous value.
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		String id = "";
		if (c == null)
			return id;
		while (c.moveToNext()) {
			try {
				id = c.getString(c.getColumnIndex("uid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return id;
	}

	public static String getUserIdFromReview(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Same pattern as getUserId but reads the "_id" column.
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		String id = "";
		if (c == null)
			return id;
		while (c.moveToNext()) {
			try {
				id = c.getString(c.getColumnIndex("_id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return id;
	}

	public static String getUserName(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Reads the same "realname" column as getUserRealName, so the two return the same value.
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		String userName = "";
		if (c == null)
			return userName;
		while (c.moveToNext()) {
			try {
				userName = c.getString(c.getColumnIndex("realname"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return userName;
	}

	/**
	 * 获取用户真实姓名
	 */
	public static String getUserRealName(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		String realName = "";
		if (c == null) {
			return realName;
		}
		while (c.moveToNext()) {
			try {
				realName = c.getString(c.getColumnIndex("realname"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return realName;
	}

	/**
	 * 获取用户年级ID
	 */
	public static int getUserGradeId(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		// 1 is the default for a null cursor or no rows. A null or non-numeric grade_id makes
		// Integer.valueOf throw, and the exception is caught, keeping the previous value.
		int gradeId = 1;
		if (c == null) {
			return gradeId;
		}
		while (c.moveToNext()) {
			try {
				gradeId = Integer.valueOf(c.getString(c
						.getColumnIndex("grade_id")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return gradeId;
	}

	/**
	 * 获取用户学段值
	 */
	public static String getUserXueDuanId(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		// "2" is the default; otherwise the stored text is returned as is.
		String xueDuan = "2";
		if (c == null) {
			return xueDuan;
		}
		while (c.moveToNext()) {
			try {
				xueDuan = c.getString(c.getColumnIndex("edu_stage"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return xueDuan;
	}

	/**
	 * 获取用户学段
	 */
	public static String getUserXueDuan(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Define.CONTENT_URI, null, null, null, null);
		// A cursor with no rows leaves 2, giving "小学", which matches the result for a null cursor.
		int xueDuan = 2;
		if (c == null) {
			return "小学";
		}
		while (c.moveToNext()) {
			try {
				xueDuan = Integer.valueOf(c.getString(c
						.getColumnIndex("edu_stage")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		if (1 == xueDuan) {
			return "学前";
		} else if (2 == xueDuan) {
			return "小学";
		} else if (3 == xueDuan) {
			return "初中";
		} else if (4 == xueDuan) {
			return "高中";
		}
		// Any value outside 1 to 4, such as 0 or 5, maps to "初中".
		return "初中";
	}

	/**
	 * 通过科目名称得到id值
	 * 
	 * @param name
	 */
	public static int getSubjectIdByName(String name) {
		if (name == null)
			return 0;
		int subjectId = 0;
		// Each comparison trims the name first, so " 数学 " gives 2. Unknown names give 0, and ids 1
		// to 13 round-trip with getSubjectNameById.
		if (name.trim().equals("语文"))
			subjectId = 1;
		else if (name.trim().equals("数学"))
			subjectId = 2;
		else if (name.trim().equals("英语"))
			subjectId = 3;
		else if (name.trim().equals("政治"))
			subjectId = 4;
		else if (name.trim().equals("历史"))
			subjectId = 5;
		else if (name.trim().equals("地理"))
			subjectId = 6;
		else if (name.trim().equals("生物"))
			subjectId = 7;
		else if (name.trim().equals("物理"))
			subjectId = 8;
		else if (name.trim().equals("化学"))
			subjectId = 9;
		else if (name.trim().equals("科学"))
			subjectId = 10;
		else if (name.trim().equals("其他"))
			subjectId = 11;
		else if (name.trim().equals("理综"))
			subjectId = 12;
		else if (name.trim().equals("文综"))
			subjectId = 13; // 设置理综、文综科目
		else
			subjectId = 0;
		return subjectId;
	}

	/**
	 * 通过id值得到科目名称
	 * 
	 * @param id
	 */
	public static String getSubjectNameById(int id) {
		String subject = "";
		// Ids outside 1 to 13 give an empty string.
		switch (id) {
		case 1:
			subject = "语文";
			break;
		case 2:
			subject = "数学";
			break;
		case 3:
			subject = "英语";
			break;
		case 4:
			subject = "政治";
			break;
		case 5:
			subject = "历史";
			break;
		case 6:
			subject = "地理";
			break;
		case 7:
			subject = "生物";
			break;
		case 8:
			subject = "物理";
			break;
		case 9:
			subject = "化学";
			break;
		case 10:
			subject = "科学";
			break;
		case 11:
			subject = "其他";
			break;
		case 12:
			subject = "理综";
			break;// 设置理综、文综科目
		case 13:
			subject = "文综";
			break;
		default:
			subject = "";
			break;
		}
		return subject;
	}

	/**
	 * 修改textview的颜色
	 * 
	 * @param textView
	 *            要着色的textview
	 * @param breakPoint
	 *            突变的位置
	 * @param colors
	 *            颜色数组，各段交替使用前两个颜色
	 */
	public static void changeTextColor(TextView textView, int[] breakPoint,
			int[] colors) {
		if (breakPoint == null || breakPoint.length <= 0)
			return;
		SpannableStringBuilder style = new SpannableStringBuilder(textView
				.getText().toString());
		int last = 0;
		// breakPoint must be ascending and within the text, since setSpan rejects invalid ranges.
		// Only the first two colors are ever used, and the number of break points is capped by
		// colors.length.
		int length = Math.min(breakPoint.length, colors.length);
		// Makes length+1 segments that alternate colors[0] and colors[1]. For example, text of
		// length 10 with break points {3,7} colors [0,3) first, [3,7) second and [7,10) first.
		for (int i = 0; i <= length; i++) {
			int color;
			if (i % 2 == 0)
				color = colors[0];
			else
				color = colors[1];
			int end;
			if (i < length)
				end = breakPoint[i];
			else
				end = textView.getText().toString().length();
			style.setSpan(new ForegroundColorSpan(color), last, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (i < length)
				last = breakPoint[i];
		}

		textView.setText(style);
	}

	public static boolean runRootCommand(String command) {
		// The command text is appended to the wrapper path unchanged. The result is true whatever
		// Cmd.execCmd does.
		Cmd.execCmd("/system/xbin/xsu exec " + command);
		return true;
	}

	public static boolean isEmpty(String string) {
		// The literal word "null" in any case counts as empty, so "NULL" gives true.
		return ((string == null) || (string.isEmpty()) || string
				.equalsIgnoreCase("null"));
	}

	public static List<Integer> generateRandomIndex(int count, int max) {
		int[] num = new int[max];
		List<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < max; i++) {
			num[i] = i;
		}

		// count must not exceed max. Each draw takes a value from the first maxIndex live slots,
		// then moves the last live value into that slot, so no value repeats. For example, with
		// max 4, drawing slot 1 gives 1 and leaves [0,3,2]; drawing slot 1 again gives 3.
		int maxIndex = num.length;
		for (int i = 0; i < count; i++) {
			int index = (int) (Math.random() * maxIndex);
			indexList.add(num[index]);
			num[index] = num[maxIndex - 1];
			maxIndex--;
		}

		return indexList;
	}

	/**
	 * Returns 0 to count-1 in order, and an empty list for count 0 or less.
	 */
	public static List<Integer> generateIndex(int count) {
		List<Integer> indexList = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			indexList.add(i);
		}

		return indexList;
	}

	/**
	 * 选择在前，非选择在后，两部分各自打乱顺序
	 * 
	 * @param paper
	 */
	public static List<Integer> generateIndexSort(PaperData paper) {
		if (paper == null) {
			return null;
		}
		List<Integer> indexList = new ArrayList<Integer>();

		// 选择类型index
		int count = paper.getCount();
		for (int i = 0; i < count; i++) {
			// Type codes 1 and 4 form the first group, and every other code goes into the second
			// group. For example, types [2,1,4,1] give a shuffle of {1,2,3} followed by {0}.
			if (paper.getType(i) == 1 || paper.getType(i) == 4) {
				indexList.add(i);
			}
		}
		if (indexList.size() > 0) {
			indexList = confuseList(indexList);
		}

		ArrayList<Integer> list = new ArrayList<Integer>();
		// 非选择类型index，同样打乱顺序后追加
		for (int i = 0; i < count; i++) {
			if (paper.getType(i) != 1 && paper.getType(i) != 4) {
				list.add(i);
			}
		}
		if (list.size() > 0) {
			list = confuseList(list);
			indexList.addAll(list);
		}

		return indexList;
	}

	/**
	 * 将列表的顺序打乱（会清空传入的列表）
	 */
	public static ArrayList<Integer> confuseList(List<Integer> indexList) {
		// The input must be mutable and ends up empty. remove(int) removes by position, not by
		// Integer value.
		ArrayList<Integer> confused = new ArrayList<Integer>();
		if (indexList == null || indexList.size() <= 0) {
			return confused;
		}
		int count = indexList.size();
		int num = count;
		Random random = new Random();

		// Each pass draws from the num items still in the input, so every element is taken once.
		// An empty or null input gives a new empty list.
		for (int i = 0; i < count; i++) {
			int index = random.nextInt(num);
			confused.add(indexList.get(index));
			indexList.remove(index);
			num--;
		}

		return confused;
	}

	public static void writeTxt(String content, String name) {
		try {
			// The file sits under the fixed /mnt/sdcard directory. FileWriter without append
			// overwrites any existing content.
			File file = new File("/mnt/sdcard/" + name + ".txt");
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					// If the parent directories cannot be created, the method returns without
					// writing or reporting anything. Other failures are printed.
					if (!file.getParentFile().mkdirs()) {
						return;
					}
				}
				file.createNewFile();
			}
			try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
				output.write(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据题型ID，获取题型名称
	 * 
	 * @param id
	 */
	public static String getTypeById(int id) {
		String type = "";
		// Several codes share one name; unlisted codes return an empty string.
		switch (id) {
		case 1:
		case 5:
			type = "单项选择";
			break;
		case 2:
		case 3:
		case 6:
			type = "多项选择";
			break;
		case 4:
			type = "判断题";
			break;
		case 7:
		case 8:
			type = "点选题";
			break;
		case 16:
		case 17:
		case 19:
		case 20:
			type = "填空题";
			break;
		case 18:
			type = "田字格题";
			break;
		case 32:
		case 33:
			type = "连线题";
			break;
		case 48:
		case 49:
			type = "排序题";
			break;
		case 64:
		case 65:
		case 66:
			type = "填图题";
			break;
		case 80:
			type = "完形填空";
			break;
		case 96:
		case 128:
			type = "主观题";
			break;
		case 112:
			type = "阅读理解";
			break;
		case 144:
			type = "连词成句";
			break;
		case 296:
			type = "四则运算";
			break;

		default:
			break;
		}

		return type;
	}

	/**
	 * 是否是单题，有子题的综合题（题型112、96、144）不是单题
	 */
	public static boolean isSingleQuestion(byte type) {
		// Any byte value other than the three checked here returns true.
		if (type == 112) {
			return false;
		}
		if (type == 96) {
			return false;
		}
		// 题型144按byte存储为-112
		if (type == -112) {
			return false;
		}
		return true;
	}

	/**
	 * 获取指定标签属性
	 * 
	 * @param xml
	 * @param attri
	 */
	public static String getTagAttri(String xml, String attri) {
		if (xml == null) {
			return null;
		}
		// Returns the value inside the first quoted occurrence of attri. For example, "<img
		// src=\"a.png\" w=\"3\"/>" with "src" gives "a.png".
		String attributeTag = attri + "=\"";
		if (xml.indexOf(attributeTag) < 0) {
			return null;
		}
		int startInfoPos = xml.indexOf(attributeTag)
				+ attributeTag.length();
		int endInfoPos = xml.indexOf("\"",
				xml.indexOf(attributeTag)
						+ attributeTag.length());
		return xml.substring(startInfoPos, endInfoPos);
	}

	/**
	 * 获取指定宽度的缩略图
	 * 
	 * @param bitmap
	 * @param width
	 */
	public static Bitmap getImageThumbnail(Bitmap bitmap, int width) {
		if (bitmap == null) {
			return bitmap;
		}
		if (bitmap.isRecycled()) {
			return bitmap;
		}
		// 获得图片的宽高
		int width_new = bitmap.getWidth();
		int height_new = bitmap.getHeight();
		// 计算缩放比例
		float value = (float) width / (float) width_new;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(value, value);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width_new, height_new,
				matrix, true);
		return bitmap;
	}

	public static int getMasteryDegreeById(Context context, String knowledgeid, boolean isDemoMode) {
		ContentResolver cr = context.getContentResolver();
		// 单引号转义，防止拼接进查询条件的值破坏语句
		String where = "knowledgeid='" + String.valueOf(knowledgeid).replace("'", "''") + "' and userid='"
				+ String.valueOf(Util.getUserId(context)).replace("'", "''") + "'";
		Cursor c = null;

		// Demo mode reads the _EXP table; otherwise the regular one. getUserId runs its own
		// provider query to fill userid. String.valueOf turns a null knowledgeid into the text
		// "null".
		if (isDemoMode) {
		   c = cr.query(Define.CONTENT_URI_UM_EXP, null, where, null, null);
		} else {
		   c = cr.query(Define.CONTENT_URI_UM, null, where, null, null);
		}

		// 3 is the default for a null cursor or no rows; otherwise the last row's value wins.
		int masteryDegree = 3;
		if (null == c) {

			return masteryDegree;
		} else {

			while (c.moveToNext()) {
				try {
					masteryDegree = c.getInt(c.getColumnIndex("masterydegree"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			c.close();
			return masteryDegree;
		}
	}

	public static void hideSoftInputFromWindow(Context context, View v) {
		// Any failure, such as a null view, is printed and ignored.
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param bitmap
	 *            要写入的bitmap
	 * @param saveDir
	 *            保存的本地路径
	 * @return true 表示写入成功
	 */
	public static boolean saveBitmap2File(Bitmap bitmap, String saveDir) {
		if (bitmap == null) {
			return false;
		}
		// saveDir is opened as the file itself, which creates or truncates it. PNG is lossless, so
		// the quality value 100 has no effect.
		File file = new File(saveDir);
		try (BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file))) {
			// A recycled bitmap skips compress, which leaves an empty file, and the method still
			// returns true.
			if (!bitmap.isRecycled()) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}
			bos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
