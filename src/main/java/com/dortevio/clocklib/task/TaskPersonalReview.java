/*
 * Reports a personalized review. The constructor stores the name, the correct rate and four
 * knowledge-status lists in dataJson, and onTaskId picks the id from the school level and the
 * subject.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个性化复习
 */
public class TaskPersonalReview extends BaseTaskSyncBook {

    public TaskPersonalReview(String name, int corrRate, List<String> knownList, List<String> halfKnownList, List<String> unknownList, List<String> justWrongList) {

        // The short form uses name as the book name too, with empty catalog and unit names.
        this(name,name, "", "", corrRate, knownList, halfKnownList, unknownList, justWrongList);
    }


    public TaskPersonalReview(String name, String bookName, String catalogName, String unitName, int corrRate, List<String> knownList, List<String> halfKnownList, List<String> unknownList, List<String> justWrongList) {

        super(bookName, catalogName, unitName);

        try {
            dataJson.put("name", name);
            dataJson.put("corrRate", corrRate);
            dataJson.put("knownList", toJsonArray(knownList));
            dataJson.put("halfKnownList", toJsonArray(halfKnownList));
            dataJson.put("unknownList", toJsonArray(unknownList));
            dataJson.put("justWrongList", toJsonArray(justWrongList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        // Outside middle school only subject 2 has an id, while in middle school nine subjects map
        // to m-prefixed ids. Any other combination, for example subject 3 outside middle school,
        // falls through to null.
        if(!isMiddleSchool()) {
            switch (getSubject()){
                case 2: return "M个性化复习";
            }
        }
        else{
            switch (getSubject()){
                case 1: return "mC个性化复习";
                case 2: return "mM个性化复习";
                case 3: return "mE个性化复习";
                case 5: return "mH个性化复习";
                case 6: return "mG个性化复习";
                case 7: return "mB个性化复习";
                case 8: return "mP个性化复习";
                case 9: return "mCH个性化复习";
                case 32: return "mR个性化复习";
            }
        }
        return null;
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }

    /**
     * Copies each string in order into a new array. A null list gives an empty array instead of
     * failing, so callers may pass null for any of the four lists.
     */
    public JSONArray toJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();

        if (list == null)
            return jsonArray;

        for (String str : list) {
            jsonArray.put(str);
        }
        return jsonArray;
    }
}
