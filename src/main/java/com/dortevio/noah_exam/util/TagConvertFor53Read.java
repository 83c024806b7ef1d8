/*
 * Turns custom Chinese markup tags in text into HTML. Titles become centred bold text; subtitles,
 * authors and subheadings become centred text; new-word and hard-sentence tags become bold.
 */
package com.dortevio.noah_exam.util;

/**
 * Description : 标签转换
 */
public class TagConvertFor53Read {

    /**
     * Null passes through as null. The first replace is literal and turns an escaped \/ into /. It
     * must run first so that an escaped closing tag such as <\/标题> can be matched by the regex
     * replacements after it. These tag patterns hold no regex metacharacters, so replaceAll treats
     * them literally.
     */
    public static String convert(String data) {
        if (data == null) {
            return null;
        }
        // \/ 改为 /

        data = data.replace("\\/", "/");

        data = data.replaceAll("<标题>", "<center><b>");
        data = data.replaceAll("</标题>", "</b></center>");

        data = data.replaceAll("<副标题>", "<center>");
        data = data.replaceAll("</副标题>", "</center>");

        data = data.replaceAll("<作者>", "<center>");
        data = data.replaceAll("</作者>", "</center>");

        data = data.replaceAll("<小标题>", "<center>");
        data = data.replaceAll("</小标题>", "</center>");

        data = data.replaceAll("<生词>", "<b>");
        data = data.replaceAll("</生词>", "</b>");

        data = data.replaceAll("<难句>", "<b>");
        data = data.replaceAll("</难句>", "</b>");

        return data;
    }

}
