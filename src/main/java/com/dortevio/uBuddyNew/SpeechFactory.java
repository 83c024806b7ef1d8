package com.dortevio.uBuddyNew;

import android.content.Context;

import com.dortevio.uBuddyNew.lanvatia_offline.ILanvatiaOfflineSpeech;
import com.dortevio.uBuddyNew.server_eval.IServerEvalSpeech;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音识别工厂类，创建语音对象。
 *
 */
public class SpeechFactory {
	public final static int EVALUATE_ENGINE_LANVATIA = 1;
	public final static int EVALUATE_ENGINE_SINGSOUND = 2;
	public final static int EVALUATE_ENGINE_SERVEREVAL = 3;
	
	/**
	 * 获取一个SpeechInterface对象，通过此对象可以进行语音评测及录音等一系列操作。
	 *
	 * @param context 上下文
	 * @param engineType 评测引擎的类型，有多种：EVALUATE_ENGINE_LANVATIA, EVALUATE_ENGINE_SINGSOUND等
	 * @param isEnglish 为<code>true</code>时，表示是英语单词的评测
	 * @param frontVadTime vad检测的合理范围
	 * @param backVadTime vad检测的合理范围 
	 * @param type 录音文件的类型，识别结果相关联
	 * @param onlyUseOffline 是否仅仅只是采用离线的识别【本地引擎】
	 *
	 * @return SpeechInterface
	 */
	public static SpeechInterface getInstance(Context context,
											  int engineType, boolean isEnglish, long frontVadTime,
											  long backVadTime, Utils.RecordFileType type, boolean onlyUseOffline) {
		SpeechInterface speech = null;
		// SINGSOUND is rejected with an exception. Any other unknown type returns null.
		if(EVALUATE_ENGINE_SINGSOUND == engineType){
			throw new IllegalArgumentException( "engine type not support");
		}else if(EVALUATE_ENGINE_LANVATIA == engineType){
			// This engine takes one VAD time, the larger of the two. For example, front 3000 and
			// back 1500 give 3000.
			speech = new ILanvatiaOfflineSpeech(context, isEnglish, Math.max(frontVadTime, backVadTime));
		}else if(EVALUATE_ENGINE_SERVEREVAL == engineType){
			// This engine keeps both VAD times separately and the file type.
			speech = new IServerEvalSpeech(context, frontVadTime, backVadTime, type);
		}
		return speech;
	}
	
	/**
	 * 判断字符串中是否包含中文
	 *
	 * @param str 待校验字符串
	 * @return 是否为中文
	 * @warn 不能校验是否为中文标点符号
	 */
	public static boolean isContainChinese(String str) {
		// This range covers only basic CJK ideographs. A null str throws NullPointerException from
		// matcher().
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}
}
