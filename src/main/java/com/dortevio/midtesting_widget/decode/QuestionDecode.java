/*
 * A NoahDecode subclass whose getKey returns its own fixed key; the constructor passes content
 * straight to the superclass.
 */
package com.dortevio.midtesting_widget.decode;

public class QuestionDecode extends NoahDecode {

    private final String key = "<QUESTION_DECODE_KEY>";

    public QuestionDecode(String content) {
        super(content);
    }

    @Override
    public String getKey() {
        return key;
    }
}
