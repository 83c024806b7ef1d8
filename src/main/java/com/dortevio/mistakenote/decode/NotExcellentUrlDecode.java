/*
 * Passes the url to the NoahDecode constructor and returns a fixed string from getKey().
 */
package com.dortevio.mistakenote.decode;

public class NotExcellentUrlDecode extends NoahDecode {

    final String key = "YOUR_URL_DECODE_KEY";

    public NotExcellentUrlDecode(String url) {
        super(url);
    }

    @Override
    public String getKey() {
        return "YOUR_URL_DECODE_KEY";
    }
}
