/*
 * Holds a knowledge-point id, name and study count, and converts them to and from a JSONObject
 * using the keys kpid, kpname and study_nums, so writeToJson output can be read back by
 * creatFromJron.
 */
package com.dortevio.knowledge.data;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowStudyNum {
    public int    nKpid = 0;
    public String strKpname = null;
    public int   kstudynum = 0;

    public JSONObject writeToJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("kpid", nKpid);
            object.put("kpname", strKpname);
            object.put("study_nums", kstudynum);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the object is still returned, holding
            // whatever keys were put before the failure.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * optInt gives 0 and optString gives an empty string when a key is missing, so absent fields
     * never throw here.
     */
    public static KnowStudyNum creatFromJron(JSONObject obj) {
        KnowStudyNum thiz               = new KnowStudyNum();
             thiz.nKpid       = obj.optInt("kpid");
             thiz.strKpname   = obj.optString("kpname");
             thiz.kstudynum   = obj.optInt("study_nums");
        return thiz;
    }
}
