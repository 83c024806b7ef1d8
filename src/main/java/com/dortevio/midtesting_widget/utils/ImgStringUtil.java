/*
 * Turns question markup strings into display text and plain-text previews. parseImg runs
 * preDealWith, converts the HTML with Html.fromHtml, and attaches an ImgSpan to each {{id}} token
 * (id decoded by QuestionDecode), each ←src→ run and each ↑…↓ run. It then hands the image URLs to
 * downloadImg, which fetches missing files into the app cache and refreshes the view tree on the
 * UI thread. getReplaceStr swaps image and sound markup for placeholders and calls
 * replaceFormulaStr, which flattens fraction markup to " a/b " and renders MathML img tags to PNG
 * files. All members are static, and the only state between calls is the files in the cache
 * folders.
 */
package com.dortevio.midtesting_widget.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.midtesting_widget.decode.QuestionDecode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgStringUtil {
	private static final String TAG = "dortevio.ImgStringUtil";
	/**
	 * Token such as {{ab12}}: the id between the braces is passed to QuestionDecode to get an
	 * image URL.
	 */
	public static final String PATTERN_IMG = "\\{\\{[a-zA-Z0-9-]+\\}\\}";
	public static final String PATTERN_SOUND = "<sound>[a-zA-Z0-9-]+</sound>";
	public static final String PATTERN_SOUND1 = "<sound(.+?)/>";
	public static final String PATTERN_YYT = "<yyt>[a-zA-Z0-9-]+</yyt>";
	public static final String PATTERN_YYT2 = "<yyt(.+?)/>";
	public static final String PATTERN_IMG1 = "<img(.+?)/>";
	public static final String PATTERN_IMG2 = "<img(.+?)>";
	public static final String PATTERN_FRACTION = "frac\\((.+?)\\)";
	public static final String PATTERN_MOLECULAR = "<分子>(.+?)</分子>";
	public static final String PATTERN_DENOMINATOR = "<分母>(.+?)</分母>";
	public static final String PATTERN_MOLECULAR_1 = "<mz>(.+?)</mz>";
	public static final String PATTERN_DENOMINATOR_1 = "<mn>(.+?)</mn>";
	public static final String PATTERN_FORMULA = "<公式>(.+?)</公式>";
	public static final String PATTERN_FORMULA_1 = "<cromath><cromath-exer>(.+?)</cromath-exer></cromath>";
	public static final String PATTERN_FORMULA_2 = "<img src=\"mathml=<math>(.+?)</math>\"/>";
	public static final String PATTERN_FORMULA_2_PREFIX = "<img src=\"mathml=<math>";
	public static final String PATTERN_FORMULA_2_SUFFIX = "</math>\"/>";
	public static final String PATTERN_IMG_DMS = "<dms>[a-zA-Z0-9-]+</dms>";
	public static final String PATTERN_IMG_DMS2 = "<dms(.+?)/>";
	/**
	 * preDealWith wraps an img tag's src in these arrows so that parseImg can find it after
	 * Html.fromHtml has run.
	 */
	private static final String PATTERN_LEFT_RIGHT_ARROW = "←(.+?)→";
	public static final String PATTERN_UP_DOWN_ARROW = "↑(.+?)↓";
	public static final String SYMBOL_LEFT_ARROW = "←";
	public static final String SYMBOL_RIGHT_ARROW = "→";
	public static final String SYMBOL_UP_ARROW = "↑";
	public static final String SYMBOL_DOWN_ARROW = "↓";
	public static final String IMG_REPLACE = "【图片】";
	public static final String SOUND_REPLACE = "【声音】";
	/**
	 * An absolute folder used only for rendered formula PNGs; the two paths below are appended to
	 * Context.getCacheDir() instead.
	 */
	public static final String CACHE_DIR = "/tmp/mistakequestions/";
	public static final String EXER_IMG_PATH = "exer_img_path/";
	public static final String EXER_SOUND_PATH = "exer_sound_path/";
	public static final String COMMA = ",";//逗号
	
	/**
	 * Converts both bounds from dp to px with DipUtil before delegating, so callers pass dp while
	 * parseImg works in pixels.
	 */
	public static SpannableString parseImgExer2Question(View parentView, String htmlStr, int maxWidth, int maxHeight) {
		float density = parentView.getContext().getResources().getDisplayMetrics().density;
		return parseImg(parentView, htmlStr, DipUtil.dp2px(parentView.getContext(), maxWidth),
				DipUtil.dp2px(parentView.getContext(), maxHeight));
	}
	
	/**
	 * Passes -1 for both bounds, and these reach ImgSpan.setMaxWH for images that are not at the
	 * start of the text.
	 */
	public static SpannableString parseImg(View parentView, String htmlStr) {
		return parseImg(parentView, htmlStr, -1, -1);
	}
	
	public static SpannableString parseImg(View parentView, String htmlStr, int maxW, int maxH) {
		// Null text gives null; without a view there is nothing to refresh, so it returns plain
		// converted HTML with no image spans or downloads.
		if(htmlStr == null) {
			return null;
		}
		if(parentView == null) {
			return new SpannableString(Html.fromHtml(htmlStr));
		}
		
		// Must run before Html.fromHtml, because it rewrites img tags into ←src→ runs that the
		// arrow pass below turns into spans; without it Html.fromHtml would handle those tags
		// itself.
		htmlStr = preDealWith(htmlStr);
		// Html.fromHtml collapses raw newlines, so they become explicit line breaks first.
		htmlStr = htmlStr.replaceAll("\\n", "<br/>");

		// The cast expects the Spanned to be a SpannableStringBuilder, which lets spans be set on
		// the text in place.
		SpannableStringBuilder htmlStrReplace = (SpannableStringBuilder)Html.fromHtml(htmlStr);
		List<Pair<String, ImgSpan>> imgUrls = new ArrayList<Pair<String, ImgSpan>>();
		
		Context context = parentView.getContext();
		
		String imgUrl = "";
		Pattern p = Pattern.compile(PATTERN_IMG);
		// Matching runs on the converted text, so start and end are offsets in the displayed
		// characters, which is where the spans must go.
		Matcher m = p.matcher(htmlStrReplace);

		int start = 0;
		int end = 0;
		int mSpanFlag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		ImgSpan imgSpan = null;
		while (m.find()) {
			start = m.start();
			end   = m.end();
			imgUrl = htmlStrReplace.subSequence(start, end).toString();
			// The regex needs at least one id character, so a match is always at least five long;
			// for example, "{{ab12}}" leaves "ab12" for decoding.
			if(imgUrl.length() > 4) {//imgUrl is like {{HdH8679}}
				imgUrl = imgUrl.substring(2, imgUrl.length() - 2);//remove "{{" and "}}"
				
				imgUrl = new QuestionDecode(imgUrl).decode();
			}
			
			imgSpan = new ImgSpan(context);
			// A token at the very start, or one whose end equals htmlStr.length() - 1, gets
			// 800x600 dp bounds; any other token gets the caller's bounds.
			if(start == 0 || end == htmlStr.length() - 1) {
				imgSpan.setMaxWH(DipUtil.dp2px(parentView.getContext(), 800),
						DipUtil.dp2px(parentView.getContext(), 600));
			} else {
				imgSpan.setMaxWH(maxW, maxH);
			}
			// The span is pointed at the cache path derived from the URL before any download;
			// downloadImg reads this path back to decide whether to fetch.
			imgSpan.setBitmapPath1(createDownloadImgPath(context, imgUrl));
			
			// EXCLUSIVE_EXCLUSIVE makes the span cover exactly the matched token and not grow when
			// text is inserted at its edges.
			htmlStrReplace.setSpan(imgSpan, start, end, mSpanFlag);
			
			// Each URL is kept with its span so the download callback knows which span to update.
			Pair<String, ImgSpan> pair = new Pair<String, ImgSpan>(imgUrl, imgSpan);
			imgUrls.add(pair);
		}
		
		try {//compatibility code
			// The src between the arrows is used as the URL directly, without QuestionDecode,
			// since preDealWith copied it from the tag as it stood.
			p = Pattern.compile(PATTERN_LEFT_RIGHT_ARROW);
			m = p.matcher(htmlStrReplace);
			while (m.find()) {
				start = m.start();
				end   = m.end();
				imgUrl = htmlStrReplace.subSequence(start, end).toString();
				
				// (.+?) needs one inner character, so a match is at least three long and stripping
				// both arrows leaves a non-empty URL.
				if(imgUrl.length() > 2) {
					imgUrl = imgUrl.substring(1, imgUrl.length() - 1);//remove "←" and "→"
				}
				
				imgSpan = new ImgSpan(context);
				imgSpan.setMaxWH(maxW, maxH);
				imgSpan.setBitmapPath1(createDownloadImgPath(context, imgUrl));
				
				htmlStrReplace.setSpan(imgSpan, start, end, mSpanFlag);
				
				Pair<String, ImgSpan> pair = new Pair<String, ImgSpan>(imgUrl, imgSpan);
				imgUrls.add(pair);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			p = Pattern.compile(PATTERN_UP_DOWN_ARROW);
			m = p.matcher(htmlStrReplace);
			while (m.find()) {
				start = m.start();
				end   = m.end();
				imgUrl = htmlStrReplace.subSequence(start, end).toString();
				
				if(imgUrl.length() > 2) {
					imgUrl = imgUrl.substring(1, imgUrl.length() - 1);//remove "↑" and "↓"
				}
				
				imgSpan = new ImgSpan(context);
				// These runs get a sound-resource span with no file path and are not added to
				// imgUrls, so nothing is downloaded for them.
				imgSpan.setSoundResource();
				
				htmlStrReplace.setSpan(imgSpan, start, end, mSpanFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Downloads start only after every span is set. The returned SpannableString copies span
		// references, so the same ImgSpan objects are updated when the downloads finish.
		downloadImg(context, parentView, imgUrls);
		return new SpannableString(htmlStrReplace);
	}
	
	/**
	 * Works through the list in order. It skips an entry with no path or a blank URL, and also one
	 * whose file already exists. Otherwise it creates the parent folders and starts an
	 * asynchronous download to the span's path.
	 */
	public static void downloadImg(Context context, View parentView,
			final List<Pair<String, ImgSpan>> imgUrls) {
		for(Pair<String, ImgSpan> pair : imgUrls) {
			String url = pair.first;
			final ImgSpan span = pair.second;
			final String path = span.getPath();
			if(path != null && url != null && !url.trim().isEmpty()) {
				File file = new File(path);
				if(file.exists()) {
					continue;
				}
				if(!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// Start and failure are ignored, so a failed image keeps the path that does not
				// exist yet and is tried again the next time it is parsed.
				DownloadUtils.nativeDownloadFile(url, path, new DownloadListener() {
					
					@Override
					public void onSuccess(String url) {
						Log.v(TAG, "~download bitmap finish, context = " + context);
						// Sets the path again now that the file has been written, so the span can
						// pick up the downloaded bitmap.
						span.setBitmapPath1(path);
						// Only an Activity context can post to the UI thread here; with any other
						// context the view is not refreshed after the download.
						if(context instanceof Activity) {
							((Activity) context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									invalidateParentView(parentView);
								}
							});
						}
					}
					
					@Override
					public void onStart(String url) {
						
					}
					
					@Override
					public void onFailure(String url) {
						
					}
				});
			} else {
				Log.v(TAG, "~ path or url is illegal!");
			}
		}
	}
	
	/**
	 * Walks the view tree depth-first from parentView. Each TextView re-sets its own text, and
	 * each ViewGroup recurses into every child, so text anywhere under the parent is laid out
	 * again.
	 */
	private static void invalidateParentView(View parentView) {
		if(parentView == null) {
			return;
		}
		Log.v(TAG, "parentView.isShown() = " + parentView.isShown());
		if(parentView instanceof TextView) {
			TextView tv = (TextView) parentView;
			// Setting the same text forces a new layout and redraw, so the spans are measured
			// again with their new bitmaps.
			tv.setText(tv.getText());
		}
		if(!(parentView instanceof ViewGroup)) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup) parentView;
		int childCount = viewGroup.getChildCount();
		View childView = null;
		for(int i = 0;i < childCount;i++) {
			childView = viewGroup.getChildAt(i);
			invalidateParentView(childView);
			Log.v(TAG, "invalidateParentView");
		}
	}
	
	private static String createDownloadImgPath(Context context, String url) {
		String name = null;
		int index = url.lastIndexOf("/");
		if(index >= 0) {
			name = url.substring(index + 1);
		} else {
			name = Math.random() % 10000 + ".png";
		}
		return context.getCacheDir() + File.separator + EXER_IMG_PATH + name;
	}
	
	/**
	 * Names the file the same way with ".mp3". shouldTemp appends "temp" after the extension, so
	 * "x/a.mp3" becomes "a.mp3temp".
	 */
	public static String createDownloadSoundPath(Context context, String url, boolean shouldTemp) {
		String name = null;
		int index = url.lastIndexOf("/");
		if(index >= 0) {
			name = url.substring(index + 1);
		} else {
			name = Math.random() % 10000 + ".mp3";
		}
		if(shouldTemp) {
			name = name + "temp";
		}
		return context.getCacheDir() + File.separator + EXER_SOUND_PATH + name;
	}
	
	/**
	 * Four passes run in order, each feeding the next through temp: <公式> with its numerator and
	 * denominator tags, cromath with mz/mn, frac(a,b), and MathML img tags. Empty or null input is
	 * returned as is.
	 */
	public static String replaceFormulaStr(String htmlStr) {
		if(TextUtils.isEmpty(htmlStr)) {
			return htmlStr;
		}
		String target = "";
		//Convert formula start
		Pattern p1 = Pattern.compile(PATTERN_FORMULA);
		Matcher m1 = p1.matcher(htmlStr);
		int start1 = 0;
		int end1 = 0;
		String temp = "";
		String temp1;
		
		temp = htmlStr;
		temp1 = temp;//创建临时字符串变量
		while (m1.find()) {
			start1 = m1.start();
			end1   = m1.end();
			target = htmlStr.subSequence(start1, end1).toString();
			//从temp中去掉公式标签
			String target2 = target.substring(4, target.length() - 5);
			// The match minus the 4-character opening tag and the 5-character closing tag.
			temp = temp.replace(target, target2);
			temp1 = temp;
			
			Pattern p2 = Pattern.compile(PATTERN_MOLECULAR);
			Matcher m2 = p2.matcher(temp);
			
			Pattern p3 = Pattern.compile(PATTERN_DENOMINATOR);
			Matcher m3 = p3.matcher(temp);
			
			// The n-th numerator is paired with the n-th denominator, and the loop stops when
			// either runs out. "<分子>1</分子><分母>2</分母>" becomes " 1/2 ". Matchers read temp while
			// edits go to temp1, so match offsets stay valid.
			while (m2.find() && m3.find()) {
				start1 = m2.start();
				end1   = m2.end();
				target = temp.subSequence(start1, end1).toString();
				//去掉分子标签
				target2 = target.substring(4, target.length() - 5);
				//分子转换完成
				temp1 = temp1.replace(target, " "+target2);
				
				start1 = m3.start();
				end1   = m3.end();
				target = temp.subSequence(start1, end1).toString();
				target2 = target.substring(4, target.length() - 5);
				//分母转换完成
				temp1 = temp1.replace(target, "/" + target2 + " ");
			}
		}//公式 Convert formula finish
		temp = temp1;
		//cromath convert start
		p1 = Pattern.compile(PATTERN_FORMULA_1);
		m1 = p1.matcher(temp);
		start1 = 0;
		end1 = 0;
		
		// The matcher was built on this string, so its offsets are read from this copy while temp
		// itself is rewritten.
		String cromathSource = temp;
		temp1 = temp;//创建临时字符串变量
		while (m1.find()) {
			start1 = m1.start();
			end1   = m1.end();
			target = cromathSource.subSequence(start1, end1).toString();
			//从temp中去掉cromath标签
			String target2 = target.substring(23, target.length() - 25);
			// 23 and 25 are the lengths of "<cromath><cromath-exer>" and
			// "</cromath-exer></cromath>".
			temp = temp.replace(target, target2);
			temp1 = temp;
			
			Pattern p2 = Pattern.compile(PATTERN_MOLECULAR_1);
			Matcher m2 = p2.matcher(temp);
			
			Pattern p3 = Pattern.compile(PATTERN_DENOMINATOR_1);
			Matcher m3 = p3.matcher(temp);
			
			while (m2.find() && m3.find()) {
				start1 = m2.start();
				end1   = m2.end();
				target = temp.subSequence(start1, end1).toString();
				//去掉分子标签
				target2 = target.substring(4, target.length() - 5);
				//分子转换完成
				temp1 = temp1.replace(target, " " + target2);
				
				start1 = m3.start();
				end1   = m3.end();
				target = temp.subSequence(start1, end1).toString();
				//去掉分母标签
				target2 = target.substring(4, target.length() - 5);
				//分母转换完成
				temp1 = temp1.replace(target, "/" + target2 + " ");
			}
		}//cromath convert finish
		temp = temp1;
		//convert frac(...) to special fraction start.
		p1 = Pattern.compile(PATTERN_FRACTION);
		m1 = p1.matcher(temp);//frac(,)
		start1 = 0;
		end1 = 0;
		
		temp1 = temp;//创建临时字符串变量
		// Strips "frac(" and ")". Only exactly two comma parts are converted, so frac(1,2,3)
		// stays. Because (.+?) stops at the first ')', "frac((a),b)" matches only "frac((a)",
		// which has no comma and is left alone.
		while (m1.find()) {
			start1 = m1.start();
			end1   = m1.end();
			target = temp.subSequence(start1, end1).toString();
			String fractionArgs = target.substring(5, target.length() - 1);//从入参括号中取出入参
			if(fractionArgs.contains(COMMA)) {
				String[] arr = fractionArgs.split(COMMA);
				if(arr != null && arr.length==2) {
					String molecular = arr[0];//分子
					String denominator = arr[1];//分母
					String fractionStr = " " + molecular + "/" + denominator + " ";//表示分子和分母之间是除线(/)关系,两端留了空格
					temp1 = temp1.replace(target, fractionStr);//如：frac(5,10) ===>  5/10 
				}
			}
		}
		//convert frac(...) to special fraction finish
		temp = temp1;
		
		//convert <img src="mathml=<math>...</math>"/> to formula start.
		p1 = Pattern.compile(PATTERN_FORMULA_2);
		m1 = p1.matcher(temp);
		start1 = 0;
		end1 = 0;
		
		temp1 = temp;//创建临时字符串变量
		while (m1.find()) {
			start1 = m1.start();
			end1   = m1.end();
			target = temp.subSequence(start1, end1).toString();
			Log.v(TAG, "substr = " + target);
			
			// The formula is rendered to a PNG under CACHE_DIR and replaced by a plain img tag. If
			// no bitmap is produced or it cannot be saved, the mathml tag stays in the text.
			Bitmap bitmap = getMathBitmap(temp, start1);
			if(bitmap != null) {
				String path = null;
				try {
					File dir = new File(CACHE_DIR);
					dir.mkdirs();
					// createTempFile adds random characters to the millisecond prefix, so two
					// formulas rendered in the same millisecond still get separate files.
					path = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", dir).getPath();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(path != null && saveBitmapToFile(bitmap, path) != null) {
					String formulaImgStr = "<img src=\"" + path + "\"/>";
					// replace swaps every identical copy of this formula tag for the same image.
					temp1 = temp1.replace(target, formulaImgStr);
				}
			}
		}
		//convert <img src="mathml=<math>...</math>"/> to formula finish
		temp = temp1;


		return temp;
	}

	/**
	 * Null or empty input gives "". Otherwise each <img …/> tag becomes ←src→ and sound tags are
	 * deleted, so that only image markup reaches Html.fromHtml.
	 */
	public static String preDealWith(String htmlStr){
		String tempStr = "";
		if(TextUtils.isEmpty(htmlStr)){
			tempStr = "";
		}else {
			tempStr = htmlStr;
			Pattern p2 = Pattern.compile(PATTERN_IMG1);
			Matcher m2 = p2.matcher(htmlStr);
			while (m2.find()) {
				int start2 = m2.start();
				int end2  = m2.end();
				String targetStr = htmlStr.subSequence(start2,end2).toString();
				if(targetStr.length() > 6) {
					// Strips "<img" and "/>", then expects src="…". For <img src="a/b.png"/> this
					// gives src="a/b.png", then a/b.png after dropping five leading characters and
					// the closing quote.
					String targetStr2 = targetStr.substring(4,targetStr.length() - 2).trim();
					if(targetStr2.length() > 6){
						targetStr2 = targetStr2.substring(5,targetStr2.length() - 1).trim();
						targetStr2 = SYMBOL_LEFT_ARROW + targetStr2 + SYMBOL_RIGHT_ARROW;
						tempStr = tempStr.replace(targetStr,targetStr2);
						Log.v(TAG,"result = " + tempStr);
					}
				}
			}
			Pattern p3 = Pattern.compile(PATTERN_SOUND);
			Matcher m3 = p3.matcher(tempStr);
			// Snapshot kept so match offsets stay valid while tempStr loses the matched tags.
			String soundSource = tempStr;
			while(m3.find()){
				int start2 = m3.start();
				int end2 = m3.end();
				String targetStr = soundSource.subSequence(start2,end2).toString();
				tempStr = tempStr.replace(targetStr,"");
			}
			Pattern p4 = Pattern.compile(PATTERN_SOUND1);
			Matcher m4 = p4.matcher(tempStr);
			String soundSource1 = tempStr;
			while(m4.find()){
				int start2 = m4.start();
				int end2 = m4.end();
				String targetStr = soundSource1.subSequence(start2,end2).toString();
				tempStr = tempStr.replace(targetStr,"");
			}
		}
		return tempStr;
	}

	/**
	 * Builds a text preview. Image tokens and tags become IMG_REPLACE and sound tags become
	 * SOUND_REPLACE, each stage matching on the previous string and editing a fresh copy. Formulas
	 * are then flattened, and timestamps such as [00:12.34] are removed only when a sound
	 * placeholder is present.
	 */
	public static String getReplaceStr(String htmlStr) {
		if(TextUtils.isEmpty(htmlStr)) {
			return "";
		}
		Pattern p = Pattern.compile(PATTERN_IMG);
		Matcher m = p.matcher(htmlStr);
		String tempStr = htmlStr;//创建临时字符串变量
		while (m.find()) {
			String targetStr = htmlStr.subSequence(m.start(), m.end()).toString();
			tempStr = tempStr.replace(targetStr, IMG_REPLACE);
		}
		p = Pattern.compile(PATTERN_IMG1);
		m = p.matcher(tempStr);
		String tempStr2 = tempStr;
		while (m.find()) {
			String targetStr = tempStr.subSequence(m.start(), m.end()).toString();
			tempStr2 = tempStr2.replace(targetStr, IMG_REPLACE);
		}
		p = Pattern.compile(PATTERN_SOUND);
		m = p.matcher(tempStr2);
		String tempStr3 = tempStr2;
		while (m.find()) {
			String targetStr = tempStr2.subSequence(m.start(), m.end()).toString();
			tempStr3 = tempStr3.replace(targetStr, SOUND_REPLACE);
		}
		p = Pattern.compile(PATTERN_SOUND1);
		m = p.matcher(tempStr3);
		String tempStr4 = tempStr3;
		while (m.find()) {
			String targetStr = tempStr3.subSequence(m.start(), m.end()).toString();
			tempStr4 = tempStr4.replace(targetStr, SOUND_REPLACE);
		}
		String tempStr5 = replaceFormulaStr(tempStr4);
		if(tempStr5.contains(SOUND_REPLACE)) {
			//去掉时间标签，如 [00:12.34]
			tempStr5 = tempStr5.replaceAll("\\[\\d{2}:\\d{2}.\\d{2}\\]", "");
		}
		return tempStr5;
	}
	
	/**
	 * Takes the text between the first =" and the first "/> at or after start; for <img
	 * src="mathml=<math>X</math>"/> that is mathml=<math>X</math>. It drops "mathml=" and renders
	 * <math>X</math>, and returns null if the text lacks that prefix.
	 */
	private static Bitmap getMathBitmap(String str, int start) {
		int startTmp = str.indexOf("=\"", start) + 2;
		
		int endTmp = str.indexOf("\"/>", start);
		String imgTmp = str.substring(startTmp, endTmp);
		
		Bitmap bmp = null;
		if(imgTmp.contains("mathml=<math>")) {
			MathMLImageCreator creator = new MathMLImageCreator();
			creator.setGSSize(1);
			bmp = creator.create(imgTmp.replace("mathml=", ""));
		}
		return bmp;
	}

	/**
	 * Replaces any existing file and writes a PNG; the quality argument does not reduce PNG
	 * output, which is lossless. It returns the path, or null if the stream cannot be opened or
	 * flushed. A failing close after a good flush still returns the path.
	 */
	public static String saveBitmapToFile(Bitmap bitmap, String nameString) {
		File f = new File(nameString);
		if(f.exists()) {
			f.delete();
		}
		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(nameString);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fOut.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return null;
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return nameString;
	} 

	/**
	 * Returns the first sound source found. A <sound>id</sound> longer than 15 characters (7 + 8
	 * for the tags) gives its decoded id. Failing that, <sound src="x.mp3"/> gives x.mp3
	 * undecoded, and "" if neither form is found.
	 */
	public static String getSoundStr(String htmlStr) {
		
		if(TextUtils.isEmpty(htmlStr)) {
			return "";
		}
		String soundUrl = "";
		Pattern p = Pattern.compile(PATTERN_SOUND);
		Matcher m = p.matcher(htmlStr);

		int start = 0;
		int end = 0;
		while (m.find()) {
			start = m.start();
			end   = m.end();
			soundUrl = htmlStr.subSequence(start, end).toString();
			if(soundUrl.length() <= 15) {
				continue;
			}
			soundUrl = soundUrl.substring(7, soundUrl.length() - 8).trim();//remove "<sound>" and "</sound>"
			QuestionDecode de2Url = new QuestionDecode(soundUrl);
			soundUrl = de2Url.decode();
			
			return soundUrl;
		}
		p = Pattern.compile(PATTERN_SOUND1);
		m = p.matcher(htmlStr);
		while (m.find()) {
			start = m.start();
			end   = m.end();
			soundUrl = htmlStr.subSequence(start, end).toString();
			Log.v(TAG, "sound1 url = " + soundUrl);
			if(soundUrl.length() > 8) {
				// Strips "<sound" and "/>", then the five characters of src=" and the final quote,
				// as preDealWith does for images.
				soundUrl = soundUrl.substring(6, soundUrl.length() - 2).trim();
				if (soundUrl.length() > 6) {
					String srcUrl = soundUrl.substring(5, soundUrl.length() - 1).trim();
					Log.v(TAG, "sound1 u0 = " + srcUrl);
					return srcUrl;
				}
			}
		}
		return "";
	}

	/**
	 * Drops font tags but keeps the text inside them; an opening tag must have something after
	 * "<font", such as attributes.
	 */
	public static String replaceFontStr(String str) {
		if(TextUtils.isEmpty(str)) {
			return str;
		}
		str = str.replaceAll("<font(.+?)>", "").replaceAll("</font>", "");
		return str;
	}

	/**
	 * Replaces each {{id}} with an img tag for the decoded URL. With isJSONObjectManner the quotes
	 * are written as \" so the result can sit inside a JSON string literal.
	 */
	public static String decodeEncryptedInf(String info, boolean isJSONObjectManner) {
		if(TextUtils.isEmpty(info)) {
			return "";
		}
		String imgUrl = "";
		Pattern p = Pattern.compile(PATTERN_IMG);
		Matcher m = p.matcher(info);
		
		int start = 0;
		int end = 0;
		String tempStr2 = info;//创建临时字符串变量
		while (m.find()) {
			start = m.start();
			end   = m.end();
			imgUrl = info.subSequence(start, end).toString();
			if(imgUrl.length() > 4) {//imgUrl is like {{HdH8679}}
				imgUrl = imgUrl.substring(2, imgUrl.length() - 2);//remove "{{" and "}}"
				
				QuestionDecode de2Url = new QuestionDecode(imgUrl);
				imgUrl = de2Url.decode();
				String urlStr = "";
				if(isJSONObjectManner) {
					urlStr = "<img src=\\\"" + imgUrl + "\\\"/>";
				} else {
					urlStr = "<img src=\"" + imgUrl + "\"/>";
				}
				//防止出现{{aaa}}{{bbb}}这样的情况,需要使用tempStr
				//如果使用info去replace tempStr2会一直相等info,导致替换不了之后的字符串
				tempStr2 = tempStr2.replace(info.subSequence(start, end).toString(), urlStr);
			}
		}
		info = tempStr2;
		
		return info;
	}

	/**
	 * Returns the text between the first opening and the first closing label, so
	 * ("<a><b>x</b></a>", "b") gives "x". The input comes back unchanged if either label is
	 * missing or the closing label comes first.
	 */
	public static String getTargetLabelContentInHtmlStr(String htmlStr, String labelName) {
		if(TextUtils.isEmpty(htmlStr) || TextUtils.isEmpty(labelName)) {
			return htmlStr;
		}
		String contentResult = htmlStr;//如果无法成功完成转换，则不改变htmlStr
		String leftLabelName = "<" + labelName + ">";
		String rightLabelName = "</" + labelName + ">";
		
		int start = htmlStr.indexOf(leftLabelName);
		int end   = htmlStr.indexOf(rightLabelName);
		
		if(start != -1 && end != -1 && end > start) {
			contentResult = htmlStr.substring(leftLabelName.length() + start, end);
		}
		return contentResult;
	}

}
