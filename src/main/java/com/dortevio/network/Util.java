/*
 * Static helpers for a study app. Text scanners pull out or strip blocks wrapped in one or two
 * marker chars, and match punctuation-normalised answers, so question options can be split and
 * checked. Profile and mastery rows are read through a content provider. Device checks cover
 * network, disk space and system properties, alongside small UI, bitmap, file and shuffle helpers.
 * Data flows from dealOption to obtainSplitStringInfo and digLastEnter, from isChooseRight through
 * isStringMatch to replaceSymbol, from generateIndexSort to confuseList, and from isParentControl
 * to getNewPmcValue. The only shared mutable state is the static loadingDialog that
 * dismissLoadingDialog closes.
 */
package com.dortevio.network;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dortevio.baselib.KnowledgeConfig;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Util {
	public static final String TAG = Util.class.getSimpleName();
	
	
	/**
	 * 把字符串按照分割符分割为字符串数组
	 * 
	 * @param source
	 *            : 待分割的字符串
	 * @param split
	 *            : 字符分割符
	 * @return : 返回字符串列表，源字符串为null时返回空，如果分割字符有重复的，则为空串
	 */
	public static ArrayList<String> splitStringByChar(String source, char split) {
		// After each non-separator char endPos equals i+1, so each separator closes the piece from
		// startPos. Consecutive separators give empty strings, but a trailing empty piece is
		// dropped: "a,,b," with ',' yields ["a", "", "b"], and "" yields an empty list.
		if (source == null) {
			return null;
		}

		ArrayList<String> list = new ArrayList<String>();
		int startPos = 0;
		int endPos = 0;

		CharSequence charSeq = source;
		for (int i = 0; i < charSeq.length(); i++) {
			char c = charSeq.charAt(i);
			if (c == split) {
				list.add(charSeq.subSequence(startPos, endPos).toString());
				startPos = i + 1;
				endPos = startPos;
			} else {
				endPos++;
			}
		}
		if (startPos < endPos && endPos <= charSeq.length()) {
			list.add(charSeq.subSequence(startPos, endPos).toString());
		}
		return list;
	}

	/**
	 * 把字符串按照分割符分割为字符串数组
	 * 
	 * @param source
	 *            : 待分割的字符串
	 * @param split
	 *            : 字符分割符
	 * @return : 返回字符串数组，源字符串为null或分割结果为空时返回空，如果分割字符有重复的，则为空串
	 */
	public static String[] splitStringByCharV2(String source, char split) {
		// An empty source string gives null here rather than an empty array, while "," still gives
		// [""].
		List<String> list = splitStringByChar(source, split);

		if (list == null || list.isEmpty())
		{
			return null;
		}
		
		String[] ret = new String[list.size()];
		for(int i=0;i<ret.length;i++)
		{
			ret[i] = list.get(i);
		}
		return ret;
	}

	/**
	 * 把字符串根据字符串的格式分割为字符串数组
	 * 
	 * @param source
	 *            : 待分割的字符串
	 * @param split
	 *            : 分割字符串
	 * @return : 返回字符串数组，如果分割字符有重复的，则为空串; return
	 *         null，待分割字符串为空;
	 */
	public static String[] splitStringByString(String source, String split) {
		// Walks indexOf matches without overlap and emits the text before each one; once currPos
		// reaches the end the loop stops, so a trailing separator adds no empty piece: "a--b--"
		// with "--" gives ["a", "b"], "--a" gives ["", "a"], and "" gives an empty array.
		if (source == null) {
			return null;
		}

		int currPos = 0;
		int findPos = 0;
		List<String> inputs = new ArrayList<String>();
		while (currPos >= 0 && currPos < source.length()) {
			findPos = source.indexOf(split, currPos);
			if (findPos < 0) {
				inputs.add(source.substring(currPos));
				break;
			} else {
				inputs.add(source.substring(currPos, findPos));
			}
			currPos = findPos + split.length();
		}

		String[] ret = new String[inputs.size()];
		for(int i=0;i< ret.length;i++)
		{
			ret[i] = inputs.get(i);
		}
		return ret;
	}

	/**
	 * 计算字符串在源字符串中的个数
	 * 
	 * @param strSource
	 *            : 源字符串
	 * @param strCount
	 *            : 需要统计个数的字符串
	 * @return : 返回个数，如果0或没有
	 */
	public static int getStringCount(String strSource, String strCount) {
		// Counts non-overlapping matches because the search resumes after each match: "aaaa" with
		// "aa" counts 2. The empty-string guard matters since an empty strCount would never
		// advance currPos.
		if (strSource == null || strCount == null || strCount.isEmpty()) {
			return 0;
		}

		int count = 0;
		int currPos = 0;
		int findPos = 0;
		while (currPos >= 0 && currPos < strSource.length()) {
			findPos = strSource.indexOf(strCount, currPos);
			if (findPos < 0) {
				break;
			} else {
				count++;
			}
			currPos = findPos + strCount.length();
		}
		return count;
	}

	// 分割字符信息，判断字符所在的位置以及它的字符串
	public static class SplitStringInfo {
		/**
		 * content is the text between the markers; startPos is the index of the opening marker's
		 * first char and endPos the index of the closing marker's last char, inclusive, as
		 * obtainSplitStringInfo sets them.
		 */
		public String content;
		public int startPos;
		public int endPos;
	};

	/**
	 * 把字符串中由split1、split2所包含的字符串以及其位置信息全部获取
	 * 
	 * @param source
	 *            : 待分割的字符串
	 * @param split1
	 *            : 字符分割符
	 * @param split2
	 *            : 字符分割符
	 * @return : 返回分割后的信息，源字符串为null时返回空
	 */

	public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String source, char split1, char split2) {
		// The same two-char pair both opens and closes a block. With split1 '(' and split2 '*' on
		// "A(*ab(*C", the pair at 1 opens, the scan stops at the pair at 5, and the entry is
		// content "ab", startPos 1, endPos 6. The closing pair is consumed, so it never opens the
		// next block; an opening pair with no closing pair adds nothing.
		if (source == null) {
			return null;
		}

		ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();

		int startPos = 0;
		int endPos = 0;
		char c = 0;

		CharSequence charSeq = source;
		int len = charSeq.length();
		for (int i = 0; i < len; i++) {
			c = charSeq.charAt(i);
			// i < len - 2 keeps charAt(i+1) in range and leaves at least one char after the pair.
			if (c == split1 && i < len - 2) {
				i++;
				c = charSeq.charAt(i);
				if (c == split2) {
					i++;
					startPos = i;
					while (i + 1 < len && !(charSeq.charAt(i) == split1 && charSeq.charAt(i + 1) == split2)) {
						i++;
					}
					if (i + 1 < len) {
						SplitStringInfo info = new SplitStringInfo();
						info.content = charSeq.subSequence(startPos, i).toString();
						info.startPos = startPos - 2;
						endPos = i + 1;
						info.endPos = endPos;
						list.add(info);
					}
					// Steps onto the closing split2 so the loop's own increment moves past it.
					i++;
				}
			}
		}
		return list;
	}

	/**
	 * 把字符串中由split所包含的字符串以及其位置信息全部获取，比如|XXX|中的XXX
	 * 
	 * @param source
	 *            : 待分割的字符串
	 * @param split
	 *            : 字符分割符 "|"
	 * @return : 返回分割后的信息，源字符串为null时返回空
	 */
	public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String source, char split) {
		// One delimiter serves both ends, and endPos here is the index of the closing delimiter.
		// "|ab|cd|" yields only "ab" with startPos 0 and endPos 3: the '|' at 3 is consumed as a
		// closer, so "cd" has no opener.
		if (source == null) {
			return null;
		}

		ArrayList<SplitStringInfo> list = new ArrayList<SplitStringInfo>();
		int startPos = 0;
		int endPos = 0;
		char c = 0;

		CharSequence charSeq = source;
		int len = charSeq.length();
		for (int i = 0; i < len; i++) {
			c = charSeq.charAt(i);
			if (c == split) {
				i++;
				startPos = i;
				while (i < len && !(charSeq.charAt(i) == split)) {
					i++;
				}
				if (i < len) {
					SplitStringInfo info = new SplitStringInfo();
					info.content = charSeq.subSequence(startPos, i).toString();
					info.startPos = startPos - 1;
					endPos = i;
					info.endPos = endPos;
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * 获取由split1、split2所包含的字符串
	 * 
	 * @param source
	 * @param split1
	 * @param split2
	 * @return
	 */
	public static ArrayList<String> obtainString(String source, char split1, char split2) {
		// Same scan as the two-char obtainSplitStringInfo, keeping only the contents; "A(*ab(*C"
		// with '(' and '*' gives ["ab"].
		if (source == null) {
			return null;
		}

		ArrayList<String> list = new ArrayList<String>();

		int startPos = 0;
		char c = 0;

		CharSequence charSeq = source;
		int len = charSeq.length();
		for (int i = 0; i < len; i++) {
			c = charSeq.charAt(i);
			if (c == split1 && i < len - 2) {
				i++;
				c = charSeq.charAt(i);
				if (c == split2) {
					i++;
					startPos = i;
					while (i + 1 < len && !(charSeq.charAt(i) == split1 && charSeq.charAt(i + 1) == split2)) {
						i++;
					}
					if (i + 1 < len) {
						String str = charSeq.subSequence(startPos, i).toString();
						list.add(str);
					}
					i++;
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns source with every closed block removed, markers included, while an unclosed block
	 * stays as text. For "A(*ab(*C" with '(' and '*' the block spans 1..6, so "A" is appended,
	 * endPos becomes 7 and the tail "C" gives "AC". Source must not be null.
	 */
	public static String digString(String source, char split1, char split2) {
		String temp = "";
		int endPos = 0;
		char c = 0;
		
		CharSequence charSeq = source;
		int len = charSeq.length();
		for (int i = 0; i < len; i++) {
			c = charSeq.charAt(i);
			if (c == split1 && i + 1 < len) {
				i++;
				c = charSeq.charAt(i);
				if (c == split2) {
					int start = i - 1;
					
					while (i + 1 < len && !(charSeq.charAt(i) == split1 && charSeq.charAt(i + 1) == split2)) {
						i++;
					}
					if (i + 1 < len) {
						// Copies the plain text between the previous block's end and this block's
						// start; when the blocks touch, start equals endPos and nothing is copied.
						if (start > endPos) {
							temp += charSeq.subSequence(endPos, start).toString();
						}
						endPos = i + 2;
					}
					
					i++;
				}
			}
		}
		
		if (endPos < len) {
			temp += charSeq.subSequence(endPos, len).toString();
		}
		
		return temp;
	}
	
	/**
	 * Returns the text between `<tag src="`, searched from start, and the first `"/>` after it:
	 * `<img src="a.png"/>` with tag "img" gives "a.png". Null when either marker is missing.
	 */
	public static String digTagPath(String source, String tag, int start) {
		String startstr = "<" + tag + " src=\"";
		int startpos = source.indexOf(startstr, start);
		int endpos = -1;

		if (startpos >= 0) {
			endpos = source.indexOf("\"/>", startpos);
		}
		
		if (startpos >=0 && endpos >=0) {
			return source.substring(startstr.length() + startpos, endpos);
		} else {
			return null;
		}
	}
	
	/**
	 * Strips trailing tabs and spaces, then at most one newline beneath them, stopping at any
	 * other char: "ab\n \t" gives "ab", "ab\n\n" gives "ab\n", "ab \n" gives "ab ".
	 */
	public static String digLastEnter(String source) {
		if (source == null) {
			return null;
		}
		
		int len = source.length();
		while (len > 0) {
			char c = source.charAt(len - 1);
			if (c == '\t' || c == ' ') {
				len -= 1;
				continue;
			} else if (c == '\n') {
				len -= 1;
				break;
			}
			break;
		}
		
		return source.substring(0, len);
	}

	/**
	 * 判断一个文件是否存在
	 * 
	 * @param path
	 *            : 文件绝对路径
	 * @return : 是否存在
	 */
	public static boolean isFileExist(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 获取存储空间的大小
	 * 
	 * @param path
	 *            : 存储路径
	 * @return : 获取存储空间的大小
	 */
	public static long getFreeDiskSize(String path) {
		// Free bytes are available blocks times block size; both are already long, so the product
		// is computed in long. Any failure, such as a path StatFs rejects, gives 0.
		try {
			StatFs statfs = new StatFs(path);
			long availaBlock = statfs.getAvailableBlocks();
			long blocSize = statfs.getBlockSize();
			return availaBlock * blocSize;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 过滤文件名中的特殊字符
	 * 
	 * @param str
	 *            : 文件名
	 * @return : 返回过滤后的文件名
	 */
	public static String fileNameFilter(String str) throws PatternSyntaxException {
		// Removes every char in the class, where '|' inside brackets is literal, plus the
		// full-width question mark and curly quotes, then trims. A null str fails in matcher.
		String regEx = "[\\*|<>:?\"'？“”‘’]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 检测图片是否为空
	 * 
	 * @param Bitmap
	 *            bmp : 图片
	 * @return : 返回false是空，或有内容
	 */
	public static boolean picDetect(android.graphics.Bitmap bmp) {
		// Returns at the first non-zero pixel, so a blank image costs one getPixel call for each
		// of its width*height pixels.
		if (bmp == null) {
			return false;
		}

		if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
			return false;
		}

		for (int y = 0; y < bmp.getHeight(); y++) {
			for (int x = 0; x < bmp.getWidth(); x++) {
				// getPixel returns ARGB as a signed int, so any pixel other than fully transparent
				// black 0 counts; for example opaque black 0xFF000000 is negative and counts.
				if (bmp.getPixel(x, y) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 选择题选项对象数组
	 */
	public static class OptionInfo {
		/**
		 * Filled by dealOption: fillStr is the text inside the markers and is what gets compared
		 * with the answer; dispStr is the option's whole display text with the marker pairs
		 * stripped.
		 */
		public String dispStr;
		public String fillStr;
	}
	
	//分割字符信息，判断字符所在的位置以及它的字符串、宽度、高度、以及它的排序
	public static class TagStringInfo{
		public String tag;
		public String attribute;
		public int startPos;
		public int endPos;
		public String type;
		public int x;
		public int y;
		public int width;
		public int height;
		public int id;
		public int group;
	}

	/**
	 * 从字符串中分析出选择题的各个选项
	 * 
	 * @param strOptions
	 *            : 字符串
	 * @return
	 */
	public static OptionInfo[] dealOption(String strOptions, char split1, char split2) {
		// Each option runs from its opening marker to the next option's opening marker, or to the
		// end. With '(' and '*' on "(*A(* first\n(*B(* second", option 0 has fillStr "A" and
		// dispStr "A first" (the slice "(*A(* first\n" loses both pairs and the trailing newline),
		// and option 1 has fillStr "B" and dispStr "B second". Null when no marked option is
		// found.
		ArrayList<SplitStringInfo> infos = obtainSplitStringInfo(strOptions, split1, split2);
		if (infos == null || infos.size() < 1) {
			return null;
		}

		int length = infos.size();
		OptionInfo[] values = new OptionInfo[length];
		int lastPos = 0;
		int endPos = 0;
		for (int i = 0; i < length; i++) {
			values[i] = new OptionInfo();
			values[i].fillStr = infos.get(i).content;
			lastPos = infos.get(i).startPos;
			endPos = i + 1 < length ? infos.get(i + 1).startPos : strOptions.length();
			values[i].dispStr = strOptions.substring(lastPos, endPos);
			// Builds the two-char marker string, so only adjacent pairs are removed, not a lone
			// split1 or split2.
			values[i].dispStr = values[i].dispStr.replace(String.valueOf(new char[] { split1, split2 }), "");
			values[i].dispStr = digLastEnter(values[i].dispStr);
		}
		return values;
	}

	/**
	 * 判断选择的答案是否正确
	 * 
	 * @param options
	 *            : 选项组
	 * @param strAnswer
	 *            : 正确答案
	 * @param index
	 *            : 选择的选项
	 * @return
	 */
	public static boolean isChooseRight(OptionInfo[] options, String strAnswer, int index) {
		// An out-of-range index counts as a wrong choice; options itself must be non-null.
		if (index < 0 || index >= options.length) {
			return false;
		}
		return isStringMatch(options[index].fillStr, strAnswer);
	}

	/**
	 * 判断字符是否匹配
	 * 
	 * @param chooseStr
	 *            : 输入的字符串
	 * @param strAnswer
	 *            : 正确答案
	 * @return
	 */
	public static boolean isStringMatch(String chooseStr, String strAnswer) {
		// Both sides go through replaceSymbol before a case-insensitive compare, so "（a）" matches
		// "(A)". A null chooseStr is false; strAnswer must be non-null.
		if (chooseStr == null) {
			return false;
		}

		return replaceSymbol(chooseStr).equalsIgnoreCase(replaceSymbol(strAnswer));
	}

	/**
	 * 替换特殊的字符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceSymbol(String str) {
		// Applies the pairs in array order, each as a full replace; the to.length guard keeps the
		// index inside both arrays. The book-title marks become two chars each, so the length can
		// change.
		String ret = str;
		String[] from = new String[] { "～", "！", "，", "。", "；", "：", "‘", "“", "《", "》", "？", "×", "（", "）", "　", "＜", "＞", "＋", "﹢", "—", "﹣", "‐", "-", "％" };
		String[] to = new String[] { "~", "!", ",", ".", ";", ":", "'", "\"", "<<", ">>", "?", "*", "(", ")", " ", "<", ">", "+", "+", "-", "-", "-", "-", "%" };

		for (int i = 0; i < from.length; i++) {
			if (to.length > i) {
				ret = ret.replace(from[i], to[i]);
			}
		}
		return ret;
	}

	// 过滤原题标签
	public static String filterOrig(String source) {
		// The lazy group uses [\s\S], so it matches across line breaks and ends at the first "/>":
		// `x<orig src="a.png"/>y` becomes "xy". Each matched text is removed wherever it occurs.
		if (source == null)
			return source;
		if (source.indexOf("<orig src=\"") >= 0) {
			Pattern pattern = Pattern
					.compile("<orig src=\"" + "([\\s\\S]+?)" + "/>");
			Matcher matcher = pattern.matcher(source);
			while (matcher.find()) {
				String tmp = matcher.group();
				source = source.replace(tmp, "");
			}
		}
		return source;
	}

	/**
	 * A null product ID passes through; otherwise each '#' becomes '-'.
	 */
	public static String getMachineNo() {
		String sn = SystemLibrary.getProductID();
		if (sn == null)
			return null;
		return sn.replace("#", "-");
	}

	/**
	 * AlarmManager.cancel matches by an equal intent, so this rebuilds the same action with
	 * request code 0 as a service PendingIntent; any alarm set with an equivalent intent is
	 * cancelled.
	 */
	public static void stopHeartbeat(Context c) {
		AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("com.dortevio.midtesting.heartbeat");

		PendingIntent pintent = PendingIntent.getService(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mgr.cancel(pintent);
	}
	
	/**
	 * Blocks the calling thread, re-checking every 500 ms while the active network is CONNECTING.
	 * No active network, or any state other than CONNECTED or CONNECTING, returns false. An
	 * interrupt is printed and polling goes on.
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager m = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		NetworkInfo.State state;
		while (true) {
			info = m.getActiveNetworkInfo();
			if (info == null)
				return false;
			state = info.getState();
			if (NetworkInfo.State.CONNECTED.equals(state)) {
				return true;
			}
			if (NetworkInfo.State.CONNECTING.equals(state)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			break;
		}
		return false;
	}

	/**
	 * The positive button opens Wi-Fi settings with an extra int; the negative button has no
	 * listener and only closes the dialog.
	 */
	public static void showNetDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("没有连接网络，无法使用相关功能！").setCancelable(true).setTitle("提示").setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent();
					intent.putExtra("PassWordDialogTypeExtra", 21);
					intent.setAction("android.settings.WIFI_SETTINGS");
					context.startActivity(intent);
				}
			})
			.setNegativeButton("我知道了", null);
		final AlertDialog netAlertDialog = builder.create();
		netAlertDialog.show();
	}

	/**
	 * Shared by every caller; dismissLoadingDialog acts only when it is set and showing.
	 */
	private static Dialog loadingDialog;

	public static void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				// dismiss can throw, for example when its window is gone; the error is printed and
				// ignored.
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getUserId(Context context) {
		return KnowledgeConfig.getInstance().getUserId();
	}

	/**
	 * Reads the uid column from every row of Define.CONTENT_URI, and the last row wins. A row
	 * whose read throws keeps the previous value; no rows or a null cursor give "".
	 */
	public static String getUserIdFromReview(Context context){
		String userid = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(
				Define.CONTENT_URI, null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					userid = cursor
							.getString(cursor.getColumnIndex("uid"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			cursor.close();
		}
		return userid;
	}
	
	/**
	 * Same last-row-wins loop over Define.CONTENT_URI, reading realname with "" as default.
	 */
	public static String getUserName(Context context) {
		String username = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Define.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					username = cursor.getString(cursor.getColumnIndex("realname"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return username;
	}

	/**
	 * Reads the same realname column as getUserName, with the same loop and default.
	 */
	public static String getUserRealName(Context context) {
		String realname = "";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Define.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					realname = cursor.getString(cursor.getColumnIndex("realname"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return realname;
	}

	/**
	 * Starts from grade 1; each row's grade_id text is parsed, and a value that fails to parse
	 * leaves the previous one.
	 */
	public static int getUserGradeId(Context context) {
		int gradeId = 1;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Define.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					gradeId = Integer.valueOf(cursor.getString(cursor.getColumnIndex("grade_id")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return gradeId;
	}

	/**
	 * Returns edu_stage as raw text, "2" when nothing is read; getUserXueDuan parses the same
	 * column.
	 */
	public static String getUserXueDuanId(Context context) {
		String xueduanid = "2";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Define.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					xueduanid = cursor.getString(cursor.getColumnIndex("edu_stage"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return xueduanid;
	}

	/**
	 * Parses edu_stage, defaulting to 2 and keeping the previous value on a parse failure, then
	 * maps 1 to 4 to stage labels; any other value gives the same label as 3.
	 */
	public static String getUserXueDuan(Context context) {
		int xueduanid = 2;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Define.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					xueduanid = Integer.valueOf(cursor.getString(cursor.getColumnIndex("edu_stage")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}

		if (xueduanid == 1) {
			return "学前";
		} else if (xueduanid == 2) {
			return "小学";
		} else if (xueduanid == 3) {
			return "初中";
		} else if (xueduanid == 4) {
			return "高中";
		} else {
			return "初中";
		}
	}

	/**
	 * Trims before comparing; null or an unknown name gives 0. 道德与法治 maps to 32, which
	 * getSubjectNameById has no case for, so that round trip yields "".
	 */
	public static int getSubjectIdByName(String subjectName) {
		if (subjectName == null) {
			return 0;
		} else if (subjectName.trim().equals("语文")) {
			return 1;
		} else if (subjectName.trim().equals("数学")) {
			return 2;
		} else if (subjectName.trim().equals("英语")) {
			return 3;
		} else if (subjectName.trim().equals("政治")) {
			return 4;
		} else if (subjectName.trim().equals("历史")) {
			return 5;
		} else if (subjectName.trim().equals("地理")) {
			return 6;
		} else if (subjectName.trim().equals("生物")) {
			return 7;
		} else if (subjectName.trim().equals("物理")) {
			return 8;
		} else if (subjectName.trim().equals("化学")) {
			return 9;
		} else if (subjectName.trim().equals("科学")) {
			return 10;
		} else if (subjectName.trim().equals("其他")) {
			return 11;
		} else if (subjectName.trim().equals("理综")) {
			return 12;
		} else if (subjectName.trim().equals("文综")) {
			return 13;
		} else if (subjectName.trim().equals("道德与法治")) {
			return 32;
		}else {
			return 0;
		}
	}

	/**
	 * Inverse of getSubjectIdByName for ids 1 to 13; any other id, including 32, gives "".
	 */
	public static String getSubjectNameById(int subjectId) {
		switch (subjectId) {
		case 1:
			return "语文";
		case 2:
			return "数学";
		case 3:
			return "英语";
		case 4:
			return "政治";
		case 5:
			return "历史";
		case 6:
			return "地理";
		case 7:
			return "生物";
		case 8:
			return "物理";
		case 9:
			return "化学";
		case 10:
			return "科学";
		case 11:
			return "其他";
		case 12:
			return "理综";
		case 13:
			return "文综";
		default:
			return "";
		}
	}

	/**
	 * The last segment runs to the end of the text. Text of length 10 with breakPoint {3, 7} and
	 * color {A, B} colours [0,3) A, [3,7) B and [7,10) A. Only min(breakPoint.length,
	 * color.length) points are used. color needs two entries, and the points must ascend within
	 * the text. Any existing spans are lost because the builder starts from plain text.
	 */
	public static void changeTextColor(TextView view, int[] breakPoint, int[] color) {
		if(breakPoint == null || breakPoint.length <= 0)return;
		SpannableStringBuilder style = new SpannableStringBuilder(view.getText().toString());
		// 按断点分段，偶数段用color[0]，奇数段用color[1]
		int paragraphCount  = 0;
		int start = 0;
		int end = 0;
		paragraphCount = Math.min(breakPoint.length, color.length);
		for (int i = 0; i <= paragraphCount; i++) {
			int colorId = 0;
			colorId = i % 2 == 0 ? color[0] : color[1];
			if(i < paragraphCount)
				end = breakPoint[i];
			else
				end = view.getText().toString().length();
			style.setSpan(new ForegroundColorSpan(colorId), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (i < paragraphCount)
				start = breakPoint[i];
		}
	    view.setText(style);
	}

	/**
	 * Prefixes the command with a fixed executable path and hands it to Cmd.execCmd; returns true
	 * whatever the command does.
	 */
	public static boolean runRootCommand(String command) {
		String cmd = "/system/xbin/xsu exec " + command;
		Cmd.execCmd(cmd);
		return true;
	}

	/**
	 * The literal text "null", in any letter case, also counts as empty.
	 */
	public static boolean isEmpty(String string) {
		return string == null || string.isEmpty() || string.equalsIgnoreCase("null");
	}

	/*
	 * 从数组中获取随机元素
	 */
	public static List<Integer> generateRandomIndex(int count, int scope) {
		// Partial Fisher-Yates shuffle: each pick swaps the chosen value to the end of a shrinking
		// range, so the result holds count distinct values from 0 to scope-1. With scope 5, num is
		// [0..4]; t=1 adds 1 and leaves [0,4,2,3,1] with size 4, so 1 can't be drawn again. count
		// must not exceed scope.
		int min = 0, max = scope - 1;
		int[] num = new int[max - min + 1];

		for (int i = min; i < num.length; i++) {
			num[i] = i + min;
		}

		int t = 0;
		int temp = 0;
		List<Integer> random = new ArrayList<Integer>();

		int size = num.length;
		for (int i = 0; i < count; i++) {
			t = (int) (Math.random() * size);
			random.add(num[t]);
			temp = num[t];
			num[t] = num[size - 1];
			num[size - 1] = temp;
			size--;
		}
		return random;
	}

	/*
	 * 生成从0到count-1的顺序索引
	 */
	public static List<Integer> generateIndex(int count) {
		// A zero or negative count gives an empty list.
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			result.add(i);
		}
		return result;
	}

	/**
	 * 生成乱序的题目索引，类型为1或4的题目排在前面
	 * 
	 * @param paperData
	 * @return
	 */
	public static List<Integer> generateIndexSort(PaperData paperData) {
		// Questions of type 1 or 4 come first in shuffled order, then all the others shuffled, so
		// each index from 0 to count-1 appears once.
		if (paperData == null) {
			return null;
		}
		List<Integer> result = new ArrayList<Integer>();
		int count = paperData.getCount();
		// 把类型为1或4的题目从原卷中选择出来
		for (int i = 0; i < count; i++) {
			if (paperData.getType(i) == 1 || paperData.getType(i) == 4) {
				result.add(i);
			}
		}
		int size = result.size();
		if (size > 0)
			result = confuseList(result);

		// 把其余题目添加到集合中
		ArrayList<Integer> lastIndexs = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			if (paperData.getType(i) != 1 && paperData.getType(i) != 4) {
				lastIndexs.add(i);
			}
		}
		if (lastIndexs.size() > 0) {
			// confuseList empties the list it is given and returns a new one, so the result must
			// be reassigned.
			lastIndexs = confuseList(lastIndexs);
			result.addAll(lastIndexs);
		}
		return result;
	}

	/**
	 * List元素乱序
	 * 
	 * @param source
	 * @return
	 */
	public static ArrayList<Integer> confuseList(List<Integer> source) {
		// Each step draws a random remaining position, moves that element to the result and
		// removes it. remove(int) removes by position, not by Integer value. The caller's list
		// ends empty and must be mutable.
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (source == null || source.size() <= 0)
			return result;
		int size = source.size();
		Random random = new Random();
		int index = 0;
		for (int i = 0; i < size; i++) {
			index = random.nextInt(size - i);
			result.add(source.get(index));
			source.remove(index);
		}
		return result;
	}

	/**
	 * The path is fixed under /mnt/sdcard with ".txt" appended; filename may name subfolders,
	 * which are created. FileWriter without append overwrites any existing content. A failed
	 * mkdirs returns silently, and other errors are printed.
	 */
	public static void writeTxt(String response, String filename) {
		try {
			File f = new File("/mnt/sdcard/" + filename + ".txt");
			if (!f.exists()) {
				if (!f.getParentFile().exists()) {
					if (!f.getParentFile().mkdirs()) {
						return;
					}
				}
				f.createNewFile();// 不存在则创建
			}
			try (BufferedWriter output = new BufferedWriter(new FileWriter(f))) {
				output.write(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Several codes share a label; unknown codes give "".
	 */
	public static String getTypeById(int type) {
		switch (type) {
		case 1:
		case 5:
			return "单项选择";
		case 2:
		case 3:
		case 6:
			return "多项选择";
		case 4:
			return "判断题";
		case 7:
		case 8:
			return "点选题";
		case 96:
		case 128:
			return "主观题";
		case 16:
		case 17:
		case 19:
		case 20:
			return "填空题";
		case 112:
			return "阅读理解";
		case 64:
		case 65:
		case 66:
			return "填图题";
		case 80:
			return "完形填空";
		case 48:
		case 49:
			return "排序题";
		case 32:
		case 33:
			return "连线题";
		case 144:
			return "连词成句";
		case 18:
			return "田字格题";
		case 296:
			return "四则运算";
		default:
			return "";
		}
	}

	/**
	 * Compares a signed byte: -0x70 is what 0x90 (144) narrows to, so the false cases match codes
	 * 112, 96 and 144 of getTypeById, and every other code counts as single.
	 */
	public static boolean isSingleQuestion(byte type) {
		if (type == 0x70 || type == 0x60 || type == -0x70)
			return false;
		return true;
	}

	/**
	 * Returns the value of the first `tag="` found, up to the next quote: `<img w="20" h="30">`
	 * with tag "h" gives "30". Null content or no match gives null.
	 */
	public static String getTagAttri(String content, String tag) {
		if (content == null) {
			return null;
		}

		String tmpTag = tag + "=" + "\"";
		if (content.indexOf(tmpTag) < 0) {
			return null;
		}
		return content.substring(content.indexOf(tmpTag) + tmpTag.length(),
				content.indexOf("\"", content.indexOf(tmpTag) + tmpTag.length()));
	}

	/**
	 * 等比例缩放图片
	 * 
	 * @param srcImg
	 *            图片
	 * @param dstWidth
	 *            width
	 * @return Bitmap 已经缩放的图片
	 */
	public static Bitmap getImageThumbnail(Bitmap srcImg, int dstWidth) {
		// One scale factor, dstWidth/srcWidth, is applied to both axes, so 400x300 with dstWidth
		// 200 becomes 200x150, filtered. Null or recycled input is returned unchanged, and the
		// source bitmap is not recycled here.
		Bitmap bmp = srcImg;
		float imgsrc = 0;
		if (bmp != null && !bmp.isRecycled()) {
			int srcWidth = bmp.getWidth();
			int srcHeight = bmp.getHeight();
			imgsrc = (float) dstWidth / srcWidth;
			// 保持高宽比不变
			Matrix matrix = new Matrix();
			matrix.postScale(imgsrc, imgsrc); // 长和宽放大缩小的比例
			bmp = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, matrix, true);
		}
		return bmp;
	}

	/**
	 * 读取数据库UM中该知识点的知识点掌握度
	 * 
	 * @return
	 */
	public static int getMasteryDegreeById(Context context, String knowid, boolean isDemo) {
		// Queries the demo or the regular table for knowid and the current user; starts at 3, and
		// the last matching row wins. A null knowid is sent as the text "null" by String.valueOf.
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		int masterydegree = 3;

		String where = "knowledgeid=? and userid=?";
		String[] whereArgs = new String[] { String.valueOf(knowid), String.valueOf(getUserId(context)) };
		if (isDemo) {
			cursor = cr.query(Define.CONTENT_URI_UM_EXP, null, where, whereArgs, null);
		} else {
			cursor = cr.query(Define.CONTENT_URI_UM, null, where, whereArgs, null);
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					masterydegree = cursor
							.getInt(cursor.getColumnIndex("masterydegree"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return masterydegree;
	}

	/**
	 * Uses flags 0; errors such as a null view are printed and ignored.
	 */
	public static void hideSoftInputFromWindow(Context context, View view) {
		try{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Writes PNG, for which the quality 100 has no effect; try-with-resources closes the stream.
	 * The file is opened, and so created or truncated, before the recycled check.
	 */
	public static boolean saveBitmap2File(Bitmap bmp, String filename) {
		if (bmp == null) {
			return false;
		}
		File file = new File(filename);

		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {

			if (!bmp.isRecycled()) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}

			bos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}
	
	/**
	 * xdindex is 1-based: 1 selects the first entry of the studyphase array.
	 */
	public static String getXueDuanText(Context context, int xdindex) {
		String[] sp = context.getResources().getStringArray(R.array.studyphase);
		return sp[xdindex - 1];
	}
	
	/**
	 * True when the property read gives 0, which includes a failed read, since getNewPmcValue
	 * returns 0 then.
	 */
	public static boolean isParentControl() {
		int value = getNewPmcValue();
		if (value == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * SystemProperties is hidden from the SDK, so getInt(String, int) is reached by reflection; as
	 * a static method it ignores the receiver passed to invoke. The second key is read only when
	 * the first is not 1, with the first result as its default. Any reflection error gives 0.
	 */
	private static int getPmcValue() {
		try {
			Class<?> mClassType = Class.forName("android.os.SystemProperties");
			Method mGetIntMethod = mClassType.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
			int value = 0;
			value = (Integer) mGetIntMethod.invoke(mClassType, new Object[]{"noah.pmc.yxbpwneed", value});
			if (value != 1) {
				value = (Integer) mGetIntMethod.invoke(mClassType, new Object[]{"sys.dortevio.pmc.yxbpwneed", value});
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same reflective getInt read with default 0; any error returns 0.
	 */
	private static int getNewPmcValue() {
		try {
			Class<?> mClassType = Class.forName("android.os.SystemProperties");
			Method mGetIntMethod = mClassType.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
			int value = 0;
			value = (Integer) mGetIntMethod.invoke(mClassType, new Object[]{"noah.pmc.ask_parents_answer_analysis", value});
			if (value != 1) {
				value = (Integer) mGetIntMethod.invoke(mClassType, new Object[]{"noah.pmc.ask_parents_answer_analysis", value});
			}
			return value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
