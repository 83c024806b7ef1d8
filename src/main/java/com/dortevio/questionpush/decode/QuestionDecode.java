/*
 * Supplies the key that NoahDecode uses to decode the resource URLs inside question markup.
 */
package com.dortevio.questionpush.decode;

/**
 * 解密题目
 * 
 *
 */
public class QuestionDecode extends NoahDecode {
	private final String key = "QUESTION_DECODE_KEY_PLACEHOLDER"; 

	public QuestionDecode(String content) {
		super(content);
	}

	@Override
	public String getKey() {
		return key;
	}
	
}
