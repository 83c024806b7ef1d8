/*
 * Holds the table, column and provider names of the new-word book store, sorts dictionary IDs into
 * groups and picks the table a word belongs in. getNewwordTable tests the dictionary ID and the
 * word length in a fixed order, so where ID ranges overlap the earlier test wins. The class also
 * writes pronunciation audio to a fixed cache folder and strips markup tags from display text.
 */
package com.dortevio.newworddatabases;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevio.DictEngine.DictEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 描述:生词本辅助类
 */

public class NewwordUtils {
    public static final String AUTHORITY = "com.dortevio.newwordbook.newwordprovider";
    public static final String TB_NAME_ENG = "engtb";
    public static final String TB_NAME_CHINA = "chinatb";
    public static final String TB_NAME_CHINA_LETTER = "lettertb";
    public static final String TB_NAME_CHINA_TERMS = "termstb";
    public static final String TB_NAME_CHINA_PHONETIC = "phonetictb";
    public static final String TB_NAME_REVIEW = "reviewtb";

    public static final String COLUMN_ID = "_id";
    public static final String WORD = "word";    //单词
    public static final String EXAM = "exam_word";// 考试词
    public static final String DICT_ID = "dict_id";//词典ID
    public static final String DATE = "date";//日期
    public static final String PHONETIC = "phonetic";
    public static final String PHONETIC_ENG = "phonetic_eng";//英音
    public static final String PHONETIC_USA = "phonetic_usa";//美音
    public static final String WD_SOUND = "wdsound";
    public static final String WD_SOUND_ENG = "wdsound_eng";//英音
    public static final String WD_SOUND_USA = "wdsound_usa";//美音

    public static final String EXPLAIN = "explain";//词义
    public static final String LEVEL = "level";//生词等级
    public static final String WD_INDEX = "wdindex";//编号（单词标识数据库id）
    public static final String USER = "user";    //用户

    /**
     * saveSoundData appends the sound name and .mp3 to this folder.
     */
    public static final String SOUND_PATH = "sdcard/.tmp/data/com.dortevio.newwordbook/cache/wdsound/";

    public static final Uri CONTENT_URI_USER;
    public static final int DB_MAX_NUM = 1000;//数据库添加记录的最大条数
    public boolean isNotShowAddToast = false;//false添加生词本显示toast true不显示
    public boolean isNotShowDeleteToast = false;//false删除生词本显示toast true不显示

    public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    public static final String TNAME = "personalinfo";

    public static final String IS_PRINT = "isprint";// 打印状态
    static {
        CONTENT_URI_USER = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
    }
    /**
     * 获取当前用户SQL语句条件
     */
    public String getSqlCurUser(String nCurUser) {
        // String concatenation turns a null user into the text null.
        return "" + nCurUser;
    }


    /**
     * Some IDs here also belong to other groups: 175 and 186 are TongBu sources, 256 is an EPen ID
     * and 356 a XiaoYou ID. getNewwordTable checks this list first, so all of them map to engtb.
     */
    private boolean isEnglishSource(int dictNumber) {
        return dictNumber == 165 || dictNumber == 172 || dictNumber == 175 || dictNumber == 177 || dictNumber == 179
                || dictNumber == 181 || dictNumber == 183 || dictNumber == 184 || dictNumber == 186 || dictNumber == 187
                || dictNumber == 189 || dictNumber == 190 || dictNumber == 191 || dictNumber == 255 || dictNumber == 256
                || dictNumber == 356;
    }
    public static boolean isTongBuSource(int dictNumber) {
        return dictNumber == 175 || dictNumber == 176 || dictNumber == 185 || dictNumber == 186;
    }
    /**
     * 是否为同步词典-同步单词
     */
    public static boolean isTongBuWordSource(int dictNumber) {
        return dictNumber == 175 || dictNumber == 177 || dictNumber == 179
                || dictNumber == 181 || dictNumber == 182
                || dictNumber == 183 || dictNumber == 186
                || dictNumber == 189;
    }

    /**
     * 是否为同步词典-同步考试
     */
    public static boolean isTongBuExamSource(int dictNumber) {
        return dictNumber == 174 || dictNumber == 176
                || dictNumber == 178 || dictNumber == 180;
    }

    // 晓友字典检测
    public static boolean isXiaoYouId(int dictNumber) {
        // The range is inclusive, 355 through 359; isXiaoYouPartId covers 356 through 358.
        return dictNumber >= 355 && dictNumber <= 359;
    }

    public static boolean isXiaoYouWordId(int dictNumber) {
        return dictNumber == 356;
    }

    public static boolean isXiaoYouPartId(int dictNumber) {
        return dictNumber >= 356 && dictNumber <= 358;
    }

    // EPEN字典检测
    public static boolean isEPenId(int dictNumber) {
        // 256 through 258 inclusive; getNewwordTable sends 256 to the English table, 257 to the
        // letter table and 258 to the terms table.
        return dictNumber >= 256 && dictNumber <= 258;
    }

    public static boolean saveSoundData(String wdsound, byte[] data) {
        File fp = new File(SOUND_PATH);

        // The save fails only when the folder still doesn't exist after mkdirs; an existing folder
        // is reused.
        if (!fp.exists()) {
            fp.mkdirs();
            if (!fp.exists()) {
                return false;
            }
        }
        File file = new File(SOUND_PATH + wdsound + ".mp3");
        // A newly created file is opened to every user for reading and writing, while an existing
        // file keeps its permissions.
        if (!file.exists()) {
            try {
                file.createNewFile();
                file.setWritable(true, false);
                file.setReadable(true, false);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        boolean result = true;
        FileOutputStream output = null;
        try {
            // FileOutputStream truncates the file, so saving under an existing name replaces the
            // old audio.
            output = new FileOutputStream(file);
            output.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if(output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close overrides the result and reports false even after a
                    // successful write.
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the table for a word from the given dictionary, or null when no rule matches,
     * testing English IDs first, then letter, terms and phonetic. For example, dictId 175 is both
     * an English source and inside 165..255, so it always gets engtb. dictId 200 with a null word
     * fails both length tests and returns null unless DictEngine counts it as English.
     */
    public String getNewwordTable(int dictId, String word) {

        String table = null;

        int letterLen = 0;
        if(word != null){
            try {
                // letterLen grows by four bytes per code point, unlike word.length(), which counts
                // UTF-16 units; an encoding exception just leaves it at 0.
                byte[] bword = word.getBytes("utf-32");
                if(bword != null) letterLen = bword.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (DictEngine.CheckDictEngDictID(dictId) || isEnglishSource(dictId)) {
            table = TB_NAME_ENG;
        } else if (dictId == 257 || dictId == 357 || (letterLen == 8 && DictEngine.CheckNoahChnDictID(dictId)) || (letterLen == 8 && dictId >= 165 && dictId <= 255)) {
            table = TB_NAME_CHINA_LETTER;
        } else if (dictId == 258 || dictId == 358 || (word != null && (word.length() > 1) && DictEngine.CheckNoahChnDictID(dictId)) || (word != null && (word.length() > 1) && dictId >= 165 && dictId <= 255)) {
            // Reached for 258 or 358, or for a word longer than one UTF-16 unit from a Noah
            // Chinese dictionary or an ID in 165..255.
            table = TB_NAME_CHINA_TERMS;
        } else if (dictId == 259 || dictId == 359) {
            table = TB_NAME_CHINA_PHONETIC;
        }
        // 非英语，拼音，词语，音标词典时返回null
        return table;
    }

    /**
     * Maps a dictionary type to a table: 2 gives letter, 3 terms and 4 phonetic. Every other
     * value, including 0 and 1, falls back to engtb, so unlike the word overload this never
     * returns null.
     */
    public String getNewwordTable(int dictType) {

        String table;
        if (dictType == 2) {
            table = TB_NAME_CHINA_LETTER;
        } else if (dictType == 3) {
            table = TB_NAME_CHINA_TERMS;
        } else if (dictType == 4) {
            table = TB_NAME_CHINA_PHONETIC;
        } else {
            table = TB_NAME_ENG;
        }
        return table;
    }


    /**
     * Removes each <...> span by cutting from the first < to the next > after it, and repeats
     * until no complete pair remains. For a<b>c<d, the first pass leaves ac<d; the second finds no
     * closing > and stops. A > that comes before any < is kept, and null or empty input gives an
     * empty string.
     */
    static public String filterTag(final String htmlstr) {
        if(TextUtils.isEmpty(htmlstr)) return "";
        int posHead, endHead;
        String hstr, tstr;
        String nstr = htmlstr;
        while (true) {
            if(nstr.length() <= 0) break;
            posHead = nstr.indexOf("<");
            // 只查找位于"<"之后的">"
            endHead = posHead == -1 ? -1 : nstr.indexOf(">", posHead);
            if ((posHead != -1) && (endHead != -1)) {
                hstr = nstr.substring(0, posHead);
                tstr = nstr.substring(endHead + 1, nstr.length());
                nstr = hstr + tstr;
            } else {
                break;
            }
        }

        return nstr;
    }
}
