/*
 * Turns a UTF-8 response body into a page record, a search condition and a list of questions.
 * parse decodes the bytes and hands the text to parseJsonString. That method reads the GetpageMSG
 * object, then SearchConditon, then the questionArrayListData array, turning each element into a
 * QuestionData appended to an internal list. Results are read afterwards through the getters.
 * Parse errors are printed and swallowed, so callers get whatever was filled before the failure.
 * The list keeps growing if parse is called again on the same instance.
 */
package com.dortevio.knowledge.domain.search.prac.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracJson {


    private static final String TAG = "PracJson";
    //UTF-8编码
    public static final String CHARCODE_UTF8 = "utf-8";
    //ISO-8859-1 编码
    public static final String CHARCODE_ISO8859 = "iso8859_1";
    //GBK 编码
    public static final String CHARCODE_GBK = "GBK";

    private GetpageMSG gms;
    private SearchConditon sc;

    public PracJson() {
        mqlist = new ArrayList<QuestionData>();
    }

    private List<QuestionData> mqlist;


    /**
     * Only the first resultlebth bytes are decoded. Any exception is caught and printed here,
     * including an out-of-range length or errors that escape parseJsonString.
     */
    public void parse(byte[] result, int resultlebth) {
        try {
            String str = new String(result, 0, resultlebth, CHARCODE_UTF8);
            Log.d(TAG, "response jsonstr====== " + str);
            parseJsonString(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseJsonString(String strJson) {
        try {
            Log.d("http_prac", "==strJson===" + strJson);
            JSONObject jo = new JSONObject(strJson);
            // getJSONObject throws if either object is absent; that jumps to the catch below, so
            // no questions are read for this response.
            JSONObject msg = jo.getJSONObject("GetpageMSG");
            parsePageInfo(msg);
            JSONObject SearchConditon = jo.getJSONObject("SearchConditon");
            parseSearchConditon(SearchConditon);
            // If the value is not an array, the cast throws ClassCastException, which is not
            // caught here but by parse's catch of Exception.
            JSONArray jsonArray = (JSONArray) jo.get("questionArrayListData");
            Log.d("http_prac", "questionArrayListData=size=" + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                parseQustSingle(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * option, analysis and tips are optional, each in its own try, so a missing key only logs.
     * trunk, questionAnswer, answer, id and questionId are required. If any of them is missing,
     * the whole question is dropped, because add is reached only after all of them succeed.
     */
    private void parseQustSingle(JSONObject o) {
        QuestionData q = new QuestionData();
        try {
            try {
                q.option = o.getString("option");
            } catch (Exception e) {
                Log.e("know_error", "====q.option null=====");
                e.printStackTrace();
            }
            q.trunk = o.getString("trunk");
            JSONObject jans = o.getJSONObject("questionAnswer");
            try {
                q.questionAnswer.analysis = jans.getString("analysis");
            } catch (Exception e) {
                Log.e("know_error", "====analysis null=====");
                e.printStackTrace();
            }
            q.questionAnswer.answer = jans.getString("answer");
            q.questionAnswer.id = jans.getString("id");
            q.questionAnswer.questionId = jans.getString("questionId");
            try {
                q.questionAnswer.tips = jans.getString("tips");
            } catch (Exception e) {
                Log.e("know_error", "====tips null=====");
                e.printStackTrace();
            }
            mqlist.add(q);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Page number and size are read as strings and converted with Integer.parseInt. A non-numeric
     * value throws NumberFormatException, which is not a JSONException, so it escapes to parse and
     * aborts the rest of the response.
     */
    private void parsePageInfo(JSONObject msg) {
        try {
            gms = new GetpageMSG();
            Log.d("http_prac", msg.getString(GetpageMSG.key_getPageNo));
            Log.d("http_prac", msg.getString(GetpageMSG.key_getPageSize));
            gms.getPageNo = Integer.parseInt(msg.getString(GetpageMSG.key_getPageNo));
            gms.getPageSize = Integer.parseInt(msg.getString(GetpageMSG.key_getPageSize));
            gms.getPageSize = Integer.parseInt(msg.getString(GetpageMSG.key_getPageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * difficultyID is required and read with getInt, while keyword and kPointName are optional. sc
     * is assigned before any read, so a missing difficultyID still leaves a fresh SearchConditon
     * with default field values.
     */
    private void parseSearchConditon(JSONObject msg) {
        try {
            sc = new SearchConditon();
            sc.difficultyID = msg.getInt(SearchConditon.KEY_DIFFICULTYID);
            try {
                sc.keyword = msg.getString(SearchConditon.KEY_KEYWORD);
            } catch (Exception e) {
                Log.w("know_WARN", "===keyword null========");
                e.printStackTrace();
            }
            try {
                sc.kPointName = msg.getString(SearchConditon.KEY_KPOINTNAME);
            } catch (Exception e) {
                Log.w("know_WARN", "===kPointName null========");
                e.printStackTrace();
            }

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns the parser's own list rather than a copy, so changes made by the caller show up
     * here.
     */
    public List<QuestionData> getQdataList() {
        return mqlist;
    }

    /**
     * Stays null unless parsing got as far as the SearchConditon object.
     */
    public SearchConditon getScondition() {
        return sc;
    }
}
