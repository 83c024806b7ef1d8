/*
 * Carries the settings for a diagnostic catalog request, namely a source type, a path, a subject
 * and a demo flag, and converts them to and from a JSON string. toJson and instanceFromJson use
 * the same four keys, so text written by one can be read by the other.
 */
package com.dortevio.midtesting.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticCatalogParam {
    /**
     * Values for type; nothing here checks that type is one of them, and instanceFromJson gives 0
     * when the key is missing.
     */
    public static final int type_nss = 1;// 诺笙
    public static final int type_primary_sync = 2;// 小学同步
    public static final int type_xuersi = 3;// 学而思

    private int type;// type
    private String path;
    private String subject;// 学科
    private boolean demoMode;// 是否为demo模式

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a null path or subject is
            // left out of the JSON.
            object.put("type", type);
            object.put("path", path);
            object.put("subject", subject);
            object.put("demoMode", demoMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static DiagnosticCatalogParam instanceFromJson(String json) {
        DiagnosticCatalogParam param = null;
        try {
            // A null or empty string makes the JSONObject constructor throw, so the error is
            // printed and the method returns null rather than an object.
            JSONObject object = new JSONObject(json == null ? "" : json);
            int type = object.optInt("type");
            // optString returns an empty string for a missing key, so a param whose path was null
            // comes back with path set to empty.
            String path = object.optString("path");
            String subject = object.optString("subject");
            boolean demoMode = object.optBoolean("demoMode", false);
            param = new DiagnosticCatalogParam();
            param.setType(type);
            param.setPath(path);
            param.setSubject(subject);
            param.setDemoMode(demoMode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public String toString() {
        return "TreeParam [type=" + type + ", path=" + path + ", subject="
                + subject + ", demoMode=" + demoMode + "]";
    }
}
