/*
 * Rewrites a chapter-list JSON string. Each entry named with the unit-study literal is replaced by
 * its first child whose name contains the second literal, or is dropped if no child has it. All
 * other entries are kept in their original order, and the new list is serialized back to JSON.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ChineseChapterUtil {
    
    /**
     * 转换语文目录
     * @param chapterJson 课文目录json串
     * @return 转换以后的目录
     */
    public static String getChineseCatalog(String chapterJson) {
        // Null or empty input returns "" without parsing.
        if(TextUtils.isEmpty(chapterJson)) return "";
        List<ChapterItemBean> chapterList = GsonHelper.fromJsonToList(chapterJson, ChapterItemBean[].class);
        List<ChapterItemBean> newList = new ArrayList<>();
        for (ChapterItemBean item: chapterList) {
            if ("单元学习".equals(item.getName())) {
                if (item.getUnitStudyChildren() != null) {
                    // Children that are null or unnamed are skipped. The break keeps at most one
                    // child per unit-study entry: children [A, B-matching, C-matching] yield only
                    // B.
                    for (int i = 0; i < item.getUnitStudyChildren().length; i++) {
                        if (item.getUnitStudyChildren()[i] != null && !TextUtils.isEmpty(item.getUnitStudyChildren()[i].getName())
                                && item.getUnitStudyChildren()[i].getName().contains("语文园地")) {
                            newList.add(item.getUnitStudyChildren()[i]);
                            break;
                        }
                    }
                }
               
            } else {
                newList.add(item);
            }
           
        }
        return GsonHelper.toJson(newList);
    }
}
