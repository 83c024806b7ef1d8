/*
 * Stores six lesson-position values in dataJson and picks its task id by school level; unlike some
 * sibling tasks, it keeps no validity flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

public class TaskENewConcept extends BaseTask {

    /**
     * @param newConceptName 「新概念」名
     * @param levelName      所属分级名
     * @param lessonName     所属课名
     * @param step           步骤
     * @param nodeId         节点id
     * @param nodeName       节点名
     */
    public TaskENewConcept(String newConceptName, String levelName, String lessonName, String step, int nodeId, String nodeName)
    {
        super();
        try {
            dataJson.put("newConceptName", newConceptName);
            dataJson.put("levelName", levelName);
            dataJson.put("lessonName", lessonName);
            dataJson.put("step", step);
            dataJson.put("nodeId", nodeId);
            dataJson.put("nodeName", nodeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected String onTaskId()
    {
        // Middle-school tasks get the "m"-prefixed id and all others get the plain one.
        if (isMiddleSchool()){
            return "mE新概念英语";
        }
        return "E新概念英语";
    }


    /**
     * Returns true unconditionally, so the pre-send hook reports success even if a put in the
     * constructor threw and left the payload partial.
     */
    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return true;
    }
}
