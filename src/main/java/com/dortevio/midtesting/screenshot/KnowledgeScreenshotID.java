/*
 * Builds the screenshot grouping ID for an Activity from its launching intent. It prefers the
 * "paper_name" extra, with the "paper" extra appended when present. Next it tries the Activity's
 * simple class name joined to a single-entry "knowNameList", and last the class name alone. The ID
 * is fixed at construction and returned unchanged by getScreenshotID.
 */
package com.dortevio.midtesting.screenshot;

import android.app.Activity;
import android.content.Intent;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;

public class KnowledgeScreenshotID implements IScreenshotID {
    private String uniqueMark = null;
    
    public KnowledgeScreenshotID(Activity context) {
        super();

        // A null Activity, or one whose getIntent returns null, leaves uniqueMark null, so
        // getScreenshotID returns null.
        if (context != null) {
            String name = context.getClass().getSimpleName();
            Intent intent = context.getIntent();
            if (intent != null) {
                final String paperName = intent.getStringExtra("paper_name");
                if (paperName != null) {
                    uniqueMark = paperName;
                    final String paper = intent.getStringExtra("paper");
                    if (paper != null) {
                        // Joined with no separator: paper_name "A" with paper "1" gives "A1".
                        uniqueMark = paperName + paper;
                    }
                }

                if (uniqueMark == null) {

                    final ArrayList<String> knowNameList =
                            intent.getStringArrayListExtra("knowNameList");
                    int nameSize = (knowNameList != null) ? knowNameList.size() : 0;
                    // Only a list of exactly one entry is used; a missing, empty or longer list
                    // falls through to the class-name fallback.
                    if (nameSize == 1) {
                        // For example, class "KnowActivity" with list ["x"] gives
                        // "KnowActivity|x".
                        uniqueMark = name + "|" + knowNameList.get(0);
                    }
                }
                if (uniqueMark == null) {
                    uniqueMark = name;
                }
            }
        }
    }

    @Override
    public String getScreenshotID() {
        return uniqueMark;
    }

    protected static void log(int level, String msg) {
        String tag = "KnowledgeScreenshotID";
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }

}
