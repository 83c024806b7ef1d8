/*
 * Lets job data objects serialize themselves, with static helpers that turn a list of such
 * objects, or of strings, into a JSONArray in list order.
 */
package com.dortevio.selfstudylib.job;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IJobBean {

    JSONObject toJson();

    /**
     * A null list gives an empty array; elements must be non-null, since toJson is called on each
     * one.
     */
    static <T extends IJobBean> JSONArray toJsonArr(List<T> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                IJobBean item = list.get(i);
                jsonArray.put(item.toJson());
            }
        }
        return jsonArray;
    }

    static JSONArray toJsonStrArr(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (String str : list) {
                jsonArray.put(str);
            }
        }
        return jsonArray;
    }
}
