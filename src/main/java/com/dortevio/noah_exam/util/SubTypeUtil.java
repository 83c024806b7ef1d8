/*
 * Maps a numeric question sub-type code to its Chinese display name, and returns 未知题型 for any code
 * that is not listed.
 */
package com.dortevio.noah_exam.util;

/**
 * Description : 题目类型对照表
 */
public class SubTypeUtil {

    /**
     * Several codes share one name: 19 and 20, 16 and 17, and 32 and 33 each give the same string.
     * The codes written in hex are plain ints too: 0x211 is 529, next to 528, and 0x40 to 0x42 are
     * 64 to 66. A new case must not reuse any of these values, or the switch will not compile.
     */
    public static String getTypeName( int type) {
        switch (type) {
            case 5:return  "听力单选题";
            case 514:return "复述题";
            case 6:return "听力多选题";
            case 19:
            case 20:return "听力填空题";
            case 7:return "听力点选";
            case 32:return "连线题";
            case 33:return "连线题";
            case 96:return "听力套题";
            case 16:
            case 17:return "填空题";
            case 80:return "完形填空";
            case 49:return "连词成句";
            case 1:return "单项选择题";
            case 2:return "多项选择(固定顺序)";
            case 3:return "多项选择(顺序不固定)";
            case 4:return "判断题";
            case 8:return "点选题";
            case 18:return "田字格题";
            case 48:return "句子排序";
            case 112:return "阅读理解套题";
            case 128:return "主观题";
            case 513:return "听说问答式";
            case 144:return "拖拽排序套题";
            case 528:return "拖拽题";
            case 153:return "填空题-无顺序";
            case 257:return"挖空填空题";
            case 258:return "挖空点选题";
            case 259:return "挖空多选题";
            case 0x211:return "视频单选题";
            case 0x40:return "颜色填充图片";
            case 0x41:return "字符串填充图片";
            case 0x42:return "图片填充图片";
            default:return  "未知题型";
        }
    }

}
