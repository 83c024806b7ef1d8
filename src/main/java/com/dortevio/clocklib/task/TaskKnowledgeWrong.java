/*
 * Forwards all eight knowledge-exercise arguments unchanged to BaseTaskKnowledgeExercise and only
 * chooses the id from the subject code and school level.
 */
package com.dortevio.clocklib.task;

//知识图谱易错题

public class TaskKnowledgeWrong extends BaseTaskKnowledgeExercise {
    public TaskKnowledgeWrong(String bookName,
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
        // Codes 1, 2 and 3 each pick the prefixed or plain id by isMiddleSchool(); for example,
        // subject 3 on a middle-school task gives "mE知识图谱易错题".
        switch (getSubject()) {
            case 1:
                if (isMiddleSchool()) {
                    return "mC知识图谱易错题";
                } else {
                    return "C知识图谱易错题";
                }

            case 2:
                if (isMiddleSchool()) {
                    return "mM知识图谱易错题";
                } else {
                    return "M知识图谱易错题";
                }

            case 3:
                if (isMiddleSchool()) {
                    return "mE知识图谱易错题";
                } else {
                    return "E知识图谱易错题";
                }

            // These three codes have only middle-school ids, which are returned even for a primary
            // task; every other code falls through to null.
            case 7:
                return "mB知识图谱易错题";
            case 8:
                return "mP知识图谱易错题";
            case 9:
                return "mCH知识图谱易错题";

            default:
                return null;
        }
    }
}
