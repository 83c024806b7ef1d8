/*
 * Static helpers for scanning marked-up text. They classify single characters, check whether a
 * known markup tag starts at a given offset, and decide which punctuation may not open a line.
 * They also treat null, "" or "null" as empty and cut out the text between two markers. No method
 * keeps state or calls another, so each can be used on its own.
 */
package com.dortevio.util;

public class StringUtil {
    public static boolean  isEngAlpah(char c){
        // Accepts only ASCII digits, ASCII letters and the dot, e.g. '7' and '.' pass but '-' and
        // '中' do not.
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '.';
    }

    public static boolean CheckChnAlpha(char c) {
        // 0x4E00 to 0x9FFF is the CJK Unified Ideographs block, so common Chinese characters pass
        // but full-width punctuation such as '，' does not.
        return c >= 0x4e00 && c <= 0x9fff;
    }

    public static boolean isTagBegin(String str, int begin){
        String TEXTSTRING="<center>|</center>|<right>|</right>|<u" +
                "wavy>|</uwavy>|<sup>|</sup>|<sub>|</sub>" +
                "|<b>|</b>|<i>|</i>|<u>|</u>|<udot>|</udot>" +
                "|<font|</font>|<img|</img|<image|</image|<media|<frames";
        // begin equal to str.length() gets past this guard, but no tag can match there, so the
        // result is still false.
        if(str==null || begin>str.length() || begin<0)
            return false;
        // The bar is escaped because split takes a regex. Entries like "<font" and "<img" lack
        // '>', so they also match tags with attributes, e.g. "<font color=red>".
        String[] tags=TEXTSTRING.split("\\|");
        if(tags!=null){
            for(String tag:tags){
                // indexOf equalling begin means the tag starts exactly at begin; a match further
                // right gives a larger index and is ignored.
                if(!tag.isEmpty() && str.indexOf(tag,begin)==begin){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isTagBegin(String source,String tag,int begin){
        if(source==null || begin>source.length() || begin<0 || tag==null)
            return false;
        if(tag.length()+begin>source.length())
            return false;
        return source.startsWith(tag,begin);
    }

    public static boolean isCanShowLineStart(char x) {
        // Closing marks and separators in both full-width and ASCII forms; any of them returns
        // false, meaning it should not start a line.
        char[] punctuation={'、','，','。','？','！','：','；',
                '》','”','）',')','’','］','」','〗','】','﹞',
                '›','~','～',',','.','?','!',':',';','/','·','＞','-'};
        for(char c:punctuation){
            if(x==c)
                return false;
        }
        return true;
    }

    public static boolean isEmpty(String string){
        if(string==null)
            return true;
        if(string.isEmpty())
            return true;
        // Any casing of the text "null", e.g. "NULL", also counts as empty.
        if(string.equalsIgnoreCase("null")){
            return true;
        }
        return false;
    }

    /** 截取1,2之间的字符串 */
    public static String getSubStringByTag(String str, String startTag, String endTag) {
        if (str == null) {
            return null;
        } else if (str.contains(startTag) && str.contains(endTag)) {
            // Uses the first start tag and the first end tag after it, e.g. "a[x]b" with "[" and "]" gives "x".
            int start = str.indexOf(startTag) + startTag.length();
            int end = str.indexOf(endTag, start);
            return end < 0 ? null : str.substring(start, end);
        } else {
            return null;
        }
    }
}
