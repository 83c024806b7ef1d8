/*
 * Holds two date pattern constants and a helper that parses a string with a pattern chosen by the
 * caller.
 */
package com.dortevio.knowledge.util;

import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class DateUtil {
    public static final String FORMAT_PATTERN="yyyy-MM-dd";

    public static final String FORMAT_PATTERN22="yyyy.MM.dd";



    public static void main(String[] args) {
    }


    /**
     * 把符合日期格式的字符串转换为日期类型
     */
    public static Date parseStringToDate22(String strToFormat, String tpattern){
        Date udate=null;

        // The formatter is built outside the try, so a null or malformed pattern throws to the
        // caller instead of returning null.
        SimpleDateFormat sdf=new SimpleDateFormat(tpattern);

        try {
            udate= sdf.parse(strToFormat);
        } catch (Exception e) {
            // A parse failure is swallowed after printing, and null is returned.
            e.printStackTrace();
        }

        return udate;
    }

}
