/*
 * String helpers for evaluation text. They filter English sentences, strip bracketed parts, mark
 * one name, test for Chinese characters, convert between [mm:ss.xx] time tags and milliseconds,
 * and switch between full-width and half-width characters.
 */
package com.dortevio.clickstudy.online;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterUtil {

	/**
	 * 过滤英文中的非法字符
	 * @param str
	 * @return
	 */
	public static String repickEnglish(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		// Removes every char except letters, digits, whitespace, hyphen and the listed
		// punctuation, so Chinese text drops out. For example, "你好 Hi!" becomes " Hi!", then "Hi!"
		// after trim. Line breaks left inside the text are turned into spaces after the trim.
		String regEx = "[^,\\.;:\\?!\"'\\(\\)\\{\\}\\[\\]<>@a-zA-Z0-9-\\s]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		str = m.replaceAll("").trim().replaceAll("[\\r\\n]", " ");
		// Example: "Hello(hi) world" becomes "Hello world", while "Say (hi)" keeps its bracket
		// because it contains " (".
		if (str.contains("(") || str.contains(")")) {	// 判断是否有括号
			// 判断括号是否处在一句话的最开始或者单词外一空格对前面, 该括号内的字符串不能去掉
			if((!str.startsWith("("))&&(!str.contains(" ("))){	
				
				str = removeBracketInside(str);	// 若不是，清除括号及内部字符串
			}
		}
		return str;
	}
	
	
	/**
	 * 去掉圆括号和里面的字符
	 * @param sentence
	 * @return
	 */
	public static String removeBracketInside(String sentence){
		
		String result;
		if (TextUtils.isEmpty(sentence)) {
			return sentence;
		}
		// The match is non-greedy, so "a(b)c(d)" gives "ac". An unmatched bracket is left in
		// place.
		String regex = "\\(.*?\\)"; 
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(sentence);
		result =  m.replaceAll("").trim();
		return result;
	}
	

	
	public static String handleWuYifan(String sentence){
		
		// Every occurrence is replaced. Null, empty text, and text without the exact name come
		// back unchanged.
		if (!(TextUtils.isEmpty(sentence))) {
			if(sentence.contains("Wu Yifan"))
				return sentence.replaceAll("Wu Yifan", "Wu(z:w uh) Yifan(z:y iy f ae n)");
		}
		return sentence;
	}

	public static boolean isChineseChar(char c)  
    {  
        // True only for a char from U+4E00 to U+9FA5; Chinese punctuation falls outside that range
        // and gives false.
        return String.valueOf(c).matches("[\\u4E00-\\u9FA5]");  
	}
	
	public static int getMilliSecondFromTimeTag(String timetag) {
		int milliSecond = 0;
		// Returns 0 unless the tag contains both ':' and '.', and also when it does not split into
		// exactly three parts. For example, "[01:02.50]" splits into 1, 2 and 50, giving 60000 +
		// 2000 + 500 = 62500. A non-digit part makes Integer.parseInt throw NumberFormatException.
		if (TextUtils.isEmpty(timetag) || !timetag.contains(":") || !timetag.contains(".")) {
			return milliSecond;
		}
		timetag = timetag.replaceAll("\\[", "");
		timetag = timetag.replaceAll("\\]", "");
		String[] resArr = timetag.split("[:\\.]");	// 形如 分:秒.百分秒
		if (resArr.length == 3) {
			int minute = Integer.parseInt(resArr[0]);
			int second = Integer.parseInt(resArr[1]);
			int secondPoint = Integer.parseInt(resArr[2]);
			milliSecond = minute*60*1000 + second*1000 + secondPoint*10;
		}
		return milliSecond;
	}
	
	public static String getTagFromMillisecond(int time){
		StringBuilder timeTagBuilder = new StringBuilder();
		// Rounds to hundredths first. So 62504 ms gives 6250, then minute 1, second 62 % 60 = 2
		// and fraction 50, producing "[01:02.50]". Minutes above 99 print with more than two
		// digits.
		int hundredths = (int) Math.round(time / 10.0);
		int minute = hundredths / (60 * 100);
		int second = hundredths / 100 % 60;
		int secondPoint = hundredths % 100;
		String minuteTag = String.format("%02d", minute);
		String secondTag = String.format("%02d", second);
		String secondPointTag = String.format("%02d", secondPoint);
		timeTagBuilder.append("[").append(minuteTag).append(":").append(secondTag).append(".").append(secondPointTag).append("]");
		return timeTagBuilder.toString();
	}
	
	// 全角转半角
	public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
          // 12288 becomes a plain space, and chars from 65281 to 65374 shift down by 65248 into 33
          // to 126. All other chars are kept. A null input throws NullPointerException.
          if (c[i] == 12288) {
            c[i] = (char) 32;
            continue;
          }if (c[i]> 65280&& c[i]< 65375)
             c[i] = (char) (c[i] - 65248);
          }
          return new String(c);
   }
	
	// 半角转全角
	public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The reverse mapping: a space becomes 12288, and any other char below 127 shifts up
            // by 65248.
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
	}
}
