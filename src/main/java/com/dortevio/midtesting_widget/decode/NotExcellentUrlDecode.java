/*
 * A NoahDecode subclass whose getKey returns its own fixed key; the constructor passes content
 * straight to the superclass.
 */
package com.dortevio.midtesting_widget.decode;

public class NotExcellentUrlDecode extends NoahDecode {
    final String key = "<NOT_EXCELLENT_URL_DECODE_KEY>";

    public NotExcellentUrlDecode(String content) {
        super(content);
    }

    @Override
    public String getKey() {
        return key;
    }
}
