package com.dortevio.DictEngine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import com.dortevio.fw.noahsys.util.NoahProduct;
import com.dortevio.knowledge.R;
import com.dortevio.movement.support.SearchWord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;

public class DictEngine {

	public static final String USBPATH;

	/***
	 * 
	 * @param strExplain
	 *            解释
	 * @return 处理例句和图片标签后的解释
	 */
	public static String replacePupilBbbDictFlag(String strExplain,
			String colorTag, String imageTag, boolean isShowEg) {
		// strExplain must not be null. Example tags are handled first, then image tags, each in
		// one left-to-right pass that stops when no further head is found.
		int index = 0;
		int start_1 = 0;
		int end_1 = 0;

		String tagEgHead = "<eg>";
		String tagEgTail = "</eg>";

		String colorTagHead = "";
		String colorTagTail = "";
		String egStr = "";

		String imageTagHead = "<img src=";
		String imageTagTail = "/>";

		if (!TextUtils.isEmpty(colorTag)) {
			colorTagHead = "<font color=\"" + colorTag + "\">";
			colorTagTail = "</font>";
		}

		// 处理例句
		while (index <= strExplain.length()) {
			start_1 = strExplain.indexOf(tagEgHead, index);
			if (start_1 < 0) {
				break;
			}

			// The head is cut out first, so the tail search starts at start_1 in the shortened
			// string. If no tail follows, the loop stops with that head already removed.
			strExplain = strExplain.substring(0, start_1)
					+ strExplain.substring(start_1 + tagEgHead.length());

			end_1 = strExplain.indexOf(tagEgTail, start_1);
			if (end_1 < 0) {
				break;
			}

			strExplain = strExplain.substring(0, end_1)
					+ strExplain.substring(end_1 + tagEgTail.length());

			// egStr is only filled when examples are shown. Otherwise it stays empty and the whole
			// example text is dropped.
			if (isShowEg) { // 显示例句
				egStr = colorTagHead
						+ strExplain.substring(start_1, end_1) + colorTagTail;
			}

			// Moving index past the inserted text keeps it from being rescanned. Example:
			// "a<eg>b</eg>c" with colorTag "red" becomes "a<font color=\"red\">b</font>c", and
			// index moves to 1 + 26 = 27.
			index = start_1 + egStr.length();
			strExplain = strExplain.substring(0, start_1) + egStr
					+ strExplain.substring(end_1);
		}

		start_1 = 0;
		end_1 = 0;

		index = 0;
		// 处理图片
		while (index <= strExplain.length()) {
			start_1 = strExplain.indexOf(imageTagHead, index);
			if (start_1 < 0) {
				break;
			}

			String strImageNum = ""; // 图片号
			int startTag = start_1; // 标签头位置
			int endTagStart = 0; // 标签尾位置开始
			int endTagEnd = 0; // 标签尾位置结束

			// Expects the form <img src="N".../>. Offset 9 is the length of imageTagHead, and the
			// number is read from between the first two quotes after it.
			startTag = strExplain.indexOf("\"", start_1 + 9);
			endTagStart = strExplain.indexOf("\"", start_1 + 9 + 1);
			strImageNum = strExplain.substring(startTag + 1, endTagStart);// 获取填充数据

			// A non-numeric value between the quotes throws NumberFormatException. Parsing also
			// drops leading zeros, so "007" becomes 7 in the rebuilt tag.
			int imageNum = Integer.valueOf(strImageNum);

			endTagEnd = strExplain.indexOf(imageTagTail, endTagStart);
			endTagEnd = endTagEnd + imageTagTail.length();

			String url = "";
			// With an empty imageTag the whole image tag is removed. Example: imageTag
			// "pic_NUMBER.png" with number 12 gives <img src="pic_12.png"/>.
			if (!TextUtils.isEmpty(imageTag)) {
				url = imageTagHead + "\""
						+ imageTag.replace("NUMBER", "" + imageNum) + "\""
						+ imageTagTail;
			}

			index = start_1 + url.length();
			strExplain = strExplain.substring(0, start_1) + url
					+ strExplain.substring(endTagEnd);
		}

		return strExplain;
	}

	public static Bitmap DataToBitmap(int nImageType, int indexPic) {
		Bitmap bitmap = null;

		int[] nImageInfo = null;

		// Type 58 asks for picture info with first argument 1, and every other type with 4.
		// Element [1] of the result indexes the picture data.
		if (nImageType == 58) {
			nImageInfo = DictGetWordPicInfo(1, indexPic); // 获取图片信息
		} else {
			nImageInfo = DictGetWordPicInfo(4, indexPic); // 获取图片信息
		}

		if (nImageInfo != null) {
			Object[] objPicData = DictGetWordPicData(0x50C, nImageInfo[1]); // 获取图片集合
			if (objPicData != null && objPicData[0] != null) {
				int[] nPicGrInfo = (int[]) objPicData[0];

				// Element [1] of the info array is the byte length given to the decoder. A zero
				// length or any missing part leaves the bitmap null, and data the decoder cannot
				// read also yields null.
				if (nPicGrInfo != null && nPicGrInfo[1] > 0) {
					if (objPicData[1] != null) {
						byte[] bPicBuf = (byte[]) objPicData[1]; // 获取图片集合

						if (bPicBuf != null) {
							bitmap = BitmapFactory.decodeByteArray(bPicBuf, 0,
									nPicGrInfo[1]); // 取得指定图片显示
						}
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * 取图片，87、88号词典按字体大小缩放
	 * @param nImageType
	 * @param indexPic
	 * @return
	 */
	public static Bitmap DataToBitmapEx(int nImageType, int indexPic,
			Context context, float mTextSize) {

		Bitmap bitmap = null;

		int[] nImageInfo = null;

		// The main dictionary id is read once and decides whether the picture is scaled.
		int dictId = DictGetMainEngine();
		if (nImageType == 58) {
			nImageInfo = DictGetWordPicInfo(1, indexPic); // 获取图片信息
		} else {
			nImageInfo = DictGetWordPicInfo(4, indexPic); // 获取图片信息
		}

		if (nImageInfo != null) {
			Object[] objPicData = DictGetWordPicData(0x50C, nImageInfo[1]); // 获取图片集合
			if (objPicData != null && objPicData[0] != null) { // 判断是否存在图片
				int[] nPicGrInfo = (int[]) objPicData[0]; // 图片信息

				if (nPicGrInfo != null && nPicGrInfo[1] > 0) {
					if (objPicData[1] != null) {
						byte[] bPicBuf = (byte[]) objPicData[1]; // 获取图片集合

						if (bPicBuf != null) {
							// 根据解释的字体大小变化图片的大小
							bitmap = BitmapFactory.decodeByteArray(bPicBuf, 0,
									nPicGrInfo[1]); // 取得指定图片显示

							// Scales the picture so its height matches the explanation text,
							// (mTextSize + 2) * density, keeping the aspect ratio. Example: size
							// 20 at density 1.5 gives 33 px, so a 66 px high picture is scaled by
							// 0.5 in both directions.
							if (dictId == 87 || dictId == 88) {
								DisplayMetrics dm = new DisplayMetrics();
								dm = context.getResources().getDisplayMetrics();

								// mTextSize is a float parameter, so the +2 only affects this
								// call.
								mTextSize += 2;

								float textsize = mTextSize * dm.density; // 按屏幕密度换算

								float sizeRate = textsize / bitmap.getHeight();

								Matrix matrix = new Matrix();
								matrix.postScale(sizeRate, sizeRate);

								Bitmap resizeBmp = Bitmap.createBitmap(bitmap,
										0, 0, bitmap.getWidth(),
										bitmap.getHeight(), matrix, true);

								return resizeBmp;
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	public static String readConfigIp(int role) {
		String cfgFileName = "srcfg.txt";
		String cfgpath = USBPATH + cfgFileName;
		File file = new File(cfgpath);
		String hostIp = "https://resource.edu-vendor.example/ures";
		// role 2 selects the second default host; any other value keeps the first.
		if (role == 2) {
			hostIp = "https://newresource.edu-vendor.example/ures";
		}
		// Only the first line is read. Whatever follows the first "ip=" in the trimmed line
		// replaces the default. A missing file, an empty line or an empty value keeps the default
		// chosen by role.
		if (file.exists()) {
			FileReader ioReader;
			LineNumberReader lineReader;
			String strLineData = "";
			boolean isReadEnd = false;
			try {
				ioReader = new FileReader(file);
				lineReader = new LineNumberReader(ioReader);
				strLineData = lineReader.readLine();
				String strRole;
				if (!TextUtils.isEmpty(strLineData)) {
					strRole = strLineData.trim();
					if (!TextUtils.isEmpty(strLineData.trim())) {
						int index = strRole.indexOf("ip=");
						if (index >= 0 && !isReadEnd) {
							String code = strRole.substring(index + "ip=".length());
							if (!TextUtils.isEmpty(code)) {
								hostIp = code;
							}
						}
					}
				}
				lineReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return hostIp;
	}
	
	/**
	 * 取指定路径所在磁盘的剩余空间
	 * @param DirPath
	 * @return	空间MB
	 */
	public static int getDiskSpace(String DirPath) {
		StatFs stat = new StatFs(DirPath);
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getFreeBlocks(); 
		// Multiplication happens before the shift, and >>20 divides bytes by 1,048,576 and floors.
		// Example: 1000 blocks of 4096 bytes = 4,096,000 bytes gives 3 MB. Free blocks include
		// those reserved for the system, unlike the available blocks used in getTFlashSpace.
		return (int) (availableBlocks * blockSize>>20); 
	}

	
	/**
	 * 取储存卡剩余空间
	 * @param DirPath
	 * @return	储存卡剩余空间MB
	 */
	public static int getTFlashSpace(String DirPath) {
		// 0 means an empty path or external storage that is not mounted.
		if (TextUtils.isEmpty(DirPath)
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(DirPath);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long space = (availableBlocks *blockSize)>>20;
		//判断SD卡是否存在但剩余可用容量为空的一些异常情况
		if(space < 1){
			return 1;
		}
		return (int) space;
	}
	
	public static void setNavigationBarBgColor(Activity act, int clolor){
        Window window = act.getWindow();
        // Translucent navigation must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setNavigationBarColor has no effect. The layout flags let content lay out under the
        // navigation bar and hide the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置虚拟按键的颜色
        window.setNavigationBarColor(Color.parseColor("#11000000"));
    }

	/**
	 * 提取词的词组
	 * @param context
	 * @param dictId
	 * @param nWordIndex
	 * @param need 需要提取的个数
	 * @return
	 */
	public static String pupilBbbDictGetWordGroup(Context context, int dictId, int nWordIndex, int need) {

		String strGrammar = null;

		// Only dictionary 87 is handled here. Any other id returns null without touching the
		// engine.
		if(dictId != 87) {
			return strGrammar;
		}

		// Starting dictId makes it the main engine, so the previous main id is saved and switched
		// back to after the lookup. A value of -1 means there is nothing to restore.
		int nOldDictID = DictGetMainEngine();

		if (!DictStartUpMainEngine(context, dictId)) { // 词典加载失败
			return strGrammar;
		}

		//获取词的语法
		if( DictGetExplainByIndex(nWordIndex) != null) {

			Object[] objPupilbbbGrammar =  (Object[]) DictGetGrammarData(70, -1);

			if (objPupilbbbGrammar != null && objPupilbbbGrammar.length > 0) {

				strGrammar = (String) objPupilbbbGrammar[0];
				// A grammar entry of just "<br>" means the word has no content. need <= 0 falls
				// back to 3.
				if ( !"<br>".equals(strGrammar)) { // 词的解释存在
					if (need <= 0) {
						need = 3;
					}
					strGrammar = extractWordGrop(context, strGrammar, need);
				}
			}
		}

		//去除字典缓存
		DictEngineDestroy(dictId, false);
		if (nOldDictID != -1) {
			DictMainEngineChange(nOldDictID);
		}
		return strGrammar;
	}

	//提取语法词组
	private static String extractWordGrop(Context context, String grammar, int topNum) {

		// Each list gets topNum slots, and slots one list leaves unused are given to the other. At
		// most 2 * topNum items are returned, name_zx items first, joined by single spaces.
		// Example: topNum 3 with one name_zx item and five name_fx items gives 1 + 5 = 6 items.
		if (TextUtils.isEmpty(grammar)) {
			return null;
		}
		if ("<br>".equals(grammar)) {
			return null;
		}

		String zxtext = null;
		String fxtext = null;
		String[] zxArr = null;
		String[] fxArr = null;
		int zxFreeNum = topNum;
		int fxFreeNum = topNum;

		int start, end;
		String delimiterA = "<br>";
		StringBuilder sbWordGroup = new StringBuilder();
		String zx = context.getResources().getString(R.string.name_zx);
		String fx = context.getResources().getString(R.string.name_fx);

		// Each list is the text after its label up to the next "<br>". A missing label or a
		// missing "<br>" leaves that list empty.
		start = grammar.indexOf(zx);
		end = grammar.indexOf(delimiterA, start + zx.length());

		if (start < end && start >= 0 && start < grammar.length()
				&& end > 0 && end < grammar.length()) {
			zxtext = grammar.substring(start + zx.length(), end);
		}

		start = grammar.indexOf(fx);
		end = grammar.indexOf(delimiterA, start + fx.length());

		if (start < end && start >= 0 && start < grammar.length()
				&& end > 0 && end < grammar.length()) {
			fxtext = grammar.substring(start + fx.length(), end);
		}
		if (!TextUtils.isEmpty(zxtext)) {
			// Items are separated by the ideographic space U+3000.
			zxArr = zxtext.split("\u3000");
			if (zxArr != null && zxArr.length > 0) {
				if (zxArr.length >= topNum) {
					zxFreeNum = 0;
				} else {
					zxFreeNum = topNum - zxArr.length;
				}
			}
		}
		if (!TextUtils.isEmpty(fxtext)) {
			fxArr = fxtext.split("\u3000");
			if (fxArr != null && fxArr.length > 0) {
				if (fxArr.length >= topNum) {
					fxFreeNum = 0;
				} else {
					fxFreeNum = topNum - fxArr.length;
				}
			}
		}
		// Returns null when neither list has text.
		if (zxFreeNum == topNum && fxFreeNum == topNum) { //没有数据
			return null;
		} else {
			sbWordGroup.setLength(0);

			if (zxArr != null) {
				int zxnum;
				if (zxArr.length > topNum + fxFreeNum) {
					zxnum = topNum + fxFreeNum;
				} else {
					zxnum = zxArr.length;
				}

				for (int i = 0; i < zxnum && i < zxArr.length; i++) {
					if (sbWordGroup.length() > 0) {
						sbWordGroup.append(" ");
					}
					sbWordGroup.append(zxArr[i]);
				}
			}

			if (fxArr != null) {
				int fxnum;
				if (fxArr.length > topNum + zxFreeNum) {
					fxnum = topNum + zxFreeNum;
				} else {
					fxnum = fxArr.length;
				}
				for (int i = 0; i < fxnum && i < fxArr.length; i++) {
					if (sbWordGroup.length() > 0) {
						sbWordGroup.append(" ");
					}
					sbWordGroup.append(fxArr[i]);
				}
			}
			return sbWordGroup.toString();
		}
	}
	/**
	 * @return 是否是P738等指定机型
	 */
	public static boolean isPayGjModel() {

		// Exact, case-sensitive comparison against a fixed list of product names. A null or
		// unlisted name gives false.
		String productName = NoahProduct.getProductName();
		if("P738".equals(productName)
				|| "P709".equals(productName)
				|| "P720".equals(productName)|| "P381".equals(productName)
				|| "U27".equals(productName)
				|| "Umix2".equals(productName)
				|| "P398".equals(productName) || "Umix6".equals(productName)|| "U17".equals(productName)
				|| "U17PLUS".equals(productName) || "P388".equals(productName)) {
			return true;
		}
		return false;
	}

	/**
	 * 对多音字按照拼音优先级排序
	 * @param letter
	 * @param info
	 * @return
	 */
	private static int[] sortByPinyinPriority(String letter, int[] info) {
		// Layout of info: [0] dictionary id, [2] entry count, and [3] onward the entry indexes, so
		// info must hold 3 + info[2] elements. It is reordered in place only for dictionary 88, a
		// single-character letter and at least two entries.
		if (info == null || info.length < 3) {
			return info;
		}

		//小于等于一个直接返回
		if (info[2] <= 1) {
			return info;
		}

		//非88号词典直接返回
		if (info[0] != 88) {
			return info;
		}
		//非单个字符直接返回
		if (letter == null || letter.length() != 1) {
			return info;
		}

		//记录
		int nGroupCount = info[2];
		int snGroup[] = new int[nGroupCount];
		int nDuoLevel[] = new int[nGroupCount];
		for (int index = 0; index < nGroupCount; index++) {
			snGroup[index] = info[index + 3];
			String tmpStr;

			//优先级，默认100
			nDuoLevel[index] = 100;

			//根据发音来设置优先级
			tmpStr = DictEngine.DictGetWordAndPhoneticByIndex(snGroup[index]);
			// The reading is the text between the first '>' and the next '<'. Without one, the
			// entry keeps priority 100.
			int nStartIndex = tmpStr.indexOf(">");
			if (nStartIndex != -1) {
				int nEndIndex = tmpStr.indexOf("<", nStartIndex);
				if (nEndIndex > nStartIndex) {
					String strSound = tmpStr.substring(nStartIndex + 1, nEndIndex);
					nDuoLevel[index] = SearchWord.getDuoYinZiPriority(letter, strSound);
				}
			}
		}

		// Sorts ascending, so entries with lower priority values come first in info.
		mySort(nDuoLevel, 0, nGroupCount - 1, snGroup);
		for (int i = 0; i < nGroupCount; i++) {
			info[i + 3] = snGroup[i];
		}
		return info;
	}

	/**
	 * 对两个数组对照排序，排序依据为level[x]，sn随之调整
	 * @param level
	 * @param nLow
	 * @param nHigh
	 * @param sn
	 */
	private static void mySort(int[] level, int nLow, int nHigh, int[] sn) {

		// Quicksort over level[nLow..nHigh] inclusive, moving sn in step so each index keeps its
		// priority. On already ordered input the recursion depth grows with the range.
		if (nLow > nHigh) {
			return;
		}

		int partitionIndex = myPartition(level, nLow, nHigh, sn);
		mySort(level, nLow, partitionIndex - 1, sn);
		mySort(level, partitionIndex + 1, nHigh, sn);
	}

	/**
	 * 选定基准值，对level[x]排序
	 * @param level
	 * @param nLow
	 * @param nHigh
	 * @param sn
	 * @return
	 */
	private static int myPartition(int[] level, int nLow, int nHigh, int[] sn) {

		// Hole-filling partition. The pivot at nLow is lifted out, smaller values fill the left
		// hole and larger values the right one, and i tracks the current hole where the pivot
		// finally goes. Afterwards values left of i are <= pivot and values right of i are >=
		// pivot.
		int nTempDuo = level[nLow];
		int nTempPlace = sn[nLow];
		int i = nLow;
		while (nHigh > nLow) {
			//从右往左，找小于基准值的元素
			while (nHigh > nLow) {
				if (level[nHigh] >= nTempDuo) {
					nHigh--;
				} else {
					level[nLow] = level[nHigh];
					sn[nLow] = sn[nHigh];
					i = nHigh;
					nLow++;
					break;
				}
			}
			//从左往右，找大于基准值的元素
			while (nHigh > nLow) {
				if (level[nLow] > nTempDuo) {
					level[nHigh] = level[nLow];
					sn[nHigh] = sn[nLow];
					i = nLow;
					nHigh--;
					break;
				} else {
					nLow++;
				}
			}
		}

		level[i] = nTempDuo;
		sn[i] = nTempPlace;
		return i;
	}


	//按模式处理图片标签：1 取图标，2 播放发音
	public static Object imageDealMtehodByMode(Context mContext, int nSelMode, String strName, Object[] mMp3Data,
									Object[] mMp3AmeData, Object[] mp3FileName, Object[] mp3FileNameAme, int[] searchInfo) {

		Drawable drawable = null;
		// Only a first character of '8' is handled, with the rest of strName as the image name. An
		// empty strName throws.
		int imageType = strName.charAt(0)-'0';
		switch (imageType) {
		case 8:
			String imageName = strName.substring(1,strName.length());
			if(imageName.equals("IMG_SPEAK")){
				//发音图标
				switch (nSelMode) {
				case 1:
					drawable = mContext.getResources().getDrawable(R.drawable.src_head_read);
					break;
				case 2:
					//播放语音
					if (mMp3Data != null) {
						// Playback prefers in-memory sound data, then the file name in element [1]
						// decoded as GBK.
						DictSpeakHeadWord(mMp3Data, null);
					} else if (mMp3AmeData != null) {
						DictSpeakHeadWord(mMp3AmeData, null);

					} else {
						String sourcePath = null;
						try {
							sourcePath = new String((byte[]) mp3FileName[1], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// sourcePath is null here only when GBK decoding threw, since new String
						// never returns null.
						if (sourcePath == null) {
							try {
								sourcePath = new String((byte[]) mp3FileNameAme[1], "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						SpeakWordOnline(mContext, sourcePath,searchInfo[0]);
					}
					break;
				default:
					break;
				}
			}else if(imageName.equals("IMG_EN_SPEAK")){
				//英音图标
				switch (nSelMode) {
				case 1:
					drawable = mContext.getResources().getDrawable(R.drawable.src_read_en);
					break;
				case 2:
					//播放语音
					String sourcePath;
					if (mMp3Data != null) {
						DictSpeakHeadWord((Object[]) mMp3Data, null);
					} else {
						sourcePath = null;
						try {
							sourcePath = new String((byte[]) mp3FileName[1], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						SpeakWordOnline(
								mContext,
								sourcePath,searchInfo[0]);
					}
					break;
				default:
					break;
				}
			}else if(imageName.equals("IMG_AM_SPEAK")){
				//美音图标
				switch (nSelMode) {
				case 1:
					drawable = mContext.getResources().getDrawable(R.drawable.src_read_am); //美式发音
					break;
				case 2:
					//播放语音
					String sourcePath;
					// Unlike the other icons, nothing plays when both American sources are null.
					if (mMp3AmeData != null) {
						DictSpeakHeadWord((Object[]) mMp3AmeData, null);
					} else if (mp3FileNameAme != null) {
						sourcePath = null;
						try {
							sourcePath = new String((byte[]) mp3FileNameAme[1], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						SpeakWordOnline(
								mContext,
								sourcePath,searchInfo[0]);
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		// Only mode 1 returns a drawable. Mode 2 plays sound and returns null.
		switch (nSelMode) {
		case 1:
			return drawable;
			default:
				return null;
		}
	}
	
	public static String getContentIn2tag(String source,String head,String tail){
		String con = "";
		if(TextUtils.isEmpty(source)
			|| TextUtils.isEmpty(head)
			|| TextUtils.isEmpty(tail)){
			// An empty source, head or tail returns source unchanged, possibly null. Otherwise the
			// result is the text between the first head and the following tail, or "" when no tail
			// follows.
			return source;
		}
		int start = source.indexOf(head);
		start = start + head.length();
		
		int end = source.indexOf(tail, start);
		if(start >= 0 && start < end){
			con = source.substring(start, end);
		}
		
		return con;
	}
	
	/**
	 * Synchronized static methods all hold the DictEngine class lock, so these native calls never
	 * run at the same time as each other. The unsynchronized mode, font and image getters and
	 * setters do not take that lock.
	 */
	public synchronized static native void DictAllEngineDestroy();

	public synchronized static native int DictDeformatIDToQueryID(int unDeformatID);

	/**
	 * 根据词典文件获取词典ID
	 * 
	 * @param nOrderID
	 * @return 词典ID
	 */
	public synchronized static native int DictGetDictIDByFile(int nOrderID,
			byte[] filename);

	public synchronized static native void DictEngineDestroy(int nFileID,
			boolean bMain);

	// 根据序号来求指定索引ID
	public synchronized static native int DictGetCBNNoahIndexbyIndex(
			int nFileID, int indexID, int nPos);

	// 获取主词条个数
	public synchronized static native int DictGetMainWordEntryCount();
	
	public static native int DictGetExapMode();

	public synchronized static native int DictGetMainEngine();

	public static native int DictGetFontType();

	public static native int DictGetDispImage();

	public static native int DictSetExapMode(int nSet);

	public static native int DictSetFontType(int nSet);

	public static native int DictSetDispImage(int nSet);

	public synchronized static native String DictGetWordByIndex(int nID);
	
	public synchronized static native byte[] DictGetModeWordByIndex(int mode, int nID);

	public synchronized static native String DictGetWordAndPhoneticByIndex(int nID);

	public synchronized static native Object[] KaLaOkGetData(byte[] index);

	public synchronized static native String DictGetCiXing(int nCiXingID);

	public synchronized static native Object[] DictGetExplainByIndex(int nID);

	// 获取词条总个数
	public synchronized static native int DictGetWordEntryCount();

	public synchronized static native Object[] DictGetGrammarData(int nID,
			int nIndex);

	/**
	 * 与DictGetGrammarData(int, int)功能相同，通过index获取语法类型中的具体内容
	 * 
	 * @param nID
	 * @param index
	 * @return 数据结构
	 */
	public synchronized static native Object[] DictGetGrammarData(int nID,
			byte[] index);

	// 获得单词总个数
	public synchronized static native int DictGetWordCount();

	public synchronized static native String DictGetDefExplainByWord(
			String strWord);

	public synchronized static native String EarlyGetFirstTitle(int nVideoIndex);

	public synchronized static native int EarlyGetTitleCount(int nVideoIndex);

	public synchronized static native Object[] DmTjGetPicDataByIndex(int nVideoIndex, int nIndex);

	public synchronized static native Object[] DmTjGetFlashDataByIndex(int nVideoIndex, int nIndex);
	

	/**
	 * 初始化，加载词典
	 * 
	 * @param nFileID
	 * @param szDataFileName
	 * @param szKeyFileName
	 * @return 如果词典不为空，并且无误，则为true，否则为false
	 */
	public synchronized static native boolean DictEngineInit(int nFileID,
			byte[] szDataFileName, byte[] szKeyFileName);

	/**
	 * 
	 * 切换主词典语言模式
	 * 
	 * @param nFileID
	 * @return 成功则为true，失败则为false。
	 */
	public synchronized static native boolean DictMainEngineChange(int nFileID);

	/**
	 * 通过词典的顺序号，调用此函数，可获取主字典对应id
	 * 
	 * @param unID
	 *            词典顺序号
	 * @return 词典主id
	 */
	public synchronized static native int DictOrderID2MainID(int unID);

	public synchronized static native int DictSortID2MainID(int unID);

	public synchronized static native String DictWorkFilePathName(int nID);

	/**
	 * 检索词条接口
	 * 
	 * @param pWordName
	 *            检索词汇串
	 * @return 第一组保存的是检索到匹配的有效词汇的总数，后面依次保存的是有效词汇的SN号
	 */
	public synchronized static native int[] DictSearchWordIndex(byte[] pWordName);

	
	public synchronized static native int[] DictSearchSortWordIndex(byte[] pWordName);
	
	public synchronized static native int GetLibMark(int unID);

	public synchronized static native Object []  GetWordInfoByWord(int dicid, byte[] pszWord);
	public synchronized static native Object[] GetWordInfoByIndex(int unID, int Index);
	public synchronized static native Object[] GetWordInfoByIndexMode(int unID, int Index, int Mode);
	
	public synchronized static native Object[] DictGetSoundInfo(int dic, int index);
	public synchronized static native Object[] DictGetSoundInfo(Object dic); // 获取发音数据集合
	public synchronized static native Object[] DictGetSoundInfoYxpAme(int dic,int flag);
	public synchronized static native int GetIndexPaiXuFromIndex(int dicid, int Index);
	
	public synchronized static native int DictInitGrammarInfo(int nFileID,
			int nIndex);

	public synchronized static native Object[] DictGetGrammarIdentify();

	public synchronized static native int GetDecryptKey(String filepathname,int mode,byte[] key);
	public synchronized static native int GetDecryptKey_(String filepathname,int mode,byte[] key);
	//获取主词典的每个例句内容
	public synchronized static native Object[] DictGetHyperGrammarData(int index, int Item, int hyper);
	//获取每个例句包含多少个子索引
	public synchronized static native int   DictGetHyperGrammarIndex(int index, int Item, int hyper);

	//获取图片数据
	public synchronized static native Object[] DictGetPicInfo(int index);
	//获取单词图片信息
	public synchronized static native int[] DictGetWordPicInfo(int type, int index);
	//获取单词图片数据
	public synchronized static native Object[] DictGetWordPicData(int mode, int index);
	//获取发音包数
	public synchronized static native int DictGetSoundCount(int index);
	
	//获取DicID 组词数据
	public synchronized native static int[] DictGetGrammarIndex(int dicID, int index);

	public synchronized static native String DictGetMultiAttrData(int index);
	
	public synchronized static native void DictFuzzySearchFinal();

	public synchronized static native boolean DictFuzzySearchInit(byte[] szKeyFileName);

	public synchronized static native Object[] DictFuzzySearch(int bMode,
			int nIndex, int nCountPerPage);

	public synchronized static native int[] DictFuzzyIntellSearch(int bMode,
			byte[] cKeyWord);
	
	public synchronized static native int DictSearchLJIndex(int bMode,
			byte[] cKeyWord, int index);
	
	//支持原型查询
	public synchronized static native int[] DictSearchWordIndexByPrototype(byte[] pWordName);
	//支持原型查询
	public synchronized static native int[] DictSearchWordIndexByPrototypeEx(String value);
	/**
	 * 获取更多的单词变形信息
	 * @param index 索引号
	 * @return 0：变形条数；1~n：变形类别
	 */
	public synchronized static native Object[] DictGetDeformatInfoByIndex(int index);

	/**
	 * 设置华艺字典id
	 * 
	 * @param nID
	 */
	public synchronized static native void DictSetCBADictID(int nID);

	public synchronized static native int[] DictSearchWordIndexForMovement(byte[] pWordName);

	public synchronized static native void DictSetFiltrateWord(boolean flag);

	public synchronized static native boolean PplBankInit(String szKeyFileName);
	public synchronized static native void PplBankDestroy();
	
	public synchronized static native boolean WriteOneWordContent(String strFile,int nIndex);
	public synchronized static native int GetVideoFileLength(String strFile,int nIndex);
	public synchronized static native int GetVideoFileStartOffset(String strFile,int nIndex);
	public synchronized static native byte[] DictGetGramImageData (int nID);

	/**
	 * 取词典文件头信息
	 * @param szFileName 词典索引文件名
	 * @param nTagBegin 要取的开始标记
	 * @param nTagEnd 要取的结束标记
	 * @return 取的文件头信息
	 */
	public synchronized static native String DictGetFileHeadInfo(String szFileName, int nTagBegin, int nTagEnd);

	// 查询小悠问
	public synchronized static native String SearchPplBank(String advice, int len, int flag);

	public synchronized static native String DictGetZiRanSpell();
	
	public synchronized static native int[] DictGetSearchWordIndexList();

	public synchronized static native void XiaoYouAskedDestroy();

	public synchronized static native String XiaoYouAskedGetWordByIndex(String szdata,int nOffset);
	public synchronized static native int XiaoYouAskedGetWordCount(String szdata);	
	public synchronized static native Object[] XiaoYouAskedGetWordInfoByIndex(String szdata,int nOffset);
	//取单词视频Id
	public synchronized static native String DictGetWordVideoID(int nDictID, int nWordID, String szVideoType);
	//获取词库版本号
	public synchronized static native String GetPplBankVersion();
}
