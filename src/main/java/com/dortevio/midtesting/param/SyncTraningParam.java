/*
 * Holds two string lists, subject, grade and stage labels, and two further strings, actionMap and
 * dataMap, and converts them to and from one JSON object string. toJson writes the scalars
 * directly and each list as a JSON array only when it is non-null and non-empty. instanceFromJson
 * parses the text, copies each list entry by entry and then sets the scalars through the setters.
 * actionMap and dataMap stay plain strings throughout, so any structure inside them passes through
 * without being parsed.
 */
package com.dortevio.midtesting.param;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTraningParam implements IParam {
    private ArrayList<String> knowIdList;
    private ArrayList<String> knowNameList;
    private String subject;
    private String grade;
    private String stage;//学段
    /**
     * Written as a single string value; if it holds JSON text, that text ends up escaped inside
     * the output rather than nested as an object.
     */
    private String actionMap;
    private String dataMap;

    /**
     * Returns the stored list itself; the setter likewise keeps the caller's list, so changes on
     * either side are shared.
     */
    public ArrayList<String> getKnowIdList() {
        return knowIdList;
    }

    public void setKnowIdList(ArrayList<String> knowIdList) {
        this.knowIdList = knowIdList;
    }

    public ArrayList<String> getKnowNameList() {
        return knowNameList;
    }

    public void setKnowNameList(ArrayList<String> knowNameList) {
        this.knowNameList = knowNameList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getActionMap() {
        return actionMap;
    }

    public void setActionMap(String actionMap) {
        this.actionMap = actionMap;
    }

    public String getDataMap() {
        return dataMap;
    }

    public void setDataMap(String dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("subject", subject);
            obj.put("grade", grade);
            obj.put("stage", stage);
            // A null actionMap or dataMap removes its key from the object, and parsing then yields
            // an empty string for it.
            obj.put("actionMap", actionMap);
            obj.put("dataMap", dataMap);
            // An empty list is skipped rather than written as []; a list ["a","b"] becomes the
            // array ["a","b"], while [] leaves no key and parses back as a null list.
            if (knowIdList != null && knowIdList.size() > 0) {
                JSONArray array = new JSONArray();
                for (String knowId : knowIdList) {
                    array.put(knowId);
                }
                obj.put("knowIdList", array);
            }
            if (knowNameList != null && knowNameList.size() > 0) {
                JSONArray array = new JSONArray();
                for (String knowName : knowNameList) {
                    array.put(knowName);
                }
                obj.put("knowNameList", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static SyncTraningParam instanceFromJson(String json) {
        SyncTraningParam param = null;
        try {
            // Null input skips everything and returns null.
            if (json != null) {
                JSONObject obj = new JSONObject(json);
                param = new SyncTraningParam();
                String subject = obj.optString("subject");
                String grade = obj.optString("grade");
                String stage = obj.optString("stage");
                String actionMap = obj.optString("actionMap");
                String dataMap = obj.optString("dataMap");
                String tmp = null;

                JSONArray array = obj.optJSONArray("knowIdList");
                if (array != null) {
                    ArrayList<String> list = new ArrayList<String>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        // optString with a null fallback means an entry is dropped whenever
                        // optString returns the fallback, so the list can come out shorter than
                        // the array.
                        tmp = array.optString(i, null);
                        if (tmp != null) {
                            list.add(tmp);
                        }
                    }
                    param.setKnowIdList(list);
                }

                JSONArray array1 = obj.optJSONArray("knowNameList");
                if (array1 != null) {
                    ArrayList<String> list = new ArrayList<String>();
                    int size = array1.length();
                    for (int i = 0; i < size; i++) {
                        tmp = array1.optString(i, null);
                        if (tmp != null) {
                            list.add(tmp);
                        }
                    }
                    param.setKnowNameList(list);
                }

                // Scalar keys that were missing arrive here as empty strings, not null.
                param.setSubject(subject);
                param.setGrade(grade);
                param.setStage(stage);
                param.setActionMap(actionMap);
                param.setDataMap(dataMap);
            }
        } catch (JSONException e) {
            // Only the parse step throws, so a failure returns null after the trace is printed.
            e.printStackTrace();
        }
        return param;
    }
}
