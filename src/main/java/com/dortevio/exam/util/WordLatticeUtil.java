package com.dortevio.exam.util;

import java.util.ArrayList;

/**
 * 点阵手写识别结果过滤器
 *
 */
public class WordLatticeUtil {

	/**
	 * 处理一些识别成特殊结果的答案
	 * @param curAnswer 当前题的标准答案
	 * @param recogResult 识别结果
	 * @return 如果识别结果列表中有替换结果，就是替换结果；否则就是识别结果
	 */
	public static String dealSpecialAns(ArrayList<String> curAnswer,
			String recogResult) {
		// Maps the recognized variant 橫 to 横 only when the answer expects 横.
		if (curAnswer.contains("横") && "橫".equals(recogResult))
			return "横";
		else
			return recogResult;
	}

}
