/*
 * Records three string lists (green, red and optional yellow), converted by toJArr, alongside
 * book, catalog and level identifiers and a catalog id. The task is marked unfinished when the
 * green list is missing or empty, and onPreSend always returns true. The id depends on both the
 * subject code and the school level.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;

//知识图谱重难点

public class TaskKnowledgeDifficulty extends BaseTaskSyncBook {

    // justGreenList仅变绿, justRedList仅变红
    public TaskKnowledgeDifficulty(String bookName,
                                   String catalogName,
                                   String unitName,
                                   String xueduanId,
                                   List<String> justGreenList,
                                   List<String> justRedList,
                                   int catalogId) {
        // The shorter constructor passes null as the yellow list.
        this(bookName, catalogName, unitName, xueduanId, justGreenList, justRedList, null, catalogId);
    }


    public TaskKnowledgeDifficulty(String bookName,
                                   String catalogName,
                                   String unitName,
                                   String xueduanId,
                                   List<String> justGreenList,
                                   List<String> justRedList,
                                   List<String> justYellowList,
                                   int catalogId)
    {
        // unitName goes only to the superclass; unlike bookName and catalogName, it is not written
        // into dataJson here.
        super(bookName, catalogName, unitName);

        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            dataJson.put("xueduanId", xueduanId);
            dataJson.put("justGreenList", toJArr(justGreenList));
            dataJson.put("justRedList", toJArr(justRedList));
            dataJson.put("justYellowList", toJArr(justYellowList));
            dataJson.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the JSON block, so it applies even when a put threw; a null list and an empty
        // list both count as none.
        if (justGreenList == null || justGreenList.isEmpty()) {
            setFinish(false, "未有知识点泡泡变绿");
        }
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return true;
    }


    /**
     * Both overrides delegate unchanged and return the superclass result.
     */
    @Override
    public BaseTask setSubject(int subject) {
        return super.setSubject(subject);
    }

    @Override
    public BaseTask setEduGrade(int eduGrade) {
        return super.setEduGrade(eduGrade);
    }

    @Override
    protected String onTaskId() {
        switch (getSubject())
        {
            case 1:
                if (isMiddleSchool()) {
                    return "mC知识图谱重难点";
                } else {
                    return "C知识图谱重难点";
                }
            case 2:
                if (isMiddleSchool()) {
                    return "mM知识图谱";
                } else {
                    return "M知识图谱";
                }
            case 3:
                if (isMiddleSchool()) {
                    return "mE知识图谱重难点";
                } else {
                    return "E知识图谱重难点";
                }
            // Codes 7, 8 and 9 return a middle-school id regardless of level, and unlisted codes
            // return null; for example, subject 2 on a primary task gives "M知识图谱".
            case 7:
                return "mB知识图谱";
            case 8:
                return "mP知识图谱";
            case 9:
                return "mCH知识图谱";

            default:
                return null;
        }
    }
}
