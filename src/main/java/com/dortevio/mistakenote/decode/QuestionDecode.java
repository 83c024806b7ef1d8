/*
 * Passes the input to the NoahDecode constructor and returns a fixed string from getKey().
 */
package com.dortevio.mistakenote.decode;

/**
 * 题库解密方式
 * */
public class QuestionDecode extends NoahDecode {

    private final String key = "YOUR_QUESTION_DECODE_KEY";

    public QuestionDecode(String input) {
        super(input);
    }

    @Override
    public String getKey() {
        return "YOUR_QUESTION_DECODE_KEY";
    }
}
