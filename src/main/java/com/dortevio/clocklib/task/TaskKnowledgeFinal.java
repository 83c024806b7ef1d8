/*
 * Forwards all eight knowledge-exercise arguments to BaseTaskKnowledgeExercise and only maps the
 * subject code and school level to an id.
 */
package com.dortevio.clocklib.task;

//知识图谱压轴题

public class TaskKnowledgeFinal extends BaseTaskKnowledgeExercise {
    public TaskKnowledgeFinal(String bookName,
                              String catalogName,
                              String unitName,
                              String xueduanId,
                              String knowledgeId,
                              String knowledgeName,
                              int corrCount,
                              int catalogId) {
        super(bookName, catalogName, unitName, xueduanId, knowledgeId, knowledgeName, corrCount, catalogId);
    }


    @Override
    protected String onTaskId() {
        // Code 2 is the only one with a non-middle-school id; 7, 8 and 9 always return
        // middle-school ids, and every other code, including 1 and 3, returns null.
        switch (getSubject()) {
            case 2:
                if (isMiddleSchool()) {
                    return "mM知识图谱压轴题";
                } else {
                    return "M压轴题";
                }
            case 7:
                return "mB知识图谱压轴题";
            case 8:
                return "mP知识图谱压轴题";
            case 9:
                return "mCH知识图谱压轴题";

            default:
                return null;
        }
    }
}
