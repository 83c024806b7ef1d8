/*
 * Passes the book, catalog and word lists to BaseTaskWords and puts a local gate in front of the
 * inherited pre-send check.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;
import android.util.Pair;

import java.util.List;

//E背单词

public class TaskEReciteWord extends BaseTaskWords {

    private boolean isNeedSend = true;

    public TaskEReciteWord(String bookName,
                           String catalogName,
                           List<Pair<String, Boolean>> wordPairs,
                           List<String> justWrongWords,
                           List<String> corrWords,
                           List<String> wrongWords,
                           List<String> undoWords) {
        super(bookName, catalogName, wordPairs, justWrongWords, corrWords, wrongWords, undoWords);
    }


    @Override
    protected String onTaskId() {
        // The two ids differ in more than the "m" prefix, so the same word data is filed under a
        // different task name at each level.
        return isMiddleSchool()? "mE单词听写" : "E背单词";
    }

    @Override
    protected boolean onPreSend(Bundle cache) {
        // When isNeedSend is false, the base check is skipped and false is returned; otherwise the
        // result is whatever BaseTaskWords.onPreSend decides.
        if(!isNeedSend)
        {
            return false;
        }
        return super.onPreSend(cache);
    }
}
