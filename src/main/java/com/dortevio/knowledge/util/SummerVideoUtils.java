/*
 * Turns the first video block in a string into one self-closing tag. The text before START_TAG and
 * after END_TAG is kept. The block between them is reduced to its first image src value and its id
 * content, which become the video_img_src and video_id attributes.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

public class SummerVideoUtils {

    public static final String START_TAG = "<视频关联>";
    public static final String END_TAG = "</视频关联>";
    public static final String VIDEO_SECOND_LINE_TAG ="\n";
    public static final String VIDEO_ID_START_TAG = "<id>";
    public static final String VIDEO_ID_END_TAG = "</id>";
    public static final String IMG_START_TAG = "src=\"";
    public static final String IMG_END_TAG = "\"";
    public static final String RESULT_START_TAG = "<视频关联";
    public static final String RESULT_IMG_TAG = " video_img_src=";
    public static final String RESULT_ID_TAG = " video_id=";
    public static final String RESULT_END_TAG = "/>";

    /**
     * 将服务器保存的视频标签转为自定义标签
     * */
    public static String tagToVideoTagStr(String oldstr) {
        if (TextUtils.isEmpty(oldstr)) {
            return "";
        }

        // For x<视频关联><img src="a.jpg"/><id>7</id></视频关联>y, the result is x<视频关联
        // video_img_src="a.jpg" video_id="7"/>y.
        if (oldstr.contains(START_TAG) && oldstr.contains(END_TAG)) {
            int firstLinePos = oldstr.indexOf(START_TAG);
            // The Math.max below turns an END_TAG found before START_TAG into an empty block
            // instead of an inverted range.
            int secondLinePos = oldstr.indexOf(END_TAG);
            // The url and id are searched only inside the block, so the first src=" and the
            // first <id> within it are used.
            String block = oldstr.substring(firstLinePos, Math.max(firstLinePos, secondLinePos));
            String url = getImgUrl(block);
            String id = getIdStr(block);
            return appendString(oldstr.substring(0, firstLinePos), url, id, oldstr.substring(secondLinePos + END_TAG.length()));
        }

        return oldstr;
    }

    private static String getImgUrl(String tagstr) {
        if (TextUtils.isEmpty(tagstr)) {
            return "";
        }
        if (tagstr.contains(IMG_START_TAG)) {
            int start = tagstr.indexOf(IMG_START_TAG);
            // The url runs from just after src=" up to the next double quote.
            String startStr = tagstr.substring(start + IMG_START_TAG.length());
            int end = startStr.indexOf(IMG_END_TAG);
            return startStr.substring(0, end);
        }
        return "";
    }

    private static String getIdStr(String tagstr) {
        if (TextUtils.isEmpty(tagstr)) {
            return "";
        }
        if (tagstr.contains(VIDEO_ID_START_TAG) && tagstr.contains(VIDEO_ID_END_TAG)) {
            int pStart = tagstr.indexOf(VIDEO_ID_START_TAG);
            int pEnd = tagstr.indexOf(VIDEO_ID_END_TAG);
            String result = tagstr.substring(pStart + VIDEO_ID_START_TAG.length(), pEnd);
            // Newlines inside the id tags are removed, so an id split over several lines is joined
            // into one.
            result = result.replaceAll(VIDEO_SECOND_LINE_TAG,"");
            return result;
        }
        return "";
    }

    private static String appendString(String first,String url,String id,String end) {
        StringBuilder sb = new StringBuilder();

        // RESULT_IMG_TAG and RESULT_ID_TAG start with a space, which separates the attributes. The
        // values are wrapped in double quotes without escaping.
        sb.append(first).append(RESULT_START_TAG).append(RESULT_IMG_TAG).
                append("\"").append(url).append("\"").
                append(RESULT_ID_TAG).append("\"").append(id).append("\"").
                append(RESULT_END_TAG).append(end);
        return sb.toString();
    }


}
