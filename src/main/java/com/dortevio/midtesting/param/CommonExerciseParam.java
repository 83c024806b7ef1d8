/*
 * Carries the options of a general exercise request and moves them between the object and a JSON
 * object string. The options are subject, grade, stage, a data string, three flags and two string
 * lists. toJson and the static instanceFromJson share one set of keys, equal to the field names,
 * so output of toJson can be parsed back. Round trips are lossy for nulls: null strings return as
 * "" and null or empty lists return as null.
 */
package com.dortevio.midtesting.param;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库参数
 */
public class CommonExerciseParam implements IParam {
    /**
     * When null, toJson drops this key entirely, since put with a null value removes it from a
     * JSONObject. Parsing the result then produces an empty string, not null.
     */
    private String subject;
    private String grade;
    private String stage;
    private String data;
    /**
     * All three flags default to false, both on a new instance and when instanceFromJson finds the
     * key absent.
     */
    private boolean demoMode;
    private boolean isPush;
    private boolean showAnswer;
    /**
     * The setter and getter pass the same list instance through without copying, so a caller that
     * mutates the list after setting it changes what toJson writes.
     */
    private ArrayList<String> knowIdList;
    private ArrayList<String> knowNameList;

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

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Creates a new JSONObject per call. If put throws a JSONException, the trace is printed and
     * the keys added so far are still returned as text.
     */
    @Override
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("subject", subject);
            json.put("grade", grade);
            json.put("stage", stage);
            json.put("demoMode", demoMode);
            json.put("showAnswer", showAnswer);
            json.put("isPush", isPush);
            json.put("data", data);
            // A list is written only when it has at least one element. So a list of size 0 and a
            // null list serialize the same way, and both parse back as a null field.
            if (knowIdList != null && knowIdList.size() > 0) {
                JSONArray array = new JSONArray();
                for (String str : knowIdList) {
                    array.put(str);
                }
                json.put("knowIdList", array);
            }
            if (knowNameList != null && knowNameList.size() > 0) {
                JSONArray array1 = new JSONArray();
                for (String str : knowNameList) {
                    array1.put(str);
                }
                json.put("knowNameList", array1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Null input returns null without parsing. Malformed text or a JSON array also returns null,
     * because the parse throws before param is assigned. Once parsing succeeds, none of the later
     * steps throw.
     */
    public static CommonExerciseParam instanceFromJson(String json) {
        CommonExerciseParam param = null;
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                param = new CommonExerciseParam();
                // Absent keys give "" from optString and false from optBoolean. For example,
                // {"demoMode":true} gives demoMode true, showAnswer false and subject "".
                String subject = object.optString("subject");
                String grade = object.optString("grade");
                String stage = object.optString("stage");
                boolean demoMode = object.optBoolean("demoMode");
                boolean showAnswer = object.optBoolean("showAnswer");
                boolean isPush = object.optBoolean("isPush");
                String data = object.optString("data");
                // If the key is missing or not an array, optJSONArray returns null and
                // setKnowIdList is never called, leaving the field null.
                JSONArray array = object.optJSONArray("knowIdList");
                if (array != null) {
                    ArrayList<String> list = new ArrayList();
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        // Passing null as the fallback lets the loop tell dropped entries apart.
                        // Elements for which optString returns null are not added, so the list may
                        // have fewer items than the array.
                        String tmpStr = array.optString(i, null);
                        if (tmpStr != null) {
                            list.add(tmpStr);
                        }
                    }
                    param.setKnowIdList(list);
                }

                JSONArray array2 = object.optJSONArray("knowNameList");
                if (array2 != null) {
                    ArrayList<String> list = new ArrayList();
                    int count = array2.length();
                    for (int i = 0; i < count; i++) {
                        String tmpStr = array2.optString(i, null);
                        if (tmpStr != null) {
                            list.add(tmpStr);
                        }
                    }
                    param.setKnowNameList(list);
                }
                param.setSubject(subject);
                param.setGrade(grade);
                param.setStage(stage);
                param.setDemoMode(demoMode);
                param.setShowAnswer(showAnswer);
                param.setPush(isPush);
                param.setData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return param;
    }
}
