/*
 * Stores a single catalog name in dataJson and uses an id that gains an "m" prefix for
 * middle-school tasks; the pre-send check always passes.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

//C北大派神带你品三国

public class TaskListen3Kindom extends BaseTask {

    public TaskListen3Kindom(String catalogName)
    {
        super();
        try {
            dataJson.put("catalogName", catalogName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String onTaskId()
    {
        if (isMiddleSchool()) {
            return "mC北大派神带你品三国";
        }
        return "C北大派神带你品三国";
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return true;
    }
}
